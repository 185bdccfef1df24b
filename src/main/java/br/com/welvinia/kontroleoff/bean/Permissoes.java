/*
 * Maps one row of the ORMLite table "permissoes": a generated key plus one Integer per feature,
 * each read and written through plain getters and setters with no validation. Only the annotated
 * fields are columns. relatorios, catalogo, sincronizacao, update, kontrole and youtube have no
 * @DatabaseField, so they exist only on the in-memory object and come back null from any query.
 * Two getters, getRelatorios and getCatalogo, hide that null by returning 3. livro_caixa is
 * reachable through two accessor pairs that differ only in capitalisation.
 */
package br.com.welvinia.kontroleoff.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "permissoes")
public class Permissoes implements Serializable {

	/**
	 * Fixed serial version for Java serialization; changing it makes instances serialized under
	 * the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Key assigned by the database on insert; ORMLite writes the new value back here after create,
	 * so it is null on an object that has not been saved.
	 */
	@DatabaseField(generatedId = true)
	private Integer permissoes_id;

	/**
	 * Each feature value is a nullable Integer, so an unset field is stored as NULL rather than 0.
	 */
	@DatabaseField
	private Integer venda;

	@DatabaseField
	private Integer enviar_email_resumo_venda;

	@DatabaseField
	private Integer cadastro_cliente;
	
	@DatabaseField
	private Integer cadastro_produto;
	 
	@DatabaseField
	private Integer inserir_fotos_produto;
	 
	@DatabaseField
	private Integer cadastro_servico;
	 
	@DatabaseField
	private Integer cadastro_equipe;
	
	@DatabaseField
	private Integer agenda;
	
	@DatabaseField
	private Integer push_lembretes;
	
	@DatabaseField
	private Integer entregas_pendentes;
	
	@DatabaseField
	private Integer recebimentos_pendentes;
	
	@DatabaseField
	private Integer controle_estoque;
	
	@DatabaseField
	private Integer troca_produtos;
	
	@DatabaseField
	private Integer lancamento_dispesas;
	
	@DatabaseField
	private Integer publicidade_configuravel;
	
	@DatabaseField
	private Integer publicidade;
	
	@DatabaseField
	private Integer alterar_estoque;
	
	@DatabaseField
	private Integer cadastro;
	
	/**
	 * The column name follows the field name exactly, so this column is meusDados in camel case,
	 * unlike the snake_case columns around it.
	 */
	@DatabaseField
	private Integer meusDados;
 
	@DatabaseField
	private Integer cadastrar_empresa;
	
	@DatabaseField
	private Integer enviar_relatorio_txt;
	
	@DatabaseField
	private Integer livro_caixa;
	
	@DatabaseField
	private Integer panfleto;
	
	private Integer relatorios;
	
	private Integer catalogo;
	
	private Integer sincronizacao;
	
	private Integer update;
	
	private Integer kontrole;
	
	private Integer youtube;

	public Integer getVenda() {
		return venda;
	}

	public void setVenda(Integer venda) {
		this.venda = venda;
	}

	public Integer getEnviar_email_resumo_venda() {
		return enviar_email_resumo_venda;
	}

	public void setEnviar_email_resumo_venda(Integer enviar_email_resumo_venda) {
		this.enviar_email_resumo_venda = enviar_email_resumo_venda;
	}

	public Integer getCadastro_cliente() {
		return cadastro_cliente;
	}

	public void setCadastro_cliente(Integer cadastro_cliente) {
		this.cadastro_cliente = cadastro_cliente;
	}
	
	public Integer getCadastro_produto() {
		return cadastro_produto;
	}

	public void setCadastro_produto(Integer cadastro_produto) {
		this.cadastro_produto = cadastro_produto;
	}

	public Integer getInserir_fotos_produto() {
		return inserir_fotos_produto;
	}

	public void setInserir_fotos_produto(Integer inserir_fotos_produto) {
		this.inserir_fotos_produto = inserir_fotos_produto;
	}
	
	public Integer getCadastro_servico() {
		return cadastro_servico;
	}

	public void setCadastro_servico(Integer cadastro_servico) {
		this.cadastro_servico = cadastro_servico;
	}

	public Integer getCadastro_equipe() {
		return cadastro_equipe;
	}

	public void setCadastro_equipe(Integer cadastro_equipe) {
		this.cadastro_equipe = cadastro_equipe;
	}

	public Integer getEnviar_relatorio_txt() {
		return enviar_relatorio_txt;
	}

	public void setEnviar_relatorio_txt(Integer enviar_relatorio_txt) {
		this.enviar_relatorio_txt = enviar_relatorio_txt;
	}
	
	public Integer getAgenda() {
		return agenda;
	}

	public void setAgenda(Integer agenda) {
		this.agenda = agenda;
	}

