/*
 * Sends one request per execute call and keeps its status code and reply text for the getters. The
 * URL, Basic header and body text are set beforehand and are reused if execute is called again.
 * The method decides the body: a multipart photo file, UTF-8 JSON, or nothing when no body text is
 * set.
 */
package br.com.welvinia.kontroleoff.utils;

import android.content.Context;
import android.util.Base64;

import br.com.welvinia.kontroleoff.cv.MultipartRequest;
import br.com.welvinia.kontroleoff.enums.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Cliente HTTP bloqueante do webservice, para o sincronismo e as tarefas em segundo plano. O corpo é
 * JSON; em POST_MULTIPART é o nome (ou caminho) da foto de produto a enviar.
 */
public class RestClient {

    private String url;
    private String autorizacao;
    private String jsonString;
    private int responseCode;
    private String response;

    public RestClient(String url) {
        this.url = url;
    }

    /** Basic com o mesmo Base64 (NO_WRAP | URL_SAFE) das requisições Volley de RestDAO. */
    public void addBasicAuthentication(String email, String senha) {
        autorizacao = "Basic " + new String(Base64.encode((email + ":" + senha).getBytes(), Base64.NO_WRAP | Base64.URL_SAFE));
    }

    public void setJSONString(String jsonString) {
        this.jsonString = jsonString;
    }

    public void execute(RequestMethod method, Context context) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            // POST_MULTIPART is not an HTTP verb, so it goes out as POST; every other constant's
            // name is used as the verb itself.
            conn.setRequestMethod(method == RequestMethod.POST_MULTIPART ? "POST" : method.name());
            if (autorizacao != null) {
                conn.setRequestProperty("Authorization", autorizacao);
            }

            byte[] corpo = null;
            if (method == RequestMethod.POST_MULTIPART) {
                File arquivo = new File(jsonString);
                // A relative value names a file in the product-photo folder; an absolute path is
                // used as it is.
                if (!arquivo.isAbsolute()) {
                    arquivo = new File(KontroleSaveImage.getDiretorio(context), jsonString);
                }
                // MultipartRequest only supplies the encoded body and its content type; the
                // connection here is what sends them.
                MultipartRequest multipart = new MultipartRequest(url, new HashMap<String, String>(), null, null, arquivo, "0");
                conn.setRequestProperty("Content-Type", multipart.getBodyContentType());
                corpo = multipart.getBody();
            } else if (jsonString != null) {
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                corpo = jsonString.getBytes("UTF-8");
            }
            if (corpo != null) {
                // HttpURLConnection refuses getOutputStream unless output is enabled first.
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(corpo);
                out.close();
            }

            responseCode = conn.getResponseCode();
            // Codes from 400 up carry their body on the error stream, where getInputStream would
            // throw; a null error stream yields an empty response.
            InputStream in = responseCode < 400 ? conn.getInputStream() : conn.getErrorStream();
            response = in != null ? ler(in) : "";
        } finally {
            // Runs even when writing or reading throws, so the connection is released before the
            // exception reaches the caller.
            conn.disconnect();
        }
    }

    private String ler(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int lidos;
        while ((lidos = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, lidos);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponse() {
        return response;
    }
}
