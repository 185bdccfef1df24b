/*
 * ORMLite DAO for ItemTroca rows with Integer ids, declared Serializable with serialVersionUID
 * fixed at 1; all reads and writes come from BaseDaoImpl unchanged.
 */
package br.com.welvinia.kontroleoff.localdao;

import br.com.welvinia.kontroleoff.bean.ItemTroca;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.io.Serializable;
import java.sql.SQLException;

public class ItemTrocaLocalDAO extends BaseDaoImpl<ItemTroca, Integer> implements Serializable {

    private static final long serialVersionUID = 1L;

    public ItemTrocaLocalDAO(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, ItemTroca.class);
    }
}
