/*
 * Computes the cash-book figures the app shows by reading LancamentoLivroCaixa, Venda, LivroCaixa
 * and Usuario rows from the local ORMLite database, and also inserts, updates and looks up single
 * entries. The constructor opens one DatabaseHelper and builds four DAOs on its connection source,
 * and every other method works through those DAOs, so construction has to succeed before any
 * query. Totals come in two families. Methods taking an int idLivro join the entries to one
 * LivroCaixa row, while methods taking a String mesano match the entry or sale date with
 * strftime('%m/%Y', ...). Most totals sum the first column of a raw aggregate query into a
 * BigDecimal, and the ...MenosEstorno methods subtract one such total from another. SQL errors are
 * logged, and most methods then return their starting value: zero, an empty list, false or null.
 */
package br.com.welvinia.kontroleoff.persistmethods;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.LancamentoLivroCaixa;
import br.com.welvinia.kontroleoff.bean.LivroCaixa;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.db.DatabaseHelper;
import br.com.welvinia.kontroleoff.enums.EnumOrigemLancamento;
import br.com.welvinia.kontroleoff.enums.EnumTipo;
import br.com.welvinia.kontroleoff.localdao.LancamentoLivroCaixaLocalDAO;
import br.com.welvinia.kontroleoff.localdao.LivroCaixaLocalDAO;
import br.com.welvinia.kontroleoff.localdao.UsuarioLocalDAO;
import br.com.welvinia.kontroleoff.localdao.VendaLocalDAO;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;
import br.com.welvinia.kontroleoff.vo.VendaVO;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Every method runs synchronously on the calling thread against the local database, and none opens
 * a transaction. Multi-row writes such as atualizarLancamentoLivroSincronizado are therefore not
 * atomic.
 */
public class LancamentoLivroCaixaPersistMethods implements Serializable{


    /**
     * Log tag built from the runtime simple class name followed by "->", so a subclass would log
     * under its own name.
     */
    private final String TAG = this.getClass().getSimpleName() + "->";

    /**
     * Helper created per instance in the constructor; its connection source backs all four DAOs
     * below.
     */
    private DatabaseHelper dh;
    /**
     * DAOs for entries, sales, cash books and users. Each one stays null if its creation throws in
     * the constructor, so the methods below depend on the constructor having finished without
     * error.
     */
    private LancamentoLivroCaixaLocalDAO lancamentoLivroCaixaLocalDAO;
    private VendaLocalDAO vendaLocalDAO;
    private LivroCaixaLocalDAO livroCaixaLocalDAO;
    private UsuarioLocalDAO usuarioLocalDAO;
    /**
     * Kept for KontroleConfigs.getEmail, which supplies the e-mail used to filter Usuario rows in
     * the sale queries.
     */
    private Context context;


