/*
 * Two-way synchronisation for Troca records. Pending records from sincBD are pushed one by one
 * through TrocaDAO.atualizarTroca and marked synced with the returned id. The exception is records
 * with no id and an INATIVO status, which are deleted locally instead. After that, the
 * ProdutosTroca records fetched with the shared Sincronismo's getDataHoraUltimoSincronismo value
 * are passed in one batch to sincBD.sincronizar. The DAO fields are created at the start of
 * efetuarSincronizacao, before any helper uses them.
 */
package br.com.welvinia.kontroleoff.sincronizacao;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.Sincronismo;
import br.com.welvinia.kontroleoff.bean.Troca;
import br.com.welvinia.kontroleoff.dao.TrocaDAO;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.persistmethods.SincronizacaoBD;
import br.com.welvinia.kontroleoff.persistmethods.TrocaPersistMethods;
import br.com.welvinia.kontroleoff.vo.ProdutosTroca;

import java.util.List;

public class SincronizaTroca extends SincronizacaoTabela {
    private TrocaPersistMethods trocaPersistMethods;
    private TrocaDAO trocaDAO;

	public SincronizaTroca(Sincronismo sincronismo) {
		super(sincronismo);
	}


	@Override
	public boolean efetuarSincronizacao(SincronizacaoBD sincBD, Context activity) {
        trocaDAO = new TrocaDAO(activity);
        trocaPersistMethods = new TrocaPersistMethods(activity);
		List<Troca> lista = (List<Troca>) sincBD.getDadosPendentesSincronizacao();
		boolean resultado = true;  
		if (lista != null && lista.size() > 0) {
			for (Troca troca : lista) {
				// A failed push only flips resultado; the loop still tries every remaining record.
				if(!addTroca(sincBD, troca, activity)) resultado = false;   
			}
		}
        // The download runs regardless of push failures. Its false takes precedence; otherwise the
        // push outcome is returned.
        if(!baixarTrocasServidor(sincBD, activity)){
            return false;
        }
		return resultado;
	}

    /*Baixar as trocas do servidor*/
    private boolean baixarTrocasServidor(SincronizacaoBD sincBD, Context activity) {
        try {
            List<ProdutosTroca> produtosTroca = trocaDAO.getAllTrocasUsuario(sinc.getDataHoraUltimoSincronismo());
            // An empty fetch counts as success without touching sincBD.
            return (!produtosTroca.isEmpty() ? sincBD.sincronizar(produtosTroca) : true);
        }catch(Exception e){
            Log.e("Exception ->:", "baixarTrocasServidor: " + e.getLocalizedMessage());
        }
        return false;
    }
	
	private boolean addTroca(SincronizacaoBD sincBD, Troca troca, Context activity){
		// Deletion is keyed by getIdSite, and its result becomes the return value; such a record
		// is never sent.
		if(troca.getId() == null && troca.getStatus() != null && troca.getStatus() == EnumStatusCadastro.INATIVO.getStatus()){
			TrocaPersistMethods trocaPersistMethods = new TrocaPersistMethods(activity);
			return trocaPersistMethods.deleteId(troca.getIdSite());
		}
        try{
            int idServ = trocaDAO.atualizarTroca(troca);
            // Only a positive id leads to the sync mark keyed by getId. A non-positive id, or a
            // swallowed Throwable, gives false.
            return (idServ > 0 ? sincBD.atualizarSincronizado(troca.getId(), idServ) : false);
        }catch(Throwable e){}
        return false;

	}

}
