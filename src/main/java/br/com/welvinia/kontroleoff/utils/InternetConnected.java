/*
 * All three checks read the active network through getRede and return false when there is no
 * ConnectivityManager or no active network; they differ only in how strict the test is.
 */
package br.com.welvinia.kontroleoff.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Estado da rede pelo ConnectivityManager, sem acessar a rede: é chamado na thread de tela.
 */
public class InternetConnected {

    private static NetworkInfo getRede(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    /**
     * Also true while a connection is still being set up.
     */
    public static boolean isOnline(Context context) {
        NetworkInfo rede = getRede(context);
        return rede != null && rede.isConnectedOrConnecting();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo rede = getRede(context);
        return rede != null && rede.isConnected();
    }

    /**
     * Other network types, such as Ethernet or Bluetooth, give false even when connected.
     */
    public static boolean isConnected3gOrWifi(Context context) {
        NetworkInfo rede = getRede(context);
        return rede != null && rede.isConnected()
                && (rede.getType() == ConnectivityManager.TYPE_WIFI || rede.getType() == ConnectivityManager.TYPE_MOBILE);
    }
}
