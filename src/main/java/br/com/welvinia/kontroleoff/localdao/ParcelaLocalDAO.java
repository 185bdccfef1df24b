/*
 * ORMLite DAO for Parcela rows with Integer ids; the BaseDaoImpl constructor builds the table
 * mapping and throws SQLException if that fails.
 */
package br.com.welvinia.kontroleoff.localdao;

import br.com.welvinia.kontroleoff.bean.Parcela;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class ParcelaLocalDAO extends BaseDaoImpl<Parcela, Integer> {

    public ParcelaLocalDAO(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Parcela.class);
    }
}
