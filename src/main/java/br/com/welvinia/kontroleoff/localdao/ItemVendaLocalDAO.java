/*
 * ORMLite DAO for ItensVenda rows with Integer ids, declared Serializable with serialVersionUID
 * fixed at 1; all reads and writes come from BaseDaoImpl unchanged.
 */
package br.com.welvinia.kontroleoff.localdao;

import br.com.welvinia.kontroleoff.bean.ItensVenda;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.io.Serializable;
import java.sql.SQLException;

public class ItemVendaLocalDAO extends BaseDaoImpl<ItensVenda, Integer> implements Serializable {

    private static final long serialVersionUID = 1L;

    public ItemVendaLocalDAO(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, ItensVenda.class);
    }
}
