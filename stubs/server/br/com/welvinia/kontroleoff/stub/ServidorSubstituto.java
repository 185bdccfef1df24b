/*
 * Stand-in for the app's REST backend (the host of enums.EnumBaseUrlWebService), which can't be had:
 * a small working replacement on 127.0.0.1 at a free port, on the JDK's com.sun.net.httpserver.
 * It serves the endpoints of enums.EnumUrlWebService that the app calls, keeps what each user posts
 * (in memory), gives new records ids and answers each GET from what it holds. A new user gets the
 * free plan "Plano Lite."; only a test's own call to setPlano gives another. Browser pages are not
 * served. start() sets the system property kontroleoff.baseUrl, which EnumBaseUrlWebService reads.
 */
package br.com.welvinia.kontroleoff.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

public class ServidorSubstituto implements HttpHandler {

	public static final String PROPRIEDADE_URL = "kontroleoff.baseUrl";

	// Flags of the free plan as bean.Permissoes names them; the features that
	// enums.EnumFuncionalidade lists as plan restrictions are off, but exchanges stay on:
	// MinhasTrocasFrag has its own "Plano Lite." checks for them.
	private static final String PERMITIDAS = "venda cadastro meusDados panfleto cadastro_cliente cadastro_produto cadastro_servico cadastrar_empresa publicidade livro_caixa lancamento_dispesas inserir_fotos_produto troca_produtos";
	private static final String BLOQUEADAS = "agenda push_lembretes recebimentos_pendentes entregas_pendentes controle_estoque alterar_estoque publicidade_configuravel enviar_email_resumo_venda enviar_relatorio_txt cadastro_equipe";

	private static ServidorSubstituto atual;
	// The app builds its URLs once, so a restart binds the same port again.
	private static int porta;

	private final HttpServer http;
	private final String baseUrl;
	private final Map<String, Conta> usuarios = new HashMap<>();
	private final Map<Integer, byte[]> midias = new HashMap<>();
	private final Map<Integer, JsonObject> tiposLancamento = new LinkedHashMap<>();
	private int proximoId = 1000;

	private static class Conta {
		int id, pessoaId;
		Instant desde;
		JsonObject dados, plano;
		final Map<String, Map<Integer, JsonObject>> tabelas = new HashMap<>();

		Map<Integer, JsonObject> tabela(String modelo) {
			return tabelas.computeIfAbsent(modelo, k -> new LinkedHashMap<>());
		}
	}

