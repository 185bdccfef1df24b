/*
 * Reads and updates sale items through an ItemVendaLocalDAO that the constructor builds from a new
 * DatabaseHelper. SQLException is logged and turned into false or an empty list; if building the
 * DAO fails, the field stays null and later calls fail with NullPointerException.
 */
package br.com.welvinia.kontroleoff.persistmethods;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.ItensVenda;
import br.com.welvinia.kontroleoff.db.DatabaseHelper;
import br.com.welvinia.kontroleoff.localdao.ItemVendaLocalDAO;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ItemVendaPersistMethods implements Serializable {


    private DatabaseHelper dh;
    private ItemVendaLocalDAO itemVendaLocalDAO;
    private final String TAG = this.getClass().getSimpleName() + "->";


    public ItemVendaPersistMethods(Context c) {
        dh = new DatabaseHelper(c);
        try {
            itemVendaLocalDAO = new ItemVendaLocalDAO(dh.getConnectionSource());
        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * True only when the update changed at least one row, matched by the item's id field.
     */
    public Boolean updateItem(ItensVenda item) {
        int status = 0;
        boolean certo = false;
        try {
            status = itemVendaLocalDAO.update(item);
            if (status > 0) {
                certo = true;
            }
        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        return certo;
    }


    /**
     * Both conditions must hold: the item belongs to idProduto and its local column equals 1. The
     * query is prepared first and then run, and it returns an empty list when nothing matches or
     * an error occurs.
     */
    public List<ItensVenda> consultarItensVendaLocal(int idProduto) {
        List<ItensVenda> dados = new ArrayList<>();
        try {
            QueryBuilder<ItensVenda, Integer> qb = itemVendaLocalDAO.queryBuilder();
            Where<ItensVenda, Integer> where = qb.where();
            where.eq("idProduto", idProduto).and().eq("local", 1);

            PreparedQuery<ItensVenda> pQuery = qb.prepare();
            dados = itemVendaLocalDAO.query(pQuery);
        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        return dados;
    }

}
