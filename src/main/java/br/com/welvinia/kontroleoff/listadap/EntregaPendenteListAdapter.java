/*
 * Shows pending deliveries, one row per Venda, with its client, formatted sale code, delivery
 * address, delivery date and, when the date has passed, the number of days late. The owning screen
 * can swap in a new list with changeList or empty the current one with clearList, and each is
 * followed by a redraw. Rows alternate background colors, and unsynchronized sales are drawn in
 * red. Each row saves its layout's default text colors when it is inflated, so a recycled row can
 * drop the red.
 */
package br.com.welvinia.kontroleoff.listadap;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.frags.EntregaPendenteFrag;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.FormataCodigo;

import java.text.SimpleDateFormat;
import java.util.List;

public class EntregaPendenteListAdapter extends BaseAdapter {

    private Venda venda;
    private EntregaPendenteFrag rpf;
    private Context context;
    private List<Venda> lista;
    /**
     * Shared by every row to work out how many days a delivery date is overdue.
     */
    private DateControl dateControl;

    public EntregaPendenteListAdapter(Context context, List<Venda> lista, EntregaPendenteFrag rpf) {
        this.context = context;
        this.lista = lista;
        this.rpf = rpf;
        this.dateControl = new DateControl();
    }


    /**
     * Clears the list object the caller passed in, so the caller's own list is emptied as well.
     */
    public void clearList(){
        lista.clear();
        notifyDataSetChanged();
    }

    /**
     * Keeps a reference to the given list instead of copying it.
     */
    public void changeList(final List<Venda> lista){
        this.lista = lista;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Venda venda = lista.get(position);
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(R.layout.entregas_pendente_adapter, parent, false);
            holder.llEntregaPendenteVendas = (LinearLayout)convertView.findViewById(R.id.llEntregaPendenteVendas);
            holder.tvCliente = (TextView)convertView.findViewById(R.id.tvCliente);

            holder.tvVenda = (TextView)convertView.findViewById(R.id.tvVenda);
            holder.tvDataEntrega = (TextView)convertView.findViewById(R.id.tvDataEntrega);
            holder.tvAtrasoEntrega = (TextView)convertView.findViewById(R.id.tvAtrasoEntrega);
            holder.tvEnderecoEntrega = (TextView)convertView.findViewById(R.id.tvEnderecoEntrega);
            // Read right after inflation, before any red is applied, and reused to undo the red on
            // recycled rows.
            holder.corVendaPadrao = holder.tvVenda.getTextColors();
            holder.corDataEntregaPadrao = holder.tvDataEntrega.getTextColors();
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        holder.tvEnderecoEntrega.setText(venda.getEndereco());
        holder.tvCliente.setText("Cliente: "+venda.getNomeCliente());
        // Formats the server id when there is one and falls back to the local id otherwise.
        holder.tvVenda.setText("Venda: "+FormataCodigo.getCodFormat(venda.getIdSite() != null ? venda.getIdSite() : venda.getId()));

        // With no delivery date, the date text is cleared and the delay label is hidden.
        if(venda.getDataEntrega() != null) {
            Log.i("DATA ENTREGA->", new SimpleDateFormat("dd-MM-yyyy").format(venda.getDataEntrega()));
            holder.tvDataEntrega.setText(new SimpleDateFormat("dd-MM-yyyy").format(venda.getDataEntrega()));
            // A positive day count shows the label with that number; otherwise the label is made
            // invisible but still keeps its place in the layout.
            if(dateControl.getDiasVencido(venda.getDataEntrega()) > 0){

                holder.tvAtrasoEntrega.setText("Atraso de: "+new DateControl().getDiasVencido(venda.getDataEntrega())+" dias");
                holder.tvAtrasoEntrega.setVisibility(View.VISIBLE);
            }else {
                holder.tvAtrasoEntrega.setVisibility(View.INVISIBLE);

            }
        } else {
            holder.tvDataEntrega.setText("");
            holder.tvAtrasoEntrega.setVisibility(View.INVISIBLE);
        }

        // Even positions get the tinted background and odd ones white, so rows 0, 2 and 4 are
        // tinted; both branches are needed because views are recycled.
        if (position % 2 == 0) {
            holder.llEntregaPendenteVendas.setBackgroundColor(Color.parseColor("#ffe3b3"));
        } else {
            holder.llEntregaPendenteVendas.setBackgroundColor(Color.WHITE);
        }

        // Red marks unsynchronized sales; other sales get the layout's original colours back.
        if(venda.getSincronizado() == EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus()){
            holder.tvDataEntrega.setTextColor(Color.RED);
            holder.tvVenda.setTextColor(Color.RED);
        } else {
            holder.tvDataEntrega.setTextColor(holder.corDataEntregaPadrao);
            holder.tvVenda.setTextColor(holder.corVendaPadrao);
        }
        return convertView;
    }

    /**
     * Caches one inflated row's child views and the default colors of its sale and date texts.
     */
    private static class ViewHolder {
        public LinearLayout llEntregaPendenteVendas;
        public TextView tvCliente;
        public TextView tvVenda;
        public TextView tvDataEntrega;
        public TextView tvAtrasoEntrega;
        public TextView tvEnderecoEntrega;
        public ColorStateList corVendaPadrao;
        public ColorStateList corDataEntregaPadrao;
    }
}
