/*
 * Fills the generic prompt-first list with Empresa rows: each row shows the company's name, and
 * the prompt row shows the msg_selecione_empresa string.
 */
package br.com.welvinia.kontroleoff.listadap;

import android.content.Context;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Empresa;

import java.util.List;

public class ConsultaEmpresaGenericListAdapter extends ConsultaListAdapter<Empresa> {

	public List<Empresa> orig;

	public ConsultaEmpresaGenericListAdapter(List<Empresa> list, Context context) {
		super(list, context);
	}

	@Override
	protected String getTextoLista(Empresa empresa) {
		return empresa.getNome();
	}

	@Override
	protected int getMsg() {
		return R.string.msg_selecione_empresa;
	}

}
