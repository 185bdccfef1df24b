/*
 * Plain serializable holder for one contact's id, name, e-mail, phone, address, birthday and
 * client-since date. It has no ORMLite annotations, so it is not mapped to a table here. Each
 * accessor reads or writes one field without checks.
 */
package br.com.welvinia.kontroleoff.bean;

import java.io.Serializable;
import java.util.Date;

public class Contato implements Serializable {
	
	private String IDcontato;
	private String nome;
	private String email;
	private String telefone;
	private Boolean IsSelected;
	/**
	 * The birthday is kept as free text while dtClienteDesde is a Date, so callers must parse or
	 * format this one themselves.
	 */
	private String dtAniversario;
	private Date dtClienteDesde;
	private String endereco;
	
	public String getIDcontato() {
		return IDcontato;
	}
	public void setIDcontato(String iDcontato) {
		IDcontato = iDcontato;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getTelefone() {
		return telefone;
	}
	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}
	/**
	 * Returns the IsSelected Boolean as is, which is null until setSelected is called.
	 */
	public Boolean getSelected() {
		return IsSelected;
	}
	public void setSelected(Boolean isSelected) {
		IsSelected = isSelected;
	}
	public String getDtAniversario() {
		return dtAniversario;
	}
	public void setDtAniversario(String dtAniversario) {
		this.dtAniversario = dtAniversario;
	}
	public Date getDtClienteDesde() {
		return dtClienteDesde;
	}
	public void setDtClienteDesde(Date dtClienteDesde) {
		this.dtClienteDesde = dtClienteDesde;
	}
	public String getEndereco() {
		return endereco;
	}
	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}
}
