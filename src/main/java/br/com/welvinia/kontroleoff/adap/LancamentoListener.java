/*
 * Callback contract with two methods: a boolean registration result and a list of LancamentoVO
 * objects.
 */
package br.com.welvinia.kontroleoff.adap;

import br.com.welvinia.kontroleoff.vo.LancamentoVO;

import java.util.List;

public interface LancamentoListener {
    public void onLancamentoCadastrado(boolean value);
    public void getAllLancamentosUsuario(List<LancamentoVO> lancamentoList);
}
