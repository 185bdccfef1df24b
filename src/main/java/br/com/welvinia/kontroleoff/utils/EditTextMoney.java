package br.com.welvinia.kontroleoff.utils;

import android.text.Editable;
import android.text.TextWatcher;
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
public class EditTextMoney implements TextWatcher {

    private final EditText campo;
    private boolean atualizando = false;

    public EditTextMoney(EditText campo) {
        this.campo = campo;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (atualizando) {
            return;
        }
        String texto = s.toString();
        String digitos = texto.replaceAll("[^0-9]", "");
        String formatado = "";
        if (!digitos.isEmpty()) {
            BigDecimal valor = new BigDecimal(digitos).movePointLeft(2);
            if (texto.trim().startsWith("-")) {
                valor = valor.negate();
            }
            formatado = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR"))).format(valor);
        }
        if (!formatado.equals(texto)) {
            atualizando = true;
            campo.setText(formatado);
            campo.setSelection(formatado.length());
            atualizando = false;
        }
    }
}
