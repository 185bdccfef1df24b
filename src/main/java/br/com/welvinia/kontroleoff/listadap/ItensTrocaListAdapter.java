/*
 * Binds a list of ItemTroca objects to list rows, each showing the quantity, the product name, a
 * line total and an arrow image picked by the item's entry/exit flag. The constructor copies the
 * given collection into its own ArrayList. changeLista instead adopts the caller's list directly
 * and notifies observers. getView inflates a row only when no recycled view is passed in, caches
 * the child views in a ViewHolder stored as the row's tag, and rebinds every field on each call.
 */
package br.com.welvinia.kontroleoff.listadap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.ItemTroca;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;
import br.com.welvinia.kontroleoff.utils.FormataQuantidade;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ItensTrocaListAdapter extends BaseAdapter {

	private Context context;
	private List<ItemTroca> lista;

	public ItensTrocaListAdapter(Context context, Collection<ItemTroca> c) {
		this.context = context;
		// Copying means later changes to the caller's collection do not show here; row order
		// follows the collection's iteration order.
		lista = new ArrayList<ItemTroca>();
		lista.addAll(c);
	}

	public void changeLista(List<ItemTroca> l) {
		// Keeps a reference to l with no copy, so later changes to l appear after the next notify.
		lista = l;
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
		// The id is just the position, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, final View v, final ViewGroup parent) {

		ViewHolder holder = null;
		View row = null;

		final ItemTroca item = lista.get(position);

		// A recycled view must be one created here, because its tag is cast to ViewHolder.
		if (v == null) {
			holder = new ViewHolder();

			final LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = mInflater.inflate(R.layout.itens_troca_listadapter, parent, false);

			holder.llItensVendaParcela = (LinearLayout) row.findViewById(R.id.llItensVendaParcela);
			holder.tvQtd = (TextView) row.findViewById(R.id.tvQtd);
			holder.tvProduto = (TextView) row.findViewById(R.id.tvProduto);
			holder.tvValorProduto = (TextView) row.findViewById(R.id.tvValorProduto);
			holder.ivEntradaSaida = (ImageView) row.findViewById(R.id.ivEntradaSaida);

			row.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
			row = v;
		}

		holder.tvQtd.setText(FormataQuantidade.getQuantidade(item.getQuantidade()));
		holder.tvProduto.setText(item.getNome());

		BigDecimal total = new BigDecimal(0);
		// The line total is the integer part of the quantity (intValue) times the price; e.g.
		// quantity 3 at price 4.50 gives 13.50.
		total = new BigDecimal(item.getQuantidade().intValue()).multiply(item.getPreco());
		holder.tvValorProduto.setText(" R$ " + FormataMonetarios.getMoney(total));
		// A flag of 1 selects the green arrow; any other value selects the red one.
		if (item.getEntradaSaida() == 1) {
			holder.ivEntradaSaida.setImageResource(R.drawable.seta_verde);
		} else {
			holder.ivEntradaSaida.setImageResource(R.drawable.seta_vermelha);
		}

		return row;
	}

	private static class ViewHolder {
		LinearLayout llItensVendaParcela;
		TextView tvQtd;
		TextView tvProduto;
		TextView tvValorProduto;
		ImageView ivEntradaSaida;

	}

}
