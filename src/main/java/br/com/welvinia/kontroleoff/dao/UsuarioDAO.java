/*
 * Builds the network calls for user accounts against the REST service: Volley POST requests for
 * registration, update and login, a request object for password recovery, and a direct call
 * through the parent class for the account's creation date. The four callback-based methods each
 * rebuild the shared url field and assemble a JSON body around a "Usuario" object. The POST calls
 * also add a "Dispositivo" object with the push id. Replies are reported to a UsuarioAdapter.
 * Login writes the session into static KontroleConfigs fields and, when the user has a media item,
 * downloads the profile picture in the background and saves it under app-private storage.
 * getCreatedDate reads KontroleConfigs.PESSOA, so it needs a successful login first.
 */
package br.com.welvinia.kontroleoff.dao;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import br.com.welvinia.kontroleoff.adap.UsuarioAdapter;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.cv.ApplicationController;
import br.com.welvinia.kontroleoff.enums.EnumUrlWebService;
import br.com.welvinia.kontroleoff.utils.AndroidReturnId;
import br.com.welvinia.kontroleoff.utils.EncodeParam;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe UsuarioDAO -  controle DAO para gerenciamento de Usuario
 */
public class UsuarioDAO extends RestDAO {
    /**
     * Kept so the profile image can be written to app-private storage after the download finishes,
     * long after doLogin has returned.
     */
    private Context Thecontext;
    /**
     * Shared across calls and replaced at the start of each request method; each request copies
     * url.toString() when it is built, so a later call does not alter a request already built.
     */
    private StringBuilder url;
    public UsuarioDAO(Context context) {
        super(context);
        this.Thecontext=context;
        url = new StringBuilder();
    }

    /**
     * Builds, but does not send, a POST that registers a user; the caller must add it to a Volley
     * queue, and the outcome arrives through listener.isUsuarioAdded.
     */
    public JsonObjectRequest addUsuario(final Usuario usuario, final UsuarioAdapter listener) {

        url = new StringBuilder();
        url.append(EnumUrlWebService.ADD_USUARIO.getUrl());

        JSONObject jsonUsuario = new JSONObject();
        try {

            JSONObject objUsu = new JSONObject();

            // The id is sent empty here, while AtualizaUsuario sends usuario.getId(); that is the
            // only difference between the two JSON bodies.
            objUsu.put("id","");
            // On Android, JSONObject.put with a null value removes the key, so a null nome, cpf,
            // email or senha is left out of the body, whereas telefone, usuario_desde,
            // codigo_indicacao and midia_id fall back to "" or "0".
            objUsu.put("nome",usuario.getNome());
            objUsu.put("cpf",usuario.getCpf());
            objUsu.put("email",usuario.getEmail());
            objUsu.put("senha",usuario.getSenha());
            objUsu.put("telefone",(usuario.getTelefone()==null?"":usuario.getTelefone()));
            objUsu.put("usuario_desde",(usuario.getUsuarioDesde()==null?"":usuario.getUsuarioDesde()));
            objUsu.put("codigo_indicacao", (usuario.getCodigoIndicacao()==null?"0":usuario.getCodigoIndicacao()));
            objUsu.put("status",usuario.getStatus());
            objUsu.put("midia_id",(usuario.getMidia()!=null ?usuario.getMidia().getId():""));
            // Constant values sent with every registration regardless of the Usuario passed in.
            objUsu.put("role","painel");
            objUsu.put("root","0");
            objUsu.put("origem","");
            objUsu.put("administrador","0");

            // objects refere ao Dispositivo na API
            JSONObject device = new JSONObject();
            // Read when the request is built, not when it is sent.
            device.put("uuid", AndroidReturnId.ANDROID_PUSH_ID);
            device.put("plataforma","android");

            jsonUsuario.put("Usuario",objUsu);
            jsonUsuario.put("Dispositivo",device);
        } catch (JSONException e) {
            // A failed put is only logged; the request is still built with whatever keys were
            // added before the failure, possibly an empty body.
            Log.e("JSONException USUARIO ADD->",e.getLocalizedMessage());
        }
        Log.i("USUARIO ADD USUARIO->",this.url.toString());

        return new JsonObjectRequest(Request.Method.POST, this.url.toString(), jsonUsuario, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("RESPOSTA DE CADASTRO->",response.toString());

                try {
                    // getStatus comes from RestDAO; 999 leads to success with the server's "msg"
                    // text, 111 to the already-registered failure, and any other value to the
                    // generic failure.
                    int status = getStatus(response);
                    if (status==999) {
                        // If the reply has status 999 but no "msg" key, getString throws and the
                        // catch below reports a failure instead of a success.
                        listener.isUsuarioAdded(true,response.getString("msg"));
                    } else if (status ==111){
                        //Esse usuário já existe
                        listener.isUsuarioAdded(false,"Usuário já cadastrado");
                    }else {
                        listener.isUsuarioAdded(false,"Usuário não cadastrado");
                    }
                } catch (JSONException e) {
                    Log.e("JSONException method addUsuario->",e.getLocalizedMessage());
                    listener.isUsuarioAdded(false,"Usuário não cadastrado");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and HTTP error codes all end here with the same generic failure
                // message; the VolleyError itself is not inspected.
                listener.isUsuarioAdded(false,"Usuário não cadastrado");
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers come from RestDAO.getHeadersAuth; each POST request in this class passes
                // true.
                return getHeadersAuth(true);
            }
        };
    }

