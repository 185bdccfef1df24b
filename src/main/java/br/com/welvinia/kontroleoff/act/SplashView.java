/*
 * Starts the app by choosing between the main screen and the login screen. onCreate loads any
 * stored push id, records the action and extras of the launching intent, and hands off to init and
 * login. When the session holds a logged user, the stored credentials are checked against the web
 * service if online, or against the local database if offline. Any failure sends the user to
 * LoginView after a 3 second delay. A success saves the session and opens CustomDrawerLayout,
 * passing on the recorded action and extras.
 */
package br.com.welvinia.kontroleoff.act;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.adap.UsuarioAdapter;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.business.ControleMsgPushBC;
import br.com.welvinia.kontroleoff.business.UsuarioLocalBC;
import br.com.welvinia.kontroleoff.cv.CustomVolleySingleton;
import br.com.welvinia.kontroleoff.dao.UsuarioDAO;
import br.com.welvinia.kontroleoff.enums.EnumAcaoNotificacao;
import br.com.welvinia.kontroleoff.menu.CustomDrawerLayout;
import br.com.welvinia.kontroleoff.push.SendProjectId;
import br.com.welvinia.kontroleoff.utils.AndroidReturnId;
import br.com.welvinia.kontroleoff.utils.CreateAppFolder;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.InternetConnected;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;
import br.com.welvinia.kontroleoff.utils.SessionUsuario;

import com.android.volley.toolbox.JsonObjectRequest;

public class SplashView extends Activity {

