package br.com.welvinia.kontroleoff.utils;

import android.widget.EditText;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Live money mask: the digits typed are read as cents and shown as pt-BR "#,##0.00", so typing
 * 1, 2, 3, 4, 5 shows "123,45". A leading minus sign is kept. Text set by the code passes through
 * the same mask, e.g. "1.234,50" stays as it is and "0" becomes "0,00".
 */
public class EditTextMoney extends Mask.Formatador {

    public EditTextMoney(EditText campo) {
        super(campo);
    }

    @Override
    String formatar(String texto) {
        // Only digits count, so separators already in the field are dropped and added back. The
        // minus sign is read separately.
        String digitos = texto.replaceAll("[^0-9]", "");
        if (digitos.isEmpty()) {
            return "";
        }
        // The digits are read as cents: "12345" becomes 123.45.
        BigDecimal valor = new BigDecimal(digitos).movePointLeft(2);
        if (texto.trim().startsWith("-")) {
            valor = valor.negate();
        }
        return new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR"))).format(valor);
    }
}
