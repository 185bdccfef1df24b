package br.com.welvinia.kontroleoff.enums;

/**
 * The Enum EnumTipo.
 */
public enum EnumTipo {
	
	/*E=> entrada
	S=> saida
	R=> registro
	*/
	
	/** The entrada. */
	ENTRADA("E"),
	
	/** The saida. */
	SAIDA("S"),
	
	/** The registro. */
	REGISTRO("R"),
	/**
	 * The trailing comma before the semicolon is legal Java and ends the constant list.
	 */
	;
	
	
	/** The tipo. */
	private String tipo;
	
	/**
	 * Instancia um novo enum tipo.
	 *
	 * @param tipo the tipo
	 */
	private EnumTipo(String tipo) {
		// The one-letter code is the stored form, so changing it breaks existing records.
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
