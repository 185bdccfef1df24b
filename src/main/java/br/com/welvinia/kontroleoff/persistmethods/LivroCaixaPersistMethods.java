/*
 * Stores cash books (LivroCaixa) and their entries (LancamentoLivroCaixa) in the local ORMLite
 * database and implements SincronizacaoBD for exchanging them with a remote site. The constructor
 * builds three DAOs from one DatabaseHelper, and every other method relies on them, so an
 * SQLException there leaves the remaining DAOs null. Incoming books are matched to local rows by
 * idSite in sincronizar, which writes the whole list under one savepoint. Outgoing work comes from
 * getDadosPendentesSincronizacao, and atualizarSincronizado then marks a book and its entries as
 * synced and records the remote id. Methods log SQLExceptions and return false, null or an empty
 * list instead of throwing.
 */
package br.com.welvinia.kontroleoff.persistmethods;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.LancamentoLivroCaixa;
import br.com.welvinia.kontroleoff.bean.LivroCaixa;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.db.DatabaseHelper;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.localdao.LancamentoLivroCaixaLocalDAO;
import br.com.welvinia.kontroleoff.localdao.LivroCaixaLocalDAO;
import br.com.welvinia.kontroleoff.localdao.UsuarioLocalDAO;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;
import br.com.welvinia.kontroleoff.vo.LivroCaixaVO;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.DatabaseConnection;

