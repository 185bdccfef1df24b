/*
 * Checks sign-up, login and the profile photo against the server through UsuarioDAO and MidiaDAO.
 * Most steps go through UsuarioServidor, which queues the DAO's request, waits with Sessao.esperar
 * and keeps the listener's ok and msg for the assertions. Each test takes a new e-mail from
 * novoEmail, which appends System.nanoTime, so sign-ups from different tests or runs do not
 * collide. The photo test needs its order: sign up, log in (a good login is stored by
 * UsuarioLocalBC.atualizar), upload, update the user, then log in again to read the photo back.
 */
package br.com.welvinia.kontroleoff.dao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import br.com.welvinia.kontroleoff.Sessao;
import br.com.welvinia.kontroleoff.adap.MidiaAdapter;
import br.com.welvinia.kontroleoff.adap.UsuarioAdapter;
import br.com.welvinia.kontroleoff.bean.Midia;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.business.UsuarioLocalBC;
import br.com.welvinia.kontroleoff.cv.CustomVolleySingleton;
import br.com.welvinia.kontroleoff.persistmethods.MidiaPersistMethods;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Sign-up, login and the profile photo against the stand-in server, through UsuarioDAO and MidiaDAO. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UsuarioDAOTest {

    /**
     * Robolectric's application context, passed to every DAO, persist method and business class
     * below.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void senhaErradaERecusadaComAMensagemDoServidor() {
        String email = UsuarioServidor.novoEmail();
        assertTrue(UsuarioServidor.cadastrar(ctx, email).ok);
        // The account was created with Sessao.SENHA, so any other password must be refused.
        UsuarioServidor login = UsuarioServidor.entrar(ctx, email, "outra-senha");
        assertFalse(login.ok);
        assertEquals("E-mail ou senha inválidos.", login.msg);
    }

    /** CadastrarView: a new e-mail is taken with the server's message, the same one again refused. */
    @Test
    public void emailJaCadastradoERecusado() {
        String email = UsuarioServidor.novoEmail();
        UsuarioServidor cadastro = UsuarioServidor.cadastrar(ctx, email);
        assertTrue(cadastro.ok);
        assertEquals("Cadastro realizado com sucesso.", cadastro.msg);
        // The second sign-up uses the same e-mail, and the server is expected to refuse it with
        // its own message.
        cadastro = UsuarioServidor.cadastrar(ctx, email);
        assertFalse(cadastro.ok);
        assertEquals("Usuário já cadastrado", cadastro.msg);
    }

    /**
     * MeusDadosFrag: the picked photo goes up through MidiaDAO.addMidia, its URL serves the image
     * (resized to 320 wide), and after AtualizaUsuario the next login brings that photo.
     */
    @Test
    public void fotoDePerfilEnviadaServeAImagem() throws Exception {
        String email = UsuarioServidor.novoEmail();
        assertTrue(UsuarioServidor.cadastrar(ctx, email).ok);
        assertTrue(UsuarioServidor.entrar(ctx, email, Sessao.SENHA).ok);
        // A 640x480 image is used so the served size can show the server's resize: 320 wide keeps
        // 4:3, so the height must be 240.
        Bitmap foto = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        foto.eraseColor(Color.RED);
        File arquivo = new File(ctx.getCacheDir(), "foto.png");
        try (FileOutputStream out = new FileOutputStream(arquivo)) {
            foto.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // A one-element array lets the anonymous callback store the uploaded Midia, because a
        // local variable it captures must be effectively final.
        final Midia[] enviada = new Midia[1];
        // The request is queued directly with the queue's default timeout, not through
        // UsuarioServidor.enviar with its 5000 ms.
        CustomVolleySingleton.getInstance().addToRequestQueue(new MidiaDAO(ctx).addMidia(arquivo.getAbsolutePath(), new MidiaAdapter() {
            @Override
            public void getMidia(Midia midia) {
                enviada[0] = midia;
            }
        }));
        // The wait must come before the check, or the callback may not have run yet and enviada[0]
        // would still be null.
        Sessao.esperar();
        assertNotNull(enviada[0]);
        Bitmap servida;
        // The URL comes back from the server in the Midia, so this reads the image exactly as the
        // app would show it.
        try (InputStream in = new URL(enviada[0].getUrl()).openStream()) {
            servida = BitmapFactory.decodeStream(in);
        }
        // 640 to 320 halves the width, and 480 halves to 240, so both checks together prove the
        // aspect ratio was kept.
        assertEquals(320, servida.getWidth());
        assertEquals(240, servida.getHeight());

        Usuario usuario = KontroleConfigs.getUsuario(ctx);
        usuario.setMidia(enviada[0]);
        // The photo is saved locally, on the user and as the Midia row, before the server update,
        // as the profile screen does.
        new UsuarioLocalBC(ctx).atualizar(usuario, usuario.getSenha());
        new MidiaPersistMethods(ctx).atualizar(enviada[0]);
        // Only ok is used here; the update's message is ignored.
        final UsuarioServidor atualizado = new UsuarioServidor();
        UsuarioServidor.enviar(new UsuarioDAO(ctx).AtualizaUsuario(usuario, new UsuarioAdapter() {
            @Override
            public void isUsuarioAdded(Boolean add, String msg) {
                atualizado.ok = add;
            }
        }));
        assertTrue(atualizado.ok);

        // A fresh login must bring back the uploaded photo's URL in KontroleConfigs.USUARIO_FOTO,
        // which proves AtualizaUsuario stored it on the server.
        assertTrue(UsuarioServidor.entrar(ctx, email, Sessao.SENHA).ok);
        assertEquals(enviada[0].getUrl(), KontroleConfigs.USUARIO_FOTO);
    }
}
