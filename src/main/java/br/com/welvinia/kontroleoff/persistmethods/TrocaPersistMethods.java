/*
 * Stores and reads exchanges (Troca) and their items (ItemTroca) in the local ORMLite database,
 * and implements the SincronizacaoBD sync contract for them. Each instance builds its own
 * DatabaseHelper and DAOs in the constructor. Every public method catches SQLException, logs it,
 * and falls back to false, an empty list or null. Most read queries join the Troca query with a
 * Usuario query filtered by the email from KontroleConfigs, so they return only the current user's
 * rows. getDadosPendentesSincronizacao lists the unsynced rows, atualizarSincronizado stamps one
 * row with its server id, and sincronizar applies a whole server batch under one savepoint.
 */
package br.com.welvinia.kontroleoff.persistmethods;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.ItemTroca;
import br.com.welvinia.kontroleoff.bean.Troca;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.db.DatabaseHelper;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.localdao.ClienteLocalDAO;
import br.com.welvinia.kontroleoff.localdao.ItemTrocaLocalDAO;
import br.com.welvinia.kontroleoff.localdao.TrocaLocalDAO;
import br.com.welvinia.kontroleoff.localdao.UsuarioLocalDAO;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;
import br.com.welvinia.kontroleoff.vo.ItemTrocaVO;
import br.com.welvinia.kontroleoff.vo.ProdutosTroca;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.DatabaseConnection;

