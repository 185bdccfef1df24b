/*
 * Launches the app through Sessao.abrirApp until a LoginView is reached, records the class of
 * every screen handed to the callback and saves each one as a PNG in target/screens, numbered in
 * the order shown. The list comparison then requires exactly SplashView followed by LoginView, so
 * any extra, missing or reordered screen fails the test.
 */
package br.com.welvinia.kontroleoff;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import br.com.welvinia.kontroleoff.act.LoginView;
import br.com.welvinia.kontroleoff.act.SplashView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The start (README): the app launched at SplashView with the stand-in server up, each activity it
 * starts followed until the login screen shows, a PNG of each screen in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void aPartidaChegaAoLogin() {
        File pasta = new File("target/screens");
        // FileOutputStream cannot create a missing directory, so the folder is made first; a false
        // return when it already exists is harmless.
        pasta.mkdirs();
        List<Class<?>> telas = new ArrayList<Class<?>>();
        Sessao.abrirApp(LoginView.class, tela -> {
            telas.add(tela.getClass());
            // The size is read after the add, so numbering starts at 1: the first screen is saved
            // as 1-SplashView.png.
            salvar(tela, new File(pasta, telas.size() + "-" + tela.getClass().getSimpleName() + ".png"));
        });
        List<Class<?>> esperadas = new ArrayList<Class<?>>();
        esperadas.add(SplashView.class);
        esperadas.add(LoginView.class);
        assertEquals(esperadas, telas);
    }

    /**
     * Draws the window's decor view into a bitmap of its laid-out size and writes it as PNG. The
     * view must already have a nonzero width and height, because createBitmap rejects zero.
     * IOException is rethrown unchecked so the lambda above can call this method.
     */
    static void salvar(Activity tela, File png) {
        View decor = tela.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream saida = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, saida);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