    /**
     * Sends the same kind of POST as addUsuario to the same endpoint, differing only in carrying
     * the user's id, and reports through the same isUsuarioAdded callback with the same messages.
     */
    public JsonObjectRequest AtualizaUsuario(final Usuario usuario, final UsuarioAdapter listener) {

        Log.i("EMAIL ->",usuario.getEmail());
        url = new StringBuilder();
        url.append(EnumUrlWebService.ADD_USUARIO.getUrl());

        JSONObject jsonUsuario = new JSONObject();
        try {

            JSONObject objUsu = new JSONObject();

            objUsu.put("id",usuario.getId());
            objUsu.put("nome",usuario.getNome());
            objUsu.put("cpf",usuario.getCpf());
            objUsu.put("email",usuario.getEmail());
            objUsu.put("senha",usuario.getSenha());
            objUsu.put("telefone",(usuario.getTelefone()==null?"":usuario.getTelefone()));
            objUsu.put("usuario_desde",(usuario.getUsuarioDesde()==null?"":usuario.getUsuarioDesde()));
            objUsu.put("codigo_indicacao", (usuario.getCodigoIndicacao()==null?"0":usuario.getCodigoIndicacao()));
            objUsu.put("status",usuario.getStatus());
            objUsu.put("midia_id",(usuario.getMidia()!=null ?usuario.getMidia().getId():""));
            objUsu.put("role","painel");
            objUsu.put("root","0");
            objUsu.put("origem","");
            objUsu.put("administrador","0");

            // objects refere ao Dispositivo na API
            JSONObject device = new JSONObject();
            device.put("uuid", AndroidReturnId.ANDROID_PUSH_ID);
            device.put("plataforma","android");

            jsonUsuario.put("Usuario",objUsu);
            jsonUsuario.put("Dispositivo",device);
        } catch (JSONException e) {
            Log.e("JSONException USUARIO ADD->",e.getLocalizedMessage());
        }
        Log.i("USUARIO ADD USUARIO->",this.url.toString());

        return new JsonObjectRequest(Request.Method.POST, this.url.toString(), jsonUsuario, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("RESPOSTA DE CADASTRO->",response.toString());

                try {
                    int status = getStatus(response);
                    if (status==999) {
                        listener.isUsuarioAdded(true,response.getString("msg"));
                    } else if (status ==111){
                        //Esse usuário já existe
                        listener.isUsuarioAdded(false,"Usuário já cadastrado");
                    }else {
                        listener.isUsuarioAdded(false,"Usuário não cadastrado");
                    }
                } catch (JSONException e) {
                    Log.e("JSONException method addUsuario->",e.getLocalizedMessage());
                    listener.isUsuarioAdded(false,"Usuário não cadastrado");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.isUsuarioAdded(false,"Usuário não cadastrado");
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getHeadersAuth(true);
            }
        };
    }

