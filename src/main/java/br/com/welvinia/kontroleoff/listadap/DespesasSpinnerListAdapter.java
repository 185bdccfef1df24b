/*
 * Feeds a spinner of entries (Lancamento) with a prompt row at position 0 that asks for the entry
 * type. Positions from 1 on map to lista at that position minus one in getItem and getView; with 2
 * entries, for example, there are 3 positions and position 1 shows lista.get(0). It inflates the
 * same row layout as the account-plan spinner.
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
import br.com.welvinia.kontroleoff.bean.Lancamento;

import java.util.List;

public class DespesasSpinnerListAdapter extends BaseAdapter {


    private Context context;
    private List<Lancamento> lista;

    public DespesasSpinnerListAdapter(Context context, List<Lancamento> lista) {
        this.context = context;
        this.lista = lista;
    }

    @Override
    public int getCount() {
        // List size plus the prompt row; an empty list still shows the prompt alone.
        return this.lista.size()+1;
    }

    @Override
    public Object getItem(int i) {
        // Offset like getView. Position 0 is the prompt row and has no entry.
        if(i == 0) {
            return null;
        }
        return this.lista.get(i-1);
    }

    @Override
    public long getItemId(int i) {
        // The id is the spinner position, prompt included.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        // Null for the prompt row; it is read only in the else branch below, so position 0 never
        // calls lista.get.
        Lancamento lanc = null;
        if(position != 0) {
            lanc = this.lista.get(position-1);
        }
        ViewHolder viewHolder;

        // A new row is inflated only when none is recycled; a recycled one supplies its saved
        // ViewHolder.
        if(convertView == null){
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.selecionar_tipo_despesa_listadapter,viewGroup,false);

            viewHolder.llSelecionarDespesa      = convertView.findViewById(R.id.llSelecionarDespesa);
            viewHolder.tvDespesa                = convertView.findViewById(R.id.tvDespesa);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if(position == 0) {
            viewHolder.tvDespesa.setText("Escolha o tipo de lançamento");
        }else {
            // Shows the entry's name; the text is set on every call, so a recycled row shows no
            // stale name.
            viewHolder.tvDespesa.setText(lanc.getNome());
        }

        return convertView;
    }



    /**
     * Child views looked up once per inflated row.
     */
    private static class ViewHolder{

        LinearLayout llSelecionarDespesa;
        TextView tvDespesa;

    }

}
