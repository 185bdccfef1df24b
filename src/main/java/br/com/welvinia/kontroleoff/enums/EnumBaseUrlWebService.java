package br.com.welvinia.kontroleoff.enums;

/**
 * The Enum EnumBaseUrlWebService.
 */
public enum EnumBaseUrlWebService {

	/** The url base get. */
	URL_BASE_GET("https://servidor-gestao.example"),

	/** The url base post. */
	URL_BASE_POST("https://servidor-gestao.example"),
	
	
	/** The url base get segura. */
	URL_BASE_GET_S("https://servidor-gestao.example"),
	
	/** The url base post segura. */
	URL_BASE_POST_S("https://servidor-gestao.example"),

	;

	/** The url base. */
	private String urlBase;

	/**
	 * Instancia um novo enum base url web service.
	 *
	 * @param urlBase
	 *            the url base
	 */
	private EnumBaseUrlWebService(String urlBase) {
		// Each constant keeps its own URL so the plain and the secure bases can point to different
		// hosts; the system property kontroleoff.baseUrl, when set, replaces all four.
		this.urlBase = System.getProperty("kontroleoff.baseUrl", urlBase);
	}

	/**
	 * Retorna a base url web service.
	 *
	 * @return the base url web service
	 */
	public String getUrlBase() {
		return this.urlBase;
	}
}
