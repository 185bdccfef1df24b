package br.com.welvinia.kontroleoff.utils;

import java.math.BigDecimal;

/**
 * Lê de volta um valor digitado ou exibido no formato brasileiro ("R$ 1.234,50", "0", "") como
 * BigDecimal. Roda a cada tecla, então texto incompleto dá zero em vez de exceção.
 */
public class FormataValoresR$ {

    public static BigDecimal format(String valor) {
        if (valor == null) {
            return BigDecimal.ZERO;
        }
        // Dot thousands separators are dropped and the comma becomes the decimal point: "R$
        // 1.234,50" gives 1234.50.
        String numero = valor.replaceAll("[^0-9,-]", "").replace(',', '.');
        try {
            return new BigDecimal(numero);
        } catch (NumberFormatException e) {
            // Empty text or a lone "-" ends up here.
            return BigDecimal.ZERO;
        }
    }
}
