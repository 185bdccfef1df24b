package br.com.welvinia.kontroleoff.listadap;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Empresa;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;

import java.util.List;

/**
 * Lists the user's companies (suppliers) by name, row N being item N of the list; companies not
 * yet synchronized are shown in red, the others in blue.
 */
public class ConsultaEmpresaListAdapter extends BaseAdapter {

    /**
     * This is the caller's list itself, so changes the caller makes show after
     * notifyDataSetChanged.
     */
    private List<Empresa> lista;
    private Context context;

    public ConsultaEmpresaListAdapter(List<Empresa> lista, Context context) {
        this.lista = lista;
        this.context = context;
    }

    /**
     * Empties the list in place, so the caller's list is emptied too.
     */
    public void clearList() {
        this.lista.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount() minus 1.
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it changes whenever items are removed or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only a missing row is inflated.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing parent with attachToRoot false gives the row its layout params without
            // adding it to the list.
            convertView = inflater.inflate(R.layout.consulta_list_adapter, parent, false);
        }
        TextView tvNome = (TextView) convertView.findViewById(R.id.tvNome);

        Empresa empresa = lista.get(position);
        tvNome.setText(empresa.getNome());
        // Both branches set a colour, so a recycled row never keeps the colour of the company it
        // showed before.
        if (empresa.getSincronizado() == EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus()) {
            tvNome.setTextColor(Color.parseColor("#ffcc0000"));
        } else {
            tvNome.setTextColor(Color.parseColor("#ff0099cc"));
        }

        return convertView;
    }
}
