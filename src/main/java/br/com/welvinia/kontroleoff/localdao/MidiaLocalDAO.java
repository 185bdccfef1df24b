/*
 * ORMLite DAO for Midia rows with Integer ids; the BaseDaoImpl constructor builds the table
 * mapping and throws SQLException if that fails.
 */
package br.com.welvinia.kontroleoff.localdao;

import br.com.welvinia.kontroleoff.bean.Midia;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class MidiaLocalDAO extends BaseDaoImpl<Midia, Integer> {

    public MidiaLocalDAO(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Midia.class);
    }
}
