/*
 * Exercises the login screen. A successful entry opens the main screen with 15 tiles. An empty or
 * wrong password is refused without starting any activity. Offline entry is allowed or refused
 * depending on how many days ago the local user was last synced. Forgot-password messages come
 * back from the server. tocar fills both fields, taps a button and waits. ultimoSincronismo
 * rewrites the stored user's sync date through UsuarioPersistMethods.
 */
package br.com.welvinia.kontroleoff.act;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.Sessao;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.frags.PrincipalFrag;
import br.com.welvinia.kontroleoff.menu.CustomDrawerLayout;
import br.com.welvinia.kontroleoff.persistmethods.UsuarioPersistMethods;
import br.com.welvinia.kontroleoff.stub.ServidorSubstituto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginViewTest {

    @Test
    public void oLoginAbreATelaPrincipalComSeusBlocos() {
        CustomDrawerLayout tela = Sessao.entrar();

        assertTrue(tela.getSupportFragmentManager().findFragmentById(R.id.fl) instanceof PrincipalFrag);
        GridView blocos = (GridView) tela.findViewById(R.id.gridView);
        assertEquals(15, blocos.getAdapter().getCount());
        // the tiles on screen
        assertEquals("Vendas", ((TextView) blocos.getChildAt(0).findViewById(R.id.tvPlano)).getText().toString());
        // getChildAt only reaches tiles the grid has laid out, so the last tile, at index 14, is
        // built directly from the adapter.
        assertEquals("Sincronizar ( Backup )", ((TextView) blocos.getAdapter().getView(14, null, blocos).findViewById(R.id.tvPlano)).getText().toString());
    }

    @Test
    public void umaSenhaErradaERecusadaComAMensagemDoServidor() {
        LoginView login = Sessao.abrirApp(LoginView.class, tela -> { });
        String email = Sessao.cadastrar(login);

        tocar(login, R.id.btLogin, email, "");
        // An empty password is caught on the device with a resource string; the wrong-password
        // text below is the server's own message.
        assertEquals(login.getString(R.string.msg_informe_senha), ShadowToast.getTextOfLatestToast());
        tocar(login, R.id.btLogin, email, "errada1");
        assertEquals("E-mail ou senha inválidos.", ShadowToast.getTextOfLatestToast());
        // A refused login must not start any screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void semInternetEntraComOUsuarioLocalAte16DiasDoUltimoSincronismo() {
        Sessao.entrar();
        // Twenty days is past the 16-day limit the test name sets, so offline entry should be
        // refused.
        ultimoSincronismo(20);
        ConnectivityManager rede = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network info is kept so it can be restored later; setting null leaves the
        // device with no active network.
        NetworkInfo conectada = rede.getActiveNetworkInfo();
        shadowOf(rede).setActiveNetworkInfo(null);

        // the stored session is refused as well (SplashView), and the login screen shows
        LoginView login = Sessao.reabrirApp(null, LoginView.class);
        int avisos = ShadowToast.shownToastCount();
        tocar(login, R.id.btLogin, Sessao.email, Sessao.SENHA);
        // Counting toasts proves the tap produced exactly one new message, and not just that an
        // old one remains.
        assertEquals(avisos + 1, ShadowToast.shownToastCount());
        assertEquals(login.getString(R.string.msg_conectar_internet_sincronizacao), ShadowToast.getTextOfLatestToast());

        // synced 10 days ago; the network back but the stand-in unreachable: the login's error path
        ultimoSincronismo(10);
        shadowOf(rede).setActiveNetworkInfo(conectada);
        ServidorSubstituto.stop();
        try {
            tocar(login, R.id.btLogin, Sessao.email, Sessao.SENHA);
            assertTrue(Sessao.proxima() instanceof CustomDrawerLayout);
        } finally {
            // Sessao.servidor runs in finally, after the stop above, whether or not the assertion
            // passes.
            Sessao.servidor();
        }
    }

    @Test
    public void esqueciASenhaPedeAoServidor() {
        LoginView login = Sessao.abrirApp(LoginView.class, tela -> { });
        String email = Sessao.cadastrar(login);

        tocar(login, R.id.btEsqueciSenha, email, "");
        // The success text is built by the server and includes the requested e-mail; an unknown
        // address gets the server's error instead.
        assertEquals("Enviamos um e-mail para " + email + " com as instruções para criar uma nova senha.", ShadowToast.getTextOfLatestToast());
        tocar(login, R.id.btEsqueciSenha, "ninguem@teste.com", "");
        assertEquals("E-mail não cadastrado.", ShadowToast.getTextOfLatestToast());
        tocar(login, R.id.btEsqueciSenha, "", "");
        // An empty e-mail never reaches the server and is answered with a local resource string.
        assertEquals(login.getString(R.string.msg_informe_email), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Both fields are set on every call because each button reads them from the screen.
     */
    private static void tocar(LoginView login, int botao, String email, String senha) {
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etSenha)).setText(senha);
        login.findViewById(botao).performClick();
        Sessao.esperar();
    }

    // The local copy of the user last synced that many days ago.
    private static void ultimoSincronismo(int dias) {
        UsuarioPersistMethods usuarios = new UsuarioPersistMethods(RuntimeEnvironment.getApplication());
        Usuario usuario = usuarios.getEmailCadastrado(Sessao.email);
        // The long literal keeps the product in long arithmetic; for example, 20 days is 20 ×
        // 86,400,000 = 1,728,000,000 ms before now.
        usuario.setDataSinc(new Date(System.currentTimeMillis() - dias * 86400000L));
        // The assertion makes sure the new date was really written before the app is reopened.
        assertTrue(usuarios.update(usuario));
    }
}