import java.io.Serializable;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrocaPersistMethods implements SincronizacaoBD, Serializable {

    private final String TAG = getClass().getSimpleName()+"->";

    private DatabaseHelper dh;
    private TrocaLocalDAO trocaDAO;
    private ItemTrocaLocalDAO  itemTrocaLocalDAO;
    private UsuarioLocalDAO usuarioLocalDAO;
    private ClienteLocalDAO clienteLocalDAO;
    private ProdServPersistMethods prodServPersistMethods;
    private Context context;

    /**
     * If any DAO constructor throws, the error is only logged, and that DAO and every field
     * assigned after it in the block stay null.
     */
    public TrocaPersistMethods(Context context){
        this.context = context;
        dh = new DatabaseHelper(context);
        try {
            trocaDAO = new TrocaLocalDAO(dh.getConnectionSource());
            itemTrocaLocalDAO = new ItemTrocaLocalDAO(dh.getConnectionSource());
            usuarioLocalDAO = new UsuarioLocalDAO(dh.getConnectionSource());
            clienteLocalDAO = new ClienteLocalDAO(dh.getConnectionSource());
            prodServPersistMethods = new ProdServPersistMethods(context);
        }catch (SQLException e){
            Log.e(TAG,e.getLocalizedMessage());
        }
    }

    /**
     * Saves the header first and then each item, because each item needs the stored header set as
     * its parent. createIfNotExists returns the existing row when the id is already present, so
     * the items are still created in that case. A returned row with a non-positive id yields
     * false. The header and items are written one by one, not as a single transaction.
     */
    public Boolean insert(Troca t){

        Boolean conseguiu = false;
        try {
            Troca troca =  trocaDAO.createIfNotExists(t);
            if(troca != null){
                if(troca.getId() > 0){
                    for(ItemTroca itemTroca : t.getItens()){
                        itemTroca.setTroca(troca);
                        itemTrocaLocalDAO.create(itemTroca);
                    }
                    conseguiu = true;
                }
            }
        }catch (SQLException e){
            Log.e(TAG, e.getLocalizedMessage());
        }
        return conseguiu;
    }

    /**
     * True only when at least one row changed. ORMLite's update matches on the id, so a Troca
     * whose id is not in the table gives false. Items are not written here; updateItem handles
     * them.
     */
    public Boolean update(Troca t){

        Boolean conseguiu = false;
        try {
            int salvou =  trocaDAO.update(t);
            if(salvou > 0){
                conseguiu = true;
            }
        }catch (SQLException e){
            Log.e(TAG,e.getLocalizedMessage());
        }
        return conseguiu;
    }

    /**
     * Same rule as update, applied to a single item row: true only when a row changed, false on
     * zero rows or an error.
     */
    public Boolean updateItem(ItemTroca item){
        try {
            return itemTrocaLocalDAO.update(item) > 0;
        }catch (SQLException e){
            Log.e(TAG,e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Trocas of a cliente flagged clienteLocal = 1, with no user filter.
     */
    public List<Troca> consultarTrocaClientesLocal(int id){
        List<Troca> trocas = new ArrayList<>();
        try {
            QueryBuilder<Troca, Integer> trocaBuilder = trocaDAO.queryBuilder();
            trocaBuilder.where().eq("idCliente", id).and().eq("clienteLocal", 1);
            trocas = trocaBuilder.query();
        }catch (SQLException e){
            Log.e(TAG,e.getLocalizedMessage());
        }
        return trocas;
    }

    /**
     * Exchange items of a product flagged local = 1.
     */
    public List<ItemTroca> consultarItensTrocaLocal(int idProduto){
        List<ItemTroca> itens = new ArrayList<>();
        try {
            QueryBuilder<ItemTroca, Integer> itemBuilder = itemTrocaLocalDAO.queryBuilder();
            itemBuilder.where().eq("idProduto", idProduto).and().eq("local", 1);
            itens = itemBuilder.query();
        }catch (SQLException e){
            Log.e(TAG,e.getLocalizedMessage());
        }
        return itens;
    }

    /**
     * Returns the current user's first troca whose status is INATIVO. There are three outcomes:
     * the stored Troca, a new empty Troca when nothing matches, or null when the query throws. The
     * loop only logs the ids of the troca and its items.
     */
    public Troca isTrocaAberta(){

        List<Troca> trocas = new ArrayList<>();
        try {
            QueryBuilder<Usuario,Integer> queryBuilderUsuario = usuarioLocalDAO.queryBuilder();
            queryBuilderUsuario.where().eq("email", KontroleConfigs.getEmail(context));
            QueryBuilder<Troca,Integer> queryBuilderTroca = trocaDAO.queryBuilder();
            queryBuilderTroca.join(queryBuilderUsuario);
            queryBuilderTroca.where().eq("status", EnumStatusCadastro.INATIVO.getStatus());
            PreparedQuery<Troca> preparedQuery= queryBuilderTroca.prepare();
            trocas = trocaDAO.query(preparedQuery);
            if(trocas.size() > 0){
                Troca troca = trocas.get(0);
                Log.i("VENDA ID->",""+troca.getId());
                Log.i("ID CLIENTE VENDA->",""+troca.getIdCliente());
                for(ItemTroca itemTroca : troca.getItens()){
                    Log.i("ITEM ID->",""+itemTroca.getId());
                }
                return troca;
            }else{
                return new Troca();
            }
        }catch (SQLException e){
            Log.e(TAG, e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Returns the current user's trocas with status ATIVO, newest first, because orderBy with
     * false sorts the data column in descending order.
     */
    public List<Troca> findAllTrocaFinalizadaByData(){
        List<Troca> trocas = new ArrayList<>();;
        try {
            QueryBuilder<Usuario,Integer> builderUsuario = usuarioLocalDAO.queryBuilder();
            builderUsuario.where().eq("email", KontroleConfigs.getEmail(context));
            QueryBuilder<Troca,Integer> queryBuilderVenda = trocaDAO.queryBuilder();
            queryBuilderVenda.join(builderUsuario);
            queryBuilderVenda.where().eq("status", EnumStatusCadastro.ATIVO.getStatus());
            queryBuilderVenda.orderBy("data", false);
            PreparedQuery<Troca> preparedQuery= queryBuilderVenda.prepare();
            trocas = trocaDAO.query(preparedQuery);
        }catch (SQLException e){
            Log.e(TAG,e.getLocalizedMessage());
        }
        return trocas;
    }

    /**
     * Finds the items whose parent troca has the given id, by joining the item query to a troca
     * query filtered on id. The generated SQL and every item name are logged on each call.
     */
    public List<ItemTroca> findItensTroca(Integer idTroca){
        List<ItemTroca> itensTroca = new ArrayList<>();;
        try {
            QueryBuilder<Troca,Integer> queryBuilderVenda = trocaDAO.queryBuilder();
            queryBuilderVenda.where().eq("id", idTroca);
            QueryBuilder<ItemTroca,Integer> queryBuilderItemVenda = itemTrocaLocalDAO.queryBuilder();
            queryBuilderItemVenda.join(queryBuilderVenda);
            itensTroca = queryBuilderItemVenda.query();

            Log.i("SQL->",""+queryBuilderItemVenda.prepareStatementString());

            for(ItemTroca it : itensTroca){
                Log.i("ITEM ID->",""+it.getNome());
            }

        }catch (SQLException e){
            Log.e(TAG,e.getLocalizedMessage());
        }
        return itensTroca;

    }

    /**
     * Applies a server batch. Each entry's items are attached to its Troca, which is then matched
     * to a local row by idSite. An active troca with no local row is created together with its
     * items. An inactive troca that exists locally is deleted. Every other case, including entries
     * with no items, counts as done. A non-List argument returns true without opening a
     * connection.
     */
    @Override
    public boolean sincronizar(Object objeto, Object ... params) {

        boolean sincronizado = true;
        DatabaseConnection databaseConnection = null;
        Savepoint savepoint = null;
        try {

            if(objeto instanceof List){

                // Every write in the batch shares this thread connection and savepoint, so the
                // finally block can commit or roll back the whole batch at once.
                databaseConnection = trocaDAO.startThreadConnection();
                savepoint = databaseConnection.setSavePoint(null);

                //objeto representa List<ProdutosTroca>
                for (ProdutosTroca tp : (List<ProdutosTroca>) objeto) {

                    Troca troca = tp.getTroca();

                    //insere os itens relativos a essa troca...
                    if(tp.getProdutosTrocasItem() != null && !tp.getProdutosTrocasItem().isEmpty()){
                        for(ItemTrocaVO itemTrocaVO : tp.getProdutosTrocasItem()){
                            //adiciona o item na troca
                            troca.addItemTroca(itemTrocaVO.getItemTroca());
                        }

                        // This lookup has no user join, unlike consultarVendaIdSite, so a row
                        // stored for any local user counts as already registered.
                        Troca trocaJaRegistradaBancoLocal = consultarTroca(troca.getIdSite());

                        //verifica se a troca esta para sync ou remoção
                        boolean vendaAtiva = EnumStatusCadastro.isAtivo(troca.getStatus());
                        if(trocaJaRegistradaBancoLocal == null && vendaAtiva) {
                            //não existe troca salva no local desta que está no servidor
                            //e esta ativa
                            //salva no banco
                            Troca t = trocaDAO.createIfNotExists(troca);

                            if(t != null){
                                t.setItens(troca.getItens());
                                sincronizado = addVenda(troca);
                            }
                        } else if(!vendaAtiva && trocaJaRegistradaBancoLocal != null){
                            //senao remove a troca do banco de dados local
                            int removeu = trocaDAO.deleteById(trocaJaRegistradaBancoLocal.getId());
                            sincronizado = removeu > 0;
                        } else {
                            sincronizado = true;
                        }

                    } else {
                        sincronizado = true;
                    }

                    // The first failed entry stops the loop. sincronizado stays false, and the
                    // finally block rolls back every entry of the batch, including the earlier
                    // successful ones.
                    if(!sincronizado){
                        break;
                    }
                }


            }

        } catch (SQLException e) {
            sincronizado = false;
            Log.e(TAG, e.getLocalizedMessage());
        } finally {
            // Runs only when a connection was opened, so an empty list still commits. An error
            // during commit or rollback is logged and does not change the returned value.
            if(databaseConnection != null){
                try {
                    if(sincronizado){
                        databaseConnection.commit(savepoint);
                    } else {
                        databaseConnection.rollback(savepoint);
                    }

                    trocaDAO.endThreadConnection(databaseConnection);
                }catch (Exception e){
                    Log.e(TAG, e.getLocalizedMessage());
                }
            }
        }

        return sincronizado;

    }

    @Override
    public Object getDadosPendentesSincronizacao() {
        return findStatusSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
    }


    /**
     * The SelectArg placeholders are filled after the joined query is built; their values are
     * bound when query runs, so both filters apply. For example, passing NAO_SINCRONIZADO's status
     * returns the current user's rows that still wait to be sent.
     */
    public List<Troca> findStatusSincronizado(int sincronizado){
        List<Troca> trocas = new ArrayList<>();
        try {
            QueryBuilder<Usuario, Integer> usab = usuarioLocalDAO.queryBuilder();
            SelectArg usuariosa = new SelectArg();
            usab.where().eq("email", usuariosa);

            QueryBuilder<Troca, Integer> ab = trocaDAO.queryBuilder();
            SelectArg sincronizacaoab = new SelectArg();
            ab.where().eq("sincronizado", sincronizacaoab);
            ab.join(usab);

            usuariosa.setValue(KontroleConfigs.getEmail(context));
            sincronizacaoab.setValue(sincronizado);

            trocas = ab.query();
        }catch (SQLException e){
            Log.e(TAG,e.getLocalizedMessage());
        }

        return trocas;

    }

    /**
     * Deletes by local id. Any exception, not only SQLException, is logged and gives false.
     */
    public boolean deleteId(int id){
        boolean conseguiu = false;
        try {
            int o = trocaDAO.deleteById(id);
            if(o > 0){
                conseguiu = true;
            }
        }catch (Exception e){
            Log.e(TAG,e.getLocalizedMessage());
        }
        return conseguiu;
    }

    /**
     * Looks up the row by local id, then records the server id, the current time as the sync date,
     * and the SINCRONIZADO status. True means the row was found and saved without an exception; an
     * unknown local id gives false.
     */
    @Override
    public boolean atualizarSincronizado(Integer idSincronizado, Integer idSite) {
        boolean atualizou = false;
        try {
            Troca troca = trocaDAO.queryForId(idSincronizado);
            if(troca != null){
                troca.setIdSite(idSite);
                troca.setDataSinc(new Date());
                troca.setSincronizado(EnumStatusSincronizacao.SINCRONIZADO.getStatus());
                if(trocaDAO.createOrUpdate(troca) != null){
                    atualizou = true;
                }
            }
        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        return atualizou;
    }

    /**
     * Returns the current user's first troca with the given server id, or null when nothing
     * matches or the query fails.
     */
    public Troca consultarVendaIdSite(int id){
        try {
            QueryBuilder<Usuario,Integer> queryBuilderUsuario = usuarioLocalDAO.queryBuilder();
            SelectArg emailS = new SelectArg();
            queryBuilderUsuario.where().eq("email", emailS);

            QueryBuilder<Troca, Integer> queryBuilderVenda = trocaDAO.queryBuilder();
            SelectArg id_site = new SelectArg();
            queryBuilderVenda.where().eq("idSite", id_site);
            queryBuilderVenda.join(queryBuilderUsuario);

            emailS.setValue(KontroleConfigs.getEmail(context));
            id_site.setValue(id);

            List<Troca> trocas = queryBuilderVenda.query();

            if(trocas.size() > 0){
                return trocas.get(0);
            }
        }catch (SQLException e){
            Log.e(TAG,e.getLocalizedMessage());
        }
        return null;
    }


    /**
     * Same lookup by server id but without the user join. Returns null when nothing matches.
     */
    public Troca consultarTroca(int id){
        try {
            QueryBuilder<Troca, Integer> queryBuilderVenda = trocaDAO.queryBuilder();
            SelectArg id_site = new SelectArg();
            queryBuilderVenda.where().eq("idSite", id_site);
            id_site.setValue(id);
            List<Troca> trocas = queryBuilderVenda.query();

            if(trocas.size() > 0){
                return trocas.get(0);
            }
        }catch (SQLException e){
            Log.e(TAG,e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Same steps as insert: stores the header through createIfNotExists, then creates every item
     * pointing at the stored header. sincronizar calls it for new server trocas.
     */
    public Boolean addVenda(Troca t) {

        Boolean conseguiu = false;
        try {
            Troca troca = trocaDAO.createIfNotExists(t);
            if(troca != null){
                if(troca.getId() > 0){
                    for(ItemTroca itemTroca : t.getItens()){
                        itemTroca.setTroca(troca);
                        itemTrocaLocalDAO.create(itemTroca);
                    }
                    conseguiu = true;
                }
            }
        }catch (SQLException e){
            Log.e(TAG, e.getLocalizedMessage());
        }
        return conseguiu;
    }
}
