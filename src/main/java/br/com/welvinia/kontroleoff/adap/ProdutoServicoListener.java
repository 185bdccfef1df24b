/*
 * Callback contract for an add result with its id, plus a list of Produto objects.
 */
package br.com.welvinia.kontroleoff.adap;

import br.com.welvinia.kontroleoff.bean.Produto;

import java.util.List;

public interface ProdutoServicoListener {
    public void onProdutoServicoAdd(Boolean result, int idProdutoServico);
    public void getAllProdServ(List<Produto> prodServ);
}
