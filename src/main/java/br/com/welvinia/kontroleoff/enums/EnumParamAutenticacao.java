package br.com.welvinia.kontroleoff.enums;

/**
 * The Enum EnumParamAutenticacao.
 */
public enum EnumParamAutenticacao {
	
	/** The basic. */
	BASIC("Basic "),
	
	/** The authorization. */
	AUTHORIZATION("Authorization");
	
	/** The valor param. */
	private String valorParam;
	
	/**
	 * Instancia um novo enum param autenticacao.
	 *
	 * @param valorParam the valor param
	 */
	private EnumParamAutenticacao(String valorParam) {
		// BASIC keeps its trailing space so the encoded credentials can be appended directly after
		// it.
		this.valorParam = valorParam;
	}
	
	/**
	 * Retorna o valor param.
	 *
	 * @return the valor param
	 */
	public String getValorParam() {
		return valorParam;
	}
}
