/*
 * Synchronises the current user's clients with the web service. getAllClientesUsuario GETs the
 * client list, either full or incremental depending on whether a last-sync date is given, and maps
 * each "retorno" element to ClienteVO with Gson. atualizarCliente chooses between add, edit and
 * delete from the client's status and id. executarPost then builds the "Pessoa" payload with
 * getJsonToSend and sends it with the chosen HTTP method. A 999 status is success: a client
 * without an id then takes the server's id and the same object is returned; otherwise the result
 * is null.
 */
package br.com.welvinia.kontroleoff.dao;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumUrlWebService;
import br.com.welvinia.kontroleoff.enums.RequestMethod;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.EncodeParam;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;
import br.com.welvinia.kontroleoff.vo.ClienteVO;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClienteDAO extends RestDAO {

    public ClienteDAO(Context context) {
        super(context);
    }

    public List<ClienteVO> getAllClientesUsuario(Date dataUltimaSinc) throws Exception {
        List<ClienteVO> lisCliente = new ArrayList<>();
        StringBuilder url = new StringBuilder();

        // A sync date switches the operation to "index2"; with null it stays "index" and the full
        // list is requested.
        String operacao = "index";
        if (dataUltimaSinc != null)
            operacao += "2";

        // The person's getPessoa_id() and the literal "cliente" are both URL-encoded, followed by
        // the sync parameter.
        url.append(EnumUrlWebService.CONSULTA_CLIENTES_USUARIO.getUrl(operacao, EncodeParam.getParamEncoded(String.valueOf(KontroleConfigs.PESSOA.getPessoa_id())), EncodeParam.getParamEncoded("cliente"), getParamSinc(dataUltimaSinc)));

        Log.i("getAllClientesUsuario->", url.toString());
        JSONObject jsonObject = super.get(url.toString());
        if (jsonObject == null)
            return lisCliente;

        try {
            Log.i("getAllClientesUsuario ", jsonObject.toString());
            Gson gson = new Gson();
            if (jsonObject.isNull("retorno"))
                return lisCliente;

            JSONArray jsonArray = jsonObject.getJSONArray("retorno");
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is mapped whole, with no wrapper key. One bad element ends the
                    // loop and only the clients parsed before it are returned.
                    ClienteVO clienteVO = gson.fromJson(jsonArray.getJSONObject(i).toString(), ClienteVO.class);
                    lisCliente.add(clienteVO);
                }
            }

        } catch (Exception e) {
            Log.e("getAllClientesUsuario >", e.getLocalizedMessage());
        }

        return lisCliente;
    }

    /**
     * Inactive status is checked before the id, so an inactive client is always sent as DELETE.
     * For example, an inactive client with a null id builds the delete URL with "0".
     */
    public Cliente atualizarCliente(Cliente cliente) throws Exception{
        String url = EnumUrlWebService.ADD_CLIENTE.getUrl();
        RequestMethod method = RequestMethod.POST;
        int idSinc = 0;
        // idSinc stays 0 for a client without an id, which sends active clients to the add URL.
        if (cliente.getId() != null)
            idSinc = cliente.getId();

        if (cliente.getStatus() == EnumStatusCadastro.INATIVO.getStatus()) {
            url = EnumUrlWebService.DELETE_CLIENTE.getUrl(String.valueOf(idSinc));
            method = RequestMethod.DELETE;
        }else if (idSinc > 0) {
            // Active clients with a positive id go to EDIT_CLIENTE, and the method stays POST.
            url = EnumUrlWebService.EDIT_CLIENTE.getUrl(String.valueOf(cliente.getId()));
        }

        return executarPost(cliente, url, idSinc, method);
    }

    /**
     * Returns the same Cliente instance on success. It returns null when there is no response,
     * when the status is not 999, or when an error before the status check is logged.
     */
    private Cliente executarPost(Cliente cliente, String url, int idSinc, RequestMethod method) throws Exception{
        boolean retorno = false;
        JSONObject json = getJsonToSend(cliente);
        if (json != null){
            Log.i("executarPost - URL ->", url);

            JSONObject jsonObject = super.executarMethod(url, json.toString(), method);
            if (jsonObject != null){
                Log.i("executarPostResposta ->", jsonObject.toString());
                Log.i("RESPOSTA CLIENTE->", jsonObject.toString());
                // The id is captured before the status check so that only a client with no id, or
                // id 0, takes the server's id.
                int idServidor = cliente.getId() != null? cliente.getId(): 0;
                try {
                    int status = getStatus(jsonObject);
                    retorno = status == 999;

                    if (retorno && idServidor == 0)
                        cliente.setId(getRetornoId(jsonObject));
                } catch (Exception e) {
                    Log.e("atualizarCliente", e.getLocalizedMessage());
                }
            }
        }

        return retorno? cliente: null;
    }

    /**
     * Serialisation errors are logged and an empty wrapper is returned, because "Pessoa" is put
     * last.
     */
    private JSONObject getJsonToSend(Cliente cliente){
        JSONObject cli = new JSONObject();
        try {
            JSONObject parameter = new JSONObject();

            // The outgoing "id" comes from id_vinculo, not getId(); a null or non-positive value
            // becomes 0.
            parameter.put("id", (cliente.getId_vinculo() != null && cliente.getId_vinculo() > 0)? cliente.getId_vinculo().intValue(): 0);
            parameter.put("nome", cliente.getNome());
            parameter.put("razao_social", cliente.getRazao_social());
            parameter.put("tipo", cliente.getTipo());
            parameter.put("documento", cliente.getDocumento());
            parameter.put("rg", cliente.getRg());
            parameter.put("ie", cliente.getIe());
            parameter.put("endereco", cliente.getEndereco());
            parameter.put("cep", cliente.getCep());
            parameter.put("complemento", cliente.getComplemento());
            parameter.put("bairro", cliente.getBairro());
            parameter.put("numero", cliente.getNumero());
            parameter.put("cidade", cliente.getCidade());
            parameter.put("estado", cliente.getEstado());
            parameter.put("responsavel", cliente.getResponsavel());
            parameter.put("email", cliente.getEmail());
            parameter.put("telefone", cliente.getTelefone());
            parameter.put("telefone2", cliente.getTelefone2());
            // clienteDesde is formatted as yyyy-MM-dd, aniversario is sent as held, and absent
            // dates become empty strings.
            parameter.put("clienteDesde", cliente.getDtClienteDesde() != null? new DateControl().getDataFormatada(cliente.getDtClienteDesde(), "yyyy-MM-dd"): "");
            parameter.put("aniversario", cliente.getDtAniversario() != null? cliente.getDtAniversario(): "");
            // Only the first letter is sent, lower-cased: "Semanal" becomes "s", and a null or
            // empty value sends "".
            parameter.put("frequencia", cliente.getFreqCompra() != null && !cliente.getFreqCompra().isEmpty()? cliente.getFreqCompra().substring(0, 1).toLowerCase(): "");
            parameter.put("modo", cliente.getConsultorModo() != null? cliente.getConsultorModo(): "");
            parameter.put("consultor", cliente.getConsultor() != null && cliente.getConsultor() > 0? cliente.getConsultor().intValue(): 0);
            parameter.put("tipo_vinculo", "cliente");
            // The client is tied to the logged-in person's getPessoa_id(), and tipo_vinculo is
            // fixed to "cliente".
            parameter.put("id_vinculo", KontroleConfigs.PESSOA.getPessoa_id());
            parameter.put("status", cliente.getStatus());

            cli.put("Pessoa", parameter);

            Log.i("JSON SINCRONISMO->", cli.toString());
        } catch (JSONException e) {
            Log.e("SincronizaCliente", e.getLocalizedMessage());
        }

        return cli;
    }
}
