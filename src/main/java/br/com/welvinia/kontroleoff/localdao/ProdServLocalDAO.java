/*
 * ORMLite DAO for Produto rows with Integer ids; the BaseDaoImpl constructor builds the table
 * mapping and throws SQLException if that fails.
 */
package br.com.welvinia.kontroleoff.localdao;

import br.com.welvinia.kontroleoff.bean.Produto;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class ProdServLocalDAO extends BaseDaoImpl<Produto, Integer> {

    public ProdServLocalDAO(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Produto.class);
    }
}
