/*
 * Two-way synchronisation for Lancamento records: efetuarSincronizacao first pushes each locally
 * pending entry from sincBD, then pulls entries through LancamentoDAO and stores them locally. A
 * pending entry with no id and an INATIVO status is deleted locally instead of being sent. The
 * others are updated or inserted through the DAO and, when that yields a positive id, marked
 * synced through sincBD. Pulled entries have their PlanoConta and Venda references swapped for
 * matching local records before sincBD.sincronizar stores them. The collaborator fields are
 * created at the start of each efetuarSincronizacao call, so the private helpers only work once it
 * has begun.
 */
package br.com.welvinia.kontroleoff.sincronizacao;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.Lancamento;
import br.com.welvinia.kontroleoff.bean.PlanoConta;
import br.com.welvinia.kontroleoff.bean.Sincronismo;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.dao.LancamentoDAO;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.persistmethods.LancamentoPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.PlanoContaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.SincronizacaoBD;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
import br.com.welvinia.kontroleoff.vo.LancamentoVO;

import java.util.List;

public class SincronizaLancamento extends SincronizacaoTabela {

	private LancamentoPersistMethods lancPersist;
    private LancamentoDAO lancamentoDAO;
    private PlanoContaPersistMethods planoPersist;
    private VendaPersistMethods vendaPersistMethods;

	public SincronizaLancamento(Sincronismo sincronismo) {
		super(sincronismo);
	}


	@Override
	public boolean efetuarSincronizacao(SincronizacaoBD sincBD, Context activity) {
        lancamentoDAO = new LancamentoDAO(activity);
        lancPersist = new LancamentoPersistMethods(activity);
        planoPersist 	   = new PlanoContaPersistMethods(activity);
        vendaPersistMethods = new VendaPersistMethods(activity);

		List<Lancamento> lista = (List<Lancamento>) sincBD.getDadosPendentesSincronizacao();
		// resultado starts true and any failed push switches it to false, but the loop keeps
		// going, so one bad entry does not stop the rest from being sent.
		boolean resultado = true;  
		if (lista != null && lista.size() > 0) {
			for (Lancamento lancamento : lista) {
				if(!addLancamento(sincBD, lancamento, activity))
					resultado = false;
			}
		}
        /*baixa os lancamentos do servidor*/
        if((baixarLancamentosServidor(sincBD) && resultado)){
            return true;
        }else{

            return false;
        }

	}

	private boolean addLancamento(SincronizacaoBD sincBD, Lancamento lancamento, Context activity){
		// The delete's result becomes the return value, and the entry is never sent to the DAO.
		if(lancamento.getId()== null && lancamento.getStatus()!=null && lancamento.getStatus()==EnumStatusCadastro.INATIVO.getStatus()){
			LancamentoPersistMethods lpm = new LancamentoPersistMethods(activity);
			return  lpm.deleteLancamento(lancamento.getLancamento_id());
		}
        try{
            // Whichever DAO call runs, its int result is the id used for the sync mark; zero or
            // less leaves the entry pending and the method returns false.
            int idLancamentoAux = lancamento.getId() != null ?
                    lancamentoDAO.atualizarLancamento(lancamento) : lancamentoDAO.inserirLancamento(lancamento) ;
            if(idLancamentoAux > 0){
                // The local key passed here is getLanc_id, paired with the id the DAO returned.
                return sincBD.atualizarSincronizado(lancamento.getLanc_id(), idLancamentoAux);
            }
        }catch(Throwable e){}
        return false;
	}

    /*Baixar os lancamentos do servidor*/
    private boolean baixarLancamentosServidor(SincronizacaoBD sincBD) {
        try {
            // The fetch is filtered by the shared Sincronismo's getDataHoraUltimoSincronismo
            // value, and an empty result counts as success.
            List<LancamentoVO> lancamentoUsuario = lancamentoDAO.getLancamentosUsuario(sinc.getDataHoraUltimoSincronismo());
            if(lancamentoUsuario.isEmpty()){
                return true;
            }
            // gravarLancamentoLocal catches its own failures, so one bad entry never makes this
            // method return false.
            for (LancamentoVO vo : lancamentoUsuario) {
                gravarLancamentoLocal(vo.getLancamento(), sincBD);
            }
            return true;
        }catch(Exception e){
            // Only a failure of the fetch itself, or of reading its result, reaches here and turns
            // into false.
            Log.e("Exception ->:", "baixarLancamentosServidor: " + e.getLocalizedMessage());
        }
        return false;
    }

    /* GRAVAR LANCAMENTOS LOCAIS*/
    private void gravarLancamentoLocal(Lancamento lancamento, SincronizacaoBD sincBD){
        try{
            if (lancamento == null && lancamento.getData() == null) {
                return;
            }

            if(lancamento.getTipo_id() != null){

                // The downloaded getTipo_id is looked up as a site id. When a local PlanoConta
                // matches, the field is replaced by the local plano id and the object is attached;
                // otherwise the downloaded value stays.
                PlanoConta planoContaLocal = planoPersist.consultarPlanoContaIdSite(lancamento.getTipo_id());
                if (planoContaLocal != null) {
                    lancamento.setTipo_id(planoContaLocal.getPlano_id());
                    lancamento.setPlanoConta(planoContaLocal);
                }
            }

            // The same remapping applies to the sale: a positive getIdCarrinho is resolved through
            // consultarVendaIdSite, and the Venda is attached only when found.
            if (lancamento.getIdCarrinho() > 0) {
                Venda venda = vendaPersistMethods.consultarVendaIdSite(lancamento.getIdCarrinho());
                if(venda!=null){
                    lancamento.setVenda(venda);
                }
            }
            sincBD.sincronizar(lancamento);
        }catch(Throwable e){
            // Failures here are only printed and are never reported to the caller.
            e.printStackTrace();
        }

    }
}
