/*
 * Fetches a single Endereco for the current user from the web service. It queries
 * CONSULTA_VENDAS_USUARIO with the encoded person id and the sync parameter, then maps only the
 * first "retorno" element's "Categoria" object with Gson.
 */
package br.com.welvinia.kontroleoff.dao;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.Endereco;
import br.com.welvinia.kontroleoff.enums.EnumUrlWebService;
import br.com.welvinia.kontroleoff.utils.EncodeParam;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import com.google.gson.Gson;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnderecoDAO extends RestDAO {

    /**
     * Built from getClass() on each instance, so for this class it reads "EnderecoDAO->".
     */
    public final String TAG = getClass().getSimpleName() + "->";
    public EnderecoDAO(Context context) {
        super(context);
    }

    /**
     * Never returns null. On no response, a null "retorno", an empty array (getJSONObject(0) then
     * throws) or any parse error, a new empty Endereco is returned.
     */
    public Endereco getEmpresasUsuario(Date dataUltimaSinc) throws Exception{
        Endereco endereco = new Endereco();
        StringBuilder url = new StringBuilder();
        url.append(EnumUrlWebService.CONSULTA_VENDAS_USUARIO.getUrl(EncodeParam.getParamEncoded(String.valueOf(KontroleConfigs.PESSOA.getPessoa_id())), getParamSinc(dataUltimaSinc)));

        Log.i("getEmpresasUsuario - URL ->", url.toString());

        JSONObject jsonObject = super.get(url.toString());
        if (jsonObject == null)
            return endereco;

        try {
            Log.i("getEmpresasUsuario - Resposta ->", jsonObject.toString());
            if (jsonObject.isNull("retorno"))
                return endereco;

            Gson gson = new Gson();
            JSONArray jsonArray = jsonObject.getJSONArray("retorno");
            // Only index 0 is read, and any further elements are ignored.
            return gson.fromJson(jsonArray.getJSONObject(0).getJSONObject("Categoria").toString(), Endereco.class);

        } catch (Exception e) {
            Log.e("Exception->:", "getEmpresasUsuario in " + EmpresaDAO.class.getSimpleName() + ": " + e.getLocalizedMessage());
        }

        return endereco;
    }
}
