package br.com.welvinia.kontroleoff.cv;

import android.app.Application;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * A classe Application do app (android:name no manifest): guarda a instância ao iniciar e mantém a
 * fila única de requisições Volley, com a tag "VolleyPatterns" que as telas cancelam ao sair.
 */
public class CustomVolleySingleton extends Application {

    public static final String TAG = "VolleyPatterns";

    private static CustomVolleySingleton instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getInstance returns null until the application's onCreate has run.
        instance = this;
    }

    public static synchronized CustomVolleySingleton getInstance() {
        return instance;
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Created on first use with the application context, so the queue never holds a
            // screen's context.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request gets the same tag, so cancelling by TAG cancels all queued requests, not
        // one screen's.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /** timeout em milissegundos para cada tentativa da requisição. */
    public <T> void addToRequestQueue(Request<T> req, int timeout) {
        // Only the per-try timeout changes; retry count and backoff keep Volley's defaults.
        req.setRetryPolicy(new DefaultRetryPolicy(timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        addToRequestQueue(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Before the first request there is no queue and nothing to cancel.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }
}
