/*
 * Holds a catalogue record under the snake_case field names of its source and copies it into a
 * Catalogo bean with getCatalogo. Name and link pass through unchanged. The three timestamp
 * strings are copied as text without any parsing, and each is copied only when present.
 */
package br.com.welvinia.kontroleoff.vo;

import br.com.welvinia.kontroleoff.bean.Catalogo;

public class CatalogoVO {

	private Integer id_catalogo;
	private Integer usuario_id;
	private String nome_catalogo;
	private String link_catalogo;
	/**
	 * The created, updated and modified timestamps stay strings here and are handed to the bean in
	 * that form, so no date format is checked.
	 */
	private String dtcreated_catalogo;
	private String dtupdated_catalogo;
	private String dtmodified_catalogo;

	public Integer getId_catalogo() {
		return id_catalogo;
	}

	public void setId_catalogo(Integer id_catalogo) {
		this.id_catalogo = id_catalogo;
	}

	public Integer getUsuario_id() {
		return usuario_id;
	}

	public void setUsuario_id(Integer usuario_id) {
		this.usuario_id = usuario_id;
	}

	public String getNome_catalogo() {
		return nome_catalogo;
	}

	public void setNome_catalogo(String nome_catalogo) {
		this.nome_catalogo = nome_catalogo;
	}

	public String getLink_catalogo() {
		return link_catalogo;
	}

	public void setLink_catalogo(String link_catalogo) {
		this.link_catalogo = link_catalogo;
	}

	public String getDtcreated_catalogo() {
		return dtcreated_catalogo;
	}

	public void setDtcreated_catalogo(String dtcreated_catalogo) {
		this.dtcreated_catalogo = dtcreated_catalogo;
	}

	public String getDtupdated_catalogo() {
		return dtupdated_catalogo;
	}

	public void setDtupdated_catalogo(String dtupdated_catalogo) {
		this.dtupdated_catalogo = dtupdated_catalogo;
	}

	public String getDtmodified_catalogo() {
		return dtmodified_catalogo;
	}

	public void setDtmodified_catalogo(String dtmodified_catalogo) {
		this.dtmodified_catalogo = dtmodified_catalogo;
	}
	
	/**
	 * Returns a fresh Catalogo on each call and leaves the VO unchanged. The id and owner fields
	 * are copied even when null.
	 */
	public Catalogo getCatalogo() {
		Catalogo catalogo = new Catalogo();
		catalogo.setId(this.id_catalogo);
		catalogo.setUsuario_id(this.usuario_id);
		catalogo.setNome(this.nome_catalogo);
		catalogo.setLink(this.link_catalogo);
		// Each date is set only when non-null, so a missing value leaves whatever the new Catalogo
		// holds by default instead of overwriting it with null.
		if(this.getDtcreated_catalogo()!=null) {
			catalogo.setCreated(this.dtcreated_catalogo);
		}
		if(this.getDtmodified_catalogo() !=null) {
			catalogo.setModified(this.dtmodified_catalogo);
		}
		if(this.getDtupdated_catalogo()!=null) {
			catalogo.setUpdated(this.dtupdated_catalogo);
		}
		return catalogo;
	}

}
