package br.com.welvinia.kontroleoff.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

/**
 * Baixa a foto de um produto sincronizado para a pasta das fotos de produto (KontroleSaveImage).
 * getRemotePath devolve na hora o nome local do arquivo, que vai em Midia.path, e baixa em segundo
 * plano.
 */
public class SaveLocalImageProdutoAsync {

    private static long ultimoNome;
    private Context context;

    public SaveLocalImageProdutoAsync(Context context) {
        // The application context lets the background download outlive the screen that asked for
        // it.
        this.context = context.getApplicationContext();
    }

    public String getRemotePath(String url) {
        String nome = novoNome();
        // The name is returned before the file exists. If the download fails, the name has no file
        // and the error is only logged.
        new Baixar(nome).execute(url);
        return nome;
    }

    /** "<millis>.png" como os cadastrados no app, sem repetir dentro do mesmo milissegundo. */
    private static synchronized String novoNome() {
        // Names strictly increase: two calls in the same millisecond t give t and t+1, even across
        // instances, since the counter is static and the method synchronized.
        ultimoNome = Math.max(System.currentTimeMillis(), ultimoNome + 1);
        return ultimoNome + ".png";
    }

    private class Baixar extends AsyncTask<String, Void, Void> {
        private String nome;

        Baixar(String nome) {
            this.nome = nome;
        }

        @Override
        protected Void doInBackground(String... urls) {
            try {
                InputStream in = new URL(urls[0]).openStream();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                KontroleSaveImage.salvar(bitmap, nome, context);
            } catch (Exception e) {
                Log.e("SaveLocalImageProduto", "doInBackground: " + e.getMessage());
            }
            return null;
        }
    }
}
