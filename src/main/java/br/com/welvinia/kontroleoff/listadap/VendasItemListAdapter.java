/*
 * Shows products for adding items to a sale (venda), and marks rows whose product is already in
 * the sale with a different add icon. The constructor loads the sale's items once and builds the
 * persistence objects passed to the quantity dialog. Each add click on a priced product opens that
 * dialog and appends a stub item with the product id to the in-memory item list. The row therefore
 * shows the marked icon the next time it is bound. A name filter matches case-insensitively
 * against the list held when the first filter ran, then replaces the displayed list.
 */
package br.com.welvinia.kontroleoff.listadap;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.ItensVenda;
import br.com.welvinia.kontroleoff.bean.Produto;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.db.DatabaseHelper;
import br.com.welvinia.kontroleoff.frags.DialogViewImageProduto;
import br.com.welvinia.kontroleoff.frags.DialogViewQuantidadeProduto;
import br.com.welvinia.kontroleoff.localdao.ItemVendaLocalDAO;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/***
 *  VendasItemListAdapter
 *  Adaptador para view de fragment de itens de venda
 *
 * */
public class VendasItemListAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * Displayed list; publishResults replaces it, so counts and rows follow the last filter.
     */
    private List<Produto> lista;
    /**
     * Snapshot set on the first filter run and never reassigned, so each search runs against that
     * full list.
     */
    private List<Produto> listaAtual;
    /**
     * In-memory record of which products are in the sale; loaded in the constructor and grown by
     * the add handler, never reloaded here.
     */
    private List<ItensVenda> listItensVenda;
    private FragmentManager frag;
    /**
     * Set to the row being bound and read by the icon-marking loop in the same getView call.
     */
    private Produto produto;
    private Venda venda;
    private VendaPersistMethods vendaPersistMethods;
    private ItemVendaLocalDAO itemVendaLocalDAO;

    public VendasItemListAdapter(Context context, List<Produto> lista, FragmentManager frag, Venda venda) {
        this.context = context;
        this.lista = lista;
        this.frag = frag;
        this.venda = venda;

        vendaPersistMethods = new VendaPersistMethods(this.context);

        // Requires a non-null venda; its id selects which saved items are loaded for the icon
        // marking.
        this.listItensVenda = vendaPersistMethods.findItensVenda(venda.getId());

        try {

            DatabaseHelper databaseHelper = new DatabaseHelper(context);

            itemVendaLocalDAO = new ItemVendaLocalDAO(databaseHelper.getConnectionSource());


        } catch (SQLException e) {
            // Falha ignorada; o DAO de itens permanece nulo
        }

        // Logs the database path on every construction.
        Log.i("PATH DB->",DatabaseHelper.getDatabasePath());
    }

    @Override
    public int getCount() {
        // Counts the current, possibly filtered, list.
        return this.lista.size();
    }

    @Override
    public Object getItem(int i) {
        return this.lista.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position doubles as id, so an id points to a different product after filtering.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        try {

            final ViewHolder holder;
            produto = this.lista.get(position);


            // A new holder and row are inflated on every call and convertView is not reused, so no
            // icon or listener from another product carries over.
            holder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.venda_itens_listadapter, parent, false);

            holder.llVendaItemListAdapter = (LinearLayout) convertView.findViewById(R.id.llVendaProdutoListAdapter);
            holder.tvQtdEstoque = (TextView) convertView.findViewById(R.id.tvQtdEstoque);
            holder.tvNomeProduto = (TextView) convertView.findViewById(R.id.tvNomeProduto);
            holder.tvEmpresa = (TextView) convertView.findViewById(R.id.tvEmpresa);
            holder.tvPreco = (TextView) convertView.findViewById(R.id.tvPreco);
            holder.btMais = (ImageButton) convertView.findViewById(R.id.btMais);

            // A row is marked when its product id equals the product id of any sale item, e.g.
            // product 9 with items for products 4 and 9 gets the marked icon; a null product id
            // never matches.
            for (ItensVenda itensVenda : listItensVenda) {
                if (produto.getId() != null && produto.getId().equals(itensVenda.getIdProduto())) {
                    holder.btMais.setImageResource(R.drawable.addproduto2);
                }
            }

            convertView.setTag(holder);

            // Stock gets a fixed prefix, e.g. 12 becomes "Estoque 12".
            holder.tvQtdEstoque.setText("Estoque "+produto.getQuantidade());
            holder.tvNomeProduto.setText(produto.getNome());
            holder.tvPreco.setText("R$ " + FormataMonetarios.getMoney(produto.getPreco_venda()));
            holder.tvEmpresa.setText(produto.getEmpresa().getNome());

            holder.tvNomeProduto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The product is read at click time with the position captured at bind time.
                    DialogViewImageProduto dialogViewImageProduto = DialogViewImageProduto.newInstance(lista.get(position));
                    dialogViewImageProduto.abrir(frag);
                }
            });

            holder.btMais.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final Produto produtoTemp = lista.get(position);

                    // Only a non-null price above zero opens the dialog; null or 0.00 shows the
                    // no-price message.
                    if (produtoTemp.getPreco_venda() != null && produtoTemp.getPreco_venda().doubleValue() > 0) {

                        // itemVendaLocalDAO is null here if the constructor's connection attempt
                        // failed.
                        DialogViewQuantidadeProduto dialog =
                                DialogViewQuantidadeProduto.newInstance(
                                        venda, lista.get(position), vendaPersistMethods, itemVendaLocalDAO);
                        dialog.abrir(frag);
                        // SETA BOTÃO PARA DIALOG
                        dialog.setButton(holder.btMais);

                        // The stub carries only the product id and is appended as soon as the
                        // dialog opens, before any quantity is chosen, so the next bind marks this
                        // row.
                        ItensVenda novoItem = new ItensVenda();
                        novoItem.setIdProduto(lista.get(position).getId());

                        listItensVenda.add(novoItem);
                    } else {
                        Toast.makeText(view.getContext(), R.string.msg_produto_sem_preco, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception ex){
            // Exceptions during binding are logged and the view, possibly partly bound or null, is
            // still returned.
            Log.e("getView", "Exception", ex);
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {

        // Cria o objeto filtro, que nada mais é que a interface
        // Filter aplicada para um objeto Filterable.
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // With a null constraint the result carries no values.
                FilterResults results = new FilterResults();

                try {

                    ArrayList<Produto> filtrado = new ArrayList<>();

                    // The first run copies the reference in lista, so the snapshot is whatever
                    // list is displayed at that moment.
                    if (listaAtual == null) {
                        // Salvamos a lista original em outra lista. Essa será
                        // utilizada como parâmetro de comparação em outros filtros
                        // que serão aplicados a lista.
                        listaAtual = lista;
                    }

                    // An empty constraint keeps every product because every name contains the
                    // empty string.
                    if (constraint != null) {
                        // Verifica se o objeto lista não é nulo e nem vazio.
                        if (listaAtual != null && listaAtual.size() > 0) {
                            // Passa por todos os elementos da lista.
                            for (Produto produto : listaAtual) {
                                // Caso o nome do produto contenha as letras/numeros
                                // digitados pelo usuário, o mesmo será salvo em outra lista
                                // que, posteriormente, atribuiremos ao resultado do filtro.
                                if (produto.getNome().toLowerCase().contains(constraint.toString().toLowerCase())) {

                                    // Names and constraint are both lowercased, e.g. "cola" keeps
                                    // "Coca-Cola".
                                    filtrado.add(produto);
                                }
                            }
                        }
                        // Atribui a lista contendo os produtos filtrados a
                        // propriedade values do objeto FilterResults
                        results.values = filtrado;
                    }

                } catch (Exception e){
                    Log.e("getview", "exeption", e);
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Atribui a lista de exibição nossa lista resultante contendo os
                // produtos correspondentes ao texto digitado e chama o método
                // notifyDataSetChanged() para avisar o adapter que a coleção teve
                // seus valores alterados.
                lista = (ArrayList<Produto>) results.values;
                // Triggers getCount and getView again against the new list.
                notifyDataSetChanged();
            }
        };

        // Retorna o filtro criado.
        return filter;
    }

    /**
     * Only delegates to BaseAdapter.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Holds the row's child views; the marked icon is set through btMais.
     */
    private static class ViewHolder {
        LinearLayout llVendaItemListAdapter;
        TextView tvQtdEstoque;
        TextView tvNomeProduto;
        TextView tvPreco;
        TextView tvEmpresa;
        ImageButton btMais;

    }


}
