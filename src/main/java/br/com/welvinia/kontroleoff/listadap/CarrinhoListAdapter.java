/*
 * Shows the cart of the sale being built, one row per item with its quantity, name, a brinde or
 * entrega-futura badge and line total, plus a delete button. Deleting removes the item's row from
 * the local database through ORMLite. Unless the item is a future delivery, it returns the item's
 * quantity to stock, then asks the CarrinhoFrag to reload the sale and recompute totals.
 */
package br.com.welvinia.kontroleoff.listadap;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.ItensVenda;
import br.com.welvinia.kontroleoff.db.DatabaseHelper;
import br.com.welvinia.kontroleoff.frags.CarrinhoFrag;
import br.com.welvinia.kontroleoff.localdao.ItemVendaLocalDAO;
import br.com.welvinia.kontroleoff.persistmethods.ProdServPersistMethods;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;
import br.com.welvinia.kontroleoff.utils.FormataQuantidade;

import com.j256.ormlite.stmt.DeleteBuilder;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;

public class CarrinhoListAdapter extends BaseAdapter {

    private Context context;
    private List<ItensVenda> lista;
    private CarrinhoFrag cf;

    /**
     * Keeps the caller's list reference without copying, so changes to it appear on the next
     * redraw.
     */
    public CarrinhoListAdapter(Context context, List<ItensVenda> listaItensVenda){
        this.context = context;
        lista = listaItensVenda;
    }

    public void changeLista(List<ItensVenda> lista) {
        this.lista = lista;
        notifyDataSetChanged();
    }

    /**
     * Must be set before any delete button is pressed, since removeItem calls this fragment
     * directly.
     */
    public void setCarrinhoFrag(CarrinhoFrag cf){
        this.cf = cf;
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
            view = inflater.inflate(R.layout.carrinho_listadapter, parent, false);

            holder.llCarrinhoAdapter = (LinearLayout) view.findViewById(R.id.llCarrinhoAdapter);
            holder.tvQtd = (TextView) view.findViewById(R.id.tvQtd);
            holder.tvProduto = (TextView) view.findViewById(R.id.tvProduto);
            holder.tvBrindeEntregaFutura = (TextView)view.findViewById(R.id.tvBrindeEntregaFutura);
            holder.tvValorProduto = (TextView) view.findViewById(R.id.tvValorProduto);
            holder.ibExcluir = (ImageButton) view.findViewById(R.id.ibExcluir);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tvQtd.setText(FormataQuantidade.getQuantidade(itensVenda.getQuantidade()));
        // Precedence: both flags above zero give red "Brinde/EF", then brinde alone gives red
        // "Brinde", then entrega futura alone gives green "EF"; with neither flag the badge text
        // is cleared.
        if(itensVenda.getBrinde() > 0 && itensVenda.getEntregaFutura() > 0) {
            holder.tvBrindeEntregaFutura.setTextColor(Color.RED);
            holder.tvBrindeEntregaFutura.setText("Brinde/EF");
        }else if(itensVenda.getBrinde() > 0) {
            holder.tvBrindeEntregaFutura.setTextColor(Color.RED);
            holder.tvBrindeEntregaFutura.setText("Brinde");
        }else if(itensVenda.getEntregaFutura() > 0) {
            holder.tvBrindeEntregaFutura.setTextColor(Color.GREEN);
            holder.tvBrindeEntregaFutura.setText("EF");
        }else {
            holder.tvBrindeEntregaFutura.setText("");
        }
        holder.tvProduto.setText(itensVenda.getNome());
        BigDecimal valorTotal = new BigDecimal(0);
        // The line total is the integer part of the quantity times the price: quantity 4 and price
        // 2.50 give 10.00.
        valorTotal = new BigDecimal(itensVenda.getQuantidade().intValue());
        valorTotal = valorTotal.multiply(itensVenda.getPreco());
        holder.tvValorProduto.setText(" R$ " + FormataMonetarios.getMoney(valorTotal));

        holder.ibExcluir.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the item at click time through the captured position, so it follows the
                // current list.
                ItensVenda iv = lista.get(position);
                removeItem(iv);
            }
        });

        return view;
    }

    private void removeItem(ItensVenda item) {
        try {
            // Opens a new DatabaseHelper for each delete and removes the row whose id matches,
            // through a DeleteBuilder on the item table.
            DatabaseHelper helper = new DatabaseHelper(context);
            DeleteBuilder<ItensVenda, Integer> db = new ItemVendaLocalDAO(
                    helper.getConnectionSource()).deleteBuilder();
            db.where().eq("id", item.getId());
            int del = db.delete();
            // Stock and screen are touched only when exactly one row was deleted; a count of zero
            // leaves everything as it is.
            if(del == 1) {
                Log.i("REMOVE->", "" + del);

                // Items with entregaFutura equal to 1 get no stock back; all others have their
                // quantity returned with "ENTRADA". This matches the delivery adapter, which moves
                // stock for such items when they are delivered.
                if(item.getEntregaFutura() != 1) {
                    ProdServPersistMethods psm = new ProdServPersistMethods(context.getApplicationContext());
                    psm.entradaSaidaEstoque("ENTRADA", item.getQuantidade(), item.getIdProduto());
                }

                // Reloads the sale before recomputing, so the totals are calculated without the
                // removed item.
                cf.carregarVenda();
                cf.calculaValoresCompra();
            }
        } catch (SQLException e) {
            String exc = e.getLocalizedMessage();
            Log.e("SQLException removeItem", exc);
        }
    }

    /**
     * Caches the row's views in the view tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        LinearLayout llCarrinhoAdapter;
        TextView tvQtd, tvProduto, tvValorProduto, tvBrindeEntregaFutura;
        ImageButton ibExcluir;
    }
}
