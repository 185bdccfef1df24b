/*
 * Maps one row of the agendamento table through ORMLite annotations, holding a contact date, a
 * note, a contacted flag and links to a Venda and a Usuario. The database assigns agendamento_id
 * on insert, while id, status, sincronizado and dataSinc are plain columns the caller fills. Each
 * foreign link is stored as the referenced row's key. Saving this object also inserts a linked
 * Venda or Usuario that has no key yet, and loading it reloads both linked objects.
 */
package br.com.welvinia.kontroleoff.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "agendamento")
public class Agendamento implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@DatabaseField(generatedId = true)
	private Integer agendamento_id;
	
	@DatabaseField
	private Date dtContato;
	
	@DatabaseField
	private String observacao;
	
	@DatabaseField
	private Integer isContactou = 0;
	
	@DatabaseField(foreign=true, foreignAutoCreate=true, foreignAutoRefresh=true)
	private Venda venda;
	
	@DatabaseField
	private Integer status;
	
	@DatabaseField
	private Integer sincronizado;
	
	@DatabaseField
	private Integer id;
	
	@DatabaseField
	private Date dataSinc;
	
	@DatabaseField(foreign=true, foreignAutoCreate=true, foreignAutoRefresh=true)
	private Usuario usuario;
	
	public Agendamento() {}
	
	/**
	 * Sets only the contact date; every other field keeps its default, so isContactou is 0 and the
	 * rest are null.
	 */
	public Agendamento(Date dtContato) {
		this.dtContato = dtContato;
	}

	public Integer getAgendamento_id() {
		return agendamento_id;
	}

	public void setAgendamento_id(Integer agendamento_id) {
		this.agendamento_id = agendamento_id;
	}

	public Date getDtContato() {
		return dtContato;
	}

	public void setDtContato(Date dtContato) {
		this.dtContato = dtContato;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public Integer getIsContactou() {
		return isContactou;
	}

	public void setIsContactou(Integer isContactou) {
		this.isContactou = isContactou;
	}

	public Venda getVenda() {
		return venda;
	}

	public void setVenda(Venda venda) {
		this.venda = venda;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getSincronizado() {
		return sincronizado;
	}

	public void setSincronizado(Integer sincronizado) {
		this.sincronizado = sincronizado;
	}

	public Usuario getUsuario() {
		return usuario;
	}

	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Date getDataSinc() {
		return dataSinc;
	}

	public void setDataSinc(Date dataSinc) {
		this.dataSinc = dataSinc;
	}
}
