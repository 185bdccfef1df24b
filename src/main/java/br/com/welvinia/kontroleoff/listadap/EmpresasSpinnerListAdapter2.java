/*
 * Supplies a spinner whose first row is a fixed prompt and whose other rows show Empresa names, so
 * each position is one more than the Empresa's index in the list. getCount, getItem and getView
 * all apply that offset. getItem returns null for the prompt row, so callers must treat position 0
 * as no Empresa chosen.
 */
package br.com.welvinia.kontroleoff.listadap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Empresa;

import java.util.List;

public class EmpresasSpinnerListAdapter2 extends BaseAdapter{

    private Context context;
    private List<Empresa> lista;

    public EmpresasSpinnerListAdapter2(Context context, List<Empresa> lista) {
        this.context = context;
        this.lista = lista;
    }

    public void clearEmpresasSelecionadas(){
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra row for the prompt: a list of 3 Empresas gives 4 rows.
        return lista.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // Shifted by the prompt row: position 0 has no Empresa, later positions map to position - 1.
        if(position == 0){
            return null;
        }
        return lista.get(position-1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Stays null for the prompt row; position 2, for example, reads index 1 of the list.
        Empresa empresa = null;
        if(position != 0){
            empresa = lista.get(position-1);
        }

        if(convertView == null){
            holder = new ViewHolder();
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(R.layout.selecionar_empresas_spinner_listadapter, parent, false);
            holder.llSelecionarEmpresa = (LinearLayout)convertView.findViewById(R.id.llSelecionarEmpresa);
            holder.tvNomeEmp = (TextView)convertView.findViewById(R.id.tvNomeEmp);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        // The prompt text is set on every bind because a recycled view may come from an Empresa
        // row.
        if(position == 0){
            holder.tvNomeEmp.setText("Escolha o fornecedor");
        } else {
            holder.tvNomeEmp.setText(empresa.getNome());
        }


        return convertView;
    }


    /**
     * Caches the child views of one inflated row.
     */
    private static class ViewHolder {
        public LinearLayout llSelecionarEmpresa;
        public TextView tvNomeEmp;
    }
}
