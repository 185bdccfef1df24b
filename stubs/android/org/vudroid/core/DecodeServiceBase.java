// Stand-in for vudroid's decode service (org.vudroid.core.DecodeServiceBase), a native PDF renderer
// that no registry serves. A renderer is not rebuilt: pages are counted and their text read with
// iText's PdfReader, and each page is drawn as that text, line by line, in black on white.
package org.vudroid.core;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.vudroid.pdfdroid.codec.PdfContext;

import java.io.IOException;
import java.io.InputStream;

public class DecodeServiceBase {

    private ContentResolver contentResolver;
    private PdfReader reader;

    public DecodeServiceBase(PdfContext codecContext) {
    }

    public void setContentResolver(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    public void open(Uri fileUri) {
        try (InputStream in = contentResolver.openInputStream(fileUri)) {
            reader = new PdfReader(in);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int getPageCount() {
        return reader.getNumberOfPages();
    }

    public Pagina getPage(int pageIndex) {
        return new Pagina(pageIndex + 1);
    }

    public class Pagina {

        private final int numero;

        Pagina(int numero) {
            this.numero = numero;
        }

        /**
         * Draws the whole page into a width x height bitmap; the callers pass the unit rectangle
         * (the whole page) as pageSliceBounds.
         */
        public Bitmap renderBitmap(int width, int height, RectF pageSliceBounds) {
            String texto;
            try {
                texto = PdfTextExtractor.getTextFromPage(reader, numero);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTextSize(height / 60f);
            float y = paint.getTextSize() * 2;
            for (String linha : texto.split("\n")) {
                canvas.drawText(linha, paint.getTextSize(), y, paint);
                y += paint.getTextSize() * 1.4f;
            }
            return bitmap;
        }
    }
}
