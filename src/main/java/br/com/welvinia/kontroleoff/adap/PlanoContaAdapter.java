/*
 * No-op PlanoContaListener that ignores the list, so a subclass can override getAllPlanoConta as
 * needed.
 */
package br.com.welvinia.kontroleoff.adap;

import br.com.welvinia.kontroleoff.bean.PlanoConta;

import java.util.List;

public class PlanoContaAdapter implements PlanoContaListener {

    @Override
    public void getAllPlanoConta(List<PlanoConta> contaList) {

    }
}
