/*
 * ORMLite DAO for Agendamento rows keyed by Integer; every query and write is inherited from
 * BaseDaoImpl, which reads the table mapping from the class.
 */
package br.com.welvinia.kontroleoff.localdao;

import br.com.welvinia.kontroleoff.bean.Agendamento;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class AgendamentoLocalDAO extends BaseDaoImpl<Agendamento, Integer> {

    public AgendamentoLocalDAO(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Agendamento.class);
    }
}
