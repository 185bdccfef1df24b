/*
 * Carries one cash-book entry together with the ids that tie it to a cart, an expense and the
 * book, holding both site-side and app-side ids. LivroCaixaVO reads these fields when it builds
 * its list of LancamentoLivroCaixa beans. It treats a zero in the app-side int ids as the sign
 * that no link exists. getLancamentosLivroCaixa offers a smaller conversion that copies only the
 * descriptive fields and dates.
 */
package br.com.welvinia.kontroleoff.vo;

import br.com.welvinia.kontroleoff.bean.ItensVenda;
import br.com.welvinia.kontroleoff.bean.LancamentoLivroCaixa;
import br.com.welvinia.kontroleoff.utils.DateControl;

import java.math.BigDecimal;
import java.util.Date;

public class LancamentoLivroCaixaVO {

	private int id;
	/**
	 * LivroCaixaVO uses this field, not id, as the id of the LancamentoLivroCaixa it builds.
	 */
	private int id_app;
	private int livrocaixa_id;
	private String tipo;
	private String origem;
	private String descricao;
	/**
	 * Text date parsed by DateControl.getUSADateFormatTIMEString. Both converters skip a null or
	 * empty string.
	 */
	private String data_lancamento;
	private int carrinho_id;
	private int app_painel;
	private int sincronizado;
	/**
	 * Unlike the string dates, this one is already a Date and is copied without parsing.
	 */
	private Date data_sinc;
	private String parcela_paga;
	private String tipo_lancamento;
	private int id_site_carrinho;
	
	/**
	 * Primitive, so it reads 0 when the source omits it. When it is non-zero, LivroCaixaVO creates
	 * a Venda with this as its id and carrinho_id as its site id. At 0 no cart is attached and
	 * id_site_carrinho is not used.
	 */
	private int carrinho_app_id;
	private int lancamento_id;
	/**
	 * When non-zero, LivroCaixaVO attaches a Lancamento with this as its lanc_id and lancamento_id
	 * as its id. At 0 no expense is linked.
	 */
	private int lancamento_app_id;
	/**
	 * Kept as a BigDecimal and passed to the bean unchanged by LivroCaixaVO.
	 */
	private BigDecimal valor;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId_app() {
		return id_app;
	}

	public void setId_app(int id_app) {
		this.id_app = id_app;
	}

	public int getLivrocaixa_id() {
		return livrocaixa_id;
	}

	public void setLivrocaixa_id(int livrocaixa_id) {
		this.livrocaixa_id = livrocaixa_id;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getOrigem() {
		return origem;
	}

	public void setOrigem(String origem) {
		this.origem = origem;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getData_lancamento() {
		return data_lancamento;
	}

	public void setData_lancamento(String data_lancamento) {
		this.data_lancamento = data_lancamento;
	}

	public int getCarrinho_id() {
		return carrinho_id;
	}

	public void setCarrinho_id(int carrinho_id) {
		this.carrinho_id = carrinho_id;
	}

	public String getParcela_paga() {
		return parcela_paga;
	}

	public void setParcela_paga(String parcela_paga) {
		this.parcela_paga = parcela_paga;
	}

	public String getTipo_lancamento() {
		return tipo_lancamento;
	}

	public void setTipo_lancamento(String tipo_lancamento) {
		this.tipo_lancamento = tipo_lancamento;
	}

	public int getApp_painel() {
		return app_painel;
	}

	public void setApp_painel(int app_painel) {
		this.app_painel = app_painel;
	}

	public int getSincronizado() {
		return sincronizado;
	}

	public void setSincronizado(int sincronizado) {
		this.sincronizado = sincronizado;
	}

	public Date getData_sinc() {
		return data_sinc;
	}

	public void setData_sinc(Date data_sinc) {
		this.data_sinc = data_sinc;
	}

	public int getLancamento_id() {
		return lancamento_id;
	}

	public void setLancamento_id(int lancamento_id) {
		this.lancamento_id = lancamento_id;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public int getCarrinho_app_id() {
		return carrinho_app_id;
	}

	public void setCarrinho_app_id(int carrinho_app_id) {
		this.carrinho_app_id = carrinho_app_id;
	}

	public int getLancamento_app_id() {
		return lancamento_app_id;
	}

	public void setLancamento_app_id(int lancamento_app_id) {
		this.lancamento_app_id = lancamento_app_id;
	}

	public int getId_site_carrinho() {
		return id_site_carrinho;
	}

	public void setId_site_carrinho(int id_site_carrinho) {
		this.id_site_carrinho = id_site_carrinho;
	}
	
	
	/**
	 * Copies the installment, entry type, date, sync date, type, description and origin into a new
	 * bean. Ids, cart, expense, value and sync flag are not set here, and
	 * LivroCaixaVO.getLivroCaixa builds its entries itself rather than calling this method.
	 */
	public LancamentoLivroCaixa getLancamentosLivroCaixa() {
		ItensVenda controlItens = new ItensVenda();
		
		LancamentoLivroCaixa lancamentoCaixa = new LancamentoLivroCaixa();
		lancamentoCaixa.setParcelaPaga(this.getParcela_paga());
		lancamentoCaixa.setTipoLancamento(this.getTipo_lancamento());
		
		DateControl control = new DateControl();
		// Checking for empty as well as null keeps a blank string from reaching the parser. In
		// that case the launch date is left unset.
		if(getData_lancamento()!=null && !getData_lancamento().isEmpty()) {
			lancamentoCaixa.setDataLancamento(control.getUSADateFormatTIMEString(getData_lancamento()));
		}
		
		lancamentoCaixa.setDataSinc(getData_sinc());
		lancamentoCaixa.setTipo(getTipo());
		lancamentoCaixa.setDescricao(getDescricao());
		lancamentoCaixa.setOrigem(getOrigem());
		
		return lancamentoCaixa;
	}

}
