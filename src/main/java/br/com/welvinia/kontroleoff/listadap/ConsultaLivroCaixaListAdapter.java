/*
 * Binds cash-book entries (LancamentoLivroCaixa) to list rows that show the description, a
 * timestamp, a control number and a name taken from the linked cart or expense, an entry/exit sign
 * and the money value. getCount, getItem and getView read the field list; changeLista swaps it and
 * clearList empties it, each followed by a redraw. Rows are recycled through a ViewHolder stored
 * as the view tag. getFilter builds a Filter whose background step copies every entry of list with
 * no matching criterion, and whose UI step stores that copy in lista.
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
import br.com.welvinia.kontroleoff.bean.LancamentoLivroCaixa;
import br.com.welvinia.kontroleoff.enums.EnumOrigemLancamento;
import br.com.welvinia.kontroleoff.enums.EnumTipo;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ConsultaLivroCaixaListAdapter extends BaseAdapter {

    private Context context;
    /**
     * list backs every row lookup; lista is written only by publishResults and read by
     * performFiltering when list is null.
     */
    private List<LancamentoLivroCaixa> lista, list;
    private LancamentoLivroCaixa lancamentoLivroCaixa;


    /**
     * Keeps a reference to the given list, not a copy, so clearList later empties that same list
     * object.
     */
    public ConsultaLivroCaixaListAdapter( Context context, List<LancamentoLivroCaixa> lista) {
        this.context = context;
        this.list = lista;

    }

    public void changeLista(List<LancamentoLivroCaixa> lista){
        this.list = lista;
        notifyDataSetChanged();
    }

    public void clearList(){
        // Clears in place, so any other holder of this list reference sees it empty too; a null
        // list throws NullPointerException here.
        this.list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int i) {
        return this.list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the row position itself, so it shifts when rows are inserted or removed above.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        LancamentoLivroCaixa lc = list.get(i);
        SimpleDateFormat sdf;
        ViewHolder viewHolder;

        // No recycled row is available: inflate the layout without attaching it, since the parent
        // list adds it itself, and look up each child once into a ViewHolder kept as the tag.
        if (view == null){

            viewHolder = new ViewHolder();
            LayoutInflater inflater =
                    (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.consulta_livrocaixa_listadapter, viewGroup, false);

            viewHolder.lllancamentoLivroCaixaAdapter = view.findViewById(R.id.lllancamentoLivroCaixaAdapter);
            viewHolder.tvDataHoraValor = view.findViewById(R.id.datahora);
            viewHolder.tvEntradaSaida = view.findViewById(R.id.entradasaida);
            viewHolder.tvValor = view.findViewById(R.id.valor);
            viewHolder.tvDescricao = view.findViewById(R.id.descricao);
            viewHolder.tvCodigoControle = view.findViewById(R.id.codigoControle);
            viewHolder.tvNomeCliente = view.findViewById(R.id.nomeCliente);

            view.setTag(viewHolder);

        }else{
            // Recycled row: reuse the saved lookups. Every field below must therefore be
            // overwritten, or the previous entry's text stays visible.
            viewHolder = ( ViewHolder )view.getTag();
        }

        viewHolder.tvDescricao.setText(lc.getDescricao());
        // A new formatter is built for each row; output is day/month/four-digit year with 24-hour
        // time to the second.
        sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        viewHolder.tvDataHoraValor.setText(sdf.format(lc.getDataLancamento()));
        // Both fields are blanked first because the branches below may set neither, and a recycled
        // row would otherwise keep the previous entry's name and code.
        viewHolder.tvNomeCliente.setText(" ");
        viewHolder.tvCodigoControle.setText("  ");

        // The first non-null link wins: cart, then expense, then origin. tvCodigoControle is
        // cleared above, so a non-matching origin shows no code.
        if (lc.getCarrinho() != null) {
            viewHolder.tvCodigoControle.setText("Nrº  : " + lc.getCarrinho().getId());
            viewHolder.tvNomeCliente.setText(lc.getCarrinho().getNomeCliente());
        }else if(lc.getDespesa() != null){
            viewHolder.tvCodigoControle.setText("Nrº  : "+lc.getDespesa().getLanc_id());
            viewHolder.tvNomeCliente.setText(lc.getDespesa().getDescricao());
        }else if (lc.getOrigem() != null) {
            // This branch runs only when getCarrinho() is null, so both ternaries take their empty
            // side: the code reads "Nrº  : " with nothing after it and the name is empty.
            if (lc.getOrigem().equals(EnumOrigemLancamento.RECEBIMENTO.getOrigem()))
            {
                viewHolder.tvCodigoControle.setText("Nrº  : " +((lc.getCarrinho()==null)?"":lc.getCarrinho().getId()));
                viewHolder.tvNomeCliente.setText(((lc.getCarrinho()==null)?"":lc.getCarrinho().getNomeCliente()));
            }
        }

        // A null type throws NullPointerException here. A type matching neither ENTRADA nor SAIDA
        // gets five spaces instead of a sign.
        if ( lc.getTipo().equals(EnumTipo.ENTRADA.getTipo()) ){
            viewHolder.tvEntradaSaida.setText("( + )");
        }else if(lc.getTipo().equals(EnumTipo.SAIDA.getTipo())){
            viewHolder.tvEntradaSaida.setText("( - )");
        }else{
            viewHolder.tvEntradaSaida.setText("     ");
        }

        // Value text is " R$ " followed by FormataMonetarios.getMoney of the entry's value.
        viewHolder.tvValor.setText(" R$ "+ FormataMonetarios.getMoney(lc.getValor()));


        return view;
    }

    /**
     * Each call makes a new Filter. Android runs performFiltering on a worker thread and
     * publishResults on the UI thread, so the list fields are read from a background thread.
     */
    public Filter getFilter() {

        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Stores the background copy in lista, which is null when the constraint was null,
                // then redraws.
                lista = (ArrayList<LancamentoLivroCaixa>) results.values;
                notifyDataSetChanged();

            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();

                try {

                    List<LancamentoLivroCaixa> FilteredArrayNames = new ArrayList<LancamentoLivroCaixa>();

                    // When list is null, the copy stored by an earlier publishResults is used as
                    // the source.
                    if (list == null) {
                        list = lista;
                    }

                    // A null constraint leaves results.values unset, so publishResults receives
                    // null. With a non-null constraint, a null or empty source yields an empty
                    // result list.
                    if (constraint != null) {

                        // copia todos os itens, sem aplicar criterio
                        if (list != null && list.size() > 0) {

                            for (LancamentoLivroCaixa l : list) {

                                    FilteredArrayNames.add(l);
                            }
                        }
                        results.values = FilteredArrayNames;
                    }
                } catch (Exception e) {
                    // Any exception is logged and the FilterResults built so far are returned.
                    Log.e("getview", "exeption", e);
                }

                return results;
            }

        };
        return filter;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Child views looked up once per inflated row and reused while the row is recycled.
     */
    private static class ViewHolder{
        LinearLayout lllancamentoLivroCaixaAdapter;
        TextView tvDataHoraValor;
        TextView tvEntradaSaida;
        TextView tvValor;
        TextView tvDescricao;
        TextView tvCodigoControle;
        TextView tvNomeCliente;

    }

}
