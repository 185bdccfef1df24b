package br.com.welvinia.kontroleoff.utils;

import android.os.Environment;

import java.io.File;

/**
 * Cria a pasta "Kontrole" no armazenamento externo, como CompartilhamentoImagem e
 * CompartilhamentoRecebimento fazem antes de gerar arquivos.
 */
public class CreateAppFolder {

    public static void createAppFolder() {
        File pasta = new File(Environment.getExternalStorageDirectory() + File.separator + "Kontrole");
        if (!pasta.exists()) {
            // mkdir creates only this one level, directly under the external storage root.
            pasta.mkdir();
        }
    }
}
