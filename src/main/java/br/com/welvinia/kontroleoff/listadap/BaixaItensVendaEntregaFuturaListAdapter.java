/*
 * Lists the items of a sale that await future delivery, one row each with quantity, name, total
 * value and a delivery checkbox. Ticking a box opens a confirmation dialog. Confirming marks the
 * item delivered, saves it, marks the sale not synchronized and, if the local update succeeded,
 * takes the quantity out of stock. Once every item of the sale is delivered, it closes the
 * EntregaPendenteItensFrag details screen and shows a notice.
 */
package br.com.welvinia.kontroleoff.listadap;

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

import androidx.appcompat.app.AlertDialog;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.ItensVenda;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.frags.EntregaPendenteFrag;
import br.com.welvinia.kontroleoff.frags.EntregaPendenteItensFrag;
import br.com.welvinia.kontroleoff.persistmethods.ProdServPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;
import br.com.welvinia.kontroleoff.utils.FormataQuantidade;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/*
ls pendencias de produtos a serem entregues
 */
public class BaixaItensVendaEntregaFuturaListAdapter extends BaseAdapter {

    private Context context;
    private List<ItensVenda> lista;
    private EntregaPendenteFrag frag;
    private Venda venda;
    private EntregaPendenteItensFrag fragDetails;

    public BaixaItensVendaEntregaFuturaListAdapter(Context context, Collection<ItensVenda> lista, EntregaPendenteFrag frag, Venda venda, EntregaPendenteItensFrag fragDetails) {
        this.context = context;
        // The constructor copies the incoming collection into its own ArrayList, whereas
        // changeLista stores the caller's list reference directly.
        this.lista = new ArrayList<ItensVenda>();
        this.lista.addAll(lista);
        this.frag = frag;
        this.venda = venda;
        this.fragDetails = fragDetails;
    }

    public void changeLista(List<ItensVenda> lista) {
        this.lista = lista;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.lista.size();
    }

    @Override
    public Object getItem(int position) {
        return this.lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //acessa o bean
        ItensVenda item = this.lista.get(position);

        //classe interna estatica
        ViewHolder holder;

        // Inflates and looks up the views only for a fresh row. Recycled rows bring their holder
        // back through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.baixa_item_entrega_futura_listadapter, parent, false);

            //IDs do ViewHolder para cada view referentes ao item selecionado
            holder.llItensVendaParcela = (LinearLayout) convertView.findViewById(R.id.llItensVendaParcela);
            holder.tvQtd = (TextView) convertView.findViewById(R.id.tvQtd);
            holder.tvProduto = (TextView) convertView.findViewById(R.id.tvProduto);
            holder.tvValorProduto = (TextView) convertView.findViewById(R.id.tvValorProduto);
            holder.cbEntregar = (CheckBox) convertView.findViewById(R.id.cbEntregar);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvQtd.setText(FormataQuantidade.getQuantidade(item.getQuantidade()));
        //controle para exibir o nome do produto
        if (item.getEntregaFutura() > 0) {
            holder.tvProduto.setText(item.getNome());
        }

        BigDecimal valorTotal = new BigDecimal(0);
        // The row total is quantity times unit price, so quantity 3 at 12.50 gives 37.50, shown
        // after " R$ " as formatted by getMoney.
        valorTotal = new BigDecimal(item.getQuantidade()).multiply(item.getPreco());

        holder.tvValorProduto.setText(" R$ " + FormataMonetarios.getMoney(valorTotal));

        //inicia habilitado
        holder.cbEntregar.setChecked(false);
        // Every bind starts with the box unchecked and enabled, so a recycled row does not carry
        // over another item's delivered state.
        holder.cbEntregar.setEnabled(true);
        //verifica se o item ja foi entregue
        if (item.getItemEntregue() == 1) {
            holder.cbEntregar.setText("Entregou");
            holder.cbEntregar.setChecked(true);
            holder.cbEntregar.setEnabled(false);
        }

        //listener
        final ViewHolder finalHolder = holder;
        holder.cbEntregar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // isChecked already reflects the click, so only a tick opens the confirmation;
                    // unticking does nothing.
                    if (finalHolder.cbEntregar.isChecked()) {
                        //instancia
                        ItensVenda itemVenda = lista.get(position);
                        //exibe confirmação
                        confirmaEntrega(itemVenda, finalHolder.cbEntregar);
                    }
                } catch (Exception e) {
                    // Any exception from the lookup or the dialog is printed and the click is
                    // dropped.
                    e.printStackTrace();
                }
            }
        });

        return convertView;
    }

    private void confirmaEntrega(final ItensVenda item, final CheckBox checkBox) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this.context);
        dialog.setCancelable(false);
        dialog.setTitle("Entrega de Produto");
        dialog.setMessage("Confirma entrega de produto ?");

        dialog.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //baixa item
                entregaProduto(item, checkBox);
                dialog.dismiss();
                notifyDataSetChanged();
                // Locks the box after confirming. The rebind requested above then draws it from
                // itemEntregue.
                checkBox.setEnabled(false);
            }
        });
        dialog.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Answering No reverts the tick and saves nothing.
                checkBox.setChecked(false);
            }
        });
        dialog.create().show();
    }

    private void entregaProduto(ItensVenda item, final CheckBox checkBox) {
        // Changes the list's own item before it is persisted.
        item.setItemEntregue(1);
        Log.i("ITEM ID->", "" + item.getId());
        //persist
        VendaPersistMethods vendaPM = new VendaPersistMethods(this.context.getApplicationContext());
        // The result of this update decides whether stock is reduced below.
        boolean isUpdatedLocal = vendaPM.updateItemEntregaFutura(item);
        //marca venda como nao sincronizada
        item.getVenda().setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        // The sale is saved as not synchronized even when the item update failed.
        vendaPM.updateVenda(item.getVenda());

        if (isUpdatedLocal) {

            Log.i("QTD ITEM->", "" + item.getQuantidade());
            Log.i("ID PRODUTO->", "" + item.getIdProduto());
            ProdServPersistMethods productPM = new ProdServPersistMethods(context.getApplicationContext());
            // "S" books a stock exit of the item's quantity for its product id, as the log that
            // follows shows.
            boolean isUpdatedEstocado = productPM.entradaSaidaEstoque("S", item.getQuantidade(), item.getIdProduto());
            Log.i("SAIU DO ESTOQUE->", "" + isUpdatedEstocado);

            //desabilita checkbox
            checkBox.setEnabled(false);
        }

        //verifica se todos os itens ja foram entregues
        boolean isTodosItensEntregues = vendaPM.isAllItemEntregue(item.getVenda());
        Log.i("TODOS ITENS ENTREGUE->", "" + isTodosItensEntregues);
        // Closes the details fragment first and then shows the notice once the whole sale has been
        // delivered.
        if (isTodosItensEntregues) {
            this.fragDetails.close();
            this.done();

        }
    }

    private final void done() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this.context);
        dialog.setCancelable(false);
        dialog.setTitle("Kontrole");
        dialog.setMessage("Não há mais produtos a serem entregues");

        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    /**
     * Caches a row's child views for reuse in getView.
     */
    private static class ViewHolder {

        LinearLayout llItensVendaParcela;
        TextView tvQtd;
        TextView tvProduto;
        TextView tvValorProduto;
        CheckBox cbEntregar;
    }
}
