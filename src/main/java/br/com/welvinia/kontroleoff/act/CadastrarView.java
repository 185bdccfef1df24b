/*
 * Collects sign-up data, registers the new user with the server, and then logs that user in. A
 * click on the register button runs checkFields, which copies the inputs into fields that
 * getUsuario and doLoginOnline read later. addMidia then either uploads the picked profile picture
 * and builds the user inside the upload callback, or builds the user at once. addUsuario posts the
 * user, and the OK button of the success dialog starts an online login, which on success saves the
 * local copy, opens a session and moves to the drawer screen. One progress dialog field is reused
 * across these steps, and every request goes through the shared Volley queue.
 */
package br.com.welvinia.kontroleoff.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.adap.MidiaAdapter;
import br.com.welvinia.kontroleoff.adap.UsuarioAdapter;
import br.com.welvinia.kontroleoff.bean.Midia;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.business.UsuarioLocalBC;
import br.com.welvinia.kontroleoff.cv.CustomVolleySingleton;
import br.com.welvinia.kontroleoff.cv.MultipartRequest;
import br.com.welvinia.kontroleoff.dao.MidiaDAO;
import br.com.welvinia.kontroleoff.dao.UsuarioDAO;
import br.com.welvinia.kontroleoff.menu.CustomDrawerLayout;
import br.com.welvinia.kontroleoff.utils.AndroidReturnId;
import br.com.welvinia.kontroleoff.utils.CustomProgressDialog;
import br.com.welvinia.kontroleoff.utils.EditTextTelefoneMask;
import br.com.welvinia.kontroleoff.utils.ImageUtil;
import br.com.welvinia.kontroleoff.utils.InternetConnected;
import br.com.welvinia.kontroleoff.utils.Mask;
import br.com.welvinia.kontroleoff.utils.SessionUsuario;
import br.com.welvinia.kontroleoff.utils.ValidacaoUtil;

import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;

public class CadastrarView extends Activity implements View.OnClickListener
{
    private String nome;
    private String cpf;
    private String email;
    private String senha;
    private String codigoIndicacao;
    /**
     * File path of the image picked in the gallery. It stays null until a pick yields a readable
     * path, and addMidia uses that null to decide whether to upload a picture first.
     */
    private String fotoPerfil;
    private File fileImage;

    private EditText etNome;
    private EditText etCpf;
    private EditText etEmail;
    private EditText etSenha;
    private EditText etTelefone;
    private EditText etCodigoIndicacao;

