/*
 * Shows clients with name and phone, coloured by sync status, and in birthday mode adds a "viewed"
 * checkbox per row. The list held in clientes is what getCount, getView and IsAllSelected read;
 * changeList swaps it and clearList empties it in place, each then notifying the view. Checking a
 * row's box passes the client, the whole list, this adapter, the position and the checkbox to
 * ControleAniversarianteBC.marcarVisualizado. Rows are recycled through a ViewHolder kept in the
 * view tag.
 */
package br.com.welvinia.kontroleoff.listadap;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.business.ControleAniversarianteBC;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;

import java.util.List;

public class ConsultaClienteListAdapter extends BaseAdapter {

	private List<Cliente> clientesAtuais, clientes;
	private final Context context;
	private final boolean aniversariantes;
	private final ControleAniversarianteBC controleAniversarianteBC;
	private Cliente cliente;

	public ConsultaClienteListAdapter(List<Cliente> clientes, Context context, boolean aniversariantes) {
		super();
		this.clientes = clientes;
		this.context = context;
		this.aniversariantes = aniversariantes;
		// The birthday controller is built once per adapter with the same context and is used here
		// only by the checkbox listener.
		this.controleAniversarianteBC = new ControleAniversarianteBC(context);
	}

	public void changeList(List<Cliente> list) {
		this.clientes = list;
		notifyDataSetChanged();
	}

	/**
	 * clear() empties the list object itself, so a caller still holding the list returned by
	 * getClientes sees it empty as well.
	 */
	public void clearList() {
		this.clientes.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return clientes.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<Cliente> getClientes() {
		return clientes;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// This local shadows the field of the same name; the checkbox listener below captures this
		// local, so it acts on the client of this bind.
		final Cliente cliente = this.clientes.get(position);

		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.consulta_cliente_adapter, parent, false);

			holder.llClienteAdapter = (LinearLayout) convertView.findViewById(R.id.llClienteAdapter);
			holder.tvNome = (TextView) convertView.findViewById(R.id.tvNome);
			holder.tvTelefone = (TextView) convertView.findViewById(R.id.tvTelefone);
			holder.ivTelefone = (ImageView) convertView.findViewById(R.id.ivTelefone);
			holder.cbVisualizado = (CheckBox) convertView.findViewById(R.id.cbVisualizado);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// listener refeito a cada bind para usar o cliente e a posicao atuais da linha reciclada
		final ConsultaClienteListAdapter consultaClienteLA = this;
		final ViewHolder viewHolder = holder;
		// Only a change to checked triggers the call; unchecking the box does nothing here.
		holder.cbVisualizado.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				if (cb.isChecked()) {
					controleAniversarianteBC.marcarVisualizado(cliente, clientes, consultaClienteLA, position, viewHolder.cbVisualizado);
				}
			}
		});

		holder.tvNome.setText(cliente.getNome());
		// The box is reset to unchecked on each bind, so a recycled row does not carry a tick from
		// its earlier client.
		holder.cbVisualizado.setChecked(false);
		// With no phone, the text is cleared and the icon hidden so a recycled row keeps no
		// earlier text and icon state.
		if (cliente.getTelefone() != null && !cliente.getTelefone().isEmpty()) {
			holder.tvTelefone.setText(cliente.getTelefone());
			holder.ivTelefone.setVisibility(View.VISIBLE);
		} else {
			holder.tvTelefone.setText("");
			holder.ivTelefone.setVisibility(View.GONE);
		}

		// The box is only made visible here; when aniversariantes is false it keeps the visibility
		// set by the layout.
		if (aniversariantes) {
			holder.cbVisualizado.setVisibility(View.VISIBLE);
		}

		// Unsynced clients show in red and all others in blue; both branches set both colours, so
		// recycled rows are repainted.
		if (cliente.getSincronizado() == EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus()) {
			holder.tvNome.setTextColor(Color.parseColor("#ffcc0000"));
			holder.tvTelefone.setTextColor(Color.parseColor("#ffcc0000"));
		} else {
			holder.tvNome.setTextColor(Color.parseColor("#ff0099cc"));
			holder.tvTelefone.setTextColor(Color.parseColor("#ff0099cc"));
		}

		return convertView;
	}

	/**
	 * True only when the list is non-empty and every client reports getSelected() as true; an
	 * empty list gives false, and the first unselected client ends the scan.
	 */
	public boolean IsAllSelected() {
		if (clientes.size() == 0) return false;

		for (Cliente c : clientes) {
			if (!c.getSelected()) {
				return false;
			}
		}

		return true;
	}

	private static class ViewHolder {
		LinearLayout llClienteAdapter;
		TextView tvNome;
		TextView tvTelefone;
		ImageView ivTelefone;
		CheckBox cbVisualizado;
	}
}
