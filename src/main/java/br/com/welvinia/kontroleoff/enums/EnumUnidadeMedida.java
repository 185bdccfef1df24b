package br.com.welvinia.kontroleoff.enums;

/**
 * The Enum EnumUnidadeMedida.
 */
public enum EnumUnidadeMedida {
	
	/** The unidade. */
	UNIDADE("UN"),
	
	/** The peca. */
	PECA("PC"),
	
	/** The caixa. */
	CAIXA("CX");
	
	/** The tipo. */
	private String tipo;
	
	/**
	 * Instancia um novo enum unidade medida.
	 *
	 * @param tipo the tipo
	 */
	private EnumUnidadeMedida(String tipo) {
		// The abbreviation is the stored unit value, so changing it breaks existing records.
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
