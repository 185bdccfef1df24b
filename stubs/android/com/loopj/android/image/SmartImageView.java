// Small working replacement for loopj's SmartImageView (com.loopj.android.image), which no
// registry serves: an ImageView that downloads the image at a URL off the main thread and shows it.
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SmartImageView extends ImageView {

    private static final ExecutorService CARREGADOR = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "SmartImageView");
        t.setDaemon(true);
        return t;
    });

    private String urlAtual;

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Loads the image in the background; when several URLs are set in turn (a recycled list row),
     * only the last one is shown.
     */
    public void setImageUrl(final String url) {
        // No cache here, unlike loopj's SmartImageView, which keeps downloaded images in memory
        // and on disk: each call downloads again.
        urlAtual = url;
        if (url == null || url.isEmpty()) {
            return;
        }
        CARREGADOR.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Log.e("SmartImageView", "Erro ao carregar " + url, e);
            }
            final Bitmap imagem = bitmap;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (imagem != null && url.equals(urlAtual)) {
                    setImageBitmap(imagem);
                }
            });
        });
    }
}
