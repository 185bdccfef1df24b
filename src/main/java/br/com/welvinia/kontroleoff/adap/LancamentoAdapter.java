/*
 * Does nothing in either LancamentoListener method, so a subclass overrides only the callback it
 * actually needs.
 */
package br.com.welvinia.kontroleoff.adap;

import br.com.welvinia.kontroleoff.vo.LancamentoVO;

import java.util.List;

public class LancamentoAdapter implements LancamentoListener {

    @Override
    public void onLancamentoCadastrado(boolean value) {

    }

    @Override
    public void getAllLancamentosUsuario(List<LancamentoVO> lancamentoList) {

    }
}
