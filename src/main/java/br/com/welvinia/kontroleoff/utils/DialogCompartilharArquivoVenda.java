package br.com.welvinia.kontroleoff.utils;

import android.content.Context;

import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.business.CompartilhamentoBC;

/**
 * Shares a sale or budget as a PDF file, built off the UI thread behind a progress dialog.
 */
public class DialogCompartilharArquivoVenda {

    public static void showDialog(final Context ctx, final Venda venda) {
        DialogCompartilharImagemVenda.gerarEmSegundoPlano(ctx, "Gerando arquivo...", new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread. A RuntimeException is logged by gerarEmSegundoPlano, and
                // then nothing is shared.
                new CompartilhamentoBC().compartilharArquivo(venda, ctx);
            }
        });
    }
}
