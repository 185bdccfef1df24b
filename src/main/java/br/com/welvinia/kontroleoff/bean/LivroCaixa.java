/*
 * Maps one row of the livrocaixa table: a site id, a start and end date, a Usuario link and the
 * entries that belong to it. The lancamentos collection is filled from lancamentolivrocaixa rows
 * whose livrocaixa column holds this row's id. addLancamento appends to whatever collection is
 * currently set.
 */
package br.com.welvinia.kontroleoff.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

@DatabaseTable(tableName = "livrocaixa")
public class LivroCaixa implements Serializable {
	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private Integer id;
	
	@DatabaseField
	private Integer idSite;
	
	@DatabaseField
	private Date dataInicio;
	
	@DatabaseField
	private Date dataFim;
	
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Usuario usuario;
	
	/**
	 * Starts as an empty ArrayList, so a new book accepts entries at once. Once ORMLite loads the
	 * row eagerly, this field holds ORMLite's own foreign collection instead.
	 */
	@ForeignCollectionField(eager = true)
    private Collection<LancamentoLivroCaixa> lancamentos = new ArrayList<LancamentoLivroCaixa>();
	
	@DatabaseField
	private Integer sincronizado = 0;
	
	@DatabaseField
	private Date dataSinc;

	public Integer getId() {
		return id;
	}
	
	public void setId(Integer id) {
		this.id = id;
	}
	
	public Integer getIdSite() {
		return idSite;
	}
	
	public void setIdSite(Integer idSite) {
		this.idSite = idSite;
	}

	public Date getDataInicio() {
		return dataInicio;
	}

	public void setDataInicio(Date dataInicio) {
		this.dataInicio = dataInicio;
	}

	public Date getDataFim() {
		return dataFim;
	}

	public void setDataFim(Date dataFim) {
		this.dataFim = dataFim;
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

	public Collection<LancamentoLivroCaixa> getLancamentos() {
		return lancamentos;
	}

	public void setLancamentos(Collection<LancamentoLivroCaixa> lancamentos) {
		this.lancamentos = lancamentos;
	}
	
	/**
	 * On a new object this only appends to the in-memory list. On a loaded one, the ORMLite
	 * collection's add also inserts the entry. After setLancamentos(null), this throws
	 * NullPointerException.
	 */
	public void addLancamento(LancamentoLivroCaixa lancamento) {
		this.lancamentos.add(lancamento);
	}

	public Usuario getUsuario() {
		return usuario;
	}

	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}

}
