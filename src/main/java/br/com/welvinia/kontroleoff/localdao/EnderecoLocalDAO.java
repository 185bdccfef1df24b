/*
 * ORMLite DAO for Endereco rows keyed by Integer; every query and write is inherited from
 * BaseDaoImpl, which reads the table mapping from the class.
 */
package br.com.welvinia.kontroleoff.localdao;

import br.com.welvinia.kontroleoff.bean.Endereco;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class EnderecoLocalDAO extends BaseDaoImpl<Endereco, Integer> {

    public EnderecoLocalDAO(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Endereco.class);
    }
}
