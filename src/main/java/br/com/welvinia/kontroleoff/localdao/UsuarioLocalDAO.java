/*
 * ORMLite DAO for Usuario rows with Integer ids; the BaseDaoImpl constructor builds the table
 * mapping and throws SQLException if that fails.
 */
package br.com.welvinia.kontroleoff.localdao;

import br.com.welvinia.kontroleoff.bean.Usuario;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class UsuarioLocalDAO extends BaseDaoImpl<Usuario, Integer> {

    public UsuarioLocalDAO(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Usuario.class);
    }
}
