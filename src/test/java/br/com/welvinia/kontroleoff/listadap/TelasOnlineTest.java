/*
 * Robolectric tests that sign in through Sessao, tap home-grid tiles 11, 7, 10 and 12 through
 * bloco, and check what each tap brings up: a catalog list, an upgrade notice, a toast, or an
 * ACTION_VIEW intent whose address navegador returns. Several tiles finish their work off the main
 * thread, so the helpers poll with short sleeps and main-looper idling, up to a fixed count.
 * ServidorSubstituto supplies catalogs and flyer addresses. semServidor stops it, checks that the
 * tile gives up quietly, and then calls Sessao.servidor.
 */
package br.com.welvinia.kontroleoff.listadap;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.Sessao;
import br.com.welvinia.kontroleoff.frags.CatalogoFrag;
import br.com.welvinia.kontroleoff.menu.CustomDrawerLayout;
import br.com.welvinia.kontroleoff.stub.ServidorSubstituto;
import br.com.welvinia.kontroleoff.utils.EncodeParam;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Online catalogs, flyer, reports and web panel: home tiles 11, 7, 10 and 12 (PrincipalAdapter.openTelas). */
@RunWith(RobolectricTestRunner.class)
public class TelasOnlineTest {

    /**
     * Plan JSON passed to Sessao.entrar: with it the catalogs and reports tiles open their
     * content, while entrar() with no argument gets the upgrade notice instead.
     */
    private static final String PRATA = "{\"nome\":\"Prata\"}";

    /**
     * Set by each test before any helper runs, and set again when trocarPlano returns a new
     * screen; every helper reads it.
     */
    private CustomDrawerLayout tela;

    @Test
    public void osCatalogosDoUsuarioAbremNoNavegador() throws Exception {
        tela = Sessao.entrar(PRATA);
        ServidorSubstituto.addCatalogo(Sessao.email, "Verão", "https://catalogos.example/verao");
        ServidorSubstituto.addCatalogo(Sessao.email, "Inverno", "https://catalogos.example/inverno");
        CatalogoFrag catalogos = (CatalogoFrag) bloco(11);
        ListView lista = (ListView) catalogos.getView().findViewById(R.id.lvCatalogos);
        // Polls up to 100 times at 50 ms, about 5 s, because the list gets its adapter after the
        // fragment shows. If it never does, getCount below throws NullPointerException.
        for (int i = 0; i < 100 && lista.getAdapter() == null; i++) {
            Thread.sleep(50);
            Sessao.esperar();
        }
        assertEquals(2, lista.getAdapter().getCount());
        // Position 1 is the second catalog added, so this relies on the adapter keeping the order
        // of addition.
        View inverno = lista.getAdapter().getView(1, null, lista);
        assertEquals("Inverno", texto(inverno, R.id.tvNomeCatalogo));
        assertEquals("https://catalogos.example/inverno", texto(inverno, R.id.tvLinkCatalogo));
        inverno.performClick();
        assertEquals("https://catalogos.example/inverno", navegador());
    }

    @Test
    public void noPlanoGratuitoCatalogosERelatoriosOferecemOUpgrade() throws Exception {
        tela = Sessao.entrar();
        Fragment inicio = bloco(11);
        DialogFragment upgrade = upgrade(R.string.msg_texto_funcao_catalogos);
        upgrade.getView().findViewById(R.id.btUpgrade).performClick();
        // The e-mail and the person id are each passed through EncodeParam before joining the
        // path.
        assertEquals("https://servidor-gestao.example/mobile/planos/planos/upgrade/email:" + EncodeParam.getParamEncoded(Sessao.email)
                + "/id:" + EncodeParam.getParamEncoded(String.valueOf(KontroleConfigs.PESSOA.getId())), navegador());
        Sessao.esperar();

        // On the free plan the reports tile leaves the same fragment in place and only raises its
        // own notice.
        assertEquals(inicio, bloco(10));
        upgrade(R.string.msg_texto_funcao_relatorios).dismiss();
    }

    @Test
    public void osRelatoriosAbremComOMd5DoUsuario() throws Exception {
        tela = Sessao.entrar(PRATA);
        bloco(10);
        assertEquals(ServidorSubstituto.getBaseUrl() + "/usuarios/usuarios/app_relatorio" + parametros(), navegador());
        semServidor(10);
    }

