/*
 * Sends a company (Empresa) to the web service as a "Categoria" record and links categories to the
 * current user. atualizarCategoria copies the Empresa fields into a Categoria and picks the add or
 * edit URL by whether the company has a positive id. It then serialises the Categoria with
 * getJsonObject, POSTs it and returns the id the server reports. addCategoriasVinculo POSTs a
 * "CategoriasVinculo" link between a category id and the current person and returns the raw
 * status. Both rely on the inherited post and getStatus helpers and on KontroleConfigs.PESSOA
 * being set.
 */
package br.com.welvinia.kontroleoff.dao;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.Categoria;
import br.com.welvinia.kontroleoff.bean.Empresa;
import br.com.welvinia.kontroleoff.enums.EnumUrlWebService;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoriaDAO extends RestDAO {

    public CategoriaDAO(Context context) {
        super(context);
    }

    /**
     * Returns the server's id when the status is 999. Otherwise it returns 0, which also covers no
     * response and any logged parse error.
     */
    public int atualizarCategoria(Empresa empresa) throws Exception{
        int retorno = 0;
        String url = EnumUrlWebService.ADD_CATEGORIA.getUrl();

        Categoria categoria = new Categoria();

        // A null or non-positive id, such as 0, keeps the ADD_CATEGORIA URL and leaves the
        // Categoria id unset.
        if (empresa.getId() != null && empresa.getId() > 0){
            url = EnumUrlWebService.EDIT_CATEGORIA.getUrl(String.valueOf(empresa.getId()));
            categoria.setId(empresa.getId());
        }

        categoria.setNome(empresa.getNome());
        categoria.setTipo(empresa.getTipo());
        categoria.setRazao_social(empresa.getRazao_social());
        categoria.setDocumento(empresa.getDocumento());
        categoria.setIe(empresa.getIe());
        categoria.setRg(empresa.getRg());
        categoria.setData_nascimento(empresa.getData_nascimento());
        categoria.setCep(empresa.getCep());
        categoria.setEndereco(empresa.getEndereco());
        categoria.setComplemento(empresa.getComplemento());
        categoria.setBairro(empresa.getBairro());
        categoria.setNumero(empresa.getNumero());
        categoria.setEstado(empresa.getEstado());
        categoria.setCidade(empresa.getCidade());
        categoria.setResponsavel(empresa.getResponsavel());
        categoria.setEmail(empresa.getEmail());
        categoria.setTelefone1(empresa.getTelefone1());
        categoria.setTelefone2(empresa.getTelefone2());
        categoria.setStatus(empresa.getStatus());
        // id_pai is always 0 and plugin_referencia always "Pessoa", whatever the Empresa holds.
        categoria.setId_pai(0);
        categoria.setPlugin_referencia("Pessoa");

        // getJsonObject always returns an object, with no "Categoria" entry at worst, so the POST
        // still goes out after a serialisation error.
        JSONObject json = getJsonObject(categoria);

        Log.i("atualizarCategoria->", url);

        JSONObject jsonObject = super.post(url, json.toString());

        if (jsonObject != null){
            try {
                Log.i("atualizarCategoria ->", jsonObject.toString());
                int status = getStatus(jsonObject);
                if (status == 999){
                    // The id is read from a "retorno" object, not from an array as in the lookup
                    // calls. A missing key throws, is caught, and leaves 0.
                    JSONObject retornoJson = jsonObject.getJSONObject("retorno");
                    retorno = retornoJson.getInt("id");
                }
            } catch (Exception e) {
                Log.e("atualizarCategoria ->", e.getLocalizedMessage());
            }
        }

        return retorno;
    }

    /**
     * Builds a link naming the category, the current person's getId() and the model "Pessoa". It
     * returns whatever getStatus reads (999 means success elsewhere in these DAOs), or 0 when
     * there is no response or the status can't be read. A JSON error while building is logged and
     * the possibly empty object is still posted.
     */
    public int addCategoriasVinculo(Integer categoriaId) throws Exception{

        JSONObject cat = new JSONObject();
        try {
            JSONObject parameter = new JSONObject();

            parameter.put("categoria_id", categoriaId);
            // id_vinculo uses PESSOA.getId(), while getJsonObject sends PESSOA.getPessoa_id() as
            // pessoa_id; these are two different accessors.
            parameter.put("id_vinculo", KontroleConfigs.PESSOA.getId());
            parameter.put("model", "Pessoa");
            cat.put("CategoriasVinculo", parameter);

            Log.i("addCategoriasVinculo ->", cat.toString());
        } catch (JSONException e) {
            Log.e("addCategoriasVinculo ->", e.getLocalizedMessage());
        }

        Log.i("addCategoriasVinculo ->", EnumUrlWebService.ADD_VINCULO_CATEGORIA.getUrl());

        JSONObject jsonObject = super.post(EnumUrlWebService.ADD_VINCULO_CATEGORIA.getUrl(), cat.toString());

        if (jsonObject != null){
            try {
                Log.i("addCategoriasVinculo ->", jsonObject.toString());

                return getStatus(jsonObject);
            } catch (Exception e) {
                Log.e("addCategoriasVinculo->", e.getLocalizedMessage());
            }
        }

        return 0;
    }

    /**
     * On any failure the error is logged and an empty object is returned, because the "Categoria"
     * key is added last.
     */
    private JSONObject getJsonObject(Categoria cat){

        JSONObject catJSON = new JSONObject();

        try {
            JSONObject categoria = new JSONObject();

            categoria.put("id", cat.getId());
            categoria.put("nome", cat.getNome());
            categoria.put("razao_social", cat.getRazao_social());
            categoria.put("tipo", cat.getTipo());
            categoria.put("documento", cat.getDocumento());
            categoria.put("rg", cat.getRg());
            categoria.put("ie", cat.getIe());
            // A null birth date becomes an empty string so the key is still sent.
            if (cat.getData_nascimento() == null){
                categoria.put("data_nascimento", "");
            }else{
                categoria.put("data_nascimento", cat.getData_nascimento());
            }
            categoria.put("cep", cat.getCep());
            categoria.put("endereco", cat.getEndereco());
            categoria.put("complemento", cat.getComplemento());
            categoria.put("bairro", cat.getBairro());
            categoria.put("numero", cat.getNumero());
            categoria.put("cidade", cat.getCidade());
            categoria.put("estado", cat.getEstado());
            categoria.put("responsavel", cat.getResponsavel());
            categoria.put("email", cat.getEmail());
            categoria.put("telefone1", cat.getTelefone1());
            categoria.put("telefone2", cat.getTelefone2());
            categoria.put("status", cat.getStatus());
            // The Categoria's plugin_referencia is sent under the shorter key "plugin".
            categoria.put("plugin", cat.getPlugin_referencia());
            categoria.put("id_pai", cat.getId_pai());
            categoria.put("pessoa_id", KontroleConfigs.PESSOA.getPessoa_id());
            catJSON.put("Categoria", categoria);

            Log.i("ADD CATEGORIA->", catJSON.toString());
        } catch (Exception e) {
            Log.e("ADDCATEGORIA->", e.getLocalizedMessage());
        }

        return catJSON;
    }
}
