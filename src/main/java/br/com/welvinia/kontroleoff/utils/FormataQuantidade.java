package br.com.welvinia.kontroleoff.utils;

/**
 * Quantidade com dois dígitos ("01"), só algarismos, pois o texto volta por Integer.parseInt.
 */
public class FormataQuantidade {

    public static String getQuantidade(Integer quantidade) {
        // Null shows "00"; 123 shows "123", with no truncation.
        return String.format("%02d", quantidade != null ? quantidade : 0);
    }
}
