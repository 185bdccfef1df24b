/*
 * ORMLite DAO for Lancamento rows keyed by Integer; every query and write is inherited from
 * BaseDaoImpl, which reads the table mapping from the class.
 */
package br.com.welvinia.kontroleoff.localdao;

import br.com.welvinia.kontroleoff.bean.Lancamento;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class LancamentoLocalDAO extends BaseDaoImpl<Lancamento, Integer> {

    public LancamentoLocalDAO(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Lancamento.class);
    }
}
