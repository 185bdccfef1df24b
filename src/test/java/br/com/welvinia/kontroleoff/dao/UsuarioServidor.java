package br.com.welvinia.kontroleoff.dao;

import android.content.Context;

import br.com.welvinia.kontroleoff.Sessao;
import br.com.welvinia.kontroleoff.adap.UsuarioAdapter;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.business.UsuarioLocalBC;
import br.com.welvinia.kontroleoff.cv.CustomVolleySingleton;

import com.android.volley.Request;

/**
 * Sign-up and login through UsuarioDAO as CadastrarView and LoginView queue them, without their
 * screens (Sessao does it through them), keeping what the screen's listener was told.
 */
public class UsuarioServidor {

    /**
     * Both stay null until the listener runs; an assertTrue on a null ok then fails on unboxing
     * instead of passing silently.
     */
    public Boolean ok;
    public String msg;

    /** Starts the stand-in (before the app's URLs are first read) and gives a new e-mail. */
    public static String novoEmail() {
        Sessao.servidor();
        // nanoTime gives a different address on each call within a run.
        return "ana" + System.nanoTime() + "@x.com";
    }

    /** CadastrarView.getUsuario and addUsuario, with no photo. */
    public static UsuarioServidor cadastrar(Context ctx, String email) {
        Usuario usuario = new Usuario();
        usuario.setNome("Ana");
        usuario.setCpf("11111111111");
        usuario.setEmail(email);
        usuario.setSenha(Sessao.SENHA);
        usuario.setTelefone("");
        usuario.setStatus("1");
        final UsuarioServidor r = new UsuarioServidor();
        enviar(new UsuarioDAO(ctx).addUsuario(usuario, new UsuarioAdapter() {
            @Override
            public void isUsuarioAdded(Boolean add, String msg) {
                r.ok = add;
                r.msg = msg;
            }
        }));
        return r;
    }

    /** LoginView.doLoginOnline: a good login is stored by UsuarioLocalBC.atualizar. */
    public static UsuarioServidor entrar(final Context ctx, String email, final String senha) {
        final Usuario usuario = new Usuario();
        usuario.setEmail(email);
        usuario.setSenha(senha);
        final UsuarioServidor r = new UsuarioServidor();
        enviar(new UsuarioDAO(ctx).doLogin(usuario, new UsuarioAdapter() {
            @Override
            public void isLogin(Boolean login, Boolean loginOffLine, String msg) {
                // The local copy is written only on success, so a refused login leaves the stored
                // user untouched.
                if (login)
                    new UsuarioLocalBC(ctx).atualizar(usuario, senha);
                r.ok = login;
                r.msg = msg;
            }
        }));
        return r;
    }

    static void enviar(Request<?> request) {
        CustomVolleySingleton.getInstance().addToRequestQueue(request, 5000);
        // Callers read ok and msg right after enviar, so it returns only after Sessao.esperar.
        Sessao.esperar();
    }
}
