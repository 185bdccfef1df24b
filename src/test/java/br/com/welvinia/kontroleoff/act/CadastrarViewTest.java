/*
 * Drives the sign-up screen opened from LoginView's register button. It picks a gallery photo,
 * then submits the form repeatedly to reach each validation toast in turn: missing name, invalid
 * CPF, and an e-mail already registered. A fresh e-mail then succeeds. Sessao.esperar is called
 * after every tap, before toasts and dialogs are read. The final checks read the signed-in user
 * from KontroleConfigs.PESSOA and fetch the saved photo over its URL.
 */
package br.com.welvinia.kontroleoff.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.Sessao;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.menu.CustomDrawerLayout;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up (LoginView's "Cadastrar"): the account made on the stand-in, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class CadastrarViewTest {

    @Test
    public void oCadastroComFotoEntraNoApp() throws IOException {
        LoginView login = Sessao.abrirApp(LoginView.class, tela -> { });
        // An account is registered first, and its e-mail is typed into the form later so that the
        // duplicate-e-mail message can be reached.
        String conhecido = Sessao.cadastrar(login);
        login.findViewById(R.id.btCadastrar).performClick();
        CadastrarView cadastro = (CadastrarView) Sessao.proxima();

        // a photo from the gallery
        cadastro.findViewById(R.id.btFotoPerfil).performClick();
        // The photo button must start an activity for result; the request is captured so that
        // escolherNaGaleria can answer the same request.
        Intent galeria = shadowOf(cadastro).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, galeria.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, galeria.getData());
        escolherNaGaleria(cadastro, galeria, 400, 300);
        // A width of 400 proves the profile image was decoded from the picked 400x300 file.
        assertEquals(400, ((BitmapDrawable) ((ImageView) cadastro.findViewById(R.id.ivPerfil)).getDrawable()).getBitmap().getWidth());

        // The name is left empty so that the first submit stops on the name check. The eleven
        // typed digits come back masked as (11)98765-4321.
        preencher(cadastro, R.id.etNome, "");
        preencher(cadastro, R.id.etTelefone, "11987654321");
        preencher(cadastro, R.id.etSenha, "minhasenha");
        preencher(cadastro, R.id.etEmail, conhecido);
        assertEquals("(11)98765-4321", ((EditText) cadastro.findViewById(R.id.etTelefone)).getText().toString());
        cadastrar(cadastro);
        assertEquals(cadastro.getString(R.string.msg_informe_nome), ShadowToast.getTextOfLatestToast());
        preencher(cadastro, R.id.etNome, "Maria Vendedora");
        preencher(cadastro, R.id.etCPF, "12345678900");
        cadastrar(cadastro);
        // The name is checked before the CPF, and an invalid CPF is reported before the e-mail is
        // looked at.
        assertEquals(cadastro.getString(R.string.msg_cpf_invalido), ShadowToast.getTextOfLatestToast());
        preencher(cadastro, R.id.etCPF, "");
        // With the CPF cleared, validation gets past it and reaches the duplicate-e-mail check.
        cadastrar(cadastro);
        assertEquals(cadastro.getString(R.string.msg_usuario_ja_existe), ShadowToast.getTextOfLatestToast());

        // nanoTime makes the e-mail different on every run, so the server does not report it as
        // already registered.
        String email = "maria." + System.nanoTime() + "@teste.com";
        preencher(cadastro, R.id.etEmail, email);
        cadastrar(cadastro);
        Dialog obrigado = ShadowDialog.getLatestDialog();
        assertEquals(cadastro.getString(R.string.msg_obrigado_cadastrar), ((TextView) obrigado.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) obrigado).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Sessao.esperar();
        assertTrue(Sessao.proxima() instanceof CustomDrawerLayout);

        Usuario usuario = KontroleConfigs.PESSOA;
        assertEquals(email, usuario.getEmail());
        assertEquals("Maria Vendedora", usuario.getNome());
        // The phone is stored in its masked form, not as raw digits.
        assertEquals("(11)98765-4321", usuario.getTelefone());
        // the photo kept by the stand-in
        try (InputStream foto = new URL(usuario.getMidia().getUrl()).openStream()) {
            // A non-empty body at the media URL shows that the chosen photo was uploaded with the
            // account.
            assertTrue(foto.readAllBytes().length > 0);
        }
    }

    private static void preencher(Activity tela, int campo, String texto) {
        ((EditText) tela.findViewById(campo)).setText(texto);
    }

    private static void cadastrar(CadastrarView cadastro) {
        cadastro.findViewById(R.id.btCadastrar).performClick();
        // Waiting after the tap lets the result of the submit show before the caller inspects
        // toasts or dialogs.
        Sessao.esperar();
    }

    // The gallery's answer: the Uri of a picture it keeps in MediaStore, a real image of that size.
    private static void escolherNaGaleria(Activity tela, Intent pedido, int largura, int altura) throws IOException {
        ContentValues linha = new ContentValues();
        linha.put(MediaStore.Images.Media.DISPLAY_NAME, "foto.png");
        linha.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The inserted row yields a content Uri, and its DATA column gives the file path behind
        // it.
        Uri foto = tela.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, linha);
        try (Cursor dados = tela.getContentResolver().query(foto, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            dados.moveToFirst();
            File arquivo = new File(dados.getString(0));
            // ImageIO.write fails if the folder does not exist, so the parent directories are
            // created first.
            arquivo.getParentFile().mkdirs();
            // A new TYPE_INT_RGB image is all black; only its dimensions matter to the assertions.
            ImageIO.write(new BufferedImage(largura, altura, BufferedImage.TYPE_INT_RGB), "png", arquivo);
        }
        // Delivers RESULT_OK with the row's Uri to the captured request, as the gallery would
        // after a pick.
        shadowOf(tela).receiveResult(pedido, Activity.RESULT_OK, new Intent().setData(foto));
    }
}
