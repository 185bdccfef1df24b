/*
 * Shows the products available for an exchange (troca) as list rows with stock, name, formatted
 * price and company. Each row opens a product image dialog from the name. Its add button opens a
 * quantity dialog, which gets the exchange and the two persistence objects built in the
 * constructor. A name filter matches case-insensitively against the list that was held when the
 * first filter ran. It then swaps the displayed list and refreshes the view.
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
import br.com.welvinia.kontroleoff.bean.Produto;
import br.com.welvinia.kontroleoff.bean.Troca;
import br.com.welvinia.kontroleoff.db.DatabaseHelper;
import br.com.welvinia.kontroleoff.frags.DialogViewImageProduto;
import br.com.welvinia.kontroleoff.frags.DialogViewQuantidadeProdutoTroca;
import br.com.welvinia.kontroleoff.localdao.ItemTrocaLocalDAO;
import br.com.welvinia.kontroleoff.persistmethods.TrocaPersistMethods;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/***
 *  TrocaItemListAdapter
 *  Adaptador para view de fragment de itens de troca
 *
 * */
public class TrocaItemListAdapter extends BaseAdapter implements Filterable {

    /**
     * Used only by the constructor's error log; getView and the filter log under literal tags.
     */
    private static final String TAG = TrocaItemListAdapter.class.getSimpleName()+"->";
    private Context context;
    /**
     * Displayed list; publishResults replaces it, so getCount, getItem and getView always reflect
     * the latest filter result.
     */
    private List<Produto> lista;
    /**
     * Snapshot taken on the first filter run and never reassigned afterwards, so every later
     * search matches against that full list rather than narrowing the previous result.
     */
    private List<Produto> listaAtual;
    private FragmentManager frag;
    /**
     * Overwritten with the row being bound on each getView call; the click handlers read
     * lista.get(position) instead of this field.
     */
    private Produto produto;
    private Troca troca;
    /**
     * Passed to the quantity dialog together with itemTrocaDAO.
     */
    private TrocaPersistMethods trocaDAO;
    private ItemTrocaLocalDAO itemTrocaDAO;


    public TrocaItemListAdapter(Context context, List<Produto> lista, FragmentManager frag, Troca troca) {
        this.context = context;
        this.lista = lista;
        this.frag = frag;
        this.troca = troca;

        // Created before the try, so it exists even when opening the database connection fails.
        trocaDAO = new TrocaPersistMethods(this.context);

        // If getConnectionSource throws SQLException, the error is logged and itemTrocaDAO stays
        // null, and that null is what the quantity dialog receives.
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            itemTrocaDAO = new ItemTrocaLocalDAO(databaseHelper.getConnectionSource());
        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

    }

    @Override
    public int getCount() {
        // Counts the current, possibly filtered, list, not the snapshot.
        return this.lista.size();
    }

    @Override
    public Object getItem(int i) {
        return this.lista.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id refers to a different product after the list is
        // filtered.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        try {

            final ViewHolder holder;
            produto = this.lista.get(position);

            // A recycled row keeps its holder in the tag, so views are looked up only once per
            // inflated row and only text and listeners are rebound below.
            if (convertView == null){
                holder = new ViewHolder();

                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.venda_itens_listadapter, parent, false);

                holder.llVendaItemListAdapter = (LinearLayout) convertView.findViewById(R.id.llVendaProdutoListAdapter);
                holder.tvQtdEstoque = (TextView) convertView.findViewById(R.id.tvQtdEstoque);
                holder.tvNomeProduto = (TextView) convertView.findViewById(R.id.tvNomeProduto);
                holder.tvEmpresa = (TextView) convertView.findViewById(R.id.tvEmpresa);
                holder.tvPreco = (TextView) convertView.findViewById(R.id.tvPreco);
                holder.btMais = (ImageButton) convertView.findViewById(R.id.btMais);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Stock gets a fixed prefix, e.g. quantity 12 is shown as "Estoque 12".
            holder.tvQtdEstoque.setText("Estoque "+produto.getQuantidade());
            holder.tvNomeProduto.setText(produto.getNome());
            holder.tvPreco.setText("R$ " + FormataMonetarios.getMoney(produto.getPreco_venda()));
            holder.tvEmpresa.setText(produto.getEmpresa().getNome());

            // Listeners are reassigned on every bind so a recycled row acts on its new position,
            // not the one it was first built for.
            holder.tvNomeProduto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The product is read from the list at click time using the position captured
                    // at bind time.
                    DialogViewImageProduto dialogViewImageProduto = DialogViewImageProduto.newInstance(lista.get(position));
                    dialogViewImageProduto.abrir(frag);
                }
            });

            holder.btMais.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final Produto produtoTemp = lista.get(position);

                    // Only a non-null price above zero opens the quantity dialog; a null price or
                    // 0.00 shows the no-price message instead.
                    if (produtoTemp.getPreco_venda() != null && produtoTemp.getPreco_venda().doubleValue() > 0) {

                        DialogViewQuantidadeProdutoTroca dialog =
                                DialogViewQuantidadeProdutoTroca.newInstance(
                                        troca, lista.get(position), trocaDAO, itemTrocaDAO);
                        dialog.abrir(frag);
                    } else {
                        Toast.makeText(view.getContext(), R.string.msg_produto_sem_preco, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception e){
            // Any exception during binding is only logged, and whatever convertView holds at that
            // point is still returned.
            Log.e("getView", "Exeption", e);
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
                // When constraint is null, values is never set and the result carries no list.
                FilterResults results = new FilterResults();

                try {

                    ArrayList<Produto> filtrado = new ArrayList<>();

                    // The first run copies the reference held in lista, so the snapshot is the
                    // unfiltered list only if no filter was published before.
                    if (listaAtual == null) {
                        // Salvamos a lista original em outra lista. Essa será
                        // utilizada como parâmetro de comparação em outros filtros
                        // que serão aplicados a lista.
                        listaAtual = lista;
                    }

                    // An empty constraint matches every product because every name contains the
                    // empty string, so clearing the search brings back the whole snapshot.
                    if (constraint != null) {
                        // Verifica se o objeto lista não é nulo e nem vazio.
                        if (listaAtual != null && listaAtual.size() > 0) {
                            // Passa por todos os elementos da lista.
                            for (Produto produto : listaAtual) {
                                // Caso o nome do produto contenha as letras/numeros
                                // digitados pelo usuário, o mesmo será salvo em outra lista
                                // que, posteriormente, atribuiremos ao resultado do filtro.
                                if (produto.getNome().toLowerCase().contains(constraint.toString().toLowerCase())) {

                                    // Both sides are lowercased first, e.g. typing "cola" keeps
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
                // Notifying makes the ListView call getCount and getView again against the new
                // list.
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
     * Caches the row's child views in the row tag so recycled rows skip findViewById.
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
