package br.com.welvinia.kontroleoff.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.ActivityCompat;

/**
 * Tells a refused runtime permission from one refused with "don't ask again": after a refusal
 * the caller records it, and a later check compares that record with whether Android would still
 * show the rationale.
 */
public class PermissionUtils {

    private static final String PREFS = "KontrolePermissoes";

    /**
     * Records that the user has refused the permission once.
     */
    public static void setShouldShowStatus(Context context, String permission) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Keyed by the permission name, so each permission has its own record. Nothing here ever
        // resets it.
        prefs.edit().putBoolean(permission, true).apply();
    }

    /**
     * True when the permission was refused before and Android no longer shows the rationale, so
     * asking again would be answered with no dialog.
     */
    public static boolean neverAskAgainSelected(Activity activity, String permission) {
        boolean recusadaAntes = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(permission, false);
        // Never refused: false vs no rationale gives false. Refused once: true vs rationale shown
        // gives false. Refused with "don't ask again": true vs no rationale gives true.
        return recusadaAntes != ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
