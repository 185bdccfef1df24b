/*
 * Lists scheduled follow-up contacts for sales, one row each with the customer, the formatted sale
 * code, the contact date and a checkbox. Ticking an unchecked box opens a confirmation dialog.
 * Confirming marks the appointment as contacted and not synchronized, saves it, asks the owning
 * ConsultaAgendaFrag to reload, and shows a notice when the sale has no other pending contact.
 * Rows are recycled through a ViewHolder kept in the view's tag.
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
import br.com.welvinia.kontroleoff.bean.Agendamento;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.frags.ConsultaAgendaFrag;
import br.com.welvinia.kontroleoff.persistmethods.AgendamentoPersistMethods;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.FormataCodigo;

import java.util.List;

public class BaixaAgendamentosListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, both from the constructor and from changeLista, so clearList empties the
     * caller's own list object.
     */
    private List<Agendamento> lista;
    private DateControl dateControl;
    /**
     * Overwritten on every getView call, so it only holds the row bound most recently. The click
     * listener therefore reads lista.get(position) instead of this field.
     */
    private Agendamento agendamento;
    private ConsultaAgendaFrag frag;

    public BaixaAgendamentosListAdapter(Context context, List<Agendamento> lista, ConsultaAgendaFrag frag) {
        this.frag = frag;
        this.context = context;
        this.lista = lista;
        this.dateControl = new DateControl();
    }

    /**
     * Swaps in the new list reference and asks the ListView to rebind every row.
     */
    public void changeLista(List<Agendamento> lista) {
        this.lista = lista;
        notifyDataSetChanged();
    }

    public void clearList() {
        this.lista.clear();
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
        // The row position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //acessa o bean
        this.agendamento = this.lista.get(position);

        //classe interna estatica
        ViewHolder holder;

        // Inflates and looks up the child views only when there is no recycled view. Reused views
        // bring their holder back through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.baixa_agendamentos_listadapter, parent, false);

            //IDs do ViewHolder para cada view referentes ao item selecionado
            holder.llBaixaAgendamentos = (LinearLayout) convertView.findViewById(R.id.llBaixaAgendamentos);
            holder.tvCliente = (TextView) convertView.findViewById(R.id.tvCliente);
            holder.tvVenda = (TextView) convertView.findViewById(R.id.tvVenda);
            holder.tvDataRetorno = (TextView) convertView.findViewById(R.id.tvDataRetorno);
            holder.cbContactou = (CheckBox) convertView.findViewById(R.id.cbContactou);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Log.i("CLIENTE ->", "" + this.agendamento.getVenda().getNomeCliente());
        holder.tvCliente.setText("Cliente: "+this.agendamento.getVenda().getNomeCliente());
        // The sale code comes from idSite when it is set, otherwise from the local id; with idSite
        // null and id 7 it shows getCodFormat(7).
        holder.tvVenda.setText("Venda: "+ FormataCodigo.getCodFormat(this.agendamento.getVenda().getIdSite() !=null ? this.agendamento.getVenda().getIdSite() : this.agendamento.getVenda().getId()));
        holder.tvDataRetorno.setText(this.dateControl.getDataPT_BR(this.agendamento.getDtContato()));

        // A value of 1 shows the box checked and disabled. Any other value resets it to unchecked
        // and enabled, which a recycled row needs so it does not keep the previous row's state.
        if (this.agendamento.getIsContactou() == 1) {
            holder.cbContactou.setText("Contactou");
            holder.cbContactou.setChecked(true);
            holder.cbContactou.setEnabled(false);
        }else{
            holder.cbContactou.setText("Contactar");
            holder.cbContactou.setChecked(false);
            holder.cbContactou.setEnabled(true);
        }
        Log.i("CONTACTOU->",""+this.agendamento.getIsContactou());

        //listener CB contactou
        final ViewHolder finalHolder = holder;
        // A new listener replaces the recycled one on every bind, capturing this bind's position.
        holder.cbContactou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already reflects the click, so only a tick starts the flow; unticking
                // does nothing.
                if (finalHolder.cbContactou.isChecked()) {
                    Agendamento agendamento =lista.get(position);
                    Log.i("AGENDAMENTO ID->",""+agendamento.getAgendamento_id());
                    confirmaBaixaDialog(agendamento, finalHolder.cbContactou);
                }
            }
        });

        return convertView;
    }

    private final void confirmaBaixaDialog(final Agendamento agendamento, final CheckBox checkBox) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this.context);
        dialog.setCancelable(false);
        dialog.setTitle("Contato");
        dialog.setMessage("Confirma ?");

        dialog.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //baixa agendamento
                baixaAgendamento(agendamento, checkBox);

                dialog.dismiss();
                notifyDataSetChanged();
                // The box is unchecked here, but the rebind that notifyDataSetChanged requests
                // sets its final state from isContactou, which shows a contacted row checked and
                // disabled.
                checkBox.setChecked(false);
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

    private final void baixaAgendamento(Agendamento agendamento, final CheckBox checkBox) {
        // Changes the same object held in the list before saving it.
        agendamento.setIsContactou(1);
        // Marks the record as not synchronized so it gets picked up for sync.
        agendamento.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        AgendamentoPersistMethods agendamentoPM = new AgendamentoPersistMethods(this.context.getApplicationContext());
        // After the update the agenda fragment is reloaded right away, whatever the pending check
        // below returns.
        agendamentoPM.update(agendamento);

        //recarrega fragment consulta agendas do usuario
        this.frag.findAgendaUsuarioOffline();

        //verifica se para esta venda existe outro agendamento pendente de contato
        boolean isPendente = new AgendamentoPersistMethods(this.context.getApplicationContext())
                .isAgendamentoPendente(agendamento.getVenda().getId());
        Log.i("IS AGENDAMENTO->", "" + isPendente);

        // Only when the sale has no other pending contact is the fragment reloaded a second time
        // and the done notice shown.
        if(isPendente == false){
            //recarrega fragment consulta agendas do usuario
            this.frag.findAgendaUsuarioOffline();

            //avisa que nao ha mais agendamentos para esta venda
            this.done();
        }
    }

    private final void done(){
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this.context);
        dialog.setCancelable(false);
        dialog.setTitle("Kontrole");
        dialog.setMessage("Não há mais agendamentos a serem contatados para esta venda");

        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    /**
     * Caches a row's child views so that getView avoids calling findViewById again on recycled
     * rows.
     */
    private static class ViewHolder {

        LinearLayout llBaixaAgendamentos;
        TextView tvCliente;
        TextView tvVenda;
        TextView tvDataRetorno;
        CheckBox cbContactou;
    }
}
