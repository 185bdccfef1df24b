package br.com.welvinia.kontroleoff.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Input masks where '#' stands for one digit, e.g. "###.###.###-##" for a CPF. Only the digits
 * typed are kept; the mask's other characters are put in before each digit that follows them, so
 * deleting backwards also drops them. Digits beyond the mask are cut off.
 */
public class Mask {

    /**
     * Returns a new watcher on each call, so callers can keep one per mask and swap them on the
     * same field.
     */
    public static TextWatcher insert(final String mascara, EditText campo) {
        return new Mascara(campo) {
            @Override
            String getMascara(String digitos) {
                return mascara;
            }
        };
    }

    /**
     * Stops at the first mask character once the digits run out, so a literal is written only when
     * a digit follows it. With "###.###", "1234" gives "123.4" and "123" gives "123" (no trailing
     * dot). Digits past the last '#' are dropped.
     */
    static String aplicar(String mascara, String digitos) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (char c : mascara.toCharArray()) {
            if (i >= digitos.length()) {
                break;
            }
            if (c == '#') {
                sb.append(digitos.charAt(i++));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Watcher that re-renders the field as its subclass formats the text typed; the text it sets
     * itself is not formatted again.
     */
    abstract static class Formatador implements TextWatcher {

        private final EditText campo;
        private boolean atualizando = false;

        Formatador(EditText campo) {
            this.campo = campo;
        }

        abstract String formatar(String texto);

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
            String formatado = formatar(s.toString());
            // Rewrites only when formatting changes the text, so an already formatted value causes
            // no setText.
            if (!formatado.equals(s.toString())) {
                // The flag stops the setText below from re-entering this watcher and formatting
                // its own output again.
                atualizando = true;
                campo.setText(formatado);
                // The cursor goes to the end because inserted or removed mask characters change
                // the length.
                campo.setSelection(formatado.length());
                atualizando = false;
            }
        }
    }

    /**
     * Watcher that re-renders the field through the mask its subclass picks for the digits typed.
     */
    abstract static class Mascara extends Formatador {

        Mascara(EditText campo) {
            super(campo);
        }

        abstract String getMascara(String digitos);

        @Override
        String formatar(String texto) {
            // Every non-digit, the mask's own characters included, is stripped first, so the
            // result depends only on the digits.
            String digitos = texto.replaceAll("[^0-9]", "");
            return aplicar(getMascara(digitos), digitos);
        }
    }
}
