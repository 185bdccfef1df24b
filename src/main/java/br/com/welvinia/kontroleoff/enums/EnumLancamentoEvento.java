package br.com.welvinia.kontroleoff.enums;

import java.text.MessageFormat;

/**
 * The Enum EnumLancamentoEvento.
 */
public enum EnumLancamentoEvento {

	/** The receita. */
	RECEITA("R"),
	
	/** The despesa. */
	DESPESA("D"),
	
	/** The carteira. */
	CARTEIRA("C"),
	
	/** The carteira renegociada. */
	CARTEIRA_RENEGOCIADA("CR"),
	
	/** The cartao debito. */
	CARTAO_DEBITO("CD"),
	
	/** The cartao credito. */
	CARTAO_CREDITO("CC");
	
	
	/** The evento. */
	private String evento;

	/**
	 * instancia um novo enum tipo lancamento evento.
	 *
	 * @param evento the evento
	 */
	private EnumLancamentoEvento(String evento) {
		// The code is the persisted value, so renaming a constant is harmless but changing the
		// string is not.
		this.evento = evento;
	}
	
	/**
	 * Retorna o evento.
	 *
	 * @return the evento
	 */
	public String getEvento() {
		return this.evento;
	}
	
	/**
	 * Return the message formated.
	 *
	 * @param objects the objects
	 * @return the evento
	 */
	public String getEvento(Object... objects){
		  // MessageFormat fills {n} placeholders from the arguments; the codes here hold none, so
		  // this returns the code unchanged.
		  return MessageFormat.format(this.evento, objects);
	}
}
