/*
 * Downloads the account categories (PlanoConta) changed since a sync date, with a URL built from
 * the sync parameter alone, and reads each "retorno" element from its "LancamentosTipo" key.
 */
package br.com.welvinia.kontroleoff.dao;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.PlanoConta;
import br.com.welvinia.kontroleoff.enums.EnumUrlWebService;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanoContaDAO extends RestDAO {

	public PlanoContaDAO(Context context) {
		super(context);
	}
	
	public List<PlanoConta> getPlanoContaAll(Date dataSinc) throws Exception{
		List<PlanoConta> list = new ArrayList<PlanoConta>();
		JSONObject jsonObject = null;
		StringBuilder urlget = new StringBuilder();
		urlget.append(EnumUrlWebService.CONSULTA_TIPO_LANCAMENTOS.getUrl(getParamSinc(dataSinc)));
		Log.i("getPlanoContaAll - URL ->", urlget.toString());
		jsonObject = get(urlget.toString());		
		if(jsonObject != null){
			try{ 
				Log.i("getPlanoContaAll - Resposta ->", jsonObject.toString());
				// A null response or a null "retorno" yields an empty list.
				if(!jsonObject.isNull("retorno")){
					Gson gson = new Gson();
					JSONArray jsonArray = jsonObject.getJSONArray("retorno");
					// Only JSONException is caught, so a Gson parse exception leaves the method; a
					// JSONException on one element stops the loop but keeps the categories read
					// before it.
					for (int i = 0; i < jsonArray.length(); i++)
						list.add(gson.fromJson(jsonArray.getJSONObject(i).getJSONObject("LancamentosTipo").toString(), PlanoConta.class));
				}
			}
			catch (JSONException e) { Log.e("JSONException->:", "getPlanoContaAll in PlanoContaDAO: "+e.getLocalizedMessage()); }
		}
		return list;
	}

}