import java.io.Serializable;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class LivroCaixaPersistMethods implements SincronizacaoBD, Serializable {

	/**
	 * The tag is the runtime class's simple name plus "->", so a subclass logs under its own name.
	 */
	private final String TAG = getClass().getSimpleName()+"->";
	private Context context;
	private DatabaseHelper dh;
	private LivroCaixaLocalDAO livroCaixaLocalDAO;
	private LancamentoLivroCaixaLocalDAO lancamentoLivroCaixaLocalDAO;
	private UsuarioLocalDAO usuarioLocalDAO;

	public LivroCaixaPersistMethods(Context context) {
		this.context = context;
		dh = new DatabaseHelper(context);
		try {
			livroCaixaLocalDAO = new LivroCaixaLocalDAO(
					dh.getConnectionSource());
			lancamentoLivroCaixaLocalDAO = new LancamentoLivroCaixaLocalDAO(
					dh.getConnectionSource());
			usuarioLocalDAO = new UsuarioLocalDAO(
					dh.getConnectionSource());
		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
	}

	/* inseri livro caixa */
	public LivroCaixa insert(LivroCaixa lc) {
		try {
			Dao.CreateOrUpdateStatus status = livroCaixaLocalDAO
					.createOrUpdate(lc);
			if (status.isCreated() || status.isUpdated()) {
				Log.i("LIVRO CAIXA INSERIDO->", lc.getId().toString());
			}
		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return lc;
	}

	/**
	 * Returns true only when at least one row matched the id of lc; a missing row or an
	 * SQLException both give false.
	 */
	public Boolean update(LivroCaixa lc) {
		boolean atualizado = false;
		try {
			if (livroCaixaLocalDAO.update(lc) > 0)
				atualizado = true;

		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return atualizado;
	}

	/**
	 * Writes a list of LivroCaixaVO inside one savepoint on a thread connection. Each book is
	 * looked up by its idSite, inserted when new or updated under the local id when it exists, and
	 * its entries are then saved through addLivroCaixa. flag starts true, so a non-List objeto or
	 * an empty list returns true. The first false from addLivroCaixa stops the loop, and the
	 * savepoint is rolled back.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean sincronizar(Object objeto, Object... params) {

		DatabaseConnection connection = null;
		Savepoint svpt = null;
		boolean flag = true;
		try {
			if (objeto instanceof List<?>) {
				connection = livroCaixaLocalDAO
						.startThreadConnection();
				// The savepoint is taken before any write, so the finally block can commit or roll
				// back every book of this call together.
				svpt = connection.setSavePoint(null);
				for (LivroCaixaVO livroCaixaVO : (List<LivroCaixaVO>) objeto) {

					LivroCaixa livroCaixa = livroCaixaVO.getLivroCaixa();
					LivroCaixa livroCaixaExistente = consultarLivroCaixa(livroCaixa
							.getIdSite());
					if (livroCaixaExistente != null) {
						// Copying the local primary key makes the update below hit the existing
						// row instead of adding a duplicate.
						livroCaixa.setId(livroCaixaExistente.getId());
					}

					LivroCaixa criado = null;
					if (livroCaixaExistente == null) {
						criado = livroCaixaLocalDAO
								.createIfNotExists(livroCaixa);
						if (criado != null) {
							criado.setLancamentos(livroCaixa
									.getLancamentos());
							flag = addLivroCaixa(livroCaixa);
						}
					} else if (livroCaixaExistente != null
							&& livroCaixaExistente.getId() != null) {
						// update returns the number of rows changed; zero leaves criado null, so
						// the entries are skipped and flag keeps its previous value.
						if (livroCaixaLocalDAO.update(livroCaixa) > 0)
							criado = livroCaixa;

						if (criado != null) {
							criado.setLancamentos(livroCaixa
									.getLancamentos());
							flag = addLivroCaixa(livroCaixa);
						}

					}
					if (!flag)
						break;
				}
			}

		} catch (SQLException e) {
			// An SQLException clears flag, so a failure after earlier successes rolls back the
			// savepoint.
			flag = false;
			Log.e(TAG, e.getLocalizedMessage());
		} finally {
			if (connection != null) {
				try {
					// Commit and rollback both target the savepoint, and the thread connection is
					// released afterwards. An error in any of these steps is only logged.
					if (flag)
						connection.commit(svpt);
					else
						connection.rollback(svpt);
					livroCaixaLocalDAO.endThreadConnection(connection);
				} catch (Exception e) {
					Log.e(TAG, e.getLocalizedMessage());
				}
			}

		}

		return flag;
	}

	/**
	 * Makes sure the book row exists, then saves each entry with the stored book as its parent.
	 * Returns true only when the stored book has a positive id and no SQLException occurred. An
	 * exception midway leaves the earlier entries written and returns false.
	 */
	public Boolean addLivroCaixa(LivroCaixa livroCaixa) {
		boolean flag = false;
		try {

			LivroCaixa lc = livroCaixaLocalDAO
					.createIfNotExists(livroCaixa);

			if (lc != null && lc.getId() > 0) {
		
				for (LancamentoLivroCaixa cl : livroCaixa.getLancamentos()) {
					cl.setLivrocaixa(lc);
					lancamentoLivroCaixaLocalDAO.createOrUpdate(cl);
				}
				flag = true;
			}

		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return flag;
	}

	/**
	 * The argument is compared with the idSite column, not the local id. Returns the first match,
	 * or null when nothing matches or the query fails.
	 */
	public LivroCaixa consultarLivroCaixa(int idLivroCaixa) {
		try {
			QueryBuilder<LivroCaixa, Integer> qb = livroCaixaLocalDAO
					.queryBuilder();
			// The value is bound through a SelectArg after the where clause is built, so it
			// reaches the query as a parameter.
			SelectArg idSitePar = new SelectArg();
			qb.where()
					.eq("idSite", idSitePar);
			idSitePar.setValue(idLivroCaixa);
			List<LivroCaixa> list = qb.query();
			if (list.size() > 0)
				return list.get(0);
		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return null;
	}

	/**
	 * Pending books are those of the current user whose status is NAO_SINCRONIZADO, or, if there
	 * are none, the user's books that hold entries in that status.
	 */
	@Override
	public Object getDadosPendentesSincronizacao() {
		return findStatusSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO
				.getStatus());
	}

	/**
	 * Joining to the user whose email KontroleConfigs holds limits results to that user's books.
	 * If no book itself has the status, a second query returns the user's books that have at least
	 * one entry with it. Grouping by id makes a book with several such entries appear once.
	 */
	public List<LivroCaixa> findStatusSincronizado(int status) {

		List<LivroCaixa> listaCaixa = new ArrayList<LivroCaixa>();

		try {

			QueryBuilder<Usuario, Integer> userQueryBuilder = usuarioLocalDAO
					.queryBuilder();

			SelectArg useEmailPar = new SelectArg();
			userQueryBuilder.where().eq("email", useEmailPar);

			/* livro caixa */
			QueryBuilder<LivroCaixa, Integer> qb = livroCaixaLocalDAO
					.queryBuilder();
			SelectArg statusSincronizacao = new SelectArg();
			qb.where().eq("sincronizado",
					statusSincronizacao);

			qb.join(userQueryBuilder);

			// A SelectArg is read only when the query runs, so both values can be set after the
			// builders are assembled.
			useEmailPar.setValue(KontroleConfigs.getEmail(context));
			statusSincronizacao.setValue(status);
			listaCaixa = qb.query();

			/* nenhum livro com o status: busca livros com lancamentos no status */
			if (listaCaixa.isEmpty()) {
				QueryBuilder<LancamentoLivroCaixa, Integer> lqb = lancamentoLivroCaixaLocalDAO.queryBuilder();
				SelectArg pr = new SelectArg();
				pr.setValue(status);
				lqb.where().eq("sincronizado", pr);
				
				// A new builder is used so the book-level status filter no longer applies. The
				// reused user builder gets its email argument set again.
				qb = livroCaixaLocalDAO.queryBuilder();
				qb.join(userQueryBuilder);
				qb.join(lqb).groupBy("id");
				useEmailPar.setValue(KontroleConfigs.getEmail(context));
				listaCaixa = qb.query();
			}

		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return listaCaixa;
	}

	/**
	 * Takes the local id and the id assigned by the remote site. Loads the book by idBanco, stamps
	 * it and each of its entries with SINCRONIZADO and the current date, and stores idSite.
	 * Entries are saved before the book. Returns false when no book has idBanco or an SQLException
	 * occurs; writes already made stay, since no savepoint is used.
	 */
	@Override
	public boolean atualizarSincronizado(Integer idBanco, Integer idSite) {
		boolean flag = false;
		try {
			LivroCaixa listCaixa = livroCaixaLocalDAO
					.queryForId(idBanco);
			if (listCaixa != null) {
				listCaixa.setDataSinc(new Date());
				listCaixa
						.setSincronizado(EnumStatusSincronizacao.SINCRONIZADO
								.getStatus());
				listCaixa.setIdSite(idSite);

				for (LancamentoLivroCaixa ll : listCaixa.getLancamentos()) {
					ll.setSincronizado(EnumStatusSincronizacao.SINCRONIZADO
							.getStatus());
					ll.setDataSinc(new Date());
					lancamentoLivroCaixaLocalDAO.createOrUpdate(ll);
				}
				Dao.CreateOrUpdateStatus status = livroCaixaLocalDAO
						.createOrUpdate(listCaixa);
				if (status != null)
					flag = true;
			}

		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return flag;
	}

	/**
	 * Fetches the entries of the book with local id id by joining entries to a book query filtered
	 * on id. It logs the generated SQL and each entry's descricao, and returns an empty list on
	 * SQLException.
	 */
	public List<LancamentoLivroCaixa> findLancamentos(Integer id) {

		List<LancamentoLivroCaixa> lancamentos = new ArrayList<LancamentoLivroCaixa>();

		try {

			QueryBuilder<LivroCaixa, Integer> qb = livroCaixaLocalDAO
					.queryBuilder();
			qb.where().eq("id", id);

			QueryBuilder<LancamentoLivroCaixa, Integer> llqb = lancamentoLivroCaixaLocalDAO
					.queryBuilder();
			llqb.join(qb);
			lancamentos = llqb.query();
			Log.i("SQL->", llqb.prepareStatementString());
			Iterator<LancamentoLivroCaixa> iterator = lancamentos.listIterator();
			while (iterator.hasNext()) {
				LancamentoLivroCaixa item = iterator.next();
				Log.i("ITEM ID->", item.getDescricao()+"");
			}
		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}

		return lancamentos;
	}

	/**
	 * The latest book opened on the day of dia (dia at midnight).
	 */
	public LivroCaixa consultarLivroCaixaData(Date dia) {
		LivroCaixa livroCaixa = null;
		try {
			// The upper bound is dia plus one calendar day, exclusive. For example, dia at 00:00
			// on the 10th covers up to, but not including, 00:00 on the 11th; a dia with a time of
			// day shifts the window by that time.
			Calendar diaSeguinte = Calendar.getInstance();
			diaSeguinte.setTime(dia);
			diaSeguinte.add(Calendar.DAY_OF_MONTH, 1);
			livroCaixa = livroCaixaLocalDAO.queryBuilder().orderBy("id", false).where()
					.ge("dataInicio", dia).and().lt("dataInicio", diaSeguinte.getTime()).queryForFirst();
		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return livroCaixa;
	}

	/**
	 * Returns the book with the highest local id, or null when the table is empty or the query
	 * fails.
	 */
	public LivroCaixa getInfoUltimoLivroCaixa() {
		LivroCaixa livroCaixa = null;
		try {

			QueryBuilder<LivroCaixa, Integer> qb = livroCaixaLocalDAO
					.queryBuilder();

			// orderBy changes qb itself, so the descending order set here also applies to the
			// queryForFirst on the next line.
			qb.orderBy("id", false).queryForFirst();

			livroCaixa = qb.queryForFirst();
		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return livroCaixa;
	}

}