	public Integer getPush_lembretes() {
		return push_lembretes;
	}

	public void setPush_lembretes(Integer push_lembretes) {
		this.push_lembretes = push_lembretes;
	}

	public Integer getEntregas_pendentes() {
		return entregas_pendentes;
	}

	public void setEntregas_pendentes(Integer entregas_pendentes) {
		this.entregas_pendentes = entregas_pendentes;
	}

	public Integer getRecebimentos_pendentes() {
		return recebimentos_pendentes;
	}

	public void setRecebimentos_pendentes(Integer recebimentos_pendentes) {
		this.recebimentos_pendentes = recebimentos_pendentes;
	}

	public Integer getControle_estoque() {
		return controle_estoque;
	}

	public void setControle_estoque(Integer controle_estoque) {
		this.controle_estoque = controle_estoque;
	}
	
	public Integer getTroca_produtos() {
		return troca_produtos;
	}

	public void setTroca_produtos(Integer troca_produtos) {
		this.troca_produtos = troca_produtos;
	}
	
	public Integer getLancamento_dispesas() {
		return lancamento_dispesas;
	}

	public void setLancamento_dispesas(Integer lancamento_dispesas) {
		this.lancamento_dispesas = lancamento_dispesas;
	}
	
	public Integer getPublicidade_configuravel() {
		return publicidade_configuravel;
	}

	public void setPublicidade_configuravel(Integer publicidade_configuravel) {
		this.publicidade_configuravel = publicidade_configuravel;
	}
	
	public Integer getPublicidade() {
		return publicidade;
	}

	public void setPublicidade(Integer publicidade) {
		this.publicidade = publicidade;
	}
	
	public Integer getAlterar_estoque() {
		return alterar_estoque;
	}

	public void setAlterar_estoque(Integer alterar_estoque) {
		this.alterar_estoque = alterar_estoque;
	}
	
	public Integer getCadastro() {
		return cadastro;
	}

	public void setCadastro(Integer cadastro) {
		this.cadastro = cadastro;
	}
	
	public Integer getMeusDados() {
		return meusDados;
	}

	public void setMeusDados(Integer meusDados) {
		this.meusDados = meusDados;
	}
	
	public Integer getCadastrar_empresa() {
		return cadastrar_empresa;
	}

	public void setCadastrar_empresa(Integer cadastrar_empresa) {
		this.cadastrar_empresa = cadastrar_empresa;
	}

	public Integer getPermissoes_id() {
		return permissoes_id;
	}

	public void setPermissoes_id(Integer permissoes_id) {
		this.permissoes_id = permissoes_id;
	}
	
	/**
	 * Returns 3 whenever the field is null, which includes every object freshly loaded by ORMLite
	 * because relatorios is not a column; setRelatorios(null) also makes this return 3.
	 */
	public Integer getRelatorios() {
		if (this.relatorios == null) {
			return 3;
		};
		return relatorios;
	}

	public void setRelatorios(Integer relatorios) {
		this.relatorios = relatorios;
	}
	
	/**
	 * update is not persisted and this accessor has no default, so it returns null on a queried
	 * object.
	 */
	public Integer getUpdate() {
		return update;
	}

	public void setUpdate(Integer update) {
		this.update = update;
	}
	
	/**
	 * Same null-to-3 rule as getRelatorios: a queried Permissoes reports catalogo 3 until
	 * setCatalogo is given a non-null value.
	 */
	public Integer getCatalogo() {
		if(this.catalogo == null) {
			return 3;
		}
		return catalogo;
	}

	public void setCatalogo(Integer catalogo) {
		this.catalogo = catalogo;
	}
	
	/**
	 * Reads and writes the same livro_caixa field as getLivro_caixa and setLivro_caixa further
	 * down, so a value set through either pair is seen by both getters.
	 */
	public Integer getLivro_Caixa() {
		return livro_caixa;
	}

	public void setLivro_Caixa(Integer livro_Caixa) {
		this.livro_caixa = livro_Caixa;
	}
	
	public Integer getKontrole() {
		return kontrole;
	}

	public void setKontrole(Integer kontrole) {
		this.kontrole = kontrole;
	}
	
	public Integer getYoutube() {
		return youtube;
	}

	public void setYoutube(Integer youtube) {
		this.youtube = youtube;
	}
	
	public Integer getSincronizacao() {
		return sincronizacao;
	}

	public void setSincronizacao(Integer sincronizacao) {
		this.sincronizacao = sincronizacao;
	}
	
	public Integer getLivro_caixa() {
		return livro_caixa;
	}

	public void setLivro_caixa(Integer livro_caixa) {
		this.livro_caixa = livro_caixa;
	}

	public Integer getPanfleto() {
		return panfleto;
	}

	public void setPanfleto(Integer panfleto) {
		this.panfleto = panfleto;
	}
	
}
