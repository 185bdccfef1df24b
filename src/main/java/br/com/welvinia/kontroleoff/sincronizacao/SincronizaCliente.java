/*
 * Synchronizes clients in two phases: first each locally pending client is sent to the server,
 * then clients changed on the server since the last sync time held in sinc are downloaded. A
 * failed upload marks the result false but the loop goes on to the next client. A failed download
 * makes the whole call return false. When an upload succeeds, the local sales and exchanges of
 * that client are repointed to the server id before the local row is marked as synchronized.
 */
package br.com.welvinia.kontroleoff.sincronizacao;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.bean.Sincronismo;
import br.com.welvinia.kontroleoff.bean.Troca;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.dao.ClienteDAO;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.persistmethods.ClientePersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.SincronizacaoBD;
import br.com.welvinia.kontroleoff.persistmethods.TrocaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
import br.com.welvinia.kontroleoff.vo.ClienteVO;

import java.util.List;

public class SincronizaCliente extends SincronizacaoTabela {

	public SincronizaCliente(Sincronismo sincronismo) {
		super(sincronismo);
	}

	@Override
	public boolean efetuarSincronizacao(SincronizacaoBD sincBD, Context activity) {
		// The cast is unchecked; it relies on sincBD handing back pending Cliente rows. A null or
		// empty list skips straight to the download.
		List<Cliente> lista = (List<Cliente>) sincBD.getDadosPendentesSincronizacao();
		boolean resultado = true;
		if (lista != null && lista.size() > 0) {
			for (Cliente cliente : lista) {
				if (!addCliente(sincBD, cliente, activity)) resultado = false;
			}
		}
		// The download runs even after upload failures, so a partial upload still receives server
		// changes.
		if (!baixarClientesServidor(sincBD, activity)) {
			return false;
		}
		return resultado;
	}

	/*Baixar os clientes do servidor*/
	private boolean baixarClientesServidor(SincronizacaoBD sincBD, Context activity) {
		try {
			List<ClienteVO> clientes = new ClienteDAO(activity).getAllClientesUsuario(sinc.getDataHoraUltimoSincronismo());
			// An empty download counts as success without calling sincronizar.
			return (!clientes.isEmpty() ? sincBD.sincronizar(clientes) : true);
		} catch (Exception e) {
			Log.e("Exception ->:", "baixarClientesServidor: " + e.getLocalizedMessage());
		}
		return false;
	}

	private boolean addCliente(SincronizacaoBD sincBD, Cliente cliente, Context activity) {
		// Um cliente que nunca foi ao servidor e foi inativado só é apagado localmente.
		if (cliente.getId() == null && cliente.getStatus() != null && cliente.getStatus() == EnumStatusCadastro.INATIVO.getStatus()) {
			// The delete uses the local cliente_id, because there is no server id yet; its result
			// becomes this client's outcome.
			return new ClientePersistMethods(activity).deleteId(cliente.getCliente_id());
		}
		try {
			Cliente clienteServ = new ClienteDAO(activity).atualizarCliente(cliente);
			// A null reply or an id of 0 or less counts as failure, and no sale, exchange or sync
			// flag is touched.
			if (clienteServ == null || clienteServ.getId() == null || clienteServ.getId() <= 0) {
				return false;
			}
			// Vendas e trocas feitas para o cliente ainda local passam a apontar para o id do servidor antes
			// de serem enviadas.
			VendaPersistMethods vendaPersistMethods = new VendaPersistMethods(activity);
			for (Venda venda : vendaPersistMethods.consultarVendaClientesLocal(cliente.getCliente_id())) {
				venda.setIdCliente(clienteServ.getId());
				venda.setClienteLocal(0);
				vendaPersistMethods.updateVenda(venda);
			}
			TrocaPersistMethods trocaPersistMethods = new TrocaPersistMethods(activity);
			for (Troca troca : trocaPersistMethods.consultarTrocaClientesLocal(cliente.getCliente_id())) {
				troca.setIdCliente(clienteServ.getId());
				troca.setClienteLocal(0);
				trocaPersistMethods.update(troca);
			}
			// Runs last, after the repointing, and links the local cliente_id to the server id;
			// any Throwable above lands in the catch and returns false.
			return sincBD.atualizarSincronizado(cliente.getCliente_id(), clienteServ.getId());
		} catch (Throwable e) {
			Log.e("Exception ->:", "addCliente: " + e.getLocalizedMessage());
		}
		return false;
	}
}
