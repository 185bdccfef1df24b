/*
 * Builds a multipart/form-data POST body by hand and reads the reply as JSON. When sending, Volley
 * calls getBodyContentType and getBody, and both use the boundary fixed when the request is
 * created. It then parses the reply in parseNetworkResponse and hands the parsed object to
 * deliverResponse. A parse failure goes to the error listener given to the superclass.
 */
package br.com.welvinia.kontroleoff.cv;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONObject;

/**
 * Envio de uma foto ao webservice (ADD_MIDIA) em multipart/form-data: os parâmetros, o campo
 * "idLocal" e o arquivo no campo "file". A resposta é lida como JSON.
 */
public class MultipartRequest extends Request<JSONObject> {

    /**
     * Set once for each request, so the header and every separator in the body read the same value
     * and always match.
     */
    private final String boundary = "Kontrole" + System.currentTimeMillis();
    private final Map<String, String> params;
    private final Response.Listener<JSONObject> listener;
    private final File file;
    private final String idLocal;

    public MultipartRequest(String url, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, File file, String idLocal) {
        super(Method.POST, url, errorListener);
        this.params = params;
        this.listener = listener;
        this.file = file;
        this.idLocal = idLocal;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        // Parts are written in this order: each param, then idLocal, then the file if there is
        // one, then the closing delimiter. On an IOException the error is logged and whatever
        // bytes were written so far are returned.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                escreverCampo(body, param.getKey(), param.getValue());
            }
            escreverCampo(body, "idLocal", idLocal);
            if (file != null) {
                // The name is lowercased before the check, so "foto.PNG" gives image/png; any
                // other name, such as "foto.jpg", is labelled image/jpeg.
                String tipo = file.getName().toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
                escrever(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
                        + "\"\r\nContent-Type: " + tipo + "\r\n\r\n");
                InputStream in = new FileInputStream(file);
                byte[] buffer = new byte[4096];
                int lidos;
                // read returns -1 at end of file; only the first lidos bytes of each read are
                // copied, so a short last chunk adds no leftover bytes from the buffer.
                while ((lidos = in.read(buffer)) != -1) {
                    body.write(buffer, 0, lidos);
                }
                in.close();
                // The CRLF ends the file part before the next delimiter line.
                escrever(body, "\r\n");
            }
            // The trailing "--" marks the end of the whole body.
            escrever(body, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            Log.e("MultipartRequest", "getBody: " + e.getMessage());
        }
        return body.toByteArray();
    }

    private void escreverCampo(ByteArrayOutputStream body, String nome, String valor) throws IOException {
        // Each part is a delimiter line, a Content-Disposition header, a blank line, the value and
        // a CRLF.
        escrever(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + nome + "\"\r\n\r\n" + valor + "\r\n");
    }

    private void escrever(ByteArrayOutputStream body, String texto) throws IOException {
        body.write(texto.getBytes("UTF-8"));
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the reply's Content-Type header, with UTF-8 when none is
            // given. Any exception, such as invalid JSON, becomes a ParseError.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
