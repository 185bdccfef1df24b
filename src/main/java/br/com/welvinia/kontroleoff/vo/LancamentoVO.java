/*
 * Converts a ledger record that arrives with string dates and double amounts into a Lancamento
 * bean, applying status and settlement rules on the way. getLancamento copies the plain fields,
 * maps a paid status to active and derives the settlement flag from the status. For entries with
 * event D, it marks as inactive those whose due month has passed and that are settled, using
 * mesAbsoluto for the month comparison. The bean is owned by KontroleConfigs.PESSOA and stamped as
 * synchronized.
 */
package br.com.welvinia.kontroleoff.vo;

import br.com.welvinia.kontroleoff.bean.Lancamento;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

public class LancamentoVO {

	private int id;
	private String evento;
	private Integer status;
	private String descricao;
	private Integer tipo_id;
	private Integer carrinho_id;
	private String data;
	private Integer baixa_despesa;
	private String data_vencimento_despesa;
	private String observacao;
	private String data_recibo;
	private double valor;
	/**
	 * A double defaults to 0 when absent, and getLancamento treats 0 as no previous value, leaving
	 * the bean's field unset.
	 */
	private double valor_anterior;
	private Integer lancamento_referenciado;
	
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getEvento() {
		return evento;
	}
	public void setEvento(String evento) {
		this.evento = evento;
	}
	
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public Integer getCarrinho_id() {
		return carrinho_id;
	}
	public void setCarrinho_id(Integer carrinho_id) {
		this.carrinho_id = carrinho_id;
	}
	
	public Integer getBaixa_despesa() {
		return baixa_despesa;
	}
	public void setBaixa_despesa(Integer baixa_despesa) {
		this.baixa_despesa = baixa_despesa;
	}
	public String getData_vencimento_despesa() {
		return data_vencimento_despesa;
	}
	public void setData_vencimento_despesa(String data_vencimento_despesa) {
		this.data_vencimento_despesa = data_vencimento_despesa;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public double getValor() {
		return valor;
	}
	public void setValor(double valor) {
		this.valor = valor;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public Integer getTipo_id() {
		return tipo_id;
	}
	public void setTipo_id(Integer tipo_id) {
		this.tipo_id = tipo_id;
	}
	public String getObservacao() {
		return observacao;
	}
	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}
	public String getData_recibo() {
		return data_recibo;
	}
	public void setData_recibo(String data_recibo) {
		this.data_recibo = data_recibo;
	}
	public double getValor_anterior() {
		return valor_anterior;
	}
	public void setValor_anterior(double valor_anterior) {
		this.valor_anterior = valor_anterior;
	}
	public Integer getLancamento_referenciado() {
		return lancamento_referenciado;
	}
	public void setLancamento_referenciado(Integer lancamento_referenciado) {
		this.lancamento_referenciado = lancamento_referenciado;
	}
	
	public Lancamento getLancamento() {
		Lancamento lancamento = new Lancamento();
		lancamento.setId(this.getId());
		lancamento.setDescricao(this.getDescricao());
		lancamento.setEvento(this.getEvento());
		lancamento.setData(this.getData());
		lancamento.setValor(new BigDecimal(this.getValor()));
		lancamento.setTipo_id(this.getTipo_id());
		
		
		lancamento.setNome(lancamento.getNome());
		
		// A paid record is stored with the active status, and any other status passes through.
		// Settlement is tracked separately in the baixa flag below.
		int statusLab = this.getStatus()==EnumStatusCadastro.PAGO.getStatus()? EnumStatusCadastro.ATIVO.getStatus():this.getStatus();
		lancamento.setStatus(statusLab);
		
		if(this.getValor_anterior() != 0) {
			lancamento.setValorAnterior(new BigDecimal(this.getValor_anterior()));
		}
		
		if(this.getLancamento_referenciado()!=null) {
			lancamento.setLancamentoReferenciado(this.getLancamento_referenciado());
		}
		
		if(this.getData_recibo()!=null) {
			lancamento.setDataRecibo(new DateControl().getUSADateFormat(this.getData_recibo()));
		}
		
		
		
		if(this.getCarrinho_id()!=null) {
			lancamento.setIdCarrinho(this.getCarrinho_id());
		}
		
		// Reads the date back from the bean, where it was set from data earlier, and parses it
		// into the launch date.
		if(lancamento.getData()!=null) {
			lancamento.setDataLancamento(new DateControl().getUSADateFormat(lancamento.getData()));
		}
		
		if(this.getData_vencimento_despesa()!=null) {
			lancamento.setDtVencimentoDespesa(new DateControl().getUSADateFormat(this.getData_vencimento_despesa()));
		}
		
		// When the source gives a settlement flag, a paid status forces it to 1 and otherwise the
		// given value is kept. For example, status PAGO with baixa 0 yields 1.
		if(this.getBaixa_despesa()!=null) {
			int baixaLanc = this.getStatus()==EnumStatusCadastro.PAGO.getStatus()? 1:this.getBaixa_despesa();
			lancamento.setBaixaDespesa(baixaLanc);
		}
		
		lancamento.setObservacao(this.getObservacao());
		lancamento.setUsuarioDespesa(KontroleConfigs.PESSOA);
		lancamento.setPessoa_id(KontroleConfigs.PESSOA.getPessoa_id());
		// despesa vencida em mês anterior com baixa 1 fica inativa
		if(lancamento.getEvento().equalsIgnoreCase("D")) {
			// The comparison counts whole months, not days: a due date in the previous calendar
			// month counts as past even if it was yesterday, while an earlier day of the current
			// month does not. It runs after the baixa flag and the ATIVO mapping above, so a paid
			// D entry due in a past month ends up INATIVO.
			if(lancamento.getDtVencimentoDespesa()!=null &&
					mesAbsoluto(lancamento.getDtVencimentoDespesa()) < mesAbsoluto(new Date()) &&
					lancamento.getBaixaDespesa()==1) {
				lancamento.setStatus(EnumStatusCadastro.INATIVO.getStatus());
			}
		}else{
			// For events other than D, the flag is rebuilt from the status alone and replaces any
			// value set above. PAGO gives 1 and anything else gives 0.
			int despesaLiquidated = this.getStatus()!=EnumStatusCadastro.PAGO.getStatus()? 0:1;
			lancamento.setBaixaDespesa(despesaLiquidated);
		}
		
		lancamento.setSincronizado(EnumStatusSincronizacao.SINCRONIZADO.getStatus());
		lancamento.setDataSinc(new Date());
		
		return lancamento;
	}

	/**
	 * Counts months from year zero so that months in different years compare correctly. December
	 * of year Y gives Y*12+11 and January of Y+1 gives Y*12+12, one apart. It uses the default
	 * Calendar, so the month is read in the JVM's default time zone.
	 */
	private static int mesAbsoluto(Date data) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(data);
		return cal.get(Calendar.YEAR) * 12 + cal.get(Calendar.MONTH);
	}

}
