/*
 * Synchronises exchange records (trocas) with the web service. getAllTrocasUsuario fetches the
 * current user's exchanges changed since a given date and turns each returned entry into a
 * ProdutosTroca that carries its item list. atualizarTroca picks the add or edit endpoint, and
 * executarPost sends the payload built by generateJson. Together they return the server id on
 * success or 0 otherwise.
 */
package br.com.welvinia.kontroleoff.dao;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.ItemTroca;
import br.com.welvinia.kontroleoff.bean.Troca;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumUrlWebService;
import br.com.welvinia.kontroleoff.enums.RequestMethod;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.EncodeParam;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;
import br.com.welvinia.kontroleoff.vo.ProdutosTroca;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrocaDAO extends RestDAO {

    public TrocaDAO(Context context) {
        super(context);
    }

    /**
     * Returns an empty list when the request fails or retorno is null or empty. Parse errors are
     * logged rather than thrown.
     */
    public List<ProdutosTroca> getAllTrocasUsuario(Date dataUltimaAtualizacao) throws Exception {
        List<ProdutosTroca> listaTrocas = new ArrayList<>();

        StringBuilder urlGet = new StringBuilder();
        // Defaults to 90 days back from now, so getParamSinc always receives a date here and the
        // request always carries a start timestamp.
        if (dataUltimaAtualizacao == null) {
            dataUltimaAtualizacao = getDateControl().subtrairDias(new Date(), 90);
        }
        urlGet.append(EnumUrlWebService.CONSULTA_TROCAS_USUARIO.getUrl(EncodeParam.getParamEncoded(String.valueOf(KontroleConfigs.PESSOA.getUsuario_id())), getParamSinc(dataUltimaAtualizacao)));

        JSONObject retorno = super.get(urlGet.toString());
        if (retorno != null) {
            try {
                Gson gson = new Gson();
                if (!retorno.isNull("retorno")) {
                    JSONArray jsonTrocas = retorno.getJSONArray("retorno");
                    if (jsonTrocas.length() > 0) {

                        final int sizeTrocas = jsonTrocas.length();
                        for (int i = 0; i < sizeTrocas; i++) {
                            // Each entry is parsed twice with Gson. The nested "ProdutosTroca"
                            // object supplies the header fields, and the whole entry supplies the
                            // item list kept alongside it.
                            ProdutosTroca trocaVo = gson.fromJson(jsonTrocas.getJSONObject(i).getJSONObject("ProdutosTroca").toString(), ProdutosTroca.class);
                            trocaVo.setProdutosTrocasItem(gson.fromJson(jsonTrocas.getJSONObject(i).toString(), ProdutosTroca.class).getProdutosTrocasItem());
                            listaTrocas.add(trocaVo);
                        }

                    }
                }
            } catch (Exception e) {
                // Any entries parsed before the failure stay in the list, and that partial list is
                // returned.
                Log.e("getAllTrocasUsuario->", e.getLocalizedMessage());
            }
        }

        return listaTrocas;
    }

    /**
     * An idSite of 15 selects the edit URL built with "15", and success returns 15. A null or
     * non-positive idSite selects the add URL, and the id is then read from the reply.
     */
    public int atualizarTroca(Troca troca) throws Exception{
        String urlPost = EnumUrlWebService.ADD_TROCA.getUrl();
        if (troca.getIdSite() != null && troca.getIdSite() > 0) {
            urlPost = EnumUrlWebService.EDIT_TROCA.getUrl(String.valueOf(troca.getIdSite()));
        }
        return executarPost(troca, urlPost, troca.getIdSite() != null && troca.getIdSite() > 0 ? troca.getIdSite() : null);
    }

    /**
     * Returns 0 in four cases: generateJson gives null, the call's HTTP code is not 200, status is
     * not SUCESSO, or reading the reply throws.
     */
    private int executarPost(Troca troca, String url, Integer idTroca) throws Exception {
        int retorno = 0;
        JSONObject jsonObjectTroca = generateJson(troca);
        if (jsonObjectTroca != null) {
            Log.i("executarPost - URL ->", url);
            JSONObject jsonRetorno = super.executarMethod(url, jsonObjectTroca.toString(), RequestMethod.POST);
            if (jsonRetorno != null) {
                try {
                    int status = SUCESSO == getStatus(jsonRetorno) ? SUCESSO : ERRO;
                    if (status == SUCESSO) {
                        // On edit the known id is returned. On add the id is parsed from retorno,
                        // for example {"id":42} gives 42.
                        retorno = idTroca != null ? idTroca : !jsonRetorno.isNull("retorno") ? getRetornoId(jsonRetorno) : 0;
                    }
                } catch (Exception e) {
                    Log.e("executarPost->", e.getLocalizedMessage());
                }
            }
        }
        return retorno;
    }

    /**
     * Builds {"ProdutosTroca": {header fields, "itemTroca": [items]}}. It returns null when the
     * exchange or any item is flagged local, or when any step throws.
     */
    private JSONObject generateJson(Troca troca) {
        JSONObject m_jsonVenda = new JSONObject();
        try {

            // A client flagged local (1) stops the whole payload, and so does any item flagged
            // local in the loop.
            if (troca.getClienteLocal() == 1) {
                return null;
            }

            JSONObject objectTroca = new JSONObject();
            objectTroca.put("id", troca.getIdSite());

            String dataTroca = troca.getData() != null ? new DateControl().getDataFormatada(troca.getData(), "yyyy-MM-dd") : "";
            objectTroca.put("data", dataTroca);

            objectTroca.put("nomeCliente", troca.getNomeCliente());

            // Any status other than EXCLUIDO is sent as ATIVO.
            int statusCadastro = troca.getStatus() == EnumStatusCadastro.EXCLUIDO.getStatus() ? troca.getStatus() : EnumStatusCadastro.ATIVO.getStatus();
            objectTroca.put("status", statusCadastro);

            objectTroca.put("usuario_id", KontroleConfigs.PESSOA.getId());
            objectTroca.put("idCliente", troca.getIdCliente());

            objectTroca.put("observacoes", troca.getObservacoes());

            JSONArray jArrayItens = new JSONArray();

            for (ItemTroca item : troca.getItens()) {

                if (item.getLocal() == 1) {
                    return null;
                }

                JSONObject objectItemTroca = new JSONObject();

                objectItemTroca.put("idProduto", item.getIdProduto());
                objectItemTroca.put("quantidade", item.getQuantidade());
                objectItemTroca.put("preco", item.getPreco().doubleValue());
                objectItemTroca.put("total", item.getTotal().doubleValue());
                objectItemTroca.put("nome", item.getNome());
                objectItemTroca.put("entradaSaida", item.getEntradaSaida() != null ? item.getEntradaSaida() : "");

                jArrayItens.put(objectItemTroca);

                // The wrapper key is set inside the loop, so an exchange with no items returns an
                // empty, non-null object.
                m_jsonVenda.put("ProdutosTroca", objectTroca);

                Log.i("JSON Troca->", m_jsonVenda.toString());
            }

            // objectTroca is already held by m_jsonVenda, so the items added here appear in the
            // returned object even though the log lines above do not show them.
            objectTroca.put("itemTroca", jArrayItens);

        } catch (Exception e) {
            // For example, a null price or total throws inside the loop and ends here with null.
            Log.e("generateJson", e.getLocalizedMessage());
            return null;
        }
        return m_jsonVenda;
    }

}
