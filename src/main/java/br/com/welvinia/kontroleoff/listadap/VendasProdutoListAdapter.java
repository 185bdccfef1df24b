/*
 * Lists products on a sale screen with a quantity stepper, gift and future-delivery checkboxes,
 * and a buy button per row. Buying saves the row as the sole item passed to the open sale's save
 * call and, on success, records a stock exit. The constructor fetches the open sale via initVenda.
 * setCliente must attach a client first, because the buy handler refuses a sale whose client id is
 * 0. Product images come from local storage when offline and from the product URL when online,
 * checked on every bind.
 */
package br.com.welvinia.kontroleoff.listadap;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.bean.ItensVenda;
import br.com.welvinia.kontroleoff.bean.Produto;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.db.DatabaseHelper;
import br.com.welvinia.kontroleoff.persistmethods.ProdServPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;
import br.com.welvinia.kontroleoff.utils.InternetConnected;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;
import br.com.welvinia.kontroleoff.utils.KontroleSaveImage;

import com.loopj.android.image.SmartImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/***
 *  VendasProdutoListAdapter
 *  Adaptador para view de produtos de venda
 *
 * */
public class VendasProdutoListAdapter extends BaseAdapter {

    private static final String TAG = VendasProdutoListAdapter.class.getSimpleName()+"->";
    private Context context;
    private List<Produto> lista;
    private Venda venda;
    private Cliente cliente;
    private VendaPersistMethods vendaPersistMethods;
    private ProdServPersistMethods prodServPersistMethods;
    /**
     * Item built by the most recent buy click; replaced on each click.
     */
    private ItensVenda itemVenda;
    /**
     * Connectivity read once at construction; getView checks connectivity again on each bind.
     */
    private Boolean appIsOnline;

    public VendasProdutoListAdapter(Context context, List<Produto> lista) {
        this.context = context;
        this.lista = lista;

        this.appIsOnline = InternetConnected.isConnected(context);

        Log.i("PATH DB->", DatabaseHelper.getDatabasePath());

        initVenda();
    }

    /**
     * Called from the constructor before any row is bound, so venda and both persistence helpers
     * exist for setCliente and the buy handler.
     */
    private void initVenda() {
        vendaPersistMethods = new VendaPersistMethods(this.context);
        prodServPersistMethods = new ProdServPersistMethods(this.context);
        this.venda = vendaPersistMethods.isVendaAberta();
    }

