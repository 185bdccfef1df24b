/*
 * Fetches the catalogues linked to the current user from the web service and maps each "Catalogo"
 * entry of the "retorno" array to a Catalogo bean with Gson. The user id is read from
 * KontroleConfigs.PESSOA, which must be set first.
 */
package br.com.welvinia.kontroleoff.dao;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.Catalogo;
import br.com.welvinia.kontroleoff.enums.EnumUrlWebService;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CatalogoDAO extends RestDAO{
    public CatalogoDAO(Context context) {
        super(context);
    }

    /**
     * Returns an empty list on no response or a null "retorno". A single malformed entry ends the
     * loop: the exception is logged and only the entries parsed before it are returned.
     */
    public ArrayList<Catalogo> getAllCatalogosUsuario() throws Exception{
        ArrayList<Catalogo> listaCatalogo = new ArrayList<>();

        StringBuilder urlConsulta = new StringBuilder();
        // The id goes into the URL as plain text, without EncodeParam, and no sync date is passed,
        // so every call asks for the full list.
        urlConsulta.append(EnumUrlWebService.CONSULTA_CATALOGOS_USUARIO.getUrl(String.valueOf(KontroleConfigs.PESSOA.getId())));

        // Concatenating with "" turns the builder into its String, the same as toString().
        JSONObject jsonObject = super.get("" + urlConsulta);

        if (jsonObject != null){
            try {
                Log.i("getAllCatalogosUsuario - Resposta ->", jsonObject.toString());
                Gson gson = new Gson();
                if (!jsonObject.isNull("retorno")){
                    JSONArray jsonArray = jsonObject.getJSONArray("retorno");
                    if (jsonArray.length() > 0){
                        for (int i = 0; i < jsonArray.length(); i++) {
                            listaCatalogo.add(gson.fromJson(jsonArray.getJSONObject(i).getJSONObject("Catalogo").toString(), Catalogo.class));
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("Exception method getAllCatalogosUsuario in CatalogoDAO->", e.getLocalizedMessage());
            }
        }

        return listaCatalogo;
    }
}
