package br.com.welvinia.kontroleoff.vo;

/**
 * The delivery address of a sale as the server sends it under "endereco".
 */
public class EnderecoVO {

	/**
	 * Only logradouro is mapped; other keys under "endereco" are not read.
	 */
	private String logradouro;

	public String getLogradouro() {
		return logradouro;
	}
}
