/*
 * Shows the items of a sale as list rows and lets each one be confirmed as delivered. getView
 * fills a recycled row for each item with its quantity, its name and its quantity-times-price
 * total, and wires the row's checkbox so that checking it opens a confirmation dialog. Confirming
 * runs entregaProduto, which marks the item delivered, saves it, saves its sale as not
 * synchronized and moves stock when the item save succeeds. Once every item of the sale is
 * delivered, it closes the details fragment and shows a final notice. Declining unchecks the box
 * again.
 */
package br.com.welvinia.kontroleoff.listadap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.ItensVenda;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.frags.RecebimentoPendenteFrag2;
import br.com.welvinia.kontroleoff.frags.RecebimentosPendentesItensFrag;
import br.com.welvinia.kontroleoff.persistmethods.ProdServPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;
import br.com.welvinia.kontroleoff.utils.FormataQuantidade;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BaixaItensVendaEntregaFuturaListAdapter2 extends BaseAdapter {

    private Context context;
    /**
     * Rows shown by the adapter; getCount, getItem and getView all index into it, so it must not
     * be null.
     */
    private List<ItensVenda> lista;
    private RecebimentoPendenteFrag2 frag;
    private Venda venda;
    private RecebimentosPendentesItensFrag fragDetails;

    public BaixaItensVendaEntregaFuturaListAdapter2(Context context, Collection<ItensVenda> listaItensVenda,
                                                    RecebimentoPendenteFrag2 frag, Venda venda,
                                                    RecebimentosPendentesItensFrag fragDetails){
        this.context = context;
        // Copies the incoming collection, so later changes to the caller's collection are not seen
        // until changeLista is called.
        lista = new ArrayList<>();
        lista.addAll(listaItensVenda);
        this.frag = frag;
        this.venda = venda;
        this.fragDetails = fragDetails;
    }

    public void changeLista(List<ItensVenda> lista) {
        // Keeps the given list itself rather than a copy, then asks the list view to redraw.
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
        // The row id is just the position, so ids do not follow an item across changeLista.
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
            view = inflater.inflate(R.layout.baixa_item_entrega_futura_listadapter, parent, false);
            holder.llItensVendaParcela = (LinearLayout) view.findViewById(R.id.llItensVendaParcela);
            holder.tvQtd = (TextView) view.findViewById(R.id.tvQtd);
            holder.tvProduto = (TextView) view.findViewById(R.id.tvProduto);
            holder.tvValorProduto = (TextView) view.findViewById(R.id.tvValorProduto);
            holder.cbEntregar = (CheckBox) view.findViewById(R.id.cbEntregar);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tvQtd.setText(FormataQuantidade.getQuantidade(itensVenda.getQuantidade()));
        holder.tvProduto.setText(itensVenda.getNome());
        BigDecimal valorTotal = new BigDecimal(0);
        // The line total uses only the integer part of the quantity: quantity 3 and price 4.50
        // give 13.50.
        valorTotal = new BigDecimal(itensVenda.getQuantidade().intValue());
        valorTotal = valorTotal.multiply(itensVenda.getPreco());
        holder.tvValorProduto.setText(" R$ " + FormataMonetarios.getMoney(valorTotal));

        // Reset first because rows are recycled; without it a reused row could keep the checked,
        // disabled state of a delivered item.
        holder.cbEntregar.setChecked(false);
        holder.cbEntregar.setEnabled(true);
        // Delivered items (flag 1) show as checked and locked, so they cannot be confirmed twice.
        if(itensVenda.getItemEntregue() == 1) {
            holder.cbEntregar.setText("Entregou");
            holder.cbEntregar.setChecked(true);
            holder.cbEntregar.setEnabled(false);
        }
        holder.cbEntregar.setVisibility(View.GONE); //Não exibe o checkbox de entrega
        final ViewHolder finalHolder = holder;
        holder.cbEntregar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a click that leaves the box checked starts the confirmation; unchecking
                // does nothing.
                if(finalHolder.cbEntregar.isChecked() == true) {
                    // Reads the item at click time through the captured position, so it follows
                    // whatever list is current.
                    final ItensVenda itensVendaDialog = lista.get(position);

                    confirmaEntrega(itensVendaDialog, finalHolder.cbEntregar);
                }
            }
        });
        return view;
    }

    private void confirmaEntrega(final ItensVenda item, final CheckBox cb){
        final AlertDialog.Builder alerta = new AlertDialog.Builder(context);
        // Not cancelable, so the user must answer Sim or Não and the checkbox never stays checked
        // without a decision.
        alerta.setCancelable(false);
        alerta.setTitle("Entrega de Produto");
        alerta.setMessage("Confirma entrega de produto ?");
        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface arg0, int arg1){
                // Persists the delivery before refreshing the list, so the redraw sees the item
                // flagged as delivered and locks its row.
                entregaProduto(item, cb);
                arg0.dismiss();
                notifyDataSetChanged();
                cb.setEnabled(false);
            }
        });

        alerta.setNegativeButton("N\u00e3o", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface arg0, int arg1){
                arg0.dismiss();
                // Undoes the click that opened the dialog.
                cb.setChecked(false);
            }
        });
        alerta.create().show();
    }

    private void entregaProduto(ItensVenda item, CheckBox cb){

        // Sets the flag on the in-memory item first, so the list shows it as delivered even if the
        // database update fails.
        item.setItemEntregue(1);
        Log.i("ITEM ID->", ""+item.getId());

        VendaPersistMethods vpm = new VendaPersistMethods(context.getApplicationContext());
        boolean update = vpm.updateItemEntregaFutura(item);

        // The sale is marked not synchronized and saved whatever the item update returned.
        item.getVenda().setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        vpm.updateVenda(item.getVenda());

        // Stock is moved only when the item update reported success, passing "S", the item
        // quantity and the product id to entradaSaidaEstoque.
        if(update){
            Log.i("QTD ITEM->", ""+item.getQuantidade());
            Log.i("ID PRODUTO->", ""+item.getIdProduto());
            boolean saida = new ProdServPersistMethods(context.getApplicationContext())
                    .entradaSaidaEstoque("S", item.getQuantidade(), item.getIdProduto());
            Log.i("SAIU DO ESTOQUE->", "" + saida);

            cb.setEnabled(false);
        }

        // isAllItemEntregue is checked after every confirmation; when it returns true the details
        // fragment is closed and the end-of-deliveries notice is shown.
        boolean naoTemBrinde = vpm.isAllItemEntregue(item.getVenda());
        Log.i("TODOS ITENS ENTREGUE->", ""+naoTemBrinde);

        if(naoTemBrinde == true){
            fragDetails.close();
            done();
        }
    }

    /**
     * Shows a notice with a single button; dismissing it does nothing further.
     */
    private final void done(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("Kontrole");
        builder.setMessage("N\u00e3o h\u00e1 mais produtos a serem entregues");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface arg0, int arg1){
                arg0.dismiss();

            }
        });
        builder.create().show();
    }

    /**
     * Caches the row's views in the view tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        LinearLayout llItensVendaParcela;
        TextView tvQtd, tvProduto, tvValorProduto;
        CheckBox cbEntregar;
    }
}
