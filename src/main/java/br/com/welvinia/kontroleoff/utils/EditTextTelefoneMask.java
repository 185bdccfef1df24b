package br.com.welvinia.kontroleoff.utils;

import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Brazilian phone mask: "(##)####-####" for landlines, "(##)#####-####" once an eleventh digit
 * (a mobile number) is typed.
 */
public class EditTextTelefoneMask {

    public static TextWatcher insert(EditText campo) {
        return new Mask.Mascara(campo) {
            @Override
            String getMascara(String digitos) {
                // Ten digits or fewer keep the landline mask; an eleventh digit switches to the
                // mobile one.
                return digitos.length() > 10 ? "(##)#####-####" : "(##)####-####";
            }
        };
    }
}
