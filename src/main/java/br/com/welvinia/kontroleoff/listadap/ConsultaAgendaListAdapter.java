/*
 * Lists Venda records as agenda rows, each showing the client name and the sale's date and time
 * with its weekday. changeList swaps the backing list and calls notifyDataSetChanged so the list
 * view redraws from the new data. getView reuses rows through a ViewHolder kept in the view tag
 * and shades alternate rows grey and white.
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
import br.com.welvinia.kontroleoff.utils.DateControl;

import java.text.SimpleDateFormat;
import java.util.List;

public class ConsultaAgendaListAdapter extends BaseAdapter {

	private List<Venda> list;
	private Context context;
	private DateControl dateControl;

	public ConsultaAgendaListAdapter(List<Venda> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		this.dateControl = new DateControl();
	}

	/**
	 * Keeps the passed list itself as the backing list, so the next redraw reads from it directly.
	 */
	public void changeList(List<Venda> list) {
		this.list = list;
		ConsultaAgendaListAdapter.this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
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

		Venda venda = list.get(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.consulta_agenda_adapter, parent, false);

			holder.llAgendaAdapter = (LinearLayout) convertView.findViewById(R.id.llAgendaAdapter);
			holder.tvData = (TextView) convertView.findViewById(R.id.tvData);
			holder.tvCliente = (TextView) convertView.findViewById(R.id.tvCliente);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvCliente.setText("Cliente: " + venda.getNomeCliente());

		// The pattern gives a two-digit day and month, a four-digit year and 24-hour time;
		// DateControl's weekday name is appended after " - ". A new formatter is built on each
		// bind and uses the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		holder.tvData.setText(sdf.format(venda.getDataVenda()) + " - " + dateControl.getDiaSemana(venda.getDataVenda()));

		// Intercalando cor
		if ((position % 2) == 0) {
			holder.llAgendaAdapter.setBackgroundColor(Color.parseColor("#D3D3D3"));
		} else {
			holder.llAgendaAdapter.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}

		return convertView;
	}

	private static class ViewHolder {
		LinearLayout llAgendaAdapter;
		TextView tvData;
		TextView tvCliente;
	}
}
