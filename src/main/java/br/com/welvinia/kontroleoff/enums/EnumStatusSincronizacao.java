package br.com.welvinia.kontroleoff.enums;

/**
 * The Enum EnumStatusSincronizacao.
 */
public enum EnumStatusSincronizacao {
    /*sincronizado
    0= NAO sincronizado
    1= sincronizado*/
	
	/** The nao sincronizado. */
	NAO_SINCRONIZADO(0),
	
	/** The sincronizado. */
	SINCRONIZADO(1);
	
	
	/** The status. */
	private int status;

	/**
	 * Instancia um novo enum status sincronizacao.
	 *
	 * @param status the status
	 */
	private EnumStatusSincronizacao(int status) {
		this.status = status;
	}

	/**
	 * Retorna o status.
	 *
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}
	
	
	/**
	 * Retorna o enum status sincronizacao.
	 *
	 * @param id the id
	 * @return the enum status sincronizacao
	 */
	public static EnumStatusSincronizacao getEnumStatusCadastro(int id) {
		// An unknown code returns null.
		for(EnumStatusSincronizacao sincronizacao : EnumStatusSincronizacao.values()) {
			if(sincronizacao.getStatus() == id)
				return sincronizacao;
		}
		return null;
	}
	
	/**
	 * diz se foi sincronizado ou nao de acordo informacao id.
	 *
	 * @param id the id
	 * @return true, if is sincronizado
	 */
	public static boolean isSincronizado(Integer id) {
		// A null id counts as synchronized, so records with no status are never treated as
		// pending.
		if(id != null) {
			for(EnumStatusSincronizacao sincronizacao : EnumStatusSincronizacao.values()) {
				if(sincronizacao.getStatus() == id.intValue()) {
					if(sincronizacao.getStatus() == EnumStatusSincronizacao.SINCRONIZADO.getStatus())
						return true;
					else
						return false;
				}
			}
		}else
			return true;
		
		// Reached only for a non-null code matching no constant, such as 5, which counts as not
		// synchronized.
		return false;
	}
}
