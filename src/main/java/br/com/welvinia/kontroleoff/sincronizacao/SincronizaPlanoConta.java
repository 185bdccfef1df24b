/*
 * Download-only synchronisation for PlanoConta. efetuarSincronizacao fetches records through
 * PlanoContaDAO using the shared Sincronismo's getDataHoraUltimoSincronismo value, then passes
 * them to sincBD.sincronizar and returns its result. An empty fetch returns true.
 */
package br.com.welvinia.kontroleoff.sincronizacao;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.PlanoConta;
import br.com.welvinia.kontroleoff.bean.Sincronismo;
import br.com.welvinia.kontroleoff.dao.PlanoContaDAO;
import br.com.welvinia.kontroleoff.persistmethods.SincronizacaoBD;

import java.util.List;

public class SincronizaPlanoConta extends SincronizacaoTabela {

	public SincronizaPlanoConta(Sincronismo sincronismo) {
		super(sincronismo);
	}


	@Override
	public boolean efetuarSincronizacao(SincronizacaoBD sincBD, Context activity) {
		try {
            PlanoContaDAO planoContaDAO = new PlanoContaDAO(activity);
            List<PlanoConta> planoContas = planoContaDAO.getPlanoContaAll(sinc.getDataHoraUltimoSincronismo());
            if(!planoContas.isEmpty()){
				return sincBD.sincronizar(planoContas);
			}
			// não existem e/ou usado nenhum que precise ser sincronizado
			return true;
		}catch (Exception e){ 
			// Any exception from the fetch or the store is logged here and reported as false.
			Log.e("Exception ->:", "efetuarSincronizacao: " + e.getLocalizedMessage());
		}
		return false;
	}

}
