/*
 * ORMLite DAO for Venda rows with Integer ids; the BaseDaoImpl constructor builds the table
 * mapping and throws SQLException if that fails.
 */
package br.com.welvinia.kontroleoff.localdao;

import br.com.welvinia.kontroleoff.bean.Venda;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class VendaLocalDAO extends BaseDaoImpl<Venda, Integer> {

    public VendaLocalDAO(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Venda.class);
    }
}
