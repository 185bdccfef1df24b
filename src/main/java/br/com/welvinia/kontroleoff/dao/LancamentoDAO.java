/*
 * Exchanges financial entries (Lancamento) with a REST service through the RestDAO helpers.
 * getLancamentosUsuario downloads the current person's entries changed since a sync date.
 * inserirLancamento and atualizarLancamento both serialize an entry with getJsonToSend and pass it
 * to executarPost. Responses are JSON objects whose "retorno" field carries the payload, and Gson
 * maps each item into a LancamentoVO. Parsing failures are logged and become an empty list or an
 * id of 0. The person id comes from the shared KontroleConfigs.PESSOA for both the query URL and
 * the posted body.
 */
package br.com.welvinia.kontroleoff.dao;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.Lancamento;
import br.com.welvinia.kontroleoff.enums.EnumUrlWebService;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.EncodeParam;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;
import br.com.welvinia.kontroleoff.vo.LancamentoVO;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LancamentoDAO extends RestDAO {

	public LancamentoDAO(Context context) {
		super(context);
	}

	/**
	 * Returns an empty list when get yields null or "retorno" is null; each array element must
	 * wrap its data under a "Lancamento" key.
	 */
	public List<LancamentoVO> getLancamentosUsuario(Date dataUltimoSinc) throws Exception {
		List<LancamentoVO> lancamentos = new ArrayList<LancamentoVO>();
		JSONObject jsonObject = null;
		StringBuilder urlget = new StringBuilder();
		// The URL takes the encoded id of the logged person and the value getParamSinc derives
		// from the last sync date.
		urlget.append(EnumUrlWebService.CONSULTA_LANCAMENTOS.getUrl(
        		EncodeParam.getParamEncoded(String.valueOf(KontroleConfigs.PESSOA.getPessoa_id())), getParamSinc(dataUltimoSinc)));
		jsonObject = get("" + urlget.toString());			
		if(jsonObject != null){
			Log.i("getLancamentosUsuario", jsonObject.toString());
			try {
				if(!jsonObject.isNull("retorno")){
					Gson gson = new Gson();
					JSONArray jsonArray = jsonObject.getJSONArray("retorno");        	 
		        	for (int i = 0; i < jsonArray.length(); i++){
		        		// The per-item try means one malformed element is logged and skipped while
		        		// the rest of the array is still read.
		        		try {
		        			lancamentos.add((LancamentoVO)gson.fromJson(jsonArray.getJSONObject(i).getJSONObject("Lancamento").toString(), LancamentoVO.class));		        			
		        		} catch (Exception e) { Log.e("Exception->:", "getLancamentosUsuario in LancamentoDAO: "+e.getLocalizedMessage()); }
		        	}
				}
			} catch (Exception e){ Log.e("Exception->:", "getLancamentosUsuario in LancamentoDAO: "+e.getLocalizedMessage()); }  
		}
		return lancamentos;
	}
	
	public int atualizarLancamento(Lancamento lanc) throws Exception{
		StringBuilder url = new StringBuilder();
		// Updates put the entry's own id in the URL, while inserts use the plain ADD_LANCAMENTO
		// address; both send the same body.
		url.append(EnumUrlWebService.ATUALIZAR_LANCAMENTO.getUrl(String.valueOf(lanc.getId())));
		return executarPost(lanc, url.toString());
	}
	
	public int inserirLancamento(Lancamento lanc) throws Exception{
		return executarPost(lanc, EnumUrlWebService.ADD_LANCAMENTO.getUrl());
	}
	
	/**
	 * Returns the id the server echoes back, or 0 when the response is null, its status is not
	 * 999, "retorno" is null, or parsing throws.
	 */
	private int executarPost(Lancamento lanc, String url) throws Exception{
		JSONObject jsonObject = getJsonToSend(lanc);
		JSONObject response = null;
		if(jsonObject != null){			
			response = post(url, jsonObject.toString());
			if(response != null){
				Log.e("RESp:LANCAMENTO->",response.toString());
				try{
					if(getStatus(response) == 999){
						if(!response.isNull("retorno")){  
							Gson gson = new Gson();
							JSONObject jsonObjectRetorno = response.getJSONObject("retorno");
							LancamentoVO lancamento;
							// The reply may hold the entry either directly in "retorno" or nested
							// under a "Lancamento" key, so both shapes are accepted.
							if(jsonObjectRetorno.isNull("Lancamento")){
								lancamento = (LancamentoVO)gson.fromJson(jsonObjectRetorno.toString(), LancamentoVO.class);
							}else{
								lancamento = (LancamentoVO)gson.fromJson(jsonObjectRetorno.getJSONObject("Lancamento").toString(), LancamentoVO.class);
							}
							return lancamento.getId(); 
						}
					}else
						return 0;
				}	catch (Exception ex) {
					Log.e("execut LancamentoDAO->", ex.getLocalizedMessage());
				}
			}else
				return 0;
		}else
			return 0;
		return 0;
	}
	
	private JSONObject getJsonToSend(Lancamento lanc){
		JSONObject jsonObject = new JSONObject();
		try {			
    		JSONObject jsonItens = new JSONObject();
    		if(lanc.getId() != null)
    			jsonItens.put("id", lanc.getId());
    		jsonItens.put("valor", lanc.getValor());
    		jsonItens.put("data", lanc.getData());
    		// When no due date is set, the entry's own data value is sent as the due date instead
    		// of a formatted yyyy-MM-dd string.
    		jsonItens.put("data_vencimento_despesa", lanc.getDtVencimentoDespesa() != null ? new DateControl().getDataFormatada(lanc.getDtVencimentoDespesa(), "yyyy-MM-dd"): lanc.getData());
    		jsonItens.put("status", lanc.getStatus());
    		jsonItens.put("descricao", lanc.getDescricao());
    		jsonItens.put("pessoa_id", KontroleConfigs.PESSOA.getPessoa_id());
    		jsonItens.put("tipo_id", (lanc.getPlanoConta() != null) ? lanc.getPlanoConta().getId(): 0);
    		jsonItens.put("evento", lanc.getEvento());
    		// A zero carrinho id falls back to the site id of the linked sale: idCarrinho 0 with a
    		// sale whose site id is 57 sends 57, while idCarrinho 12 sends 12 whatever the sale
    		// holds.
    		jsonItens.put("carrinho_id", lanc.getIdCarrinho() == 0 && lanc.getVenda() != null && lanc.getVenda().getIdSite() != null ? lanc.getVenda().getIdSite() : lanc.getIdCarrinho());
    		jsonItens.put("baixa_despesa", lanc.getBaixaDespesa());
    		jsonItens.put("observacao", lanc.getObservacao() != null ? lanc.getObservacao() : "");
			jsonItens.put("dataRecibo", new DateControl().getDataFormatada(lanc.getDataRecibo(), "yyyy-MM-dd"));
			jsonItens.put("valorAnterior", lanc.getValorAnterior());
    		jsonObject.put("Lancamento", jsonItens);		
    		Log.i("JSON LANCAMENTO->", jsonObject.toString());
    	} catch (JSONException e) {  Log.i("JSON LANCAMENTO EX->", e.getLocalizedMessage()); }	
		// On a JSONException the partly filled wrapper is still returned, so fields put before the
		// failure are sent.
		return jsonObject;
	}
}
