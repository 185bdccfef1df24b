/*
 * Maps one row of the ORMLite table "produto": prices, stock quantity, descriptive text and sync
 * bookkeeping, plus references to Midia, ItensVenda, Empresa and Usuario rows. The database
 * generates produto_id, while id is a separate plain column. Every reference is auto-created on
 * insert and auto-refreshed on query, so saving or loading a product also touches those tables.
 * toString yields the name, and equals compares every persisted field.
 */
package br.com.welvinia.kontroleoff.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@DatabaseTable(tableName = "produto")
public class Produto implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Generated by the database on insert and written back by ORMLite after create. It is null
	 * until the product is saved, and it takes part in equals, so a copy taken before saving is
	 * not equal to the saved object.
	 */
	@DatabaseField(generatedId = true)
	private Integer produto_id;

	@DatabaseField
	private Integer id;

	@DatabaseField
	private BigDecimal preco_venda;

	@DatabaseField
	private BigDecimal preco_compra;

	@DatabaseField
	private String nome;
	
	@DatabaseField
	private String descricao;

	@DatabaseField
	private Integer quantidade;
	
	@DatabaseField
	private String tipo;
	
	@DatabaseField
	private String codigo;
	
	@DatabaseField
	private String receita;
	
	@DatabaseField
	private String unidade_medida;
	
	/**
	 * Primitive int, so it defaults to 0 and can never be null, unlike the Integer fields; equals
	 * compares it with !=.
	 */
	@DatabaseField
	private int status;

	/**
	 * Only Midia's key is stored. An unsaved Midia is inserted first on create, and the whole
	 * Midia is loaded back on query. item, empresa and usuario below follow the same rules.
	 */
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private Midia midia;

	/**
	 * Starts at 0 on every new instance, so a product created without calling setSincronizado is
	 * stored with 0, not NULL.
	 */
	@DatabaseField
	private Integer sincronizado = 0;

	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private ItensVenda item;

	@DatabaseField
	private Date dataSinc;

	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private Empresa empresa;
	
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private Usuario usuario;
	
	/**
	 * Minimum and maximum quantities are kept as text, not numbers, so equals compares them as
	 * strings: "5" and "05" differ.
	 */
	@DatabaseField
	private String quant_minima;
	
	@DatabaseField
	private String quant_maxima;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public Integer getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(Integer quantidade) {
		this.quantidade = quantidade;
	}

	public BigDecimal getPreco_venda() {
		return preco_venda;
	}

	public void setPreco_venda(BigDecimal preco_venda) {
		this.preco_venda = preco_venda;
	}

	public BigDecimal getPreco_compra() {
		return preco_compra;
	}

	public void setPreco_compra(BigDecimal preco_compra) {
		this.preco_compra = preco_compra;
	}

	public Midia getMidia() {
		return midia;
	}

	public void setMidia(Midia midia) {
		this.midia = midia;
	}

	public ItensVenda getItem() {
		return item;
	}

	public void setItem(ItensVenda item) {
		this.item = item;
	}

	public Integer getProduto_id() {
		return produto_id;
	}

	public void setProduto_id(Integer produto_id) {
		this.produto_id = produto_id;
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

	public Empresa getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public Usuario getUsuario() {
		return usuario;
	}

	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	public String getQuant_minima() {
		return quant_minima;
	}

	public void setQuant_minima(String quant_minima) {
		this.quant_minima = quant_minima;
	}

	public String getQuant_maxima() {
		return quant_maxima;
	}

	public void setQuant_maxima(String quant_maxima) {
		this.quant_maxima = quant_maxima;
	}
	
	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}
	
	public String getReceita() {
		return receita;
	}

	public void setReceita(String receita) {
		this.receita = receita;
	}
	
	public String getUnidade_medida() {
		return unidade_medida;
	}

	public void setUnidade_medida(String unidade_medida) {
		this.unidade_medida = unidade_medida;
	}
	
	@Override
	public String toString() {
		// Returns nome as is, so the result is null for a product without a name.
		return this.nome;
	}
	
	/**
	 * Two products are equal only when they are of exactly the same class and every field matches,
	 * with null equal to null. Referenced objects are compared through their own equals.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Produto produto = (Produto) o;

		// status is a primitive, so it needs no null guard, unlike every field after it.
		if (status != produto.status) return false;
		if (dataSinc != null ? !dataSinc.equals(produto.dataSinc) : produto.dataSinc != null) return false;
		if (descricao != null ? !descricao.equals(produto.descricao) : produto.descricao != null) return false;
		if (empresa != null ? !empresa.equals(produto.empresa) : produto.empresa != null) return false;
		if (id != null ? !id.equals(produto.id) : produto.id != null) return false;
		if (item != null ? !item.equals(produto.item) : produto.item != null) return false;
		if (midia != null ? !midia.equals(produto.midia) : produto.midia != null) return false;
		if (nome != null ? !nome.equals(produto.nome) : produto.nome != null) return false;
		// BigDecimal.equals also compares scale, so prices 10.0 and 10.00 make two products
		// unequal even though they are the same amount.
		if (preco_compra != null ? !preco_compra.equals(produto.preco_compra) : produto.preco_compra != null)
			return false;
		if (preco_venda != null ? !preco_venda.equals(produto.preco_venda) : produto.preco_venda != null)
			return false;
		if (produto_id != null ? !produto_id.equals(produto.produto_id) : produto.produto_id != null) return false;
		if (quantidade != null ? !quantidade.equals(produto.quantidade) : produto.quantidade != null) return false;
		// sincronizado takes part too, so two copies of a product that differ only in this flag,
		// say 0 versus 1, are not equal.
		if (sincronizado != null ? !sincronizado.equals(produto.sincronizado) : produto.sincronizado != null)
			return false;
		if (tipo != null ? !tipo.equals(produto.tipo) : produto.tipo != null) return false;
		if (usuario != null ? !usuario.equals(produto.usuario) : produto.usuario != null) return false;
		if (receita != null ? !receita.equals(produto.receita) : produto.receita != null) return false;
		if (quant_minima != null ? !quant_minima.equals(produto.quant_minima) : produto.quant_minima != null) return false;
		if (quant_maxima != null ? !quant_maxima.equals(produto.quant_maxima) : produto.quant_maxima != null) return false;
		if (codigo != null ? !codigo.equals(produto.codigo) : produto.codigo != null) return false;
		if (receita != null ? !receita.equals(produto.receita) : produto.receita != null) return false;
		if (unidade_medida != null ? !unidade_medida.equals(produto.unidade_medida) : produto.unidade_medida != null) return false;

		return true;
	}

}
