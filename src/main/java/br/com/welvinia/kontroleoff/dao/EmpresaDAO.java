/*
 * Fetches the companies linked to the current user from the web service, starting from the last
 * sync date, and maps each "Categoria" entry of the "retorno" array to an Empresa with Gson. The
 * person id is read from KontroleConfigs.PESSOA.getPessoa_id() and URL-encoded, so that value must
 * be set before the call.
 */
package br.com.welvinia.kontroleoff.dao;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.Empresa;
import br.com.welvinia.kontroleoff.enums.EnumUrlWebService;
import br.com.welvinia.kontroleoff.utils.EncodeParam;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmpresaDAO extends RestDAO {
    public EmpresaDAO(Context context) {
        super(context);
    }

    /**
     * Never returns null: an empty list comes back on no response or a null "retorno". A malformed
     * element ends the loop and is logged, and only the companies parsed before it are returned.
     */
    public List<Empresa> getEmpresasUsuario(Date dataUltimaSinc) throws Exception{
        List<Empresa> lista = new ArrayList<>();
        StringBuilder url = new StringBuilder();
        url.append(EnumUrlWebService.CONSULTA_EMPRESAS_USUARIO.getUrl(EncodeParam.getParamEncoded(String.valueOf(KontroleConfigs.PESSOA.getPessoa_id())), getParamSinc(dataUltimaSinc)));

        Log.i("EmpresasUsuario-URL ->", url.toString());

        JSONObject jsonObject = super.get(url.toString());
        if (jsonObject == null)
            return lista;

        try {
            Log.i("EmpresasUsuarioResposta", jsonObject.toString());
            if (jsonObject.isNull("retorno"))
                return lista;

            Gson gson = new Gson();
            JSONArray jsonArray = jsonObject.getJSONArray("retorno");
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element wraps the company under the "Categoria" key, and Gson maps that
                // object's fields onto Empresa by name.
                Empresa empresa = gson.fromJson(jsonArray.getJSONObject(i).getJSONObject("Categoria").toString(), Empresa.class);
                lista.add(empresa);
            }

        } catch (Exception e) {
            Log.e("Exception->:", "getEmpresasUsuario in " + EmpresaDAO.class.getSimpleName() + ": " + e.getLocalizedMessage());
        }

        return lista;
    }
}
