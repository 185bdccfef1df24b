package br.com.welvinia.kontroleoff.utils;

import android.provider.Settings;

import br.com.welvinia.kontroleoff.cv.CustomVolleySingleton;

/**
 * Identificadores do aparelho: o id de push (vai ao servidor como Dispositivo.uuid) e o ANDROID_ID
 * guardado na sessão.
 */
public class AndroidReturnId {

    /**
     * It has no initializer, so it stays null until something assigns the push id.
     */
    public static String ANDROID_PUSH_ID;

    public static String getAndroidId() {
        return Settings.Secure.getString(CustomVolleySingleton.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
