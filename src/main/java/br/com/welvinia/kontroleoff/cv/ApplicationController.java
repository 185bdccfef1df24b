package br.com.welvinia.kontroleoff.cv;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Requisição Volley de JSON (GET quando não há corpo) que UsuarioDAO.esqueciSenha devolve para a
 * tela enfileirar.
 */
public class ApplicationController extends JsonObjectRequest {

    /**
     * Volley sends GET when jsonRequest is null and POST with the JSON's text as body otherwise.
     */
    public ApplicationController(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }
}
