/*
 * Two-way synchronisation for Produto records. Pending products from sincBD are pushed one by one.
 * Each product's media is sent first and its Midia updated with the returned id. The product is
 * then either deleted locally (no id and INATIVO status) or sent through ProdutoServicoDAO, after
 * which the sale and exchange items that reference it are repointed to the returned id.
 * Afterwards, products are fetched for each company from findByUsuarioLogado and stored together
 * with the logged-in user and that company. The collaborator fields are set at the start of
 * efetuarSincronizacao and used by every helper.
 */
package br.com.welvinia.kontroleoff.sincronizacao;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.Empresa;
import br.com.welvinia.kontroleoff.bean.ItemTroca;
import br.com.welvinia.kontroleoff.bean.ItensVenda;
import br.com.welvinia.kontroleoff.bean.Produto;
import br.com.welvinia.kontroleoff.bean.Sincronismo;
import br.com.welvinia.kontroleoff.dao.MidiaDAO;
import br.com.welvinia.kontroleoff.dao.ProdutoServicoDAO;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.persistmethods.EmpresaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.ItemVendaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.MidiaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.ProdServPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.SincronizacaoBD;
import br.com.welvinia.kontroleoff.persistmethods.TrocaPersistMethods;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import java.util.List;

public class SincronizaProduto extends SincronizacaoTabela {
    private MidiaDAO midiaDAO;
    private ItemVendaPersistMethods itePersistMethods;
    private ProdServPersistMethods prdPersistMethods;
    private ProdutoServicoDAO produtoServicoDAO;
    private EmpresaPersistMethods epm;

	public SincronizaProduto(Sincronismo sincronismo) {
		super(sincronismo);
	}


	@Override
	public boolean efetuarSincronizacao(SincronizacaoBD sincBD, Context activity) {

        produtoServicoDAO = new ProdutoServicoDAO(activity);
        midiaDAO = new MidiaDAO(activity);
        itePersistMethods = new ItemVendaPersistMethods(activity);
        prdPersistMethods = new ProdServPersistMethods(activity);
        epm = new EmpresaPersistMethods(activity);

        List<Produto> lista = (List<Produto>) sincBD.getDadosPendentesSincronizacao();
		boolean resultado = true;  
		if (lista != null && lista.size() > 0) {
			for (Produto produto : lista) {
				// Media goes out before the product and its outcome is ignored, so a media failure
				// never counts the product as failed.
				addMidia(activity, produto);
				if(!addProduto(produto, sincBD, activity))
					resultado = false;
			}
		}
        // The download runs regardless of push failures. Its false takes precedence; otherwise the
        // push outcome is returned.
        if(!baixarProdutosServidor(sincBD, activity)){
            return false;
        }
		return resultado;
	}
	
	
	/*SINCRONIZAR OS PRODUTOS ENVIADOS PELO SEVIDOR------------------------------*/
	private boolean baixarProdutosServidor(SincronizacaoBD sincBD, Context activity) {
        List<Empresa> empresasUsuario = epm.findByUsuarioLogado();
        // With a null or empty company list there is nothing to fetch, and the method returns
        // true.
        if(empresasUsuario!=null && !empresasUsuario.isEmpty()){
                try {
                    for (Empresa empresa : empresasUsuario) {
                        // There is one fetch per company, each filtered by the shared
                        // Sincronismo's getDataHoraUltimoSincronismo value.
                        List<Produto> produtosServicos = produtoServicoDAO.getAllProdutosServicos(empresa.getId(),
                                sinc.getDataHoraUltimoSincronismo());
                        if(!produtosServicos.isEmpty()){

                            // The boolean from sincBD.sincronizar is ignored, so a failed store
                            // for one company does not change the result. Only an exception does,
                            // and it also stops the remaining companies.
                            sincBD.sincronizar(produtosServicos, KontroleConfigs.getUsuario(activity.getApplicationContext()), empresa);
                        }
                    }
                    return true;
                }catch(Exception e){
                    Log.e("Exception ->:", "baixarProdutosServidor: " + e.getLocalizedMessage());
                }
            return  false;
        }
        return true;
    }
	
	
	private boolean addProduto(Produto produto, SincronizacaoBD sincBD, Context activity){
		// A product with no id and an INATIVO status is removed locally by getProduto_id, and the
		// delete's result is returned without contacting the DAO.
		if(produto.getId() == null && produto.getStatus() == EnumStatusCadastro.INATIVO.getStatus()){
			ProdServPersistMethods ppm = new ProdServPersistMethods(activity);
			return ppm.deleteId(produto.getProduto_id());
		}
        try{
            int idServ = produtoServicoDAO.atualizarProduto(produto);
            // r is overwritten by each item update, so it ends as the outcome of the last one
            // processed across both loops, and it stays true when there are no items.
            boolean r = true;
            if(idServ > 0){
                // Sale and exchange items that still point to the local product id are moved to the server id
                // and cleared of the local flag before the product itself is marked synced.
                List<ItensVenda> itensVenda = itePersistMethods.consultarItensVendaLocal(produto.getProduto_id());
                if(itensVenda != null && itensVenda.size() > 0){
                    for (ItensVenda i : itensVenda) {
                        i.setIdProduto(idServ);
                        i.setLocal(0);
                        r = itePersistMethods.updateItem(i);
                    }
                }
                TrocaPersistMethods trocaPersistMethods = new TrocaPersistMethods(activity);
                for (ItemTroca i : trocaPersistMethods.consultarItensTrocaLocal(produto.getProduto_id())) {
                    i.setIdProduto(idServ);
                    i.setLocal(0);
                    r = trocaPersistMethods.updateItem(i);
                }
                // The product is marked synced only when r is true. When r is false, the method
                // still returns true but atualizarSincronizado is not called.
                if(r)
                    return sincBD.atualizarSincronizado(produto.getProduto_id(), idServ);
                return true;
            }
        }catch(Throwable e){}
            // This line is reached on a non-positive id or on any Throwable, which is swallowed
            // silently.
            return false;
	}
	
	private void addMidia(Context activity, Produto produto){
		try{
			// Only a Midia that is present and has a path is sent.
			if(produto.getMidia() != null && produto.getMidia().getPath()!=null){
				long idMidia = midiaDAO.atualizarMidia(produto.getMidia());
				// A positive id is written into the Midia and saved through MidiaPersistMethods;
				// otherwise nothing is stored locally.
				if(idMidia > 0){
					MidiaPersistMethods mpm = new MidiaPersistMethods(activity);
					produto.getMidia().setId(idMidia);
					mpm.atualizar(produto.getMidia());
				}
				
			}	
		}catch(Exception e){
			// Failures are only logged, and the caller is not told.
			Log.e("Exception ->:", "addMidia: " + e.getLocalizedMessage());
		}
	}

}
