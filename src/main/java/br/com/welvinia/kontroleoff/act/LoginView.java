/*
 * Signs a user in, either online against the server or offline against the local copy of the last
 * successful login, and also offers sign-up and password recovery. The login button validates the
 * email and then the password, stores both in fields, and picks the online or local path from the
 * connectivity check. An online reply can itself fall back to the local path. Sign-up and password
 * recovery need a connection, and every successful login ends in iniciarApp, which writes the
 * session and replaces this screen with the drawer screen.
 */
package br.com.welvinia.kontroleoff.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.adap.UsuarioAdapter;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.business.UsuarioLocalBC;
import br.com.welvinia.kontroleoff.cv.ApplicationController;
import br.com.welvinia.kontroleoff.cv.CustomVolleySingleton;
import br.com.welvinia.kontroleoff.dao.UsuarioDAO;
import br.com.welvinia.kontroleoff.menu.CustomDrawerLayout;
import br.com.welvinia.kontroleoff.utils.AndroidReturnId;
import br.com.welvinia.kontroleoff.utils.CustomProgressDialog;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.InternetConnected;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;
import br.com.welvinia.kontroleoff.utils.SessionUsuario;

import com.android.volley.toolbox.JsonObjectRequest;

public class LoginView extends Activity implements View.OnClickListener
{
    private String email;
    private String senha;
    private Button btLogin;
    private Button btCadastrar;
    private Button btEsqueciSenha;
    private EditText etEmail;
    private EditText etSenha;
    private ProgressDialog progress;
    private Usuario usuarioLocal;
    private UsuarioLocalBC usuarioLocalBC;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_form_login);

        btLogin = (Button) findViewById(R.id.btLogin); btLogin.setOnClickListener(this);
        btCadastrar = (Button) findViewById(R.id.btCadastrar); btCadastrar.setOnClickListener(this);
        btEsqueciSenha = (Button) findViewById(R.id.btEsqueciSenha); btEsqueciSenha.setOnClickListener(this);
        etEmail =(EditText) findViewById(R.id.etEmail);
        etSenha = (EditText) findViewById(R.id.etSenha);
        usuarioLocalBC = new UsuarioLocalBC(getApplicationContext());
    }

    @Override
    public void onClick(View v)
        {
            if(v == btLogin)
            {
                if(validarCampos())
                {
                    if (InternetConnected.isOnline(this))
                        doLoginOnline();
                    else
                        doLoginLocal();
                }
            }
            else
            {
                // Every button other than login is refused offline with a toast.
                if (InternetConnected.isOnline(this))
                {
                    if(v == btCadastrar)
                    {
                        startActivity(new Intent(getApplicationContext(), CadastrarView.class));
                        // This screen is closed, so pressing back from sign-up does not return
                        // here.
                        finish();
                    }
                    else if(v == btEsqueciSenha)
                    {
                        if(validarEmail())
                        {
                            esqueciSenha();
                        }
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(), R.string.msg_sem_internet, Toast.LENGTH_SHORT).show();
                }
            }
        }

    private boolean validarCampos()
    {
       // The && short-circuits, so the password is read and checked only when the email is
       // non-empty, and only the first failing message appears.
       return validarEmail() && validarSenha();
    }

    private boolean validarEmail()
    {
        // Only emptiness is checked. Password recovery also calls this on its own, because it
        // needs no password.
        email = etEmail.getText().toString();

        if(email.isEmpty())
        {
            Toast.makeText(getApplicationContext(), R.string.msg_informe_email, Toast.LENGTH_SHORT).show();
            etEmail.requestFocus(); return false;
        }

        return true;
    }

    private boolean validarSenha()
    {
        senha = etSenha.getText().toString();

        if(senha.isEmpty())
        {
            Toast.makeText(getApplicationContext(), R.string.msg_informe_senha, Toast.LENGTH_SHORT).show();
            etSenha.requestFocus(); return false;
        }

        return true;
    }

    private void doLoginOnline()
    {
        CustomProgressDialog customProgressDialog = new CustomProgressDialog();
        progress = customProgressDialog.getCustomProgress(null, this);

        final Usuario usuario = new Usuario();
        usuario.setEmail(email);
        usuario.setSenha(senha);

        try
        {
                progress.setCancelable(false);
                progress.show();

                UsuarioDAO usuarioDAO = new UsuarioDAO(this);
                JsonObjectRequest jsonObjectRequest = usuarioDAO.doLogin(usuario, new UsuarioAdapter() {
                    @Override
                    public void isLogin(Boolean login,Boolean loginOffLine,String msg)
                    {
                        try {
                            // Success saves the entered credentials to the local store before
                            // starting the app, so doLoginLocal can match them later without a
                            // connection.
                            if (login)
                            {
                                usuarioLocalBC.atualizar(usuario, senha);
                                iniciarApp(login, usuario);
                            }
                            else if(loginOffLine)
                                doLoginLocal();
                            else
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

                        } catch (Exception ex) {
                            Log.e("doLoginOnline","Exception: ",ex);
                        }
                        // Runs after the try block, so the dialog is dismissed even when updating
                        // the local copy or starting the app throws.
                        progress.dismiss();
                    }
                });

                CustomVolleySingleton.getInstance().addToRequestQueue(jsonObjectRequest, 5000);
        }
        catch (Exception ex) { Log.e("doLoginOnline","Exception: ",ex); }
    }

    /*
    * Sem internet, o login é feito com o cadastro local do último login.
    * A última sincronização deve ter menos de 16 dias, senão deve conectar a internet para sincronizar os dados.*/
    private void doLoginLocal()
    {
        Log.i("doLoginSessionLocal","LOGIN SESSION Local");

        final Usuario usuario = new Usuario();
        usuario.setEmail(email);
        usuario.setSenha(senha);

        Log.i("EMAIL SESSION->",usuario.getEmail());

        // Both a matching stored user and a sync date younger than 16 days are required; a null
        // sync date counts as too old, so 15 days passes and 16 is refused.
        if(usuarioLocalBC.isExist(usuario))
        {
            DateControl dc = new DateControl();
            if(KontroleConfigs.PESSOA.getDataSinc() != null && dc.getDiasVencido(KontroleConfigs.PESSOA.getDataSinc()) < 16)
                iniciarApp(true, usuario);
            else
                Toast.makeText(getApplicationContext(),R.string.msg_conectar_internet_sincronizacao,Toast.LENGTH_SHORT).show();
        }
        else
            Toast.makeText(getApplicationContext(), R.string.msg_usuario_senha_invalidos, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends whatever address is currently in the email field and shows the progress dialog until
     * the callback dismisses it.
     */
    private void esqueciSenha()
    {
        CustomProgressDialog customProgressDialog = new CustomProgressDialog();
        progress = customProgressDialog.getCustomProgress(null, this);
        progress.show();

        UsuarioDAO usuarioDAO = new UsuarioDAO(this);
        ApplicationController jsonObjectRequest =  usuarioDAO.esqueciSenha(etEmail.getText().toString(), new UsuarioAdapter() {
            @Override
            public void setRecuperarSenha(Boolean result,String msg) {

                progress.dismiss();
                // The generic error toast appears only when the message is empty and the result is
                // false; any non-empty message is shown as is, whatever the result.
                if(msg.isEmpty() && !result)
                    Toast.makeText(getApplicationContext(), R.string.msg_usuario_erro_recuperar_senha, Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

            }
        });
        CustomVolleySingleton.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    protected void onResume()
    {
        // The lifecycle calls to super are wrapped so that an exception is logged instead of
        // ending the app.
        try {
            super.onResume();
        }
        catch (Exception ex)
        {
            Log.e("onResume","Exception: ",ex);
        }
    }

    @Override
    protected void onDestroy() {

        try
        {
            super.onDestroy();
            CustomVolleySingleton.getInstance().cancelPendingRequests("VolleyPatterns");
        }
        catch (Exception ex)
        {
            Log.e("onDestroy","Exception: ",ex);
        }
    }

    @Override
    protected void onStop()
    {
        try {
            super.onStop();

        }
        catch (Exception ex)
        {
            Log.e("onStop","Exception: ",ex);
        }
    }

    /**
     * The session gets the login flag and the email, password and phone of the given user plus the
     * device id; the callers here build that user from email and password only.
     */
    private void iniciarApp(boolean login, Usuario usuario)
    {
       SessionUsuario.createPreferenceSession(getApplicationContext(), login, usuario.getEmail(), usuario.getSenha(), usuario.getTelefone(), AndroidReturnId.getAndroidId());
       startActivity(new Intent(getApplicationContext(), CustomDrawerLayout.class));
       finish();
    }
}
