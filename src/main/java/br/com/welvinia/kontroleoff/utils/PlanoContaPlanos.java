/*
 * Turns a fixed list of nine expense names into new PlanoConta beans, with each name copied into
 * both nome and descricao.
 */
package br.com.welvinia.kontroleoff.utils;

import br.com.welvinia.kontroleoff.bean.PlanoConta;

import java.util.ArrayList;
import java.util.List;

/**
 * Tipos de despesa padrão que PlanoContaPersistMethods.insertUpdate grava quando ainda não existem.
 */
public class PlanoContaPlanos {

    private static final String[] PLANOS = {"Aluguel", "Água", "Energia elétrica", "Telefone e internet",
            "Combustível", "Fornecedores", "Impostos", "Salários", "Outras despesas"};

    public PlanoContaPlanos() {
    }

    /**
     * Each call builds fresh objects in array order and sets no id, so changing one returned list
     * leaves later calls unaffected.
     */
    public List<PlanoConta> getPlanos() {
        List<PlanoConta> planos = new ArrayList<PlanoConta>();
        for (String nome : PLANOS) {
            PlanoConta planoConta = new PlanoConta();
            planoConta.setNome(nome);
            planoConta.setDescricao(nome);
            planos.add(planoConta);
        }
        return planos;
    }
}
