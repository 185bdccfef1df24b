/*
 * Keeps one process-wide instance, created lazily by getInstancia, that holds an exibir flag for
 * other code to set and read. exibirMensagemPush opens a DialogViewInformacoesPush with the given
 * title and text.
 */
package br.com.welvinia.kontroleoff.business;

import android.util.Log;

import androidx.fragment.app.FragmentManager;

import br.com.welvinia.kontroleoff.frags.DialogViewInformacoesPush;

public class ControleMsgPushBC {

    /**
     * Starts false; this class only stores it and never reads it itself.
     */
    private boolean exibir;

    private static ControleMsgPushBC instancia;

    public static ControleMsgPushBC getInstancia(){
        if(instancia==null){
            instancia = new ControleMsgPushBC();
        }
        return instancia;
    }

    public void exibirMensagemPush(String titulo, String mensagem, FragmentManager fragmentManager) {
        try {
            DialogViewInformacoesPush dialogViewInformacoesPush = DialogViewInformacoesPush.newInstance(titulo,mensagem);
            dialogViewInformacoesPush.abrir(fragmentManager);
        } catch (Exception e) {
            Log.e("exibirMensagemPush","Exception: ",e);
        }
    }

    public boolean isExibir() {
        return exibir;
    }

    public void setExibir(boolean exibir) {
        this.exibir = exibir;
    }
}
