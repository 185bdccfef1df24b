/*
 * Empty implementations of both ProdutoServicoListener callbacks, so an anonymous subclass
 * overrides just the one it handles.
 */
package br.com.welvinia.kontroleoff.adap;

import br.com.welvinia.kontroleoff.bean.Produto;

import java.util.List;

public class ProdutoServicoAdapter implements ProdutoServicoListener {

    @Override
    public void onProdutoServicoAdd(Boolean result, int idProdutoServico) {

    }

    @Override
    public void getAllProdServ(List<Produto> prodServ) {

    }
}
