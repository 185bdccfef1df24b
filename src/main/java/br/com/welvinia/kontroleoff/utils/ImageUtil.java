package br.com.welvinia.kontroleoff.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;

import br.com.welvinia.kontroleoff.R;

import java.io.File;

/**
 * A imagem padrão de cadastro (R.drawable.imagem_cadastro) gravada num arquivo. Lida pelos recursos
 * do Context: Resources.getSystem(), que um chamador passa, não conhece os drawables do app.
 */
public class ImageUtil {

    public static File getImagemDefault(Resources resources, Context context) {
        return new ResizeFileImage().convertBitmapToFile(BitmapFactory.decodeResource(context.getResources(), R.drawable.imagem_cadastro), context);
    }

    public static String getCaminhoImagemDefault(Resources resources, Context context) {
        return getImagemDefault(resources, context).getAbsolutePath();
    }
}
