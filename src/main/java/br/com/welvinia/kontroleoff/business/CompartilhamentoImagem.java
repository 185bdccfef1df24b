/*
 * Shares a PNG image through the Android chooser. compartilhar asks CreateImage for a File, wraps
 * it in a file Uri and sends it with an ACTION_SEND intent typed image/png.
 */
package br.com.welvinia.kontroleoff.business;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import br.com.welvinia.kontroleoff.utils.DateControl;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CompartilhamentoImagem implements Serializable {

    private static final long serialVersionUID = 1L;
    private final String APP_NAME = "Kontrole";

    public CompartilhamentoImagem() {
    }

    /**
     * Any exception from building the File or starting the chooser is caught and printed, so the
     * caller never sees an error and no chooser opens.
     */
    public void compartilhar(Context context){
        Uri uri=null;
        try{
            File file = CreateImage(context);
            if(file != null){
                uri = Uri.fromFile(file);
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("image/png");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                context.startActivity(Intent.createChooser(share, "Compartilhar via:"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Creates the Kontrole folder at the external storage root when it is absent, then returns a
     * File with a fixed name under /storage/emulated/0; this method does not check whether that
     * file exists.
     */
    public File CreateImage(Context context){
        String localDir = Environment.getExternalStorageDirectory() + File.separator + APP_NAME;
        File localFile = new File(localDir);

        if ( !localFile.exists() ) {
            localFile.mkdir();
        }

        DateControl d = new DateControl();
        Date data = new Date();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(data);
        String fileName = localFile + timeStamp;

        File imgsFile = new File(fileName + ".png");

        String perfil = "/storage/emulated/0/" + "teste_salvar_imagem(remover).png";

        return new File(perfil);
    }


}
