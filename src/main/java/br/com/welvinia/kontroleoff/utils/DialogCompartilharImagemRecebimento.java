package br.com.welvinia.kontroleoff.utils;

import android.content.Context;

import br.com.welvinia.kontroleoff.bean.Lancamento;
import br.com.welvinia.kontroleoff.business.CompartilhamentoRecebimento;

import java.math.BigDecimal;

/**
 * Shares an installment receipt as page images, built off the UI thread behind a progress dialog.
 * lancNovo, the installment left by a partial payment, may be null.
 */
public class DialogCompartilharImagemRecebimento {

    public static void showDialog(final Context ctx, final Lancamento lancamento, final BigDecimal valorAnterior, final Lancamento lancNovo) {
        DialogCompartilharImagemVenda.gerarEmSegundoPlano(ctx, "Gerando recibo...", new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread with the objects as passed, so lancamento and lancNovo
                // must not change until the receipt is built.
                new CompartilhamentoRecebimento().compartilharImagem(lancamento, valorAnterior, lancNovo, ctx);
            }
        });
    }
}
