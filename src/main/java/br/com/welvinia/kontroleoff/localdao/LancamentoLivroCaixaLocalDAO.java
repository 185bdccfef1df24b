/*
 * ORMLite DAO for LancamentoLivroCaixa rows with Integer ids; it adds nothing to BaseDaoImpl, so
 * all reads, writes and queries come from the library.
 */
package br.com.welvinia.kontroleoff.localdao;

import br.com.welvinia.kontroleoff.bean.LancamentoLivroCaixa;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class LancamentoLivroCaixaLocalDAO extends BaseDaoImpl<LancamentoLivroCaixa, Integer> {

    public LancamentoLivroCaixaLocalDAO(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, LancamentoLivroCaixa.class);
    }
}
