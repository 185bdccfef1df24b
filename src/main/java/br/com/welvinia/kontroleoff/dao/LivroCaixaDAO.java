/*
 * Synchronizes cash books (LivroCaixa) with a REST service. getAllLivroCaixaUsuario pulls the
 * current person's books changed since a sync date and maps each "retorno" item to a LivroCaixaVO.
 * atualizarLivroCaixa sends a book together with its locally stored entries and returns the id the
 * server reports. getJsonToSend reads those entries from the local store through
 * LivroCaixaPersistMethods, so it needs a Context that can open that store. Parsing errors are
 * logged and give an empty list or 0, and both directions take the person id from
 * KontroleConfigs.PESSOA.
 */
package br.com.welvinia.kontroleoff.dao;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.LancamentoLivroCaixa;
import br.com.welvinia.kontroleoff.bean.LivroCaixa;
import br.com.welvinia.kontroleoff.enums.EnumUrlWebService;
import br.com.welvinia.kontroleoff.enums.RequestMethod;
import br.com.welvinia.kontroleoff.persistmethods.LivroCaixaPersistMethods;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.EncodeParam;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;
import br.com.welvinia.kontroleoff.vo.LivroCaixaVO;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LivroCaixaDAO extends RestDAO {

	public LivroCaixaDAO(Context context) {
		super(context);
	}

	public List<LivroCaixaVO> getAllLivroCaixaUsuario(Date dataSinc)throws Exception {
		List<LivroCaixaVO> list = new ArrayList<LivroCaixaVO>();
		JSONObject jsonObject = null;
		StringBuilder urlget = new StringBuilder();
		urlget.append(EnumUrlWebService.CONSULTA_LIVROCAIXA.getUrl(
						EncodeParam.getParamEncoded(String.valueOf(KontroleConfigs.PESSOA.getPessoa_id())), getParamSinc(dataSinc)));
		jsonObject = get("" + urlget.toString());			
		if(jsonObject != null)
			try {
				Gson gson = new Gson();
				if(!jsonObject.isNull("retorno")){
					JSONArray jsonArray = jsonObject.getJSONArray("retorno");
					JSONObject jsonItens = null;			
					if(jsonArray.length()>0){
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonItens = jsonArray.getJSONObject(i);
							list.add(gson.fromJson(jsonItens.getJSONObject("LivroCaixa").toString(), LivroCaixaVO.class));
						}
					}
				}
			} catch(Exception e) { Log.e("getAllLivroCaixa", e.getLocalizedMessage()); }  
		return list;
	}
	
	public int atualizarLivroCaixa(LivroCaixa livro, Context context) throws Exception{
		// New and existing books both go to ADD_LIVROCAIXA; the body carries the "id" only for a
		// book that already has one.
		return executarPost(livro, EnumUrlWebService.ADD_LIVROCAIXA.getUrl(), context);
	}
		
	/**
	 * Uses executarMethod with POST; returns 0 unless the status is 999 and "retorno" holds a
	 * book, read either directly or nested under "LivroCaixa".
	 */
	private int executarPost(LivroCaixa livro, String url, Context context) throws Exception{
		JSONObject jsonObject = getJsonToSend(livro, context);
		if(jsonObject != null){
			Log.e("jsonObject.toString()",jsonObject.toString());
			JSONObject response = super.executarMethod(url, jsonObject.toString(), RequestMethod.POST);
			if(response != null){
				try{
					if(getStatus(response) == 999){
						if(!response.isNull("retorno")){  
							Gson gson = new Gson();
							JSONObject jsonObjectRetorno = response.getJSONObject("retorno");
							LivroCaixaVO livroCaixaVO;
							if(jsonObjectRetorno.isNull("LivroCaixa")){
								livroCaixaVO = (LivroCaixaVO)gson.fromJson(jsonObjectRetorno.toString(), LivroCaixaVO.class);
							}else{
								livroCaixaVO = (LivroCaixaVO)gson.fromJson(jsonObjectRetorno.getJSONObject("LivroCaixa").toString(), LivroCaixaVO.class);
							}
							return livroCaixaVO.getId();
						}
					}
				}	catch (Exception ex) { 
					Log.e("executarPost LivroDAO->", ex.getLocalizedMessage()); 
				}
			}
		}
		return 0;
	}
	
	private JSONObject getJsonToSend(LivroCaixa livro, Context context){
		JSONObject jsonObject = new JSONObject();
		try {			
    		JSONObject json = new JSONObject();
    		// Header fields are written only for a book that already has an id; for a new book the
    		// "LivroCaixa" object carries just the entries list.
    		if(livro.getId() != null){
    			json.put("id", livro.getId());
				// With org.json, putting a null value leaves the key out, so a missing start date
				// is omitted while a missing end date is sent as an empty string.
				json.put("data_inicio", livro.getDataInicio() != null ? new DateControl().getDataFormatada(livro.getDataInicio(), "yyyy-MM-dd HH:mm:ss"):livro.getDataInicio());
    			json.put("data_fim", livro.getDataFim() != null ? new DateControl().getDataFormatada(livro.getDataFim() , "yyyy-MM-dd HH:mm:ss"):"");
    			json.put("pessoa_id", KontroleConfigs.PESSOA.getPessoa_id());
    		}
    		jsonObject.put("LivroCaixa", json);
    		JSONArray jsonArray = new JSONArray();    		
    		// Entries are read from the local store by the book id, so the body reflects what is
    		// saved on the device at call time.
    		List<LancamentoLivroCaixa> listLancamentos = new LivroCaixaPersistMethods(context).findLancamentos(livro.getId());
    		JSONObject jsonItens = new JSONObject();
    		for (LancamentoLivroCaixa item : listLancamentos) {
    			JSONObject jsonLancamento = new JSONObject();
    			jsonLancamento.put("id_site_carrinho", item.getId_site_carrinho());
    			jsonLancamento.put("id_app", item.getId());
    			jsonLancamento.put("tipo", item.getTipo());
    			jsonLancamento.put("origem", item.getOrigem());
    			jsonLancamento.put("descricao", item.getDescricao());
    			jsonLancamento.put("valor", item.getValor());
    			jsonLancamento.put("data_lancamento", item.getDataLancamento() != null ? new DateControl().getDataFormatada(item.getDataLancamento(),  "yyyy-MM-dd HH:mm:ss") : item.getDataLancamento() );
    			// Cart and expense links are written only when present, and each missing id inside
    			// them is sent as an empty string; both the site id and the local app id are sent
    			// for each link.
    			if(item.getCarrinho() != null){
    				jsonLancamento.put("carrinho_id", item.getCarrinho().getIdSite() == null ? "" : item.getCarrinho().getIdSite());
    				jsonLancamento.put("carrinho_app_id", item.getCarrinho().getId() == null ? "" : item.getCarrinho().getId());
    			}	
    			jsonLancamento.put("parcela_paga", item.getParcelaPaga() == null ? "" : item.getParcelaPaga());
    			jsonLancamento.put("tipo_lancamento", item.getTipoLancamento());
    			if(item.getDespesa() != null){
    				jsonLancamento.put("lancamento_id", item.getDespesa().getId() == null ? "" : item.getDespesa().getId());
    				jsonLancamento.put("lancamento_app_id", item.getDespesa().getLanc_id() == null ? "" : item.getDespesa().getLanc_id());
    			}
    			
    			jsonLancamento.put("sincronizado", item.getSincronizado());
    			// As with the other dates, a null sync date leaves the key out rather than sending
    			// a formatted value.
    			jsonLancamento.put("dataSinc", item.getDataSinc() != null ? new DateControl().getDataFormatada(item.getDataSinc(),  "yyyy-MM-dd HH:mm:ss") : item.getDataSinc());
    			jsonArray.put(jsonLancamento);
    		}
    		// json was already placed under "LivroCaixa" before this put, and since the same
    		// instance is referenced, the returned wrapper includes the entries array.
    		json.put("lancamentos", jsonArray);
	    	jsonItens.put("LivroCaixa", json);		
    		Log.i("JSON Livro->", jsonItens.toString());
    	} catch (JSONException e) {  
    		Log.i("JSON LANCAMENTO EX->", e.getLocalizedMessage()); 
    	}	
		// On a JSONException the wrapper is returned with whatever was filled before the failure.
		return jsonObject;
	}
}
