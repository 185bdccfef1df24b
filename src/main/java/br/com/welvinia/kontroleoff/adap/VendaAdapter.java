/*
 * Empty implementations of both VendaListener callbacks, so a subclass overrides only the one it
 * needs.
 */
package br.com.welvinia.kontroleoff.adap;

import br.com.welvinia.kontroleoff.vo.VendaVO;

import java.util.List;

public class VendaAdapter implements VendaListener {
    @Override
    public void onVendaAdded(Boolean result, int idVenda) {

    }

    @Override
    public void getAllVendasUsuario(List<VendaVO> vendaList) {

    }
}
