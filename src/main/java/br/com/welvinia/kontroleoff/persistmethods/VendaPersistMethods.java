/*
 * Keeps the local ORMLite store of sales (Venda) with their items, parcels (Lancamento) and
 * agendamentos, answers the app's sales queries and totals from it, and implements the
 * SincronizacaoBD hooks used to exchange sales with the server. Each instance opens its own
 * DatabaseHelper and builds one DAO per table in the constructor. Every method then builds a fresh
 * QueryBuilder, runs it, and on SQLException logs the error and returns a default: false, null, an
 * empty list, zero or a new Venda. Many queries join the Usuario table on the e-mail read from
 * KontroleConfigs, which limits results to sales of the logged-in account. sincronizar merges
 * downloaded sales inside a savepoint and hands the item and agendamento writes to addVenda; after
 * an upload, atualizarSincronizado and atualizarItensVendaSincronizado record the ids the server
 * returned.
 */
package br.com.welvinia.kontroleoff.persistmethods;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.Agendamento;
import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.bean.ItensVenda;
import br.com.welvinia.kontroleoff.bean.Lancamento;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.db.DatabaseHelper;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.localdao.AgendamentoLocalDAO;
import br.com.welvinia.kontroleoff.localdao.ClienteLocalDAO;
import br.com.welvinia.kontroleoff.localdao.EnderecoLocalDAO;
import br.com.welvinia.kontroleoff.localdao.ItemVendaLocalDAO;
import br.com.welvinia.kontroleoff.localdao.LancamentoLocalDAO;
import br.com.welvinia.kontroleoff.localdao.UsuarioLocalDAO;
import br.com.welvinia.kontroleoff.localdao.VendaLocalDAO;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;
import br.com.welvinia.kontroleoff.vo.EnderecoVO;
import br.com.welvinia.kontroleoff.vo.ProdutoVO;
import br.com.welvinia.kontroleoff.vo.VendaVO;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseConnection;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds one Context and one set of DAOs for its whole life. The context is kept so the logged-in
 * e-mail is read again each time a query is built, not once at construction.
 */
public class VendaPersistMethods implements SincronizacaoBD, Serializable {

	/**
	 * Log tag made from the runtime class name plus an arrow, so a subclass logs under its own
	 * name.
	 */
	private final String TAG = this.getClass().getSimpleName() + "->";
    /**
     * Helper created per instance; every DAO below is built from its getConnectionSource().
     */
    private DatabaseHelper dh;
    private VendaLocalDAO vendaDAO;
    private ItemVendaLocalDAO itemVendaLocalDAO;
    private UsuarioLocalDAO usuarioLocalDAO;
    private ClienteLocalDAO clienteLocalDAO;
    private LancamentoLocalDAO lancamentoLocalDAO;
    private EnderecoLocalDAO enderecoLocalDAO;
    private Context context;
	private AgendamentoLocalDAO agendamentoLocalDAO;

