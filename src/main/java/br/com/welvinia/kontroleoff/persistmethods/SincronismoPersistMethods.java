/*
 * Stores one Sincronismo record per user, keyed by the logged-in user's pessoa_id taken from
 * KontroleConfigs. atualizar checks whether that key already exists and then updates or inserts.
 * Every failure is logged and returns null or false.
 */
package br.com.welvinia.kontroleoff.persistmethods;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.Sincronismo;
import br.com.welvinia.kontroleoff.db.DatabaseHelper;
import br.com.welvinia.kontroleoff.localdao.SincronismoLocalDAO;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import java.io.Serializable;
import java.sql.SQLException;

public class SincronismoPersistMethods implements Serializable {

    private final String TAG = getClass().getSimpleName() + "->";
    private SincronismoLocalDAO sincronismoLocalDAO;
    private DatabaseHelper dh;

    public SincronismoPersistMethods(Context context) {
        // If creating the DAO fails, the error is only logged and the DAO field stays null.
        dh = new DatabaseHelper(context);

        try {
            sincronismoLocalDAO = new SincronismoLocalDAO(dh.getConnectionSource());

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

    }

    public Sincronismo selectChave(Context context) {

        Sincronismo s = null;
        try {
            Integer pessoa_id = KontroleConfigs.getUsuario(context).getPessoa_id();
            // The pessoa_id is used as the DAO key, so a user's record is the one whose id equals
            // that pessoa_id.
            s = sincronismoLocalDAO.queryForId(pessoa_id);

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return s;
    }

    public Boolean atualizar(Sincronismo sim, Context context) {

        boolean ok = false;

        try {

            // Existence is checked by the current user's pessoa_id, but update and insert act on
            // sim's own id, so sim needs that same id for the update branch to find its row.
            if (selectExiste(context)) {

                ok = update(sim).booleanValue();
            } else {
                ok = insert(sim).booleanValue();
            }

        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return ok;
    }

    public boolean selectExiste(Context context) {

        boolean existe = false;
        try {
            Integer pessoa_id = KontroleConfigs.getUsuario(context).getPessoa_id();
            Sincronismo s = sincronismoLocalDAO.queryForId(pessoa_id);

            if (s != null) {
                existe = true;
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return existe;
    }

    public Boolean insert(Sincronismo sincronismo) {

        boolean ok = false;

        Sincronismo sinc = null;
        try {
            // createIfNotExists hands back the existing row when one with the same id is already
            // stored. The result is true only when the returned record's id is greater than 0.
            sinc = sincronismoLocalDAO.createIfNotExists(sincronismo);

            if (sinc != null && sinc.getSincronismo_id() > 0) {
                ok = true;
            }

        } catch (SQLException sql) {
            Log.e(TAG, sql.getLocalizedMessage());
        }

        return ok;
    }

    public Boolean update(Sincronismo sincronismo) {
        boolean ok = false;
        try {

            // True only when at least one row changed. A record whose id is not stored gives
            // false.
            if (sincronismoLocalDAO.update(sincronismo) > 0) {
                ok = true;
            }

        } catch (SQLException sql) {
            Log.e(TAG, sql.getLocalizedMessage());
        }

        return ok;
    }

    public boolean deleteId(int id) {
        boolean ok = false;
        try {

            // Deletes by DAO key and catches any Exception, returning false on failure.
            if (sincronismoLocalDAO.deleteById(id) > 0) {
                ok = true;
            }

        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        return ok;
    }
}
