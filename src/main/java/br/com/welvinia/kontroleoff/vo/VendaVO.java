package br.com.welvinia.kontroleoff.vo;

import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * A sale as the server returns it, both in the sales list and as the reply to a post: the keys
 * VendaDAO sends the sale with, plus pedido_id (the sale's server id), its items in "produtos" and
 * the delivery address in "endereco".
 */
public class VendaVO {

	private Integer pedido_id;
	/**
	 * A primitive, so a missing pessoa_id reads as 0.
	 */
	private int pessoa_id;
	private Integer status;
	private BigDecimal total;
	private String forma_pagamento;
	private String obs;
	private String data_entrega;
	private Integer orcamento;
	private Integer qtdeParcelamento;
	private String dataVenda;
	private List<ProdutoVO> produtos;
	private EnderecoVO endereco;

	public Integer getPedido_id() {
		return pedido_id;
	}

	public int getPessoa_id() {
		return pessoa_id;
	}

	public List<ProdutoVO> getProdutos() {
		return produtos;
	}

	public EnderecoVO getEndereco() {
		return endereco;
	}

	/**
	 * Builds a local Venda marked as already synchronized, owned by the configured person. The
	 * items and the address are added by the caller.
	 */
	public Venda getVenda() {
		Venda venda = new Venda();
		// The server id goes to idSite; the local id is left unset.
		venda.setIdSite(pedido_id);
		venda.setIdCliente(pessoa_id);
		venda.setStatus(status);
		venda.setBgTotalVenda(total);
		venda.setFormaPagto(forma_pagamento);
		venda.setObs(obs);
		if (data_entrega != null) {
			// Each date is parsed only when present. data_entrega uses getUSADateFormat and
			// dataVenda uses getUSADateFormatTIMEString.
			venda.setDataEntrega(new DateControl().getUSADateFormat(data_entrega));
		}
		venda.setOrcamento(orcamento);
		venda.setQtdeParcelamento(qtdeParcelamento);
		if (dataVenda != null) {
			venda.setDataVenda(new DateControl().getUSADateFormatTIMEString(dataVenda));
		}
		venda.setUsuario(KontroleConfigs.PESSOA);
		venda.setSincronizado(EnumStatusSincronizacao.SINCRONIZADO.getStatus());
		venda.setDataSinc(new Date());
		return venda;
	}
}
