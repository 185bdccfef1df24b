/*
 * Single-callback contract that delivers a list of PlanoConta objects to the caller.
 */
package br.com.welvinia.kontroleoff.adap;

import br.com.welvinia.kontroleoff.bean.PlanoConta;

import java.util.List;

public interface PlanoContaListener {

    public void getAllPlanoConta(List<PlanoConta> contaList);

}
