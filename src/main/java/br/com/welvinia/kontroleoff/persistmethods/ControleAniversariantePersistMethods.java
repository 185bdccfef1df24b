/*
 * Records which clients' birthdays have already been handled on a given date, so that
 * getAniversariantesHoje in ClientePersistMethods can leave them out. isExisteControle and
 * selectControle both run the private query matching cliente_id and dataVisualizacao. One turns
 * the result into a flag and the other returns its first row. insert and update write rows through
 * the same DAO. Errors are logged and turned into false, null or an empty list.
 */
package br.com.welvinia.kontroleoff.persistmethods;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.ControleAniversariante;
import br.com.welvinia.kontroleoff.db.DatabaseHelper;
import br.com.welvinia.kontroleoff.localdao.ControleAniversarianteLocalDAO;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ControleAniversariantePersistMethods implements Serializable {

    private final String TAG = getClass().getSimpleName() + "->";
    private ControleAniversarianteLocalDAO ctrAniversarianteLocalDAO;
    private DatabaseHelper dh;

    /**
     * If the DAO cannot be built, the error is only logged and ctrAniversarianteLocalDAO stays
     * null.
     */
    public ControleAniversariantePersistMethods(Context context) {
        dh = new DatabaseHelper(context);
        try {
            ctrAniversarianteLocalDAO = new ControleAniversarianteLocalDAO(dh.getConnectionSource());
        } catch (SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
    }

    /**
     * createIfNotExists hands back the stored row when one with the same id exists, so an existing
     * record also gives true. A controleAniversariante_id of zero or less counts as failure.
     */
    public Boolean insert(ControleAniversariante ctr) {
        Boolean isSalvo = false;
        try {
            ControleAniversariante controleAniversariante = ctrAniversarianteLocalDAO.createIfNotExists(ctr);
            if (controleAniversariante != null && controleAniversariante.getControleAniversariante_id() > 0) {
                isSalvo = true;
            }
        } catch (SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return isSalvo;
    }

    /**
     * True only when at least one row was changed by ORMLite's update by id.
     */
    public Boolean update(ControleAniversariante ctr) {
        Boolean isAtualizado = false;
        try {
            if (ctrAniversarianteLocalDAO.update(ctr) > 0) {
                isAtualizado = true;
            }
        } catch (SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return isAtualizado;
    }

    /**
     * Query errors are swallowed in the helper, which then yields an empty list, so a failed
     * lookup reads as false.
     */
    public boolean isExisteControle(int idCliente, Date data) {
        boolean retorno = false;
        try {
            List<ControleAniversariante> listControle = getListaIdClienteData(idCliente, data);
            if (listControle.size() > 0) {
                retorno = true;
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }

        return retorno;
    }

    /**
     * Returns the first matching row, or null when there is none.
     */
    public ControleAniversariante selectControle(int idCliente, Date data) {
        ControleAniversariante controle = null;
        try {
            List<ControleAniversariante> listControle = getListaIdClienteData(idCliente, data);
            if (listControle.size() > 0) {
                controle = listControle.get(0);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return controle;
    }

    /**
     * Both conditions must hold: cliente_id equals idCliente and dataVisualizacao equals the Date
     * passed in exactly. An empty list comes back when the query fails.
     */
    private List<ControleAniversariante> getListaIdClienteData(int idCliente, Date data) {
        List<ControleAniversariante> listControle = new ArrayList<>();
        QueryBuilder<ControleAniversariante, Integer> queryBuilder;
        Where<ControleAniversariante, Integer> controleWhere;
        try {
            queryBuilder = ctrAniversarianteLocalDAO.queryBuilder();
            controleWhere = queryBuilder.where();
            controleWhere.eq("cliente_id", idCliente).and().eq("dataVisualizacao", data);
            listControle = queryBuilder.query();
        } catch (SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return listControle;
    }
}