    private Button btCadastrar;
    private Button btFotoPerfil;
    private ImageView ivPerfil;
    private TextView tvEmailConfirmacao;
    /**
     * Request code sent with the gallery intent, which onActivityResult checks so that only this
     * pick is handled.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    private Midia midia;

    /**
     * Replaced by a new custom dialog in addMidia and in doLoginOnline, and dismissed from the
     * request callbacks rather than from the method that showed it.
     */
    private ProgressDialog progress;
    private UsuarioLocalBC usuarioLocalBC;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cadastrar_usuario_view);

        etNome = (EditText) findViewById(R.id.etNome);
        etEmail = (EditText) findViewById(R.id.etEmail);
        tvEmailConfirmacao = (TextView) findViewById(R.id.tvEmailConfirmacao);
        etTelefone = (EditText) findViewById(R.id.etTelefone);
        etCpf = (EditText) findViewById(R.id.etCPF);
        // The mask inserts dots and a dash while the user types, and checkFields strips them again
        // before validating.
        etCpf.addTextChangedListener(Mask.insert("###.###.###-##", etCpf));
        etTelefone.addTextChangedListener(EditTextTelefoneMask.insert(etTelefone));
        etCodigoIndicacao  = (EditText) findViewById((R.id.etCodigoIndicacao));
        etSenha = (EditText) findViewById(R.id.etSenha);
        btCadastrar = (Button) findViewById(R.id.btCadastrar);
        btFotoPerfil = (Button) findViewById(R.id.btFotoPerfil);
        ivPerfil = (ImageView) findViewById(R.id.ivPerfil);

        btCadastrar.setOnClickListener(this);
        btFotoPerfil.setOnClickListener(this);
        etEmail.setFocusable(true);
        // The confirmation hint is shown only while the email field has focus and is removed from
        // the layout when focus leaves.
        etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus)
                    tvEmailConfirmacao.setVisibility(TextView.VISIBLE);
                else
                    tvEmailConfirmacao.setVisibility(TextView.GONE);
            }
        });
        fileImage = ImageUtil.getImagemDefault(getResources(), getApplicationContext());
        Log.i("String->",fileImage.getAbsolutePath());

        progress = new ProgressDialog(this);
        usuarioLocalBC = new UsuarioLocalBC(getApplicationContext());
    }

    /**
     * Reads every input into the fields before any check, then runs the checks in order; the first
     * failure shows its toast, focuses that field and returns false. CPF is optional and is
     * validated only when non-empty after stripping, e.g. "123.456.789-09" becomes "12345678909".
     * The password needs at least 6 characters, so "abc12" fails.
     */
    private boolean checkFields()
    {
        nome = etNome.getText().toString();
        email = etEmail.getText().toString();
        senha = etSenha.getText().toString();
        // Falls back to an empty string, so the referral code sent with the user is never null.
        codigoIndicacao = etCodigoIndicacao.getText() != null ? etCodigoIndicacao.getText().toString() : "";
        cpf = etCpf.getText().toString().replaceAll("\\.","").replace("-", "");

        if(nome.isEmpty())
        {
            Toast.makeText(getApplicationContext(), R.string.msg_informe_nome, Toast.LENGTH_SHORT).show();
            etNome.requestFocus(); return false;
        }
        else if(!cpf.isEmpty() && !ValidacaoUtil.validaCPF(cpf))
        {
            Toast.makeText(getApplicationContext(), R.string.msg_cpf_invalido, Toast.LENGTH_SHORT).show();
            etCpf.requestFocus(); return false;
        }
        else if(email.isEmpty())
        {
            Toast.makeText(getApplicationContext(), R.string.msg_informe_email, Toast.LENGTH_SHORT).show();
            etEmail.requestFocus(); return false;
        }
        else if(senha.isEmpty() || senha.length() < 6)
        {
            Toast.makeText(getApplicationContext(), R.string.msg_informe_senha, Toast.LENGTH_SHORT).show();
            etSenha.requestFocus(); return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled picks, other request codes and a missing result intent all leave the current
        // picture unchanged.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data)
        {
            Uri selectedImage = data.getData();
            // Without a row holding a readable file path the pick is ignored.
            String caminho = ImageUtil.getCaminhoImagemEscolhida(this, selectedImage);
            if (caminho == null) {
                return;
            }
            fotoPerfil = caminho;
            // The image view becomes visible only after a successful pick, so without a picture it
            // keeps its layout state.
            ivPerfil.setVisibility(View.VISIBLE);
            ivPerfil.setImageBitmap(BitmapFactory.decodeFile(fotoPerfil));
        }
    }

    @Override
    public void onClick(View v)
    {
        if(v ==  btFotoPerfil)
        {
            startActivityForResult(new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI), RESULT_LOAD_IMAGE);
        }
        else if(v == btCadastrar)
        {
            if(checkFields())
            {
                // Validation runs before the connectivity check; when offline only a toast appears
                // and no request is sent.
                if (InternetConnected.isOnline(this)) {
                    addMidia();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.msg_sem_internet, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Shows a non-cancelable progress dialog that stays up until addUsuario's callback dismisses
     * it, whichever branch runs.
     */
    private void addMidia()
    {
        CustomProgressDialog customProgressDialog = new CustomProgressDialog();
        progress = customProgressDialog.getCustomProgress(null, this);
        progress.setCancelable(false);
        progress.show();

        if(fotoPerfil != null)
        {
            MidiaDAO midiaDAO = new MidiaDAO(this);

            // The user is built inside the callback so that it carries the Midia the server
            // returned for the uploaded picture.
            MultipartRequest multipartRequest = midiaDAO.addMidia(fotoPerfil, new MidiaAdapter() {
                @Override
                public void getMidia(Midia midia) {
                    final Usuario usuario = getUsuario();
                    usuario.setMidia(midia);
                    addUsuario(usuario);
                }
            });

            CustomVolleySingleton.getInstance().addToRequestQueue(multipartRequest);
        }
        else
            addUsuario(getUsuario());
    }

    /**
     * Builds the user from the fields set by checkFields, so it must run after a successful
     * checkFields.
     */
    private Usuario getUsuario()
    {
        Usuario usuario = new Usuario();
        usuario.setNome(nome);
        // An empty CPF field is sent as a fixed eleven-digit constant; otherwise the text is sent
        // as displayed, with the mask's dots and dash, not the stripped cpf field.
        usuario.setCpf(etCpf.getText().toString().isEmpty() ? "11111111111" : etCpf.getText().toString());
        usuario.setEmail(email);
        usuario.setSenha(senha);
        usuario.setTelefone(etTelefone.getText().toString());
        usuario.setStatus("1");
        usuario.setCodigoIndicacao(codigoIndicacao);
        return usuario;
    }

    private void addUsuario(final Usuario usuario)
    {
        UsuarioDAO usuarioDAO = new UsuarioDAO(this);
        // The callback dismisses the progress dialog and maps true to code 1 (thank-you dialog)
        // and false to code 2 (user-already-exists toast).
        JsonObjectRequest jsonObjectRequest = usuarioDAO.addUsuario(usuario, new UsuarioAdapter() {
            @Override
            public void isUsuarioAdded(Boolean add,String msg) {
                progress.dismiss();

                if(add)
                    dialogSucesso(1);
                else
                    dialogSucesso(2);
            }
        });

        CustomVolleySingleton.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Code 1 shows a non-cancelable thank-you dialog whose OK starts the login, code 2 shows the
     * already-exists toast, and any other value shows the generic error toast.
     */
    private void dialogSucesso(int sucesso) {
        if(sucesso == 1)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(CadastrarView.this);
            builder.setCancelable(false);
            builder.setTitle(R.string.msg_title);
            builder.setMessage(R.string.msg_obrigado_cadastrar);
            builder.setPositiveButton(R.string.msg_button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    doLoginOnline();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
        else if(sucesso == 2)
        {
            Toast.makeText(getApplicationContext(), R.string.msg_usuario_ja_existe, Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(getApplicationContext(), R.string.msg_usuario_erro_adicionar, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Logs in with the email and password kept from checkFields. A failed login only dismisses the
     * progress dialog and leaves the user on this screen.
     */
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
                public void isLogin(Boolean login,Boolean loginOffLine,String msg) {
                    try {
                        if (login)
                        {
                            // The local record is updated before the session is opened, so a later
                            // offline login can match these credentials.
                            usuarioLocalBC.atualizar(usuario, senha);
                            iniciarApp(login, usuario);
                        }
                    } catch (Exception ex) {
                        Log.e("doLoginOnline","Exception: ",ex);
                    }
                    progress.dismiss();
                }
            });

            CustomVolleySingleton.getInstance().addToRequestQueue(jsonObjectRequest);
        }
        catch (Exception ex) { Log.e("doLoginOnline","Exception: ",ex); }
    }

    private void iniciarApp(boolean add, Usuario usuario)
    {
        // The session stores the login flag, email, password, phone and device id, and finish
        // removes this screen so going back does not return to the form.
        SessionUsuario.createPreferenceSession(getApplicationContext(), add, usuario.getEmail(), usuario.getSenha(), usuario.getTelefone(), AndroidReturnId.getAndroidId());
        startActivity(new Intent(getApplicationContext(), CustomDrawerLayout.class));
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        CustomVolleySingleton.getInstance().cancelPendingRequests("VolleyPatterns");
    }
}
