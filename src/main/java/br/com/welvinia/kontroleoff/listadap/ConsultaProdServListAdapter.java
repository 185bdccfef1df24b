/*
 * Binds products and services (Produto) to list rows showing the name, company, code, a type
 * label, the sale price and, for products, the stock quantity, with price and stock colored by
 * sync status. changeList swaps the backing list and clearList empties it in place, each followed
 * by a redraw. getView inflates a new row on every call.
 */
package br.com.welvinia.kontroleoff.listadap;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Produto;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;

import java.util.List;

public class ConsultaProdServListAdapter extends BaseAdapter {

    private List<Produto> list;
    private Context context;

    public ConsultaProdServListAdapter( List<Produto> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void changeList(List<Produto> lista){

        this.list = lista;
        notifyDataSetChanged();

    }

    public void clearList(){

        this.list.clear();
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed as an Integer, not the Produto at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final Produto produto = this.list.get(i);
        ViewHolder viewHolder;

        // convertView is not reused, so each row starts from the layout defaults. That is why
        // tvEmpresa keeps its layout text when the company is null, and why hiding the stock for a
        // service cannot carry over to a later product row.
        viewHolder = new ViewHolder();
        LayoutInflater inflater =
                (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.consulta_prod_serv_adapter, viewGroup, false);

        viewHolder.tvProdServ = view.findViewById(R.id.tvProdServ);
        viewHolder.tvEmpresa = view.findViewById(R.id.tvEmpresa);
        viewHolder.tvTipo = view.findViewById(R.id.tvTipo);
        viewHolder.tvReferencia = view.findViewById(R.id.tvReferencia);
        viewHolder.tvValor = view.findViewById(R.id.tvValor);
        viewHolder.tvQtdEstoque = view.findViewById(R.id.tvQtdEstoque);

        view.setTag(viewHolder);

        viewHolder.tvProdServ.setText(produto.getNome());

        if(produto.getEmpresa() != null){
            viewHolder.tvEmpresa.setText(produto.getEmpresa().getNome());
        }

        // A null code shows a single space.
        viewHolder.tvReferencia.setText(((produto.getCodigo() == null) ? " " : produto.getCodigo()));

        // Only type "P" counts as a product; any other non-null type is labeled a service, and a
        // null type throws NullPointerException. Products show stock as
        // getQuantidade().intValue(), or 0 when the quantity is null. Services hide the stock view
        // with INVISIBLE, which keeps its space in the row.
        if(produto.getTipo().equals("P")){
            viewHolder.tvTipo.setText("Produto");
            viewHolder.tvValor.setText("R$: " + FormataMonetarios.getMoney(produto.getPreco_venda()));
            viewHolder.tvQtdEstoque.setText("Estoque: "+ ((produto.getQuantidade() != null) ? produto.getQuantidade().intValue()
                    : 0));
        }else{
            viewHolder.tvTipo.setText("Serviço");
            viewHolder.tvValor.setText("R$: " + FormataMonetarios.getMoney(produto.getPreco_venda()));
            viewHolder.tvQtdEstoque.setVisibility(View.INVISIBLE);
        }


        // Unsynced products get one color for price and stock and all others get a second one.
        // Both branches set the colors on every call.
        if(produto.getSincronizado() == EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus()){
            viewHolder.tvValor.setTextColor(Color.parseColor("#ffcc0000"));
            viewHolder.tvQtdEstoque.setTextColor(Color.parseColor("#ffcc0000"));
        }else{
            viewHolder.tvValor.setTextColor(Color.parseColor("#ff0099cc"));
            viewHolder.tvQtdEstoque.setTextColor(Color.parseColor("#ff0099cc"));
        }

        return view;
    }

    /**
     * Child views found in the freshly inflated row.
     */
    private static class ViewHolder{

        LinearLayout llProdServAdapter;
        TextView tvProdServ;
        TextView tvEmpresa;
        TextView tvTipo;
        TextView tvReferencia;
        TextView tvValor;
        TextView tvQtdEstoque;

    }


}