    /**
     * Builds a high-priority login POST; the credentials are written to KontroleConfigs before
     * anything is sent, so they hold the last attempted login even when it fails.
     */
    public JsonObjectRequest doLogin(final Usuario usuario, final UsuarioAdapter listener) {
        url = new StringBuilder();
        url.append(EnumUrlWebService.DO_LOGIN.getUrl());
        KontroleConfigs.USUARIO_EMAIL=usuario.getEmail();
        KontroleConfigs.USUARIO_SENHA=usuario.getSenha();
        JSONObject jsonUsuario = new JSONObject();
        try {

            JSONObject objUsu = new JSONObject();

            objUsu.put("email",usuario.getEmail());
            objUsu.put("senha",usuario.getSenha());

            JSONObject device = new JSONObject();
            device.put("uuid", AndroidReturnId.ANDROID_PUSH_ID);
            device.put("plataforma","android");

            jsonUsuario.put("Usuario",objUsu);
            jsonUsuario.put("Dispositivo",device);
        } catch (JSONException e) {
            Log.e("JSONException USUARIO LOGIN->",e.getLocalizedMessage());
        }
        Log.i("USUARIO LOGIN->",this.url.toString());

        return new JsonObjectRequest(Request.Method.POST, this.url.toString(), jsonUsuario, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("RESPOSTA DE LOGIN USUARIO->",response.toString());
                try {
                    Gson gson = new Gson();
                    // On success the user object is read straight from "retorno", unlike
                    // getCreatedDate where it sits one level deeper under "retorno" then
                    // "Usuario".
                    if (getStatus(response)==999) {

                        // isNull is true for an absent key as well as a JSON null, and in that
                        // case no listener method is called at all.
                        if (!response.isNull("retorno")) {
                            String strUsuario = response.toString();
                            Usuario usu = gson.fromJson(response.getJSONObject("retorno").toString(), Usuario.class);
                            // These static fields form the session that other code reads;
                            // getCreatedDate, for one, depends on PESSOA.
                            KontroleConfigs.USUARIO_ID = usu.getId();
                            KontroleConfigs.PESSOA = usu;
                            // Falls back to an empty string rather than null when the user has no
                            // media.
                            KontroleConfigs.USUARIO_FOTO = (usu.getMidia() != null ? usu.getMidia().getUrl() : "");

                            //codigo para salvar a imagem de profile no Storage do aplicativo para ser mostrado na Sidemenu (Drawer) do App++++++++++++++++++++++++++++
                            if (usu.getMidia() != null) {
                                // The download runs on a background thread and sets
                                // KontroleConfigs.USUARIO_PROFILE_IMAGE_LOCAL_PATH only when it
                                // finishes, so that field may still be unset when isLogin fires
                                // just below.
                                new UsuarioDAO.saveLocalImagePofileAsync().execute(usu.getMidia().getUrl());
                            }
                            //fim do codigo para salvar a imagem de profile no Storage do aplicativo para ser mostrado na Sidemenu (Drawer) do App++++++++++++++++++++++++++++
                            Log.i("USUARIO ID->", "" + usu.getId());
                            Log.i("PESSOA ID->", "" + usu.getPessoa_id());
                            // These logs print "null" for a user without a plan or dates.
                            Log.i("PLANO->", "" + (usu.getPlano() != null ? usu.getPlano().getNome() : null));
                            Log.i("usuario_desde->", "" + usu.getUsuarioDesde());
                            Log.i("plano_created->", "" + (usu.getPlano() != null ? usu.getPlano().getPlanoCreated() : null));
                            Log.i("plano_vencimento->", "" + (usu.getPlano() != null ? usu.getPlano().getPlanoVencimento() : null));
                            Log.i("url_panfleto", "" + usu.getUrlPanfleto());
                            // Arguments are the success flag, a flag that is true only for parse
                            // or network failures, and a message that is empty on success.
                            listener.isLogin(true, false, "");
                        }
                    }  else {
                        // Strips wrapper text from the server message; for example
                        // "{Usuario:{login:Senha inválida}}" loses its braces, then "Usuario",
                        // then "login", then the colons, leaving "Senha inválida". Every
                        // occurrence is removed, including any inside the real text.
                        String strMsg = getMensagemRetorno(response)
                                .replace("{", "")
                                .replace("}", "")
                                .replace("Usuario", "")
                                .replace("login", "")
                                .replace(":", "")
                        ;
                        listener.isLogin(false,false,strMsg);
                    }
                } catch (JSONException e) {
                    // A JSONException anywhere in the handling above is reported with the second
                    // flag set to true and the exception text as the message.
                    listener.isLogin(false,true,e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.isLogin(false,true,"Erro ao autenticar com servidor");
            }
        }){
            @Override
            public Priority getPriority() {
                // Volley takes HIGH priority requests from its queue ahead of NORMAL ones, so a
                // login is not held behind other pending requests.
                return Priority.HIGH;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getHeadersAuth(true);
            }
        };
    }

    // Baixa a foto do login e salva no storage local do aplicativo
    private class saveLocalImagePofileAsync extends AsyncTask<String,Void, Bitmap> {

