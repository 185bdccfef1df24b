/*
 * ORMLite DAO for ControleAniversariante rows with Integer ids; it adds nothing to BaseDaoImpl, so
 * all reads, writes and queries come from the library.
 */
package br.com.welvinia.kontroleoff.localdao;

import br.com.welvinia.kontroleoff.bean.ControleAniversariante;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class ControleAniversarianteLocalDAO extends BaseDaoImpl<ControleAniversariante, Integer> {

    public ControleAniversarianteLocalDAO(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, ControleAniversariante.class);
    }
}
