package br.com.welvinia.kontroleoff.enums;

/**
 * The Enum EnumTipoSincronizacao.
 */
public enum EnumTipoSincronizacao {
	
	/** The servidor. */
	SERVIDOR,
	
	/** The base local. */
	BASE_LOCAL
}
