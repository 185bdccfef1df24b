/*
 * Supplies a spinner or list with one row per Empresa, showing only its name. Inflated rows are
 * recycled through a ViewHolder kept in the view's tag. The adapter holds no selection state, so
 * clearEmpresasSelecionadas only asks the attached views to redraw the current list.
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

public class EmpresasSpinnerListAdapter extends BaseAdapter{

    private Context context;
    private List<Empresa> lista;

    public EmpresasSpinnerListAdapter(Context context, List<Empresa> lista) {
        this.context = context;
        this.lista = lista;
    }

    /**
     * No selection is stored here, so this only redraws the rows from the current list.
     */
    public void clearEmpresasSelecionadas(){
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
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A layout is inflated only when no view is offered for reuse; otherwise the cached holder
        // is taken from the tag, so findViewById runs once per row view.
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

        Empresa empresa = lista.get(position);
        holder.tvNomeEmp.setText(empresa.getNome());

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
