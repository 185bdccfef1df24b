/*
 * Base for single-line chooser lists whose position 0 is a prompt and whose later positions show
 * list items shifted by one. Subclasses supply the prompt, as a string resource id, through getMsg
 * and each item's text through getTextoLista. Counting, row reuse through a ViewHolder in the view
 * tag and the position shift all stay in this class.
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

import java.util.List;

public abstract class ConsultaListAdapter<T> extends BaseAdapter {

	private List<T> list;
	private Context context;

	public ConsultaListAdapter(List<T> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}

	/**
	 * Swaps the backing list and notifies the view; the prompt row is kept, so an empty list still
	 * shows one row.
	 */
	public void changeList(List<T> list) {
		this.list = list;
		ConsultaListAdapter.this.notifyDataSetChanged();
	}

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

		// classificando posicao 0 para colocar texto ;
		T item = null;
		// Position 0 has no item, so item stays null and getTextoLista is not called for it;
		// position 3 reads list.get(2).
		if (position != 0) {
			item = list.get(position - 1);
		}

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.consulta_list_adapter, parent, false);

			holder.llItemAdapter = (LinearLayout) convertView.findViewById(R.id.llItemAdapter);
			holder.tvNome = (TextView) convertView.findViewById(R.id.tvNome);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (position == 0) {
			// getMsg returns a resource id, so this calls the setText(int) overload, which looks
			// the string up.
			holder.tvNome.setText(getMsg());
		} else {
			holder.tvNome.setText(getTextoLista(item));
		}

		return convertView;
	}

	protected abstract String getTextoLista(T item);

	protected abstract int getMsg();

	private static class ViewHolder {
		LinearLayout llItemAdapter;
		TextView tvNome;
	}
}
