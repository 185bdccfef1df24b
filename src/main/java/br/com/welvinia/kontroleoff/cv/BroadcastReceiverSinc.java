/*
 * Target of the hourly sync alarm. When the device has a mobile or Wi-Fi connection, it points the
 * incoming intent at IntentServiceSinc and starts that service while holding a wake lock. Without
 * a connection, the run is skipped until the next alarm.
 */
package br.com.welvinia.kontroleoff.cv;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import br.com.welvinia.kontroleoff.utils.InternetConnected;

public class BroadcastReceiverSinc extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            //Verificar se possui conexão com a internet antes de sincronizar
            if (InternetConnected.isConnected3gOrWifi(context)) {
                ComponentName comp = new ComponentName(context.getPackageName(), IntentServiceSinc.class.getName());
                // The same intent object is handed over so the service can release the wake lock
                // through completeWakefulIntent.
                startWakefulService(context, (intent.setComponent(comp)));
                setResultCode(Activity.RESULT_OK);
            }
        } catch (Exception ex) {
            Log.e("onReceive->", ex.getLocalizedMessage());
        }
    }

}
