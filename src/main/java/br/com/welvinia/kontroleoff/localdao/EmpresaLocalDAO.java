/*
 * ORMLite DAO for Empresa rows with Integer ids; the BaseDaoImpl constructor builds the table
 * mapping and throws SQLException if that fails.
 */
package br.com.welvinia.kontroleoff.localdao;

import br.com.welvinia.kontroleoff.bean.Empresa;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class EmpresaLocalDAO extends BaseDaoImpl<Empresa, Integer> {

    public EmpresaLocalDAO(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Empresa.class);
    }
}
