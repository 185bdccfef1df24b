/*
 * Read-only list adapter that shows the items of a sale, one row each, with quantity, name and
 * line total. Unlike the delivery adapter it has no checkbox and no actions. Items with a brinde
 * value above zero get a "(brinde)" suffix on the name. The constructor copies the given
 * collection, and changeLista swaps in a new list and redraws.
 */
package br.com.welvinia.kontroleoff.listadap;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.ItensVenda;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;
import br.com.welvinia.kontroleoff.utils.FormataQuantidade;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BaixaItensVendaListAdapter extends BaseAdapter {

    private Context context;
    private List<ItensVenda> lista;

    public BaixaItensVendaListAdapter(Context context, Collection<ItensVenda> listaItensVenda){
        this.context = context;
        lista = new ArrayList<>();
        // Copied into a new list, so the caller's collection can change without affecting the rows
        // until changeLista is called.
        lista.addAll(listaItensVenda);
    }

    public void changeLista(List<ItensVenda> lista) {
        // Stores the passed list directly, not a copy.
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
    public View getView(final int position, View view, ViewGroup parent) {
        ItensVenda itensVenda = lista.get(position);
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.baixa_itens_parcelas_listadapter, parent, false);
            holder.llItensVendaParcela = (LinearLayout) view.findViewById(R.id.llItensVendaParcela);
            holder.tvQtd = (TextView) view.findViewById(R.id.tvQtd);
            holder.tvProduto = (TextView) view.findViewById(R.id.tvProduto);
            holder.tvValorProduto = (TextView) view.findViewById(R.id.tvValorProduto);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tvQtd.setText(FormataQuantidade.getQuantidade(itensVenda.getQuantidade()));
        Log.i("BRINDE->", itensVenda.getBrinde()+"");
        // Any brinde value above zero counts, so a name X is shown as "X (brinde)". Both branches
        // set the text, so a recycled row never keeps an old suffix.
        if(itensVenda.getBrinde() > 0){
            holder.tvProduto.setText(itensVenda.getNome()+" (brinde)");
        }else{
            holder.tvProduto.setText(itensVenda.getNome());
        }
        BigDecimal valorTotal = new BigDecimal(0);
        // The line total is the integer part of the quantity times the price: quantity 2 and price
        // 7.25 give 14.50 before FormataMonetarios formats it.
        valorTotal = new BigDecimal(itensVenda.getQuantidade().intValue());
        valorTotal = valorTotal.multiply(itensVenda.getPreco());
        holder.tvValorProduto.setText(" R$ " + FormataMonetarios.getMoney(valorTotal));

        return view;
    }

    /**
     * Holds the row's views in the view tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        LinearLayout llItensVendaParcela;
        TextView tvQtd, tvProduto, tvValorProduto;
    }
}
