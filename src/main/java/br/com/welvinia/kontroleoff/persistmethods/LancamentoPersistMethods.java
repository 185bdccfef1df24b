/*
 * Reads and writes Lancamento rows in the local SQLite database through ORMLite DAOs, and computes
 * expense and income lists, sums and counts for the user whose email comes from
 * KontroleConfigs.getEmail. The constructor opens a DatabaseHelper and builds one DAO per table,
 * and every later method uses those DAO fields. Most queries join the Lancamento query builder to
 * a Usuario builder filtered by that email, so only that user's rows come back. The totals methods
 * build SQL with selectRaw, run it with queryRaw and add up the text columns. sincronizar,
 * getDadosPendentesSincronizacao and atualizarSincronizado implement SincronizacaoBD, the contract
 * used to merge records received from the remote system.
 */
package br.com.welvinia.kontroleoff.persistmethods;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.Lancamento;
import br.com.welvinia.kontroleoff.bean.PlanoConta;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.db.DatabaseHelper;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.localdao.LancamentoLocalDAO;
import br.com.welvinia.kontroleoff.localdao.ParcelaLocalDAO;
import br.com.welvinia.kontroleoff.localdao.PlanoContaLocalDAO;
import br.com.welvinia.kontroleoff.localdao.UsuarioLocalDAO;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Classe responsável por gerenciar os dados do objeto no banco de dados local (SQLite)
 * Eventos: 'D' = Despesa, 'R' = Receita
 */
public class LancamentoPersistMethods implements SincronizacaoBD{

	/**
	 * Kept so each query can read the logged-in email through KontroleConfigs.getEmail(context)
	 * when it runs, not when the object is built.
	 */
	private Context context;
	private DatabaseHelper dh;
	private LancamentoLocalDAO lancamentoLocalDAO;
	private UsuarioLocalDAO usuarioLocalDAO;
	private ParcelaLocalDAO parcelaLocalDAO;
    private PlanoContaLocalDAO planoContaLocalDAO;
	/**
	 * Log tag made from the runtime class name, so a subclass would log under its own name.
	 */
	private final String TAG = getClass().getSimpleName() + "->";
	public static final String DATE_FORMAT_2 = "yyyy-MM-dd";


