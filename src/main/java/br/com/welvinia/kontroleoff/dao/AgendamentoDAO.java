/*
 * Exchanges the current user's scheduling records with the web service. A GET pulls records
 * changed since the last sync and parses each "Agenda" object with Gson. Inserts and updates share
 * one POST path that wraps the record in an "Agenda" object. All requests go through the inherited
 * get/post helpers, and the user id is read from KontroleConfigs.PESSOA, which must be set before
 * any call. A response status of 999 counts as success, and after a successful insert of a record
 * without an id, the server's id is written back onto the passed object.
 */
package br.com.welvinia.kontroleoff.dao;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.Agendamento;
import br.com.welvinia.kontroleoff.enums.EnumUrlWebService;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.EncodeParam;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;
import br.com.welvinia.kontroleoff.vo.AgendamentoVO;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgendamentoDAO extends RestDAO {

    public AgendamentoDAO(Context context) {
        super(context);
    }

    /**
     * Never returns null: an empty list comes back when the request yields nothing, when "retorno"
     * is null, or when reading the array fails (that error is logged). A malformed element is
     * logged and skipped, so one bad record does not drop the rest.
     */
    public List<AgendamentoVO> getAgendamentosUsuario(Date dataUltimaSinc) throws Exception {
        List<AgendamentoVO> lista = new ArrayList<>();
        StringBuilder url = new StringBuilder();
        // The user id is URL-encoded, and the sync parameter built from dataUltimaSinc is passed
        // as the second URL argument.
        url.append(EnumUrlWebService.CONSULTA_AGENDAMENTOS.getUrl(EncodeParam.getParamEncoded(String.valueOf(KontroleConfigs.PESSOA.getId())), getParamSinc(dataUltimaSinc)));

        Log.i("getAgendamentosUsuario", url.toString());
        JSONObject jsonObject = super.get(url.toString());
        if (jsonObject == null)
            return lista;

        try {
            Log.i("getAgendamentosUsuario", jsonObject.toString());
            if (jsonObject.isNull("retorno"))
                return lista;

            Gson gson = new Gson();
            JSONArray jsonArray = jsonObject.getJSONArray("retorno");
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // Each element wraps the record under an "Agenda" key; that inner object is
                    // turned back into a string so Gson can map it onto AgendamentoVO.
                    AgendamentoVO agendamentoVO = gson.fromJson(jsonArray.getJSONObject(i)
                            .getJSONObject("Agenda").toString(), AgendamentoVO.class);
                    lista.add(agendamentoVO);
                } catch (Exception e) {
                    Log.e("Exception->:", "getAgendamentosUsuario in " + AgendamentoDAO.class.getSimpleName() + ": " + e.getLocalizedMessage());
                }
            }

        } catch (Exception e) {
            Log.e("Exception->:", "getAgendamentosUsuario in " + AgendamentoDAO.class.getSimpleName() + ": " + e.getLocalizedMessage());
        }

        return lista;
    }

    /**
     * The update URL embeds the record's id; String.valueOf on a null id would put the text "null"
     * into it.
     */
    public boolean atualizarAgendamento(Agendamento agendamento) throws Exception {
        return  executarPost(agendamento, new StringBuilder(EnumUrlWebService.ATUALIZAR_AGENDAMENTOS.getUrl(String.valueOf(agendamento.getId()))).toString());
    }

    public boolean inserirAgendamento(Agendamento agendamento) throws Exception {
        return executarPost(agendamento, EnumUrlWebService.ADD_AGENDAMENTOS.getUrl());
    }

    /**
     * Returns false when the record has no sale (no payload is built), when the POST gives no
     * response, or when the status is not 999. An error thrown before the status check is logged
     * and also leaves false.
     */
    private boolean executarPost(Agendamento agendamento, String url) throws Exception {
        boolean retorno = false;
        JSONObject jsonSend = getJsonToSend(agendamento);
        if (jsonSend != null){
            Log.i("executarPost - URL ->", url);
            JSONObject jsonObject = super.post(url, jsonSend.toString());

            if (jsonObject != null){
                Log.i("executarPost ->", jsonObject.toString());
                try {
                    int status = getStatus(jsonObject);
                    retorno = status == 999;
                    // Only a record that had no id takes the server's id, so an update never
                    // overwrites an existing local id.
                    if (retorno && agendamento.getId() == null) agendamento.setId(getRetornoId(jsonObject));
                } catch (Exception e) {
                    Log.e("AgendamentoDAO->", e.getLocalizedMessage());
                }
            }
        }

        return retorno;
    }

    /**
     * Returns null only when no sale is linked, which executarPost treats as nothing to send. A
     * JSONException is logged and the wrapper is returned as built so far, empty if "Agenda" was
     * not yet added.
     */
    private JSONObject getJsonToSend(Agendamento agendamento){
        JSONObject params = new JSONObject();
        try {
            JSONObject agendamentoJSON = new JSONObject();

            if (agendamento.getVenda() == null)
                return null;


            // The id is sent only when present, so an insert payload carries no "id" key.
            if (agendamento.getId() != null)
                agendamentoJSON.put("id", agendamento.getId());

            // When the contact date is missing, today's date is used, formatted as the same
            // "dd/MM/yyyy" string in both cases.
            agendamentoJSON.put("dtContato", new DateControl().getDataFormatada(agendamento.getDtContato() != null? agendamento.getDtContato(): new Date(), "dd/MM/yyyy"));
            agendamentoJSON.put("status", agendamento.getStatus());
            // id_usuario comes from the person held in KontroleConfigs, not from the record
            // itself.
            agendamentoJSON.put("id_usuario", KontroleConfigs.PESSOA.getId());
            agendamentoJSON.put("isContactou", agendamento.getIsContactou());
            agendamentoJSON.put("observacao", agendamento.getObservacao());
            // The sale is referenced by its getIdSite() value, not by any other id.
            agendamentoJSON.put("id_venda", agendamento.getVenda().getIdSite());

            params.put("Agenda", agendamentoJSON);
            Log.i("JSON AGENDAMENTO->", params.toString());
        } catch (JSONException e) {
            Log.i("JSON AGENDAMENTO->", e.getLocalizedMessage());
        }
        return params;
    }
}
