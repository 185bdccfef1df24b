/*
 * Keeps the local chart of accounts (PlanoConta) in the ORMLite database. insertUpdate seeds the
 * fixed list from PlanoContaPlanos, findAll and the consultar methods read plans back, and
 * sincronizar applies a list from the remote site under one savepoint. Nothing is reported upward:
 * getDadosPendentesSincronizacao returns an empty list and atualizarSincronizado returns false.
 */
package br.com.welvinia.kontroleoff.persistmethods;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.PlanoConta;
import br.com.welvinia.kontroleoff.db.DatabaseHelper;
import br.com.welvinia.kontroleoff.localdao.PlanoContaLocalDAO;
import br.com.welvinia.kontroleoff.utils.PlanoContaPlanos;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.DatabaseConnection;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlanoContaPersistMethods implements SincronizacaoBD {

	private final String TAG = getClass().getSimpleName()+"->";
	private DatabaseHelper dh ;
	private PlanoContaLocalDAO planoContaLocalDAO ;
	
	public PlanoContaPersistMethods(Context context) {
		
		dh = new DatabaseHelper(context);
		try {
			
			planoContaLocalDAO = new PlanoContaLocalDAO(dh.getConnectionSource());
		
		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		
	}
	
	/**
	 * Inserts each plan from PlanoContaPlanos that is not already stored under its id, leaving
	 * existing rows unchanged. The result depends only on the last plan: true when it ends with a
	 * positive plano_id. An empty list or an SQLException gives false, and plans written before an
	 * exception stay written.
	 */
	public Boolean insertUpdate(){
		
		PlanoContaPlanos planoContaPlanos = new PlanoContaPlanos();
		List<PlanoConta> listaPlanos = planoContaPlanos.getPlanos(); 

		boolean flag = false;
		
		try{
		
			Iterator<PlanoConta> iterator = listaPlanos.listIterator();
			PlanoConta planoConta = null;
			while(iterator.hasNext()){
				PlanoConta item = iterator.next();
				planoConta = planoContaLocalDAO.createIfNotExists(item);
			}
			
			if(planoConta != null)
				if(planoConta.getPlano_id() > 0)
					flag = true;
		}catch( SQLException e){
			Log.e(TAG, e.getLocalizedMessage());
		}
		
		
		return flag;
		
	}

	/**
	 * Sorted by descricao ascending; the list is empty on failure.
	 */
	public List<PlanoConta> findAll() {

		List<PlanoConta> list = new ArrayList<PlanoConta>();

		try {
			QueryBuilder<PlanoConta, Integer> qb = planoContaLocalDAO.queryBuilder();
			qb.orderBy("descricao", true);
			list = qb.query();
		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return list;
	}

	/**
	 * Each incoming plan is looked up through consultarPlanoContaIdSite with its getId() value. If
	 * a match is found, the plan takes the local plano_id so createOrUpdate overwrites that row
	 * instead of adding one. A non-List objeto returns true without touching the database, and an
	 * SQLException rolls back the savepoint and returns false.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean sincronizar(Object objeto, Object... paramentros) {

		DatabaseConnection connection = null;
		Savepoint svpt = null;
		boolean flag = true;
		try {
			if (objeto instanceof List<?>) {
				connection = planoContaLocalDAO.startThreadConnection();
				svpt = connection.setSavePoint(null);
				for (PlanoConta planoConta : (List<PlanoConta>) objeto) {
					PlanoConta planoExistente = consultarPlanoContaIdSite(planoConta.getId());
					if(planoExistente != null)
						planoConta.setPlano_id(planoExistente.getPlano_id());
					if (planoContaLocalDAO.createOrUpdate(planoConta) != null)
						flag = true;
					else
						flag = false;
					if (!flag)
						break;
				}
			}

		} catch (SQLException e) {
			flag = false;
			Log.e(TAG, e.getLocalizedMessage());
		} finally {
			if (connection != null) {
				try {
					if (flag)
						connection.commit(svpt);
					else
						connection.rollback(svpt);
					planoContaLocalDAO.endThreadConnection(connection);
				} catch (Exception e) {
					Log.e(TAG, e.getLocalizedMessage());
				}
			}
		}
		
		
		
		return flag;
	}
	
	/**
	 * Matches descricao exactly. Returns the first of several equal names, or null when none match
	 * or the query fails.
	 */
	public PlanoConta consultarPlanoContaNome(String nome){
		
		try {
			QueryBuilder<PlanoConta, Integer> qb = planoContaLocalDAO.queryBuilder();
			SelectArg selectArg = new SelectArg();
			qb.where().eq("descricao", selectArg);
			selectArg.setValue(nome);
			List<PlanoConta> lista = qb.query();
			if(lista.size() > 0)
				return lista.get(0);
		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		
		return null;
	}
	
	/**
	 * The argument is compared with the id column, the value sincronizar passes from each incoming
	 * plan. Returns the first match or null.
	 */
	public PlanoConta consultarPlanoContaIdSite(int idSite){
		
		try {
			QueryBuilder<PlanoConta, Integer> qb = planoContaLocalDAO.queryBuilder();
			SelectArg selectArg = new SelectArg();
			qb.where().eq("id", selectArg);
			selectArg.setValue(idSite);
			List<PlanoConta> lista = qb.query();
			if(lista.size() > 0)
				return lista.get(0);
		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		
		return null;
	}

	@Override
	public Object getDadosPendentesSincronizacao() {
		
		return new ArrayList<PlanoConta>();
	}

	@Override
	public boolean atualizarSincronizado(Integer idBanco, Integer idSite) {
		return false;
	}

}