    /**
     * Creates the helper, then the seven DAOs in a fixed order. If one DAO constructor throws, the
     * exception is only logged, and that DAO and every DAO after it in the sequence stay null for
     * the rest of the instance's life.
     */
    public VendaPersistMethods(Context context) {
        this.context = context;
        dh = new DatabaseHelper(context);
        try {
            vendaDAO = new VendaLocalDAO(dh.getConnectionSource());
            itemVendaLocalDAO = new ItemVendaLocalDAO(dh.getConnectionSource());
            usuarioLocalDAO = new UsuarioLocalDAO(dh.getConnectionSource());
            clienteLocalDAO = new ClienteLocalDAO(dh.getConnectionSource());
            lancamentoLocalDAO = new LancamentoLocalDAO(dh.getConnectionSource());
            enderecoLocalDAO = new EnderecoLocalDAO(dh.getConnectionSource());
            agendamentoLocalDAO = new AgendamentoLocalDAO(dh.getConnectionSource());
        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
    }

    /**
     * Stores a sale and its children. The Venda row is inserted only when no row with its id
     * exists; then each item and each Agendamento is linked to the stored row and upserted. The
     * result is true only when the stored sale has a positive id and every child write completes.
     * A SQLException anywhere is logged and gives false, and this method does no rollback of the
     * children written before it.
     */
    public Boolean addVenda(Venda venda) {
        // Starts false, so any path that skips the success branch, including a null or zero id on
        // the stored sale, reports failure.
        Boolean sucesso = false;
        try {
	        //INSERE A VENDA SE AINDA NAO EXISTIR
            Venda vendaNova = vendaDAO.createIfNotExists(venda);

            //VERIFICA SE FOI INCERIDO A VENDA
            if(vendaNova != null && vendaNova.getId() > 0){

                //REORGANIZA OS ITENS DA VENDA
                for (ItensVenda item : venda.getItens()) {

                    //CONSULTA SE JÁ EXISTE O ITEM
                    if(item.getIdItem() != null) {
                        // Items received from the server carry idItem. Finding a local row with
                        // that idItem copies its primary key, so createOrUpdate below updates that
                        // row instead of inserting a duplicate. Items without idItem keep whatever
                        // id they already had.
                        ItensVenda itemBanco = consultarItemVenda(item.getIdItem());
                        if(itemBanco != null){
                            item.setId(itemBanco.getId());
                        }
                    }

                    // Points the foreign key at vendaNova, the row createIfNotExists returned,
                    // which carries the database id whether it was just inserted or already
                    // existed.
                    item.setVenda(vendaNova);
                    // createOrUpdate inserts when the item has no matching id and updates
                    // otherwise, so calling addVenda twice for the same sale does not double its
                    // items.
                    itemVendaLocalDAO.createOrUpdate(item);
                }

	            // Agendamentos are linked and upserted the same way as items. Both getItens() and
	            // getAgendamentos() must return a list: a null one throws NullPointerException,
	            // which the SQLException handler does not catch.
	            for (Agendamento obj : venda.getAgendamentos()) {
		            obj.setVenda(vendaNova);
		            agendamentoLocalDAO.createOrUpdate(obj);
	            }

                // Reached only after every child write succeeded; a SQLException from any of them
                // jumps straight to the catch with sucesso still false.
                sucesso = true;
            }
        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return sucesso;
    }

    /**
     * Writes all column values of venda to the row with its id. The result is true when at least
     * one row changed, and false when no row has that id or the update throws.
     */
    public Boolean updateVenda(Venda venda) {
        Boolean sucesso = false;
        try {
            int inc = vendaDAO.update(venda);
            if (inc > 0) {
                sucesso = true;
            }
        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return sucesso;
    }

    /**
     * Same contract as updateVenda for a single ItensVenda row: every column of item is written
     * back to the row with its id, and the result is true only when a row changed.
     */
    public Boolean updateItemEntregaFutura(ItensVenda item) {
        Boolean sucesso = false;
        try {
            int inc = itemVendaLocalDAO.update(item);
            if (inc > 0) {
                sucesso = true;
            }
        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return sucesso;
    }

    /**
     * Finds the sale still being built for the logged-in user: the first non-orcamento row whose
     * status is INATIVO. When none exists, a new, unsaved Venda is returned instead of null, so
     * callers always get an object to fill. Null comes back only when the query throws.
     */
    public Venda isVendaAberta() {
        Venda venda = null;
        try {
            //DEFINIÇÃO DA QUERIE DO USUARIO
            QueryBuilder<Usuario, Integer> usuarioQueryBuilder = usuarioLocalDAO.queryBuilder();
            // The e-mail goes through a SelectArg, so its value can be set after the join is
            // wired. ORMLite reads the argument only when the statement runs.
            SelectArg emailSelect = new SelectArg();
            usuarioQueryBuilder.where().eq("email", emailSelect);

            //DEFINIÇÃO DA QUERY DA VENDA
            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();
            // Joining the Usuario builder adds its e-mail condition to the sale query, so only
            // sales linked to the current account match.
            vendaQueryBuilder.join(usuarioQueryBuilder);

            //DEFINE O EMAIL DO USUARIO
            emailSelect.setValue(KontroleConfigs.getEmail(context));

            //MONTA O WHERE DA QUERY
            Where<Venda, Integer> wherePrepare = vendaQueryBuilder.where();
            // Only a row that is both INATIVO and not an orcamento counts as the open sale;
            // finalized sales use other status filters in this class.
            wherePrepare.eq("status", EnumStatusCadastro.INATIVO.getStatus());
            wherePrepare.and();
            wherePrepare.eq("orcamento", 0);

            PreparedQuery<Venda> prepare = vendaQueryBuilder.prepare();
            List<Venda> vendas = vendaDAO.query(prepare);

            // When several rows match, the first one returned wins; no order is set, so the choice
            // follows the database's default row order.
            if (vendas.size() > 0) {
                venda = vendas.get(0);
                Log.i("VENDA ID->", venda.getId() + "");
                Log.i("CLIENTE DA VENDA->", venda.getNomeCliente());
                Log.i("ID CLIENTE VENDA->", venda.getIdCliente() + "");

                // Walks the item collection only to log each item id for debugging; nothing is
                // changed.
                for (ItensVenda item : venda.getItens()) {
                    Log.i("ITEM ID->", item.getId() + "");
                }
            } else {
                // Empty result: a blank Venda with no id, which callers can fill and later pass to
                // addVenda.
                venda = new Venda();
            }
        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return venda;
    }

    /**
     * Lists the logged-in user's ATIVO sales that still have unpaid parcels. The query runs on
     * Lancamento: rows with baixaDespesa 0 and valor above zero, joined to those sales and ordered
     * by due date. The Venda of each returned row is added to the list, so the list follows the
     * order of the earliest open parcels.
     */
    public List<Venda> findVendaParcelaAberto() {

        List<Venda> vendas = new ArrayList<>();

        try {

            //DEFINIÇÃO DA QUERIE DO USUARIO
            QueryBuilder<Usuario, Integer> usuarioQueryBuilder = usuarioLocalDAO.queryBuilder();
            SelectArg emailSelect = new SelectArg();
            // E-mail bound late through a SelectArg, as in isVendaAberta.
            usuarioQueryBuilder.where().eq("email", emailSelect);

            //DEFINIÇÃO DA QUERY DE VENDA
            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();
            vendaQueryBuilder.join(usuarioQueryBuilder);

            //DEFINE O EMAIL DO USUARIO
            emailSelect.setValue(KontroleConfigs.getEmail(context));

            //MONTA O WHERE DA QUERY
            Where<Venda, Integer> wherePrepare = vendaQueryBuilder.where();
            wherePrepare.eq("status", EnumStatusCadastro.ATIVO.getStatus());

            vendaQueryBuilder.groupBy("id");

            //TRATAMENTO QUERY INTERNA LANÇAMENTO
            QueryBuilder<Lancamento, Integer> lancamentoDAOBuilder = lancamentoLocalDAO.queryBuilder();
            // Ascending due date puts the oldest open parcel first, and that fixes the order in
            // which the sales are collected.
            lancamentoDAOBuilder.orderBy("dtVencimentoDespesa", true);
            lancamentoDAOBuilder.join(vendaQueryBuilder);
            Where<Lancamento, Integer> where = lancamentoDAOBuilder.where();
            where.eq("baixaDespesa", 0);
            where.and();
            where.gt("valor", new BigDecimal(0));

            // The query returns Lancamento rows, not sales; the loop below turns each row into its
            // Venda.
            List<Lancamento> lancamentos = lancamentoDAOBuilder.query();
            for (Lancamento obj : lancamentos) {
                vendas.add(obj.getVenda());
            }

        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return vendas;
    }

    /**
     * Same query as findVendaParcelaAberto, narrowed to the sales whose idCliente equals id.
     */
    public List<Venda> findVendaParcelaAbertoById(int id) {

        List<Venda> vendas = new ArrayList<>();

        try {

            //DEFINIÇÃO DA QUERIE DO USUARIO
            QueryBuilder<Usuario, Integer> usuarioQueryBuilder = usuarioLocalDAO.queryBuilder();
            SelectArg emailSelect = new SelectArg();
            usuarioQueryBuilder.where().eq("email", emailSelect);

            //DEFINIÇÃO DA QUERY DA VENDA
            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();
            vendaQueryBuilder.join(usuarioQueryBuilder);

            //DEFINE O EMAIL DO USUARIO
            emailSelect.setValue(KontroleConfigs.getEmail(context));

            //MONTA O WHERE DA QUERY
            Where<Venda, Integer> wherePrepare = vendaQueryBuilder.where();
            wherePrepare.eq("status", EnumStatusCadastro.ATIVO.getStatus());
            wherePrepare.and();
            // The client filter is added to the sale side of the join, so only parcels of that
            // client's sales are returned.
            wherePrepare.eq("idCliente", id);

            vendaQueryBuilder.groupBy("id");

            //TRATAMENTO QUERY INTERNA LANÇAMENTO
            QueryBuilder<Lancamento, Integer> lancamentoDAOBuilder = lancamentoLocalDAO.queryBuilder();
            lancamentoDAOBuilder.orderBy("dtVencimentoDespesa", true);
            lancamentoDAOBuilder.join(vendaQueryBuilder);
            Where<Lancamento, Integer> where = lancamentoDAOBuilder.where();
            where.eq("baixaDespesa", 0);
            where.and();
            where.gt("valor", new BigDecimal(0));

            List<Lancamento> lancamentos = lancamentoDAOBuilder.query();
            for (Lancamento obj : lancamentos) {
                vendas.add(obj.getVenda());
            }

        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return vendas;
    }

    /**
     * Returns the unpaid parcels (baixaDespesa 0, valor above zero) of one sale, oldest due date
     * first. There is no user join, so the sale id alone selects them. An empty list comes back
     * when there are none or the query fails.
     */
    public List<Lancamento> findParcelasAbertoVenda(Integer idVenda) {

        List<Lancamento> lista = new ArrayList<>();

        try {
            //DEFINIÇÃO DA QUERIE DA VENDA
            QueryBuilder<Venda, Integer> vendaBuilder = vendaDAO.queryBuilder();
            vendaBuilder.where().eq("id", idVenda);

            //TRATAMENTO QUERY INTERNA LANÇAMENTO
            QueryBuilder<Lancamento, Integer> lancamentoDAOBuilder = lancamentoLocalDAO.queryBuilder();
            lancamentoDAOBuilder.orderBy("dtVencimentoDespesa", true);
            lancamentoDAOBuilder.join(vendaBuilder);
            Where<Lancamento, Integer> where = lancamentoDAOBuilder.where();
            where.eq("baixaDespesa", 0);
            where.and();
            where.gt("valor", new BigDecimal(0));
            // Replaces the empty default list only when the query succeeds.
            lista = lancamentoDAOBuilder.query();

        }catch (java.sql.SQLException ex){
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return lista;
    }

    /**
     * Runs the builder from getQueryParcelasAbertoVenda. The null check covers a builder whose
     * construction threw and was only logged; in that case the result is an empty list.
     */
    public List<Lancamento> findAllParcelasAbertoVenda() {

        List<Lancamento> lista = new ArrayList<>();

        try {
            QueryBuilder<Lancamento, Integer> queryBuilder = getQueryParcelasAbertoVenda();
            if(queryBuilder != null){
                lista = queryBuilder.query();
            }

        }catch (java.sql.SQLException ex){
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return lista;
    }

    /**
     * Same as findAllParcelasAbertoVenda, built with getQueryParcelasAbertoVendaByClienteId for
     * one client.
     */
    public List<Lancamento> findAllParcelasAbertoVendaByClienteId(int id) {

        List<Lancamento> lista = new ArrayList<>();

        try {
            QueryBuilder<Lancamento, Integer> queryBuilder = getQueryParcelasAbertoVendaByClienteId(id);
            if(queryBuilder != null){
                lista = queryBuilder.query();
            }

        }catch (java.sql.SQLException ex){
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return lista;
    }

    /**
     * True when getQueryParcelasVencidas matches at least one row. countOf turns the builder into
     * a COUNT query, so no rows are loaded. A null builder or a failing count leaves the result
     * false.
     */
    public boolean isRecebimentoPendente(){

        boolean isRecebimenPendente = false;

        try {
            QueryBuilder<Lancamento, Integer> queryBuilder = getQueryParcelasVencidas();
            if (queryBuilder != null && queryBuilder.countOf() > 0){
                isRecebimenPendente = true;
            }
        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return isRecebimenPendente;
    }

    /**
     * Builds, but does not run, the query for overdue parcels: open Lancamento rows with valor
     * above zero and a due date at or before now, on the user's sales with status 1 and formaPagto
     * CARTEIRA. Now is captured when the builder is made, so a builder kept and run later keeps
     * that cutoff. Returns null when building throws.
     */
    public QueryBuilder<Lancamento, Integer> getQueryParcelasVencidas() {

        QueryBuilder<Lancamento, Integer> queryBuilder = null;

        try {

            //DEFINIÇÃO DA QUERIE DO USUARIO
            QueryBuilder<Usuario, Integer> usuarioQueryBuilder = usuarioLocalDAO.queryBuilder();
            // Here the e-mail is passed as a plain value at build time instead of through a
            // SelectArg; it produces the same filter.
            usuarioQueryBuilder.where().eq("email", KontroleConfigs.getEmail(context));

            //DEFINIÇÃO DA QUERIE DA VENDA
            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();
            vendaQueryBuilder.join(usuarioQueryBuilder);

            //MONTA O WHERE DA QUERY
            Where<Venda, Integer> wherePrepare = vendaQueryBuilder.where();
            // The sale must have status 1 and formaPagto exactly CARTEIRA. Parcels of sales with
            // any other payment form are never reported by this query.
            wherePrepare.eq("status", 1);
            wherePrepare.and();
            wherePrepare.eq("formaPagto", "CARTEIRA");

            //TRATAMENTO QUERY INTERNA LANÇAMENTO
            queryBuilder = lancamentoLocalDAO.queryBuilder();
            queryBuilder.orderBy("dtVencimentoDespesa", true);
            queryBuilder.join(vendaQueryBuilder);
            Where<Lancamento, Integer> where = queryBuilder.where();
            where.eq("baixaDespesa", 0);
            where.and();
            where.gt("valor", new BigDecimal(0));
            where.and();
            where.le("dtVencimentoDespesa", new Date());

        }catch (java.sql.SQLException ex){
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return queryBuilder;
    }

    /**
     * Same as getQueryParcelasVencidas without the due-date cutoff, so parcels that fall due in
     * the future are included. Returns null when building throws.
     */
    public QueryBuilder<Lancamento, Integer> getQueryParcelasAbertoVenda() {

        QueryBuilder<Lancamento, Integer> queryBuilder = null;

        try {

            //DEFINIÇÃO DA QUERIE DO USUARIO
            QueryBuilder<Usuario, Integer> usuarioQueryBuilder = usuarioLocalDAO.queryBuilder();
            usuarioQueryBuilder.where().eq("email", KontroleConfigs.getEmail(context));

            //DEFINIÇÃO DA QUERIE DA VENDA
            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();
            vendaQueryBuilder.join(usuarioQueryBuilder);

            //MONTA O WHERE DA QUERY
            Where<Venda, Integer> wherePrepare = vendaQueryBuilder.where();
            wherePrepare.eq("status", 1);
            wherePrepare.and();
            wherePrepare.eq("formaPagto", "CARTEIRA");

            //TRATAMENTO QUERY INTERNA LANÇAMENTO
            queryBuilder = lancamentoLocalDAO.queryBuilder();
            queryBuilder.orderBy("dtVencimentoDespesa", true);
            queryBuilder.join(vendaQueryBuilder);
            Where<Lancamento, Integer> where = queryBuilder.where();
            where.eq("baixaDespesa", 0);
            where.and();
            where.gt("valor", new BigDecimal(0));

        }catch (java.sql.SQLException ex){
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return queryBuilder;
    }

    /**
     * getQueryParcelasAbertoVenda narrowed further to sales whose idCliente equals id; the client
     * id is used as given, with no getCliente_id fallback.
     */
    public QueryBuilder<Lancamento, Integer> getQueryParcelasAbertoVendaByClienteId(int id) {

        QueryBuilder<Lancamento, Integer> queryBuilder = null;

        try {

            //DEFINIÇÃO DA QUERIE DO USUARIO
            QueryBuilder<Usuario, Integer> usuarioQueryBuilder = usuarioLocalDAO.queryBuilder();
            usuarioQueryBuilder.where().eq("email", KontroleConfigs.getEmail(context));

            //DEFINIÇÃO DA QUERIE DA VENDA
            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();
            vendaQueryBuilder.join(usuarioQueryBuilder);

            //MONTA O WHERE DA QUERY
            Where<Venda, Integer> wherePrepare = vendaQueryBuilder.where();
            wherePrepare.eq("status", 1);
            wherePrepare.and();
            wherePrepare.eq("formaPagto", "CARTEIRA");
            wherePrepare.and();
            wherePrepare.eq("idCliente", id);

            //TRATAMENTO QUERY INTERNA LANÇAMENTO
            queryBuilder = lancamentoLocalDAO.queryBuilder();
            queryBuilder.orderBy("dtVencimentoDespesa", true);
            queryBuilder.join(vendaQueryBuilder);
            Where<Lancamento, Integer> where = queryBuilder.where();
            where.eq("baixaDespesa", 0);
            where.and();
            where.gt("valor", new BigDecimal(0));

        }catch (java.sql.SQLException ex){
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return queryBuilder;
    }

    /**
     * Returns every parcel of the sale with valor above zero, paid or not, sorted by due date.
     * Zero-value rows are left out.
     */
    public List<Lancamento> findAllParcelasVenda(Integer idVenda) {

        List<Lancamento> lista = new ArrayList<>();

        try {

            //DEFINIÇÃO DA QUERIE DA VENDA
            QueryBuilder<Venda, Integer> vendaDAOBuilder = vendaDAO.queryBuilder();
            vendaDAOBuilder.where().eq("id", idVenda);

            //TRATAMENTO QUERY INTERNA
            QueryBuilder<Lancamento, Integer> lancamentoDAOBuilder = lancamentoLocalDAO.queryBuilder();
            lancamentoDAOBuilder.orderBy("dtVencimentoDespesa", true);
            lancamentoDAOBuilder.join(vendaDAOBuilder);
            Where<Lancamento, Integer> where = lancamentoDAOBuilder.where();
            where.gt("valor", new BigDecimal(0));

            lista = lancamentoDAOBuilder.query();

        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }

        return lista;

    }

    /**
     * Sums valor over the sale's Lancamento rows whose descricao equals "entrada". The raw
     * sum(valor) gives one row whose single column is null when nothing matches, and then the
     * total stays 0. For example, entrada rows of 50 and 25.50 give 75.50. A failed query also
     * returns 0.
     */
    public BigDecimal findEntradaDaVenda(Integer idVenda) {

        BigDecimal entrada = new BigDecimal(0);

        try {

            //DEFINIÇÃO DA QUERIE DA VENDA
            QueryBuilder<Venda, Integer> vendaDAOBuilder = vendaDAO.queryBuilder();
            vendaDAOBuilder.where().eq("id", idVenda);

            //TRATAMENTO QUERY INTERNA
            QueryBuilder<Lancamento, Integer> lancamentoDAOBuilder = lancamentoLocalDAO.queryBuilder();
            lancamentoDAOBuilder.join(vendaDAOBuilder);
            // selectRaw replaces the column list, so the statement is run through queryRaw and
            // read as strings instead of being mapped to Lancamento objects.
            lancamentoDAOBuilder.selectRaw("sum(valor)");

            //WHERE
            lancamentoDAOBuilder.where().eq("descricao", "entrada");

            //LISTA
            for (String[] result : lancamentoLocalDAO.queryRaw(lancamentoDAOBuilder.prepareStatementString())) {
                if (result[0] != null) {
                    // The sum arrives as text and is turned into a BigDecimal, which avoids
                    // rounding that a double would bring.
                    entrada = entrada.add(new BigDecimal(result[0]));
                }
            }

        }catch (java.sql.SQLException ex){
            Log.e(TAG, ex.getLocalizedMessage());
        }

        return entrada;

    }

    /**
     * Tells whether the sale still has an unpaid parcel (baixaDespesa 0, valor above zero). The
     * default is true, so a failed query reports the sale as still having open parcels.
     */
    public Boolean isParcelaAbertoVenda(Venda venda) {

        Boolean tem = true;

        try {

            //DEFINIÇÃO DA QUERIE DA VENDA
            QueryBuilder<Venda, Integer> vendaDAOBuilder = vendaDAO.queryBuilder();
            vendaDAOBuilder.where().eq("id", venda.getId());

            //TRATAMENTO QUERY INTERNA LANÇAMENTO
            QueryBuilder<Lancamento, Integer> lancamentoDAOBuilder = lancamentoLocalDAO.queryBuilder();
            lancamentoDAOBuilder.join(vendaDAOBuilder);
            Where<Lancamento, Integer> where = lancamentoDAOBuilder.where();
            where.eq("baixaDespesa", 0);
            where.and();
            where.gt("valor", new BigDecimal(0));

            // Any matching row is enough. The rows are loaded and only checked for emptiness;
            // their count is not used.
            tem = (!lancamentoDAOBuilder.query().isEmpty());

        }catch (java.sql.SQLException ex){
            Log.e(TAG, ex.getLocalizedMessage());
        }

        return tem;
    }

    /**
     * Returns the sale's items flagged entregaFutura = 1, whether or not they have been delivered.
     * The SQL and each item name are logged for debugging.
     */
    public List<ItensVenda> findItensVendaFutura(Integer idVenda) {
        List<ItensVenda> itens = new ArrayList<>();
        try {

            //DEFINIÇÃO DA QUERIE DA VENDA
            QueryBuilder<Venda, Integer> vendaDAOBuilder = vendaDAO.queryBuilder();
            vendaDAOBuilder.where().eq("id", idVenda);

            //TRATAMENTO QUERY INTERNA ITENS
            QueryBuilder<ItensVenda, Integer> itemDAOBuilder = itemVendaLocalDAO.queryBuilder();
            itemDAOBuilder.join(vendaDAOBuilder);

            //WHERE
            itemDAOBuilder.where().eq("entregaFutura", 1);
            // On failure the empty list created above is returned.
            itens = itemDAOBuilder.query();

            //SQL
            Log.i("SQL->", itemDAOBuilder.prepareStatementString());

            //LISTA
            for (ItensVenda item : itens) {
                Log.i("ITEM ID->", item.getNome() + "");
            }

        }catch (java.sql.SQLException ex){
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return itens;
    }

	/**
	 * All items of the sale with no future-delivery filter; the SQL and item names are logged.
	 */
	public List<ItensVenda> findItensVenda(Integer idVenda) {
		List<ItensVenda> itens = new ArrayList<>();
		try {

			//DEFINIÇÃO DA QUERIE DA VENDA
			QueryBuilder<Venda, Integer> vendaDAOBuilder = vendaDAO.queryBuilder();
			vendaDAOBuilder.where().eq("id", idVenda);

			//TRATAMENTO QUERY INTERNA ITENS
			QueryBuilder<ItensVenda, Integer> itemDAOBuilder = itemVendaLocalDAO.queryBuilder();
			itemDAOBuilder.join(vendaDAOBuilder);

			itens = itemDAOBuilder.query();

			//SQL
			Log.i("SQL->", itemDAOBuilder.prepareStatementString());

			//LISTA
			for (ItensVenda item : itens) {
				Log.i("ITEM ID->", item.getNome() + "");
			}

		}catch (java.sql.SQLException ex){
			Log.e(TAG, ex.getLocalizedMessage());
		}
		return itens;
	}

    /**
     * All Lancamento rows of the sale, oldest due date first. Unlike the parcel queries, there is
     * no baixaDespesa or valor filter, so paid and zero-value rows are included.
     */
    public List<Lancamento> findLancamentos(Integer idVenda) {
        List<Lancamento> lancamentos = new ArrayList<>();
        try {

            //DEFINIÇÃO DA QUERIE DA VENDA
            QueryBuilder<Venda, Integer> vendaDAOBuilder = vendaDAO.queryBuilder();
            vendaDAOBuilder.where().eq("id", idVenda);

            //TRATAMENTO QUERY INTERNA LANÇAMENTO
            QueryBuilder<Lancamento, Integer> lancamentoDAOBuilder = lancamentoLocalDAO.queryBuilder();
            lancamentoDAOBuilder.orderBy("dtVencimentoDespesa", true);
            lancamentoDAOBuilder.join(vendaDAOBuilder);

            lancamentos = lancamentoDAOBuilder.query();

            //SQL
            Log.i("SQL->", lancamentoDAOBuilder.prepareStatementString());

        }catch (java.sql.SQLException ex){
            Log.e(TAG, "Erro ao Buscar Lançamentos" + ex.getLocalizedMessage());
        }
        return lancamentos;
    }

    /**
     * Reloads the sale from the database by the id of vendaSelect and returns the stored copy.
     * Returns null when no row has that id or the query fails.
     */
    public Venda getInfoVenda(Venda vendaSelect) {
        Venda venda = null;
        try
        {
            QueryBuilder<Venda, Integer> vendaBuilder = vendaDAO.queryBuilder();
            vendaBuilder.where().eq("id", vendaSelect.getId());
            venda = vendaBuilder.queryForFirst();
        }catch(java.sql.SQLException ex)
        {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return venda;
    }

    /**
     * True when the sale has no future-delivery item still waiting (entregaFutura 1 and
     * itemEntregue 0). A sale with no future-delivery items at all also gives true. When the query
     * fails, the default false is returned.
     */
    public Boolean isAllItemEntregue(Venda venda) {
        Boolean tem = false;
        try
        {
            QueryBuilder<Venda, Integer> vendaBuilder = vendaDAO.queryBuilder();
            vendaBuilder.where().eq("id", venda.getId());

            QueryBuilder<ItensVenda, Integer> itemBuilder = itemVendaLocalDAO.queryBuilder();
            itemBuilder.join(vendaBuilder);

            Where<ItensVenda, Integer> where = itemBuilder.where();
            where.eq("entregaFutura", 1);
            where.and();
            where.eq("itemEntregue", 0);

            // An empty result means nothing is pending, so emptiness itself is the answer.
            tem = itemBuilder.query().isEmpty();

        }catch(java.sql.SQLException ex)
        {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return tem;
    }

    /**
     * Loads every item of the sale, with the same query as findItensVenda; consultarTotalVenda
     * builds its total from this list.
     */
    public List<ItensVenda> consultarItensVenda(Integer idVenda) {
        List<ItensVenda> itens = new ArrayList<>();
        try {

            //DEFINIÇÃO DA QUERIE DA VENDA
            QueryBuilder<Venda, Integer> vendaDAOBuilder = vendaDAO.queryBuilder();
            vendaDAOBuilder.where().eq("id", idVenda);

            //TRATAMENTO QUERY INTERNA ITENS
            QueryBuilder<ItensVenda, Integer> itemDAOBuilder = itemVendaLocalDAO.queryBuilder();
            itemDAOBuilder.join(vendaDAOBuilder);

            itens = itemDAOBuilder.query();

            //SQL
            Log.i("SQL->", itemDAOBuilder.prepareStatementString());

            //LISTA
            for (ItensVenda item : itens) {
                Log.i("ITEM ID->", item.getNome() + "");
            }

        }catch (java.sql.SQLException ex){
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return itens;
    }

    /**
     * Adds the item totals of the sale, skipping items whose brinde is 1. For example, items of
     * 10.00, 5.00 (brinde 1) and 2.50 give 12.50. An empty or failed item lookup gives 0.
     */
    public BigDecimal consultarTotalVenda(Integer idVenda) {
        List<ItensVenda> itens = consultarItensVenda(idVenda);
        BigDecimal total = new BigDecimal(0);
        for (ItensVenda item : itens) {
            if(item.getBrinde() != 1) {
                // getTotal() must be non-null for each counted item, because BigDecimal.add
                // rejects null.
                total = total.add(item.getTotal());
            }
        }
        return total;
    }

    /**
     * Lists the sales that own the items returned by getQueryVendaEntregaPendente, one entry per
     * returned item row, in the order the query gives them.
     */
    public List<Venda> findVendaEntregaPendente() {

        List<Venda> lista = new ArrayList<>();

        try {
            QueryBuilder<ItensVenda, Integer> queryBuilder = getQueryVendaEntregaPendente();
            if(queryBuilder != null){
                for (ItensVenda item : queryBuilder.query()) {
                    lista.add(item.getVenda());
                }
            }
        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return lista;
    }

    /**
     * True when getQueryVendaEntregasVencidas finds any undelivered future-delivery item whose
     * sale's dataEntrega has already passed. A null builder or a query error gives false.
     */
    public boolean isVendaEntregaPendente(){

        boolean isEntregaPendente = false;

        try {
            QueryBuilder<ItensVenda, Integer> queryBuilder = getQueryVendaEntregasVencidas();
            if (queryBuilder != null && queryBuilder.countOf() > 0){
                isEntregaPendente = true;
            }
        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return isEntregaPendente;
    }

    /**
     * Sums quantidade over undelivered future-delivery items of ATIVO sales whose dataEntrega is
     * set and at or before now. No Usuario join is applied here, so sales of every account stored
     * on the device are included. The raw SUM returns one row, which is null when nothing matches;
     * the total then stays 0.
     */
    public Integer getQtdeItensEntregasPendentes(){

        Integer quantTotal = 0;

        try {

            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();

            //MONTA O WHERE DA QUERY
            Where<Venda, Integer> vwhere = vendaQueryBuilder.where();
            vwhere.eq("status", EnumStatusCadastro.ATIVO.getStatus());
            vwhere.and();
            vwhere.isNotNull("dataEntrega");
            vwhere.and();
            vwhere.le("dataEntrega", new Date());

            QueryBuilder<ItensVenda, Integer> queryBuilder = itemVendaLocalDAO.queryBuilder();
            queryBuilder.join(vendaQueryBuilder);

            queryBuilder.selectRaw("SUM(quantidade)");
            // quantTotal is still 0 at this point, so this condition reads itemEntregue = 0.
            queryBuilder.where().eq("entregaFutura", 1).and().eq("itemEntregue", quantTotal);

            System.out.println("PENDENTES : " + queryBuilder.prepareStatementString());


            //LISTA
            for (String[] result : itemVendaLocalDAO.queryRaw(queryBuilder.prepareStatementString())) {
                if (result[0] != null) {
                    // The sum comes back as text and is parsed as an int before it is added.
                    quantTotal = quantTotal + Integer.parseInt(result[0]);
                }
            }

        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return quantTotal;
    }

    /**
     * Same filters as getQtdeItensEntregasPendentes, but COUNT(*) counts the joined item rows
     * instead of summing quantities. For example, two pending items with quantities 3 and 4 give 2
     * here and 7 there. No Usuario join is applied.
     */
    public Integer getQtdeVendasEntregasPendentes(){

        Integer quantTotal = 0;

        try {

            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();

            //MONTA O WHERE DA QUERY
            Where<Venda, Integer> vwhere = vendaQueryBuilder.where();
            vwhere.eq("status", EnumStatusCadastro.ATIVO.getStatus());
            vwhere.and();
            vwhere.isNotNull("dataEntrega");
            vwhere.and();
            vwhere.le("dataEntrega", new Date());

            QueryBuilder<ItensVenda, Integer> queryBuilder = itemVendaLocalDAO.queryBuilder();
            queryBuilder.join(vendaQueryBuilder);

            queryBuilder.selectRaw("COUNT(*)");
            // As in the method above, quantTotal is still 0 here, so the condition is itemEntregue
            // = 0.
            queryBuilder.where().eq("entregaFutura", 1).and().eq("itemEntregue", quantTotal);

            System.out.println("PENDENTES : " + queryBuilder.prepareStatementString());


            //LISTA
            for (String[] result : itemVendaLocalDAO.queryRaw(queryBuilder.prepareStatementString())) {
                if (result[0] != null) {
                    quantTotal = quantTotal + Integer.parseInt(result[0]);
                }
            }

        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return quantTotal;
    }

    /**
     * Sums total over undelivered future-delivery items of ATIVO sales whose dataEntrega is set
     * and at or before now, with no Usuario join. The value is built as a BigDecimal from the raw
     * string and is 0 when nothing matches.
     */
    public BigDecimal getValorItensEntregasPendentes(){

        BigDecimal vendaBrutoTotal = new BigDecimal(0);

        try {

            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();

            //MONTA O WHERE DA QUERY
            Where<Venda, Integer> vwhere = vendaQueryBuilder.where();
            vwhere.eq("status", EnumStatusCadastro.ATIVO.getStatus());
            vwhere.and();
            vwhere.isNotNull("dataEntrega");
            vwhere.and();
            vwhere.le("dataEntrega", new Date());
            vendaQueryBuilder.groupBy("id");

            QueryBuilder<ItensVenda, Integer> queryBuilder = itemVendaLocalDAO.queryBuilder();
            queryBuilder.join(vendaQueryBuilder);

            queryBuilder.selectRaw("SUM(total)");
            queryBuilder.where().eq("entregaFutura", 1).and().eq("itemEntregue", 0);

            System.out.println("valor : " + queryBuilder.prepareStatementString());


            //LISTA
            for (String[] result : itemVendaLocalDAO.queryRaw(queryBuilder.prepareStatementString())) {
                if (result[0] != null) {
                    // Every returned row is added to the total, so if the statement yields several
                    // rows their values are summed instead of only the first one being kept.
                    vendaBrutoTotal = vendaBrutoTotal.add(new BigDecimal(result[0]));
                }
            }

        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return vendaBrutoTotal;
    }

    /**
     * Builds, but does not run, the query for future-delivery items not yet delivered
     * (entregaFutura 1, itemEntregue 0) whose ATIVO sale belongs to the logged-in user and has a
     * dataEntrega at or before now. Sales are ordered by delivery date, earliest first. Returns
     * null when building throws; the callers check for that.
     */
    public QueryBuilder<ItensVenda, Integer> getQueryVendaEntregasVencidas() {

        QueryBuilder<ItensVenda, Integer> queryItemBuilder = null;

        try {
            //DEFINIÇÃO DA QUERIE DO USUARIO
            QueryBuilder<Usuario, Integer> usuarioQueryBuilder = usuarioLocalDAO.queryBuilder();
            SelectArg emailSelect = new SelectArg();
            usuarioQueryBuilder.where().eq("email", emailSelect);

            //DEFINIÇÃO DA QUERIE DA VENDA
            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();
            vendaQueryBuilder.join(usuarioQueryBuilder);

            //DEFINE O EMAIL DO USUARIO
            emailSelect.setValue(KontroleConfigs.getEmail(context));

            //MONTA O WHERE DA QUERY
            Where<Venda, Integer> vendaWhere = vendaQueryBuilder.where();
            vendaWhere.eq("status", EnumStatusCadastro.ATIVO.getStatus());
            vendaWhere.and();
            vendaWhere.isNotNull("dataEntrega");
            vendaWhere.and();
            // The cutoff is the instant the builder is made, which separates overdue deliveries
            // from those merely scheduled.
            vendaWhere.le("dataEntrega", new Date());
            vendaQueryBuilder.groupBy("id");
            vendaQueryBuilder.orderBy("dataEntrega", true);

            //TRATAMENTO QUERY INTERNA ITENS
            queryItemBuilder = itemVendaLocalDAO.queryBuilder();
            queryItemBuilder.join(vendaQueryBuilder);
            Where<ItensVenda, Integer> where = queryItemBuilder.where();
            where.eq("entregaFutura", 1);
            where.and();
            where.eq("itemEntregue", 0);

        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return queryItemBuilder;

    }

    /**
     * Same as getQueryVendaEntregasVencidas without the dataEntrega at-or-before-now cutoff, so
     * deliveries scheduled for later are included as long as a date is set.
     */
    public QueryBuilder<ItensVenda, Integer> getQueryVendaEntregaPendente() {

        QueryBuilder<ItensVenda, Integer> queryItemBuilder = null;

        try {
            //DEFINIÇÃO DA QUERIE DO USUARIO
            QueryBuilder<Usuario, Integer> usuarioQueryBuilder = usuarioLocalDAO.queryBuilder();
            SelectArg emailSelect = new SelectArg();
            usuarioQueryBuilder.where().eq("email", emailSelect);

            //DEFINIÇÃO DA QUERIE DA VENDA
            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();
            vendaQueryBuilder.join(usuarioQueryBuilder);

            //DEFINE O EMAIL DO USUARIO
            emailSelect.setValue(KontroleConfigs.getEmail(context));

            //MONTA O WHERE DA QUERY
            Where<Venda, Integer> vendaWhere = vendaQueryBuilder.where();
            vendaWhere.eq("status", EnumStatusCadastro.ATIVO.getStatus());
            vendaWhere.and();
            // isNotNull keeps sales without a delivery date out of the pending list, even when
            // they have future-delivery items.
            vendaWhere.isNotNull("dataEntrega");
            vendaQueryBuilder.groupBy("id");
            vendaQueryBuilder.orderBy("dataEntrega", true);

            //TRATAMENTO QUERY INTERNA ITENS
            queryItemBuilder = itemVendaLocalDAO.queryBuilder();
            queryItemBuilder.join(vendaQueryBuilder);
            Where<ItensVenda, Integer> where = queryItemBuilder.where();
            where.eq("entregaFutura", 1);
            where.and();
            where.eq("itemEntregue", 0);

        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return queryItemBuilder;

    }

    /**
     * The user's finalized sales (status 1, orcamento 0), newest datavenda first. An empty list
     * comes back on failure.
     */
    public List<Venda> findAllVendaFinalizadaByData() {

        List<Venda> vendas = new ArrayList<>();

        try {

            //DEFINIÇÃO DA QUERIE DO USUARIO
            QueryBuilder<Usuario, Integer> usuarioQueryBuilder = usuarioLocalDAO.queryBuilder();
            SelectArg emailSelect = new SelectArg();
            usuarioQueryBuilder.where().eq("email", emailSelect);

            //DEFINIÇÃO DA QUERY DA VENDA
            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();
            vendaQueryBuilder.join(usuarioQueryBuilder);

            //DEFINE O EMAIL DO USUARIO
            emailSelect.setValue(KontroleConfigs.getEmail(context));

            //MONTA O WHERE DA QUERY
            vendaQueryBuilder.where().eq("status", 1).and().eq("orcamento", 0);
            vendaQueryBuilder.orderBy("datavenda", false);

            //PREPARE
            PreparedQuery<Venda> prepare = vendaQueryBuilder.prepare();
            vendas = vendaDAO.query(prepare);

        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return vendas;

    }

    /**
     * The user's orcamentos (orcamento 1) in any status except 9, newest first.
     */
    public List<Venda> findAllOrcamentosByData() {

        List<Venda> vendas = new ArrayList<>();

        try {

            //DEFINIÇÃO DA QUERIE DO USUARIO
            QueryBuilder<Usuario, Integer> usuarioQueryBuilder = usuarioLocalDAO.queryBuilder();
            SelectArg emailSelect = new SelectArg();
            usuarioQueryBuilder.where().eq("email", emailSelect);

            //DEFINIÇÃO DA QUERY DA VENDA
            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();
            vendaQueryBuilder.join(usuarioQueryBuilder);

            //DEFINE O EMAIL DO USUARIO
            emailSelect.setValue(KontroleConfigs.getEmail(context));

            //MONTA O WHERE DA QUERY
            Where<Venda, Integer> wherePrepare = vendaQueryBuilder.where();
            // not() negates only the eq that follows, which gives NOT (status = 9).
            wherePrepare.not().eq("status", 9);
            wherePrepare.and();
            wherePrepare.eq("orcamento", 1);
            vendaQueryBuilder.orderBy("datavenda", false);

            //PREPARE
            PreparedQuery<Venda> prepare = vendaQueryBuilder.prepare();
            vendas = vendaDAO.query(prepare);

        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return vendas;

    }

    /**
     * The user's finalized sales (status 1, orcamento 0) for one client, newest first.
     */
    public List<Venda> findAllVendaFinalizadaByDataByCliente(Cliente cliente) {

        List<Venda> vendas = new ArrayList<>();

        try {

            //DEFINIÇÃO DA QUERIE DO USUARIO
            QueryBuilder<Usuario, Integer> usuarioQueryBuilder = usuarioLocalDAO.queryBuilder();
            SelectArg emailSelect = new SelectArg();
            usuarioQueryBuilder.where().eq("email", emailSelect);

            //DEFINIÇÃO DA QUERY DA VENDA
            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();
            vendaQueryBuilder.join(usuarioQueryBuilder);

            //DEFINE O EMAIL DO USUARIO
            emailSelect.setValue(KontroleConfigs.getEmail(context));

            //MONTA O WHERE DA QUERY
            // A client not yet synced has no server id: the cart stores its sales under its cliente_id.
            vendaQueryBuilder.where().eq("status", 1).and().eq("idCliente", (cliente.getId() != null ? cliente.getId() : cliente.getCliente_id())).and().eq("orcamento", 0);
            vendaQueryBuilder.orderBy("datavenda", false);

            //PREPARE
            PreparedQuery<Venda> prepare = vendaQueryBuilder.prepare();
            vendas = vendaDAO.query(prepare);

        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return vendas;

    }

    /**
     * Orcamentos of one client, newest first. The status = 1 term already excludes status 9, so
     * only rows with status 1 are returned. The client is matched on getId() alone, without the
     * getCliente_id fallback used by the sale lookups.
     */
    public List<Venda> findAllOrcamentosByDataByCliente(Cliente cliente) {

        List<Venda> vendas = new ArrayList<>();

        try {

            //DEFINIÇÃO DA QUERIE DO USUARIO
            QueryBuilder<Usuario, Integer> usuarioQueryBuilder = usuarioLocalDAO.queryBuilder();
            SelectArg emailSelect = new SelectArg();
            usuarioQueryBuilder.where().eq("email", emailSelect);

            //DEFINIÇÃO DA QUERY DA VENDA
            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();
            vendaQueryBuilder.join(usuarioQueryBuilder);

            //DEFINE O EMAIL DO USUARIO
            emailSelect.setValue(KontroleConfigs.getEmail(context));

            //MONTA O WHERE DA QUERY
            Where<Venda, Integer> wherePrepare = vendaQueryBuilder.where();
            wherePrepare.not().eq("status", 9);
            wherePrepare.and();
            wherePrepare.eq("status", 1);
            wherePrepare.and();
            wherePrepare.eq("orcamento", 1);
            wherePrepare.and();
            wherePrepare.eq("idCliente", cliente.getId());
            vendaQueryBuilder.orderBy("datavenda", false);

            //PREPARE
            PreparedQuery<Venda> prepare = vendaQueryBuilder.prepare();
            vendas = vendaDAO.query(prepare);

        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return vendas;

    }

    /**
     * Merges sales downloaded from the server into the local database. sinc must be a List of
     * VendaVO; any other value returns true without touching the database, and the extra objects
     * are not read. All writes run on a thread-bound connection inside a savepoint, which is
     * committed when every sale succeeds and rolled back after the first failure or SQLException.
     */
    @Override
    public boolean sincronizar(Object sinc, Object... objects) {

        // Starts true, so an empty list or a list of only non-ATIVO sales commits nothing and
        // still reports success.
        boolean retorno = true;
        DatabaseConnection conn = null;
        Savepoint savePoint = null;

        try {

            if (sinc instanceof List) {

                //ABRE CONEXAO
                conn = vendaDAO.startThreadConnection();
                // The savepoint is taken before any write, so the finally block can commit or undo
                // the whole batch as one unit.
                savePoint = conn.setSavePoint(null);

                // The cast is unchecked; the list must hold VendaVO objects.
                List<VendaVO> vos = (List<VendaVO>) sinc;
                for (VendaVO vo : vos) {

                    Venda venda = vo.getVenda();

                    //CONSULTA SE JÁ EXISTE A VENDA
                    Venda vendaBanco = consultarVenda(venda.getIdSite());
                    // A local row with the same idSite gives its primary key to the incoming sale,
                    // so the writes below target that row instead of inserting a second copy.
                    if (vendaBanco != null) {
                        venda.setId(vendaBanco.getId());
                    }

                    // Items are merged only when the VO carries products. A sale without products
                    // keeps the item list and idCliente it arrived with.
                    if (vo.getProdutos() != null && !vo.getProdutos().isEmpty()) {

                        for (ProdutoVO produto : vo.getProdutos()) {

                            ItensVenda item = produto.getItensVenda();

                            //VERIFICA SE EXISTE O ID DO ITEM
                            if (item.getIdItem() != null) {

                                //CONSULTA SE JÁ EXISTE O ITEM
                                ItensVenda itemBanco = consultarItemVenda(item.getIdItem());
                                // Same idItem-to-local-id mapping as in addVenda, done here before
                                // the item is attached to the sale.
                                if (itemBanco != null) {
                                    item.setId(itemBanco.getId());
                                }
                            }

                            // The address is read from the VO inside the product loop, so the same
                            // logradouro, or an empty string when the VO has no address, is
                            // assigned once per product.
                            EnderecoVO voEndereco = vo.getEndereco();
                            if (voEndereco != null) {
                                venda.setEndereco(voEndereco.getLogradouro());
                            } else {
                                venda.setEndereco("");
                            }

                            // addItem puts the item on the sale's list, which addVenda later walks
                            // to link and upsert each item.
                            venda.addItem(item);
                        }

                        // The server's pessoa_id becomes the local idCliente, but only for sales
                        // that came with products.
                        venda.setIdCliente(vo.getPessoa_id());
                    }

                    // Only ATIVO sales are written. A sale in any other status is skipped and
                    // leaves retorno unchanged.
                    boolean statusVenda = EnumStatusCadastro.isAtivo(venda.getStatus());

                    // New sale: the row is inserted first so it gets a local id. addVenda then
                    // finds that row, sees an id above zero and writes the items and agendamentos
                    // against it.
                    if (vendaBanco == null && statusVenda) {

                        //INSERE A VENDA
                        Venda nv1 = vendaDAO.createIfNotExists(venda);
                        if (nv1 != null) {
                            nv1.setItens(venda.getItens());
                            retorno = addVenda(venda);
                        }

                    } else if (vendaBanco != null && vendaBanco.getId() != null && statusVenda) {

                        // Existing sale: the stored agendamentos are copied onto the incoming
                        // object, so addVenda links and upserts them instead of looping over the
                        // incoming list.
                        venda.setAgendamentos(vendaBanco.getAgendamentos());

                        // With the id copied from the stored row, createIfNotExists finds that row
                        // and returns it without inserting; the following addVenda upserts the
                        // items and agendamentos.
                        Venda nv2 = vendaDAO.createIfNotExists(venda);

                        if (nv2 != null) {

                            //ATUALIZA A VENDA
                            nv2.setItens(venda.getItens());

                            nv2.setAgendamentos(venda.getAgendamentos());

                            retorno = addVenda(venda);
                        }
                    }

                    // The first failed sale stops the loop. retorno false then makes the finally
                    // block roll back everything written since the savepoint.
                    if (!retorno) {
                        break;
                    }
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
            // Any SQLException also makes the finally block take the rollback path.
            retorno = false;

        } finally {
            // conn stays null when sinc was not a List, so no commit or rollback is attempted
            // then.
            if (conn != null) {

                try {
                    if (retorno) {
                        conn.commit(savePoint); // commit save point
                    } else {
                        conn.rollback(savePoint); // rollback save point
                    }

                    // release the thread-associated connection back into the connection pool
                    vendaDAO.endThreadConnection(conn);
                } catch (Exception e) {
                    Log.e(TAG, e.getLocalizedMessage());
                }
            }
        }

        return retorno;
    }

    //BUSCA POR IdSite
    public Venda consultarVenda(int id) {
        // Returns the first local sale with this idSite across all accounts, since there is no
        // user join. Returns null when nothing matches or the query fails. sincronizar uses it to
        // match downloaded sales.
        Venda venda = null;
        try {

            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();
            SelectArg vendaSelect = new SelectArg();
            vendaQueryBuilder.where().eq("idSite", vendaSelect);

            vendaSelect.setValue(id);
            List<Venda> vendas = vendaQueryBuilder.query();

            if (vendas.size() > 0) {
                venda = vendas.get(0);
            }

        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return venda;
    }

    //BUSCA POR IdItem
    public ItensVenda consultarItemVenda(int idItem) {
        // First item with this server idItem, or null when none matches or the query fails.
        // addVenda and sincronizar use it to map server items onto local rows.
        ItensVenda item = null;
        try {

            QueryBuilder<ItensVenda, Integer> vendaQueryBuilder = itemVendaLocalDAO.queryBuilder();
            SelectArg itemSelect = new SelectArg();
            vendaQueryBuilder.where().eq("idItem", itemSelect);

            itemSelect.setValue(idItem);
            List<ItensVenda> itens = vendaQueryBuilder.query();

            if (itens.size() > 0) {
                item = itens.get(0);
            }

        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return item;
    }

    @Override
    public Object getDadosPendentesSincronizacao() {
        // Sync hook: the current user's sales whose sincronizado equals NAO_SINCRONIZADO, i.e.
        // those still to be sent.
        return findStatusSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
    }

    /**
     * Sales of the logged-in user whose sincronizado column equals status. Both values are bound
     * through SelectArgs after the join is built, which works because they are read only when the
     * query runs.
     */
    public List<Venda> findStatusSincronizado(int status) {

        List<Venda> lista = new ArrayList<>();

        try {
            //DEFINIÇÃO DA QUERIE DO USUARIO
            QueryBuilder<Usuario, Integer> usuarioQueryBuilder = usuarioLocalDAO.queryBuilder();
            SelectArg emailSelect = new SelectArg();
            usuarioQueryBuilder.where().eq("email", emailSelect);

            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();
            SelectArg synSelec = new SelectArg();
            vendaQueryBuilder.where().eq("sincronizado", synSelec);

            vendaQueryBuilder.join(usuarioQueryBuilder);

            emailSelect.setValue(KontroleConfigs.getEmail(context));
            synSelec.setValue(status);

            lista = vendaQueryBuilder.query();

        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return lista;
    }

    /**
     * Deletes by primary key and returns true only when a row was removed. Any exception, not just
     * SQLException, is logged and reported as false.
     */
    public boolean deleteId(int id) {
        try {
            return vendaDAO.deleteById(id) > 0;
        } catch (Exception ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Records a successful upload. The local row idMobile gets the server idSite, the current time
     * as dataSinc, and the SINCRONIZADO flag. The result is false when no local row has that id or
     * the write throws.
     */
    @Override
    public boolean atualizarSincronizado(Integer idMobile, Integer idSite) {
        boolean sucesso = false;
        try {

            Venda nt = vendaDAO.queryForId(idMobile);

            if (nt != null) {
                nt.setIdSite(idSite);
                nt.setDataSinc(new Date());
                nt.setSincronizado(EnumStatusSincronizacao.SINCRONIZADO.getStatus());

                // Because the row was just read by id, createOrUpdate updates that row. ORMLite
                // returns a status object here rather than null, so success depends on the row
                // being found and no exception being thrown.
                if (vendaDAO.createOrUpdate(nt) != null) {
                    sucesso = true;
                }

            }

        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return sucesso;
    }

    /**
     * Copies the server ids of uploaded items back onto the local items by position: the i-th
     * stored item takes the id of the i-th ProdutoVO in the response. It relies on both lists
     * being in the same order and on the response holding at least as many products as the sale
     * has items. It returns true even when no sale matched or a SQLException was logged.
     */
    public boolean atualizarItensVendaSincronizado(VendaVO vendaResp, Venda venda) {

        try {

            Venda vendaBanco = vendaDAO.queryForId(venda.getId());
            if (vendaBanco != null) {
                if (vendaBanco.getItens().size() > 0) {

                    // The foreign collection is copied into a list so its items can be read by
                    // index alongside the response products.
                    List<ItensVenda> itensVendaBanco = new ArrayList<ItensVenda>(vendaBanco.getItens());
                    List<ProdutoVO> produtosVO = new ArrayList<ProdutoVO>(vendaResp.getProdutos());

                    for (int i = 0; i < vendaBanco.getItens().size(); i++) {
                        ItensVenda item = itensVendaBanco.get(i);
                        // Each item is written back right away, so items already updated stay
                        // updated when a later write throws.
                        item.setIdItem(produtosVO.get(i).getId());
                        itemVendaLocalDAO.createOrUpdate(item);
                    }

                }
            }

        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }

        return true;
    }

    /**
     * Like consultarVenda, but only sales of the logged-in user can match. Returns the first
     * match, or null when there is none or the query fails.
     */
    public Venda consultarVendaIdSite(int id) {
        Venda venda = null;
        try {

            //DEFINIÇÃO DA QUERIE DO USUARIO
            QueryBuilder<Usuario, Integer> usuarioQueryBuilder = usuarioLocalDAO.queryBuilder();
            SelectArg emailSelect = new SelectArg();
            usuarioQueryBuilder.where().eq("email", emailSelect);

            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();
            SelectArg vendaSelect = new SelectArg();
            vendaQueryBuilder.where().eq("idSite", vendaSelect);

            vendaQueryBuilder.join(usuarioQueryBuilder);

            emailSelect.setValue(KontroleConfigs.getEmail(context));
            vendaSelect.setValue(id);

            List<Venda> vendas = vendaQueryBuilder.query();

            if (vendas.size() > 0) {
                venda = vendas.get(0);
            }

        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return venda;
    }

    /**
     * Sums bgTotalVenda of the user's finalized sales (status 1, orcamento 0) from the first day
     * of the current month at 00:00 up to now. Returns 0 when no sale matches or the query fails.
     */
    public BigDecimal findTotalVendaByPeriodo() {
        SimpleDateFormat sfmMes = new SimpleDateFormat("yyyy-MM");
		SimpleDateFormat sfmNoDia = new SimpleDateFormat("yyyy-MM-dd");
        BigDecimal vendaBrutoTotal = new BigDecimal(0);

        Date dataFinal = new Date();
        Date dataFinalMes = null;
        try {
            // Formatting with yyyy-MM keeps only year and month. Parsing that text plus "-01" with
            // the same pattern stops after the month, so the appended day is ignored and the
            // result is day 1 of the current month at midnight.
            dataFinalMes = sfmMes.parse(sfmMes.format(new Date()) + "-01");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            QueryBuilder<Usuario, Integer> usuarioBuilder = usuarioLocalDAO.queryBuilder();
            usuarioBuilder.where().eq("email", KontroleConfigs.getEmail(context));

            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();

            vendaQueryBuilder.join(usuarioBuilder);
            // Raw select of datavenda and SUM(bgTotalVenda). With no GROUP BY this is one
            // aggregate row, so result[1] holds the sum; it is null when no sale matches, which
            // leaves the total at 0.
            vendaQueryBuilder.selectRaw("datavenda", "SUM(bgTotalVenda)");
            // between includes both ends, so a sale stamped exactly at midnight on day 1 counts.
            vendaQueryBuilder.where().between("datavenda", dataFinalMes, dataFinal).and().eq("status", 1).and().eq("orcamento", 0);

            for (String[] result : vendaDAO.queryRaw(vendaQueryBuilder.prepareStatementString())) {
                Log.i("SUM->", result[1] + "");
                if (result[1] != null) {
                    vendaBrutoTotal = vendaBrutoTotal.add(new BigDecimal(result[1]));
                }
            }
        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return vendaBrutoTotal;
    }

    /**
     * Month-to-date total of the user's orcamentos in any status except 9, built the same way as
     * findTotalVendaByPeriodo.
     */
    public BigDecimal findTotalOrcamentoByPeriodo() {
        SimpleDateFormat sfmMes = new SimpleDateFormat("yyyy-MM");
		SimpleDateFormat sfmNoDia = new SimpleDateFormat("yyyy-MM-dd");
        BigDecimal vendaBrutoTotal = new BigDecimal(0);

        Date dataFinal = new Date();
        Date dataFinalMes = null;
        try {
            dataFinalMes = sfmMes.parse(sfmMes.format(new Date()) + "-01");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            QueryBuilder<Usuario, Integer> usuarioBuilder = usuarioLocalDAO.queryBuilder();
            usuarioBuilder.where().eq("email", KontroleConfigs.getEmail(context));

            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();

            vendaQueryBuilder.join(usuarioBuilder);
            vendaQueryBuilder.selectRaw("datavenda", "SUM(bgTotalVenda)");
            vendaQueryBuilder.where().between("datavenda", dataFinalMes, dataFinal).and().eq("orcamento", 1).and().not().eq("status", 9);

            for (String[] result : vendaDAO.queryRaw(vendaQueryBuilder.prepareStatementString())) {
                Log.i("SUM->", result[1] + "");
                if (result[1] != null) {
                    vendaBrutoTotal = vendaBrutoTotal.add(new BigDecimal(result[1]));
                }
            }
        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return vendaBrutoTotal;
    }

    /**
     * Month-to-date sales total for one client. The client is matched by getId(), or by
     * getCliente_id() when getId() is null.
     */
    public BigDecimal findTotalVendaByPeriodoByCliente(Cliente cliente) {
        SimpleDateFormat sfmMes = new SimpleDateFormat("yyyy-MM");
		SimpleDateFormat sfmNoDia = new SimpleDateFormat("yyyy-MM-dd");
        BigDecimal vendaBrutoTotal = new BigDecimal(0);

        Date dataFinal = new Date();
        Date dataFinalMes = null;
        try {
            dataFinalMes = sfmMes.parse(sfmMes.format(new Date()) + "-01");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            QueryBuilder<Usuario, Integer> usuarioBuilder = usuarioLocalDAO.queryBuilder();
            usuarioBuilder.where().eq("email", KontroleConfigs.getEmail(context));

            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();

            vendaQueryBuilder.join(usuarioBuilder);
            vendaQueryBuilder.selectRaw("datavenda", "SUM(bgTotalVenda)");
            vendaQueryBuilder.where().between("datavenda", dataFinalMes, dataFinal).and().eq("status", 1).and().eq("idCliente",(cliente.getId() != null ? cliente.getId() : cliente.getCliente_id())).and().eq("orcamento", 0);

            for (String[] result : vendaDAO.queryRaw(vendaQueryBuilder.prepareStatementString())) {
                Log.i("SUM->", result[1] + "");
                if (result[1] != null) {
                    vendaBrutoTotal = vendaBrutoTotal.add(new BigDecimal(result[1]));
                }
            }
        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return vendaBrutoTotal;
    }

    /**
     * Month-to-date orcamento total for one client, matched on getId() only and excluding status
     * 9.
     */
    public BigDecimal findTotalOrcamentoByPeriodoByCliente(Cliente cliente) {
        SimpleDateFormat sfmMes = new SimpleDateFormat("yyyy-MM");
		SimpleDateFormat sfmNoDia = new SimpleDateFormat("yyyy-MM-dd");
        BigDecimal vendaBrutoTotal = new BigDecimal(0);

        Date dataFinal = new Date();
        Date dataFinalMes = null;
        try {
            dataFinalMes = sfmMes.parse(sfmMes.format(new Date()) + "-01");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            QueryBuilder<Usuario, Integer> usuarioBuilder = usuarioLocalDAO.queryBuilder();
            usuarioBuilder.where().eq("email", KontroleConfigs.getEmail(context));

            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();

            vendaQueryBuilder.join(usuarioBuilder);
            vendaQueryBuilder.selectRaw("datavenda", "SUM(bgTotalVenda)");
            vendaQueryBuilder.where().between("datavenda", dataFinalMes, dataFinal).and().eq("orcamento", 1).and().eq("idCliente",cliente.getId()).and().not().eq("status", 9);

            for (String[] result : vendaDAO.queryRaw(vendaQueryBuilder.prepareStatementString())) {
                Log.i("SUM->", result[1] + "");
                if (result[1] != null) {
                    vendaBrutoTotal = vendaBrutoTotal.add(new BigDecimal(result[1]));
                }
            }
        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return vendaBrutoTotal;
    }

    /**
     * Today's sales total for the user. The start is today at 00:00, obtained by formatting the
     * current time as yyyy-MM-dd and parsing it back, which drops the time of day; the end is now.
     */
    public BigDecimal findTotalVendaOfDay() {
        SimpleDateFormat sfmMes = new SimpleDateFormat("yyyy-MM");
		SimpleDateFormat sfmDia = new SimpleDateFormat("yyyy-MM-dd");
        BigDecimal vendaBrutoTotal = new BigDecimal(0);

        Date dataFinal = new Date();
        Date dataFinalMes = null;
        try {
            dataFinalMes = sfmDia.parse(sfmDia.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            QueryBuilder<Usuario, Integer> usuarioBuilder = usuarioLocalDAO.queryBuilder();
            usuarioBuilder.where().eq("email", KontroleConfigs.getEmail(context));

            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();

            vendaQueryBuilder.join(usuarioBuilder);
            vendaQueryBuilder.selectRaw("datavenda", "SUM(bgTotalVenda)");
            vendaQueryBuilder.where().between("datavenda", dataFinalMes, dataFinal).and().eq("status", 1).and().eq("orcamento", 0);

            for (String[] result : vendaDAO.queryRaw(vendaQueryBuilder.prepareStatementString())) {
                Log.i("SUM->", result[1] + "");
                if (result[1] != null) {
                    vendaBrutoTotal = vendaBrutoTotal.add(new BigDecimal(result[1]));
                }
            }
        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return vendaBrutoTotal;
    }

    /**
     * Today's orcamento total for the user, leaving out status 9, with the same midnight-to-now
     * window.
     */
    public BigDecimal findTotalOrcamentoOfDay() {
        SimpleDateFormat sfmMes = new SimpleDateFormat("yyyy-MM");
		SimpleDateFormat sfmDia = new SimpleDateFormat("yyyy-MM-dd");
        BigDecimal vendaBrutoTotal = new BigDecimal(0);

        Date dataFinal = new Date();
        Date dataFinalMes = null;
        try {
            dataFinalMes = sfmDia.parse(sfmDia.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            QueryBuilder<Usuario, Integer> usuarioBuilder = usuarioLocalDAO.queryBuilder();
            usuarioBuilder.where().eq("email", KontroleConfigs.getEmail(context));

            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();

            vendaQueryBuilder.join(usuarioBuilder);
            vendaQueryBuilder.selectRaw("datavenda", "SUM(bgTotalVenda)");
            vendaQueryBuilder.where().between("datavenda", dataFinalMes, dataFinal).and().eq("orcamento", 1).and().not().eq("status", 9);

            for (String[] result : vendaDAO.queryRaw(vendaQueryBuilder.prepareStatementString())) {
                Log.i("SUM->", result[1] + "");
                if (result[1] != null) {
                    vendaBrutoTotal = vendaBrutoTotal.add(new BigDecimal(result[1]));
                }
            }
        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return vendaBrutoTotal;
    }

    /**
     * Counts the user's vendas from today: datavenda from today at 00:00 on.
     */
    public int findQuantVendasOfToday() {
        // The count is the size of the loaded list, so every matching row is read in full. A
        // failed query leaves the list empty and gives 0.
        SimpleDateFormat sfmDia = new SimpleDateFormat("yyyy-MM-dd");

        Date dataAtual = null;
        try {
            dataAtual = sfmDia.parse(sfmDia.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        List<Venda> lista = new ArrayList<>();

        try {
            //DEFINIÇÃO DA QUERIE DO USUARIO
            QueryBuilder<Usuario, Integer> usuarioQueryBuilder = usuarioLocalDAO.queryBuilder();
            SelectArg emailSelect = new SelectArg();
            usuarioQueryBuilder.where().eq("email", emailSelect);

            //DEFINIÇÃO DA QUERY DA VENDA
            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();
            vendaQueryBuilder.join(usuarioQueryBuilder);

            //DEFINE O EMAIL DO USUARIO
            emailSelect.setValue(KontroleConfigs.getEmail(context));

            Where<Venda, Integer> wherePrepare = vendaQueryBuilder.where();
            // ge with no upper bound means a sale dated later than now also counts, unlike the SUM
            // methods, which stop at the current instant.
            wherePrepare.eq("status", 1).and().ge("datavenda", dataAtual).and().eq("orcamento", 0);
            vendaQueryBuilder.orderBy("datavenda", false);

            //PREPARE
            PreparedQuery<Venda> prepare = vendaQueryBuilder.prepare();

            lista = vendaDAO.query(prepare);

        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }

        return lista.size();

    }

    /**
     * Same rule as findQuantVendasOfToday, applied to orçamentos not in status 9.
     */
    public int findQuantOrcamentosOfToday() {
        SimpleDateFormat sfmDia = new SimpleDateFormat("yyyy-MM-dd");

        Date dataAtual = null;
        try {
            dataAtual = sfmDia.parse(sfmDia.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        List<Venda> lista = new ArrayList<>();

        try {
            //DEFINIÇÃO DA QUERIE DO USUARIO
            QueryBuilder<Usuario, Integer> usuarioQueryBuilder = usuarioLocalDAO.queryBuilder();
            SelectArg emailSelect = new SelectArg();
            usuarioQueryBuilder.where().eq("email", emailSelect);

            //DEFINIÇÃO DA QUERY DA VENDA
            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();
            vendaQueryBuilder.join(usuarioQueryBuilder);

            //DEFINE O EMAIL DO USUARIO
            emailSelect.setValue(KontroleConfigs.getEmail(context));

            Where<Venda, Integer> wherePrepare = vendaQueryBuilder.where();
            // Same open-ended ge start as findQuantVendasOfToday, applied to orcamentos whose
            // status is not 9.
            wherePrepare.eq("orcamento", 1).and().ge("datavenda", dataAtual).and().not().eq("status", 9);
            vendaQueryBuilder.orderBy("datavenda", false);

            //PREPARE
            PreparedQuery<Venda> prepare = vendaQueryBuilder.prepare();

            lista = vendaDAO.query(prepare);

        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }

        return lista.size();

    }

    /**
     * Today's sales total for one client, matched by getId() or, when it is null, by
     * getCliente_id().
     */
    public BigDecimal findTotalVendaOfDayByCliente(Cliente cliente) {
        SimpleDateFormat sfmDia = new SimpleDateFormat("yyyy-MM-dd");
        BigDecimal vendaBrutoTotal = new BigDecimal(0);

        Date dataFinal = new Date();
        Date dataFinalMes = null;
        try {
            dataFinalMes = sfmDia.parse(sfmDia.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            QueryBuilder<Usuario, Integer> usuarioBuilder = usuarioLocalDAO.queryBuilder();
            usuarioBuilder.where().eq("email", KontroleConfigs.getEmail(context));

            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();

            vendaQueryBuilder.join(usuarioBuilder);
            vendaQueryBuilder.selectRaw("datavenda", "SUM(bgTotalVenda)");
            vendaQueryBuilder.where().between("datavenda", dataFinalMes, dataFinal).and().eq("status", 1).and().eq("idCliente",(cliente.getId() != null ? cliente.getId() : cliente.getCliente_id())).and().eq("orcamento", 0);

            for (String[] result : vendaDAO.queryRaw(vendaQueryBuilder.prepareStatementString())) {
                Log.i("SUM->", result[1] + "");
                if (result[1] != null) {
                    vendaBrutoTotal = vendaBrutoTotal.add(new BigDecimal(result[1]));
                }
            }
        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return vendaBrutoTotal;
    }

    /**
     * Today's orcamento total for one client, matched on getId() only and excluding status 9.
     */
    public BigDecimal findTotalOrcamentoOfDayByCliente(Cliente cliente) {
        SimpleDateFormat sfmDia = new SimpleDateFormat("yyyy-MM-dd");
        BigDecimal vendaBrutoTotal = new BigDecimal(0);

        Date dataFinal = new Date();
        Date dataFinalMes = null;
        try {
            dataFinalMes = sfmDia.parse(sfmDia.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            QueryBuilder<Usuario, Integer> usuarioBuilder = usuarioLocalDAO.queryBuilder();
            usuarioBuilder.where().eq("email", KontroleConfigs.getEmail(context));

            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();

            vendaQueryBuilder.join(usuarioBuilder);
            vendaQueryBuilder.selectRaw("datavenda", "SUM(bgTotalVenda)");
            vendaQueryBuilder.where().between("datavenda", dataFinalMes, dataFinal).and().eq("orcamento", 1).and().eq("idCliente",cliente.getId()).and().not().eq("status", 9);

            for (String[] result : vendaDAO.queryRaw(vendaQueryBuilder.prepareStatementString())) {
                Log.i("SUM->", result[1] + "");
                if (result[1] != null) {
                    vendaBrutoTotal = vendaBrutoTotal.add(new BigDecimal(result[1]));
                }
            }
        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return vendaBrutoTotal;
    }

    /**
     * Sales total of the user for the last seven days: from midnight seven days ago up to now,
     * with status 1 and orcamento 0.
     */
    public BigDecimal findTotalVendaSemana() {
        SimpleDateFormat sfmDia = new SimpleDateFormat("yyyy-MM-dd");
        BigDecimal vendaBrutoTotal = new BigDecimal(0);

        Date dataFinal = new Date();
        Date dataFinalMes = null;
        try {
            // Parsing with yyyy-MM-dd stops after the day, so the appended "-7" is ignored and the
            // result is today at 00:00. setDate then moves it back seven days. Date.setDate is
            // lenient, so on day 3 setDate(-4) rolls into the previous month and still lands seven
            // days earlier.
            dataFinalMes = sfmDia.parse(sfmDia.format(new Date()) + "-7");
			dataFinalMes.setDate(dataFinal.getDate() - 7);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            QueryBuilder<Usuario, Integer> usuarioBuilder = usuarioLocalDAO.queryBuilder();
            usuarioBuilder.where().eq("email", KontroleConfigs.getEmail(context));

            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();

            vendaQueryBuilder.join(usuarioBuilder);
            vendaQueryBuilder.selectRaw("datavenda", "SUM(bgTotalVenda)");
            vendaQueryBuilder.where().between("datavenda", dataFinalMes, dataFinal).and().eq("status", 1).and().eq("orcamento", 0);

            for (String[] result : vendaDAO.queryRaw(vendaQueryBuilder.prepareStatementString())) {
                Log.i("SUM->", result[1] + "");
                if (result[1] != null) {
                    vendaBrutoTotal = vendaBrutoTotal.add(new BigDecimal(result[1]));
                }
            }
        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return vendaBrutoTotal;
    }

    /**
     * Seven-day orcamento total of the user excluding status 9, with the same midnight start moved
     * back seven days.
     */
    public BigDecimal findTotalOrcamentoSemana() {
        SimpleDateFormat sfmDia = new SimpleDateFormat("yyyy-MM-dd");
        BigDecimal vendaBrutoTotal = new BigDecimal(0);

        Date dataFinal = new Date();
        Date dataFinalMes = null;
        try {
            dataFinalMes = sfmDia.parse(sfmDia.format(new Date()) + "-7");
            dataFinalMes.setDate(dataFinal.getDate() - 7);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            QueryBuilder<Usuario, Integer> usuarioBuilder = usuarioLocalDAO.queryBuilder();
            usuarioBuilder.where().eq("email", KontroleConfigs.getEmail(context));

            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();

            vendaQueryBuilder.join(usuarioBuilder);
            vendaQueryBuilder.selectRaw("datavenda", "SUM(bgTotalVenda)");
            vendaQueryBuilder.where().between("datavenda", dataFinalMes, dataFinal).and().eq("orcamento", 1).and().not().eq("status", 9);

            for (String[] result : vendaDAO.queryRaw(vendaQueryBuilder.prepareStatementString())) {
                Log.i("SUM->", result[1] + "");
                if (result[1] != null) {
                    vendaBrutoTotal = vendaBrutoTotal.add(new BigDecimal(result[1]));
                }
            }
        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return vendaBrutoTotal;
    }

    /**
     * Seven-day sales total for one client, matched by getId() or, when it is null, by
     * getCliente_id().
     */
    public BigDecimal findTotalVendaSemanaByCliente(Cliente cliente) {
        SimpleDateFormat sfmDia = new SimpleDateFormat("yyyy-MM-dd");
        BigDecimal vendaBrutoTotal = new BigDecimal(0);

        Date dataFinal = new Date();
        Date dataFinalMes = null;
        try {
            dataFinalMes = sfmDia.parse(sfmDia.format(new Date()) + "-7");
            dataFinalMes.setDate(dataFinal.getDate() - 7);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            QueryBuilder<Usuario, Integer> usuarioBuilder = usuarioLocalDAO.queryBuilder();
            usuarioBuilder.where().eq("email", KontroleConfigs.getEmail(context));

            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();

            vendaQueryBuilder.join(usuarioBuilder);
            vendaQueryBuilder.selectRaw("datavenda", "SUM(bgTotalVenda)");
            vendaQueryBuilder.where().between("datavenda", dataFinalMes, dataFinal).and().eq("status", 1).and().eq("idCliente",(cliente.getId() != null ? cliente.getId() : cliente.getCliente_id())).and().eq("orcamento", 0);

            for (String[] result : vendaDAO.queryRaw(vendaQueryBuilder.prepareStatementString())) {
                Log.i("SUM->", result[1] + "");
                if (result[1] != null) {
                    vendaBrutoTotal = vendaBrutoTotal.add(new BigDecimal(result[1]));
                }
            }
        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return vendaBrutoTotal;
    }

    /**
     * Seven-day orcamento total for one client, matched on getId() only.
     */
    public BigDecimal findTotalOrcamentoSemanaByCliente(Cliente cliente) {
        SimpleDateFormat sfmDia = new SimpleDateFormat("yyyy-MM-dd");
        BigDecimal vendaBrutoTotal = new BigDecimal(0);

        Date dataFinal = new Date();
        Date dataFinalMes = null;
        try {
            dataFinalMes = sfmDia.parse(sfmDia.format(new Date()) + "-7");
            dataFinalMes.setDate(dataFinal.getDate() - 7);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            QueryBuilder<Usuario, Integer> usuarioBuilder = usuarioLocalDAO.queryBuilder();
            usuarioBuilder.where().eq("email", KontroleConfigs.getEmail(context));

            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();

            vendaQueryBuilder.join(usuarioBuilder);
            vendaQueryBuilder.selectRaw("datavenda", "SUM(bgTotalVenda)");
            vendaQueryBuilder.where().between("datavenda", dataFinalMes, dataFinal).and().eq("orcamento", 1).and().eq("idCliente",cliente.getId()).and().not().eq("status", 9);

            for (String[] result : vendaDAO.queryRaw(vendaQueryBuilder.prepareStatementString())) {
                Log.i("SUM->", result[1] + "");
                if (result[1] != null) {
                    vendaBrutoTotal = vendaBrutoTotal.add(new BigDecimal(result[1]));
                }
            }
        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return vendaBrutoTotal;
    }

    /**
     * Fifteen-day sales total of the user. The appended "-15" is ignored by parse and setDate
     * moves the midnight start back fifteen days; on day 10, setDate(-5) rolls into the previous
     * month, fifteen days earlier.
     */
    public BigDecimal findTotalVendaQuinzena() {
        SimpleDateFormat sfmDia = new SimpleDateFormat("yyyy-MM-dd");
        BigDecimal vendaBrutoTotal = new BigDecimal(0);

        Date dataFinal = new Date();
        Date dataFinalMes = null;
        try {
            dataFinalMes = sfmDia.parse(sfmDia.format(new Date()) + "-15");
            dataFinalMes.setDate(dataFinal.getDate() - 15);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            QueryBuilder<Usuario, Integer> usuarioBuilder = usuarioLocalDAO.queryBuilder();
            usuarioBuilder.where().eq("email", KontroleConfigs.getEmail(context));

            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();

            vendaQueryBuilder.join(usuarioBuilder);
            vendaQueryBuilder.selectRaw("datavenda", "SUM(bgTotalVenda)");
            vendaQueryBuilder.where().between("datavenda", dataFinalMes, dataFinal).and().eq("status", 1).and().eq("orcamento", 0);

            for (String[] result : vendaDAO.queryRaw(vendaQueryBuilder.prepareStatementString())) {
                Log.i("SUM->", result[1] + "");
                if (result[1] != null) {
                    vendaBrutoTotal = vendaBrutoTotal.add(new BigDecimal(result[1]));
                }
            }
        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return vendaBrutoTotal;
    }

    /**
     * Fifteen-day orcamento total of the user, excluding status 9, with the same start
     * computation.
     */
    public BigDecimal findTotalOrcamentoQuinzena() {
        SimpleDateFormat sfmDia = new SimpleDateFormat("yyyy-MM-dd");
        BigDecimal vendaBrutoTotal = new BigDecimal(0);

        Date dataFinal = new Date();
        Date dataFinalMes = null;
        try {
            dataFinalMes = sfmDia.parse(sfmDia.format(new Date()) + "-15");
            dataFinalMes.setDate(dataFinal.getDate() - 15);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            QueryBuilder<Usuario, Integer> usuarioBuilder = usuarioLocalDAO.queryBuilder();
            usuarioBuilder.where().eq("email", KontroleConfigs.getEmail(context));

            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();

            vendaQueryBuilder.join(usuarioBuilder);
            vendaQueryBuilder.selectRaw("datavenda", "SUM(bgTotalVenda)");
            vendaQueryBuilder.where().between("datavenda", dataFinalMes, dataFinal).and().eq("orcamento", 1).and().not().eq("status", 9);

            for (String[] result : vendaDAO.queryRaw(vendaQueryBuilder.prepareStatementString())) {
                Log.i("SUM->", result[1] + "");
                if (result[1] != null) {
                    vendaBrutoTotal = vendaBrutoTotal.add(new BigDecimal(result[1]));
                }
            }
        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return vendaBrutoTotal;
    }

    /**
     * Fifteen-day sales total for one client, matched by getId() or, when it is null, by
     * getCliente_id().
     */
    public BigDecimal findTotalVendaQuinzenaByCliente(Cliente cliente) {
        SimpleDateFormat sfmMes = new SimpleDateFormat("yyyy-MM");
		SimpleDateFormat sfmNoDia = new SimpleDateFormat("yyyy-MM-dd");
        BigDecimal vendaBrutoTotal = new BigDecimal(0);

        Date dataFinal = new Date();
        Date dataFinalMes = null;
        try {
            dataFinalMes = sfmNoDia.parse(sfmNoDia.format(new Date()) + "-15");
            dataFinalMes.setDate(dataFinal.getDate() - 15);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            QueryBuilder<Usuario, Integer> usuarioBuilder = usuarioLocalDAO.queryBuilder();
            usuarioBuilder.where().eq("email", KontroleConfigs.getEmail(context));

            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();

            vendaQueryBuilder.join(usuarioBuilder);
            // Each call to QueryBuilder.where() starts a new clause, so this condition is replaced
            // by the chain two lines down, which repeats the client filter.
            vendaQueryBuilder.where().eq("idCliente",(cliente.getId() != null ? cliente.getId() : cliente.getCliente_id()));
            vendaQueryBuilder.selectRaw("datavenda", "SUM(bgTotalVenda)");
            vendaQueryBuilder.where().between("datavenda", dataFinalMes, dataFinal).and().eq("status", 1).and().eq("idCliente",(cliente.getId() != null ? cliente.getId() : cliente.getCliente_id())).and().eq("orcamento", 0);

            for (String[] result : vendaDAO.queryRaw(vendaQueryBuilder.prepareStatementString())) {
                Log.i("SUM->", result[1] + "");
                if (result[1] != null) {
                    vendaBrutoTotal = vendaBrutoTotal.add(new BigDecimal(result[1]));
                }
            }
        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return vendaBrutoTotal;
    }

    /**
     * Fifteen-day orcamento total for one client, matched on getId() only and excluding status 9.
     */
    public BigDecimal findTotalOrcamentoQuinzenaByCliente(Cliente cliente) {
        SimpleDateFormat sfmMes = new SimpleDateFormat("yyyy-MM");
		SimpleDateFormat sfmNoDia = new SimpleDateFormat("yyyy-MM-dd");
        BigDecimal vendaBrutoTotal = new BigDecimal(0);

        Date dataFinal = new Date();
        Date dataFinalMes = null;
        try {
            dataFinalMes = sfmNoDia.parse(sfmNoDia.format(new Date()) + "-15");
            dataFinalMes.setDate(dataFinal.getDate() - 15);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            QueryBuilder<Usuario, Integer> usuarioBuilder = usuarioLocalDAO.queryBuilder();
            usuarioBuilder.where().eq("email", KontroleConfigs.getEmail(context));

            QueryBuilder<Venda, Integer> vendaQueryBuilder = vendaDAO.queryBuilder();

            vendaQueryBuilder.join(usuarioBuilder);
            // Replaced by the where() chain below, which carries the same client condition.
            vendaQueryBuilder.where().eq("idCliente",cliente.getId());
            vendaQueryBuilder.selectRaw("datavenda", "SUM(bgTotalVenda)");
            vendaQueryBuilder.where().between("datavenda", dataFinalMes, dataFinal).and().eq("orcamento", 1).and().eq("idCliente",cliente.getId()).and().not().eq("status", 9);

            for (String[] result : vendaDAO.queryRaw(vendaQueryBuilder.prepareStatementString())) {
                Log.i("SUM->", result[1] + "");
                if (result[1] != null) {
                    vendaBrutoTotal = vendaBrutoTotal.add(new BigDecimal(result[1]));
                }
            }
        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return vendaBrutoTotal;
    }

    /**
     * Sales of client id that were recorded with clienteLocal 1, across all accounts. An empty
     * list comes back on failure.
     */
    public List<Venda> consultarVendaClientesLocal(int id){
        List<Venda> vendas = new ArrayList<>();
        try {
	        QueryBuilder<Venda, Integer> vendaBuilder = vendaDAO.queryBuilder();
	        Where<Venda, Integer> vendaWhere = vendaBuilder.where();
	        vendaWhere.eq("idCliente", id);
	        vendaWhere.and();
	        vendaWhere.eq("clienteLocal", 1);
	        vendas = vendaBuilder.query();

        } catch (java.sql.SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return vendas;
    }

	/**
	 * Returns the datavenda text of the most recent non-orcamento sale that contains the product
	 * idProduto. Returns an empty string when no sale has it or the query fails. The item builder,
	 * filtered on idProduto, is joined into the sale query, which orders by datavenda descending
	 * and keeps the first raw row.
	 */
	public String findDataUltimaVendaItensVenda(Integer idProduto) {

		String dataUltima = "";

		try {

			QueryBuilder<ItensVenda, Integer> itemVendaBuilder = itemVendaLocalDAO.queryBuilder();
			itemVendaBuilder.selectRaw("DISTINCT venda_id");
			itemVendaBuilder.where().eq("idProduto", idProduto);

			QueryBuilder<Venda, Integer> vendaBuilder = vendaDAO.queryBuilder();
			vendaBuilder.selectRaw("datavenda");
			vendaBuilder.where().eq("orcamento", 0);
			vendaBuilder.orderBy("datavenda", false);
			// The join adds the product filter of the item builder to the sale query.
			vendaBuilder.join(itemVendaBuilder);

			//LISTA
			String[] first = vendaBuilder.queryRawFirst();
			Log.i("SQL->", vendaBuilder.prepareStatementString());

			if (first != null) {
				// first[0] is the datavenda column as stored, returned without formatting.
				dataUltima = first[0];
			}

		} catch (java.sql.SQLException ex) {
			Log.e(TAG, ex.getLocalizedMessage());
		}

		return dataUltima;
	}
}
