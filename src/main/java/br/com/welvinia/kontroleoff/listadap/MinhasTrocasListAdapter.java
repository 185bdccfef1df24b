/*
 * Binds Troca objects to list rows showing the exchange code, the client name and a day-only date,
 * with alternating background colours. The caller's list is held by reference: clearList empties
 * it in place and changeList replaces it, and both notify observers. getView reuses recycled rows
 * through a ViewHolder stored as the view tag and sets every field again on each call.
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
import br.com.welvinia.kontroleoff.bean.Troca;
import br.com.welvinia.kontroleoff.utils.FormataCodigo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MinhasTrocasListAdapter extends BaseAdapter {

	private Context context;
	private List<Troca> lista;

	public MinhasTrocasListAdapter(Context context, List<Troca> lista) {
		this.context = context;
		this.lista = lista;
	}

	public void clearList() {
		// Empties the shared list object itself, not a copy, so the caller's list is cleared too.
		this.lista.clear();
		this.notifyDataSetChanged();
	}

	public void changeList(List<Troca> lista) {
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
		// The id is only the position, so it does not follow an item across list changes.
		return position;
	}

	@Override
	public View getView(final int position, final View v, final ViewGroup parent) {

		ViewHolder holder = null;
		View row = null;

		final Troca troca = lista.get(position);

		// A recycled view passed in must carry a ViewHolder tag, which holds for rows inflated by
		// this method.
		if (v == null) {
			holder = new ViewHolder();

			final LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = mInflater.inflate(R.layout.minhas_trocas_listadapter, parent, false);

			holder.llMinhasTrocas = (LinearLayout) row.findViewById(R.id.llMinhasTrocas);
			holder.tvTroca = (TextView) row.findViewById(R.id.tvTroca);
			holder.tvDataTroca = (TextView) row.findViewById(R.id.tvDataTroca);
			holder.tvCliente = (TextView) row.findViewById(R.id.tvCliente);

			row.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
			row = v;
		}

		holder.tvCliente.setText("Cliente: " + troca.getNomeCliente());
		// Uses the site id when it is non-null, otherwise the local id.
		holder.tvTroca.setText("Troca: " + FormataCodigo.getCodFormat(troca.getIdSite() != null ? troca.getIdSite() : troca.getId()));

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		// A missing date is replaced by the current date at bind time, so such a row may show a
		// different day later.
		holder.tvDataTroca.setText("Data: " + sdf.format(troca.getData() != null ? troca.getData() : new Date()));

		// Each row is given a colour on every bind so a recycled row does not keep the previous
		// one; even positions are tinted, odd ones white.
		if (position % 2 == 0) {
			holder.llMinhasTrocas.setBackgroundColor(Color.parseColor("#ffe3b3"));
		} else {
			holder.llMinhasTrocas.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}

		return row;
	}

	private static class ViewHolder {
		LinearLayout llMinhasTrocas;
		TextView tvTroca;
		TextView tvDataTroca;
		TextView tvCliente;
	}

}