	/**
	 * Builds all four DAOs on one connection source from a fresh DatabaseHelper, so every query in
	 * this class goes through the same helper.
	 */
	public LancamentoPersistMethods(Context context) {
		super();
		this.context = context;
		dh = new DatabaseHelper(context);

		// An SQLException here is only logged, so any DAO not yet assigned when it is thrown stays
		// null for the life of the object.
		try {
			lancamentoLocalDAO = new LancamentoLocalDAO(dh.getConnectionSource());
			parcelaLocalDAO = new ParcelaLocalDAO(dh.getConnectionSource());
			usuarioLocalDAO = new UsuarioLocalDAO(dh.getConnectionSource());
            planoContaLocalDAO = new PlanoContaLocalDAO(dh.getConnectionSource());
		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
	}

    /**
     * Metodo responsável por inserir um novo lançamento
     * @param lanc
     * @return boolean -> informa se a opração foi bem sucedida
     */
	public Boolean insert(Lancamento lanc) {

		boolean result = false;
		try {

			// createIfNotExists returns the stored row when one already exists, so a duplicate
			// also returns an object rather than null.
			Lancamento lanc_i = lancamentoLocalDAO.createIfNotExists(lanc);
			// Success requires a generated key above zero. An unsaved entity has lanc_id 0, which
			// this check treats as a failure.
			if(lanc_i != null && lanc_i.getLanc_id() > 0){
                Log.i("LANCAMENTO INSERT ID->", lanc_i.getLanc_id() + "");
				result = true;
			}
			

		} catch (SQLException e) {
			// On SQLException the method returns false instead of throwing, so callers see only
			// the boolean.
			Log.e(TAG, e.getLocalizedMessage());
		}

		return result;
	}

    /**
     * Metodo responsável por atualizar um lançamento
     * @param lanc
     * @return boolean -> informa se a opração foi bem sucedida
     */
	public Boolean update(Lancamento lanc) {
		boolean result = false;

		try {

			// update matches the row by its primary key and returns the number of rows changed. 0
			// means no row had that key.
			int r = lancamentoLocalDAO.update(lanc);
			if(r > 0){
				result = true;
			}
			

		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}

		return result;
	}

    /**
     * Returns every active expense of the current user, latest due date first. Any SQLException
     * gives an empty list.
     */
    public List<Lancamento> findDespesasAtiva() {
        List<Lancamento> result = new ArrayList<Lancamento>();

        try {


            // The builder already carries the join to the user, the filters and a descending order
            // on dtVencimentoDespesa.
            QueryBuilder<Lancamento, Integer> builder = getQueryDespesasAtivas();
            builder.orderBy("dtVencimentoDespesa", false);
            if (builder != null) {
                // query() runs the SQL built by getQueryDespesasAtivas and maps each row to a
                // Lancamento.
                result = builder.query();
            }
        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return result;
    }


    /**
     * True when the current user has at least one expense that is due now or earlier and not yet
     * paid. It counts rows with countOf instead of loading them.
     */
    public boolean isDespesasPendentes(){
        boolean result = false;
        try {


            QueryBuilder<Lancamento, Integer> builder = getQueryDespesasPendentes();
            if (builder != null && builder.countOf() > 0) {
                result = true;
            }
        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        return result;
    }
	/**
	 * Builds, but does not run, the query for pending expenses: evento 'D', baixaDespesa 0, status
	 * ATIVO and a due date no later than this moment. It returns null if building fails.
	 */
	private QueryBuilder<Lancamento, Integer> getQueryDespesasPendentes() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");

		QueryBuilder<Lancamento, Integer> qb = null;
		try {



			// The Usuario builder is filtered by email, and the join below merges that filter into
			// the Lancamento query.
			QueryBuilder<Usuario, Integer> user = usuarioLocalDAO.queryBuilder();

            user.where().eq("email", KontroleConfigs.getEmail(context));

            qb =lancamentoLocalDAO.queryBuilder();
			qb.join(user);
			// In ORMLite false means descending, so the latest due date comes first.
			qb.orderBy("dtVencimentoDespesa", false);

			// Each where.and() with no arguments joins the clause before it to the clause after
			// it. Removing one leaves two clauses with no operator between them.
			Where<Lancamento, Integer> where = qb.where();

            where.le("dtVencimentoDespesa", new Date());


			where.and();
			where.eq("baixaDespesa", 0);
			where.and();
			where.eq("evento", "D");
			where.and();
			where.eq("status", EnumStatusCadastro.ATIVO.getStatus());

            // Logs the SQL text so the filters can be checked in logcat.
            Log.i("LANCAMENTO SQL->", qb.prepareStatementString());

		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return qb;
	}

    /**
     * Builds the query for all active expenses (evento 'D', status ATIVO) of the current user,
     * with no filter on date or payment state.
     */
    private QueryBuilder<Lancamento, Integer> getQueryDespesasAtivas() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        Date data = new Date();
        try {

            data = format.parse(format.format(new Date()) + "-01");

        } catch (ParseException e) {
            e.printStackTrace();
        }
        QueryBuilder<Lancamento, Integer> qb = null;
        try {



            // Same email filter as in getQueryDespesasPendentes, applied through the join below.
            QueryBuilder<Usuario, Integer> user = usuarioLocalDAO.queryBuilder();


            user.where().eq("email", KontroleConfigs.getEmail(context));


            qb =lancamentoLocalDAO.queryBuilder();
            qb.join(user);
            qb.orderBy("dtVencimentoDespesa", false);

            // Only two clauses here, so one and() combines them.
            Where<Lancamento, Integer> where = qb.where();

            where.eq("evento", "D");

            where.and();
            where.eq("status", EnumStatusCadastro.ATIVO.getStatus());


            Log.i("LANCAMENTO SQL->", qb.prepareStatementString());

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        return qb;
    }


    /**
     * Lists the current user's unpaid income entries (evento 'R'), latest due date first. The
     * baixaDespesa column serves as the settled flag for income as well.
     */
    public List<Lancamento> findRecebimentosPendentes() {
        List<Lancamento> result = new ArrayList<Lancamento>();
        try {

            QueryBuilder<Usuario, Integer> user = usuarioLocalDAO.queryBuilder();
            // A SelectArg is a placeholder whose value is bound when the query runs, so setting it
            // after the join still takes effect.
            SelectArg selectArgLogin = new SelectArg();
            user.where().eq("email", selectArgLogin);

            QueryBuilder<Lancamento, Integer> lPendentes = lancamentoLocalDAO.queryBuilder();
            lPendentes.join(user);
            // Must run before query(), or the email placeholder is sent without a value.
            selectArgLogin.setValue(KontroleConfigs.getEmail(context));


            Where<Lancamento, Integer> where = lPendentes.where();
            where.eq("evento","R");
            where.and();
            where.eq("baixaDespesa", 0);
            where.and();
            where.eq("status",EnumStatusCadastro.ATIVO.getStatus());
            lPendentes.orderBy("dtVencimentoDespesa", false);
            result = lPendentes.query();


        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return result;
    }


	/**
	 * Returns the current user's rows whose sincronizado column equals the SINCRONIZADO status,
	 * with no filter on status or evento.
	 */
	public List<Lancamento> findLancamentosUsuarioSincronizado() {
		List<Lancamento> result = new ArrayList<Lancamento>();
		try {


			QueryBuilder<Usuario, Integer> user = usuarioLocalDAO.queryBuilder();
			SelectArg selectArgLogin = new SelectArg();
			user.where().eq("email", selectArgLogin);

			QueryBuilder<Lancamento, Integer> lUsuario = lancamentoLocalDAO.queryBuilder();
			lUsuario.join(user);
			selectArgLogin.setValue(KontroleConfigs.getEmail(context));


			// Calling where() again on this builder starts its own clause. The email filter stays
			// on the joined Usuario builder.
			lUsuario.where().eq("sincronizado", EnumStatusSincronizacao.SINCRONIZADO.getStatus());
			result = lUsuario.query();



		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}

        return result;
    }




	/**
	 * Returns every Lancamento in the table for all users, with no join and no filter.
	 */
	public List<Lancamento> findAll() {
		List<Lancamento> result = new ArrayList<Lancamento>();
		try {
			result = lancamentoLocalDAO.queryForAll();

		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}

		return result;
	}



    /**
     * Sums the valor of the current user's active expenses whose due date falls between the two
     * bounds DateControl builds from today.
     */
    public BigDecimal findTotalDespesaByPeriodo() {
        BigDecimal result = new BigDecimal(0);

        // Both bounds come from the same current date, so the range covers a single period.
        Date dataInic = new DateControl().setarDiaMes(new Date(), 1);
        Date dataFim = new DateControl().setarUltimoDiaMes(new Date());


        try {

            QueryBuilder<Usuario, Integer> builder = usuarioLocalDAO.queryBuilder();

            builder.where().eq("email", KontroleConfigs.getEmail(context));
            QueryBuilder<Lancamento, Integer> lancamentoQb = lancamentoLocalDAO.queryBuilder();
            // The join limits the sum to rows linked to the user with the configured email.
            lancamentoQb.join(builder);

            /** Calculando Soma Total dos Lançamentos por período **/

            lancamentoQb.selectRaw(
                    "dtVencimentoDespesa",
                    "SUM(valor)").where().
                    between("dtVencimentoDespesa", dataInic, dataFim).and().
                    eq("status", EnumStatusCadastro.ATIVO.getStatus()).and().
                    eq("evento", "D");

            // Grouping by id gives one row per id group, so the loop below adds up several partial
            // sums. For example, groups summing to 10.50 and 4.50 return 15.00.
            lancamentoQb.groupBy("id");

            // The prepared SQL is run as raw SQL, so each row comes back as strings: index 0 is
            // dtVencimentoDespesa and index 1 is SUM(valor).
            GenericRawResults<String[]> rawResults = lancamentoLocalDAO.queryRaw(lancamentoQb.prepareStatementString());
            for (String[] resultArray : rawResults) {
                Log.i("SUM->", resultArray[1] + "");
                // A group whose values are all NULL yields a NULL sum. It is skipped so that new
                // BigDecimal never receives null.
                if (resultArray[1] != null) {
                    result = result.add(new BigDecimal(resultArray[1]));
                }
            }


        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return result;
    }

    /**
     * Same total as findTotalDespesaByPeriodo, further limited to rows joined to the PlanoConta
     * whose id equals idDespesa.
     */
    public BigDecimal findTotalDespesaByPeriodoDespesa(int idDespesa) {
        BigDecimal result = new BigDecimal(0);

        Date dataInic = new DateControl().setarDiaMes(new Date(), 1);
        Date dataFim = new DateControl().setarUltimoDiaMes(new Date());


        try {

            // This second join adds the account-plan filter. A non-matching idDespesa yields no
            // rows and a total of 0.
            QueryBuilder<PlanoConta, Integer> planoContaQb = planoContaLocalDAO.queryBuilder();
            planoContaQb.where().eq("id", idDespesa);

            QueryBuilder<Usuario, Integer> builder = usuarioLocalDAO.queryBuilder();

            builder.where().eq("email", KontroleConfigs.getEmail(context));
            QueryBuilder<Lancamento, Integer> lancamentoQb = lancamentoLocalDAO.queryBuilder();
            lancamentoQb.join(builder);
            lancamentoQb.join(planoContaQb);

            /** Calculando Soma Total dos Lançamentos por período **/

            lancamentoQb.selectRaw(
                    "dtVencimentoDespesa",
                    "SUM(valor)").where().
                    between("dtVencimentoDespesa", dataInic, dataFim).and().
                    eq("status", EnumStatusCadastro.ATIVO.getStatus()).and().
                    eq("evento", "D");

            lancamentoQb.groupBy("id");

            GenericRawResults<String[]> rawResults = lancamentoLocalDAO.queryRaw(lancamentoQb.prepareStatementString());
            for (String[] resultArray : rawResults) {
                Log.i("SUM->", resultArray[1] + "");
                if (resultArray[1] != null) {
                    result = result.add(new BigDecimal(resultArray[1]));
                }
            }


        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return result;
    }
    /**
     * Like findTotalDespesaByPeriodoDespesa, but counts only unpaid expenses (baixaDespesa 0) of
     * the given account plan in the current period.
     */
    public BigDecimal findTotalDespesaByPeriodoAbertos(int idDespesa) {
        BigDecimal result = new BigDecimal(0);

        Date dataInic = new DateControl().setarDiaMes(new Date(), 1);
        Date dataFim = new DateControl().setarUltimoDiaMes(new Date());


        try {

            QueryBuilder<PlanoConta, Integer> planoContaQb = planoContaLocalDAO.queryBuilder();
            planoContaQb.where().eq("id", idDespesa);

            QueryBuilder<Usuario, Integer> builder = usuarioLocalDAO.queryBuilder();

            builder.where().eq("email", KontroleConfigs.getEmail(context));
            QueryBuilder<Lancamento, Integer> lancamentoQb = lancamentoLocalDAO.queryBuilder();
            lancamentoQb.join(builder);
            lancamentoQb.join(planoContaQb);

            /** Calculando Soma Total dos Lançamentos por período **/

            lancamentoQb.selectRaw(
                    "dtVencimentoDespesa",
                    "SUM(valor)").where().
                    between("dtVencimentoDespesa", dataInic, dataFim).and().
                    eq("status", EnumStatusCadastro.ATIVO.getStatus()).and().
                    eq("evento", "D").and().
                    eq("baixaDespesa",0);

            lancamentoQb.groupBy("id");

            GenericRawResults<String[]> rawResults = lancamentoLocalDAO.queryRaw(lancamentoQb.prepareStatementString());
            for (String[] resultArray : rawResults) {
                Log.i("SUM->", resultArray[1]+"");
                if (resultArray[1] != null) {
                    result = result.add(new BigDecimal(resultArray[1]));
                }
            }


        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return result;
    }

    /**
     * Sums the current user's unpaid active expenses whose due date has the month and year given
     * in mesano, compared as text in the form MM/yyyy.
     */
    public BigDecimal findTotalDespesaByPeriodoAbertos(String mesano) {
        BigDecimal result = new BigDecimal(0);

        try {


            QueryBuilder<Usuario, Integer> builder = usuarioLocalDAO.queryBuilder();

            builder.where().eq("email", KontroleConfigs.getEmail(context));
            QueryBuilder<Lancamento, Integer> lancamentoQb = lancamentoLocalDAO.queryBuilder();
            lancamentoQb.join(builder);

            /** Calculando Soma Total dos Lançamentos por período **/

            lancamentoQb.selectRaw(
                    "dtVencimentoDespesa",
                    "SUM(valor)").where().
                    eq("status", EnumStatusCadastro.ATIVO.getStatus()).and().
                    eq("evento", "D").and().
                    eq("baixaDespesa",0).and().
                    raw("strftime('%m/%Y', dtVencimentoDespesa) = '" + String.valueOf(mesano).replace("'", "''") + "'");

            GenericRawResults<String[]> rawResults = lancamentoLocalDAO.queryRaw(lancamentoQb.prepareStatementString());
            for (String[] resultArray : rawResults) {
                Log.i("SUM->", resultArray[1]+"");
                if (resultArray[1] != null) {
                    result = result.add(new BigDecimal(resultArray[1]));
                }
            }


        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return result;
    }


    /**
     * Sums the current user's unpaid active expenses that are due today or later, comparing dates
     * as Unix seconds.
     */
    public BigDecimal findTotalDespesaAbertos(String mesano) {
        BigDecimal result = new BigDecimal(0);

        try {


            QueryBuilder<Usuario, Integer> builder = usuarioLocalDAO.queryBuilder();

            builder.where().eq("email", KontroleConfigs.getEmail(context));
            QueryBuilder<Lancamento, Integer> lancamentoQb = lancamentoLocalDAO.queryBuilder();
            lancamentoQb.join(builder);

            /** Calculando Soma Total dos Lançamentos em aberto a vencer **/

            lancamentoQb.selectRaw(
                    "dtVencimentoDespesa",
                    "SUM(valor)").where().
                    eq("status", EnumStatusCadastro.ATIVO.getStatus()).and().
                    eq("evento", "D").and().
                    eq("baixaDespesa",0).and().
                    raw("CAST(strftime('%s',  dtVencimentoDespesa)  AS  integer) >= CAST(strftime('%s', '"+getCurrentDate()+"')  AS  integer)");

            GenericRawResults<String[]> rawResults = lancamentoLocalDAO.queryRaw(lancamentoQb.prepareStatementString());
            for (String[] resultArray : rawResults) {
                Log.i("SUM->", resultArray[1]+"");
                if (resultArray[1] != null) {
                    result = result.add(new BigDecimal(resultArray[1]));
                }
            }


        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return result;
    }

    /**
     * Sums the current user's unpaid active expenses whose due date is before the start of the
     * current UTC day, the complement of findTotalDespesaAbertos.
     */
    public BigDecimal findTotalDespesaAbertosVencidas(String mesano) {
        BigDecimal result = new BigDecimal(0);

        try {


            QueryBuilder<Usuario, Integer> builder = usuarioLocalDAO.queryBuilder();

            builder.where().eq("email", KontroleConfigs.getEmail(context));
            QueryBuilder<Lancamento, Integer> lancamentoQb = lancamentoLocalDAO.queryBuilder();
            lancamentoQb.join(builder);

            /** Calculando Soma Total dos Lançamentos em aberto vencidos **/

            lancamentoQb.selectRaw(
                    "SUM(valor)").where().
                    eq("status", EnumStatusCadastro.ATIVO.getStatus()).and().
                    eq("evento", "D").and().
                    eq("baixaDespesa",0).and().
                    raw("CAST(strftime('%s',  dtVencimentoDespesa)  AS  integer) < CAST(strftime('%s', '"+getCurrentDate()+"')  AS  integer)");

            GenericRawResults<String[]> rawResults = lancamentoLocalDAO.queryRaw(lancamentoQb.prepareStatementString());
            for (String[] resultArray : rawResults) {
                if (resultArray[0] != null) {
                    result = result.add(new BigDecimal(resultArray[0]));
                }
            }


        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return result;
    }

    /**
     * Sums the current user's paid expenses (baixaDespesa 1) whose due date matches mesano in the
     * form MM/yyyy.
     */
    public BigDecimal findTotalDespesaByPeriodoPagos(String mesano) {
        BigDecimal result = new BigDecimal(0);

        try {


            QueryBuilder<Usuario, Integer> builder = usuarioLocalDAO.queryBuilder();

            builder.where().eq("email", KontroleConfigs.getEmail(context));
            QueryBuilder<Lancamento, Integer> lancamentoQb = lancamentoLocalDAO.queryBuilder();
            lancamentoQb.join(builder);

            /** Calculando Soma Total dos Lançamentos por período **/

            lancamentoQb.selectRaw(
                    "dtVencimentoDespesa",
                    "SUM(valor)").where().
                    eq("status", EnumStatusCadastro.ATIVO.getStatus()).and().
                    eq("evento", "D").and().

                    eq("baixaDespesa",1).and().

                    raw("strftime('%m/%Y', dtVencimentoDespesa) = '" + String.valueOf(mesano).replace("'", "''") + "'");

            GenericRawResults<String[]> rawResults = lancamentoLocalDAO.queryRaw(lancamentoQb.prepareStatementString());
            for (String[] resultArray : rawResults) {
                Log.i("SUM->", resultArray[1]+"");
                if (resultArray[1] != null) {
                    result = result.add(new BigDecimal(resultArray[1]));
                }
            }


        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return result;
    }

    /**
     * Sums paid expenses (baixaDespesa 1) of one account plan within the current DateControl
     * period, one partial sum per id group.
     */
    public BigDecimal findTotalDespesaByPeriodoPagos(int idDespesa) {
        BigDecimal result = new BigDecimal(0);

        Date dataInic = new DateControl().setarDiaMes(new Date(), 1);
        Date dataFim = new DateControl().setarUltimoDiaMes(new Date());


        try {

            QueryBuilder<PlanoConta, Integer> planoContaQb = planoContaLocalDAO.queryBuilder();
            planoContaQb.where().eq("id", idDespesa);

            QueryBuilder<Usuario, Integer> builder = usuarioLocalDAO.queryBuilder();

            builder.where().eq("email", KontroleConfigs.getEmail(context));
            QueryBuilder<Lancamento, Integer> lancamentoQb = lancamentoLocalDAO.queryBuilder();
            lancamentoQb.join(builder);
            lancamentoQb.join(planoContaQb);

            /** Calculando Soma Total dos Lançamentos por período **/

            lancamentoQb.selectRaw(
                    "dtVencimentoDespesa",
                    "SUM(valor)").where().
                    between("dtVencimentoDespesa", dataInic, dataFim).and().
                    eq("status", EnumStatusCadastro.ATIVO.getStatus()).and().
                    eq("evento", "D").and().
                    eq("baixaDespesa",1);

            lancamentoQb.groupBy("id");

            GenericRawResults<String[]> rawResults = lancamentoLocalDAO.queryRaw(lancamentoQb.prepareStatementString());
            for (String[] resultArray : rawResults) {
                Log.i("SUM->", resultArray[1]+"");
                if (resultArray[1] != null) {
                    result = result.add(new BigDecimal(resultArray[1]));
                }
            }


        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return result;
    }
    /**
     * Counts the current user's active expenses of the given account plan within the current
     * period, adding the count of each id group.
     */
    public Integer findTotalDespesaByPeriodoQtde(int idDespesa) {
        Integer result = 0;

        Date dataInic = new DateControl().setarDiaMes(new Date(), 1);
        Date dataFim = new DateControl().setarUltimoDiaMes(new Date());


        try {

            QueryBuilder<PlanoConta, Integer> planoContaQb = planoContaLocalDAO.queryBuilder();
            planoContaQb.where().eq("id", idDespesa);

            QueryBuilder<Usuario, Integer> builder = usuarioLocalDAO.queryBuilder();

            builder.where().eq("email", KontroleConfigs.getEmail(context));
            QueryBuilder<Lancamento, Integer> lancamentoQb = lancamentoLocalDAO.queryBuilder();
            lancamentoQb.join(builder);
            lancamentoQb.join(planoContaQb);

            /** Contando os Lançamentos por período **/

            lancamentoQb.selectRaw(
                    "dtVencimentoDespesa",
                    "count(lanc_id)").where().
                    between("dtVencimentoDespesa", dataInic, dataFim).and().
                    eq("status", EnumStatusCadastro.ATIVO.getStatus()).and().
                    eq("evento", "D");

            lancamentoQb.groupBy("id");

            GenericRawResults<String[]> rawResults = lancamentoLocalDAO.queryRaw(lancamentoQb.prepareStatementString());
            for (String[] resultArray : rawResults) {
                Log.i("COUNT->", resultArray[1]+"");
                if (resultArray[1] != null) {
                    // Integer.parseInt reads the count text. A count is never NULL, so the check
                    // only guards against a missing value.
                    result = result + Integer.parseInt(resultArray[1]);
                }
            }


        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return result;
    }

    /**
     * Counts the current user's unpaid active expenses whose due date matches mesano (MM/yyyy). No
     * groupBy, so a single row is returned.
     */
    public Integer findTotalDespesaByPeriodoQtde(String mesano) {
        Integer result = 0;

        try {

            QueryBuilder<Usuario, Integer> builder = usuarioLocalDAO.queryBuilder();

            builder.where().eq("email", KontroleConfigs.getEmail(context));
            QueryBuilder<Lancamento, Integer> lancamentoQb = lancamentoLocalDAO.queryBuilder();
            lancamentoQb.join(builder);

            /** Contando os Lançamentos por período **/

            lancamentoQb.selectRaw(
                    "dtVencimentoDespesa",
                    "count(lanc_id)").where().
                    eq("status", EnumStatusCadastro.ATIVO.getStatus()).and().
                    eq("baixaDespesa",0).and().
                    eq("evento", "D").and().
                    raw("strftime('%m/%Y', dtVencimentoDespesa) = '" + String.valueOf(mesano).replace("'", "''") + "'");

            GenericRawResults<String[]> rawResults = lancamentoLocalDAO.queryRaw(lancamentoQb.prepareStatementString());
            for (String[] resultArray : rawResults) {
                if (resultArray[1] != null) {
                    result = result + Integer.parseInt(resultArray[1]);
                }

            }


        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return result;
    }
    /**
     * Counts the current user's unpaid active expenses due today or later, using the same
     * Unix-seconds comparison as findTotalDespesaAbertos.
     */
    public Integer findTotalDespesaQtde(String mesano) {
        Integer result = 0;

        try {

            QueryBuilder<Usuario, Integer> builder = usuarioLocalDAO.queryBuilder();

            builder.where().eq("email", KontroleConfigs.getEmail(context));
            QueryBuilder<Lancamento, Integer> lancamentoQb = lancamentoLocalDAO.queryBuilder();
            lancamentoQb.join(builder);

            /** Contando os Lançamentos em aberto a vencer **/

            lancamentoQb.selectRaw(
                    "dtVencimentoDespesa",
                    "count(lanc_id)").where().
                    eq("status", EnumStatusCadastro.ATIVO.getStatus()).and().
                    eq("baixaDespesa",0).and().
                    eq("evento", "D").and().
                    raw("CAST(strftime('%s',  dtVencimentoDespesa)  AS  integer) >= CAST(strftime('%s', '"+getCurrentDate()+"')  AS  integer)");

            GenericRawResults<String[]> rawResults = lancamentoLocalDAO.queryRaw(lancamentoQb.prepareStatementString());
            for (String[] resultArray : rawResults) {
                if (resultArray[1] != null) {
                    result = result + Integer.parseInt(resultArray[1]);
                }

            }


        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return result;
    }
    /**
     * Formats the present moment as yyyy-MM-dd in UTC, not in the device's time zone. For example,
     * at 22:00 on a device three hours behind UTC this already returns the next day's date, which
     * moves the due and overdue split by one day.
     */
    public static String getCurrentDate() {

        SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd");
        dateFormatGmt.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date = Calendar.getInstance().getTime();

        return dateFormatGmt.format(date);
    }
    /**
     * Counts the current user's unpaid active expenses due before the current UTC date, the
     * complement of findTotalDespesaQtde.
     */
    public Integer findTotalDespesaVencidasQtde(String mesano) {
        Integer result = 0;

        try {

            QueryBuilder<Usuario, Integer> builder = usuarioLocalDAO.queryBuilder();

            builder.where().eq("email", KontroleConfigs.getEmail(context));
            QueryBuilder<Lancamento, Integer> lancamentoQb = lancamentoLocalDAO.queryBuilder();
            lancamentoQb.join(builder);

            /** Contando os Lançamentos em aberto vencidos **/

            lancamentoQb.selectRaw(
                    "count(*)").where().
                    eq("status", EnumStatusCadastro.ATIVO.getStatus()).and().
                    eq("baixaDespesa",0).and().
                    eq("evento", "D").and().
                    raw("CAST(strftime('%s',  dtVencimentoDespesa)  AS  integer) < CAST(strftime('%s', '"+getCurrentDate()+"')  AS  integer)");
            // Prints the SQL to standard output, which on Android usually ends up in logcat.
            System.out.println("QUATIDADE : " + lancamentoQb.prepareStatementString());
            GenericRawResults<String[]> rawResults = lancamentoLocalDAO.queryRaw(lancamentoQb.prepareStatementString());
            for (String[] resultArray : rawResults) {
                // count(*) is the only selected column, so it is read from index 0.
                if (resultArray[0] != null) {
                    result = result + Integer.parseInt(resultArray[0]);
                }

            }


        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return result;
    }
    /**
     * Counts the current user's paid active expenses (baixaDespesa 1) whose due date matches
     * mesano in the form MM/yyyy.
     */
    public Integer findTotalDespesaByPeriodoQtdeBaixa(String mesano) {
        Integer result = 0;

        try {

            QueryBuilder<Usuario, Integer> builder = usuarioLocalDAO.queryBuilder();

            builder.where().eq("email", KontroleConfigs.getEmail(context));
            QueryBuilder<Lancamento, Integer> lancamentoQb = lancamentoLocalDAO.queryBuilder();
            lancamentoQb.join(builder);

            /** Contando os Lançamentos baixados por período **/

            lancamentoQb.selectRaw(
                    "count(*)").where().
                    eq("status", EnumStatusCadastro.ATIVO.getStatus()).and().
                    eq("baixaDespesa",1).and().
                    eq("evento", "D").and().
                    raw("strftime('%m/%Y', dtVencimentoDespesa) = '" + String.valueOf(mesano).replace("'", "''") + "'");
            GenericRawResults<String[]> rawResults = lancamentoLocalDAO.queryRaw(lancamentoQb.prepareStatementString());
            for (String[] resultArray : rawResults) {
                if (resultArray[0] != null) {
                    result = result + Integer.parseInt(resultArray[0]);
                }

            }


        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return result;
    }


	/**
	 * Deletes by primary key and returns true only when a row was removed. An unknown id returns
	 * false.
	 */
	public boolean deleteLancamento(int id) {
		boolean result = false;

		try {

			int r = lancamentoLocalDAO.deleteById(id);
			if (r > 0) {
				result = true;
			}

		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}

		return result;
	}


    /**
     * sincronizar - Validando e registrando objeto retornado do site do Sistema no banco de dados local
     *
     * @param objeto
     * @param args
     * @return
     */
    @Override
    public boolean sincronizar(Object objeto, Object... args){
        // Objects that are not a Lancamento skip every branch and reach the final return true, so
        // they count as handled.
        Lancamento lancamento = null;
        boolean result = true;
        try {
            if(objeto instanceof Lancamento){

                lancamento = (Lancamento) objeto;

                // The local copy is found by the id field among the current user's rows, not by
                // the local key lanc_id.
                Lancamento existeLancamento = this.consultarLancamento(lancamento);
                boolean ativo = EnumStatusCadastro.isAtivo(lancamento.getStatus());

                // A record that is new locally is inserted only when it is active. A new inactive
                // record is ignored and result stays true.
                if(existeLancamento == null && ativo){ //Lançamento ainda não existe nos dados locais
                    return this.insert(lancamento);
                }else{
                    // A local copy is changed only while it is marked as synchronized. If it still
                    // holds unsent local edits (not synchronized), it is left as is and true is
                    // returned.
                    if(existeLancamento !=null && EnumStatusSincronizacao.isSincronizado(existeLancamento.getSincronizado())){
                        if(ativo){
                            // Copies the received fields onto the local entity so that lanc_id
                            // stays the same and update matches the existing row.
                            existeLancamento.setDataSinc(lancamento.getDataSinc());
                            existeLancamento.setSincronizado(lancamento.getSincronizado());
                            existeLancamento.setNome(lancamento.getNome());
                            existeLancamento.setEvento(lancamento.getEvento());
                            existeLancamento.setDataLancamento(lancamento.getDataLancamento());
                            existeLancamento.setDtVencimentoDespesa(lancamento.getDtVencimentoDespesa());
                            existeLancamento.setBaixaDespesa(lancamento.getBaixaDespesa());
                            existeLancamento.setPlanoConta(lancamento.getPlanoConta());
                            // Replaces the dataSinc set two lines above, so the stored value is
                            // the moment of this merge.
                            existeLancamento.setDataSinc(new Date());
                            existeLancamento.setStatus(lancamento.getStatus());
                            existeLancamento.setVenda(lancamento.getVenda());
                            existeLancamento.setSincronizado(lancamento.getSincronizado());
                            return this.update(existeLancamento);
                        }else{
                            // An inactive incoming record removes the synchronized local copy. The
                            // result is true only if a row was deleted.
                            result = lancamentoLocalDAO.deleteById(existeLancamento.getLanc_id()) > 0;
                        }
                    }
                }
                return result;

            }


        }catch(Exception e){
            // Any exception, including a runtime one from the DAOs, is logged and reported as
            // false.
            Log.e(TAG, e.getLocalizedMessage());
            return false;
        }
        return true;
    }

    /**
     * Metodo responsável por consultar um lançamento que ja foi importado para o dispositivo local
     * @param lancamento -- Objeto a consultar
     * @return -- Objeto retornado se localizado, senão retorna null
     */
    public Lancamento consultarLancamento(Lancamento lancamento){
        // Returns the first row where the id column equals lancamento.getId() and the user is the
        // configured one, or null if none matches or the query fails.
        try {
            QueryBuilder<Usuario, Integer> user = usuarioLocalDAO.queryBuilder();
            SelectArg usuario = new SelectArg();
            user.where().eq("email", usuario);

            QueryBuilder<Lancamento, Integer> lancamentoQueryBuilder = lancamentoLocalDAO.queryBuilder();
            SelectArg idArg = new SelectArg();
            lancamentoQueryBuilder.where().eq("id", idArg);
            lancamentoQueryBuilder.join(user);

            // Both placeholders are bound after the builders are set up but before query(), which
            // is when their values are read.
            usuario.setValue(KontroleConfigs.getEmail(context));
            idArg.setValue(lancamento.getId());
            List<Lancamento> result = lancamentoQueryBuilder.query();

            if (result.size() > 0) {
                return result.get(0);
            }
        }catch(SQLException e){
            Log.e(TAG, e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Looks up by the local primary key through queryForId. A missing key or an SQLException gives
     * null.
     */
    public Lancamento consultarLancamentoId(Integer id) {
        try {
            return lancamentoLocalDAO.queryForId(id);

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        return null;
    }


    /**
     * getDadosPendentesSincronizacao - Metodo responsável por trazer os registro locias de lançamento pendentes de sicronização
     *
     * @return Retorna lista de lançamentos
     */
    @Override
    public Object getDadosPendentesSincronizacao(){
        // Collects the current user's rows marked NAO_SINCRONIZADO, meaning rows with local
        // changes not yet sent. The list is returned as Object, as the interface requires.
        List<Lancamento> result = new ArrayList<Lancamento>();
        try {
           		QueryBuilder<Usuario, Integer> user = usuarioLocalDAO.queryBuilder();
       			SelectArg selectArgLogin = new SelectArg();
       			user.where().eq("email", selectArgLogin);

           		QueryBuilder<Lancamento, Integer> lDao = lancamentoLocalDAO.queryBuilder();
               	SelectArg sincronizado = new SelectArg();
               	// The sincronizado value is a placeholder bound below, just before the query runs.
               	lDao.where().eq("sincronizado", sincronizado);
               	lDao.join(user);
       			selectArgLogin.setValue(KontroleConfigs.getEmail(context));
       			sincronizado.setValue(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());

       			result = lDao.query();

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return result;
    }

    /**
     * Removes the local row with primary key id once the remote side has it. Returns true only if
     * that row existed and was deleted.
     */
    @Override
    public boolean atualizarSincronizado(Integer id, Integer idSite) {

        boolean result = false;
        try {

            Lancamento lancamento = lancamentoLocalDAO.queryForId(id);

            if(lancamento != null){
                // Deletes by the loaded entity's lanc_id. A null lookup result skips the delete
                // and returns false.
                int excluido = lancamentoLocalDAO.deleteById(lancamento.getLanc_id());
                if(excluido > 0){
                    result = true;
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return result;
    }
}
