package br.com.welvinia.kontroleoff.dao;

import android.content.Context;
import android.os.Looper;

import br.com.welvinia.kontroleoff.adap.UsuarioAdapter;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.business.UsuarioLocalBC;
import br.com.welvinia.kontroleoff.cv.CustomVolleySingleton;
import br.com.welvinia.kontroleoff.stub.ServidorSubstituto;

import com.android.volley.Request;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A user on the stand-in server, signed up and logged in through UsuarioDAO as CadastrarView and
 * LoginView queue its requests; the answer is what the screen's listener was told.
 */
public class UsuarioServidor {

    public static final String SENHA = "segredo1";

    public Boolean ok;
    public String msg;

    /** Starts the stand-in (before the app's URLs are first read) and gives a new e-mail. */
    public static String novoEmail() throws Exception {
        ServidorSubstituto.start();
        return "ana" + System.nanoTime() + "@x.com";
    }

    /** CadastrarView.getUsuario and addUsuario, with no photo. */
    public static UsuarioServidor cadastrar(Context ctx, String email) {
        Usuario usuario = new Usuario();
        usuario.setNome("Ana");
        usuario.setCpf("11111111111");
        usuario.setEmail(email);
        usuario.setSenha(SENHA);
        usuario.setTelefone("");
        usuario.setStatus("1");
        final UsuarioServidor r = new UsuarioServidor();
        enviar(new UsuarioDAO(ctx).addUsuario(usuario, new UsuarioAdapter() {
            @Override
            public void isUsuarioAdded(Boolean add, String msg) {
                r.ok = add;
                r.msg = msg;
            }
        }), r);
        return r;
    }

    /** LoginView.doLoginOnline: a good login is stored by UsuarioLocalBC.atualizar. */
    public static UsuarioServidor entrar(final Context ctx, String email, final String senha) {
        Usuario usuario = new Usuario();
        usuario.setEmail(email);
        usuario.setSenha(senha);
        final UsuarioServidor r = new UsuarioServidor();
        enviar(new UsuarioDAO(ctx).doLogin(usuario, new UsuarioAdapter() {
            @Override
            public void isLogin(Boolean login, Boolean loginOffLine, String msg) {
                if (login)
                    new UsuarioLocalBC(ctx).atualizar(usuario, senha);
                r.ok = login;
                r.msg = msg;
            }
        }), r);
        return r;
    }

    /** Signs a new user up and logs in; returns the e-mail. */
    public static String cadastrarEEntrar(Context ctx) throws Exception {
        String email = novoEmail();
        assertTrue(cadastrar(ctx, email).ok);
        assertTrue(entrar(ctx, email, SENHA).ok);
        return email;
    }

    static void enviar(Request<?> request, final UsuarioServidor r) {
        CustomVolleySingleton.getInstance().addToRequestQueue(request, 5000);
        esperar(() -> r.ok != null);
    }

    /** Volley answers on its own threads and delivers on the main looper: idle it until done. */
    public static void esperar(BooleanSupplier pronto) {
        for (int i = 0; i < 400 && !pronto.getAsBoolean(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("sem resposta do servidor", pronto.getAsBoolean());
    }
}
