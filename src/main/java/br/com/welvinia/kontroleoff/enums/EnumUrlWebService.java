package br.com.welvinia.kontroleoff.enums;

import java.text.MessageFormat;

/**
 * The Enum EnumUrlWebService.
 */
public enum EnumUrlWebService {
	// Usuario
	/** The add usuario. */
	ADD_USUARIO(EnumBaseUrlWebService.URL_BASE_POST.getUrlBase() + "/ws/usuarios/usuarios/add.json"),

	/** The get usuario. */
	GET_USUARIO(EnumBaseUrlWebService.URL_BASE_GET.getUrlBase() + "/ws/usuarios/usuarios/usuario/{0}.json"),

	/** The do login. */
	DO_LOGIN(EnumBaseUrlWebService.URL_BASE_POST.getUrlBase() + "/api/usuarios/genericos/login.json"),

	/** The esqueci senha. */
	ESQUECI_SENHA(EnumBaseUrlWebService.URL_BASE_POST.getUrlBase() + "/ws/usuarios/usuarios/esqueci_senha/email:{0}.json"),
	
	
	// Midias
	/** The add midia. */
	ADD_MIDIA(EnumBaseUrlWebService.URL_BASE_POST.getUrlBase() + "/ws/midias/midias/add.json"),

	/** The delete midia. */
	DELETE_MIDIA(EnumBaseUrlWebService.URL_BASE_POST.getUrlBase() + "/ws/midias/midias/delete/{0}.json"),

	// lancamentos
	/** The consulta lancamentos. */
	CONSULTA_LANCAMENTOS(EnumBaseUrlWebService.URL_BASE_GET.getUrlBase() + "/ws/lancamentos/lancamentos/extra/pessoa_id:{0}/{1}.json"),

	/** The add lancamento. */
	ADD_LANCAMENTO(EnumBaseUrlWebService.URL_BASE_POST.getUrlBase() + "/ws/lancamentos/lancamentos/add.json"),

	/** The atualizar lancamento. */
	ATUALIZAR_LANCAMENTO(EnumBaseUrlWebService.URL_BASE_POST.getUrlBase() + "/ws/lancamentos/lancamentos/edit/{0}.json"),

	/** The consulta tipo lancamentos. */
	CONSULTA_TIPO_LANCAMENTOS(EnumBaseUrlWebService.URL_BASE_GET.getUrlBase()
			+ "/ws/lancamentos/lancamentos_tipos/index/{0}.json"),

	// Empresas
	/** The consulta empresas usuario. */
	CONSULTA_EMPRESAS_USUARIO(EnumBaseUrlWebService.URL_BASE_GET.getUrlBase()
			+ "/wsp/categorias_empresas/pessoa_id:{0}/{1}.json"),

	// Catalogos
	/** The consulta catalogos usuario. */
	CONSULTA_CATALOGOS_USUARIO(EnumBaseUrlWebService.URL_BASE_GET.getUrlBase()
			+ "/ws/usuarios/usuarios/catalogo/{0}.json"),

	/** The acessar relatorios. */
	ACESSAR_RELATORIOS(EnumBaseUrlWebService.URL_BASE_GET_S.getUrlBase() + "/usuarios/usuarios/app_relatorio"),

	// Clientes
	/** The add cliente. */
	ADD_CLIENTE(EnumBaseUrlWebService.URL_BASE_POST.getUrlBase() + "/api/pessoas/pessoas/add.json"),

	/** The consulta clientes usuario. */
	CONSULTA_CLIENTES_USUARIO(
			EnumBaseUrlWebService.URL_BASE_GET.getUrlBase() + "/api/pessoas/pessoas_vinculos/{0}/pessoa_id:{1}/tipo:{2}/{3}.json"),

	// Equipe
	/** The add equipe. */
	ADD_EQUIPE(EnumBaseUrlWebService.URL_BASE_POST.getUrlBase() + "/api/pessoas/pessoas/equipe.json"),

	// Edit cliente
	/** The edit cliente. */
	EDIT_CLIENTE(EnumBaseUrlWebService.URL_BASE_POST.getUrlBase() + "/api/pessoas/pessoas/edit/{0}.json"),

	// Delete cliente
	/** The delete cliente. */
	DELETE_CLIENTE(EnumBaseUrlWebService.URL_BASE_POST.getUrlBase() + "/ws/pessoas/clientes/delete/{0}.json"),

	// Produtos
	/** The add produto. */
	ADD_PRODUTO(EnumBaseUrlWebService.URL_BASE_POST.getUrlBase() + "/api/produtos/produtos/add.json"),

	/** The edit produto. */
	EDIT_PRODUTO(EnumBaseUrlWebService.URL_BASE_POST.getUrlBase() + "/api/produtos/produtos/edit/{0}.json"),

	/** The delete produto. */
	DELETE_PRODUTO(EnumBaseUrlWebService.URL_BASE_POST.getUrlBase() + "/ws/produtos/produtos/delete/{0}.json"),

