/*
 * Feeds a client picker whose first row is the prompt "Escolha o cliente", followed by one row per
 * Cliente. Each position is shifted by one against the list: position 0 maps to no client and
 * position n to lista.get(n - 1). getCount, getItem and getView all apply the same shift.
 */
package br.com.welvinia.kontroleoff.listadap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Cliente;

import java.util.List;

public class ClienteListAdapter extends BaseAdapter {

	private final Context context;
	private final List<Cliente> lista;

	public ClienteListAdapter(Context context, List<Cliente> lista) {
		super();
		this.context = context;
		this.lista = lista;
	}

	/**
	 * With three clients the count is 4: position 0 is the prompt and positions 1 to 3 show
	 * entries 0 to 2; an empty list still gives one row, the prompt.
	 */
	@Override
	public int getCount() {
		// + 1 -> calssificar zero para colocar texto ou botao
		return lista.size() + 1;
	}

	@Override
	public Object getItem(int posicao) {
		// Shifted like getView: position 0 is the prompt and has no client.
		if (posicao == 0) {
			return null;
		}
		return lista.get(posicao - 1);
	}

	@Override
	public long getItemId(int posicao) {
		return posicao;
	}

	@Override
	public View getView(int posicao, View convertView, ViewGroup parent) {

		// classificando posicao 0 para colocar texto number 1
		Cliente c = null;
		if (posicao != 0) {
			c = lista.get(posicao - 1);
		}

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.selecionar_cliente_listadapter, parent, false);

			holder.llSelecionarCliente = (LinearLayout) convertView.findViewById(R.id.llSelecionarCliente);
			holder.tvNomeCliente = (TextView) convertView.findViewById(R.id.tvNomeCliente);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Position 0 gets the fixed prompt text; every other row gets the client's name, c having
		// been set above for any nonzero position.
		if (posicao == 0) {
			holder.tvNomeCliente.setText("Escolha o cliente");
		} else {
			holder.tvNomeCliente.setText(c.getNome());
		}

		return convertView;
	}

	private static class ViewHolder {
		LinearLayout llSelecionarCliente;
		TextView tvNomeCliente;
	}
}
