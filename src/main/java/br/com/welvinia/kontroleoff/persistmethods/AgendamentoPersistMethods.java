/*
 * Reads and writes Agendamento rows in the local ORMLite database and merges records coming from
 * the remote side. Most queries are limited to the signed-in user by joining through Usuario on
 * the email from KontroleConfigs, and some also join through Venda. Every method logs an
 * SQLException and returns a default instead of throwing. getDadosPendentesSincronizacao lists
 * local rows not yet uploaded and atualizarSincronizado marks one as uploaded, while sincronizar
 * inserts, refreshes or deletes local rows from remote copies.
 */
package br.com.welvinia.kontroleoff.persistmethods;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.Agendamento;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.db.DatabaseHelper;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.localdao.AgendamentoLocalDAO;
import br.com.welvinia.kontroleoff.localdao.ClienteLocalDAO;
import br.com.welvinia.kontroleoff.localdao.UsuarioLocalDAO;
import br.com.welvinia.kontroleoff.localdao.VendaLocalDAO;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AgendamentoPersistMethods implements SincronizacaoBD {
	private final String TAG = getClass().getSimpleName()+"->";
	
	private DatabaseHelper dh;
	
	private AgendamentoLocalDAO agendamentoLocalDAO;
	private UsuarioLocalDAO usuarioLocalDAO;
	private ClienteLocalDAO clienteLocalDAO;
	private VendaLocalDAO vendaDAO;
	
	private Context context;
	
	/**
	 * One DatabaseHelper feeds all four DAOs. An SQLException is only logged, so any DAO not
	 * assigned before the failure stays null for the later methods.
	 */
	public AgendamentoPersistMethods(Context context) {
		this.context = context;
		dh = new DatabaseHelper(this.context);
		try {
			this.agendamentoLocalDAO = new AgendamentoLocalDAO(dh.getConnectionSource());
			this.usuarioLocalDAO =  new UsuarioLocalDAO(dh.getConnectionSource());
			this.clienteLocalDAO = new ClienteLocalDAO(dh.getConnectionSource());
			this.vendaDAO = new VendaLocalDAO(dh.getConnectionSource());
		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
	}

	/**
	 * True only when at least one row was updated; a missing row or an SQLException gives false.
	 */
	public Boolean update(Agendamento ag) {
		Boolean sucesso = false;
		try {
			if(this.agendamentoLocalDAO.update(ag)>0){
				sucesso = true;
			}
		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return sucesso;
	}

	/**
	 * Joins each Agendamento to the Venda whose local id equals idVenda and sorts by dtContato
	 * ascending. On error the empty list created first is returned.
	 */
	public List<Agendamento> findAgendamentosByVenda(Integer idVenda) {
		List<Agendamento> agendamentos = new ArrayList<Agendamento>(); 
		try {
			QueryBuilder<Venda, Integer> qbVenda = this.vendaDAO.queryBuilder();
			qbVenda.where().eq("id", idVenda);
			QueryBuilder<Agendamento, Integer> qbAgendamento  = this.agendamentoLocalDAO.queryBuilder();
			qbAgendamento.orderBy("dtContato", true);
			qbAgendamento.join(qbVenda);
			Log.i("SQL->", qbAgendamento.prepareStatementString());
			agendamentos = qbAgendamento.query();
		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return agendamentos;
	}
	
	/**
	 * Same query as findAgendamentosByVenda, except the argument is matched against Venda.idSite
	 * rather than the local id.
	 */
	public List<Agendamento> findAgendamentosByVendaSite(Integer idVenda) {
		List<Agendamento> agendamentos = new ArrayList<Agendamento>();
		try {
			QueryBuilder<Venda, Integer> qbVenda = this.vendaDAO.queryBuilder();
			qbVenda.where().eq("idSite", idVenda);
			QueryBuilder<Agendamento, Integer> qbAgendamento  = this.agendamentoLocalDAO.queryBuilder();
			qbAgendamento.orderBy("dtContato", true);
			qbAgendamento.join(qbVenda);
			Log.i("SQL->", qbAgendamento.prepareStatementString());
			agendamentos = qbAgendamento.query();
		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return agendamentos;
	}
	
	/**
	 * True when the sale has at least one agendamento with isContactou 0. Because the flag starts
	 * as true, an SQLException also yields true.
	 */
	public Boolean isAgendamentoPendente(Integer idVenda) {
		boolean sucesso = true;
		try {
			QueryBuilder<Venda, Integer> qbVenda = this.vendaDAO.queryBuilder();
			qbVenda.where().eq("id", idVenda);
			QueryBuilder<Agendamento, Integer> qbAgendamento  = this.agendamentoLocalDAO.queryBuilder();
			qbAgendamento.join(qbVenda);
			qbAgendamento.where().eq("isContactou", 0);
			Log.i("SQL->", qbAgendamento.prepareStatementString());
			List<Agendamento> agendamentos = qbAgendamento.query();
			sucesso = !agendamentos.isEmpty();
		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return sucesso;
	}

	/**
	 * Chains three joins: the Usuario with the configured email, that user's Venda rows with ATIVO
	 * status, then their agendamentos due now or earlier and not yet contacted. Only the count is
	 * fetched. For example, one uncontacted agendamento dated yesterday on an active sale gives
	 * true, but one dated tomorrow does not.
	 */
	public boolean isAgendamentosPendentes() {
		boolean isAgendamentosPendentes = false;
		try {
			QueryBuilder<Usuario, Integer> qbUsuario = this.usuarioLocalDAO.queryBuilder();
			qbUsuario.where().eq("email", KontroleConfigs.getEmail(this.context));

			QueryBuilder<Venda, Integer> qbVenda = this.vendaDAO.queryBuilder();
			qbVenda.join(qbUsuario);
			qbVenda.where().eq("status", EnumStatusCadastro.ATIVO.getStatus());

			QueryBuilder<Agendamento, Integer> qbAgendamento  = this.agendamentoLocalDAO.queryBuilder();
			qbAgendamento.orderBy("dtContato", true);
			qbAgendamento.join(qbVenda);

			Where<Agendamento, Integer> where = qbAgendamento.where();
			where.le("dtContato", new Date()); // todos anterio a data atual
			where.and();
			where.eq("isContactou", 0);

			long contagem = qbAgendamento.countOf();
			isAgendamentosPendentes = contagem > 0;
					
		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return isAgendamentosPendentes;
	}
	
	/**
	 * Uses the same joins as isAgendamentosPendentes but has no date limit, so future agendamentos
	 * with isContactou 0 are included.
	 */
	public List<Agendamento> findAllAgendamentosAtivo(){		
		List<Agendamento> agendamentos = new ArrayList<Agendamento>();
		try {
			QueryBuilder<Usuario, Integer> qbUsuario = this.usuarioLocalDAO.queryBuilder();
			qbUsuario.where().eq("email", KontroleConfigs.getEmail(this.context));
			
			QueryBuilder<Venda, Integer> qbVenda = this.vendaDAO.queryBuilder();
			qbVenda.join(qbUsuario);
			qbVenda.where().eq("status", EnumStatusCadastro.ATIVO.getStatus());
			
			QueryBuilder<Agendamento, Integer> qbAgendamento  = this.agendamentoLocalDAO.queryBuilder();
			qbAgendamento.orderBy("dtContato", true);
			qbAgendamento.join(qbVenda);
			qbAgendamento.where().eq("isContactou", 0);
			
			agendamentos = qbAgendamento.query();
		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return agendamentos;
	}
	
	public Boolean insert(Agendamento agend) {
		Boolean sucesso = false;
		try {
			// ORMLite's createIfNotExists returns the stored row when one with the same id already
			// exists. Such a row therefore also counts as success when its agendamento_id is
			// positive.
			Agendamento ag = this.agendamentoLocalDAO.createIfNotExists(agend);
			if(ag!=null && ag.getAgendamento_id()>0){
				Log.i("AGENDAMENTO INSERT ID->", ag.getAgendamento_id()+"");
				sucesso = true;
			}
		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return sucesso;
	}
	
	@Override
	public Object getDadosPendentesSincronizacao() {
		List<Agendamento> agendamentos = new ArrayList<Agendamento>();
		try {
			QueryBuilder<Usuario, Integer> queryBuilderUsuario = this.usuarioLocalDAO.queryBuilder();
			SelectArg selectArgUsuario = new SelectArg();
			queryBuilderUsuario.where().eq("email", selectArgUsuario);
			
			QueryBuilder<Agendamento, Integer> queryBuilderAgendamento = this.agendamentoLocalDAO.queryBuilder();
			SelectArg selectArgAgendamento = new SelectArg();
			queryBuilderAgendamento.where().eq("sincronizado", selectArgAgendamento);
			queryBuilderAgendamento.join(queryBuilderUsuario);
			
			selectArgUsuario.setValue(KontroleConfigs.getEmail(this.context));
			selectArgAgendamento.setValue(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
			
			agendamentos = queryBuilderAgendamento.query();
		
		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return agendamentos;
	}

	@Override
	public boolean atualizarSincronizado(Integer id, Integer idSite) {
		boolean sucesso = false;
		try {
			Agendamento agendamento = this.agendamentoLocalDAO.queryForId(id);
			if(agendamento!=null){
				agendamento.setDataSinc(new Date());
				agendamento.setSincronizado(EnumStatusSincronizacao.SINCRONIZADO.getStatus());
				agendamento.setId(idSite);
				if(this.agendamentoLocalDAO.createOrUpdate(agendamento)!=null){
					sucesso = true;
				}
			}
		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return sucesso;
	}

	@Override
	public boolean sincronizar(Object objeto, Object... objects) {
		boolean sucesso = true;
		try{
			if(objeto instanceof Agendamento){
				Agendamento agendamentoSite = (Agendamento) objeto;
				Agendamento agendamentoLocal = consultarAgendamento(agendamentoSite);
				boolean isPendente = 
					EnumStatusCadastro.isAtivo(agendamentoSite.getStatus()) && 
					agendamentoSite.getIsContactou() == 0;
				
				if( (agendamentoLocal == null) && (isPendente) ){// se nao existe o agendamento no banco local e esta ainda pendente
					// insere o agendamento novo
					sucesso = insert(agendamentoSite);
				}else if( (agendamentoLocal != null) && (EnumStatusSincronizacao.isSincronizado(agendamentoLocal.getSincronizado())) ){
					// caso ja exista o agendamento
					if(isPendente){
						// caso seja novamente pendente seja atualizado seus dados
						agendamentoLocal.setDtContato(agendamentoSite.getDtContato());
						agendamentoLocal.setId(agendamentoSite.getId());
						agendamentoLocal.setIsContactou(agendamentoSite.getIsContactou());
						agendamentoLocal.setObservacao(agendamentoSite.getObservacao());
						agendamentoLocal.setDataSinc(new Date());
						agendamentoLocal.setStatus(agendamentoSite.getStatus());
						agendamentoLocal.setSincronizado(agendamentoSite.getSincronizado());
						agendamentoLocal.setVenda(agendamentoSite.getVenda());
						sucesso = update(agendamentoLocal);
					// caso nao esteja mais pendente, e excluido do banco local
					}else if( agendamentoLocalDAO.deleteById(agendamentoLocal.getAgendamento_id()) <=0 ){
						sucesso = false;
					}
				}
			}
		}catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
			sucesso = false;
		}
		return sucesso;
	}
	
	/**
	 * Matches the given record's id, which is the remote id, against the signed-in user's rows.
	 * Returns the first match, or null when nothing matches or the query fails.
	 */
	public Agendamento consultarAgendamento(Agendamento ag) {
		try {
			QueryBuilder<Usuario, Integer> qbUsuario = this.usuarioLocalDAO.queryBuilder();
			SelectArg selectArgUsuario = new SelectArg();
			qbUsuario.where().eq("email", selectArgUsuario);
			
			QueryBuilder<Agendamento, Integer> qbAgendamento = this.agendamentoLocalDAO.queryBuilder();
			SelectArg selectArgAgendamento = new SelectArg();
			qbAgendamento.where().eq("id", selectArgAgendamento);
			qbAgendamento.join(qbUsuario);
			
			selectArgUsuario.setValue(KontroleConfigs.getEmail(this.context));
			selectArgAgendamento.setValue(ag.getId());
			
			List<Agendamento> agendamentos = qbAgendamento.query();
			if(agendamentos.size()>0){
				return agendamentos.get(0);
			}
		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return null;
	}

	/**
	 * Returns the signed-in user's agendamentos already marked SINCRONIZADO. The email SelectArg
	 * is bound before query runs, which is what the join needs.
	 */
	public List<Agendamento> findAgendamentosUsuarioSincronizado(){
		List<Agendamento> agendamentos = new ArrayList<Agendamento>();
		
		try {
			QueryBuilder<Usuario, Integer> queryBuilderUsuario = this.usuarioLocalDAO.queryBuilder();
			SelectArg selectArgUsuario = new SelectArg();
			queryBuilderUsuario.where().eq("email", selectArgUsuario);
			
			QueryBuilder<Agendamento, Integer> queryBuilderAgendamento = this.agendamentoLocalDAO.queryBuilder();
			queryBuilderAgendamento.join(queryBuilderUsuario);
			
			selectArgUsuario.setValue(KontroleConfigs.getEmail(this.context));
			queryBuilderAgendamento.where().eq("sincronizado", EnumStatusSincronizacao.SINCRONIZADO.getStatus());
			agendamentos = queryBuilderAgendamento.query();
		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return agendamentos;
	}
	
	/**
	 * Deletes by the local primary key and reports true only when a row was removed.
	 */
	public boolean deleteAgendamento(int id) {
		boolean sucesso = false;
		try {
			if(this.agendamentoLocalDAO.deleteById(id) > 0){
				sucesso = true;
			}
		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
			sucesso = false;
		}
		return sucesso;
	}

}
