package br.com.welvinia.kontroleoff.enums;

/**
 * The Enum EnumOrigemLancamento.
 */
public enum EnumOrigemLancamento {
	
	/** The livro caixa. */
LIVRO_CAIXA("L"),

/** The recebimento. */
RECEBIMENTO("R"),

/** The despesas. */
DESPESAS("D"),

/** The venda. */
VENDA("V"),

/** The estorno venda. */
ESTORNO_VENDA("EV"),

/** The estorno despesa. */
ESTORNO_DESPESA("ED")
	;
	
	/** The origem. */
	private String origem;
	
	/**
	 * Instancia um novo enum origem lancamento.
	 *
	 * @param origem the origem
	 */
	private EnumOrigemLancamento(String origem) {
		// The origin code is the stored value; "EV" and "ED" are two-letter codes and must stay
		// distinct from the one-letter ones.
		this.origem = origem;
	}
	
	/**
	 * Retorna apenas a origem.
	 *
	 * @return the origem
	 */
	public String getOrigem() {
		return origem;
	}
}
