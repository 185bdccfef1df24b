/*
 * Shows the items of an exchange with their quantity, a fixed-width name, the line total and an
 * arrow for the item's direction, and gives each row a delete button. A tap on delete removes that
 * item's row from the local database by id. When exactly one row goes, the TrocasFrag set through
 * setTrocaFrag reloads the exchange and recalculates its totals. setTrocaFrag therefore has to be
 * called before any delete can refresh the screen.
 */
package br.com.welvinia.kontroleoff.listadap;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.ItemTroca;
import br.com.welvinia.kontroleoff.db.DatabaseHelper;
import br.com.welvinia.kontroleoff.frags.TrocasFrag;
import br.com.welvinia.kontroleoff.localdao.ItemTrocaLocalDAO;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;
import br.com.welvinia.kontroleoff.utils.FormataQuantidade;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;

/**
 * Lists the items of an exchange. Deleting an item reloads the exchange screen; adding one moved
 * no stock (stock moves when the exchange is finished in MinhasTrocasFrag), so none is undone.
 */
public class ItemTrocaListAdapter extends BaseAdapter {
    private Context context;
    private List<ItemTroca> lista;
    /**
     * Used only by removeItem and set only through setTrocaFrag, not by the constructor.
     */
    private TrocasFrag tf;

    public ItemTrocaListAdapter(Context context, List<ItemTroca> lista) {
        this.context = context;
        this.lista = lista;
    }

    /**
     * Points the adapter at the given list and redraws.
     */
    public void changeLista(final List<ItemTroca> lista) {
        this.lista = lista;
        notifyDataSetChanged();
    }
    public void setTrocaFrag(TrocasFrag tf) {
        this.tf = tf;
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
        ItemTroca item = lista.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(R.layout.carrinho_listadapter_troca, parent, false);
            holder.llCarrinhoAdapter = (LinearLayout) convertView.findViewById(R.id.llCarrinhoAdapter);
            holder.tvQtd = (TextView) convertView.findViewById(R.id.tvQtd);
            holder.tvProduto = (TextView) convertView.findViewById(R.id.tvProduto);
            holder.tvValorProduto = (TextView) convertView.findViewById(R.id.tvValorProduto);
            holder.ibExcluir = (ImageButton) convertView.findViewById(R.id.ibExcluir);
            holder.ivEntradaSaida = (ImageView) convertView.findViewById(R.id.ivEntradaSaida);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvQtd.setText(FormataQuantidade.getQuantidade(item.getQuantidade()));
        // Pads or cuts the name to exactly 13 left-aligned characters so the columns line up:
        // "Refrigerante Cola" becomes "Refrigerante ".
        holder.tvProduto.setText(String.format("%-13.13s", item.getNome()));
        // The quantity is truncated to an integer before it is multiplied by the price, so 2.5
        // units at 4.00 show as 8.00.
        BigDecimal multiply = new BigDecimal(item.getQuantidade().intValue()).multiply(item.getPreco());
        holder.tvValorProduto.setText(" R$ " + FormataMonetarios.getMoney(multiply));
        // A value of 1 shows the green arrow, and any other value shows the red one.
        if (item.getEntradaSaida() == 1){
            holder.ivEntradaSaida.setImageResource(R.drawable.seta_verde);
        }else {
            holder.ivEntradaSaida.setImageResource(R.drawable.seta_vermelha);
        }

        // Reattached on every bind, so the delete always acts on the position this view is showing
        // now.
        holder.ibExcluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemTroca itemTroca = lista.get(position);
                removeItem(itemTroca);
            }
        });
        return convertView;
    }

    /**
     * Deletes the row by id, then reloads the fragment.
     */
    private void removeItem(ItemTroca itemTroca) {
        // Opens a new helper and DAO for each delete and builds a delete where the id column
        // equals the item's id; delete returns how many rows it removed.
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            ItemTrocaLocalDAO itemTrocaLocalDAO = new ItemTrocaLocalDAO(databaseHelper.getConnectionSource());
            DeleteBuilder<ItemTroca, Integer> itemTrocaIntegerDeleteBuilder = itemTrocaLocalDAO.deleteBuilder();
            Where<ItemTroca, Integer> where = itemTrocaIntegerDeleteBuilder.where();
            where.eq("id", itemTroca.getId());
            int remove = itemTrocaIntegerDeleteBuilder.delete();
            // The screen is only reloaded when exactly one row was deleted.
            if (remove == 1){
               Log.i("REMOVE->", remove+"");

               tf.carregarTroca();
               tf.calculaValoresTroca();

            }
        } catch (SQLException e) {

           // A failed delete is only logged, and the screen is left as it was.
           Log.e("SQLException removeItem", e.getLocalizedMessage());
        }
    }


    /**
     * Caches the child views of one inflated row.
     */
    private static class ViewHolder {
        public LinearLayout llCarrinhoAdapter;
        public ImageButton ibExcluir;
        public ImageView ivEntradaSaida;
        public TextView tvQtd;
        public TextView tvProduto;
        public TextView tvValorProduto;
    }
}
