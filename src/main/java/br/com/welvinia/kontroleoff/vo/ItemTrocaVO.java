package br.com.welvinia.kontroleoff.vo;

import br.com.welvinia.kontroleoff.bean.ItemTroca;

import java.math.BigDecimal;

/**
 * One item of an exchange as the server returns it in "ProdutosTrocasItem", under the keys
 * TrocaDAO sends it with.
 */
public class ItemTrocaVO {

	private Integer idProduto;
	private Integer quantidade;
	private BigDecimal preco;
	private BigDecimal total;
	private String nome;
	private Integer entradaSaida;

	/**
	 * Fields are copied as received, nulls included. The total comes from the server and is not
	 * recomputed.
	 */
	public ItemTroca getItemTroca() {
		ItemTroca item = new ItemTroca();
		item.setIdProduto(idProduto);
		item.setQuantidade(quantidade);
		item.setPreco(preco);
		item.setTotal(total);
		item.setNome(nome);
		item.setEntradaSaida(entradaSaida);
		return item;
	}
}
