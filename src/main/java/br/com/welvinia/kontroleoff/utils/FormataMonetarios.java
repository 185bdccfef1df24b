package br.com.welvinia.kontroleoff.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Valores em reais no formato brasileiro, sem o "R$" (quem chama o acrescenta): 1234.5 dá
 * "1.234,50". O texto volta a BigDecimal por FormataValoresR$.format.
 */
public class FormataMonetarios {

    private static final Locale LOCALE_BR = new Locale("pt", "BR");

    public static String getMoney(BigDecimal valor) {
        return getMoney(valor, "#,##0.00");
    }

    public static String getMoney(BigDecimal valor, String formato) {
        DecimalFormat df = new DecimalFormat(formato, new DecimalFormatSymbols(LOCALE_BR));
        // HALF_UP instead of DecimalFormat's default HALF_EVEN, so 0.125 shows "0,13" rather than
        // "0,12". A null value shows "0,00".
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(valor != null ? valor : BigDecimal.ZERO);
    }
}
