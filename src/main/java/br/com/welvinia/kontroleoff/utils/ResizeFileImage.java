package br.com.welvinia.kontroleoff.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.UUID;

/**
 * Grava imagens em arquivos do cache do app: a foto escolhida reduzida a uma largura (para envio ao
 * servidor), ou um bitmap qualquer (o iText só aceita imagens por caminho de arquivo).
 */
public class ResizeFileImage {

    private String path;
    private int largura;
    private Uri uri;

    public ResizeFileImage() {
    }

    public ResizeFileImage(String path, int largura, Context context) {
        this(path, largura, context, null);
    }

    public ResizeFileImage(String path, int largura, Context context, Uri uri) {
        this.path = path;
        this.largura = largura;
        this.uri = uri;
    }

    /**
     * A imagem (pela Uri, se dada, senão pelo caminho) reduzida à largura informada, mantendo a
     * proporção, gravada como JPEG. Null se a imagem não puder ser lida.
     */
    public File getResizeFile(Context context) {
        Bitmap bitmap = null;
        try {
            if (uri != null) {
                // A failure opening or decoding the Uri is only logged; the path is tried next.
                InputStream in = context.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }
        } catch (Exception e) {
            Log.e("ResizeFileImage", "getResizeFile: " + e.getMessage());
        }
        // Falls back to the path when there is no Uri, when opening it threw, or when it did not
        // decode.
        if (bitmap == null && path != null) {
            bitmap = BitmapFactory.decodeFile(path);
        }
        if (bitmap == null) {
            return null;
        }
        // Images no wider than largura keep their size; they are never enlarged.
        if (bitmap.getWidth() > largura) {
            // Keeps the aspect ratio, rounded. For example, 1000×750 at width 600 gives 450.
            // Math.max keeps at least 1 px for very wide images.
            int altura = (int) Math.round(bitmap.getHeight() * (largura / (double) bitmap.getWidth()));
            bitmap = Bitmap.createScaledBitmap(bitmap, largura, Math.max(altura, 1), true);
        }
        return gravar(bitmap, context, Bitmap.CompressFormat.JPEG, ".jpg");
    }

    public File convertBitmapToFile(Bitmap bitmap, Context context) {
        // PNG is lossless, so the quality of 90 passed in gravar does not affect it.
        return gravar(bitmap, context, Bitmap.CompressFormat.PNG, ".png");
    }

    private File gravar(Bitmap bitmap, Context context, Bitmap.CompressFormat formato, String extensao) {
        // Random UUID names let files written one after another coexist in the cache folder
        // without overwriting.
        File arquivo = new File(context.getCacheDir(), UUID.randomUUID() + extensao);
        try {
            FileOutputStream fos = new FileOutputStream(arquivo);
            bitmap.compress(formato, 90, fos);
            fos.close();
        } catch (Exception e) {
            Log.e("ResizeFileImage", "gravar: " + e.getMessage());
        }
        // The File is returned even when writing failed; the error is only logged.
        return arquivo;
    }
}
