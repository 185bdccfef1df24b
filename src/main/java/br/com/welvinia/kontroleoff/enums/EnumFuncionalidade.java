package br.com.welvinia.kontroleoff.enums;

/**
 * The Enum possibilidades de restricoes dos planos.
 */
public enum EnumFuncionalidade {

	/** The agenda. */
	AGENDA(1, "AGENDA", "https://servidor-gestao.example/mobile/planos/planos/upgrade/email:"),

	/** The trocas. */
	TROCAS(2, "TROCAS", "https://servidor-gestao.example/mobile/planos/planos/upgrade/email:"),

	/** The recebimentos pendentes. */
	RECEBIMENTOS_PENDENTES(3, "RECEBIMENTOS PENDENTES", "https://servidor-gestao.example/mobile/planos/planos/upgrade/email:"),

	/** The estoque. */
	ESTOQUE(4, "Estoque", "https://servidor-gestao.example/mobile/planos/planos/upgrade/email:"),

	/** The geral. */
	GERAL(5, "Geral", "https://servidor-gestao.example/mobile/planos/planos/upgrade/email:"),

	/** The catalogos. */
	CATALOGOS(6, "CATALOGOS", "https://servidor-gestao.example/mobile/planos/planos/upgrade/email:"),

	/** The relatorios. */
	RELATORIOS(7, "RELATÓRIOS", "https://servidor-gestao.example/mobile/planos/planos/upgrade/email:"),

	/** The brindes. */
	BRINDES(8, "BRINDES", "https://servidor-gestao.example/mobile/planos/planos/upgrade/email:"),

	/** The entrega futura. */
	ENTREGA_FUTURA(9, "ENTREGA FUTURA", "https://servidor-gestao.example/mobile/planos/planos/upgrade/email:"),

	/** The youtube. */
	YOUTUBE(10, "Youtube", "http://canal-videos.example/Canal:")

	;

	/** The id. */
	private int id;

	/** The descricao. */
	private String descricao;

	/** The url. */
	private String url;

	/**
	 * Instancia um novo enum funcionalidade.
	 *
	 * @param id
	 *            the id
	 * @param descricao
	 *            the descricao
	 * @param url
	 *            the url
	 */
	private EnumFuncionalidade(int id, String descricao, String url) {
		// The url is a prefix that ends in "email:" or "Canal:", so callers append the value
		// directly after the colon.
		this.id = id;
		this.descricao = descricao;
		this.url = url;
	}

	/**
	 * Retorna o id.
	 *
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * Retorna a descricao.
	 *
	 * @return the descricao
	 */
	public String getDescricao() {
		return descricao;
	}

	/**
	 * Retorna a url.
	 *
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Gets the funcao.
	 *
	 * @param id
	 *            the id
	 * @return the funcao
	 */
	public static EnumFuncionalidade getFuncao(int id) {

		// Linear search over all constants by numeric id; an unknown id returns null.
		for (EnumFuncionalidade funcionalidade : EnumFuncionalidade.values()) {
			if (funcionalidade.getId() == id)
				return funcionalidade;
		}
		return null;
	}
}
