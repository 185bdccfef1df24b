/*
 * Feeds a list with one row per Empresa, each showing its name and a checkbox, and keeps the
 * checked Empresas in a static list shared by every instance of this adapter. getView binds a row,
 * sets its checkbox from that shared list and attaches a listener that adds or removes the row's
 * Empresa on click. Callers read the choices through getEmpresasSelecionadas and reset them with
 * clearEmpresasSelecionadas, which also redraws the rows. Unsynchronized Empresas have their names
 * drawn in red.
 */
package br.com.welvinia.kontroleoff.listadap;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Empresa;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;

import java.util.ArrayList;
import java.util.List;

public class EmpresasListAdapter extends BaseAdapter{

    private Context context;
    private List<Empresa> lista;
    /**
     * Static, so selections outlive any one adapter and persist until clearEmpresasSelecionadas
     * runs; contains and remove rely on Empresa equality.
     */
    private static final List<Empresa> empresasSelecionadas = new ArrayList<Empresa>();

    public EmpresasListAdapter(Context context, List<Empresa> lista) {
        this.context = context;
        this.lista = lista;
    }

    /**
     * After emptying the shared list, the redraw makes getView uncheck every visible checkbox.
     */
    public void clearEmpresasSelecionadas(){
        empresasSelecionadas.clear();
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

    /**
     * Returns the shared list itself, so whatever the caller changes in it shows up on the next
     * getView.
     */
    public List<Empresa> getEmpresasSelecionadas() {
        return empresasSelecionadas;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Rows are recycled: a layout is inflated only when no view is offered, and its children
        // plus the name's original color are cached in the view's tag.
        if(convertView == null){
            holder = new ViewHolder();
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(R.layout.selecionar_empresas_listadapter, parent, false);
            holder.llSelecionarEmpresa = (LinearLayout)convertView.findViewById(R.id.llSelecionarEmpresa);
            holder.tvNomeEmp = (TextView)convertView.findViewById(R.id.tvNomeEmp);
            // Saved once per inflated row so a recycled row can go back from red to the layout's
            // own color.
            holder.corPadraoNomeEmp = holder.tvNomeEmp.getTextColors();
            holder.cbSelectEmp = (CheckBox)convertView.findViewById(R.id.cbSelectEmp);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        Empresa empresa = lista.get(position);

        holder.tvNomeEmp.setText(empresa.getNome());


        // A new listener replaces the previous one on every bind, so it always acts on this
        // position; it reads the checkbox after the click has toggled it, and the contains checks
        // keep duplicates out of the list.
        holder.cbSelectEmp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Empresa empresa = lista.get(position);
                if(holder.cbSelectEmp.isChecked()){
                    if(!empresasSelecionadas.contains(empresa))
                        empresasSelecionadas.add(empresa);
                    Log.i("EMPRESA->", empresa.getNome());
                }else {
                    if (empresasSelecionadas.contains(empresa))
                        empresasSelecionadas.remove(empresa);

                }
            }
        });
        if(empresasSelecionadas.size() > 0) {
            for (final Empresa empresa_ : empresasSelecionadas) {
                holder.cbSelectEmp.setSelected(empresa_.isSelected());
            }
        }
        // Recycled checkboxes would otherwise keep the previous row's state, so it is set from the
        // shared list on every bind.
        holder.cbSelectEmp.setChecked(empresasSelecionadas.contains(empresa));
        // The red text color marks an unsynchronized Empresa; other rows get the layout's color back.
        if(empresa.getSincronizado() == EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus()){
            holder.tvNomeEmp.setTextColor(Color.RED);
        } else {
            holder.tvNomeEmp.setTextColor(holder.corPadraoNomeEmp);
        }

        return convertView;
    }

    /**
     * Caches one inflated row's child views and the default color of its name text.
     */
    private static class ViewHolder {
        public LinearLayout llSelecionarEmpresa;
        public TextView tvNomeEmp;
        public ColorStateList corPadraoNomeEmp;
        public CheckBox cbSelectEmp;
    }
}
