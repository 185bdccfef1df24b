/*
 * Handles each received intent on the IntentService worker thread by running one full sync through
 * SincronismoBC, then releases the wake lock taken by BroadcastReceiverSinc.
 */
package br.com.welvinia.kontroleoff.cv;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import br.com.welvinia.kontroleoff.business.SincronismoBC;

public class IntentServiceSinc extends IntentService {

    public IntentServiceSinc() {
        super("");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        boolean ret;
        String msg;

        ret = SincronismoBC.getInstance().executar(this);
        // Runs after a failed sync as well, because executar reports Exception failures as false
        // instead of throwing.
        BroadcastReceiverSinc.completeWakefulIntent(intent);
        msg = "retorno: " + (ret ? "sucesso" : "falha");
        Log.i("onHandleIntent", msg);
    }
}
