package br.com.welvinia.kontroleoff.menu;

/**
 * One row of the navigation drawer: its title and the drawable shown beside it.
 */
public class ItensListView {

	private String texto;
	private int idImage;

	/**
	 * Both values are fixed at construction, since the row has no setters.
	 */
	public ItensListView(String texto, int idImage) {
		this.texto = texto;
		this.idImage = idImage;
	}

	public String getTexto() {
		return texto;
	}

	public int getIdImage() {
		return idImage;
	}
}