    /**
     * A client is attached only while the sale has none (client id 0); a later call with another
     * client leaves the sale unchanged, and null only sets the field.
     */
    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
        if (this.cliente != null) {
            if (this.venda.getIdCliente() == 0){
                this.venda.setNomeCliente(this.cliente.getNome());
                // Prefers the linked id when it is non-null and non-zero, else the local id:
                // id_vinculo 42 gives 42, while id_vinculo null or 0 with cliente_id 7 gives 7.
                this.venda.setIdCliente(this.cliente.getId_vinculo() != null && this.cliente.getId_vinculo() != 0 ? this.cliente.getId_vinculo() : this.cliente.getCliente_id());
                // Flags which id was used: 0 for the linked id, 1 for the local one, following the
                // same test as the line above.
                this.venda.setClienteLocal(this.cliente.getId_vinculo() != null && this.cliente.getId_vinculo() != 0 ? 0 : 1);
            }

        }
    }

    @Override
    public int getCount() {
        return this.lista.size();
    }

    @Override
    public Object getItem(int i) {
        return this.lista.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position doubles as the id.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each bind captures its own product, so the button handlers act on the row that was clicked.
        final Produto produto = this.lista.get(position);

        final ViewHolder holder;
        // Rows are inflated only when no recycled view is given; a recycled row's holder comes
        // back from its tag.
        if (convertView == null){
            holder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.venda_produto_listadapter, parent, false);

            holder.llVendaProdutoListAdapter = (LinearLayout) convertView.findViewById(R.id.llVendaProdutoListAdapter);
            holder.tvQtdEstoque = (TextView) convertView.findViewById(R.id.tvQtdEstoque);
            holder.tvNomeProduto = (TextView) convertView.findViewById(R.id.tvNomeProduto);
            holder.sivImagemProduto = (SmartImageView) convertView.findViewById(R.id.sivImagemProduto);
            holder.cbBrinde = (CheckBox) convertView.findViewById(R.id.cbBrinde);
            holder.cbEntregaFutura = (CheckBox) convertView.findViewById(R.id.cbEntregaFutura);
            holder.tvQtdProduto = (TextView) convertView.findViewById(R.id.tvQtdProduto);
            holder.btMenus = (Button) convertView.findViewById(R.id.btMenus);
            holder.btMais = (Button) convertView.findViewById(R.id.btMais);
            holder.btComprar = (Button) convertView.findViewById(R.id.btComprar);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Stock is shown as a bare number.
        holder.tvQtdEstoque.setText(String.valueOf(produto.getQuantidade()));
        // Name and price share one view, e.g. a name followed by " R$ " and the formatted sale
        // price.
        holder.tvNomeProduto.setText(produto.getNome() + " R$ " + FormataMonetarios.getMoney(produto.getPreco_venda()));

        // Offline needs both a media object and a stored path; online needs only the media object
        // and uses its URL.
        if (!InternetConnected.isConnected(context)) {

            if (produto.getMidia() != null && produto.getMidia().getPath() != null ) {
                Bitmap imagemProdut = KontroleSaveImage.getProdutoImageOffline(produto.getMidia().getPath(), context);

                holder.sivImagemProduto.setImageBitmap(imagemProdut);

                Log.i("IMAGEM OFFLINE->",produto.getMidia().getPath());
            }

        } else if (produto.getMidia() != null) {
            holder.sivImagemProduto.setImageUrl(produto.getMidia().getUrl());
        }

        // The visible quantity is reset to 1 here; the handlers count from this text.
        holder.tvQtdProduto.setText("1");

        final ViewHolder ho = holder;

        // Handlers are reattached on every bind, so on a recycled row they act on the product
        // captured for this position.
        holder.btMenus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Decrement floors at 1: text 3 becomes 2, text 1 stays 1.
                int quantidade = Integer.parseInt(ho.tvQtdProduto.getText().toString());
                quantidade -= 1;

                if (quantidade < 1) {
                    quantidade = 1;
                }

                ho.tvQtdProduto.setText(String.valueOf(quantidade));
            }
        });

        holder.btMais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int quantidade = Integer.parseInt(ho.tvQtdProduto.getText().toString());
                // Increment only when stock is positive and is capped at stock: stock 5 with text
                // 5 gives 6, clamped back to 5 with a toast.
                if (produto.getQuantidade() > 0) {
                    quantidade += 1;

                    // Verifica se a quantidade maior que o estoque
                    if (quantidade > produto.getQuantidade()) {
                        quantidade = produto.getQuantidade();
                        Toast.makeText(context, "Limite de estoque atingido" , Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(context, "Marque esse produto como entrega futura" , Toast.LENGTH_SHORT).show();
                    ho.tvQtdProduto.setText("1");
                }

                ho.tvQtdProduto.setText(String.valueOf(quantidade));

            }
        });

        holder.btComprar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Verifica se a quantidade maior que o estoque
                int quantidade = Integer.parseInt(ho.tvQtdProduto.getText().toString());
                // The stock check is skipped when future delivery is checked, e.g. stock 2 and
                // quantity 4 pass if entrega futura is marked.
                if (!ho.cbEntregaFutura.isChecked() && quantidade > produto.getQuantidade()) {

                    Toast.makeText(
                            context, "No momento não temos essa quantidade deste produto em estoque",
                            Toast.LENGTH_SHORT).show();

                } else if (venda.getIdCliente() == 0) {
                    Toast.makeText(context, "Informe o cliente", Toast.LENGTH_SHORT).show();
                } else {

                    Log.i("PRODUTO ID CLICK->", "" + produto.getProduto_id());

                    itemVenda = new ItensVenda();
                    // Checkbox states are stored as 1 or 0, and itemEntregue is the inverse of
                    // entregaFutura, so a future-delivery item starts as not delivered.
                    itemVenda.setBrinde(ho.cbBrinde.isChecked() ? 1 : 0);
                    itemVenda.setEntregaFutura(ho.cbEntregaFutura.isChecked() ? 1 : 0);
                    itemVenda.setItemEntregue(ho.cbEntregaFutura.isChecked() ? 0 : 1);
                    itemVenda.setQuantidade(Integer.parseInt(ho.tvQtdProduto.getText().toString()));
                    itemVenda.setPreco(produto.getPreco_venda());
                    BigDecimal preco = itemVenda.getPreco();
                    // Total is quantity times unit price, e.g. 3 × 2.50 = 7.50.
                    BigDecimal qtd = new BigDecimal(itemVenda.getQuantidade());
                    itemVenda.setTotal(qtd.multiply(preco));
                    itemVenda.setIdProduto(produto.getId());
                    itemVenda.setNome(produto.getNome());

                    Collection itens = new ArrayList();
                    itens.add(itemVenda);

                    // The sale's items are replaced by a one-item collection, so each save call
                    // carries only the item just built.
                    venda.setItens(itens);
                    venda.setUsuario(KontroleConfigs.getUsuario(context));
                    // Status 0 is set on every buy before saving.
                    venda.setStatus(0);



                    if (vendaPersistMethods.addVenda(venda)) {
                        Toast.makeText(context, "Produto adicionado ao carrinho", Toast.LENGTH_SHORT).show();
                        // The stock exit is recorded only after a successful save, as "S" with the
                        // item's quantity and product id.
                        prodServPersistMethods.entradaSaidaEstoque("S", itemVenda.getQuantidade(), itemVenda.getIdProduto());
                    }

                    // Reinicia os campos do item
                    ho.cbBrinde.setChecked(false);
                    // The checkboxes and the text are reset even if the save failed.
                    ho.cbEntregaFutura.setChecked(false);

                    ho.tvQtdProduto.setText("1");

                }
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views in the row tag; the handlers read the quantity text and
     * checkboxes through it.
     */
    private static class ViewHolder {
        LinearLayout llVendaProdutoListAdapter;
        TextView tvQtdEstoque;
        TextView tvNomeProduto;
        SmartImageView sivImagemProduto;
        CheckBox cbBrinde;
        CheckBox cbEntregaFutura;
        TextView tvQtdProduto;
        Button btMenus;
        Button btMais;
        Button btComprar;
    }

}
