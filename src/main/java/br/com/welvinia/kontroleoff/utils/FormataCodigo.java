package br.com.welvinia.kontroleoff.utils;

/**
 * Número de venda, pedido ou troca exibido nas listas, com zeros à esquerda.
 */
public class FormataCodigo {

    public static String getCodFormat(Integer codigo) {
        // Pads to six digits: 42 gives "000042". Longer numbers are not cut.
        return codigo != null ? String.format("%06d", codigo) : "";
    }
}
