/*
 * ORMLite DAO for Troca rows with Integer ids; the BaseDaoImpl constructor builds the table
 * mapping and throws SQLException if that fails.
 */
package br.com.welvinia.kontroleoff.localdao;

import br.com.welvinia.kontroleoff.bean.Troca;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class TrocaLocalDAO extends BaseDaoImpl<Troca, Integer> {

    public TrocaLocalDAO(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Troca.class);
    }
}