	private ServidorSubstituto(HttpServer http) {
		this.http = http;
		this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public static void main(String[] args) throws Exception {
		System.out.println(start());
		Thread.currentThread().join();
	}

	/** Starts the server (once per JVM until stop), points kontroleoff.baseUrl at it and returns its base URL. */
	public static synchronized String start() throws IOException {
		if (atual == null) {
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
			porta = http.getAddress().getPort();
			atual = new ServidorSubstituto(http);
			http.createContext("/", atual);
			http.start();
			System.setProperty(PROPRIEDADE_URL, atual.baseUrl);
		}
		return atual.baseUrl;
	}

	/** Stops the server; what it held is gone. */
	public static synchronized void stop() {
		if (atual != null) {
			atual.http.stop(0);
			atual = null;
		}
	}

	public static synchronized String getBaseUrl() {
		return atual != null ? atual.baseUrl : null;
	}

	/** Test-only: merges planoJson (keys of bean.Plano, "permissoes" of bean.Permissoes) over the user's plan. */
	public static synchronized void setPlano(String email, String planoJson) {
		JsonObject plano = atual.conta(email).plano;
		for (Map.Entry<String, JsonElement> e : JsonParser.parseString(planoJson).getAsJsonObject().entrySet()) {
			if (e.getKey().equals("permissoes")) {
				for (Map.Entry<String, JsonElement> p : e.getValue().getAsJsonObject().entrySet())
					plano.getAsJsonObject("permissoes").add(p.getKey(), p.getValue());
			} else {
				plano.add(e.getKey(), e.getValue());
			}
		}
	}

	/** Test-only: stores a catalog for the user, served by CONSULTA_CATALOGOS_USUARIO; returns its id. */
	public static synchronized int addCatalogo(String email, String nome, String link) {
		Conta conta = atual.conta(email);
		JsonObject catalogo = new JsonObject();
		int id = atual.proximoId++;
		catalogo.addProperty("id", id);
		catalogo.addProperty("usuario_id", conta.id);
		catalogo.addProperty("nome", nome);
		catalogo.addProperty("link", link);
		for (String data : new String[] {"created", "modified", "updated"})
			catalogo.addProperty(data, agora());
		conta.tabela("Catalogo").put(id, catalogo);
		return id;
	}

	/** Test-only: the user's flyer address (made on the web panel), handed out at login as urlPanfleto. */
	public static synchronized void setPanfleto(String email, String url) {
		atual.conta(email).dados.addProperty("urlPanfleto", url);
	}

	/** Test-only: stores an expense type, served to every user by CONSULTA_TIPO_LANCAMENTOS; returns its id. */
	public static synchronized int addTipoLancamento(String nome) {
		JsonObject tipo = new JsonObject();
		int id = atual.proximoId++;
		tipo.addProperty("id", id);
		tipo.addProperty("nome", nome);
		tipo.addProperty("descricao", nome);
		atual.tiposLancamento.put(id, tipo);
		return id;
	}

	private Conta conta(String email) {
		Conta conta = usuarios.get(email);
		if (conta == null)
			throw new IllegalArgumentException("usuario desconhecido: " + email);
		return conta;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		synchronized (ServidorSubstituto.class) {
			int codigo = 200;
			JsonObject resposta;
			try {
				String path = ex.getRequestURI().getPath();
				byte[] corpo = ex.getRequestBody().readAllBytes();
				if (path.startsWith("/files/")) {
					servirMidia(ex, path);
					return;
				}
				// CakePHP paths: ".json" on the last segment, named parameters as name:value
				String p = path.endsWith(".json") ? path.substring(0, path.length() - 5) : path;
				List<String> fixos = new ArrayList<>(), args = new ArrayList<>();
				Map<String, String> nomeados = new HashMap<>();
				for (String s : p.split("/")) {
					int i = s.indexOf(':');
					if (i >= 0)
						nomeados.put(s.substring(0, i), s.substring(i + 1));
					else if (s.matches("\\d+|null"))
						args.add(s);
					else if (!s.isEmpty())
						fixos.add(s);
				}
				String rota = ex.getRequestMethod() + " /" + String.join("/", fixos);
				JsonObject json = json(corpo);
				resposta = rotaLivre(rota, json, nomeados, ex, corpo);
				if (resposta == null) {
					Conta conta = autenticar(ex);
					if (conta == null) {
						codigo = 401;
						resposta = erro("Acesso negado");
					} else {
						resposta = rotaUsuario(rota, conta, json, args, nomeados);
						if (resposta == null) {
							codigo = 404;
							resposta = erro("Recurso inexistente");
						}
					}
				}
			} catch (RuntimeException e) {
				codigo = 500;
				resposta = erro(String.valueOf(e));
			}
			enviar(ex, codigo, "application/json; charset=utf-8", resposta.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	// Volley requests: they carry the fixed sign-up credential (or none), so no user is checked.
	private JsonObject rotaLivre(String rota, JsonObject corpo, Map<String, String> nomeados, HttpExchange ex, byte[] bytes) {
		switch (rota) {
			case "POST /ws/usuarios/usuarios/add":
				return gravarUsuario(corpo.getAsJsonObject("Usuario"));
			case "POST /api/usuarios/genericos/login":
				return login(corpo.getAsJsonObject("Usuario"));
			case "GET /ws/usuarios/usuarios/esqueci_senha":
			case "POST /ws/usuarios/usuarios/esqueci_senha":
				String email = decodificar(nomeados.get("email"));
				return usuarios.containsKey(email) ? resposta(999, new JsonPrimitive("Enviamos um e-mail para " + email + " com as instruções para criar uma nova senha."))
						: erro("E-mail não cadastrado.");
			case "POST /ws/midias/midias/add":
				return gravarMidia(ex, bytes);
			default:
				return null;
		}
	}

	private JsonObject rotaUsuario(String rota, Conta conta, JsonObject corpo, List<String> args, Map<String, String> nomeados) {
		JsonObject registro;
		switch (rota) {
			case "GET /ws/usuarios/usuarios/usuario":
				JsonObject usuario = new JsonObject();
				usuario.addProperty("id", conta.id);
				usuario.add("nome", conta.dados.get("nome"));
				usuario.add("email", conta.dados.get("email"));
				usuario.addProperty("created", formatar(conta.desde));
				JsonObject retorno = new JsonObject();
				retorno.add("Usuario", usuario);
				return resposta(999, retorno);
			case "GET /ws/usuarios/usuarios/catalogo":
				return listar(conta.tabela("Catalogo"), "Catalogo");
			case "GET /ws/lancamentos/lancamentos_tipos/index":
				return listar(tiposLancamento, "LancamentosTipo");

			// companies (categorias)
			case "POST /ws/categorias/categorias/add":
			case "POST /ws/categorias/categorias/edit":
				return respostaId(gravar(conta, "Categoria", corpo, args));
			case "POST /ws/categorias/categorias_vinculos/add":
				JsonObject vinculo = corpo.getAsJsonObject("CategoriasVinculo");
				if (vinculo == null || !conta.tabela("Categoria").containsKey(inteiro(vinculo.get("categoria_id"))))
					return erro("Categoria não encontrada.");
				return respostaId(gravar(conta, "CategoriasVinculo", corpo, args));
			case "GET /wsp/categorias_empresas":
				return listar(conta.tabela("Categoria"), "Categoria");

			// clients: the client's own id also goes in id_vinculo and pessoa_id
			case "POST /api/pessoas/pessoas/add":
			case "POST /api/pessoas/pessoas/edit":
				registro = gravar(conta, "Pessoa", corpo, args);
				if (registro != null) {
					registro.add("id_vinculo", registro.get("id"));
					registro.add("pessoa_id", registro.get("id"));
				}
				return respostaId(registro);
			case "DELETE /ws/pessoas/clientes/delete":
				return respostaId(desativar(conta, "Pessoa", args));
			case "GET /api/pessoas/pessoas_vinculos/index":
			case "GET /api/pessoas/pessoas_vinculos/index2":
				String tipo = nomeados.get("tipo");
				JsonArray clientes = new JsonArray();
				for (JsonObject cliente : conta.tabela("Pessoa").values()) {
					String tipoVinculo = cliente.has("tipo_vinculo") ? cliente.get("tipo_vinculo").getAsString() : null;
					if (tipo == null || tipoVinculo != null && (tipoVinculo.equals(tipo) || tipoVinculo.equals(decodificar(tipo))))
						clientes.add(cliente);
				}
				return resposta(999, clientes);

			// products: stored under the names the app reads back (bean.Produto)
			case "POST /api/produtos/produtos/add":
			case "POST /api/produtos/produtos/edit":
				registro = gravar(conta, "ProdutoServico", corpo, args);
				if (registro != null) {
					renomear(registro, "nomeProdServ", "nome");
					renomear(registro, "qtd", "quantidade");
					renomear(registro, "precoCompra", "preco_compra");
					renomear(registro, "precoVenda", "preco_venda");
					registro.addProperty("status", 1);
				}
				return respostaId(registro);
			case "DELETE /ws/produtos/produtos/delete":
				return respostaId(desativar(conta, "ProdutoServico", args));
			case "GET /ws/categorias/categorias_vinculos/produtos2":
				JsonArray produtos = new JsonArray();
				for (JsonObject produto : conta.tabela("ProdutoServico").values()) {
					if (produto.has("marca") && produto.get("marca").getAsString().equals(args.get(0))) {
						JsonObject item = new JsonObject();
						item.add("Produto", produto);
						item.add("Midia", midia(inteiro(produto.get("midia_id"))));
						produtos.add(item);
					}
				}
				return resposta(999, produtos);

			// sales: the items come back as "produtos", with their ids, in the order posted
			case "POST /ws/carrinho/carrinhos/add":
			case "POST /ws/carrinho/carrinhos/edit":
				registro = gravar(conta, "Venda", corpo, args);
				if (registro == null)
					return erro("Venda não encontrada.");
				JsonElement itens = registro.remove("Itens");
				if (itens != null) {
					for (JsonElement item : itens.getAsJsonArray()) {
						Integer idItem = inteiro(item.getAsJsonObject().get("id"));
						if (idItem == null || idItem <= 0)
							item.getAsJsonObject().addProperty("id", proximoId++);
					}
					registro.add("produtos", itens);
				}
				registro.add("pedido_id", registro.get("id"));
				JsonObject venda = new JsonObject();
				venda.add("Venda", venda(conta, registro));
				return resposta(999, venda);
			case "GET /ws/carrinho/carrinhos/index2":
				JsonArray vendas = new JsonArray();
				for (JsonObject v : conta.tabela("Venda").values())
					vendas.add(venda(conta, v));
				return resposta(999, vendas);

			// follow-ups: the app posts dd/MM/yyyy and reads yyyy-MM-dd
			case "POST /ws/agendas/agendas/add":
			case "POST /ws/agendas/agendas/edit":
				registro = gravar(conta, "Agenda", corpo, args);
				if (registro != null && registro.has("dtContato"))
					registro.addProperty("dtContato", registro.get("dtContato").getAsString().replaceAll("^(\\d{2})/(\\d{2})/(\\d{4})$", "$3-$2-$1"));
				return respostaId(registro);
			case "GET /ws/agendas/agendas/index":
				return listar(conta.tabela("Agenda"), "Agenda");

			// expenses and installments
			case "POST /ws/lancamentos/lancamentos/add":
			case "POST /ws/lancamentos/lancamentos/edit":
				registro = gravar(conta, "Lancamento", corpo, args);
				if (registro != null) {
					renomear(registro, "dataRecibo", "data_recibo");
					renomear(registro, "valorAnterior", "valor_anterior");
					// a new entry is active; a settled receivable is kept as paid (3), the state the app reads back
					if (inteiro(registro.get("status")) == null)
						registro.addProperty("status", 1);
					if (!new JsonPrimitive("D").equals(registro.get("evento")) && Objects.equals(inteiro(registro.get("baixa_despesa")), 1) && inteiro(registro.get("status")) == 1)
						registro.addProperty("status", 3);
				}
				return respostaId(registro);
			case "GET /ws/lancamentos/lancamentos/extra":
				return listar(conta.tabela("Lancamento"), "Lancamento");

			// exchanges: an exchange without items arrives as {}
			case "POST /ws/produtos/produtos_trocas/add":
			case "POST /ws/produtos/produtos_trocas/edit":
				return corpo.has("ProdutosTroca") ? respostaId(gravar(conta, "ProdutosTroca", corpo, args)) : erro("Troca sem itens.");
			case "GET /ws/produtos/produtos_trocas/index":
				JsonArray trocas = new JsonArray();
				for (JsonObject t : conta.tabela("ProdutosTroca").values()) {
					JsonObject troca = new JsonObject();
					troca.add("ProdutosTroca", t);
					troca.add("ProdutosTrocasItem", t.get("itemTroca"));
					trocas.add(troca);
				}
				return resposta(999, trocas);

			// cash books
			case "POST /api/livros/livros/add":
				return respostaId(gravarLivro(conta, corpo.getAsJsonObject("LivroCaixa")));
			case "GET /api/livros/livros/index":
				return listar(conta.tabela("LivroCaixa"), "LivroCaixa");
			default:
				return null;
		}
	}

	// Sign-up (empty id) or profile update (the user's id) on the same URL.
	private JsonObject gravarUsuario(JsonObject dados) {
		String email = dados.get("email").getAsString();
		Integer id = inteiro(dados.get("id"));
		Conta conta = usuarios.get(email);
		if (id == null) {
			if (conta != null) {
				JsonObject existe = resposta(111, null);
				existe.addProperty("msg", "Usuário já cadastrado");
				return existe;
			}
			conta = new Conta();
			conta.id = proximoId++;
			conta.pessoaId = proximoId++;
			conta.desde = Instant.now().truncatedTo(ChronoUnit.SECONDS);
			conta.dados = dados;
			conta.plano = planoLite(formatar(conta.desde));
			usuarios.put(email, conta);
		} else {
			if (conta == null || conta.id != id)
				return erro("Usuário não encontrado.");
			for (String campo : new String[] {"nome", "cpf", "telefone", "senha", "midia_id"})
				if (dados.has(campo))
					conta.dados.add(campo, dados.get(campo));
		}
		JsonObject resposta = resposta(999, null);
		resposta.addProperty("msg", "Cadastro realizado com sucesso.");
		return resposta;
	}

	private JsonObject login(JsonObject credenciais) {
		Conta conta = usuarios.get(credenciais.get("email").getAsString());
		if (conta == null || !conta.dados.get("senha").getAsString().equals(credenciais.get("senha").getAsString()))
			return erro("E-mail ou senha inválidos.");
		JsonObject usuario = new JsonObject();
		usuario.addProperty("id", conta.id);
		usuario.addProperty("pessoa_id", conta.pessoaId);
		for (String campo : new String[] {"nome", "email", "status", "telefone", "cpf"})
			usuario.add(campo, conta.dados.get(campo));
		usuario.add("codigoIndicacao", conta.dados.get("codigo_indicacao"));
		usuario.addProperty("created", formatar(conta.desde));
		usuario.add("urlPanfleto", conta.dados.get("urlPanfleto"));
		// a java.util.Date read by a plain Gson: ISO-8601
		usuario.addProperty("usuarioDesde", conta.desde.toString());
		usuario.addProperty("ultimoLogin", agora());
		usuario.add("Midia", midia(inteiro(conta.dados.get("midia_id"))));
		usuario.add("plano", conta.plano);
		return resposta(999, usuario);
	}

	private JsonObject planoLite(String created) {
		JsonObject plano = new JsonObject();
		plano.addProperty("id", 1);
		plano.addProperty("nome", "Plano Lite.");
		plano.addProperty("descricao", "Plano gratuito");
		plano.addProperty("planoCreated", created);
		plano.addProperty("planoVencimento", "2099-12-31 23:59:59");
		JsonObject permissoes = new JsonObject();
		for (String p : PERMITIDAS.split(" "))
			permissoes.addProperty(p, 1);
		for (String p : BLOQUEADAS.split(" "))
			permissoes.addProperty(p, 0);
		plano.add("permissoes", permissoes);
		return plano;
	}

	// Adds the record under corpo[modelo] with a new id, or merges it into the one of args[0].
	private JsonObject gravar(Conta conta, String modelo, JsonObject corpo, List<String> args) {
		JsonObject novo = corpo.getAsJsonObject(modelo);
		if (novo == null)
			return null;
		Map<Integer, JsonObject> tabela = conta.tabela(modelo);
		if (args.isEmpty()) {
			int id = proximoId++;
			novo.addProperty("id", id);
			tabela.put(id, novo);
			return novo;
		}
		JsonObject registro = tabela.get(Integer.valueOf(args.get(0)));
		if (registro != null)
			for (Map.Entry<String, JsonElement> e : novo.entrySet())
				if (!e.getKey().equals("id"))
					registro.add(e.getKey(), e.getValue());
		return registro;
	}

	private JsonObject desativar(Conta conta, String modelo, List<String> args) {
		JsonObject registro = conta.tabela(modelo).get(Integer.valueOf(args.get(0)));
		if (registro != null)
			registro.addProperty("status", 0);
		return registro;
	}

	// The app posts its own book id and reuses the add URL for updates: keyed by that id, entries by id_app.
	private JsonObject gravarLivro(Conta conta, JsonObject livro) {
		if (livro == null || inteiro(livro.get("id")) == null)
			return null;
		JsonObject registro = null;
		for (JsonObject l : conta.tabela("LivroCaixa").values())
			if (l.get("id_app").equals(livro.get("id")))
				registro = l;
		if (registro == null) {
			registro = new JsonObject();
			int id = proximoId++;
			registro.addProperty("id", id);
			registro.add("id_app", livro.get("id"));
			registro.addProperty("usuario_id", conta.id);
			registro.add("lancamentos", new JsonArray());
			conta.tabela("LivroCaixa").put(id, registro);
		}
		for (String campo : new String[] {"data_inicio", "data_fim", "pessoa_id"})
			if (livro.has(campo))
				registro.add(campo, livro.get(campo));
		JsonArray lancamentos = registro.getAsJsonArray("lancamentos");
		if (livro.has("lancamentos")) {
			for (JsonElement e : livro.getAsJsonArray("lancamentos")) {
				JsonObject lancamento = e.getAsJsonObject();
				// the ids of an entry are ints in the app: "" becomes 0
				for (Map.Entry<String, JsonElement> campo : lancamento.entrySet())
					if ((campo.getKey().endsWith("_id") || campo.getKey().startsWith("id_")) && campo.getValue().toString().equals("\"\""))
						campo.setValue(new JsonPrimitive(0));
				JsonObject existente = null;
				for (JsonElement l : lancamentos)
					if (Objects.equals(l.getAsJsonObject().get("id_app"), lancamento.get("id_app")))
						existente = l.getAsJsonObject();
				if (existente == null) {
					lancamento.addProperty("id", proximoId++);
					lancamentos.add(lancamento);
				} else {
					for (Map.Entry<String, JsonElement> campo : lancamento.entrySet())
						existente.add(campo.getKey(), campo.getValue());
					lancamento = existente;
				}
				lancamento.add("livrocaixa_id", registro.get("id"));
				lancamento.addProperty("sincronizado", 1);
			}
		}
		return registro;
	}

	// The sale as the app reads it back, with the delivery address of its client.
	private JsonObject venda(Conta conta, JsonObject registro) {
		JsonObject venda = registro.deepCopy();
		Integer idCliente = inteiro(registro.get("pessoa_id"));
		JsonObject cliente = idCliente != null ? conta.tabela("Pessoa").get(idCliente) : null;
		if (cliente != null && cliente.has("endereco")) {
			JsonObject endereco = new JsonObject();
			endereco.add("logradouro", cliente.get("endereco"));
			venda.add("endereco", endereco);
		}
		return venda;
	}

	private JsonObject gravarMidia(HttpExchange ex, byte[] corpo) {
		byte[] arquivo = arquivo(ex.getRequestHeaders().getFirst("Content-Type"), corpo);
		if (arquivo == null || arquivo.length == 0)
			return erro("Arquivo não enviado.");
		int id = proximoId++;
		midias.put(id, arquivo);
		JsonObject item = new JsonObject();
		item.add("Midia", midia(id));
		JsonArray retorno = new JsonArray();
		retorno.add(item);
		return resposta(999, retorno);
	}

	// The first part with a file name of a multipart body; any other body is the file itself.
	private static byte[] arquivo(String contentType, byte[] corpo) {
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0)
			return corpo;
		String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
		String texto = new String(corpo, StandardCharsets.ISO_8859_1);
		for (String parte : texto.split(Pattern.quote("--" + boundary))) {
			int fimCabecalho = parte.indexOf("\r\n\r\n");
			if (fimCabecalho > 0 && parte.substring(0, fimCabecalho).contains("filename=")) {
				String dados = parte.substring(fimCabecalho + 4);
				return dados.substring(0, dados.length() - (dados.endsWith("\r\n") ? 2 : 0)).getBytes(StandardCharsets.ISO_8859_1);
			}
		}
		return null;
	}

	private JsonElement midia(Integer id) {
		if (id == null || !midias.containsKey(id))
			return JsonNull.INSTANCE;
		JsonObject midia = new JsonObject();
		midia.addProperty("id", id);
		midia.addProperty("url", baseUrl + "/files/" + id + (png(midias.get(id)) ? ".png" : ".jpg"));
		return midia;
	}

	private void servirMidia(HttpExchange ex, String path) throws IOException {
		byte[] arquivo = midias.get(inteiro(new JsonPrimitive(path.substring(7).replaceAll("\\..*", ""))));
		if (arquivo == null)
			enviar(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		else
			enviar(ex, 200, png(arquivo) ? "image/png" : "image/jpeg", arquivo);
	}

	private static boolean png(byte[] arquivo) {
		return arquivo.length > 3 && arquivo[1] == 'P' && arquivo[2] == 'N' && arquivo[3] == 'G';
	}

	// RestClient calls: Basic email:senha of the stored user, in either Base64 alphabet.
	private Conta autenticar(HttpExchange ex) {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.startsWith("Basic "))
			return null;
		String credencial;
		try {
			credencial = new String(Base64.getMimeDecoder().decode(auth.substring(6).replace('-', '+').replace('_', '/')), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
		int i = credencial.indexOf(':');
		Conta conta = i > 0 ? usuarios.get(credencial.substring(0, i)) : null;
		return conta != null && conta.dados.get("senha").getAsString().equals(credencial.substring(i + 1)) ? conta : null;
	}

	// utils.EncodeParam: URL-safe Base64 of the UTF-8 bytes, with or without padding.
	private static String decodificar(String valor) {
		if (valor == null)
			return null;
		try {
			return new String(Base64.getUrlDecoder().decode(valor), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return valor;
		}
	}

	private static JsonObject listar(Map<Integer, JsonObject> tabela, String modelo) {
		JsonArray lista = new JsonArray();
		for (JsonObject registro : tabela.values()) {
			JsonObject item = new JsonObject();
			item.add(modelo, registro);
			lista.add(item);
		}
		return resposta(999, lista);
	}

	private static void renomear(JsonObject registro, String de, String para) {
		if (registro.has(de))
			registro.add(para, registro.remove(de));
	}

	private static Integer inteiro(JsonElement valor) {
		try {
			return valor == null || valor.isJsonNull() || valor.getAsString().isEmpty() ? null : valor.getAsInt();
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static JsonObject json(byte[] corpo) {
		try {
			JsonElement json = JsonParser.parseString(new String(corpo, StandardCharsets.UTF_8));
			return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	private static String agora() {
		return formatar(Instant.now());
	}

	private static String formatar(Instant instante) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date.from(instante));
	}

	// {"status":999,"retorno":{"id":N}} as RestDAO.getRetornoId and CategoriaDAO read it.
	private static JsonObject respostaId(JsonObject registro) {
		if (registro == null)
			return erro("Registro não encontrado.");
		JsonObject id = new JsonObject();
		id.add("id", registro.get("id"));
		return resposta(999, id);
	}

	private static JsonObject resposta(int status, JsonElement retorno) {
		JsonObject resposta = new JsonObject();
		resposta.addProperty("status", status);
		if (retorno != null)
			resposta.add("retorno", retorno);
		return resposta;
	}

	private static JsonObject erro(String mensagem) {
		return resposta(0, new JsonPrimitive(mensagem));
	}

	private static void enviar(HttpExchange ex, int codigo, String tipo, byte[] corpo) throws IOException {
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(codigo, corpo.length);
		ex.getResponseBody().write(corpo);
		ex.close();
	}
}
