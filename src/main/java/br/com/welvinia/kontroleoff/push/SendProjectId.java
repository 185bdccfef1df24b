package br.com.welvinia.kontroleoff.push;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.utils.AndroidReturnId;

/**
 * Registro do aparelho para mensagens push, iniciado pela SplashView. Este build não tem serviço de
 * push: nenhum id novo é pedido, e fica valendo o que a SplashView leu de "Kontrole"/"push" para
 * AndroidReturnId.ANDROID_PUSH_ID (o Dispositivo.uuid do login), ou nenhum.
 */
public class SendProjectId {

    public SendProjectId(Context context) {
        // This only logs. No id is requested and ANDROID_PUSH_ID is left unchanged, so the log
        // prints null when none was read.
        Log.i("SendProjectId", "sem serviço de push; id em uso: " + AndroidReturnId.ANDROID_PUSH_ID);
    }
}
