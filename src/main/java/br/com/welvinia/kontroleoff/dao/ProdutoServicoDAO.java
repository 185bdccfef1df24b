/*
 * Reads and writes products and services through the REST service. getAllProdutosServicos lists a
 * company's products for the current person since a sync date and attaches each one's Midia.
 * atualizarProduto chooses create, edit or delete from the product's id and status. executarPost
 * then sends the body built by getJsonToSend and decides which id to return. A product without a
 * company id produces no body, so no request is sent for it.
 */
package br.com.welvinia.kontroleoff.dao;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.Midia;
import br.com.welvinia.kontroleoff.bean.Produto;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumUrlWebService;
import br.com.welvinia.kontroleoff.enums.RequestMethod;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProdutoServicoDAO extends RestDAO {
	
	/**
	 * Simple class name plus an arrow, here "ProdutoServicoDAO->".
	 */
	public final String TAG = getClass().getSimpleName()+"->";
	private Context context;
	
	public ProdutoServicoDAO(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Método GET, utilizado para consulta de produtos .
	 */
	public List<Produto> getAllProdutosServicos(Integer idEmpresa, Date dataSinc) throws Exception {
		// The URL combines the company id, the person id from KontroleConfigs.PESSOA and the sync
		// parameter.
		List<Produto> cadProdutos = new ArrayList<Produto>();
		JSONObject jsonObject = null;
		
		StringBuilder urlget = new StringBuilder();
		urlget.append(EnumUrlWebService.CONSULTA_PRODUTOS_EMPRESA.getUrl(String.valueOf(idEmpresa),
								  String.valueOf(KontroleConfigs.PESSOA.getPessoa_id()), getParamSinc(dataSinc)));
			
		jsonObject = get(""+urlget.toString());			
		if(jsonObject != null){
			try{
				Gson gson = new Gson();
				if(!jsonObject.isNull("retorno")){
					JSONArray jsonArray = jsonObject.getJSONArray("retorno");
					JSONObject jsonItens = null;			
					if(jsonArray.length()>0){
						// One failing element aborts the loop through the outer catch, so only
						// products read before it are returned.
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonItens = jsonArray.getJSONObject(i);
							Produto produto = (Produto) gson.fromJson(jsonItens.getJSONObject("Produto").toString(), Produto.class);
							// Products without a "Midia" entry get an empty Midia, so none of the
							// returned products holds a null midia.
							if(!jsonItens.isNull("Midia"))
								produto.setMidia( (Midia) gson.fromJson(jsonItens.getJSONObject("Midia").toString(), Midia.class));
							else
								produto.setMidia(new Midia());
							cadProdutos.add(produto);
						}
					}
				}
			}
			catch(Exception e) { 
				Log.e("Exception:", "getAllProdutosServicos in ProdutoServicoDAO: "+e.getLocalizedMessage()); 
			}  
		}
		return cadProdutos;
	}
	
	/**
	 * Utilizado para criar , alterar e remover produtos/serviços
	 */
	public int atualizarProduto(Produto produto) throws Exception {
		// Examples: status INATIVO sends DELETE to DELETE_PRODUTO with the id, or 0 if there is
		// none; otherwise id 15 posts to EDIT_PRODUTO with 15, and a missing or zero id posts to
		// ADD_PRODUTO.
		Integer objMetod = 0;
		String urlPost = EnumUrlWebService.ADD_PRODUTO.getUrl();
		RequestMethod method = RequestMethod.POST;
		if(produto.getId() != null)
			objMetod = produto.getId().intValue();
		if(produto.getStatus() == EnumStatusCadastro.INATIVO.getStatus()){
			urlPost = EnumUrlWebService.DELETE_PRODUTO.getUrl(String.valueOf(objMetod));
			method = RequestMethod.DELETE;
		}else if(objMetod != null && objMetod > 0){
			urlPost = EnumUrlWebService.EDIT_PRODUTO.getUrl(String.valueOf(objMetod));
		}
		return executarPost(produto, urlPost, objMetod, method);
	}	
	
	/**
	 * The returned id starts as the id passed in: an existing product keeps it even when the
	 * request fails, while a new one stays 0 unless the status is 999 and getRetornoId reads the
	 * new id from the response.
	 */
	private int executarPost(Produto produto, String urlPost, Integer objMetod, RequestMethod method) throws Exception{
		int idObj = 0;
		if(objMetod != null)
			idObj = objMetod;
		JSONObject response = null;
		JSONObject jsonObject = getJsonToSend(produto);
		// getJsonToSend returns null when the product has no company id, and the request is then
		// skipped.
		if(jsonObject != null){
			Log.i("executarPost - URL ->", urlPost);
			response = executarMethod(urlPost, jsonObject.toString(), method);
			if(response != null){
				try{ 
					Log.i("executarPo ->", response.toString());
					boolean status = getStatus(response) == 999 ? true: false;
					if(status){ 
						if(idObj == 0){
							idObj = getRetornoId(response);
						}else{
							idObj = produto.getId().intValue();
						}
					}
				}catch (Exception ex) { Log.e("ExceptionduAO->", ex.getLocalizedMessage()); }			
			}
		}
		return idObj;
	}
	
	private JSONObject getJsonToSend(Produto prod){
		JSONObject aux = null;
		if(prod.getEmpresa() != null &&  prod.getEmpresa().getId() != null){
	    	try {
	    		aux = new JSONObject();
	    		JSONObject json = new JSONObject();
	    		// A missing id is sent as 0.
	    		json.put("id", (prod.getId() != null) ? prod.getId().intValue(): 0);
	    		json.put("tipo", prod.getTipo());
				json.put("codigo", prod.getCodigo());
				json.put("nomeProdServ", prod.getNome());
				// The company id is sent under the "marca" key.
				json.put("marca", prod.getEmpresa().getId());
				json.put("unidade_medida", prod.getUnidade_medida());
				json.put("qtd", prod.getQuantidade());
				json.put("quant_minima", prod.getQuant_minima() );
				json.put("quant_maxima", prod.getQuant_maxima());
				json.put("descricao", prod.getDescricao());
				json.put("precoCompra", prod.getPreco_compra());
				json.put("precoVenda", prod.getPreco_venda());
				json.put("receita", prod.getReceita());
				//adiciona dados da Midia
				json.put("midia_id", (prod.getMidia() != null && prod.getMidia().getId() != null) ? prod.getMidia().getId() : "");
				json.put("pessoa_id", KontroleConfigs.PESSOA.getPessoa_id());
				aux.put("ProdutoServico", json);		
				Log.i("JSON PRODUTO/SERVICO->", aux.toString());
	    	} catch (JSONException e) {
	    		Log.e("getJsonToSend", e.getLocalizedMessage());
	    	}	
		}
		return aux;
	}
}
