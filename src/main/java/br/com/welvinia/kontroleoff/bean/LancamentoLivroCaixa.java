/*
 * Maps one row of the lancamentolivrocaixa table: an entry of a LivroCaixa that may point to a
 * Venda stored as carrinho, a Lancamento stored as despesa, and a Usuario. Its livrocaixa link is
 * what lets LivroCaixa load its lancamentos collection from this table. The text fields tipo,
 * tipoLancamento and origem, together with a value, a timestamp and parcelaPaga, describe the
 * entry. The database assigns id on insert; sincronizado starts at 0.
 */
package br.com.welvinia.kontroleoff.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@DatabaseTable(tableName = "lancamentolivrocaixa")
public class LancamentoLivroCaixa implements Serializable {
	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private Integer id;
	
	/**
	 * Stores only the LivroCaixa key. A book without a key is inserted first when this entry is
	 * created. Loading the entry reloads the book, whose eager collection lists this table's rows
	 * for that book, this entry among them.
	 */
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private LivroCaixa livrocaixa;
	
	/**
	 * carrinho and despesa link to a Venda and a Lancamento. Either can stay null, and a null link
	 * saves a null key.
	 */
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Venda carrinho;
	
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Lancamento despesa;

	@DatabaseField
	private String tipo;
	
	@DatabaseField
	private String tipoLancamento;
	
	@DatabaseField
	private String origem;
	
	@DatabaseField
	private String descricao;
	
	@DatabaseField
	private BigDecimal valor;
	
	/**
	 * The pattern yyyy-MM-dd HH:mm:ss includes the time of day, unlike the day-only patterns used
	 * in Lancamento.
	 */
	@DatabaseField(dataType = DataType.DATE, format = "yyyy-MM-dd HH:mm:ss")
	private Date dataLancamento;
	
	@DatabaseField
	private String parcelaPaga;
	
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Usuario usuario;
	
	@DatabaseField
	private Integer pessoa_id;
	
	@DatabaseField
	private Integer sincronizado = 0;
	
	@DatabaseField
	private Date dataSinc;
	
	/**
	 * Plain integer column beside the carrinho link; nothing here keeps it equal to that Venda's
	 * key.
	 */
	@DatabaseField
	private Integer id_site_carrinho;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public LivroCaixa getLivrocaixa() {
		return livrocaixa;
	}

	public void setLivrocaixa(LivroCaixa livrocaixa) {
		this.livrocaixa = livrocaixa;
	}

	public Venda getCarrinho() {
		return carrinho;
	}

	public void setCarrinho(Venda carrinho) {
		this.carrinho = carrinho;
	}

	public Lancamento getDespesa() {
		return despesa;
	}

	public void setDespesa(Lancamento despesa) {
		this.despesa = despesa;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getTipoLancamento() {
		return tipoLancamento;
	}

	public void setTipoLancamento(String tipoLancamento) {
		this.tipoLancamento = tipoLancamento;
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

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public Date getDataLancamento() {
		return dataLancamento;
	}

	public void setDataLancamento(Date dataLancamento) {
		this.dataLancamento = dataLancamento;
	}

	public String getParcelaPaga() {
		return parcelaPaga;
	}

	public void setParcelaPaga(String parcelaPaga) {
		this.parcelaPaga = parcelaPaga;
	}

	public Usuario getUsuario() {
		return usuario;
	}

	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}

	public Integer getPessoa_id() {
		return pessoa_id;
	}

	public void setPessoa_id(Integer pessoa_id) {
		this.pessoa_id = pessoa_id;
	}

	public Integer getSincronizado() {
		return sincronizado;
	}

	public void setSincronizado(Integer sincronizado) {
		this.sincronizado = sincronizado;
	}

	public Date getDataSinc() {
		return dataSinc;
	}

	public void setDataSinc(Date dataSinc) {
		this.dataSinc = dataSinc;
	}

	public Integer getId_site_carrinho() {
		return id_site_carrinho;
	}

	public void setId_site_carrinho(Integer id_site_carrinho) {
		this.id_site_carrinho = id_site_carrinho;
	}
	
	/**
	 * Returns descricao as stored, so string conversion shows the description text, and an entry
	 * with no description yields null.
	 */
	@Override
	public String toString() {
		return descricao;
	}

}
