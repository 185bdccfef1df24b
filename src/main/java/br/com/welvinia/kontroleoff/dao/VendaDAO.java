/*
 * Syncs sales between the app and a remote REST service, using the get and executarMethod helpers
 * inherited from RestDAO. getAllVendasUsuario downloads the current user's sales since a sync date
 * and maps each JSON entry to a VendaVO with Gson. atualizarVenda chooses the insert or edit URL
 * and passes the sale to executarPost, which builds the body with generateJson, posts it and maps
 * the reply back. generateJson flattens a Venda, its installment lancamentos and its items, read
 * from local persistence, into one "Venda" object. Both network paths log parse errors and return
 * an empty list or null instead of throwing, and every request reads KontroleConfigs.PESSOA, which
 * must be set first.
 */
package br.com.welvinia.kontroleoff.dao;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.ItensVenda;
import br.com.welvinia.kontroleoff.bean.Lancamento;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumUrlWebService;
import br.com.welvinia.kontroleoff.enums.RequestMethod;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.EncodeParam;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;
import br.com.welvinia.kontroleoff.vo.VendaVO;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VendaDAO extends RestDAO {

    public VendaDAO(Context context) {
        super(context);
    }

    /**
     * Returns an empty list when the service gives no response, when "retorno" is missing or JSON
     * null, or when parsing fails. Errors raised while building the URL or during the GET itself
     * are not caught here and reach the caller.
     */
    public List<VendaVO> getAllVendasUsuario(Date dataSincronism) throws Exception {
        List<VendaVO> listaVendas = new ArrayList<VendaVO>();
        // A null sync date falls back to 3650 days before now, so a first sync asks for about ten
        // years of history rather than failing; the user id is encoded before it goes into the
        // URL.
        StringBuilder url = new StringBuilder(EnumUrlWebService.CONSULTA_VENDAS_USUARIO.getUrl(EncodeParam.getParamEncoded(String.valueOf(KontroleConfigs.PESSOA.getId())), getParamSinc(dataSincronism == null ? getDateControl().subtrairDias(new Date(), 3650) : dataSincronism)));
        JSONObject ret = super.get(url.toString());

        if (ret != null) {
            try {
                Gson converterVenda = new Gson();
                // isNull is true both for an absent key and for an explicit JSON null, so either
                // case leaves the list empty.
                if (!ret.isNull("retorno")){
                    JSONArray vendas = ret.getJSONArray("retorno");
                    if (vendas.length() > 0) {
                        for (int i = 0; i < vendas.length(); i++) {
                            // Each element is turned back into a string because Gson parses text,
                            // not org.json objects.
                            VendaVO vendaReturn = converterVenda.fromJson(vendas.getJSONObject(i).toString(), VendaVO.class);
                            listaVendas.add(vendaReturn);
                        }
                    }
                }

            } catch (Exception e) {
            	// Elements converted before the failing one stay in the list, so the caller can
            	// get a partial result with no sign of the error other than the log entry.
            	Log.e("getAllVendasen", e.getLocalizedMessage());
            }
        }
        return listaVendas;
    }


    /**
     * A positive idSite means the sale already exists remotely and is sent to the edit URL with
     * that id; a null, zero or negative idSite uses the add URL. For example, idSite 42 posts to
     * EDIT_CARRINHO built with "42", while idSite 0 posts to ADD_CARRINHO.
     */
    public VendaVO atualizarVenda(Venda venda, Context callingContext) throws Exception{
    	String urlInsert = EnumUrlWebService.ADD_CARRINHO.getUrl();
    	String url = venda.getIdSite() != null && venda.getIdSite() > 0 ? EnumUrlWebService.EDIT_CARRINHO.getUrl(String.valueOf(venda.getIdSite())) : urlInsert;
    	return executarPost(venda, url, callingContext);
    }
    
    /**
     * Returns null without any network call when generateJson gives null. It also returns null
     * when the reply is null, when its status is not 999, or when the reply cannot be mapped. Only
     * a reply shaped as retorno.Venda yields a VendaVO.
     */
    private VendaVO executarPost(Venda venda, String url, Context callingContext) throws Exception {
        VendaVO vendaVO = null;
        JSONObject jsonVenda = generateJson(venda, callingContext);
        if (jsonVenda!=null) {
            JSONObject ret = super.executarMethod(url, jsonVenda.toString(), RequestMethod.POST);
            if (ret!=null) {
                try {
                    // 999 is the only status this method treats as success; getStatus comes from
                    // RestDAO.
                    if (getStatus(ret)==999 && !ret.isNull("retorno")) {
                        Gson converterVenda = new Gson();
                        vendaVO = converterVenda.fromJson(ret.getJSONObject("retorno").getJSONObject("Venda").toString(), VendaVO.class);
                    }
                } catch (Exception e) {
                    Log.e("executarPost VendaDAO->", e.getLocalizedMessage());
                }
            }
        }
        return vendaVO;
    }

    /**
     * Builds {"Venda": {...sale fields..., "Itens": [...]}}. It returns null when the sale belongs
     * to a local-only client, when any of its items is local, or when any exception is raised
     * while building. Each of these makes executarPost skip the request.
     */
    private JSONObject generateJson(Venda venda, Context callingContext) {
        JSONObject jsonVenda = new JSONObject();
        try {
        	// clienteLocal equal to 1 stops the sale from being sent at all.
        	if(venda.getClienteLocal() == 1){
        		return null;
        	}else{
        		JSONObject jsonV = new JSONObject();
        		// A sale with no remote id is sent with id 0.
        		jsonV.put("id", venda.getIdSite() != null ? venda.getIdSite(): 0);
        		jsonV.put("total", venda.getBgTotalVenda() != null ? venda.getBgTotalVenda().doubleValue() : 0.0d);
        		// The payment method defaults to "DINHEIRO" when it is null, empty, or equal
        		// (ignoring case) to the placeholder label "-Formas de Pagamento-".
        		jsonV.put("forma_pagamento", venda.getFormaPagto() != null && !venda.getFormaPagto().isEmpty() && !venda.getFormaPagto().equalsIgnoreCase("-Formas de Pagamento-") ? venda.getFormaPagto() : "DINHEIRO");
        		jsonV.put("obs", venda.getObs() != null && !venda.getObs().isEmpty() ? venda.getObs() : "");
		        // Only the EXCLUIDO status passes through unchanged; every other status is sent as
		        // ATIVO.
		        jsonV.put("status", venda.getStatus() == EnumStatusCadastro.EXCLUIDO.getStatus() ? venda.getStatus() : EnumStatusCadastro.ATIVO.getStatus());
		        jsonV.put("usuario_id", KontroleConfigs.PESSOA.getId());
		        // The delivery date is sent as yyyy-MM-dd, or as an empty string when it is
		        // absent.
		        jsonV.put("data_entrega", venda.getDataEntrega() != null ? new DateControl().getDataFormatada(venda.getDataEntrega(),"yyyy-MM-dd") : "");
		        jsonV.put("pessoa_id", venda.getIdCliente());
		        jsonV.put("orcamento",venda.getOrcamento());
		        jsonV.put("qtdeParcelamento",venda.getQtdeParcelamento());

                // The sale date keeps its time of day. In the else branch the value is null, and
                // org.json's put removes the key for a null value, so "dataVenda" is simply left
                // out.
                if(venda.getDataVenda() != null){
                    SimpleDateFormat formatador = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date data = venda.getDataVenda();
                    String dataVenda = formatador.format(data);
                    jsonV.put("dataVenda", dataVenda);
                }else{
                    jsonV.put("dataVenda",venda.getDataVenda());
                }
                // Every amount starts at zero and every due date at null. Installments that are
                // not present are therefore sent as 0.0, and their date keys are dropped by
                // put(null). The baixaDespesa flags default to 0.
                BigDecimal valorEntrada = new BigDecimal(0.0);
                BigDecimal parcela1 = new BigDecimal(0.0);
                BigDecimal parcela2 = new BigDecimal(0.0);
                BigDecimal parcela3 = new BigDecimal(0.0);
                BigDecimal parcela4 = new BigDecimal(0.0);
                BigDecimal parcela5 = new BigDecimal(0.0);
                BigDecimal parcela6 = new BigDecimal(0.0);
                BigDecimal parcela7 = new BigDecimal(0.0);
                BigDecimal parcela8 = new BigDecimal(0.0);
                BigDecimal parcela9 = new BigDecimal(0.0);
                BigDecimal parcela10 = new BigDecimal(0.0);
                BigDecimal parcela11 = new BigDecimal(0.0);
                BigDecimal parcela12 = new BigDecimal(0.0);

                String parcela1vcto = null;
                String parcela2vcto = null;
                String parcela3vcto = null;
                String parcela4vcto = null;
                String parcela5vcto = null;
                String parcela6vcto = null;
                String parcela7vcto = null;
                String parcela8vcto = null;
                String parcela9vcto = null;
                String parcela10vcto = null;
                String parcela11vcto = null;
                String parcela12vcto = null;
                String entradavcto = null;

                Integer baixaDespesaEntrada = 0;
                Integer baixaDespesaParcela1 = 0;
                Integer baixaDespesaParcela2 = 0;
                Integer baixaDespesaParcela3 = 0;
                Integer baixaDespesaParcela4 = 0;
                Integer baixaDespesaParcela5 = 0;
                Integer baixaDespesaParcela6 = 0;
                Integer baixaDespesaParcela7 = 0;
                Integer baixaDespesaParcela8 = 0;
                Integer baixaDespesaParcela9 = 0;
                Integer baixaDespesaParcela10 = 0;
                Integer baixaDespesaParcela11 = 0;
                Integer baixaDespesaParcela12 = 0;

                Integer parcelas = venda.getLancamentos() != null ? venda.getLancamentos().size() : 0;

                // The count starts at 0 when lancamentos is null, so when lancamentos is null or
                // empty the count sent as "parcelas"
                // stays 0; when any exist it restarts at 1 and only parcela2 to parcela12 raise
                // it, e.g. entrada + parcela1 + parcela2 + parcela3 gives 3.
                if(venda.getLancamentos() != null && venda.getLancamentos().size() > 0){
                    // entrada and parcela1 count as a single installment; parcela2 onwards add one each
                    parcelas = 1;
                    // Each lancamento is matched by its exact name, from "entrada" and "parcela1"
                    // through "parcela12"; any other name is ignored. When a name repeats, the
                    // last one wins for value, date and flag, but a repeated parcela2 to parcela12
                    // still raises the count again. A null name throws, and the catch below turns
                    // the whole payload into null.
                    for (Lancamento lancamento : venda.getLancamentos()){

                        if(lancamento.getNome().equals("entrada")){
                            valorEntrada = lancamento.getValor();
                            // The due date is formatted as yyyy-MM-dd; a null due date stays null,
                            // so its key is left out of the JSON.
                            String vctoEntrada = lancamento.getDtVencimentoDespesa() != null ? new DateControl().getDataFormatada(lancamento.getDtVencimentoDespesa(),"yyyy-MM-dd")  : null;
                            entradavcto = vctoEntrada;
                            baixaDespesaEntrada = lancamento.getBaixaDespesa();
                        }else if(lancamento.getNome().equals("parcela1")){
                            parcela1 = lancamento.getValor();
                            String vcto1 = lancamento.getDtVencimentoDespesa() != null ? new DateControl().getDataFormatada(lancamento.getDtVencimentoDespesa(),"yyyy-MM-dd") : null ;
                            parcela1vcto = vcto1;
                            baixaDespesaParcela1 = lancamento.getBaixaDespesa();
                        }else if(lancamento.getNome().equals("parcela2")){
                            parcela2 = lancamento.getValor();
                            String vcto2 = lancamento.getDtVencimentoDespesa() != null ? new DateControl().getDataFormatada(lancamento.getDtVencimentoDespesa(),"yyyy-MM-dd" ): null;
                            parcela2vcto = vcto2;
                            baixaDespesaParcela2 = lancamento.getBaixaDespesa();
                            parcelas++;

                        }else if(lancamento.getNome().equals("parcela3")){
                            parcela3 = lancamento.getValor();
                            String vcto3 = lancamento.getDtVencimentoDespesa() != null ? new DateControl().getDataFormatada(lancamento.getDtVencimentoDespesa(),"yyyy-MM-dd") : null;
                            parcela3vcto = vcto3;
                            baixaDespesaParcela3 = lancamento.getBaixaDespesa();
                            parcelas++;

                        }else if(lancamento.getNome().equals("parcela4")){
                            parcela4 = lancamento.getValor();
                            String vcto4 = lancamento.getDtVencimentoDespesa() != null ? new DateControl().getDataFormatada(lancamento.getDtVencimentoDespesa(),"yyyy-MM-dd") : null;
                            parcela4vcto = vcto4;
                            baixaDespesaParcela4 = lancamento.getBaixaDespesa();
                            parcelas++;

                        }else if(lancamento.getNome().equals("parcela5")){
                            parcela5 = lancamento.getValor();
                            String vcto5 = lancamento.getDtVencimentoDespesa() != null ? new DateControl().getDataFormatada(lancamento.getDtVencimentoDespesa(),"yyyy-MM-dd") : null;
                            parcela5vcto = vcto5;
                            baixaDespesaParcela5 = lancamento.getBaixaDespesa();
                            parcelas++;

                        }else if(lancamento.getNome().equals("parcela6")){
                            parcela6 = lancamento.getValor();
                            String vcto6 = lancamento.getDtVencimentoDespesa() != null ? new DateControl().getDataFormatada(lancamento.getDtVencimentoDespesa(),"yyyy-MM-dd") : null;
                            parcela6vcto = vcto6;
                            baixaDespesaParcela6 = lancamento.getBaixaDespesa();
                            parcelas++;

                        }else if(lancamento.getNome().equals("parcela7")){
                            parcela7 = lancamento.getValor();
                            String vcto7 = lancamento.getDtVencimentoDespesa() != null ? new DateControl().getDataFormatada(lancamento.getDtVencimentoDespesa(),"yyyy-MM-dd") : null;
                            parcela7vcto = vcto7;
                            baixaDespesaParcela7 = lancamento.getBaixaDespesa();
                            parcelas++;

                        }else if(lancamento.getNome().equals("parcela8")){
                            parcela8 = lancamento.getValor();
                            String vcto8 = lancamento.getDtVencimentoDespesa() != null ? new DateControl().getDataFormatada(lancamento.getDtVencimentoDespesa(),"yyyy-MM-dd") : null;
                            parcela8vcto = vcto8;
                            baixaDespesaParcela8 = lancamento.getBaixaDespesa();
                            parcelas++;

                        }else if(lancamento.getNome().equals("parcela9")){
                            parcela9 = lancamento.getValor();
                            String vcto9 = lancamento.getDtVencimentoDespesa() != null ? new DateControl().getDataFormatada(lancamento.getDtVencimentoDespesa(),"yyyy-MM-dd") : null;
                            parcela9vcto = vcto9;
                            baixaDespesaParcela9 = lancamento.getBaixaDespesa();
                            parcelas++;

                        }else if(lancamento.getNome().equals("parcela10")){
                            parcela10 = lancamento.getValor();
                            String vcto10 = lancamento.getDtVencimentoDespesa() != null ? new DateControl().getDataFormatada(lancamento.getDtVencimentoDespesa(),"yyyy-MM-dd") : null;
                            parcela10vcto = vcto10;
                            baixaDespesaParcela10 = lancamento.getBaixaDespesa();
                            parcelas++;

                        }else if(lancamento.getNome().equals("parcela11")){
                            parcela11 = lancamento.getValor();
                            String vcto11 = lancamento.getDtVencimentoDespesa() != null ? new DateControl().getDataFormatada(lancamento.getDtVencimentoDespesa(),"yyyy-MM-dd") : null;
                            parcela11vcto = vcto11;
                            baixaDespesaParcela11 = lancamento.getBaixaDespesa();
                            parcelas++;

                        }else if(lancamento.getNome().equals("parcela12")){
                            parcela12 = lancamento.getValor();
                            String vcto12 = lancamento.getDtVencimentoDespesa() != null ? new DateControl().getDataFormatada(lancamento.getDtVencimentoDespesa(),"yyyy-MM-dd") : null;
                            parcela12vcto = vcto12;
                            baixaDespesaParcela12 = lancamento.getBaixaDespesa();
                            parcelas++;
                        }
                    }
                }
                // A matched lancamento whose getValor is null makes doubleValue throw here, so
                // generateJson returns null.
                jsonV.put("valor_entrada",valorEntrada.doubleValue());
                jsonV.put("parcelas",parcelas);
                jsonV.put("parcela_1",parcela1.doubleValue());
                jsonV.put("parcela_2",parcela2.doubleValue());
                jsonV.put("parcela_3",parcela3.doubleValue());
                jsonV.put("parcela_4",parcela4.doubleValue());
                jsonV.put("parcela_5",parcela5.doubleValue());
                jsonV.put("parcela_6",parcela6.doubleValue());
                jsonV.put("parcela_7",parcela7.doubleValue());
                jsonV.put("parcela_8",parcela8.doubleValue());
                jsonV.put("parcela_9",parcela9.doubleValue());
                jsonV.put("parcela_10",parcela10.doubleValue());
                jsonV.put("parcela_11",parcela11.doubleValue());
                jsonV.put("parcela_12",parcela12.doubleValue());

                // The down payment's due date goes under the plain key "data_vencimento", with no
                // installment suffix.
                jsonV.put("data_vencimento",entradavcto);
                jsonV.put("data_vencimento_parcela_1",parcela1vcto);
                jsonV.put("data_vencimento_parcela_2",parcela2vcto);
                jsonV.put("data_vencimento_parcela_3",parcela3vcto);
                jsonV.put("data_vencimento_parcela_4",parcela4vcto);
                jsonV.put("data_vencimento_parcela_5",parcela5vcto);
                jsonV.put("data_vencimento_parcela_6",parcela6vcto);
                jsonV.put("data_vencimento_parcela_7",parcela7vcto);
                jsonV.put("data_vencimento_parcela_8",parcela8vcto);
                jsonV.put("data_vencimento_parcela_9",parcela9vcto);
                jsonV.put("data_vencimento_parcela_10",parcela10vcto);
                jsonV.put("data_vencimento_parcela_11",parcela11vcto);
                jsonV.put("data_vencimento_parcela_12",parcela12vcto);

                // The flags are copied as returned by getBaixaDespesa for each matched lancamento,
                // or 0 when that lancamento is absent.
                jsonV.put("baixaDespesaEntrada",baixaDespesaEntrada);
                jsonV.put("baixaDespesaParcela1",baixaDespesaParcela1);
                jsonV.put("baixaDespesaParcela2",baixaDespesaParcela2);
                jsonV.put("baixaDespesaParcela3",baixaDespesaParcela3);
                jsonV.put("baixaDespesaParcela4",baixaDespesaParcela4);
                jsonV.put("baixaDespesaParcela5",baixaDespesaParcela5);
                jsonV.put("baixaDespesaParcela6",baixaDespesaParcela6);
                jsonV.put("baixaDespesaParcela7",baixaDespesaParcela7);
                jsonV.put("baixaDespesaParcela8",baixaDespesaParcela8);
                jsonV.put("baixaDespesaParcela9",baixaDespesaParcela9);
                jsonV.put("baixaDespesaParcela10",baixaDespesaParcela10);
                jsonV.put("baixaDespesaParcela11",baixaDespesaParcela11);
                jsonV.put("baixaDespesaParcela12",baixaDespesaParcela12);

		        JSONArray jsonArrayItens = new JSONArray();
		        // Items are loaded from local storage by the local id venda.getId(), not by
		        // idSite.
		        VendaPersistMethods dao = new VendaPersistMethods(callingContext);
		        List<ItensVenda> itens = dao.findItensVenda(venda.getId());
		        for (ItensVenda item : itens){
		        	// A single local item discards the whole payload, including items already
		        	// built, so the sale is not sent until every item has left the local state.
		        	if(item.getLocal() == 1){
		        		return null;
		        	}else{
		        		JSONObject jsonItem = new JSONObject();
		        		// An item with no remote id is sent with id 0.
		        		jsonItem.put("id", item.getIdItem() != null ? item.getIdItem() : 0);
		        		jsonItem.put("quantidade", item.getQuantidade());
		        		jsonItem.put("produto_id", item.getIdProduto());
		        		jsonItem.put("produto", item.getNome());
		        		// A null price throws here, and the catch makes the whole payload null.
		        		jsonItem.put("valor_unit", item.getPreco().doubleValue()); //double
		                // A null brinde or entregue is sent as an empty string instead of being
		                // left out.
		                jsonItem.put("brinde", item.getBrinde()!=null ? item.getBrinde() : "");
		                jsonItem.put("entregue", item.getItemEntregue() != null ? item.getItemEntregue() : "");
		                jsonArrayItens.put(jsonItem);
		            }
		    	}
		        jsonV.put("Itens", jsonArrayItens);
            	// The sale fields are nested under "Venda"; executarPost reads the reply from
            	// retorno.Venda.
            	jsonVenda.put("Venda", jsonV);

	            // Logs the full request body at info level, including the client id and the
	            // amounts.
	            Log.i("JSON VENDA->", jsonVenda.toString());
        	}
        } catch (Exception e) {
        	// Any failure, such as a JSONException from put or a null pointer from the data above,
        	// is logged and yields null, so executarPost sends nothing.
        	Log.e("generateJson", e.getLocalizedMessage());
            return null;
        }
        return jsonVenda;
    }

}
