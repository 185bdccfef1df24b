package br.com.welvinia.kontroleoff.enums;

import br.com.welvinia.kontroleoff.persistmethods.AgendamentoPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.ClientePersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.EmpresaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.LancamentoPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.LivroCaixaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.PlanoContaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.ProdServPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.SincronizacaoBD;
import br.com.welvinia.kontroleoff.persistmethods.TrocaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
import br.com.welvinia.kontroleoff.sincronizacao.SincronizaAgendamentos;
import br.com.welvinia.kontroleoff.sincronizacao.SincronizaCliente;
import br.com.welvinia.kontroleoff.sincronizacao.SincronizaEmpresa;
import br.com.welvinia.kontroleoff.sincronizacao.SincronizaLancamento;
import br.com.welvinia.kontroleoff.sincronizacao.SincronizaLivroCaixa;
import br.com.welvinia.kontroleoff.sincronizacao.SincronizaPlanoConta;
import br.com.welvinia.kontroleoff.sincronizacao.SincronizaProduto;
import br.com.welvinia.kontroleoff.sincronizacao.SincronizaTroca;
import br.com.welvinia.kontroleoff.sincronizacao.SincronizaVenda;
import br.com.welvinia.kontroleoff.sincronizacao.SincronizacaoTabela;

/**
 * The Enum EnumTabelasSincronizacao.
 */
public enum EnumTabelasSincronizacao {
	
	/** The tipo lancamento. */
	TIPO_LANCAMENTO(1,PlanoContaPersistMethods.class,SincronizaPlanoConta.class,"Tipo de despesas"),
	
	/** The empresa. */
	EMPRESA(2,EmpresaPersistMethods.class,SincronizaEmpresa.class,"Empresas"),
	
	/** The cliente. */
	CLIENTE(3,ClientePersistMethods.class,SincronizaCliente.class,"Clientes"),
	
	/** The produto. */
	PRODUTO(4,ProdServPersistMethods.class,SincronizaProduto.class,"Produtos"),
	
	/** The venda. */
	VENDA(5,VendaPersistMethods.class,SincronizaVenda.class,"Vendas"),	
	
	/** The agendamentos. */
	AGENDAMENTOS(6,AgendamentoPersistMethods.class,SincronizaAgendamentos.class,"Agendamentos"),
	
	/** The lancamento. */
	LANCAMENTO(7,LancamentoPersistMethods.class,SincronizaLancamento.class,"Despesas/Lançamentos"),
	
	/**
	 * The ids are what getEnumTabelasSincronizacao looks up, so they must stay unique; each
	 * constant pairs one SincronizacaoBD class with one SincronizacaoTabela class for the same
	 * table.
	 */
	TROCA(8,TrocaPersistMethods.class,SincronizaTroca.class,"Trocas"),
	
	LIVROCAIXA(9,LivroCaixaPersistMethods.class,SincronizaLivroCaixa.class,"Livro Caixa")
	;
	
	/** The id. */
	private int id;	
	
	/** The sincronizacao db. */
	private Class<? extends SincronizacaoBD> sincronizacaoBD;
	
	/** The sincronizacao tabela. */
	private Class<? extends SincronizacaoTabela> sincronizacaoTabela;
	
	/** The descricao. */
	private String descricao;
	
	
	/**
	 * Instancia um novo enum tabelas sincronizacao.
	 *
	 * @param id the id
	 * @param sincronizacaoDB the sincronizacao db
	 * @param sincronizacaoTabela the sincronizacao tabela
	 * @param descricao the descricao
	 */
	private EnumTabelasSincronizacao(int id,Class<? extends SincronizacaoBD> sincronizacaoDB,Class<? extends SincronizacaoTabela> sincronizacaoTabela,
			String descricao) {
		// The id is kept separate from ordinal(), so constants can be reordered without changing
		// their lookup id, as long as each id stays the same.
		this.id = id;		
		// These are Class objects, not instances, so whoever uses them creates the instances; the
		// bound checks only that each class extends the required base type.
		this.sincronizacaoBD = sincronizacaoDB;
		this.sincronizacaoTabela = sincronizacaoTabela;
		this.descricao = descricao;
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
	 * Retorna a descricao da tabela.
	 *
	 * @return the descricao
	 */
	public String getDescricao() {
		return descricao;
	}


	/**
	 * Retorna a sincronizacao DB.
	 *
	 * @return the sincronizacao DB
	 */
	public Class<? extends SincronizacaoBD> getSincronizacaoBD() {
		return sincronizacaoBD;
	}
	
	
	/**
	 * Retorna a sincronizacao tabela.
	 *
	 * @return the sincronizacao tabela
	 */
	public Class<? extends SincronizacaoTabela> getSincronizacaoTabela() {
		return sincronizacaoTabela;
	}


	/**
	 * Gets the enum tabelas sincronizacao.
	 *
	 * @param id the id
	 * @return the enum tabelas sincronizacao
	 */
	public static EnumTabelasSincronizacao getEnumTabelasSincronizacao(int id){
		// Returns null when no table has the given id, for example 0 or 10, so callers must handle
		// a missing table.
		for(EnumTabelasSincronizacao sincronizacao : EnumTabelasSincronizacao.values() ){
			if(sincronizacao.getId() == id)
				return sincronizacao;
		}
		
		return null;
	}	
}
