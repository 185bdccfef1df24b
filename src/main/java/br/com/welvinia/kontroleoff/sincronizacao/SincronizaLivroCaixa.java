/*
 * Synchronises LivroCaixa records in two steps. First, each pending record from sincBD is sent
 * through LivroCaixaDAO.atualizarLivroCaixa and marked synced with the returned id. Then the
 * records returned by getAllLivroCaixaUsuario for the shared Sincronismo's
 * getDataHoraUltimoSincronismo value are handed in one batch to sincBD.sincronizar. Unlike the
 * other tables here, there is no delete branch for inactive records: every pending record goes
 * through the DAO.
 */
package br.com.welvinia.kontroleoff.sincronizacao;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.LivroCaixa;
import br.com.welvinia.kontroleoff.bean.Sincronismo;
import br.com.welvinia.kontroleoff.dao.LivroCaixaDAO;
import br.com.welvinia.kontroleoff.persistmethods.LivroCaixaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.SincronizacaoBD;
import br.com.welvinia.kontroleoff.vo.LivroCaixaVO;

import java.util.List;

public class SincronizaLivroCaixa extends SincronizacaoTabela {

	public SincronizaLivroCaixa(Sincronismo sincronismo) {
		super(sincronismo);
	}
    private LivroCaixaDAO livroCaixaDAO;
    private LivroCaixaPersistMethods livroCaixaPersistMethods;

    @Override
	public boolean efetuarSincronizacao(SincronizacaoBD sincBD, Context activity) {
        livroCaixaDAO = new LivroCaixaDAO(activity);
        livroCaixaPersistMethods = new LivroCaixaPersistMethods(activity);
		List<LivroCaixa> lista = (List<LivroCaixa>) sincBD.getDadosPendentesSincronizacao();
		boolean resultado = true;
		if (lista != null && lista.size() > 0) {
			for (LivroCaixa lc : lista) {
				if (! addLivroCaixa(sincBD, lc, activity))
					resultado = false;
			}
		}
       // The download runs even after push failures. Its false takes precedence; otherwise the
       // combined push result is returned.
       if(!baixarLivroCaixaServidor(sincBD)){
            return false;
        }
		return resultado;
	}

    /*Baixar os LivrosCaixa do servidor*/
    private boolean baixarLivroCaixaServidor(SincronizacaoBD sincBD) {
        try {
            List<LivroCaixaVO> livroUsuario = livroCaixaDAO.getAllLivroCaixaUsuario(sinc.getDataHoraUltimoSincronismo());
            if(livroUsuario.isEmpty()){
                return true;
            }
            // The batch result from sincBD decides the outcome, and an empty fetch counts as
            // success without calling it.
            return sincBD.sincronizar(livroUsuario);
        }catch(Exception e){
            Log.e("Exception ->:", "baixarLivroServidor: ", e);
        }
        return false;
    }

    private boolean addLivroCaixa(SincronizacaoBD sincBD, LivroCaixa lc, Context activity){
        try{
            int idServ = livroCaixaDAO.atualizarLivroCaixa(lc,activity);
            // Only a positive id leads to atualizarSincronizado, keyed by the record's getId; zero
            // or less leaves the record pending.
            return (idServ > 0 ? sincBD.atualizarSincronizado(lc.getId(), idServ) : false);
        }catch(Throwable e){
            Log.e("Exception ->:", "addLivroCaixa", e);
        }
        return false;
    }
}
