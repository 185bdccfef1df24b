package br.com.welvinia.kontroleoff;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import br.com.welvinia.kontroleoff.act.LoginView;
import br.com.welvinia.kontroleoff.act.SplashView;
import br.com.welvinia.kontroleoff.adap.UsuarioAdapter;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.business.SincronismoBC;
import br.com.welvinia.kontroleoff.cv.CustomVolleySingleton;
import br.com.welvinia.kontroleoff.dao.UsuarioDAO;
import br.com.welvinia.kontroleoff.menu.CustomDrawerLayout;
import br.com.welvinia.kontroleoff.stub.ServidorSubstituto;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run, shared by the job tests: the stand-in server, the app launched at
 * SplashView as the launcher does, each activity it starts built from the recorded Intent, a user
 * signed up on the stand-in and logged in through LoginView, the drawer, and the waits for Volley.
 *
 * A job test: {@code CustomDrawerLayout tela = Sessao.entrar(); Fragment f = Sessao.abrirItem(tela, 4);}
 * then works on f's views and calls {@link #esperar()} after each tap that sends a request.
 * An activity the app starts is only recorded: {@link #proxima()} builds it. esperar() does not wait
 * for AsyncTasks. Back on the home screen asks to close the app, and its "Sim" calls System.exit.
 */
public class Sessao {

    public static final String SENHA = "segredo1";

    /** The e-mail of the user signed up by the last {@link #entrar()}. */
    public static String email;

    private static int usuarios;
    private static ActivityController<? extends Activity> atual;

    /** Starts the stand-in (once per JVM) and points the app's URL setting at it. */
    public static void servidor() {
        try {
            System.setProperty(ServidorSubstituto.PROPRIEDADE_URL, ServidorSubstituto.start());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Launches SplashView as the launcher does and follows the activities it starts until one of
     * class {@code ate} shows; {@code aCadaTela} sees each screen reached.
     */
    public static <T extends Activity> T abrirApp(Class<T> ate, Consumer<Activity> aCadaTela) {
        servidor();
        return lancar(null, ate, aCadaTela);
    }

    /**
     * Closes the app and opens it again, the stand-in left as it is: SplashView started by the
     * launcher (intent null) or by {@code intent} (a notification's action and extras), followed
     * until a screen of class {@code ate} shows.
     */
    public static <T extends Activity> T reabrirApp(Intent intent, Class<T> ate) {
        atual.get().finish();
        atual.pause().stop().destroy();
        esperar();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return lancar(intent, ate, tela -> { });
    }

    private static <T extends Activity> T lancar(Intent intent, Class<T> ate, Consumer<Activity> aCadaTela) {
        novoProcesso();
        Intent launcher = intent != null ? intent : new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashView.class.getName());
        atual = Robolectric.buildActivity(SplashView.class, launcher).setup();
        esperar();
        aCadaTela.accept(atual.get());
        while (!ate.isInstance(atual.get())) {
            aCadaTela.accept(proxima());
        }
        return ate.cast(atual.get());
    }

    /**
     * The static state a new process starts with, which the JVM keeps from test to test:
     * FileProvider's roots (the last test's external-files folder) and SincronismoBC's alarm guard.
     */
    private static void novoProcesso() {
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            Field sinc = SincronismoBC.class.getDeclaredField("instance");
            sinc.setAccessible(true);
            sinc.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits (about 10 s at most) for the app to start an activity, builds it from the recorded Intent
     * and retires the one that finished, in the order Android does.
     */
    public static Activity proxima() {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 500 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            dormir();
            esperar();
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("the app started no activity", intent);
        ActivityController<? extends Activity> anterior = atual;
        if (anterior.get().isFinishing()) anterior.pause();
        try {
            atual = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (anterior.get().isFinishing()) anterior.stop().destroy();
        esperar();
        return atual.get();
    }

    /** Turns the phone: the activity is destroyed and built again from the state it saved. */
    public static Activity girar() {
        atual.recreate();
        esperar();
        return atual.get();
    }

    /** A new user signed up on the stand-in through the app's own call (dao.UsuarioDAO.addUsuario, as CadastrarView does). */
    public static String cadastrar(Activity tela) {
        Usuario usuario = new Usuario();
        usuario.setNome("Usuário Teste");
        usuario.setCpf("11111111111");
        usuario.setEmail("usuario" + (++usuarios) + "." + System.nanoTime() + "@teste.com");
        usuario.setSenha(SENHA);
        usuario.setStatus("1");
        final Boolean[] cadastrado = {null};
        CustomVolleySingleton.getInstance().addToRequestQueue(new UsuarioDAO(tela).addUsuario(usuario, new UsuarioAdapter() {
            @Override
            public void isUsuarioAdded(Boolean add, String msg) {
                cadastrado[0] = add;
            }
        }));
        esperar();
        assertEquals(Boolean.TRUE, cadastrado[0]);
        return usuario.getEmail();
    }

    /** The app launched, a new user signed up and logged in on LoginView as a user does: the main screen. */
    public static CustomDrawerLayout entrar() {
        return entrar(null);
    }

    /** As {@link #entrar()}, the user holding the plan planoJson (see ServidorSubstituto.setPlano) from the start. */
    public static CustomDrawerLayout entrar(String planoJson) {
        LoginView login = abrirApp(LoginView.class, tela -> { });
        email = cadastrar(login);
        if (planoJson != null) ServidorSubstituto.setPlano(email, planoJson);
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etSenha)).setText(SENHA);
        login.findViewById(R.id.btLogin).performClick();
        esperar();
        return (CustomDrawerLayout) proxima();
    }

    /**
     * Gives the logged user another plan on the stand-in, then closes the app and opens it again:
     * SplashView logs the stored session in online and the main screen comes back with the plan.
     */
    public static CustomDrawerLayout trocarPlano(String planoJson) {
        ServidorSubstituto.setPlano(email, planoJson);
        return reabrirApp(null, CustomDrawerLayout.class);
    }

    /** Taps drawer entry {@code posicao} and returns the fragment then shown in R.id.fl. */
    public static Fragment abrirItem(CustomDrawerLayout tela, int posicao) {
        ListView lv = (ListView) tela.findViewById(R.id.lv);
        lv.performItemClick(lv.getAdapter().getView(posicao, null, lv), posicao, lv.getItemIdAtPosition(posicao));
        esperar();
        return tela.getSupportFragmentManager().findFragmentById(R.id.fl);
    }

    /** The action bar's menu as it stands once its pending rebuild has run: every item, shown or hidden. */
    public static Menu menu(Activity tela) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return menu(tela.getWindow().getDecorView());
    }

    /** Taps action-bar item {@code id}, or an item of a shown item's sub-menu (the bell's), as a user: it must be showing. */
    public static void tocarMenu(Activity tela, int id) {
        Menu menu = menu(tela);
        MenuItem item = menu.findItem(id);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).hasSubMenu() && menu.getItem(i).getSubMenu().findItem(id) != null) item = menu.getItem(i);
        }
        assertTrue(item.getTitle() + " is hidden", item.isVisible());
        menu.performIdentifierAction(id, 0);
        esperar();
    }

    private static Menu menu(View v) {
        if (v instanceof ActionMenuView) return ((ActionMenuView) v).getMenu();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Menu m = menu(((ViewGroup) v).getChildAt(i));
            if (m != null) return m;
        }
        return null;
    }

    /**
     * Runs what the main looper holds until no Volley request is in flight (about 10 s at most; real time, as the loopers' clock stands still): a reply
     * reaches its listener only through the main looper, which Robolectric keeps paused.
     */
    public static void esperar() {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pendentes() == 0) return;
            dormir();
        }
        throw new AssertionError("Volley requests still in flight after 10 s");
    }

    private static int pendentes() {
        final int[] n = {0};
        try {
            Field fila = CustomVolleySingleton.class.getDeclaredField("requestQueue");
            fila.setAccessible(true);
            RequestQueue requestQueue = (RequestQueue) fila.get(CustomVolleySingleton.getInstance());
            if (requestQueue != null) {
                requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {
                        n[0]++;
                        return false;
                    }
                });
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return n[0];
    }

    private static void dormir() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
