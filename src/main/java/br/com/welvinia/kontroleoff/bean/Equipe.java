/*
 * Maps one row of the equipe table with a name, phone, pessoa_id and id_vinculo, a link to a
 * Usuario, and the collection of Empresa rows that ORMLite associates with this team. The database
 * assigns equipe_id on insert; sincronizado starts at 0, and callers set dataSinc. Loading a team
 * also reloads its Usuario and fills empresas.
 */
package br.com.welvinia.kontroleoff.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

@DatabaseTable(tableName = "equipe")
public class Equipe implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@DatabaseField(generatedId = true)
	private Integer equipe_id;
	
	@DatabaseField
	private String nome;
	
	@DatabaseField
	private String telefone;
	
	@DatabaseField
	private Integer pessoa_id;
	
	@DatabaseField
	private Integer id_vinculo;
	
	@DatabaseField
	private Integer sincronizado = 0;
	
	@DatabaseField
	private Date dataSinc;
	
	/**
	 * Stores only the Usuario key. A Usuario without a key is inserted when this team is created,
	 * and loading the team queries the Usuario too.
	 */
	@DatabaseField(foreign=true, foreignAutoCreate=true, foreignAutoRefresh=true)
	private Usuario usuario;
	
	/**
	 * Eager, so empresas is filled whenever the team is loaded. It has no initializer and stays
	 * null on a new object until setEmpresas is called.
	 */
	@ForeignCollectionField(eager = true)
	private Collection<Empresa> empresas;
	
	public Integer getPessoa_id() {
		return pessoa_id;
	}
	public void setPessoa_id(Integer pessoa_id) {
		this.pessoa_id = pessoa_id;
	}
	public Integer getId_vinculo() {
		return id_vinculo;
	}
	public void setId_vinculo(Integer id_vinculo) {
		this.id_vinculo = id_vinculo;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getTelefone() {
		return telefone;
	}
	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}
	public Integer getEquipe_id() {
		return equipe_id;
	}
	public void setEquipe_id(Integer equipe_id) {
		this.equipe_id = equipe_id;
	}
	public Usuario getUsuario() {
		return usuario;
	}
	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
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
	
	public Collection<Empresa> getEmpresas() {
		return empresas;
	}
	public void setEmpresas(Collection<Empresa> empresas) {
		this.empresas = empresas;
	}

	
}
