/*
 * Lists contacts, each with a checkbox, and toggles a contact's selection when its row is tapped,
 * storing the choice on the Contato itself. The name filter replaces the shown list with the
 * matching contacts but keeps the first full list in contatosAtuais, so each later search runs
 * over the whole set rather than over the last result. getContatos and IsAllSelected read
 * whichever list is currently shown. getView catches and logs any exception and returns the view
 * as far as it got.
 */
package br.com.welvinia.kontroleoff.listadap;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Contato;
import br.com.welvinia.kontroleoff.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class ImportarContatosListAdapter extends BaseAdapter {

    private Context context;
    /**
     * contatos is the list on screen; contatosAtuais is captured from it on the first filter and
     * stays the unfiltered source after that.
     */
    private List<Contato> contatos, contatosAtuais;
    /**
     * Overwritten on every getView call with the contact being bound.
     */
    private Contato contato;
    private FragmentManager frag;
    private static final String TAG = ImportarContatosListAdapter.class.getSimpleName()+"->";

    public ImportarContatosListAdapter(Context context, List<Contato> contatosList, FragmentManager frag) {
        this.context = context;
        this.contatos = contatosList;
        this.frag = frag;
        Log.i("PATH DB->", DatabaseHelper.getDatabasePath());

    }

    @Override
    public int getCount() {
        return contatos.size();
    }

    @Override
    public Object getItem(int position) {
        return contatos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        try {
            contato = contatos.get(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflator.inflate(R.layout.importar_contatos_listadapter, parent, false);
                viewHolder.tvNomeContato = (TextView) convertView.findViewById(R.id.tvNomeContato);
                viewHolder.llContatosListadapter = (LinearLayout) convertView.findViewById(R.id.llContatoListadapter);
                viewHolder.tvTelefoneContato = (TextView) convertView.findViewById(R.id.tvTelefoneContato);
                viewHolder.cbAdicionarContato = (CheckBox) convertView.findViewById(R.id.cbAdicionarContato);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tvNomeContato.setText(contato.getNome());
            // An empty phone shows placeholder text instead of a blank line.
            if (!contato.getTelefone().isEmpty()) {
                viewHolder.tvTelefoneContato.setText(contato.getTelefone());
            } else {
                viewHolder.tvTelefoneContato.setText("Sem Telefone");
            }

            // Set from the Contato's flag on every bind, so a recycled row does not carry the
            // previous row's checkbox state.
            if(contato.getSelected()){
                viewHolder.cbAdicionarContato.setChecked(true);
            } else{
                viewHolder.cbAdicionarContato.setChecked(false);
            }

            // The whole row takes the tap, not the checkbox, and flips the stored flag and the
            // checkbox together; the position is fixed at bind time and indexes whichever list is
            // shown when the tap happens.
            viewHolder.llContatosListadapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Contato contato_ = contatos.get(position);
                    if (contato_.getSelected()) {
                        contato_.setSelected(false);
                        viewHolder.cbAdicionarContato.setChecked(false);
                    } else {
                        contato_.setSelected(true);
                        viewHolder.cbAdicionarContato.setChecked(true);
                    }

                    contatos.set(position, contato_);
                }
            });
        }catch (Exception e){
            Log.e("getView", "Exeption", e);
        }

        return convertView;
    }

    private void abrirDialog(String nome){
        Log.i("abrirDialog ", nome);
    }

    /**
     * Builds a new Filter on each call.
     */
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                final FilterResults filterResults = new FilterResults();
                try {
                    final ArrayList<Contato> nlist = new ArrayList<Contato>();
                    // The first filtering run takes a snapshot of the shown list, and every run
                    // after that matches against the snapshot, so widening the search brings
                    // dropped contacts back.
                    if (contatosAtuais == null) {
                        contatosAtuais = contatos;
                    }

                    if (constraint != null) {
                        if (contatosAtuais != null && contatosAtuais.size() > 0) {
                            for (final Contato c : contatosAtuais) {
                                // Case-insensitive substring match on the name: "an" keeps both
                                // "Ana" and "Joana".
                                if (c.getNome().toLowerCase().contains(constraint.toString().toLowerCase()))
                                    nlist.add(c);
                            }
                        }

                        filterResults.values = nlist;

                    }
                }catch (Exception e){
                    Log.e("getview", "exeption", e);
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Replaces the shown list with the filter's result and redraws the rows.
                contatos = (ArrayList<Contato>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private static class ViewHolder {
        public LinearLayout llContatosListadapter;
        public TextView tvNomeContato;
        public TextView tvTelefoneContato;
        public CheckBox cbAdicionarContato;
    }

    public List<Contato> getContatos() {
        return contatos;
    }

    /**
     * An empty list counts as not all selected; otherwise every shown contact needs its flag set,
     * so while a filter is active only the matching contacts are checked.
     */
    public boolean IsAllSelected(){
        if(contatos.size() == 0)
            return false;

        for (final Contato c : contatos) {
            if(!c.getSelected()) {
                return false;
            }
        }
        return true;
    }
}
