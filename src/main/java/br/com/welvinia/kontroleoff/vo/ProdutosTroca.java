package br.com.welvinia.kontroleoff.vo;

import br.com.welvinia.kontroleoff.bean.Troca;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * An exchange as the server lists it: TrocaDAO reads the header from the element's "ProdutosTroca"
 * object (the keys it sends the exchange with; id is the server id) and the items from the
 * element's "ProdutosTrocasItem" list.
 */
public class ProdutosTroca {

	private Integer id;
	private String data;
	private String nomeCliente;
	private Integer status;
	/**
	 * A primitive, so a missing key reads as 0.
	 */
	private int idCliente;
	private String observacoes;
	/**
	 * The JSON key is capitalized, so it needs an explicit name; the other fields match their own
	 * names.
	 */
	@SerializedName("ProdutosTrocasItem")
	private List<ItemTrocaVO> produtosTrocasItem;

	public List<ItemTrocaVO> getProdutosTrocasItem() {
		return produtosTrocasItem;
	}

	public void setProdutosTrocasItem(List<ItemTrocaVO> produtosTrocasItem) {
		this.produtosTrocasItem = produtosTrocasItem;
	}

	/**
	 * Builds a local Troca marked as already synchronized, owned by the configured person. The
	 * items are added by the caller.
	 */
	public Troca getTroca() {
		Troca troca = new Troca();
		// The server id goes to idSite; the local id is left unset.
		troca.setIdSite(id);
		if (data != null) {
			// Parsed only when present; otherwise the date stays unset.
			troca.setData(new DateControl().getUSADateFormat(data));
		}
		troca.setNomeCliente(nomeCliente);
		troca.setStatus(status);
		troca.setIdCliente(idCliente);
		troca.setObservacoes(observacoes);
		troca.setUsuario(KontroleConfigs.PESSOA);
		troca.setSincronizado(EnumStatusSincronizacao.SINCRONIZADO.getStatus());
		troca.setDataSinc(new Date());
		return troca;
	}
}
