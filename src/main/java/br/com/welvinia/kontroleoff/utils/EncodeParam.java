package br.com.welvinia.kontroleoff.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Codifica um valor que vai num segmento de caminho da URL do webservice (ids, email, data do
 * sincronismo): Base64 URL-safe dos bytes UTF-8, sem quebra de linha; o servidor decodifica.
 */
public class EncodeParam {

    public static String getParamEncoded(String valor) {
        // URL_SAFE uses '-' and '_' instead of '+' and '/', which would break a path segment.
        return Base64.encodeToString(valor.getBytes(Charset.forName("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
