package br.com.welvinia.kontroleoff.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.vudroid.core.DecodeServiceBase;
import org.vudroid.pdfdroid.codec.PdfContext;

/**
 * Compartilhamento de comprovantes (PDF ou páginas em JPEG) pelo seletor do Android, como
 * CompartilhamentoTroca faz para as trocas, e leitura da foto de perfil salva no login.
 */
public class Utils {

    /**
     * Must match the authority of the FileProvider declared for the app, and shared files must lie
     * in its configured paths, or getUriForFile throws.
     */
    private static final String AUTHORITY = "br.com.welvinia.kontroleoff.fileprovider";

    public static void criaCompartilhamentoArquivo(Context context, File pdf) {
        // With no PDF there is nothing to share, and no chooser is shown.
        if (pdf == null) {
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("application/pdf");
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, AUTHORITY, pdf));
        // Lets the chosen app read the content URI without storage permission of its own.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(share, "Compartilhar via:"));
    }

    /** Nada a compartilhar quando a lista é null (criarImagem falhou) ou vazia. */
    public static void criaCompartilhamentoImagem(Context context, List<File> imagens) {
        if (imagens == null || imagens.isEmpty()) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (File imagem : imagens) {
            uris.add(FileProvider.getUriForFile(context, AUTHORITY, imagem));
        }
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
        share.setType("image/jpeg");
        // ACTION_SEND_MULTIPLE takes the whole list in EXTRA_STREAM, one URI per page, in page
        // order.
        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(share, "Compartilhar via:"));
    }

    /** A foto "profile.jpg" do diretório informado, ou null se não houver. */
    public static Bitmap loadImageFromStorage(String diretorio) {
        File foto = new File(diretorio, "profile.jpg");
        // decodeFile can still give null when the file is not a readable image.
        return foto.exists() ? BitmapFactory.decodeFile(foto.getAbsolutePath()) : null;
    }

    /** Cada página do PDF como um JPEG em getExternalFilesDir("Kontrole"); null em caso de erro. */
    public static List<File> criarImagem(Context context, File pdf) {
        try {
            DecodeServiceBase decodeService = new DecodeServiceBase(new PdfContext());
            decodeService.setContentResolver(context.getContentResolver());
            decodeService.open(Uri.fromFile(pdf));

            List<File> imagens = new ArrayList<File>();
            for (int i = 0; i < decodeService.getPageCount(); i++) {
                // 595x842 é o A4 em pontos, o tamanho de página padrão do iText.
                Bitmap bmp = decodeService.getPage(i).renderBitmap(595, 842, new RectF(0.0f, 0.0f, 1.0f, 1.0f));
                // The page index keeps one PDF's pages apart even when they share a millisecond;
                // the timestamp separates runs.
                File arquivoImagem = new File(context.getExternalFilesDir("Kontrole"), System.currentTimeMillis() + "_" + i + "imagem.jpeg");
                FileOutputStream fos = new FileOutputStream(arquivoImagem);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                imagens.add(arquivoImagem);
            }
            return imagens;
        } catch (Exception e) {
            // Any failure, even partway through, gives null, and the pages already written stay on
            // disk.
            Log.e("Utils", "criarImagem: " + e.getMessage());
        }
        return null;
    }
}
