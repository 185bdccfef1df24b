package br.com.welvinia.kontroleoff.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Fotos de produto guardadas no app. Midia.path guarda só o nome do arquivo ("<millis>.png"),
 * resolvido na pasta produtoImageDir.
 */
public class KontroleSaveImage {

    static File getDiretorio(Context context) {
        // getDir creates the folder if it is missing, inside the app's private data as
        // "app_produtoImageDir".
        return new ContextWrapper(context).getDir("produtoImageDir", Context.MODE_PRIVATE);
    }

    public static Bitmap getProdutoImageOffline(String path, Context context) {
        // path is a bare file name. A missing or undecodable file gives a null bitmap.
        return BitmapFactory.decodeFile(new File(getDiretorio(context), path).getAbsolutePath());
    }

    /** Copia a imagem de origem para a pasta das fotos de produto como nome + ".png". */
    public static void saveProdutoImage(String sourcePath, String nome, Context context) {
        // A file with the same name is replaced; an unreadable source saves nothing.
        salvar(BitmapFactory.decodeFile(sourcePath), nome + ".png", context);
    }

    static void salvar(Bitmap bitmap, String arquivo, Context context) {
        if (bitmap == null) {
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(new File(getDiretorio(context), arquivo));
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
            // Failures are only logged, so the caller gets no signal.
            Log.e("KontroleSaveImage", "salvar: " + e.getMessage());
        }
    }

    /** Gira o bitmap conforme a orientação EXIF da foto da câmera; sem foto ou sem EXIF, não gira. */
    public static Bitmap rotacionarImagem(Bitmap bitmap, String cameraPhotoPath) {
        if (cameraPhotoPath == null || cameraPhotoPath.isEmpty()) {
            return bitmap;
        }
        int graus = 0;
        try {
            // A missing tag reads as ORIENTATION_NORMAL, which means no rotation.
            int orientacao = new ExifInterface(cameraPhotoPath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientacao == ExifInterface.ORIENTATION_ROTATE_90) {
                graus = 90;
            } else if (orientacao == ExifInterface.ORIENTATION_ROTATE_180) {
                graus = 180;
            } else if (orientacao == ExifInterface.ORIENTATION_ROTATE_270) {
                graus = 270;
            }
        } catch (Exception e) {
            // An unreadable file leaves graus at 0, so the bitmap comes back unrotated.
            Log.e("KontroleSaveImage", "rotacionarImagem: " + e.getMessage());
        }
        if (graus == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(graus);
        // Returns a new bitmap; 90 and 270 degrees swap width and height, and filtering smooths
        // the rotated pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