        public saveLocalImagePofileAsync(){
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            // Only the first argument is used; a failed download or undecodable data leaves the
            // result null, and onPostExecute still runs with it.
            String url = strings[0];
            Bitmap mIcon11 = null;
            try {
                // The cast relies on the URL's content handler returning a stream; any other type
                // throws ClassCastException, which the catch below absorbs.
                InputStream in = (InputStream) new URL(url).getContent();
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error Message", e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // onPostExecute runs on the main thread, so the file is written there; the stored
            // value is the directory path, not the file path.
            KontroleConfigs.USUARIO_PROFILE_IMAGE_LOCAL_PATH = saveToInternalStorage(result);
        }

    }

    /**
     * Writes the bitmap to profile.jpg inside the private directory that getDir names
     * app_profileImageDir, overwriting any earlier file, and returns the directory's absolute
     * path, so readers must add "profile.jpg" themselves.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {

        ContextWrapper cw = new ContextWrapper(this.Thecontext);
        File directory = cw.getDir("profileImageDir", Context.MODE_PRIVATE);
        File myPath = new File(directory, "profile.jpg");

        FileOutputStream fos = null;
        try {
            // Opening the stream creates or truncates the file first, so a null bitmap still
            // leaves an empty profile.jpg and the directory path is returned as usual.
            fos = new FileOutputStream(myPath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            if (bitmapImage != null)
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // fos stays null when the FileOutputStream constructor threw, hence the check.
                if (fos != null)
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }


    /**
     * Fetches the logged-in user's record through RestDAO.get and returns its created value, or an
     * empty string when there is no response, no "retorno", or a parsing error.
     */
    public String getCreatedDate() throws Exception {
        JSONObject jobj;
        // KontroleConfigs.PESSOA.getId() is evaluated outside the try below, so calling this
        // before a login has set PESSOA throws instead of returning an empty string.
        String dt = new String();

        // faz request a servico encapsulado em classe pai e informa resposta do mesmo
        jobj = super.get("" + EnumUrlWebService.GET_USUARIO.getUrl(String.valueOf(KontroleConfigs.PESSOA.getId())));

        if (jobj != null) {
            try {
                Log.i("getCreatedDate - Resposta ->",jobj.toString());
                Gson gson = new Gson();
                JSONObject json;

                if (!jobj.isNull("retorno")) {
                    //Serviço está retornando no Objeto retorno o objeto Usuario
                    json = jobj.getJSONObject("retorno");
                    String auxjson = json.getJSONObject("Usuario").toString();

                    Usuario usuario = null;
                    usuario = gson.fromJson(auxjson, Usuario.class);
                    dt=usuario.getCreated();
                }
            }
            catch (Exception e) {
                    Log.e("Exception method getAllCatalogosUsuario in CatalogoDAO->",e.getLocalizedMessage());
            }
        }
        return dt;
    }

    /**
     * Builds the password-recovery request; the email is encoded by EncodeParam before being
     * placed into the ESQUECI_SENHA URL, and no request body is built.
     */
    public ApplicationController esqueciSenha(String email, final UsuarioAdapter listener) {
        this.url = new StringBuilder();
        this.url.append(EnumUrlWebService.ESQUECI_SENHA.getUrl(EncodeParam.getParamEncoded(email)));
        Log.i("URL GET ESQUECI SENHA USUARIO->",this.url.toString());

        return new ApplicationController(url.toString(), null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jobj) {

                        Log.i("RESPOSTA DE GET  ESQUECI SENHA USUARIO->",jobj.toString());
                        boolean enviado = false;
                        String msg ="";
                        try {
                           // enviado turns true only for status 999, but the server message is
                           // read whatever the status, so a rejection's message also reaches the
                           // listener.
                           if (getStatus(jobj)==999)
                               enviado = true;
                            msg=getMensagemRetorno(jobj);

                        } catch (JSONException e) {
                            Log.e("JSONException->:","esqueciSenha in UsuarioDAO: " + e.getLocalizedMessage());
                            // If getStatus already returned 999 and only getMensagemRetorno threw,
                            // enviado stays true and the listener gets true with an empty message.
                            msg="";
                        }
                        listener.setRecuperarSenha(enviado,msg);

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures report false with an empty message, so an empty message
                        // alone does not separate a failure from a reply without text.
                        listener.setRecuperarSenha(false,"");
                    }
                }
                );
    }



}
