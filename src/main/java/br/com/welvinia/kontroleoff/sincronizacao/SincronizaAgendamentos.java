package br.com.welvinia.kontroleoff.sincronizacao;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.Agendamento;
import br.com.welvinia.kontroleoff.bean.Sincronismo;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.dao.AgendamentoDAO;
import br.com.welvinia.kontroleoff.persistmethods.SincronizacaoBD;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
import br.com.welvinia.kontroleoff.vo.AgendamentoVO;

/**
 * Só baixa os agendamentos: os pendentes locais já são enviados junto com as vendas
 * (SincronizaVenda), tabela que sincroniza antes desta.
 */
public class SincronizaAgendamentos extends SincronizacaoTabela {

	public SincronizaAgendamentos(Sincronismo sincronismo) {
		super(sincronismo);
	}

	@Override
	public boolean efetuarSincronizacao(SincronizacaoBD sincBD, Context activity) {
		try {
			VendaPersistMethods vendaPersistMethods = new VendaPersistMethods(activity);
			// This stays true unless some agendamento fails to save, and a failed one does not
			// stop the rest.
			boolean resultado = true;
			// The request uses the last synchronization time recorded in this table's Sincronismo.
			for (AgendamentoVO vo : new AgendamentoDAO(activity).getAgendamentosUsuario(sinc.getDataHoraUltimoSincronismo())) {
				// O agendamento vem ligado à venda pelo id do servidor; sem essa venda no aparelho ele
				// é ignorado.
				Venda venda = vo.getId_venda() != null ? vendaPersistMethods.consultarVendaIdSite(vo.getId_venda()) : null;
				// Without a matching local venda the agendamento is skipped, and the result is not
				// marked as failed.
				if (venda != null) {
					Agendamento agendamento = vo.getAgendamento();
					agendamento.setVenda(venda);
					if (!sincBD.sincronizar(agendamento)) resultado = false;
				}
			}
			return resultado;
		} catch (Exception e) {
			// Any exception ends the loop, and the table reports failure.
			Log.e("Exception ->:", "baixarAgendamentosServidor: " + e.getLocalizedMessage());
		}
		return false;
	}
}
