package br.com.welvinia.kontroleoff.utils;

import android.content.Context;

/**
 * Notice shown to a "Plano Lite." user who has reached the plan's daily number of sales or
 * budgets, with the same upgrade button as DialogAvisoBloqueioPlano.
 */
public class DialogAvisoQuantVendaExpirada {

    public static void showDialog(Context ctx) {
        // Only the message differs; the upgrade button and its URL come from
        // DialogAvisoBloqueioPlano.
        DialogAvisoBloqueioPlano.mostrar(ctx, "Você atingiu o limite diário de vendas do seu plano. Faça o upgrade do plano para vender sem limite.");
    }
}
