/*
 * ORMLite DAO for Cliente rows with Integer ids; the BaseDaoImpl constructor builds the table
 * mapping and throws SQLException if that fails.
 */
package br.com.welvinia.kontroleoff.localdao;

import br.com.welvinia.kontroleoff.bean.Cliente;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class ClienteLocalDAO extends BaseDaoImpl<Cliente, Integer> {

    public ClienteLocalDAO(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Cliente.class);
    }
}
