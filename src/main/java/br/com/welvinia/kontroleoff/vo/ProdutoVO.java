package br.com.welvinia.kontroleoff.vo;

import br.com.welvinia.kontroleoff.bean.ItensVenda;

import java.math.BigDecimal;

/**
 * One item of a sale as the server returns it in "produtos", under the keys VendaDAO sends the item
 * with; id is the item's server id.
 */
public class ProdutoVO {

	private Integer id;
	private Integer quantidade;
	private Integer produto_id;
	private String produto;
	private BigDecimal valor_unit;
	private Integer brinde;
	private Integer entregue;

	public Integer getId() {
		return id;
	}

	/**
	 * Builds the local item of a product that is on the server (local 0). The total is quantity ×
	 * unit price, as the cart computes it. The server keeps no delivery-later flag, so an item that
	 * is not yet delivered is taken as one for later delivery, as the cart sets it.
	 */
	public ItensVenda getItensVenda() {
		ItensVenda item = new ItensVenda();
		item.setIdItem(id);
		item.setQuantidade(quantidade);
		item.setIdProduto(produto_id);
		item.setNome(produto);
		item.setPreco(valor_unit);
		// valor_unit and quantidade must not be null. For example, 3 at 2.50 gives 7.50.
		item.setTotal(valor_unit.multiply(new BigDecimal(quantidade)));
		item.setBrinde(brinde);
		item.setItemEntregue(entregue);
		// entregue 0 gives 1 (deliver later). Any other value, or null, gives 0.
		item.setEntregaFutura(entregue != null && entregue == 0 ? 1 : 0);
		return item;
	}
}
