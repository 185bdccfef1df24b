/*
 * Keeps one session in its own preferences file. createPreferenceSession writes all five keys
 * together, and isLogged and the getters read them back, giving false or null when a key was never
 * written. clearPreferences erases every key in the file.
 */
package br.com.welvinia.kontroleoff.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Sessão "lembrar login" em SharedPreferences próprias, usada pela SplashView para entrar de novo
 * sem a tela de login. As preferências "Kontrole" (id de push) ficam à parte.
 */
public class SessionUsuario {

    private static final String PREFS = "SessionUsuario";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * commit blocks until the values are stored; passing logado as false still keeps the
     * credentials, while isLogged then reports false.
     */
    public static void createPreferenceSession(Context context, boolean logado, String email, String senha, String telefone, String androidId) {
        getPreferences(context).edit()
                .putBoolean("logado", logado)
                .putString("email", email)
                .putString("senha", senha)
                .putString("telefone", telefone)
                .putString("androidId", androidId)
                .commit();
    }

    public static boolean isLogged(Context context) {
        return getPreferences(context).getBoolean("logado", false);
    }

    public static String getEmailInSession(Context context) {
        return getPreferences(context).getString("email", null);
    }

    public static String getSenhaInSession(Context context) {
        return getPreferences(context).getString("senha", null);
    }

    /**
     * Clears logado too, so isLogged returns false afterwards.
     */
    public static void clearPreferences(Context context) {
        getPreferences(context).edit().clear().commit();
    }
}
