package br.com.welvinia.kontroleoff.enums;

/**
 * Defini os codigos das acoes das notificacoes.
 *
 */
public enum EnumAcaoNotificacao {
	
	/** The recebimento. */
	RECEBIMENTO("1",6),
	
	/** The entrega. */
	ENTREGA("2",7),
	
	/** The despesas. */
	DESPESAS("3",17),
	
	/** The aniversariantes. */
	ANIVERSARIANTES("4",18),
	
	/** The agendamentos. */
	AGENDAMENTOS("5",20);
	
	
	/** The id. */
	private String id;

	/** The opcao menu. */
	private int opcaoMenu;
	
	/**
	 * Instancia um novo enum acao notificacao.
	 *
	 * @param id the id
	 * @param opcaoMenu the opcao menu
	 */
	private EnumAcaoNotificacao(String id,int opcaoMenu) {
		// The id is the code the notification carries; opcaoMenu is a separate menu position and
		// need not follow the id order.
		this.id = id;
		this.opcaoMenu = opcaoMenu;
	}


	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public String getId() {
		return id;
	}


	/**
	 * Gets the opcao menu.
	 *
	 * @return the opcao menu
	 */
	public int getOpcaoMenu() {
		return opcaoMenu;
	}
	
	
	/**
	 * Obtem acao.
	 *
	 * @param id the id
	 * @return the acao
	 */
	public static EnumAcaoNotificacao getAcao(String id) {
		// Matches case-insensitively against the string id; a null id or an id not in the list
		// returns null, so callers must check for null.
		for(EnumAcaoNotificacao acao : EnumAcaoNotificacao.values()) {
			if(acao.getId().equalsIgnoreCase(id)) {
				return acao;
			}
		}
		return null;
	}
}
