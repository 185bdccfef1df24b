package br.com.welvinia.kontroleoff.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.business.CompartilhamentoBC;

/**
 * Shares a sale or budget as page images. The document is built off the UI thread behind a
 * progress dialog, and the share chooser follows; the calling screen may close meanwhile.
 */
public class DialogCompartilharImagemVenda {

    public static void showDialog(final Context ctx, final Venda venda) {
        gerarEmSegundoPlano(ctx, "Gerando imagem...", new Runnable() {
            @Override
            public void run() {
                new CompartilhamentoBC().compartilharImagem(venda, ctx);
            }
        });
    }

    /**
     * Runs trabalho on a background thread while a progress dialog with mensagem is shown. A
     * failure is logged, so the dialog is still dismissed and nothing is shared.
     */
    static void gerarEmSegundoPlano(Context ctx, String mensagem, final Runnable trabalho) {
        final ProgressDialog progress = new CustomProgressDialog().getCustomProgress(mensagem, ctx);
        // Not cancelable, so a back press cannot hide the dialog while the work still runs.
        progress.setCancelable(false);
        progress.show();

        // AsyncTask's default executor is serial, so several shares queue one after another.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    trabalho.run();
                } catch (RuntimeException e) {
                    Log.e("Compartilhar", "Erro ao gerar o documento", e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                try {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                } catch (IllegalArgumentException e) {
                    Log.w("Compartilhar", "Janela do progresso ja encerrada", e);
                }
            }
        }.execute();
    }
}