	/** The consulta produtos usuario. */
	CONSULTA_PRODUTOS_USUARIO(
			EnumBaseUrlWebService.URL_BASE_GET.getUrlBase() + "/wsp/consulta_produtos_categoria/categoria_id:{0}/model:{1}/limit:10000.json"),

	/** The consulta produtos empresa. */
	CONSULTA_PRODUTOS_EMPRESA(
			EnumBaseUrlWebService.URL_BASE_GET.getUrlBase() + "/ws/categorias/categorias_vinculos/produtos2/{0}/{1}/{2}.json"),

	/** The add produto estoque. */
	PRODUTO_ESTOQUE(
			EnumBaseUrlWebService.URL_BASE_POST.getUrlBase() + "/api/produtos/produtos/produto_estoque.json"),
	
	// Carrinho
/** The add carrinho. */
ADD_CARRINHO(EnumBaseUrlWebService.URL_BASE_POST.getUrlBase() + "/ws/carrinho/carrinhos/add.json"),

/** The edit carrinho. */
EDIT_CARRINHO(EnumBaseUrlWebService.URL_BASE_POST.getUrlBase() + "/ws/carrinho/carrinhos/edit/{0}.json"),

	/** The consulta vendas usuario. */
	CONSULTA_VENDAS_USUARIO(
			EnumBaseUrlWebService.URL_BASE_GET.getUrlBase() + "/ws/carrinho/carrinhos/index2/usuario_id:{0}/{1}.json"),

	// Categorias
	/** The add categoria. */
	ADD_CATEGORIA(EnumBaseUrlWebService.URL_BASE_POST.getUrlBase() + "/ws/categorias/categorias/add.json"),

	/** The edit categoria. */
	EDIT_CATEGORIA(EnumBaseUrlWebService.URL_BASE_POST.getUrlBase() + "/ws/categorias/categorias/edit/{0}.json"),

	/** The add vinculo categoria. */
	ADD_VINCULO_CATEGORIA(
			EnumBaseUrlWebService.URL_BASE_POST.getUrlBase() + "/ws/categorias/categorias_vinculos/add.json"),

	// Agendamentos
	/** The consulta agendamentos. */
	CONSULTA_AGENDAMENTOS(
			EnumBaseUrlWebService.URL_BASE_GET.getUrlBase() + "/ws/agendas/agendas/index/id_usuario:{0}/{1}.json"),

	/** The add agendamentos. */
	ADD_AGENDAMENTOS(EnumBaseUrlWebService.URL_BASE_POST.getUrlBase() + "/ws/agendas/agendas/add.json"),

	/** The atualizar agendamentos. */
	ATUALIZAR_AGENDAMENTOS(EnumBaseUrlWebService.URL_BASE_POST.getUrlBase() + "/ws/agendas/agendas/edit/{0}.json"),

	// Troca
	/** The add troca. */
	ADD_TROCA(EnumBaseUrlWebService.URL_BASE_POST.getUrlBase() + "/ws/produtos/produtos_trocas/add.json"),

	/** The edit troca. */
	EDIT_TROCA(EnumBaseUrlWebService.URL_BASE_POST.getUrlBase() + "/ws/produtos/produtos_trocas/edit/{0}.json"),

	/** The consulta trocas usuario. */
	CONSULTA_TROCAS_USUARIO(
			EnumBaseUrlWebService.URL_BASE_GET.getUrlBase() + "/ws/produtos/produtos_trocas/index/usuario_id:{0}/{1}.json"),
	
	
	// Livro caixa
	/** The consulta livrocaixa. */
	CONSULTA_LIVROCAIXA(EnumBaseUrlWebService.URL_BASE_GET.getUrlBase() + "/api/livros/livros/index/pessoa_id:{0}/limit:10000.json"),
	
	/** The add livrocaixa. */
	ADD_LIVROCAIXA(EnumBaseUrlWebService.URL_BASE_POST.getUrlBase() + "/api/livros/livros/add.json"),

    /** The acessar painel. */
    ACESSAR_PAINEL(EnumBaseUrlWebService.URL_BASE_GET_S.getUrlBase() + "/usuarios/usuarios/app_login")

	;

	/** The url. */
	private String url;

	/**
	 * Instancia um novo enum url web service.
	 *
	 * @param url
	 *            the url
	 */
	private EnumUrlWebService(String url) {
		// The full URL is built once, when the enum class initializes, from EnumBaseUrlWebService,
		// so a base changed at runtime is never seen here. Placeholders such as {0} stay in the
		// string until getUrl(Object...) fills them.
		this.url = url;
	}

	/**
	 * Retorna a URL.
	 *
	 * @return the url
	 */
	public String getUrl() {
		// Returns the template with its {n} placeholders unfilled; use the varargs overload when
		// the URL takes parameters.
		return url;
	}

	/**
	 * Retorna a URL com os parametros aplicados.
	 *
	 * @param objects the objects
	 * @return the url
	 */
	public String getUrl(Object... objects){
		// MessageFormat formats numbers by locale, so an id of 1234 becomes "1,234" in an English
		// locale. To keep the digits plain in the path, pass numbers as strings. Single quotes in
		// the template would also be read as escapes, so none may be added.
		return MessageFormat.format(this.url, objects);
	}
}
