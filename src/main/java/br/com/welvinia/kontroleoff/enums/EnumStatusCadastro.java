package br.com.welvinia.kontroleoff.enums;

/**
 * The Enum EnumStatusCadastro.
 */
public enum EnumStatusCadastro {
	/*
	0= Inativo
	1= Ativo
	3= Pago
	9= Excluido
	*/
	
	/** The inativo. */
	INATIVO(0),
	
	/** The ativo. */
	ATIVO(1),
	
	/** The pago. */
	PAGO(3),
	
	/** The excluido. */
	EXCLUIDO(9);
	
	
	/** The status. */
	private int status;
	
	/**
	 * Instancia um novo enum status cadastro.
	 *
	 * @param status the status
	 */
	private EnumStatusCadastro(int status) {
		this.status = status;
	}
	
	
	/**
	 * Retorna o status.
	 *
	 * @return the status
	 */
	public int getStatus() {
		return this.status;
	}
	
	
	/**
	 * Retorna o enum status cadastro.
	 *
	 * @param id the id
	 * @return the enum status cadastro
	 */
	public static EnumStatusCadastro getEnumStatusCadastro(int id) {
		// Status codes are not contiguous (0, 1, 3, 9), so lookup scans the values; an unknown
		// code returns null.
		for(EnumStatusCadastro status : EnumStatusCadastro.values()) {
			if(status.getStatus() == id)
				return status;
		}
		return null;
	}
	
	/**
	 * Diz se o status informado conta como ativo (ativo ou pago).
	 *
	 * @param status the status
	 * @return true, if is ativo
	 */
	public static boolean isAtivo(int status){
		// Only ATIVO (1) and PAGO (3) count as active; INATIVO, EXCLUIDO and any unknown code,
		// such as 2, return false.
		for(EnumStatusCadastro enumStatusCadastro : EnumStatusCadastro.values()){
			if(enumStatusCadastro.getStatus() == status){
				if((enumStatusCadastro.getStatus() == ATIVO.getStatus()) || (enumStatusCadastro.getStatus() == PAGO.getStatus())){
					return true;
				}else {
					return false;
				}
			}
		}
		return false;
	}
}
