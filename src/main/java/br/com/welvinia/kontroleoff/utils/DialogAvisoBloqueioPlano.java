package br.com.welvinia.kontroleoff.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import br.com.welvinia.kontroleoff.business.ControleBloqueioPlanoBC;
import br.com.welvinia.kontroleoff.enums.EnumFuncionalidade;

/**
 * Notice that a feature is not part of the user's plan, with a button that opens the plan upgrade
 * page (the same URL the home tile "Upgrade" opens) in the browser.
 */
public class DialogAvisoBloqueioPlano {

    public static void showDialog(Context ctx) {
        mostrar(ctx, "Esta funcionalidade não está disponível no seu plano. Faça o upgrade do plano para liberá-la.");
    }

    /**
     * Package-private so the other plan notices reuse this title and these buttons with their own
     * message.
     */
    static void mostrar(final Context ctx, String mensagem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("Kontrole");
        builder.setMessage(mensagem);
        builder.setPositiveButton("Fazer upgrade", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The URL is only built when the button is tapped.
                String url = new ControleBloqueioPlanoBC().getUrlUpgrade(EnumFuncionalidade.GERAL.getUrl(), ctx);
                // ctx must be an Activity, since the dialog needs its window and the intent has no
                // NEW_TASK flag. With no app to open the URL, this throws
                // ActivityNotFoundException.
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        builder.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
