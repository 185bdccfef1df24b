/*
 * Hands Mask.insert a fixed pattern, one # per digit, and returns its TextWatcher.
 */
package br.com.welvinia.kontroleoff.utils;

import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Brazilian postal code (CEP) mask "#####-###".
 */
public class EditTextCEPMask {

    public static TextWatcher insert(EditText campo) {
        return Mask.insert("#####-###", campo);
    }
}
