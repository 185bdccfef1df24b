/*
 * Checks the Meus Dados screen under Robolectric by driving it as a user would, from the login
 * that Sessao.entrar returns. The first test reaches the screen from a home tile and reads its
 * account and plan lines. It then taps each shortcut in turn and checks the screen it opens, or
 * the plan warning it shows instead. The second test sends a profile photo from the gallery and
 * then from the camera. It checks what is shown, what the local user record holds, and what a
 * fresh login brings back. The private helpers read views and write real PNG files so the app has
 * an actual image to decode.
 */
package br.com.welvinia.kontroleoff.frags;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.Sessao;
import br.com.welvinia.kontroleoff.bean.Midia;
import br.com.welvinia.kontroleoff.menu.CustomDrawerLayout;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Meus Dados: the account and its plan, the shortcuts, the profile photo. */
@RunWith(RobolectricTestRunner.class)
public class MeusDadosFragTest {

    @Test
    public void mostraAContaEOPlanoEAbreSeusAtalhos() {
        // Sessao.entrar logs in with the default plan, the one the shortcut checks below treat as
        // free; the Produtos tests pass a plan JSON instead when they need more.
        CustomDrawerLayout tela = Sessao.entrar();
        GridView blocos = (GridView) tela.findViewById(R.id.gridView);
        // The home grid's adapter builds tile 5 fresh, and a click on its ibPlano button is what
        // opens Meus Dados here.
        blocos.getAdapter().getView(5, null, blocos).findViewById(R.id.ibPlano).performClick();
        Sessao.esperar();
        Fragment dados = tela.getSupportFragmentManager().findFragmentById(R.id.fl);
        assertTrue(dados instanceof MeusDadosFrag);

        assertEquals("Nome: Usuário Teste", texto(dados, R.id.etNome));
        assertEquals("Plano: Plano Lite.", texto(dados, R.id.etDados));
        assertEquals("Email: " + Sessao.email, texto(dados, R.id.etEmail));
        // The "Desde" part is expected to be today's date in dd-MM-yyyy, so the test expects the
        // account to date from this run; the label has no space after the colons.
        assertEquals("Cod. Cliente:" + KontroleConfigs.PESSOA.getId() + "-Desde:" + new SimpleDateFormat("dd-MM-yyyy").format(new Date()),
                texto(dados, R.id.etCodigoCliente));
        // Four or more digits of remaining days are required, so a plan with fewer than 1000 days
        // left fails; the text doubles as the failure message.
        assertTrue(texto(dados, R.id.etTempoRestante), texto(dados, R.id.etTempoRestante).matches("Tempo Restante: \\d{4,}dias"));

        // each shortcut; agenda and receivables are off in the free plan, no calendar app installed
        int[] atalhos = {R.id.tvMDMinhasVendas, R.id.tvMDMinhasTrocas, R.id.tvMDMinhasDespesas, R.id.tvMDMeusClientes,
                R.id.tvMDAgendamentoPendente, R.id.tvMDMeusProdutos, R.id.tvMDRecebimentosPendentes, R.id.tvMDMinhasEmpresas,
                R.id.tvMDMeusOrcamentos, R.id.tvMDAgenda};
        // The array runs parallel to atalhos. A null means the shortcut is outside the plan and
        // must leave Meus Dados in place, with a warning dialog. MeusDadosFrag at the end means
        // the tap shows nothing new.
        Class<?>[] telas = {MinhasVendasFrag.class, MinhasTrocasFrag.class, BaixaDespesasFrag.class, ConsultaClienteFrag.class,
                null, CadastroProdServFrag.class, null, ConsultaEmpresaFrag.class, MeusOrcamentosFrag.class, MeusDadosFrag.class};
        for (int i = 0; i < atalhos.length; i++) {
            // The fragment is looked up again on each pass, because a shortcut replaces the
            // content of R.id.fl.
            tela.getSupportFragmentManager().findFragmentById(R.id.fl).requireView().findViewById(atalhos[i]).performClick();
            Sessao.esperar();
            Fragment aberta = tela.getSupportFragmentManager().findFragmentById(R.id.fl);
            if (telas[i] == null) {
                Dialog aviso = ShadowDialog.getLatestDialog();
                assertTrue("atalho " + i, aviso.isShowing());
                assertTrue(((TextView) aviso.findViewById(android.R.id.message)).getText().toString().contains("não está disponível no seu plano"));
                aviso.dismiss();
                assertTrue(aberta instanceof MeusDadosFrag);
            } else {
                assertEquals("atalho " + i, telas[i], aberta.getClass());
                // Back is pressed only when another screen opened, which returns to Meus Dados for
                // the next shortcut; pressing it on Meus Dados itself would leave that screen.
                if (telas[i] != MeusDadosFrag.class) tela.onBackPressed();
                Sessao.esperar();
            }
        }
        // The Agenda shortcut, tapped last, leaves only this toast, since no calendar app answers
        // it.
        assertEquals(tela.getString(R.string.agenda_nao_encontrada), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFotoDaGaleriaEDaCameraVaiAoServidorEAparece() throws IOException {
        CustomDrawerLayout tela = Sessao.entrar();
        // Drawer item 11 is Meus Dados; the product tests open the same index.
        Fragment dados = Sessao.abrirItem(tela, 11);

        // storage not allowed yet: Android asks first, and the user accepts
        dados.requireView().findViewById(R.id.ibPicture).performClick();
        // The first tap on ibPicture starts only the permission request, not the gallery.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(tela).getNextStartedActivityForResult().intent.getAction());
        ShadowActivity.PermissionsRequest pedido = shadowOf(tela).getLastRequestedPermission();
        // Only index 1 is checked; index 0 is not asserted here.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, pedido.requestedPermissions[1]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(pedido.requestedPermissions);
        // Both answers are granted, one per requested permission, and only after this does the
        // gallery intent follow.
        tela.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent galeria = shadowOf(tela).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, galeria.getAction());
        // The gallery answers with a MediaStore Uri whose file is a real 640x480 PNG written by
        // naGaleria.
        shadowOf(tela).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(naGaleria(tela, 640, 480)));
        Sessao.esperar();
        assertEquals(tela.getString(R.string.foto_atualizada), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // A 640-wide pick shows 320 wide in sivPerfil, so the displayed bitmap is not the
        // original's size.
        assertEquals(320, largura(dados));
        Midia daGaleria = KontroleConfigs.getUsuario(tela).getMidia();

        // the camera writes the picture where the app asked. Android has the media scanner take in a
        // file Uri handed to the camera by an app that targets less than R; Robolectric's has no scanner.
        tela.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.R;
        dados.requireView().findViewById(R.id.ibCamera).performClick();
        Intent camera = shadowOf(tela).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's output Uri is a file Uri here, so its path is where the 300x400 PNG is
        // written before the result comes back with no data.
        imagem(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 300, 400);
        shadowOf(tela).receiveResult(camera, Activity.RESULT_OK, null);
        Sessao.esperar();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the local copy of the user holds the new photo, which Meus Dados shows
        Midia daCamera = KontroleConfigs.getUsuario(tela).getMidia();
        // Each upload gets its own Midia record, so the camera's id differs from the gallery's.
        assertNotEquals(daGaleria.getId(), daCamera.getId());

        // a gallery pick given up changes nothing
        Dialog feito = ShadowDialog.getLatestDialog();
        feito.dismiss();
        dados.requireView().findViewById(R.id.ibPicture).performClick();
        // A cancelled pick goes straight back with RESULT_CANCELED and no data.
        shadowOf(tela).receiveResult(shadowOf(tela).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Sessao.esperar();
        // No new dialog appears, so the latest one is still the one just dismissed.
        assertSame(feito, ShadowDialog.getLatestDialog());
        assertEquals(daCamera.getId(), KontroleConfigs.getUsuario(tela).getMidia().getId());

        // the stand-in keeps it: opened again, the app gets it with the login
        tela = Sessao.reabrirApp(null, CustomDrawerLayout.class);
        // After the reopen, KontroleConfigs.PESSOA, loaded at login, carries the camera photo's
        // URL rather than the gallery one.
        assertEquals(daCamera.getUrl(), KontroleConfigs.PESSOA.getMidia().getUrl());
    }

    private static String texto(Fragment frag, int id) {
        return ((TextView) frag.requireView().findViewById(id)).getText().toString();
    }

    private static int largura(Fragment dados) {
        // The drawable set on the profile image view is expected to be a BitmapDrawable; any other
        // drawable fails the cast.
        return ((BitmapDrawable) ((ImageView) dados.requireView().findViewById(R.id.sivPerfil)).getDrawable()).getBitmap().getWidth();
    }

    // A picture the gallery keeps in MediaStore: a real image of that size at the path it gives.
    private static Uri naGaleria(Activity tela, int largura, int altura) throws IOException {
        ContentValues linha = new ContentValues();
        linha.put(MediaStore.Images.Media.DISPLAY_NAME, "perfil.png");
        linha.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserting into the external images table gives the content Uri that the gallery result
        // hands to the app.
        Uri foto = tela.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, linha);
        // The DATA column names the file path MediaStore assigned to the row, and the
        // try-with-resources closes the cursor. The code reads only the first row, with no check
        // that one exists.
        try (Cursor dados = tela.getContentResolver().query(foto, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            dados.moveToFirst();
            // A real PNG is written at that path, so the app's decode of the Uri finds a valid
            // image of the asked size.
            imagem(new File(dados.getString(0)), largura, altura);
        }
        return foto;
    }

    private static void imagem(File arquivo, int largura, int altura) throws IOException {
        // Parent folders are created first, since ImageIO.write does not create missing
        // directories.
        arquivo.getParentFile().mkdirs();
        // An RGB image of that size is written as PNG; its pixels are all zero, and only its size
        // matters to the tests.
        ImageIO.write(new BufferedImage(largura, altura, BufferedImage.TYPE_INT_RGB), "png", arquivo);
    }
}
