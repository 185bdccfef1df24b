package br.com.welvinia.kontroleoff.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Builds the app's indeterminate progress dialog; the caller shows and dismisses it.
 */
public class CustomProgressDialog {

    private static final String MENSAGEM_PADRAO = "Aguarde...";

    /**
     * Returns the dialog not yet shown. A null mensagem gets the default text.
     */
    public ProgressDialog getCustomProgress(String mensagem, Context ctx) {
        ProgressDialog progress = new ProgressDialog(ctx);
        // Indeterminate means a spinner with no percentage; this dialog never receives a progress
        // value.
        progress.setIndeterminate(true);
        progress.setMessage(mensagem != null ? mensagem : MENSAGEM_PADRAO);
        return progress;
    }
}
