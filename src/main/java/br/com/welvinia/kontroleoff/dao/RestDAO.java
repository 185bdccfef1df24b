/*
 * Gives web-service data-access classes shared helpers for authenticated JSON requests and for
 * reading the server's reply envelope. A subclass calls get, post, delete or executarMethod, which
 * sends the call through RestClient and returns the parsed JSON object, or null when the HTTP code
 * is not the one expected. It then reads that object with getStatus, getRetorno,
 * getMensagemRetorno or getRetornoId. The header builders share the novoCadastro flag, which
 * getHeadersAuth sets before building the Basic Authorization header.
 */
package br.com.welvinia.kontroleoff.dao;

import android.content.Context;
import android.util.Base64;

import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.enums.EnumParamAutenticacao;
import br.com.welvinia.kontroleoff.enums.RequestMethod;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.EncodeParam;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;
import br.com.welvinia.kontroleoff.utils.RestClient;

import com.android.volley.AuthFailureError;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RestDAO {

    protected static final int EXISTE_CADASTRO = 111;
    /**
     * Compared with a reply's "status" field to detect success; ERRO matches the 0 that getStatus
     * returns when that field is absent.
     */
    protected static final int SUCESSO = 999;
    protected static final int ERRO = 0;

    private Context context;
    /**
     * Set only by getHeadersAuth and kept afterwards, so a direct call to
     * getHeadersAuthSemContentType reuses whatever choice was made last.
     */
    private boolean novoCadastro = false;
    private DateControl dateControl = new DateControl();

    public RestDAO(Context context) {
        this.context = context;
    }

    protected Map<String, String> getHeadersAuthSemContentType() throws AuthFailureError {
        Map<String, String> headersAuth = new HashMap<>();

        // With the flag set, the fixed registration credentials are used, otherwise the configured
        // user's; they are joined as email:password and then Base64-encoded with no line wrapping
        // and the URL-safe alphabet.
        String usuarioAtual = (novoCadastro ? "cadastro@app.example" : KontroleConfigs.USUARIO_EMAIL) + ":" + (novoCadastro ? "SENHA_PLACEHOLDER" : KontroleConfigs.USUARIO_SENHA);
        String authString = new String(Base64.encode(usuarioAtual.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE));
        headersAuth.put(EnumParamAutenticacao.AUTHORIZATION.getValorParam(), EnumParamAutenticacao.BASIC.getValorParam() + authString);
        return headersAuth;
    }

    protected Map<String, String> getHeadersAuth(boolean novoCadastro) throws AuthFailureError {
        this.novoCadastro = novoCadastro;
        Map<String, String> headersAuth = getHeadersAuthSemContentType();
        headersAuth.put("Content-Type", "application/json; charset=utf-8");
        return headersAuth;
    }

    /**
     * A missing or JSON-null status yields 0, which callers read as ERRO.
     */
    protected int getStatus(JSONObject jsonObject) throws JSONException {
        return !jsonObject.isNull("status") ? jsonObject.getInt("status") : 0;
    }

    /**
     * The reply text has its quotes and square brackets stripped, so ["Saved"] becomes Saved and
     * ["a","b"] becomes a,b.
     */
    protected String getMensagemRetorno(JSONObject jsonObject) throws JSONException {
        String retorno = "";
        if (!jsonObject.isNull("retorno")) {
            retorno = jsonObject.getString("retorno");
            retorno = retorno.replace("\"", "").replace("[", "").replace("]", "");
        }
        return retorno;
    }

    /**
     * A missing retorno gives 0; a remainder that is not an integer makes Integer.parseInt throw
     * NumberFormatException.
     */
    protected int getRetornoId(JSONObject jsonObject) throws JSONException {
        String retornoId = "";
        if (!jsonObject.isNull("retorno")) {
            retornoId = jsonObject.getString("retorno");
            // strips {"id":N} down to N
            retornoId = retornoId.replace("\"", "").replace("{", "").replace("}", "").replace("id:", "");
        }
        return !retornoId.isEmpty()?Integer.parseInt(retornoId):0;
    }

    protected String getRetorno(JSONObject jsonObject) throws JSONException {
        return !jsonObject.isNull("retorno") ? jsonObject.getString("retorno") : "";
    }

    protected JSONObject get(String url) throws Exception {
        return executarMethod(url, "", RequestMethod.GET);
    }

    protected JSONObject post(String url, String parametroUrl) throws Exception {
        return executarMethod(url, parametroUrl, RequestMethod.POST);
    }

    /**
     * A delete counts as done only when the server answers 406; any other code yields null.
     */
    protected JSONObject delete(String url, String parametroUrl) throws Exception {
        return executarMethod(url, parametroUrl, RequestMethod.DELETE, 406);
    }

    protected JSONObject executarMethod(String url, String parametroUrl, RequestMethod requestMethod) throws Exception {
        return executarMethod(url, parametroUrl, requestMethod, 200);
    }

    /**
     * Credentials come from the user stored for this context, not from the header builders, and a
     * plain Exception is thrown when none is stored. A body is attached only when non-empty. A
     * code other than httpCodeOk gives null, and a response that is not JSON-object text makes the
     * JSONObject constructor throw JSONException.
     */
    protected JSONObject executarMethod(String url, String parametroUrl, RequestMethod requestMethod, int httpCodeOk) throws Exception {
        RestClient client = new RestClient(url);
        Usuario usuario = KontroleConfigs.getUsuario(context);
        if (usuario == null) throw new Exception();

        client.addBasicAuthentication(usuario.getEmail(), usuario.getSenha());
        if (parametroUrl != null && !parametroUrl.isEmpty()) {
            client.setJSONString(parametroUrl);
        }

        client.execute(requestMethod, context);
        if (client.getResponseCode() != httpCodeOk) {
            return null;
        }

        return new JSONObject(client.getResponse());
    }

    /**
     * Builds the sync filter for a request: a start key plus the URL-encoded timestamp, or a fixed
     * row limit when there is no date.
     */
    protected String getParamSinc(Date dataUltimaAtualizacao){
        // The "HH" pattern is the 24-hour clock, so 15:30 formats as 15:30.
        // With no date, the sync falls back to a row limit of 10000.
        return dataUltimaAtualizacao != null ? "data_sincronizacao_inicio:"+EncodeParam.getParamEncoded(dateControl.getDataFormatada(dataUltimaAtualizacao,"yyyy-MM-dd HH:mm:ss")) : "limit:10000";
    }

    public DateControl getDateControl() {
        return dateControl;
    }
}
