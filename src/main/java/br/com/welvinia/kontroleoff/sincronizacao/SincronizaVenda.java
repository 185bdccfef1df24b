/*
 * Two-way synchronisation for Venda records, plus the upload of pending Agendamento records. Each
 * pending sale from sincBD is either deleted locally (no id and INATIVO status) or sent through
 * VendaDAO.atualizarVenda. On success the sale is marked synced, and its items and
 * LancamentoLivroCaixa entries are updated from the returned VendaVO. Pending Agendamento records
 * are then sent through AgendamentoDAO. Finally, the sales fetched by getAllVendasUsuario are
 * stored through sincBD.sincronizar. The collaborator fields are created at the start of
 * efetuarSincronizacao, before any helper runs.
 */
package br.com.welvinia.kontroleoff.sincronizacao;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.Agendamento;
import br.com.welvinia.kontroleoff.bean.Sincronismo;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.dao.AgendamentoDAO;
import br.com.welvinia.kontroleoff.dao.VendaDAO;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.persistmethods.AgendamentoPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.LancamentoLivroCaixaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.SincronizacaoBD;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
import br.com.welvinia.kontroleoff.vo.VendaVO;

import java.util.List;

public class SincronizaVenda extends SincronizacaoTabela {
    private VendaPersistMethods vendaPersistMethods;
    private AgendamentoPersistMethods agendamentoPersist;
    private VendaDAO vendaDAO;
    private AgendamentoDAO agendamentoDAO;

	public SincronizaVenda(Sincronismo sincronismo) {
		super(sincronismo);
	}
	
	@Override
	public boolean efetuarSincronizacao(SincronizacaoBD sincBD, Context activity) {
		Log.d("VENDA", "Iniciando 111");
        vendaDAO = new VendaDAO(activity);
        Log.d("VENDA", "Iniciando 222");
        agendamentoDAO = new AgendamentoDAO(activity);
        Log.d("VENDA", "Iniciando 333");
        vendaPersistMethods = new VendaPersistMethods(activity);
        Log.d("VENDA", "Iniciando 444");
        agendamentoPersist = new AgendamentoPersistMethods(activity);

        Log.d("VENDA", "Iniciando");
		List<Venda> lista = (List<Venda>) sincBD.getDadosPendentesSincronizacao();
		Log.d("VENDA", "Dados pendentes");
		boolean resultado = true;  
		if (lista != null && lista.size() > 0) {
			for (Venda venda : lista) {
				Log.d("VENDA", "venda");
				if(!addVenda(sincBD, venda, activity)) resultado = false;
				Log.d("VENDA", "venda fim");
			}
		}
		// This upload runs after the sales loop whatever its outcome, and it reads its pending
		// list from AgendamentoPersistMethods rather than from sincBD.
		boolean agendamentosOk = enviarAgendamentos(activity);

		/*procurando todas as vendas emitidas por este usuário e sincronizar no local*/
		if((baixarVendasServidor(sincBD) && resultado && agendamentosOk)){
			return true;
		}else{

			return false;
		}

	}

	private boolean enviarAgendamentos (Context activity){
		List<Agendamento> agendamentoList = (List<Agendamento>) agendamentoPersist.getDadosPendentesSincronizacao();
		boolean resultado = true;
		// A failed Agendamento flips resultado, but the loop still processes the rest.
		if (agendamentoList != null && agendamentoList.size() > 0) {
			for (Agendamento agenda : agendamentoList) {
				if(!addAgendamento(agenda, activity)) resultado = false;
			}
		}
		return resultado;
	}

	private boolean addAgendamento(Agendamento agenda, Context activity){
		// An Agendamento without a Venda is deleted locally by getAgendamento_id instead of being
		// sent, and the delete's result is returned.
		if(agenda.getVenda() == null){
			AgendamentoPersistMethods trocaPersistMethods = new AgendamentoPersistMethods(activity);
			return trocaPersistMethods.deleteAgendamento(agenda.getAgendamento_id());
		}
		try{
			boolean atualizado = (agenda.getId() != null ? agendamentoDAO.atualizarAgendamento(agenda) : agendamentoDAO.inserirAgendamento(agenda));
			// The sync mark pairs getAgendamento_id with agenda.getId() as read after the DAO
			// call; a false DAO result skips it and returns false.
			return (atualizado ? agendamentoPersist.atualizarSincronizado(agenda.getAgendamento_id(), agenda.getId()) : false);
		}catch(Throwable e){}
		return false;

	}

	private boolean baixarVendasServidor(SincronizacaoBD sincBD) {
		try {
			List<VendaVO> listaVendas = vendaDAO.getAllVendasUsuario(sinc.getDataHoraUltimoSincronismo());
			// An empty fetch counts as success without calling sincBD.
			if(!listaVendas.isEmpty()){
				return sincBD.sincronizar(listaVendas);
			}
			return true;
		}catch(Exception e){
			Log.e("Exception ->:", "baixarVendasServidor: ", e);
		}
		return false;
	}


	private boolean addVenda(SincronizacaoBD sincBD, Venda venda, Context activity){
		if(venda.getId() == null && venda.getStatus() != null && venda.getStatus() == EnumStatusCadastro.INATIVO.getStatus()){
			VendaPersistMethods vpm = new VendaPersistMethods(activity);
			// This delete is keyed by getIdSite, and its result is returned without contacting the
			// DAO.
			return vpm.deleteId(venda.getIdSite());
		}
        try{
			VendaVO vendaSite = vendaDAO.atualizarVenda(venda, activity);
            // A null VendaVO is treated as id 0, so it fails the same way a non-positive pedido id
            // does.
            int idServ = (vendaSite != null ? vendaSite.getPedido_id() : 0);
            // The steps are chained. Items and LancamentoLivroCaixa entries are updated only after
            // the sale is marked synced, and each step runs only if the previous one succeeded. A
            // failure part-way leaves the earlier steps applied and returns false.
            if(idServ > 0 && sincBD.atualizarSincronizado(venda.getId(), idServ)){
				if(new VendaPersistMethods(activity).atualizarItensVendaSincronizado(vendaSite, venda)){
					if(new LancamentoLivroCaixaPersistMethods(activity).atualizarLancamentoLivroSincronizado(vendaSite, venda)){
						return true;
					}
				}
            }
        }catch(Throwable e){
			// Any Throwable is logged with its stack trace and results in false.
			Log.e("Exception ->:", "addVenda", e);
		}
        return false;
	}
}
