package br.com.welvinia.kontroleoff.utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import br.com.welvinia.kontroleoff.R;

import java.io.File;

/**
 * A imagem padrão de cadastro (R.drawable.imagem_cadastro) gravada num arquivo. Lida pelos recursos
 * do Context: Resources.getSystem(), que um chamador passa, não conhece os drawables do app.
 */
public class ImageUtil {

    public static File getImagemDefault(Resources resources, Context context) {
        // Each call decodes the drawable again and hands it to
        // ResizeFileImage.convertBitmapToFile.
        return new ResizeFileImage().convertBitmapToFile(BitmapFactory.decodeResource(context.getResources(), R.drawable.imagem_cadastro), context);
    }

    public static String getCaminhoImagemDefault(Resources resources, Context context) {
        return getImagemDefault(resources, context).getAbsolutePath();
    }

    /**
     * O caminho do arquivo de uma imagem escolhida na galeria, lido da coluna DATA do MediaStore;
     * null quando o provedor não devolve linha nem caminho.
     */
    public static String getCaminhoImagemEscolhida(Context context, Uri imagem) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(imagem, filePathColumn, null, null, null);
        // ContentResolver.query may return null, for example when the provider returns no cursor.
        if (cursor == null) {
            return null;
        }
        String caminho = null;
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // getColumnIndex gives -1 when the provider has no DATA column, and that is also
            // treated as no path.
            caminho = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
        }
        cursor.close();
        return caminho;
    }
}
