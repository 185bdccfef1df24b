/*
 * ORMLite DAO for Plano rows with Integer ids; the BaseDaoImpl constructor builds the table
 * mapping and throws SQLException if that fails.
 */
package br.com.welvinia.kontroleoff.localdao;

import br.com.welvinia.kontroleoff.bean.Plano;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class PlanoLocalDAO extends BaseDaoImpl<Plano, Integer> {

    public PlanoLocalDAO(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Plano.class);
    }
}
