package br.com.welvinia.kontroleoff.sincronizacao;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.Empresa;
import br.com.welvinia.kontroleoff.bean.Sincronismo;
import br.com.welvinia.kontroleoff.dao.CategoriaDAO;
import br.com.welvinia.kontroleoff.dao.EmpresaDAO;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.persistmethods.EmpresaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.SincronizacaoBD;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import java.util.List;

/**
 * Empresas (fornecedores), que o servidor guarda como categorias vinculadas ao usuário.
 */
public class SincronizaEmpresa extends SincronizacaoTabela {

	public SincronizaEmpresa(Sincronismo sincronismo) {
		super(sincronismo);
	}

	@Override
	public boolean efetuarSincronizacao(SincronizacaoBD sincBD, Context activity) {
		List<Empresa> lista = (List<Empresa>) sincBD.getDadosPendentesSincronizacao();
		boolean resultado = true;
		// Uma falha marca o resultado sem parar o envio das demais.
		if (lista != null && lista.size() > 0) {
			for (Empresa empresa : lista) {
				if (!addEmpresa(sincBD, empresa, activity)) resultado = false;
			}
		}
		// The download runs after all uploads, and its failure fails the table whatever the
		// uploads returned.
		if (!baixarEmpresasServidor(sincBD, activity)) {
			return false;
		}
		return resultado;
	}

	/*Baixar as empresas do servidor*/
	private boolean baixarEmpresasServidor(SincronizacaoBD sincBD, Context activity) {
		try {
			List<Empresa> empresas = new EmpresaDAO(activity).getEmpresasUsuario(sinc.getDataHoraUltimoSincronismo());
			// The downloaded empresas are saved together with the logged-in user from
			// KontroleConfigs.
			return (!empresas.isEmpty() ? sincBD.sincronizar(empresas, KontroleConfigs.getUsuario(activity)) : true);
		} catch (Exception e) {
			Log.e("Exception ->:", "baixarEmpresasServidor: " + e.getLocalizedMessage());
		}
		// Reached only after an exception, so the table reports failure.
		return false;
	}

	private boolean addEmpresa(SincronizacaoBD sincBD, Empresa empresa, Context activity) {
		// An id that is null, zero or negative means the empresa has never reached the server.
		boolean nova = empresa.getId() == null || empresa.getId() <= 0;
		// Uma empresa que nunca foi ao servidor e já não está ativa só é apagada localmente.
		if (nova && (empresa.getStatus() == null || !EnumStatusCadastro.isAtivo(empresa.getStatus()))) {
			// A null status counts as not active, so such a new empresa is deleted here instead of
			// sent.
			return new EmpresaPersistMethods(activity).deleteEmpresa(empresa.getEmpresa_id());
		}
		try {
			CategoriaDAO categoriaDAO = new CategoriaDAO(activity);
			// A return of zero or less means the server gave no id, and the empresa stays
			// unmarked.
			int idServ = categoriaDAO.atualizarCategoria(empresa);
			// Only a new empresa is linked to the user; updating an existing one creates no link.
			if (idServ > 0 && nova) {
				// A categoria nova é vinculada ao usuário, para voltar na consulta das empresas dele.
				categoriaDAO.addCategoriasVinculo(idServ);
			}
			// The link call's outcome is not checked, and the empresa is marked with idServ either
			// way.
			return (idServ > 0 ? sincBD.atualizarSincronizado(empresa.getEmpresa_id(), idServ) : false);
		} catch (Throwable e) {
			// Throwable is caught, so even an Error ends as a logged failure for this empresa
			// only.
			Log.e("Exception ->:", "addEmpresa: " + e.getLocalizedMessage());
		}
		return false;
	}
}
