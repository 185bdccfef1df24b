/*
 * Backs a client chooser with a prompt row at position 0 and one row per Cliente after it, and
 * supports filtering by name. The first filter run keeps the list then shown as listAtuais, the
 * full set that later filters search. publishResults then replaces list with the matches, so
 * getCount and getView show only them. changeList swaps list without touching listAtuais, so later
 * filtering still searches the set captured at the first filter.
 */
package br.com.welvinia.kontroleoff.listadap;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Cliente;

import java.util.ArrayList;
import java.util.List;

public class ConsultaClienteVendaProdutoListAdapter extends BaseAdapter {

	private List<Cliente> list, listAtuais;
	private Context context;

	public ConsultaClienteVendaProdutoListAdapter(List<Cliente> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}

	public void changeList(List<Cliente> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Adds one row for the prompt: with five clients the count is 6, and position k from 1 up maps
	 * to list index k - 1.
	 */
	@Override
	public int getCount() {
		// + 1 -> calssificar zero para colocar texto ou botao
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// classificando posicao 0 para colocar texto number 1
		Cliente cliente = null;
		if (position != 0) {
			cliente = list.get(position - 1);
		}

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.consulta_cliente_venda_produto_adapter, parent, false);

			holder.llClienteAdapter = (LinearLayout) convertView.findViewById(R.id.llClienteAdapter);
			holder.tvNome = (TextView) convertView.findViewById(R.id.tvNome);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Position 0 shows the fixed prompt; cliente was set above for every other position.
		if (position == 0) {
			holder.tvNome.setText("Escolha o cliente");
		} else {
			holder.tvNome.setText(cliente.getNome());
		}

		return convertView;
	}

	/**
	 * Builds a new Filter on each call; every instance reads and writes the adapter's list and
	 * listAtuais fields.
	 */
	public Filter getFilter() {
		final Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
										  FilterResults results) {

				// Replaces the shown list with the filtered one; when the constraint was null,
				// results.values is null and the shown list is kept.
				if (results.values != null)
					list = (ArrayList<Cliente>) results.values;
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Filter runs this method on a worker thread and publishResults on the UI thread,
				// so list is only reassigned on the UI thread.
				FilterResults results = new FilterResults();
				try {
					ArrayList<Cliente> ar = new ArrayList<Cliente>();

					// On the first filtering the current list becomes the source; later calls
					// search it rather than the narrowed list, so widening the text brings clients
					// back.
					if (listAtuais == null) {
						listAtuais = list;
					}

					// A null constraint leaves results.values null; matching is a case-insensitive
					// substring test on the name, so the text "an" matches "Ana", and a client
					// with a null name is skipped.
					if (constraint != null) {
						if (listAtuais != null && listAtuais.size() > 0) {
							for (final Cliente cliente : listAtuais) {

								if (cliente.getNome() != null && cliente.getNome().toLowerCase()
										.contains(constraint.toString().toLowerCase()))
									ar.add(cliente);
							}
						}
						results.values = ar;

					}
				} catch (Exception ex) {
					// An exception is logged and results are returned with no values, which
					// publishResults treats like a null constraint and keeps the shown list.
					Log.e("getview", "exeption", ex);
				}
				return results;

			}
		};

		return filter;

	}

	public List<Cliente> getList() {
		return list;
	}

	private static class ViewHolder {
		LinearLayout llClienteAdapter;
		TextView tvNome;
	}
}
