package br.com.welvinia.kontroleoff.enums;

/**
 * The Enum EnumTipoProduto.
 */
public enum EnumTipoProduto {
	
	/** The produto. */
	PRODUTO("P"),
	
	/** The servico. */
	SERVICO("S");
	
	
	/** The tipo. */
	private String tipo;
	
	/**
	 * Instancia um novo enum tipo produto.
	 *
	 * @param tipo the tipo
	 */
	private EnumTipoProduto(String tipo) {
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