    /**
     * Opens the helper and builds the DAOs in the order Venda, LivroCaixa, LancamentoLivroCaixa,
     * Usuario. If one throws, the ones after it are never created and the error is only logged.
     */
    public LancamentoLivroCaixaPersistMethods(Context context) {
        this.context = context;
        dh = new DatabaseHelper(context);

        try {
            vendaLocalDAO = new VendaLocalDAO(dh.getConnectionSource());
            livroCaixaLocalDAO = new LivroCaixaLocalDAO(dh.getConnectionSource());
            lancamentoLivroCaixaLocalDAO = new LancamentoLivroCaixaLocalDAO(dh.getConnectionSource());
            usuarioLocalDAO = new UsuarioLocalDAO(dh.getConnectionSource());

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Returns every entry whose livrocaixa_id column equals idLivroCaixa, in the order the
     * database yields them. An unknown id gives an empty list, and so does a SQL error, because
     * the initial empty list is returned.
     */
    public List<LancamentoLivroCaixa> consultarLancamentosLivroCaixaLocal(final int idLivroCaixa) {

        List<LancamentoLivroCaixa> lancamentos = new ArrayList<>();

        try {
            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoQuery = lancamentoLivroCaixaLocalDAO.queryBuilder();
            // The condition is registered on the builder's Where, so no further call is needed
            // before query() runs it.
            Where where = lancamentoQuery.where();
            where.eq("livrocaixa_id", idLivroCaixa);

            // query() maps each matching row to a full LancamentoLivroCaixa object.
            lancamentos = lancamentoQuery.query();

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return lancamentos;

    }

    /**
     * Stamps the remote order id onto every entry linked to the given local sale. The Venda
     * builder, filtered by vLocal's id, is joined into the entry query, so only entries whose
     * foreign key points at that sale come back. Each one is then given vWS.getPedido_id() as
     * id_site_carrinho and written back.
     */
    public boolean atualizarLancamentoLivroSincronizado(final VendaVO vWS, final Venda vLocal) {

        try {

            QueryBuilder<Venda, Integer> venda = vendaLocalDAO.queryBuilder();
            venda.where().eq("id", vLocal.getId());

            QueryBuilder<LancamentoLivroCaixa, Integer> lanc = lancamentoLivroCaixaLocalDAO.queryBuilder();
            // join links the two builders through the foreign field between LancamentoLivroCaixa
            // and Venda, and adds the Venda id filter to this query with AND.
            lanc.join(venda);

            // Prints the generated SQL to standard output, not to the Android log.
            System.out.println(" ATUALIZAR LANCAMENTO LIVRO : "+lanc.prepareStatementString());

            // The updates are separate statements without a transaction. If one throws, the
            // entries already updated keep the new id and the rest keep the old one.
            for (LancamentoLivroCaixa lv : lanc.query()){
                lv.setId_site_carrinho(vWS.getPedido_id());
                lancamentoLivroCaixaLocalDAO.update(lv);
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        // The result is true on every path, including after a logged SQLException.
        return true;
    }

    /**
     * Inserts the entry unless a row with the same id already exists. In that case ORMLite's
     * createIfNotExists returns the stored row, so true means a row with a positive id exists
     * afterwards, not necessarily that a new one was written.
     */
    public Boolean insert(LancamentoLivroCaixa llc) {


        boolean insert = false;

        try {

            LancamentoLivroCaixa ll = lancamentoLivroCaixaLocalDAO.createIfNotExists(llc);

            // Example: a new entry that the database numbers 12 yields true. A null result or an
            // id of 0 yields false.
            insert = (ll != null && ll.getId() > 0) ? true : false;

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return insert;
    }


    /**
     * Writes the mapped fields of lanc to the row with its id. The result is true only when at
     * least one row changed, so an id missing from the table gives false without an exception.
     */
    public Boolean update(final LancamentoLivroCaixa lanc) {

        Boolean result = false;

        try {

            int update = lancamentoLivroCaixaLocalDAO.update(lanc);

            result = update > 0 ? true : false;

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return result;
    }


    /**
     * Sums valor over one cash book's entries whose tipo is neither REGISTRO nor SAIDA.
     */
    public BigDecimal findSaldoEntrada(final int idLivro){

        // Starts at zero, so a failed query or a book with no matching entries returns 0.
        BigDecimal valor = new BigDecimal(0);

        try {

            // Each book-scoped method builds its own LivroCaixa query filtered by id; no builder
            // is shared between calls.
            QueryBuilder<LivroCaixa, Integer> livroCaixa = livroCaixaLocalDAO.queryBuilder();
            livroCaixa.where().eq("id", idLivro);

            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            // The join restricts the entries to those linked to the LivroCaixa with id idLivro,
            // and its filter is combined with the tipo conditions below.
            lancamentoLivroCaixaQueryBuilder.join(livroCaixa);
            // selectRaw replaces the entity columns, so the statement returns one row with a
            // single aggregate column, read as text through queryRaw.
            lancamentoLivroCaixaQueryBuilder.selectRaw("sum(valor)");
            // not().eq on both tipo values keeps every other tipo. A row whose tipo is NULL fails
            // the SQL comparison and is not counted either.
            lancamentoLivroCaixaQueryBuilder.where().not().eq("tipo", EnumTipo.REGISTRO.getTipo()).and()
                    .not().eq("tipo", EnumTipo.SAIDA.getTipo());

            System.out.println("findSaldoEntrada"+lancamentoLivroCaixaQueryBuilder.prepareStatementString());

            // Run as a raw string query because the result is an aggregate, not
            // LancamentoLivroCaixa rows that the typed query methods would map.
            GenericRawResults<String[]> results = lancamentoLivroCaixaLocalDAO.queryRaw(lancamentoLivroCaixaQueryBuilder.prepareStatementString());

            for (String[] resultArray : results) {
                // SQLite returns NULL for sum over no rows, so the null check keeps zero instead
                // of handing null to the BigDecimal constructor.
                if(resultArray[0] != null){
                    // Example: matching entries of 100 and 25.5 come back as one row whose text
                    // parses to 125.5.
                    valor = valor.add(new BigDecimal(resultArray[0]));
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return valor;
    }

    /**
     * Mirror of findSaldoEntrada: sums one book's entries whose tipo is neither REGISTRO nor
     * ENTRADA, with the same NULL and empty-set handling.
     */
    public BigDecimal findSaldoSaida(final int idLivro){

        BigDecimal valor = new BigDecimal(0);

        try {
            QueryBuilder<LivroCaixa, Integer> livroCaixa = livroCaixaLocalDAO.queryBuilder();
            livroCaixa.where().eq("id", idLivro);
            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            lancamentoLivroCaixaQueryBuilder.join(livroCaixa);
            lancamentoLivroCaixaQueryBuilder.selectRaw("sum(valor)");
            lancamentoLivroCaixaQueryBuilder.where().not().eq("tipo", EnumTipo.REGISTRO.getTipo()).and()
                    .not().eq("tipo", EnumTipo.ENTRADA.getTipo());

            System.out.println("findSaldoEntrada SAIDA"+lancamentoLivroCaixaQueryBuilder.prepareStatementString());

            GenericRawResults<String[]> results = lancamentoLivroCaixaLocalDAO.queryRaw(lancamentoLivroCaixaQueryBuilder.prepareStatementString());

            for (String[] resultArray : results) {

                // Logs each raw sum at info level under the fixed tag "valor->". A book with no
                // matching entries logs the text "null" before the null check skips it.
                Log.i("valor->", resultArray[0] + "");

                if(resultArray[0] != null){
                    valor = valor.add(new BigDecimal(resultArray[0]));
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return valor;
    }


    /**
     * Sums one book's entries whose tipo is neither SAIDA nor ENTRADA, which leaves REGISTRO and
     * any other tipo. It also drops rows whose origem is the literal "EV".
     */
    public BigDecimal findSaldoRegistro(final int idLivro){

        BigDecimal valor = new BigDecimal(0);

        try {

            QueryBuilder<LivroCaixa, Integer> livroCaixa = livroCaixaLocalDAO.queryBuilder();
            livroCaixa.where().eq("id", idLivro);

            QueryBuilder<Usuario, Integer> usuario = usuarioLocalDAO.queryBuilder();
            usuario.where().eq("email", KontroleConfigs.getEmail(context));


            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            lancamentoLivroCaixaQueryBuilder.join(livroCaixa);
            lancamentoLivroCaixaQueryBuilder.selectRaw("sum(valor)");
            // Three NOT conditions chained with AND. A NULL origem, like a NULL tipo, makes the
            // row fail the filter.
            lancamentoLivroCaixaQueryBuilder.where().not().eq("tipo", EnumTipo.SAIDA.getTipo()).and()
                    .not().eq("tipo", EnumTipo.ENTRADA.getTipo()).and().not().eq("origem", "EV");

            GenericRawResults<String[]> results = lancamentoLivroCaixaLocalDAO.queryRaw(lancamentoLivroCaixaQueryBuilder.prepareStatementString());

            for (String[] resultArray : results) {

                if(resultArray[0] != null){
                    valor = valor.add(new BigDecimal(resultArray[0]));
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return valor;
    }


    /**
     * CONSIDERA A ORIGEM VENDA E O TIPO ENTRADA DE DINHEIRO
     */
    public BigDecimal findTotalDinheiroVenda(final int idLivro){

        // Sums one book's entries with tipo ENTRADA and origem VENDA. Unlike the mesano overload,
        // it applies no descricao filter, so every sale entry of that tipo counts.
        BigDecimal valor = new BigDecimal(0);

        try {

            QueryBuilder<LivroCaixa, Integer> livroCaixa = livroCaixaLocalDAO.queryBuilder();
            livroCaixa.where().eq("id", idLivro);

            QueryBuilder<Usuario, Integer> usuario = usuarioLocalDAO.queryBuilder();
            usuario.where().eq("email", KontroleConfigs.getEmail(context));


            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            lancamentoLivroCaixaQueryBuilder.join(livroCaixa);
            lancamentoLivroCaixaQueryBuilder.selectRaw("sum(valor)");
            lancamentoLivroCaixaQueryBuilder.where().eq("tipo", EnumTipo.ENTRADA.getTipo())
                    .and().eq("origem", EnumOrigemLancamento.VENDA.getOrigem());

            GenericRawResults<String[]> results = lancamentoLivroCaixaLocalDAO.queryRaw(lancamentoLivroCaixaQueryBuilder.prepareStatementString());

            for (String[] resultArray : results) {

                if(resultArray[0] != null){
                    valor = valor.add(new BigDecimal(resultArray[0]));
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return valor;
    }


    /**
     * CONSIDERA A ORIGEM RECEBIMENTO E O TIPO ENTRADA
     */
    public BigDecimal findTotalRecebimento(final int idLivro){

        // Sums one book's ENTRADA entries with origem RECEBIMENTO, whatever their descricao.
        BigDecimal valor = new BigDecimal(0);

        try {

            QueryBuilder<LivroCaixa, Integer> livroCaixa = livroCaixaLocalDAO.queryBuilder();
            livroCaixa.where().eq("id", idLivro);

            QueryBuilder<Usuario, Integer> usuario = usuarioLocalDAO.queryBuilder();
            usuario.where().eq("email", KontroleConfigs.getEmail(context));


            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            lancamentoLivroCaixaQueryBuilder.join(livroCaixa);
            lancamentoLivroCaixaQueryBuilder.selectRaw("sum(valor)");
            lancamentoLivroCaixaQueryBuilder.where().eq("tipo", EnumTipo.ENTRADA.getTipo()).and().eq("origem", EnumOrigemLancamento.RECEBIMENTO.getOrigem());

            GenericRawResults<String[]> results = lancamentoLivroCaixaLocalDAO.queryRaw(lancamentoLivroCaixaQueryBuilder.prepareStatementString());

            for (String[] resultArray : results) {

                if(resultArray[0] != null){
                    valor = valor.add(new BigDecimal(resultArray[0]));
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return valor;
    }

    /**
     * Sums one book's REGISTRO entries from sales whose descricao is exactly "VENDA:
     * CARTÃO-CRÉDITO". The match is on the full text, accents and case included, so an entry
     * written with other wording is left out.
     */
    public BigDecimal findTotalCartaoCredito(final int idLivro){

        BigDecimal valor = new BigDecimal(0);

        try {

            QueryBuilder<LivroCaixa, Integer> livroCaixa = livroCaixaLocalDAO.queryBuilder();
            livroCaixa.where().eq("id", idLivro);

            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            lancamentoLivroCaixaQueryBuilder.join(livroCaixa);
            lancamentoLivroCaixaQueryBuilder.selectRaw("sum(valor)");
            lancamentoLivroCaixaQueryBuilder.where().eq("tipo", EnumTipo.REGISTRO.getTipo()).and().eq("origem", EnumOrigemLancamento.VENDA.getOrigem()).and()
                    .eq("descricao", "VENDA: CARTÃO-CRÉDITO");

            GenericRawResults<String[]> results = lancamentoLivroCaixaLocalDAO.queryRaw(lancamentoLivroCaixaQueryBuilder.prepareStatementString());

            for (String[] resultArray : results) {

                if(resultArray[0] != null){
                    valor = valor.add(new BigDecimal(resultArray[0]));
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return valor;
    }

    /**
     * Same as findTotalCartaoCredito(int), but for the descricao "VENDA: CARTÃO-DÉBITO".
     */
    public BigDecimal findTotalCartaoDebito(final int idLivro){

        BigDecimal valor = new BigDecimal(0);

        try {

            QueryBuilder<LivroCaixa, Integer> livroCaixa = livroCaixaLocalDAO.queryBuilder();
            livroCaixa.where().eq("id", idLivro);

            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            lancamentoLivroCaixaQueryBuilder.join(livroCaixa);
            lancamentoLivroCaixaQueryBuilder.selectRaw("sum(valor)");
            lancamentoLivroCaixaQueryBuilder.where().eq("tipo", EnumTipo.REGISTRO.getTipo()).and().eq("origem", EnumOrigemLancamento.VENDA.getOrigem()).and()
                    .eq("descricao", "VENDA: CARTÃO-DÉBITO");

            GenericRawResults<String[]> results = lancamentoLivroCaixaLocalDAO.queryRaw(lancamentoLivroCaixaQueryBuilder.prepareStatementString());

            for (String[] resultArray : results) {

                if(resultArray[0] != null){
                    valor = valor.add(new BigDecimal(resultArray[0]));
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return valor;
    }

    /**
     * Same pattern for the descricao "VENDA: CARTEIRA". Entries described "VENDA: CARTEIRA:
     * ENTRADA" fail this equality and are counted only by findTotalCarteiraEntrada.
     */
    public BigDecimal findTotalCarteira(final int idLivro){

        BigDecimal valor = new BigDecimal(0);

        try {

            QueryBuilder<LivroCaixa, Integer> livroCaixa = livroCaixaLocalDAO.queryBuilder();
            livroCaixa.where().eq("id", idLivro);

            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            lancamentoLivroCaixaQueryBuilder.join(livroCaixa);
            lancamentoLivroCaixaQueryBuilder.selectRaw("sum(valor)");
            lancamentoLivroCaixaQueryBuilder.where().eq("tipo", EnumTipo.REGISTRO.getTipo())
                    .and().eq("origem", EnumOrigemLancamento.VENDA.getOrigem())
                    .and().eq("descricao", "VENDA: CARTEIRA");

            GenericRawResults<String[]> results = lancamentoLivroCaixaLocalDAO.queryRaw(lancamentoLivroCaixaQueryBuilder.prepareStatementString());

            for (String[] resultArray : results) {

                if(resultArray[0] != null){
                    valor = valor.add(new BigDecimal(resultArray[0]));
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return valor;
    }

    /**
     * Net manual cash-book movement for one month: findLancamentoManualEntrada minus
     * findLancamentoManualSaida. Example: 300 in and 120 out give 180; a month with more exits
     * gives a negative value.
     */
    public BigDecimal findTotalLancamentoManual(final String mesano){

        BigDecimal total;

        BigDecimal saida = findLancamentoManualSaida(mesano);
        BigDecimal entrada = findLancamentoManualEntrada(mesano);

        total = entrada.subtract(saida);

        return total;

    }

    /**
     * A book's incoming balance net of sale reversals and deleted expenses: findSaldoEntrada minus
     * findTotalEstornoVenda minus findTotalExclusaoDespesa. Example: 500 in, 50 reversed and 20
     * for a deleted expense give 430.
     */
    public BigDecimal findSaldoEntradaMenosEstorno(final int idLivro){

        BigDecimal total = new BigDecimal(0);
        BigDecimal valor = findSaldoEntrada(idLivro);
        BigDecimal ev = findTotalEstornoVenda(idLivro);
        BigDecimal desp = findTotalExclusaoDespesa(idLivro);

        // Each term is zero when its own query finds nothing or fails, so a failing sub-query
        // leaves that part out of the total without any error reaching the caller.
        total = valor.subtract(ev).subtract(desp);

        // Debug output goes to standard output only.
        System.out.println("DINEHIRO :"+valor);
        System.out.println("ESt VENDA :"+ev);
        System.out.println("despesa SAIDA"+desp);

        System.out.println("TOTAL ENTRADA"+total);

        return total;

    }

    /**
     * A book's outgoing balance net of sale reversals and deleted expenses: findSaldoSaida minus
     * findTotalEstornoVenda minus findTotalExclusaoDespesa. Example: 200 out, 30 reversed and 10
     * deleted give 160.
     */
    public BigDecimal findSaldoSaidaMenosEstorno(final int idLivro){

        BigDecimal total = new BigDecimal(0);
        BigDecimal valor = findSaldoSaida(idLivro);
        BigDecimal ev = findTotalEstornoVenda(idLivro);
        BigDecimal desp_saida = findDespesas(idLivro);
        BigDecimal desp_estorno = findDespesasEstorno(idLivro);
        BigDecimal desp = findTotalExclusaoDespesa(idLivro);

        System.out.println("Saída - DINHEIRO :"+valor);
        System.out.println("ESt VENDA :"+ev);
        System.out.println("despesa SAIDA"+desp);

        total = valor.subtract(ev).subtract(desp);

        System.out.println("TOTAL SAIDA : "+total);

        return total;

    }

    /**
     * One book's cash-sale takings minus its sale reversals: findTotalDinheiroVenda(int) minus
     * findTotalEstornoVenda(int). Example: 400 of cash sales and a 60 reversal give 340.
     */
    public BigDecimal findTotalVendaDinheiro(final int idLivro){

        BigDecimal valor = findTotalDinheiroVenda(idLivro);
        BigDecimal ev = findTotalEstornoVenda(idLivro);

        return valor.subtract(ev);

    }

    /**
     * One book's credit-card sales minus its credit-card sale exclusions from
     * findTotalEstornoVendaCC.
     */
    public BigDecimal findTotalCartaoCreditoMenosEstorno(final int idLivro){

        BigDecimal valor = findTotalCartaoCredito(idLivro);
        BigDecimal ev = findTotalEstornoVendaCC(idLivro);

        return valor.subtract(ev);

    }

    /**
     * Debit-card counterpart of findTotalCartaoCreditoMenosEstorno, using findTotalEstornoVendaCD.
     */
    public BigDecimal findTotalCartaoDebitoMenosEstorno(final int idLivro){

        BigDecimal valor = findTotalCartaoDebito(idLivro);
        BigDecimal ev = findTotalEstornoVendaCD(idLivro);

        return valor.subtract(ev);

    }


    /**
     * A month's automatic expense exits minus its automatic expense reversals. Example: 250 of
     * expenses and 40 reversed give 210.
     */
    public BigDecimal findTotalLancamentoDespesa(final String mesano){

        BigDecimal despesa = findDespesas(mesano);
        BigDecimal estornoDespesa = findDespesasEstorno(mesano);

        BigDecimal total = despesa.subtract(estornoDespesa);

        return total;

    }


    /**
     * One book's wallet sales minus its wallet sale exclusions from findTotalEstornoVendaCarteira.
     */
    public BigDecimal findTotalCarteiraMenosEstornos(final int idLivro){

        BigDecimal valor = findTotalCarteira(idLivro);
        BigDecimal ev = findTotalEstornoVendaCarteira(idLivro);

        return valor.subtract(ev);

    }



    /**
     * findSaldoRegistro minus the exclusion totals for wallet, debit card and credit card. These
     * are plain differences, so the order of the three subtractions does not change the result.
     */
    public BigDecimal findSaldoRegistroMenosEstornos(final int idLivro){

        BigDecimal valor = findSaldoRegistro(idLivro);
        BigDecimal c = findTotalEstornoVendaCarteira(idLivro);
        BigDecimal d = findTotalEstornoVendaCD(idLivro);
        BigDecimal _c = findTotalEstornoVendaCC(idLivro);

        return valor.subtract(c).subtract(d).subtract(_c);

    }



    /**
     * A month's automatic expense exits: tipoLancamento AUTOMATICO, tipo "S", origem DESPESAS and
     * a datalancamento in mesano. mesano must have the form MM/YYYY to equal strftime('%m/%Y',
     * ...); any other form matches no row and gives zero.
     */
    public BigDecimal findDespesas(final String mesano){

        BigDecimal valor = new BigDecimal(0);

        try {

            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            // IFNULL turns the empty-set NULL into 0, so the single result row carries a number
            // even for a month without expenses.
            lancamentoLivroCaixaQueryBuilder.selectRaw("IFNULL( sum(valor) , 0 )");
            lancamentoLivroCaixaQueryBuilder.where().eq("tipoLancamento", "AUTOMATICO")
                    .and().eq("tipo", "S")
                    .and().raw("strftime('%m/%Y', datalancamento) = ?").and()
                    .eq("origem", EnumOrigemLancamento.DESPESAS.getOrigem());

            // The single ? of the raw clause is bound to mesano. String.valueOf turns a null
            // mesano into the text "null", which matches no row.
            GenericRawResults<String[]> results = lancamentoLivroCaixaLocalDAO.queryRaw(lancamentoLivroCaixaQueryBuilder.prepareStatementString(), String.valueOf(mesano));

            for (String[] resultArray : results) {

                if(resultArray[0] != null) {
                    valor = valor.add(new BigDecimal(resultArray[0]));
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return valor;
    }

    /**
     * Book-scoped version of findDespesas(String). It uses the same tipoLancamento, tipo and
     * origem filters, but restricts rows to the LivroCaixa with id idLivro through the join
     * instead of by month.
     */
    public BigDecimal findDespesas(final int idLivro){

        BigDecimal valor = new BigDecimal(0);

        try {

            QueryBuilder<LivroCaixa, Integer> livroCaixa = livroCaixaLocalDAO.queryBuilder();
            livroCaixa.where().eq("id", idLivro);

            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            lancamentoLivroCaixaQueryBuilder.selectRaw("IFNULL( sum(valor) , 0 )");

            lancamentoLivroCaixaQueryBuilder.join(livroCaixa);
            lancamentoLivroCaixaQueryBuilder.where().eq("tipoLancamento", "AUTOMATICO")
                    .and().eq("tipo", "S")
                    .and().eq("origem", EnumOrigemLancamento.DESPESAS.getOrigem());

            GenericRawResults<String[]> results = lancamentoLivroCaixaLocalDAO.queryRaw(lancamentoLivroCaixaQueryBuilder.prepareStatementString());

            for (String[] resultArray : results) {

                if(resultArray[0] != null) {
                    valor = valor.add(new BigDecimal(resultArray[0]));
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return valor;
    }
    /**
     * Sums the month's entries picked by tipo "S" or origem ESTORNO_VENDA together with the date
     * condition. IFNULL gives 0 when nothing matches.
     */
    public BigDecimal findTotalSaida(final String mesano){

        BigDecimal valor = new BigDecimal(0);

        try {

            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            lancamentoLivroCaixaQueryBuilder.selectRaw("IFNULL( sum(valor) , 0 )");
            lancamentoLivroCaixaQueryBuilder.where().eq("tipo", "S")
                    .or().eq("origem", EnumOrigemLancamento.ESTORNO_VENDA.getOrigem())
                    .and()
                    .raw("strftime('%m/%Y', datalancamento) = ?");

            GenericRawResults<String[]> results = lancamentoLivroCaixaLocalDAO.queryRaw(lancamentoLivroCaixaQueryBuilder.prepareStatementString(), String.valueOf(mesano));

            for (String[] resultArray : results) {

                if(resultArray[0] != null) {
                    valor = valor.add(new BigDecimal(resultArray[0]));
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return valor;
    }

    /**
     * Total of the month's confirmed sales for the configured user: sales with status 1, orcamento
     * 0 and a dataVenda in mesano, joined to the Usuario whose email is
     * KontroleConfigs.getEmail(context).
     */
    public BigDecimal findTotalVendaMes(final String mesano){

        BigDecimal valor = new BigDecimal(0);

        try {

            QueryBuilder<Usuario, Integer> usuario = usuarioLocalDAO.queryBuilder();
            usuario.where().eq("email", KontroleConfigs.getEmail(context));

            QueryBuilder<Venda, Integer> pedidoVenda = vendaLocalDAO.queryBuilder();

            // The join keeps only sales linked to that user through the foreign field, so a
            // missing or different e-mail yields no rows.
            pedidoVenda.join(usuario);
            // Column 0 is datavenda and column 1 the sum. Without GROUP BY the aggregate returns
            // one row, so the value is read from index 1.
            pedidoVenda.selectRaw("datavenda", "SUM(bgTotalVenda)");
            pedidoVenda.where().eq("status", 1).and().eq("orcamento", 0).and()
                    .raw("strftime('%m/%Y', dataVenda) = ?");

            GenericRawResults<String[]> results = vendaLocalDAO.queryRaw(pedidoVenda.prepareStatementString(), String.valueOf(mesano));

            for (String[] resultArray : results) {

                // Example: sales of 80 and 45.5 in the month give 125.5 in column 1. With no sales
                // the sum is NULL and the total stays zero.
                if(resultArray[1] != null) {
                    valor = valor.add(new BigDecimal(resultArray[1]));
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return valor;
    }

    /**
     * Average sale value for the month: findTotalVendaMes divided by findQtdeTotalVendaMes,
     * rounded HALF_UP to the scale of the total. Example: 100.00 over 3 sales gives 33.33, while a
     * total parsed as 100 gives 33.
     */
    public BigDecimal findPedidoMedio(final String mesano){

        BigDecimal pmedio = BigDecimal.ZERO;

        Integer qtde = findQtdeTotalVendaMes(mesano);
        BigDecimal valor = findTotalVendaMes(mesano);


        // Prevents division by zero; with no sales the result stays BigDecimal.ZERO.
        if(qtde > 0){
            pmedio = (valor.divide(BigDecimal.valueOf(qtde), RoundingMode.HALF_UP));
        }

        return pmedio;
    }

    /**
     * Counts the same sales that findTotalVendaMes sums, using the same user join, status,
     * orcamento and month filters, so findPedidoMedio divides matching figures.
     */
    public Integer findQtdeTotalVendaMes(final String mesano){

        Integer qtde = 0;

        try {

            QueryBuilder<Usuario, Integer> usuario = usuarioLocalDAO.queryBuilder();
            usuario.where().eq("email", KontroleConfigs.getEmail(context));

            QueryBuilder<Venda, Integer> pedidoVenda = vendaLocalDAO.queryBuilder();

            pedidoVenda.join(usuario);
            // COUNT(*) in column 1 is never NULL, so an empty month returns the text "0".
            pedidoVenda.selectRaw("datavenda", "COUNT(*)");
            pedidoVenda.where().eq("status", 1).and().eq("orcamento", 0).and()
                    .raw("strftime('%m/%Y', dataVenda) = ?");

            GenericRawResults<String[]> results = vendaLocalDAO.queryRaw(pedidoVenda.prepareStatementString(), String.valueOf(mesano));

            for (String[] resultArray : results) {

                if(resultArray[1] != null) {
                    // Each row overwrites qtde, and the ungrouped aggregate returns a single row,
                    // so qtde ends as that row's count.
                    qtde = Integer.valueOf(resultArray[1]);
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return qtde;
    }

    /**
     * A month's automatic expense reversals: tipoLancamento AUTOMATICO, tipo "E", origem
     * ESTORNO_DESPESA and a datalancamento in mesano.
     */
    public BigDecimal findDespesasEstorno(final String mesano){

        BigDecimal valor = new BigDecimal(0);

        try {

            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            lancamentoLivroCaixaQueryBuilder.selectRaw("IFNULL( sum(valor) , 0 )");
            lancamentoLivroCaixaQueryBuilder.where().eq("tipoLancamento", "AUTOMATICO")
                    .and().eq("tipo", "E")
                    .and().raw("strftime('%m/%Y', datalancamento) = ?").and()
                    .eq("origem", EnumOrigemLancamento.ESTORNO_DESPESA.getOrigem());

            GenericRawResults<String[]> results = lancamentoLivroCaixaLocalDAO.queryRaw(lancamentoLivroCaixaQueryBuilder.prepareStatementString(), String.valueOf(mesano));

            for (String[] resultArray : results) {

                if(resultArray[0] != null) {
                    valor = valor.add(new BigDecimal(resultArray[0]));
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return valor;
    }

    /**
     * Book-scoped version of findDespesasEstorno(String), using the LivroCaixa join instead of the
     * month filter.
     */
    public BigDecimal findDespesasEstorno(final int idLivro){

        BigDecimal valor = new BigDecimal(0);

        try {

            QueryBuilder<LivroCaixa, Integer> livroCaixa = livroCaixaLocalDAO.queryBuilder();
            livroCaixa.where().eq("id", idLivro);


            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            lancamentoLivroCaixaQueryBuilder.selectRaw("IFNULL( sum(valor) , 0 )");

            lancamentoLivroCaixaQueryBuilder.join(livroCaixa);
            lancamentoLivroCaixaQueryBuilder.where().eq("tipoLancamento", "AUTOMATICO")
                    .and().eq("tipo", "E")
                    .and().eq("origem", EnumOrigemLancamento.ESTORNO_DESPESA.getOrigem());

            GenericRawResults<String[]> results = lancamentoLivroCaixaLocalDAO.queryRaw(lancamentoLivroCaixaQueryBuilder.prepareStatementString());

            for (String[] resultArray : results) {

                if(resultArray[0] != null) {
                    valor = valor.add(new BigDecimal(resultArray[0]));
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return valor;
    }


    /**
     * Sums the month's entries with origem ESTORNO_VENDA, whatever their tipo. It uses a plain
     * sum, so a month without reversals keeps the initial zero through the null check.
     */
    public BigDecimal findTotalEstornoVenda(final String mesano){

        BigDecimal valor = new BigDecimal(0);

        try {

            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            lancamentoLivroCaixaQueryBuilder.selectRaw("sum(valor)");
            lancamentoLivroCaixaQueryBuilder.where().raw("strftime('%m/%Y', datalancamento) = ?").and()
                    .eq("origem", EnumOrigemLancamento.ESTORNO_VENDA.getOrigem());

            GenericRawResults<String[]> results = lancamentoLivroCaixaLocalDAO.queryRaw(lancamentoLivroCaixaQueryBuilder.prepareStatementString(), String.valueOf(mesano));

            for (String[] resultArray : results) {

                if(resultArray[0] != null){
                    valor = valor.add(new BigDecimal(resultArray[0]));
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return valor;
    }

    /**
     * A month's exits booked in the cash book: tipo "S", origem LIVRO_CAIXA and a datalancamento
     * in mesano.
     */
    public BigDecimal findLancamentoManualSaida(final String mesano){

        BigDecimal valor = new BigDecimal(0);

        try {

            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            lancamentoLivroCaixaQueryBuilder.selectRaw("IFNULL( sum(valor) , 0 )");
            lancamentoLivroCaixaQueryBuilder.where().eq("tipo", "S").
                    and().raw("strftime('%m/%Y', datalancamento) = ?").and()
                    .eq("origem", EnumOrigemLancamento.LIVRO_CAIXA.getOrigem());

            GenericRawResults<String[]> results = lancamentoLivroCaixaLocalDAO.queryRaw(lancamentoLivroCaixaQueryBuilder.prepareStatementString(), String.valueOf(mesano));

            for (String[] resultArray : results) {

                if(resultArray[0] != null){
                    valor = valor.add(new BigDecimal(resultArray[0]));
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return valor;
    }

    /**
     * A month's manual entries into the cash book: tipoLancamento MANUAL, tipo "E", origem
     * LIVRO_CAIXA and a datalancamento in mesano.
     */
    public BigDecimal findLancamentoManualEntrada(final String mesano){

        BigDecimal valor = new BigDecimal(0);

        try {

            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            lancamentoLivroCaixaQueryBuilder.selectRaw("IFNULL( sum(valor) , 0 )");
            lancamentoLivroCaixaQueryBuilder.where().eq("tipoLancamento", "MANUAL")
                    .and()
                    .eq("tipo", "E")
                    .and().raw("strftime('%m/%Y' , datalancamento) = ?").and()
                    .eq("origem", EnumOrigemLancamento.LIVRO_CAIXA.getOrigem());

            GenericRawResults<String[]> results = lancamentoLivroCaixaLocalDAO.queryRaw(lancamentoLivroCaixaQueryBuilder.prepareStatementString(), String.valueOf(mesano));

            for (String[] resultArray : results) {

                if(resultArray[0] != null) {
                    valor = valor.add(new BigDecimal(resultArray[0]));
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return valor;
    }

    /**
     * Month version of findTotalCartaoCredito(int): REGISTRO entries from sales with the exact
     * descricao "VENDA: CARTÃO-CRÉDITO" dated in mesano, across all cash books.
     */
    public BigDecimal findTotalCartaoCredito(final String mesano){

        BigDecimal valor = new BigDecimal(0);

        try {

            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            lancamentoLivroCaixaQueryBuilder.selectRaw("sum(valor)");
            lancamentoLivroCaixaQueryBuilder.where().eq("tipo", EnumTipo.REGISTRO.getTipo()).and()
                    .raw("strftime('%m/%Y' , datalancamento) = ?").and()
                    .eq("origem", EnumOrigemLancamento.VENDA.getOrigem())
                    .and().eq("descricao", "VENDA: CARTÃO-CRÉDITO");

            GenericRawResults<String[]> results = lancamentoLivroCaixaLocalDAO.queryRaw(lancamentoLivroCaixaQueryBuilder.prepareStatementString(), String.valueOf(mesano));

            for (String[] resultArray : results) {

                if(resultArray[0] != null){
                    valor = valor.add(new BigDecimal(resultArray[0]));
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return valor;
    }


    /**
     * Same as the month credit-card total, for the descricao "VENDA: CARTÃO-DÉBITO".
     */
    public BigDecimal findTotalCartaoDebito(final String mesano){

        BigDecimal valor = new BigDecimal(0);

        try {

            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            lancamentoLivroCaixaQueryBuilder.selectRaw("sum(valor)");
            lancamentoLivroCaixaQueryBuilder.where().eq("tipo", EnumTipo.REGISTRO.getTipo()).and()
                    .raw("strftime('%m/%Y' , datalancamento) = ?").and()
                    .eq("origem", EnumOrigemLancamento.VENDA.getOrigem())
                    .and().eq("descricao", "VENDA: CARTÃO-DÉBITO");

            GenericRawResults<String[]> results = lancamentoLivroCaixaLocalDAO.queryRaw(lancamentoLivroCaixaQueryBuilder.prepareStatementString(), String.valueOf(mesano));

            for (String[] resultArray : results) {

                if(resultArray[0] != null){
                    valor = valor.add(new BigDecimal(resultArray[0]));
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return valor;
    }


    /**
     * Month wallet sales registered with the exact descricao "VENDA: CARTEIRA", across all cash
     * books.
     */
    public BigDecimal findTotalCarteira(final String mesano){

        BigDecimal valor = new BigDecimal(0);

        try {

            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            lancamentoLivroCaixaQueryBuilder.selectRaw("sum(valor)");
            lancamentoLivroCaixaQueryBuilder.where().eq("tipo", EnumTipo.REGISTRO.getTipo()).and()
                    .raw("strftime('%m/%Y' , datalancamento) = ?").and()
                    .eq("origem", EnumOrigemLancamento.VENDA.getOrigem())
                    .and().eq("descricao", "VENDA: CARTEIRA");

            GenericRawResults<String[]> results = lancamentoLivroCaixaLocalDAO.queryRaw(lancamentoLivroCaixaQueryBuilder.prepareStatementString(), String.valueOf(mesano));

            for (String[] resultArray : results) {

                if(resultArray[0] != null){
                    valor = valor.add(new BigDecimal(resultArray[0]));
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return valor;
    }

    /**
     * A month's wallet entries of tipo ENTRADA with the descricao "VENDA: CARTEIRA: ENTRADA". They
     * are kept apart from the REGISTRO rows that findTotalCarteira(String) sums.
     */
    public BigDecimal findTotalCarteiraEntrada(final String mesano){

        BigDecimal valor = new BigDecimal(0);

        try {

            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            lancamentoLivroCaixaQueryBuilder.selectRaw("sum(valor)");
            lancamentoLivroCaixaQueryBuilder.where().eq("tipo", EnumTipo.ENTRADA.getTipo()).and()
                    .raw("strftime('%m/%Y' , datalancamento) = ?").and()
                    .eq("origem", EnumOrigemLancamento.VENDA.getOrigem())
                    .and().eq("descricao", "VENDA: CARTEIRA: ENTRADA");

            GenericRawResults<String[]> results = lancamentoLivroCaixaLocalDAO.queryRaw(lancamentoLivroCaixaQueryBuilder.prepareStatementString(), String.valueOf(mesano));

            for (String[] resultArray : results) {

                if(resultArray[0] != null){
                    valor = valor.add(new BigDecimal(resultArray[0]));
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return valor;
    }

    /**
     * A month's cash sales: ENTRADA entries from sales with the descricao "VENDA: DINHEIRO". The
     * book overload findTotalDinheiroVenda(int) has no descricao filter.
     */
    public BigDecimal findTotalDinheiroVenda(final String mesano){

        BigDecimal valor = new BigDecimal(0);

        try {

            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            lancamentoLivroCaixaQueryBuilder.selectRaw("sum(valor)");
            lancamentoLivroCaixaQueryBuilder.where().eq("tipo", EnumTipo.ENTRADA.getTipo()).and()
                    .raw("strftime('%m/%Y' , datalancamento) = ?").and()
                    .eq("origem", EnumOrigemLancamento.VENDA.getOrigem())
                    .and().eq("descricao", "VENDA: DINHEIRO");

            GenericRawResults<String[]> results = lancamentoLivroCaixaLocalDAO.queryRaw(lancamentoLivroCaixaQueryBuilder.prepareStatementString(), String.valueOf(mesano));

            for (String[] resultArray : results) {

                if(resultArray[0] != null){
                    valor = valor.add(new BigDecimal(resultArray[0]));
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return valor;
    }


    /**
     * A month's ENTRADA entries with origem RECEBIMENTO, across all cash books.
     */
    public BigDecimal findTotalRecebimento(final String mesano){

        BigDecimal valor = new BigDecimal(0);

        try {

            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            lancamentoLivroCaixaQueryBuilder.selectRaw("sum(valor)");
            lancamentoLivroCaixaQueryBuilder.where()
                    .eq("tipo", EnumTipo.ENTRADA.getTipo())
                    .and()
                    .raw("strftime('%m/%Y' , datalancamento) = ?")
                    .and()
                    .eq("origem", EnumOrigemLancamento.RECEBIMENTO.getOrigem());

            GenericRawResults<String[]> results = lancamentoLivroCaixaLocalDAO.queryRaw(lancamentoLivroCaixaQueryBuilder.prepareStatementString(), String.valueOf(mesano));

            for (String[] resultArray : results) {

                if(resultArray[0] != null){
                    valor = valor.add(new BigDecimal(resultArray[0]));
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return valor;
    }


    /**
     * A month's cash result computed row by row. All of the month's entries are read with valor,
     * tipo and origem, and each is added or subtracted in Java according to its tipo and origem.
     */
    public BigDecimal findTotalCaixa(final String mesano){

        BigDecimal valor = new BigDecimal(0);

        try {

            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            // The columns arrive in this order, so index 0 is valor, 1 is tipo and 2 is origem.
            lancamentoLivroCaixaQueryBuilder.selectRaw("valor, tipo, origem");
            lancamentoLivroCaixaQueryBuilder.where()
                                        .raw("strftime('%m/%Y' , datalancamento) = ?");

            GenericRawResults<String[]> results = lancamentoLivroCaixaLocalDAO.queryRaw(lancamentoLivroCaixaQueryBuilder.prepareStatementString(), String.valueOf(mesano));

            for (String[] resultArray : results) {

                // A NULL valor skips the row; otherwise tipo and origem are compared as text with
                // equals.
                if(resultArray[0] != null){
                    // tipo "E" adds, and tipo "R" adds unless origem is "EV". Example: E 200, R 80
                    // from a sale, R 30 with origem "EV" and S 50 give 200 + 80 - 30 - 50 = 200.
                    if( resultArray[1].equals("E") || (resultArray[1].equals("R") && !resultArray[2].equals("EV")) ){
                        valor = valor.add(new BigDecimal(resultArray[0]));
                    }else if(resultArray[1].equals("R") && resultArray[2].equals("EV")) {
                        valor = valor.subtract(new BigDecimal(resultArray[0]));
                    }else{
                        // Every other tipo, including "S", is subtracted.
                        valor = valor.subtract(new BigDecimal(resultArray[0]));
                    }
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return valor;
    }


    /**
     * A month's gross incoming amount. Rows whose origem is not ESTORNO_VENDA and whose tipo is
     * "E" or "R" are added; all other tipos are ignored, not subtracted.
     */
    public BigDecimal findTotalEntradaCaixa(final String mesano){

        BigDecimal valor = new BigDecimal(0);

        try {

            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            lancamentoLivroCaixaQueryBuilder.selectRaw("valor, tipo");
            // The NOT drops reversals in SQL before the loop, and as with the other NOT filters, a
            // row with a NULL origem is dropped too.
            lancamentoLivroCaixaQueryBuilder.where()
                    .raw("strftime('%m/%Y' , datalancamento) = ?").and()
                    .not().eq("origem", EnumOrigemLancamento.ESTORNO_VENDA.getOrigem());

            GenericRawResults<String[]> results = lancamentoLivroCaixaLocalDAO.queryRaw(lancamentoLivroCaixaQueryBuilder.prepareStatementString(), String.valueOf(mesano));

            for (String[] resultArray : results) {

                if(resultArray[0] != null){
                    // Example: E 150, R 70 and S 40 in the month give 220.
                    if( resultArray[1].equals("E") || resultArray[1].equals("R")){
                        valor = valor.add(new BigDecimal(resultArray[0]));
                    }
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return valor;
    }

    /**
     * For one book, sums half of the combined amount of each expense that has more than one entry
     * with origem "D" or "ED".
     */
    public BigDecimal findTotalExclusaoDespesa(final int idLivro){

        BigDecimal valor = new BigDecimal(0);

        try {

            QueryBuilder<LivroCaixa, Integer> livroCaixa = livroCaixaLocalDAO.queryBuilder();
            livroCaixa.where().eq("id", idLivro);


            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            lancamentoLivroCaixaQueryBuilder.join(livroCaixa);
            // sum(valor)/2 is computed per despesa_id group because of the groupBy below. Each
            // group yields one result row, and the loop adds them up.
            lancamentoLivroCaixaQueryBuilder.selectRaw("sum(valor)/2");

            // despesas com mais de um lançamento (despesa e estorno): metade da soma de cada despesa_id
            lancamentoLivroCaixaQueryBuilder.where()
                                            .eq("origem", "D")
                                            .or()
                                            .eq("origem", "ED");

            // Grouping is on despesa_id; entries with a NULL despesa_id fall into one shared
            // group.
            lancamentoLivroCaixaQueryBuilder.groupBy("despesa_id");
            // Only expenses with at least two matching entries are kept, so an expense booked once
            // contributes nothing. Example: a despesa with a "D" entry of 50 and an "ED" entry of
            // 50 sums to 100, halved to 50.
            lancamentoLivroCaixaQueryBuilder.having("count(*) > 1");


            System.out.println("findTotalExclusaoDespesa"+lancamentoLivroCaixaQueryBuilder.prepareStatementString());

            GenericRawResults<String[]> results = lancamentoLivroCaixaLocalDAO.queryRaw(lancamentoLivroCaixaQueryBuilder.prepareStatementString());

            for (String[] resultArray : results) {

                if(resultArray[0] != null){
                    valor = valor.add(new BigDecimal(resultArray[0]));
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return valor;
    }

    /**
     * Sums one book's entries with tipo SAIDA and origem ESTORNO_VENDA. These are the sale
     * reversals subtracted by findSaldoEntradaMenosEstorno, findSaldoSaidaMenosEstorno and
     * findTotalVendaDinheiro.
     */
    public BigDecimal findTotalEstornoVenda(final int idLivro){

        BigDecimal valor = new BigDecimal(0);

        try {

            QueryBuilder<LivroCaixa, Integer> livroCaixa = livroCaixaLocalDAO.queryBuilder();
            livroCaixa.where().eq("id", idLivro);


            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            lancamentoLivroCaixaQueryBuilder.join(livroCaixa);
            lancamentoLivroCaixaQueryBuilder.selectRaw("sum(valor)");
            lancamentoLivroCaixaQueryBuilder.where()
                            .eq("tipo", EnumTipo.SAIDA.getTipo()).and()
                            .eq("origem", EnumOrigemLancamento.ESTORNO_VENDA.getOrigem());

            System.out.println("findTotalEstornoVenda d"+lancamentoLivroCaixaQueryBuilder.prepareStatementString());

            GenericRawResults<String[]> results = lancamentoLivroCaixaLocalDAO.queryRaw(lancamentoLivroCaixaQueryBuilder.prepareStatementString());

            for (String[] resultArray : results) {

                if(resultArray[0] != null){
                    valor = valor.add(new BigDecimal(resultArray[0]));
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return valor;
    }

    /**
     * Sums one book's REGISTRO entries of origem ESTORNO_VENDA with the exact descricao "EXCLUSÃO
     * - VENDA: CARTÃO-CRÉDITO". Used by findTotalCartaoCreditoMenosEstorno and
     * findSaldoRegistroMenosEstornos.
     */
    public BigDecimal findTotalEstornoVendaCC(final int idLivro){

        BigDecimal valor = new BigDecimal(0);

        try {

            QueryBuilder<LivroCaixa, Integer> livroCaixa = livroCaixaLocalDAO.queryBuilder();
            livroCaixa.where().eq("id", idLivro);


            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            lancamentoLivroCaixaQueryBuilder.join(livroCaixa);
            lancamentoLivroCaixaQueryBuilder.selectRaw("sum(valor)");
            lancamentoLivroCaixaQueryBuilder.where()
                                            .eq("tipo", EnumTipo.REGISTRO.getTipo()).and()
                                            .eq("descricao", "EXCLUSÃO - VENDA: CARTÃO-CRÉDITO").and()
                                            .eq("origem", EnumOrigemLancamento.ESTORNO_VENDA.getOrigem());

            GenericRawResults<String[]> results = lancamentoLivroCaixaLocalDAO.queryRaw(lancamentoLivroCaixaQueryBuilder.prepareStatementString());

            for (String[] resultArray : results) {

                if(resultArray[0] != null){
                    valor = valor.add(new BigDecimal(resultArray[0]));
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return valor;
    }

    /**
     * Debit-card counterpart matching "EXCLUSÃO - VENDA: CARTÃO-DÉBITO". Feeds
     * findTotalCartaoDebitoMenosEstorno and findSaldoRegistroMenosEstornos.
     */
    public BigDecimal findTotalEstornoVendaCD(final int idLivro){

        BigDecimal valor = new BigDecimal(0);

        try {

            QueryBuilder<LivroCaixa, Integer> livroCaixa = livroCaixaLocalDAO.queryBuilder();
            livroCaixa.where().eq("id", idLivro);


            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            lancamentoLivroCaixaQueryBuilder.join(livroCaixa);
            lancamentoLivroCaixaQueryBuilder.selectRaw("sum(valor)");
            lancamentoLivroCaixaQueryBuilder.where()
                                            .eq("tipo", EnumTipo.REGISTRO.getTipo()).and()
                                            .eq("descricao", "EXCLUSÃO - VENDA: CARTÃO-DÉBITO").and()
                                            .eq("origem", EnumOrigemLancamento.ESTORNO_VENDA.getOrigem());

            GenericRawResults<String[]> results = lancamentoLivroCaixaLocalDAO.queryRaw(lancamentoLivroCaixaQueryBuilder.prepareStatementString());

            for (String[] resultArray : results) {

                if(resultArray[0] != null){
                    valor = valor.add(new BigDecimal(resultArray[0]));
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return valor;
    }

    /**
     * Wallet counterpart matching "EXCLUSÃO - VENDA: CARTEIRA". Feeds
     * findTotalCarteiraMenosEstornos and findSaldoRegistroMenosEstornos.
     */
    public BigDecimal findTotalEstornoVendaCarteira(final int idLivro){

        BigDecimal valor = new BigDecimal(0);

        try {

            QueryBuilder<LivroCaixa, Integer> livroCaixa = livroCaixaLocalDAO.queryBuilder();
            livroCaixa.where().eq("id", idLivro);


            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            lancamentoLivroCaixaQueryBuilder.join(livroCaixa);
            lancamentoLivroCaixaQueryBuilder.selectRaw("sum(valor)");
            lancamentoLivroCaixaQueryBuilder.where()
                                            .eq("tipo", EnumTipo.REGISTRO.getTipo()).and()
                                            .eq("descricao", "EXCLUSÃO - VENDA: CARTEIRA").and()
                                            .eq("origem", EnumOrigemLancamento.ESTORNO_VENDA.getOrigem());

            GenericRawResults<String[]> results = lancamentoLivroCaixaLocalDAO.queryRaw(lancamentoLivroCaixaQueryBuilder.prepareStatementString());

            for (String[] resultArray : results) {

                if(resultArray[0] != null){
                    valor = valor.add(new BigDecimal(resultArray[0]));
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return valor;
    }


    /**
     * Sums one book's ENTRADA entries with origem ESTORNO_DESPESA. Unlike
     * findDespesasEstorno(int), it does not require tipoLancamento AUTOMATICO.
     */
    public BigDecimal findTotalEstornoDespesas(final int idLivro){

        BigDecimal valor = new BigDecimal(0);

        try {

            QueryBuilder<LivroCaixa, Integer> livroCaixa = livroCaixaLocalDAO.queryBuilder();
            livroCaixa.where().eq("id", idLivro);


            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            lancamentoLivroCaixaQueryBuilder.join(livroCaixa);
            lancamentoLivroCaixaQueryBuilder.selectRaw("sum(valor)");
            lancamentoLivroCaixaQueryBuilder.where()
                    .eq("tipo", EnumTipo.ENTRADA.getTipo()).and()
                    .eq("origem", EnumOrigemLancamento.ESTORNO_DESPESA.getOrigem());

            GenericRawResults<String[]> results = lancamentoLivroCaixaLocalDAO.queryRaw(lancamentoLivroCaixaQueryBuilder.prepareStatementString());

            for (String[] resultArray : results) {

                if(resultArray[0] != null){
                    valor = valor.add(new BigDecimal(resultArray[0]));
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return valor;
    }



    /**
     * A book's balance computed row by row: every non-REGISTRO entry of the book is read, tipo "E"
     * adds its valor and any other tipo subtracts it. Example: E 300, S 120 and S 30 give 150.
     */
    public BigDecimal findTotalCaixa(final int idLivro){

        BigDecimal valor = new BigDecimal(0);

        try {

            QueryBuilder<LivroCaixa, Integer> livroCaixa = livroCaixaLocalDAO.queryBuilder();
            livroCaixa.where().eq("id", idLivro);

            QueryBuilder<Usuario, Integer> usuario = usuarioLocalDAO.queryBuilder();
            usuario.where().eq("email", KontroleConfigs.getEmail(context));


            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            lancamentoLivroCaixaQueryBuilder.join(livroCaixa);
            lancamentoLivroCaixaQueryBuilder.selectRaw("valor, tipo");
            // REGISTRO rows are removed in SQL, so the Java branch only chooses between "E" and
            // everything else.
            lancamentoLivroCaixaQueryBuilder.where().not().eq("tipo", EnumTipo.REGISTRO.getTipo());


            GenericRawResults<String[]> results = lancamentoLivroCaixaLocalDAO.queryRaw(lancamentoLivroCaixaQueryBuilder.prepareStatementString());

            for (String[] resultArray : results) {

                if(resultArray[0] != null){
                    if( resultArray[1].equals("E")){
                        valor = valor.add(new BigDecimal(resultArray[0]));
                    }else{
                        valor = valor.subtract(new BigDecimal(resultArray[0]));
                    }
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }


        return valor;
    }


    /**
     * Returns the entries dated in the month given as MM/YYYY, across all cash books, sorted by
     * origem, then descricao, then dataLancamento newest first.
     */
    public List<LancamentoLivroCaixa> findAllLancamentosByData(final String data) {

        List<LancamentoLivroCaixa> lancamentosData = new ArrayList<>();

        try {

            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            // The ORDER BY is written inside the raw WHERE text, so it stays last in the statement
            // only while no condition is chained after it. The SelectArg binds data as a string to
            // the ?.
            lancamentoLivroCaixaQueryBuilder.where().raw("strftime('%m/%Y' , datalancamento) = ? order by " +
                    "origem, descricao, dataLancamento desc", new SelectArg(SqlType.STRING, String.valueOf(data)));

            // prepare() fixes the statement together with its bound argument so the DAO can run it
            // and map full entity rows.
            PreparedQuery<LancamentoLivroCaixa> preparedLancamentoDia = lancamentoLivroCaixaQueryBuilder.prepare();


            lancamentosData = lancamentoLivroCaixaLocalDAO.query(preparedLancamentoDia);

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return lancamentosData;
    }


    /**
     * Despite the name, filters by cash book rather than by date: returns the entries with
     * livrocaixa_id equal to idLivroCaixa, oldest dataLancamento first.
     */
    public List<LancamentoLivroCaixa> findAllLancamentosByData(final Integer idLivroCaixa) {

        List<LancamentoLivroCaixa> lancamentosData = new ArrayList<>();

        try {

            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoLivroCaixaQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            lancamentoLivroCaixaQueryBuilder.where().eq("livrocaixa_id", idLivroCaixa);

            // true selects ascending order.
            lancamentoLivroCaixaQueryBuilder.orderBy("dataLancamento", true);


            PreparedQuery<LancamentoLivroCaixa> preparedLancamentoDia = lancamentoLivroCaixaQueryBuilder.prepare();


            lancamentosData = lancamentoLivroCaixaLocalDAO.query(preparedLancamentoDia);

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return lancamentosData;
    }



    /**
     * Reloads the stored row with the same id as llc, or returns null when none exists or the
     * query fails. A null llc throws NullPointerException, which the SQLException catch does not
     * handle.
     */
    public LancamentoLivroCaixa getInfoLancamento (final LancamentoLivroCaixa llc){

        LancamentoLivroCaixa ll = null;

        try {

            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            lancamentoQueryBuilder.where().eq("id", llc.getId());

            // queryForFirst takes the first matching row, or null when there is none.
            ll = lancamentoQueryBuilder.queryForFirst();



        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return ll;
    }

    /**
     * Same lookup, keyed by an id given as text that is passed as is to the id comparison; no
     * match or a SQL error returns null.
     */
    public LancamentoLivroCaixa getInfoLancamento (final String id){

        LancamentoLivroCaixa ll = null;

        try {

            QueryBuilder<LancamentoLivroCaixa, Integer> lancamentoQueryBuilder = lancamentoLivroCaixaLocalDAO.queryBuilder();
            lancamentoQueryBuilder.where().eq("id", id);

            ll = lancamentoQueryBuilder.queryForFirst();



        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return ll;
    }
}
