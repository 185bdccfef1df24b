/*
 * Shows the signed-in user's profile screen: client code, name, plan, days left on the plan,
 * email, last sync time and profile photo, all read from KontroleConfigs once the activity is
 * created. Tiles for sales, exchanges, expenses, clients, schedules, products, receivables,
 * companies and quotes replace the R.id.fl container with another fragment, and some are gated by
 * the user's plan flags. The two photo buttons first make sure storage permissions are held, then
 * launch the camera or the gallery. onActivityResult decodes the chosen image, shows a scaled
 * preview and uploads it; the upload callback stores the new media locally and pushes the updated
 * user to the server.
 */
package br.com.welvinia.kontroleoff.frags;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.adap.MidiaAdapter;
import br.com.welvinia.kontroleoff.adap.UsuarioAdapter;
import br.com.welvinia.kontroleoff.bean.Midia;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.business.SincronismoBC;
import br.com.welvinia.kontroleoff.business.UsuarioLocalBC;
import br.com.welvinia.kontroleoff.cv.CustomVolleySingleton;
import br.com.welvinia.kontroleoff.cv.MultipartRequest;
import br.com.welvinia.kontroleoff.dao.MidiaDAO;
import br.com.welvinia.kontroleoff.dao.UsuarioDAO;
import br.com.welvinia.kontroleoff.persistmethods.MidiaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.UsuarioPersistMethods;
import br.com.welvinia.kontroleoff.utils.ChangeActionBar;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.DialogAvisoBloqueioPlano;
import br.com.welvinia.kontroleoff.utils.ImageUtil;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;
import br.com.welvinia.kontroleoff.utils.KontroleSaveImage;
import br.com.welvinia.kontroleoff.utils.ResizeFileImage;

import com.android.volley.toolbox.JsonObjectRequest;
import com.loopj.android.image.SmartImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Acts as the click listener for every tile, label and photo button, and as an item listener that
 * maps list positions to the same screens through open().
 */
