/*
 * Builds and opens a dialog for one feature value: exibirDialogBloqueioPlano picks a
 * feature-specific message string resource, turns the feature's URL into an upgrade link through
 * getUrlUpgrade, checks whether the device is online and passes all of this, with the feature
 * description, to DialogViewInformacoesBotoes. getUrlUpgrade depends on KontroleConfigs already
 * holding the user's email and the PESSOA object, since it reads both.
 */
package br.com.welvinia.kontroleoff.business;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.enums.EnumFuncionalidade;
import br.com.welvinia.kontroleoff.frags.DialogViewInformacoesBotoes;
import br.com.welvinia.kontroleoff.utils.EncodeParam;
import br.com.welvinia.kontroleoff.utils.InternetConnected;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

public class ControleBloqueioPlanoBC {

    public void exibirDialogBloqueioPlano(EnumFuncionalidade funcionalidade, FragmentManager fragmentManager, Activity activity) {
        // A null feature opens no dialog and logs nothing.
        if (funcionalidade != null) {
            try {
                // Feature values not handled by the switch below keep this empty text, and the
                // dialog still opens.
                String texto = "";
                String url = funcionalidade.getUrl();
                switch (funcionalidade) {
                    case AGENDA:
                        texto = activity.getString(R.string.msg_texto_funcao_agenda);
                        break;
                    case ESTOQUE:
                        texto = activity.getString(R.string.msg_texto_funcao_estoques);
                        break;
                    case RECEBIMENTOS_PENDENTES:
                        texto = activity.getString(R.string.msg_texto_funcao_recebimentos_pendentes);
                        break;
                    case TROCAS:
                        texto = activity.getString(R.string.msg_texto_funcao_trocas);
                        break;
                    case RELATORIOS:
                        texto = activity.getString(R.string.msg_texto_funcao_relatorios);
                        break;
                    case CATALOGOS:
                        texto = activity.getString(R.string.msg_texto_funcao_catalogos);
                        break;
                    case BRINDES:
                        texto = activity.getString(R.string.msg_texto_funcao_brindes);
                        break;
                    case ENTREGA_FUTURA:
                        texto = activity.getString(R.string.msg_texto_funcao_entrega_futura);
                        break;
                }

                // Replaces the plain feature URL with one that carries the user's encoded
                // identifiers.
                url = getUrlUpgrade(url,activity.getBaseContext());
                // Only whether the device is online is passed on, as a flag; the dialog receives
                // the URL either way.
                boolean abrirNavegador = InternetConnected.isOnline(activity.getBaseContext());
                DialogViewInformacoesBotoes dialogLicencaBloqueada = DialogViewInformacoesBotoes.newInstance(texto, funcionalidade.getDescricao(), url, abrirNavegador);
                dialogLicencaBloqueada.abrir(fragmentManager);
            } catch (Exception e) {
                Log.e("exibirDialogBloqueioPlano","Exception: ",e);
            }
        }
    }

    //Metodo para montar a URL para o APP usando identificadores codificados
    public String getUrlUpgrade(String url, Context context){
        String r;

        // The encoded email is appended right after the base URL with no separator, so the URL
        // must already end with one. For example, base B, email e and id 7 give B + enc(e) +
        // "/id:" + enc("7").
        r = url +
                EncodeParam.getParamEncoded(KontroleConfigs.getEmail(context)) +
                "/id:" +
                EncodeParam.getParamEncoded(String.valueOf(KontroleConfigs.PESSOA.getId()));

        return r;
    }

}