    private final String TAG = getClass().getSimpleName();
    /**
     * Action parsed from the launching intent, or null when the intent had none; iniciarApp sets
     * it on the intent for the next screen.
     */
    private EnumAcaoNotificacao acao;
    /**
     * Extras of the launching intent, or null; when present iniciarApp forwards them and turns the
     * push display flag on.
     */
    private Bundle bd;
    private UsuarioLocalBC usuarioLocalBC;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.splash_view);

        // Copies the stored push id into AndroidReturnId.ANDROID_PUSH_ID before push registration
        // runs.
        pushSession();

        /** PUSH REGISTRATION */
        checkGCM();

        CreateAppFolder.createAppFolder();
        // Must be created before init, because loginLocal and the online login callback both use
        // it.
        usuarioLocalBC = new UsuarioLocalBC(SplashView.this);

        /** IDENTIFICA SE FOI ACESSADO POR NOTIFICACAO */
        acao = null;
        bd = null;

        if (getIntent() != null) {
            if (getIntent().getAction() != null) {
                acao = EnumAcaoNotificacao.getAcao(getIntent().getAction());
            }
            if (getIntent().getExtras() != null) {
                bd = getIntent().getExtras();
            }
        }

        // Both fields above must be set before this call, since a successful login reads them in
        // iniciarApp.
        init();

    }

    private void checkGCM() {
        SendProjectId androidRegisterId = new SendProjectId(getApplicationContext());
    }

    private void init() {
        // Being offline only shows a warning here; login still runs, and doLoginSessionLocal then
        // takes the local path.
        if (!InternetConnected.isOnline(SplashView.this)) {
            Toast.makeText(getApplicationContext(), R.string.msg_sem_internet, Toast.LENGTH_SHORT).show();
        }

        login();

    }

    private void login() {
        // Without a logged session there are no stored credentials to check, so the user goes to
        // the login screen after the delay.
        if (SessionUsuario.isLogged(getApplicationContext())) {
            doLoginSessionLocal();
        } else {
            splashCron();
        }
    }

    private void splashCron() {
        /** SPLASH DELAY */
        Thread timer = new Thread() {
            public void run() {
                try {
                    sleep(3000); // 3 segundos
                    startActivity(new Intent(getApplicationContext(), LoginView.class));
                    finish();
                    interrupted();
                } catch (InterruptedException e) {
                    Log.e("splashCron", "Exception: ", e);
                }
            }
        };
        // iniciando a thread
        timer.start();
    }

    private void doLoginSessionLocal() {
        android.util.Log.i("doLoginSessionLocal", "LOGIN SESSION Local");

        Usuario usuario = new Usuario();
        usuario.setEmail(SessionUsuario.getEmailInSession(getApplicationContext()));
        usuario.setSenha(SessionUsuario.getSenhaInSession(getApplicationContext()));

        // Online, the stored credentials are checked by the web service, and local login is only a
        // fallback; offline, they are checked against the local database.
        if (InternetConnected.isOnline(SplashView.this)) {
            doLoginSessionOnline(usuario, true);
        } else {
            loginLocal(usuario);
        }
    }

    /**
     * EXECUTA O LOGIN EM BANCO LOCAL
     *
     * @param usuario
     */
    private void loginLocal(Usuario usuario) {
        boolean result = usuarioLocalBC.isExist(usuario);

        if (result) {

            DateControl dateControl = new DateControl();

            // The local login is accepted only with a sync date and a getDiasVencido value under
            // 16. For example, 15 opens the app, while 16 or a null date shows the sync message
            // and returns to login.
            if (KontroleConfigs.PESSOA.getDataSinc() != null && dateControl.getDiasVencido(KontroleConfigs.PESSOA.getDataSinc()).intValue() < 16) {
                iniciarApp(result, usuario);
            } else {
                Toast.makeText(getApplicationContext(), R.string.msg_conectar_internet_sincronizacao, Toast.LENGTH_SHORT).show();
                splashCron();
            }

        } else {
            splashCron();
        }
    }

    /**
     * EXECUTA O LOGIN EM WEBSERVICE
     *
     * @param usuario
     */
    private void doLoginSessionOnline(final Usuario usuario, final boolean iniciar) {
        android.util.Log.i("doLoginSessionOnline", "LOGIN WS");

        // The callback runs when the request completes. On success it updates the local user with
        // the password and starts the app when iniciar is true, which it always is from
        // doLoginSessionLocal.
        JsonObjectRequest jsonObjRequest = new UsuarioDAO(SplashView.this).doLogin(usuario, new UsuarioAdapter() {
            @Override
            public void isLogin(Boolean value, Boolean loginOffLine, String msg) {
                if (value) {
                    try {
                        usuarioLocalBC.atualizar(usuario, usuario.getSenha());

                        if (iniciar) iniciarApp(value, usuario);

                    } catch (Exception e) {
                        android.util.Log.e("armazenarUsuario", "Exception: ", e);
                    }
                } else {

                    // A rejected login flagged as offline-capable retries locally with credentials
                    // read again from the session. Any other rejection shows the server message
                    // and returns to the login screen.
                    if(loginOffLine && SessionUsuario.isLogged(getApplicationContext())) {
                        Usuario usuario = new Usuario();
                        usuario.setEmail(SessionUsuario.getEmailInSession(getApplicationContext()));
                        usuario.setSenha(SessionUsuario.getSenhaInSession(getApplicationContext()));
                        loginLocal(usuario);
                    } else {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        splashCron();
                    }
                }
            }
        });

        CustomVolleySingleton.getInstance().addToRequestQueue(jsonObjRequest, 5000);
    }

    private void iniciarApp(boolean result, Usuario usuario) {
        // The session is saved before the main screen opens, so later launches find the user
        // logged.
        SessionUsuario.createPreferenceSession(getApplicationContext(), result, usuario.getEmail(), usuario.getSenha(), usuario.getSenha(), AndroidReturnId.getAndroidId());

        Intent intent = new Intent(getApplicationContext(), CustomDrawerLayout.class);
        // The flag is reset on every start and set true only when the launching intent carried
        // extras.
        ControleMsgPushBC.getInstancia().setExibir(false);
        if (acao != null) {
            intent.setAction(acao.getId());
        }
        if (bd != null) {
            intent.putExtras(bd);
            ControleMsgPushBC.getInstancia().setExibir(true);
        }

        startActivity(intent);
        finish();
    }

    /**
     * RECUPERA O ID DE PUSH ARMAZENADO NA SESSAO
     */
    private String pushSession() {
        String idPush = null;

        try {
            // Reads key "push" from the private "Kontrole" preferences. Only a value containing
            // ':' is copied into ANDROID_PUSH_ID, and whatever was read is returned.
            final SharedPreferences prefs = getApplicationContext().getSharedPreferences("Kontrole", Activity.MODE_PRIVATE);
            SharedPreferences.Editor session = prefs.edit();

            idPush = prefs.getString("push", null);

            if (idPush != null && idPush.contains(":")) {
                AndroidReturnId.ANDROID_PUSH_ID = idPush;
                Log.i("PUSH SESSION->", AndroidReturnId.ANDROID_PUSH_ID);
            } else {
                Log.i("PUSH SESSION->", "NAO ENCONTRADO NA SESSAO");
            }

        } catch (Exception e) {
            Log.e("pushSession->", "Exception" + e);
        }

        return idPush;
    }
}