public class MeusDadosFrag extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    //region Attributes
    private final String TAG = this.getClass().getSimpleName() + "->";
    /**
     * These three are only assigned inside the upload callbacks in onActivityResult, not during
     * setup.
     */
    private MidiaPersistMethods midiaPersistMethods;
    private UsuarioLocalBC usuarioLocalBC;
    private UsuarioPersistMethods usuarioPersistMethods;
    /**
     * Request codes for startActivityForResult. onActivityResult recognises a gallery pick by
     * RESULT_LOAD_IMAGE, but recognises a camera result by the saved photo path rather than by
     * this code.
     */
    private static int RESULT_LOAD_IMAGE = 1, RESULT_IMAGE_CAPTURE = 2;
    private static int Take_Photo = 2;
    private SmartImageView sivPerfil;
    private TextView etNome, etDados, etCodigoCliente, etEmail, etTempoRestante, etUltimoSincronismo, etUltimoEvento;
    private ProgressDialog progress;
    /**
     * Path of the last image picked or captured, the one handed to MidiaDAO.addMidia.
     */
    private String image;
    /**
     * Static so the path of the file the camera is writing is still known when the result comes
     * back, even if this fragment instance has been re-created in the same process.
     */
    static String str_Camera_Photo_ImagePath = "", str_Camera_Photo_ImageName = "";
    public static String str_SaveFolderName;
    private static File wallpaperDirectory, cameraFile;
    /**
     * Random name of the last camera file, taken from nextSessionId.
     */
    private static String str_randomnumber = "";
    private ImageButton ibCamera, ibPicture;
    /**
     * Labels from R.array.meusDados, loaded in onCreateView.
     */
    private String[] listaMeusDados;
    /**
     * Each TextView label here is paired with the ImageView of the same suffix, and onClick treats
     * a tap on either one the same way.
     */
    private TextView tvMDMinhasVendas, tvMDMinhasTrocas, tvMDMinhasDespesas, tvMDMeusClientes, tvMDAgendamentoPendente,
            tvMDMeusProdutos, tvMDRecebimentosPendentes, tvMDMinhasEmpresas, tvMDMeusOrcamentos, tvMDAgenda;
    private ImageView ivMDMinhasVendas, ivMDMinhasTrocas, ivMDMinhasDespesas, ivMDMeusClientes, ivMDAgendamentoPendente,
            ivMDMeusProdutos, ivMDRecebimentosPendentes, ivMDMinhasEmpresas, ivMDMeusOrcamentos, ivMDAgenda;

    //endregion

    public MeusDadosFrag() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Inflates the layout and wires every tile. The user data is filled in later by init, once the
     * view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ChangeActionBar.changeActionBar(getActivity(), "Meus Dados", true, "#e28606");
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.meus_dados_frag, container, false);
        // Needed so that onCreateOptionsMenu runs and can hide the pending-items action.
        setHasOptionsMenu(true);
        listaMeusDados = getResources().getStringArray(R.array.meusDados);

        //region instanciate
        etNome = (TextView) rootView.findViewById(R.id.etNome);
        etDados = (TextView) rootView.findViewById(R.id.etDados);
        sivPerfil = (SmartImageView) rootView.findViewById(R.id.sivPerfil);
        ibPicture = (ImageButton) rootView.findViewById(R.id.ibPicture);
        // Every tile registers this fragment as its listener, and onClick tells the tiles apart by
        // object identity.
        ibPicture.setOnClickListener(this);
        ibCamera = (ImageButton) rootView.findViewById(R.id.ibCamera);
        ibCamera.setOnClickListener(this);
        etEmail = (TextView) rootView.findViewById(R.id.etEmail);
        etCodigoCliente = (TextView) rootView.findViewById(R.id.etCodigoCliente);
        etTempoRestante = (TextView) rootView.findViewById(R.id.etTempoRestante);
        etUltimoEvento = (TextView) rootView.findViewById(R.id.etUltimoEvento);
        etUltimoSincronismo = (TextView) rootView.findViewById(R.id.etUltimoSincronismo);
        ivMDMinhasVendas = (ImageView) rootView.findViewById(R.id.ivMDMinhasVendas);
        ivMDMinhasVendas.setOnClickListener(this);
        ivMDMinhasTrocas = (ImageView) rootView.findViewById(R.id.ivMDMinhasTrocas);
        ivMDMinhasTrocas.setOnClickListener(this);
        ivMDMinhasDespesas = (ImageView) rootView.findViewById(R.id.ivMDMinhasDespesas);
        ivMDMinhasDespesas.setOnClickListener(this);
        ivMDMeusClientes = (ImageView) rootView.findViewById(R.id.ivMDMeusClientes);
        ivMDMeusClientes.setOnClickListener(this);
        ivMDAgendamentoPendente = (ImageView) rootView.findViewById(R.id.ivMDAgendamentoPendente);
        ivMDAgendamentoPendente.setOnClickListener(this);
        ivMDMeusProdutos = (ImageView) rootView.findViewById(R.id.ivMDMeusProdutos);
        ivMDMeusProdutos.setOnClickListener(this);
        ivMDRecebimentosPendentes = (ImageView) rootView.findViewById(R.id.ivMDRecebimentosPendentes);
        ivMDRecebimentosPendentes.setOnClickListener(this);
        ivMDMinhasEmpresas = (ImageView) rootView.findViewById(R.id.ivMDMinhasEmpresas);
        ivMDMinhasEmpresas.setOnClickListener(this);
        ivMDMeusOrcamentos = (ImageView) rootView.findViewById(R.id.ivMDMeusOrcamentos);
        ivMDMeusOrcamentos.setOnClickListener(this);
        ivMDAgenda = (ImageView) rootView.findViewById(R.id.ivMDAgenda);
        ivMDAgenda.setOnClickListener(this);

        tvMDMinhasVendas = (TextView) rootView.findViewById(R.id.tvMDMinhasVendas);
        tvMDMinhasVendas.setOnClickListener(this);
        tvMDMinhasTrocas = (TextView) rootView.findViewById(R.id.tvMDMinhasTrocas);
        tvMDMinhasTrocas.setOnClickListener(this);
        tvMDMinhasDespesas = (TextView) rootView.findViewById(R.id.tvMDMinhasDespesas);
        tvMDMinhasDespesas.setOnClickListener(this);
        tvMDMeusClientes = (TextView) rootView.findViewById(R.id.tvMDMeusClientes);
        tvMDMeusClientes.setOnClickListener(this);
        tvMDAgendamentoPendente = (TextView) rootView.findViewById(R.id.tvMDAgendamentoPendente);
        tvMDAgendamentoPendente.setOnClickListener(this);
        tvMDMeusProdutos = (TextView) rootView.findViewById(R.id.tvMDMeusProdutos);
        tvMDMeusProdutos.setOnClickListener(this);
        tvMDRecebimentosPendentes = (TextView) rootView.findViewById(R.id.tvMDRecebimentosPendentes);
        tvMDRecebimentosPendentes.setOnClickListener(this);
        tvMDMinhasEmpresas = (TextView) rootView.findViewById(R.id.tvMDMinhasEmpresas);
        tvMDMinhasEmpresas.setOnClickListener(this);
        tvMDMeusOrcamentos = (TextView) rootView.findViewById(R.id.tvMDMeusOrcamentos);
        tvMDMeusOrcamentos.setOnClickListener(this);
        tvMDAgenda = (TextView) rootView.findViewById(R.id.tvMDAgenda);
        tvMDAgenda.setOnClickListener(this);

        //endregion


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init reads getView(), so it runs here, after onCreateView has returned the root view.
        init();
    }

    /**
     * Fills the header from the stored user. It expects KontroleConfigs to hold a user with a
     * plan, a plan expiry and a joined date, because all three are read directly.
     */
    private void init() {
        final Usuario usuario = KontroleConfigs.getUsuario(getView().getContext());
        // Called only for its effect; its return value is not used here.
        SincronismoBC.getInstance().getSincronismo(getView().getContext());
        // Day-level pattern for the joined date, and a second-level pattern for the last sync
        // time.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        //region Código e Data do Usuário
        //--> codigo Cliente e -Desde:
        etCodigoCliente.setText(
                "Cod. Cliente:" + usuario.getId() +
                        "-Desde:" + sdf.format(usuario.getUsuarioDesde()));
        //endregion
        //--> Nome
        etNome.setText("Nome: " + usuario.getNome());
        //--> Plano
        etDados.setText("Plano: " + usuario.getPlano().getNome());
        //--> Tempo Restante
        etTempoRestante.setText("Tempo Restante: " + calcularVencimentoPlano(usuario.getPlano().getPlanoVencimento()));
        //region Email
        etEmail.setText("Email: " + usuario.getEmail());
        //endregion

        etUltimoEvento.setText("Último Evento: ");
        if (usuario != null) {
            // The last-sync string is parsed by DateControl before formatting. When no sync is
            // recorded, the line is left blank.
            if (usuario.getUltimoSincronismo() != null) {
                etUltimoSincronismo.setText("Último Sincronismo: " + sdf2
                        .format(new DateControl().getUSADateFormatTIMEString(usuario.getUltimoSincronismo())));
            } else {
                etUltimoSincronismo.setText("");
            }
        }
        //region Foto
        if (usuario.getMidia() != null) {
            sivPerfil.setImageUrl(usuario.getMidia().getUrl());
        } else {
            Bitmap bMap = BitmapFactory.decodeResource(getResources(), R.drawable.imagem_cadastro);
            sivPerfil.setImageBitmap(bMap);
        }


        //endregion
    }

    /**
     * Counts whole days from now until the plan expiry, which is parsed through DateControl.
     * Days.daysBetween drops partial days, so an expiry 3 days and 20 hours away gives "3dias",
     * and an expiry two and a half days past gives "-2dias".
     */
    private String calcularVencimentoPlano(String planoVencimento) {
        DateTime hoje = DateTime.now();
        DateTime vencimento = new DateTime(new DateControl().getUSADateFormatTIMEString(planoVencimento));
        Days dias = Days.daysBetween(hoje, vencimento);
        return dias.getDays() + "dias";
    }

    /**
     * Takes 130 random bits from SecureRandom and prints them in base 32, giving at most 26
     * characters from 0-9 and a-v. It is used as the camera file name, so each capture writes a
     * new file.
     */
    public String nextSessionId() {
        SecureRandom random = new SecureRandom();
        return new BigInteger(130, random).toString(32);
    }

    @Override
    public void onClick(View v) {
        // The transaction is begun on every click. Branches that return early leave it
        // uncommitted, which has no effect.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        // The user is read again on each click, so the plan flags checked below come from the
        // currently stored user.
        final Usuario usuario = KontroleConfigs.getUsuario(getView().getContext());

        // The camera only proceeds when both storage permissions are held. Otherwise a request
        // goes out, and after a grant onRequestPermissionsResult calls back here with ibCamera.
        if (v == ibCamera) {
            if (isWriteStoragePermissionGranted(1)) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Photos go to a camerasample folder at the root of external storage; the folder
                // is created on first use.
                str_SaveFolderName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/camerasample";
                str_randomnumber = String.valueOf(nextSessionId());
                wallpaperDirectory = new File(str_SaveFolderName);
                if (!wallpaperDirectory.exists()) {
                    wallpaperDirectory.mkdirs();
                }
                // Name and full path are kept in static fields for onActivityResult, for example
                // <root>/camerasample/<id>.jpg.
                str_Camera_Photo_ImageName = str_randomnumber + ".jpg";
                str_Camera_Photo_ImagePath = str_SaveFolderName + "/" + str_randomnumber + ".jpg";

                System.err.println(" str_Camera_Photo_ImagePath  " + str_Camera_Photo_ImagePath);

                cameraFile = new File(str_Camera_Photo_ImagePath);
                if (cameraFile != null) {
                    // EXTRA_OUTPUT makes the camera app write the full picture to this file
                    // instead of returning a thumbnail in the result Intent.
                    Uri imagemCameraUri = Uri.fromFile(cameraFile);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imagemCameraUri);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                            m.invoke(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    startActivityForResult(cameraIntent, RESULT_IMAGE_CAPTURE);
                }

            }
        } else if (v == ibPicture) {
            // Gallery: uses the same permission gate with request code 2, then opens the system
            // picker over external images.
            if (isWriteStoragePermissionGranted(2)) {
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, RESULT_LOAD_IMAGE);
            }
        } else if (v == ivMDMinhasVendas || v == tvMDMinhasVendas) {
            // Each screen replaces the R.id.fl container and is pushed on the back stack under the
            // same name, so Back returns here.
            ft.replace(R.id.fl, new MinhasVendasFrag());
            ft.addToBackStack("PrincipalFrag");
            ft.commit();
        } else if (v == ivMDMinhasTrocas || v == tvMDMinhasTrocas) {
            // Plan flags on the user gate exchanges, expenses, schedules and receivables. When a
            // flag is off, the plan-block dialog is shown and no navigation happens.
            if (!usuario.isTrocaProdutos()) {
                DialogAvisoBloqueioPlano.showDialog(getView().getContext());
                return;
            }
            ft.replace(R.id.fl, new MinhasTrocasFrag());
            ft.addToBackStack("PrincipalFrag");
            ft.commit();
        } else if (v == ivMDMinhasDespesas || v == tvMDMinhasDespesas) {
            if (!usuario.isDespesas()) {
                DialogAvisoBloqueioPlano.showDialog(getView().getContext());
                return;
            }
            ft.replace(R.id.fl, new BaixaDespesasFrag());
            ft.addToBackStack("PrincipalFrag");
            ft.commit();
        } else if (v == ivMDMeusClientes || v == tvMDMeusClientes) {
            ft.replace(R.id.fl, new ConsultaClienteFrag());
            ft.addToBackStack("PrincipalFrag");
            ft.commit();
        } else if (v == ivMDAgendamentoPendente || v == tvMDAgendamentoPendente) {
            if (!usuario.isAgenda()) {
                DialogAvisoBloqueioPlano.showDialog(getView().getContext());
                return;
            }
            ft.replace(R.id.fl, new ConsultaAgendaFrag());
            ft.addToBackStack("PrincipalFrag");
            ft.commit();

        } else if (v == ivMDMeusProdutos || v == tvMDMeusProdutos) {
            // Only a plan named exactly "Plano Lite." (with the dot) opens the product
            // registration screen. Every other plan name, "Vendedor" included, opens the product
            // query screen.
            if (usuario.getPlano().getNome().equals("Plano Lite.")) {
                ft.replace(R.id.fl, new CadastroProdServFrag());
                ft.addToBackStack("PrincipalFrag");
                ft.commit();
            } else if (usuario.getPlano().getNome().equals("Vendedor")) {
                ft.replace(R.id.fl, new ConsultaProdServFrag());
                ft.addToBackStack("PrincipalFrag");
                ft.commit();
            } else {
                ft.replace(R.id.fl, new ConsultaProdServFrag());
                ft.addToBackStack("PrincipalFrag");
                ft.commit();
            }

        } else if (v == ivMDRecebimentosPendentes || v == tvMDRecebimentosPendentes) {
            if (!usuario.isRecebimentos()) {
                DialogAvisoBloqueioPlano.showDialog(getView().getContext());
                return;
            }
            ft.replace(R.id.fl, new RecebimentoPendenteFrag2());
            ft.addToBackStack("PrincipalFrag");
            ft.commit();
        } else if (v == ivMDMinhasEmpresas || v == tvMDMinhasEmpresas) {
            ft.replace(R.id.fl, new ConsultaEmpresaFrag());
            ft.addToBackStack("PrincipalFrag");
            ft.commit();
        } else if (v == ivMDMinhasEmpresas || v == tvMDMinhasEmpresas) {
            if (!usuario.isDespesas()) {
                DialogAvisoBloqueioPlano.showDialog(getView().getContext());
                return;
            }
            ft.replace(R.id.fl, new ConsultaEmpresaFrag());
            ft.addToBackStack("PrincipalFrag");
            ft.commit();
        } else if (v == ivMDMeusOrcamentos || v == tvMDMeusOrcamentos) {
            ft.replace(R.id.fl, new MeusOrcamentosFrag());
            ft.addToBackStack("PrincipalFrag");
            ft.commit();
        } else if (v == ivMDAgenda || v == tvMDAgenda) {

            // Opens an external calendar app through an explicit component, trying the first
            // package and then the second. Each name is checked against installed packages, not
            // resolved from an intent.
            Intent i = new Intent();
            ComponentName cn = null;
            if (checkIfAppIsInstalled("com.google.android.calendar")) {
                cn = new ComponentName("com.google.android.calendar", "com.android.calendar.LaunchActivity");
            } else if (checkIfAppIsInstalled("com.android.calendar")) {
                cn = new ComponentName("com.android.calendar", "com.android.calendar.LaunchActivity");
            }
            // When neither package is installed, a long toast is shown instead.
            if (cn != null) {
                i.setComponent(cn);
            } else {
                Toast.makeText(getContext(), getContext().getString(R.string.agenda_nao_encontrada), Toast.LENGTH_LONG).show();
                return;
            }
            // The package can be installed while the named activity cannot be started, so any
            // exception from startActivity also falls back to the toast.
            try {
                startActivity(i);
            } catch (Exception e) {
                Toast.makeText(getContext(), getContext().getString(R.string.agenda_nao_encontrada), Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    /**
     * Returns true when PackageManager knows the package and maps NameNotFoundException to false.
     * From API 30, package visibility rules limit which packages getPackageInfo can see.
     */
    private boolean checkIfAppIsInstalled(String s) {
        PackageManager pm = getContext().getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(s, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


    /**
     * Request codes 1 and 2 come from isWriteStoragePermissionGranted in the camera and gallery
     * branches. Only the first result, the write permission, is checked. On a grant the matching
     * button click is replayed, so the user does not have to tap again. An empty result array does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onClick(ibCamera);
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onClick(ibPicture);
                }
                break;
        }
    }


    /**
     * Returns true when both write and read external storage are granted, and always returns true
     * below API 23, where both are granted at install. Otherwise it requests both under
     * requestCode and returns false, so the caller stops and waits for onRequestPermissionsResult.
     */
    public boolean isWriteStoragePermissionGranted(int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getView().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    &&
                    ContextCompat.checkSelfPermission(getView().getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted1");
                return true;
            } else {
                Log.v(TAG, "Permission is revoked1");
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted1");
            return true;
        }
    }

    /**
     * Three paths can produce a bitmap for the preview: a gallery result, a result with data under
     * any other code, and a camera result without Intent data, which the camera can return once
     * EXTRA_OUTPUT is set. Each path that obtains an image also starts the upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.i("ACTIVITY RESULT->", "entrei");

        Bitmap myBitmap = null;

        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == RESULT_LOAD_IMAGE) {
                Uri selectedImage = data.getData();

                // The pick is ignored unless the provider gives a row whose DATA column holds a
                // readable file path.
                image = ImageUtil.getCaminhoImagemEscolhida(getActivity(), selectedImage);
                if (image == null) {
                    return;
                }

                // The application context is captured for the callback, which runs when the upload
                // response arrives and may outlive this view.
                final Context appContext = getView().getContext().getApplicationContext();
                // Uploads the file as a multipart request. The callback stores the returned media
                // on the user, updates the media and user rows locally, caches the photo URL in
                // KontroleConfigs.USUARIO_FOTO and then sends the user to the server. Any
                // exception in those steps is only logged.
                MultipartRequest addRequest = new MidiaDAO(getView().getContext()).addMidia(image, new MidiaAdapter() {
                    @Override
                    public void getMidia(Midia midia) {
                        Usuario usuario = KontroleConfigs.getUsuario(appContext);
                        usuario.setMidia(midia);
                        try {
                            usuarioLocalBC = new UsuarioLocalBC(appContext);
                            midiaPersistMethods = new MidiaPersistMethods(appContext);
                            midiaPersistMethods.atualizar(midia);
                            usuarioLocalBC.atualizar(usuario, usuario.getSenha());
                            KontroleConfigs.USUARIO_FOTO = usuario.getMidia().getUrl();
                            AtualizaUsuario(usuario);

                        } catch (Exception e) {
                            Log.e("armazenarUsuario", "Exception: ", e);
                        }
                    }
                });
                // The request only runs once it is added to the shared Volley queue.
                CustomVolleySingleton.getInstance().addToRequestQueue(addRequest);

                // The preview is decoded from the file that ResizeFileImage produces for this path
                // with 320 as its argument.
                myBitmap = BitmapFactory.decodeFile(new ResizeFileImage(image, 320, getView().getContext()).getResizeFile(getView().getContext()).getAbsolutePath());
            } else if (str_Camera_Photo_ImagePath != null
                    && !str_Camera_Photo_ImagePath.isEmpty()) {

                // Any other request code that has data is treated as a camera result when a camera
                // path was saved. The file is read with new_decode, and nothing is uploaded if it
                // cannot be decoded.
                myBitmap = new_decode(new File(str_Camera_Photo_ImagePath));

                if (myBitmap != null) {
                    image = str_Camera_Photo_ImagePath;

                    final Context appContext = getView().getContext().getApplicationContext();
                    MultipartRequest addRequest = new MidiaDAO(getView().getContext()).addMidia(image, new MidiaAdapter() {
                        @Override
                        public void getMidia(Midia midia) {
                            Usuario usuario = KontroleConfigs.getUsuario(appContext);
                            usuario.setMidia(midia);
                            try {
                                usuarioLocalBC = new UsuarioLocalBC(appContext);
                                midiaPersistMethods = new MidiaPersistMethods(appContext);
                                midiaPersistMethods.atualizar(midia);
                                usuarioLocalBC.atualizar(usuario, usuario.getSenha());
                                KontroleConfigs.USUARIO_FOTO = usuario.getMidia().getUrl();
                                AtualizaUsuario(usuario);

                            } catch (Exception e) {
                                Log.e("armazenarUsuario", "Exception: ", e);
                            }
                        }
                    });
                    CustomVolleySingleton.getInstance().addToRequestQueue(addRequest);
                }
            }
        } else if (resultCode == Activity.RESULT_OK && str_Camera_Photo_ImagePath != null
                && !str_Camera_Photo_ImagePath.isEmpty()) {

            // A camera result with no Intent data lands here, and the photo is read back from the
            // path saved before launch.
            myBitmap = new_decode(new File(str_Camera_Photo_ImagePath));

            if (myBitmap != null) {
                image = str_Camera_Photo_ImagePath;

                final Context appContext = getView().getContext().getApplicationContext();
                MultipartRequest addRequest = new MidiaDAO(getView().getContext()).addMidia(image, new MidiaAdapter() {
                    @Override
                    public void getMidia(Midia midia) {
                        Usuario usuario = KontroleConfigs.getUsuario(appContext);
                        usuario.setMidia(midia);
                        try {
                            usuarioLocalBC = new UsuarioLocalBC(appContext);
                            midiaPersistMethods = new MidiaPersistMethods(appContext);
                            midiaPersistMethods.atualizar(midia);
                            usuarioLocalBC.atualizar(usuario, usuario.getSenha());
                            KontroleConfigs.USUARIO_FOTO = usuario.getMidia().getUrl();
                            AtualizaUsuario(usuario);

                        } catch (Exception e) {
                            Log.e("armazenarUsuario", "Exception: ", e);
                        }
                    }
                });
                CustomVolleySingleton.getInstance().addToRequestQueue(addRequest);

            }
        }
        // Builds the preview for any path above. The ratio is 320 divided by the width and is
        // multiplied back by the width, so both sides come out near 320. Example: a 394×296 bitmap
        // gives a ratio of about 0.812 and a width of 320 (or 319 after truncation), producing a
        // roughly 320×320 image.
        if (myBitmap != null) {
            // The bitmap passes through KontroleSaveImage.rotacionarImagem, which is given the
            // saved camera path, before it is scaled.
            myBitmap = KontroleSaveImage.rotacionarImagem(myBitmap, str_Camera_Photo_ImagePath);
            int bwidth = myBitmap.getHeight();
            int bheight = myBitmap.getWidth();
            int hmax = 320;
            double ratio = (double) hmax / (double) myBitmap.getWidth();
            int newheight = (int) (myBitmap.getWidth() * ratio);
            Bitmap resized = Bitmap.createScaledBitmap(myBitmap, newheight, hmax, true);
            sivPerfil.setImageBitmap(resized);
        }

    }

    /**
     * Sends a user to the server through UsuarioDAO.addUsuario. On the response it closes the
     * progress dialog, then shows the success dialog for true or the "already exists" toast for
     * false.
     */
    private void addUsuario(Usuario usuario) {
        UsuarioAdapter usuarioAdapter = new UsuarioAdapter() {
            @Override
            public void isUsuarioAdded(Boolean resposta, String mensagem) {
                progress.dismiss();
                if (resposta) {
                    dialogSucesso(1);
                } else {
                    dialogSucesso(2);
                }
            }
        };
        JsonObjectRequest jsonObjectRequest = new UsuarioDAO(getView().getContext()).addUsuario(usuario, usuarioAdapter);
        CustomVolleySingleton.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Pushes the user, now carrying the new media, to the server. A true reply shows the
     * photo-updated dialog and false shows the "user already exists" toast. The callback reads
     * getView(), so it expects this fragment's view to still exist when the reply arrives.
     */
    private void AtualizaUsuario(Usuario usuario) {
        UsuarioAdapter usuarioAdapter = new UsuarioAdapter() {
            @Override
            public void isUsuarioAdded(Boolean resposta, String mensagem) {
                if (resposta) {
                    dialogSucesso(1);
                } else {
                    dialogSucesso(2);
                }
            }
        };
        JsonObjectRequest jsonObjectRequest = new UsuarioDAO(getView().getContext()).AtualizaUsuario(usuario, usuarioAdapter);
        CustomVolleySingleton.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * A value of 1 shows a non-cancelable dialog saying the photo was updated, and its OK button
     * only closes it. A value of 2 shows the "user already exists" toast, and any other value
     * shows the add-error toast.
     */
    private void dialogSucesso(int i) {
        if (getContext() != null) {
            getContext().getContentResolver();
        }
        if (i == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getView().getContext());
            builder.setCancelable(false);
            builder.setTitle(R.string.msg_title);
            builder.setMessage(R.string.foto_atualizada);
            builder.setPositiveButton(R.string.msg_button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else if (i == 2) {
            Toast.makeText(getView().getContext(), R.string.msg_usuario_ja_existe, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getView().getContext(), R.string.msg_usuario_erro_adicionar, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes an image file into a bitmap whose sides are the file's size divided by 1.5
     * repeatedly. The first pass reads bounds only. The loop stops once one more division would
     * put both sides under 300, so the result can be up to about 450 on a side. Example: 2000×1500
     * goes to 1333×1000, 888×666, 592×444 and 394×296, then stops. Returns null when the file is
     * missing or memory runs out.
     */
    public static Bitmap new_decode(File f) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        int IMAGE_MAX_SIZE = 300;
        o.inJustDecodeBounds = true;
        o.inDither = false;
        o.inPurgeable = true;
        o.inInputShareable = true;

        try {
            // With a missing file the bounds stay at -1, the loop exits at once, and the second
            // open below returns null.
            BitmapFactory.decodeStream(new FileInputStream(f), null, o);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        int IW = o.outWidth;
        int IH = o.outHeight;
        double scale_rate = 1.5;
        // shrink both sides by 1.5 until each would fall under the limit
        while (true) {
            if ((IW / scale_rate) < IMAGE_MAX_SIZE
                    && (IH / scale_rate) < IMAGE_MAX_SIZE)
                break;

            IW = (int) (IW / scale_rate);
            IH = (int) (IH / scale_rate);
        }
        o = new BitmapFactory.Options();

        o.inDither = false;
        o.inPurgeable = true;
        o.inInputShareable = true;
        try {
            // The full image is decoded at its own size and then scaled to IW×IH with filtering.
            Bitmap b = BitmapFactory.decodeStream(new FileInputStream(f), null, null);

            System.out.println(" IW " + IW);
            System.out.println("IHH " + IH);
            return Bitmap.createScaledBitmap(b, IW, IH, true);

        } catch (FileNotFoundException e) {
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();

        }
        return null;
    }


    /**
     * List positions are routed through open(), which has its own mapping of indexes to screens.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        open(position);
    }

    /**
     * Positions 0 to 6 map to clients, expenses, companies, products, exchanges, sales and
     * schedules; any other index does nothing. Here the companies entry is gated by the expenses
     * flag. For products, both "Plano Lite." and "Vendedor" open the registration screen, while
     * other plans open the query screen.
     */
    private void open(Integer position) {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        final Usuario usuario = KontroleConfigs.getUsuario(getView().getContext());

        switch (position) {
            case 0:
                ft.replace(R.id.fl, new ConsultaClienteFrag());
                ft.addToBackStack("PrincipalFrag");
                ft.commit();
                break;
            case 1:
                if (!usuario.isDespesas()) {
                    DialogAvisoBloqueioPlano.showDialog(getView().getContext());
                    return;
                }
                ft.replace(R.id.fl, new BaixaDespesasFrag());
                ft.addToBackStack("PrincipalFrag");
                ft.commit();
                break;
            case 2:
                if (!usuario.isDespesas()) {
                    DialogAvisoBloqueioPlano.showDialog(getView().getContext());
                    return;
                }
                ft.replace(R.id.fl, new ConsultaEmpresaFrag());
                ft.addToBackStack("PrincipalFrag");
                ft.commit();
                break;
            case 3:
                if (usuario.getPlano().getNome().equals("Plano Lite.") || usuario.getPlano().getNome().equals("Vendedor")) {
                    ft.replace(R.id.fl, new CadastroProdServFrag());
                    ft.addToBackStack("PrincipalFrag");
                    ft.commit();
                } else {
                    ft.replace(R.id.fl, new ConsultaProdServFrag());
                    ft.addToBackStack("PrincipalFrag");
                    ft.commit();
                }
                break;
            case 4:
                if (!usuario.isTrocaProdutos()) {
                    DialogAvisoBloqueioPlano.showDialog(getView().getContext());
                    return;
                }
                ft.replace(R.id.fl, new MinhasTrocasFrag());
                ft.addToBackStack("PrincipalFrag");
                ft.commit();
                break;
            case 5:
                ft.replace(R.id.fl, new MinhasVendasFrag());
                ft.addToBackStack("PrincipalFrag");
                ft.commit();
                break;
            case 6:
                if (!usuario.isAgenda()) {
                    DialogAvisoBloqueioPlano.showDialog(getView().getContext());
                    return;
                }
                ft.replace(R.id.fl, new ConsultaAgendaFrag());
                ft.addToBackStack("PrincipalFrag");
                ft.commit();
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Hides the pending-items action on this screen. If the menu has no such item, findItem
     * returns null and the resulting exception is swallowed.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        try {
            menu.findItem(R.id.action_pendencias).setVisible(false);
        } catch (Exception e) {

        }
    }
}