    @Test
    public void oPainelKontrolePedeInternetEAbreNoNavegador() throws Exception {
        tela = Sessao.entrar();
        ConnectivityManager cm = (ConnectivityManager) tela.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo rede = cm.getActiveNetworkInfo();
        // The original NetworkInfo is kept so the second tap can run with the connection restored.
        shadowOf(cm).setActiveNetworkInfo(null);
        bloco(12);
        assertEquals("Sem acesso a internet.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tela).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(rede);
        bloco(12);
        assertEquals(ServidorSubstituto.getBaseUrl() + "/usuarios/usuarios/app_login" + parametros(), navegador());
        semServidor(12);
    }

    @Test
    public void oPanfletoDoUsuarioVaiAoNavegador() throws Exception {
        tela = Sessao.entrar();
        bloco(7);
        Dialog aviso = ShadowDialog.getLatestDialog();
        // On the free plan the flyer tile shows a plain alert dialog rather than the upgrade
        // fragment.
        assertTrue(texto(aviso.getWindow().getDecorView(), android.R.id.message).contains("não está disponível no seu plano"));
        aviso.dismiss();

        ServidorSubstituto.setPanfleto(Sessao.email, "https://panfletos.example/loja-da-bia");
        // trocarPlano returns a fresh screen, so tela must be reassigned before tapping tile 7
        // again.
        tela = Sessao.trocarPlano("{}");
        bloco(7);
        assertEquals("https://panfletos.example/loja-da-bia", navegador());
        semServidor(7);
    }

    /** "?id=&email=&md5=" as the reports and the panel take them: md5 of id + e-mail + the account's creation. */
    private static String parametros() throws Exception {
        String id = String.valueOf(KontroleConfigs.PESSOA.getId());
        // Digest of id, e-mail and creation value joined with no separator, as bytes in the
        // platform default charset.
        byte[] md5 = MessageDigest.getInstance("MD5").digest((id + Sessao.email + KontroleConfigs.PESSOA.getCreated()).getBytes());
        // BigInteger(1, …) reads the digest as positive, and %032x pads to 32 hex digits, so a
        // digest starting with byte 0x0a prints as "0a…" and not "a…". The e-mail goes in
        // unencoded.
        return "?id=" + id + "&email=" + Sessao.email + "&md5=" + String.format("%032x", new BigInteger(1, md5));
    }

    /** Tile {@code bloco} tapped with the server out of reach: its loading dialog closes and nothing opens. */
    private void semServidor(int bloco) throws InterruptedException {
        ServidorSubstituto.stop();
        bloco(bloco);
        // The latest dialog is taken as the tile's loading dialog; polls up to 200 times at 50 ms
        // for it to close.
        Dialog carregando = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 200 && carregando.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(carregando.isShowing());
        assertNull(shadowOf(tela).getNextStartedActivity());
        Sessao.servidor();
    }

    /** Taps home tile {@code bloco} and returns the fragment then shown. */
    private Fragment bloco(int bloco) {
        GridView blocos = (GridView) tela.findViewById(R.id.gridView);
        // The tile view comes from the adapter at position bloco, and only its ibPlano click
        // listener is exercised.
        blocos.getAdapter().getView(bloco, null, blocos).findViewById(R.id.ibPlano).performClick();
        Sessao.esperar();
        return tela.getSupportFragmentManager().findFragmentById(R.id.fl);
    }

    /** The plan's upgrade notice showing, with the text of feature {@code texto}. */
    private DialogFragment upgrade(int texto) {
        // Found by the tag "SimpleDialog"; if no such fragment exists, getView on null throws
        // before the text check.
        DialogFragment upgrade = (DialogFragment) tela.getSupportFragmentManager().findFragmentByTag("SimpleDialog");
        assertEquals(tela.getString(texto), texto(upgrade.getView(), R.id.texto_funcionalidade));
        return upgrade;
    }

    /** The address handed to the browser (the flyer, reports and panel send it from a thread of their own). */
    private String navegador() throws InterruptedException {
        // peek leaves the intent queued so getNextStartedActivity below consumes it; each call
        // therefore returns the next started activity and removes it.
        for (int i = 0; i < 200 && shadowOf(tela).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent intent = shadowOf(tela).getNextStartedActivity();
        assertNotNull("nothing handed to the browser", intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /**
     * Casts to TextView, so an id missing from v fails with NullPointerException.
     */
    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
