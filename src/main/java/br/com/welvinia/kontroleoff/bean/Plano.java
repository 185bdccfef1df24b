/*
 * Maps one row of the ORMLite table "plano": a plan's name, description, two date-time strings and
 * a reference to its Permissoes row. Two keys coexist: the database generates plano_id, while id
 * is an ordinary column set only through setId.
 */
package br.com.welvinia.kontroleoff.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "plano")
public class Plano implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField
	private Integer id;
	
	@DatabaseField
	private String nome;
	
	@DatabaseField
	private String descricao;
	
	/**
	 * Only the Permissoes key is stored in this column. Because of foreignAutoCreate, ORMLite
	 * inserts an unsaved Permissoes (null id) before the plan. Because of foreignAutoRefresh, it
	 * loads the full Permissoes when a plan is queried.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true)
	private Permissoes permissoes;
	
	@DatabaseField(generatedId = true)
	private Integer plano_id;
	
	@DatabaseField(format = "yyyy-MM-dd HH:mm:ss")
	private String planoCreated;
	
	@DatabaseField(format = "yyyy-MM-dd HH:mm:ss")
	private String planoVencimento;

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

	public Permissoes getPermissoes() {
		return permissoes;
	}

	public void setPermissoes(Permissoes permissoes) {
		this.permissoes = permissoes;
	}

	public Integer getPlano_id() {
		return plano_id;
	}

	public void setPlano_id(Integer plano_id) {
		this.plano_id = plano_id;
	}

	public String getPlanoCreated() {
		return planoCreated;
	}

	public void setPlanoCreated(String planoCreated) {
		this.planoCreated = planoCreated;
	}

	public String getPlanoVencimento() {
		return planoVencimento;
	}

	public void setPlanoVencimento(String planoVencimento) {
		this.planoVencimento = planoVencimento;
	}
	
}
