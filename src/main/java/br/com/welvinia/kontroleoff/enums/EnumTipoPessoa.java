package br.com.welvinia.kontroleoff.enums;

/**
 * The Enum EnumTipoPessoa.
 */
public enum EnumTipoPessoa {
	
	/** The fisica. */
	FISICA("F"),
	
	/** The juridica. */
	JURIDICA("J");
	
	
	/** The tipo. */
	private String tipo;

	/**
	 * Instancia um novo enum tipo pessoa.
	 *
	 * @param tipo the tipo
	 */
	private EnumTipoPessoa(String tipo) {
		// The one-letter code is stored, so changing it breaks existing records.
		this.tipo = tipo;
	}

	/**
	 * Retorna o tipo.
	 *
	 * @return the tipo
	 */
	public String getTipo() {
		return tipo;
	}	

}
