/*
 * Callback contract for a sale-added result with its id, and a list of VendaVO objects.
 */
package br.com.welvinia.kontroleoff.adap;

import br.com.welvinia.kontroleoff.vo.VendaVO;

import java.util.List;

public interface VendaListener {
    public void onVendaAdded(Boolean result, int idVenda);
    public void getAllVendasUsuario(List<VendaVO> vendaList);
}
