/*
 * Binds Venda objects to list rows showing the sale code, client, total, date-time and payment
 * form, with alternating row colours. The adapter holds the caller's list by reference: clearList
 * empties it in place and changeList swaps in another, and both notify observers so the list
 * redraws. getView inflates a row only when no recycled view is given, keeps the child views in a
 * ViewHolder set as the row tag, and rebinds all fields each time.
 */
package br.com.welvinia.kontroleoff.listadap;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.utils.FormataCodigo;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;

import java.text.SimpleDateFormat;
import java.util.List;

public class MinhasVendasListAdapter extends BaseAdapter {

	private Context context;
	private List<Venda> lista;

	public MinhasVendasListAdapter(Context context, List<Venda> lista) {
		this.context = context;
		this.lista = lista;
	}

	public void clearList() {
		// Clears the caller's list object itself, so every holder of that list sees it empty.
		this.lista.clear();
		this.notifyDataSetChanged();
	}

	public void changeList(List<Venda> lista) {
		this.lista = lista;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lista.size();
	}

	@Override
	public Object getItem(final int position) {
		return lista.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// The position serves as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, final View v, final ViewGroup parent) {

		ViewHolder holder = null;
		View row = null;

		final Venda venda = lista.get(position);

		// A recycled row is reused only through its ViewHolder tag, so it must be one inflated by
		// this method.
		if (v == null) {
			holder = new ViewHolder();

			final LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = mInflater.inflate(R.layout.minhas_vendas_listadapter, parent, false);

			holder.llMinhasVendas = (LinearLayout) row.findViewById(R.id.llMinhasVendas);
			holder.tvVenda = (TextView) row.findViewById(R.id.tvVenda);
			holder.tvDataVenda = (TextView) row.findViewById(R.id.tvDataVenda);
			holder.tvCliente = (TextView) row.findViewById(R.id.tvCliente);
			holder.tvValorVenda = (TextView) row.findViewById(R.id.tvValorVenda);
			holder.tvFormaPagamento = (TextView) row.findViewById(R.id.tvFormaPagamento);

			row.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
			row = v;
		}

		holder.tvCliente.setText("Cliente: " + venda.getNomeCliente());
		// Shows the site id when it is set and falls back to the local id otherwise.
		holder.tvVenda.setText("Venda: " + FormataCodigo.getCodFormat(venda.getIdSite() != null ? venda.getIdSite() : venda.getId()));
		holder.tvValorVenda.setText("Valor R$: " + FormataMonetarios.getMoney(venda.getBgTotalVenda()));

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		// Unlike the date fallback chain used for budgets, this line uses the sale date directly,
		// so each Venda shown here must have getDataVenda set.
		holder.tvDataVenda.setText("Data: " + sdf.format(venda.getDataVenda()));

		holder.tvFormaPagamento.setText(venda.getFormaPagto());

		// Even positions are tinted and odd ones white; both branches set a colour because
		// recycled rows keep their last background.
		if (position % 2 == 0) {
			holder.llMinhasVendas.setBackgroundColor(Color.parseColor("#ffe3b3"));
		} else {
			holder.llMinhasVendas.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}

		return row;
	}

	private static class ViewHolder {
		LinearLayout llMinhasVendas;
		TextView tvVenda;
		TextView tvDataVenda;
		TextView tvCliente;
		TextView tvValorVenda;
		TextView tvFormaPagamento;
	}

}
