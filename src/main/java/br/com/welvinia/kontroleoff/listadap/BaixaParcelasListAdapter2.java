/*
 * Lists the installments (Lancamento) of pending sales and lets the user mark each one as paid.
 * Each row shows the sale's client, code and date, the amount, the due date and, when the
 * installment is overdue, the days late in red. Checking a row's box opens a confirmation, and
 * confirming runs baixaParcela. That flags the installment as paid with the current time and saves
 * it as not synchronized. When the sale has no open installments left, it reloads the fragment's
 * list and shows a closing notice.
 */
package br.com.welvinia.kontroleoff.listadap;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Lancamento;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.frags.RecebimentoPendenteFrag2;
import br.com.welvinia.kontroleoff.persistmethods.LancamentoPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.FormataCodigo;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BaixaParcelasListAdapter2 extends BaseAdapter {

    private Context context;
    private List<Lancamento> lista;
    private RecebimentoPendenteFrag2 frag;
    /**
     * Shared helper for formatting due dates and counting overdue days.
     */
    private DateControl dateControl;

    /**
     * Leaves lista null, so getCount would throw until changeLista supplies a list; changeLista
     * must be called before the adapter is attached.
     */
    public BaixaParcelasListAdapter2(Context context, RecebimentoPendenteFrag2 frag){
        this.frag = frag;
        this.context = context;
        dateControl = new DateControl();
    }

    public void changeLista(List<Lancamento> lista) {
        // Stores the passed list itself, not a copy, then redraws.
        this.lista = lista;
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
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Lancamento lancamento = lista.get(position);
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.baixa_parcelas_listadapter, parent, false);

            holder.llBaixaParcelas = (LinearLayout) view.findViewById(R.id.llBaixaParcelas);
            holder.tvLegenda = (TextView) view.findViewById(R.id.tvLegenda);
            holder.tvValor = (TextView) view.findViewById(R.id.tvValor);
            holder.tvDataVencimento = (TextView) view.findViewById(R.id.tvDataVencimento);
            holder.tvVencida = (TextView) view.findViewById(R.id.tvVencida);
            // Saves the text color and visibility the layout gives these views at inflation, so a
            // recycled row that was overdue can be put back to them.
            holder.corVencimentoPadrao = holder.tvDataVencimento.getTextColors();
            holder.visibilidadeVencidaPadrao = holder.tvVencida.getVisibility();
            holder.cbBaixar = (CheckBox) view.findViewById(R.id.cbBaixar);
            holder.tvCliente = (TextView) view.findViewById(R.id.tvCliente);
            holder.tvVenda = (TextView) view.findViewById(R.id.tvVenda);
            holder.tvDtVenda = (TextView) view.findViewById(R.id.tvDtVenda);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String nome = "";
        // A null client name shows as "Cliente: " with nothing after it.
        String nomeVenda = (lancamento.getVenda().getNomeCliente() != null) ? lancamento.getVenda().getNomeCliente() : "";
        nome = "Cliente: " + nomeVenda;
        holder.tvCliente.setText(nome);
        // The site id is preferred and the local id is used only when it is null; the chosen value
        // is passed through FormataCodigo.
        String pedido = "Venda: "+FormataCodigo.getCodFormat((lancamento.getVenda().getIdSite() != null)
                ? lancamento.getVenda().getIdSite() : lancamento.getVenda().getId());
        holder.tvVenda.setText(pedido);
        // A new formatter is made for each row; the pattern gives day/month/year and 24-hour time.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String dataVenda = "Data Venda: "+sdf.format(lancamento.getVenda().getDataVenda());
        holder.tvDtVenda.setText(dataVenda);
        // Only an installment named "entrada" (in any case) shows a legend, printed in lower case;
        // all others get an empty legend, which also clears recycled rows.
        String entradaFinalidade = lancamento.getNome().toLowerCase();
        holder.tvLegenda.setText((entradaFinalidade.equals("entrada")) ? entradaFinalidade : "");
        holder.tvValor.setText("R$ " + FormataMonetarios.getMoney(lancamento.getValor()));

        holder.tvDataVencimento.setText( dateControl.getDataFormatada(lancamento.getDtVencimentoDespesa()) );

        // A positive day count means overdue: 3 turns the due date red and shows "Atraso de: 3
        // dias"; zero or a negative count restores the saved default color and visibility.
        int dias = dateControl.getDiasVencido(lancamento.getDtVencimentoDespesa());
        if(dias > 0) {
            holder.tvDataVencimento.setTextColor(Color.RED);
            holder.tvVencida.setText("Atraso de: "+new DateControl().getDiasVencido(lancamento.getDtVencimentoDespesa())+" dias");
            holder.tvVencida.setVisibility(View.VISIBLE);
        } else {
            holder.tvDataVencimento.setTextColor(holder.corVencimentoPadrao);
            holder.tvVencida.setText("");
            holder.tvVencida.setVisibility(holder.visibilidadeVencidaPadrao);
        }

        // Reset first because rows are recycled; without it a reused row could stay checked and
        // disabled.
        holder.cbBaixar.setChecked(false);
        holder.cbBaixar.setEnabled(true);
        // Paid installments (baixaDespesa 1) appear checked and locked.
        if(lancamento.getBaixaDespesa() == 1){
            holder.cbBaixar.setText("Pago");
            holder.cbBaixar.setChecked(true);
            holder.cbBaixar.setEnabled(false);
        }
        final ViewHolder finalHolder = holder;
        holder.cbBaixar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a click that leaves the box checked opens the confirmation.
                if(finalHolder.cbBaixar.isChecked() == true) {
                    final Lancamento lanc = lista.get(position);
                    confirmaBaixaDialog(lanc, finalHolder.cbBaixar);
                }
            }
        });
        return view;
    }

    private final void confirmaBaixaDialog(final Lancamento lanc, final CheckBox cb){
        final AlertDialog.Builder alerta = new AlertDialog.Builder(context);
        // Not cancelable, so the user must choose, and the checkbox cannot stay checked without an
        // answer.
        alerta.setCancelable(false);
        alerta.setTitle("Baixa de Parcela");
        alerta.setMessage("Deseja baixar esta parcela ?");
        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface arg0, int arg1){
                // Saves the payment before the redraw, so the refreshed row shows as paid and
                // locked.
                baixaParcela(lanc, cb);
                arg0.dismiss();
                notifyDataSetChanged();
                cb.setEnabled(false);
            }
        });

        alerta.setNegativeButton("N\u00e3o", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface arg0, int arg1){
                arg0.dismiss();
                // Undoes the check that opened the dialog.
                cb.setChecked(false);
            }
        });
        alerta.create().show();
    }

    private final void baixaParcela(Lancamento lanc, CheckBox cb){

        lanc.setBaixaDespesa(1);
        // The payment date is the device's current time.
        lanc.setDataLancamento(new Date());
        // Marked not synchronized so the changed installment is picked up for synchronization.
        lanc.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        LancamentoPersistMethods lpm = new LancamentoPersistMethods(context.getApplicationContext());
        lpm.update(lanc).booleanValue();
        VendaPersistMethods vpm = new VendaPersistMethods(context.getApplicationContext());
        // isParcelaAbertoVenda returning false means the sale has no open installments; only then
        // is the fragment's pending list reloaded and the notice shown.
        boolean naoTemParcela = vpm.isParcelaAbertoVenda(lanc.getVenda());
        if(naoTemParcela == false){
            frag.findVendasParcelasAberto();
            done();
        }
    }

    /**
     * Shows a notice with a single button; dismissing it does nothing further.
     */
    private final void done(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("Kontrole");
        builder.setMessage("N\u00e3o h\u00e1 mais parcelas a serem baixadas");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface arg0, int arg1){
                arg0.dismiss();

            }
        });
        builder.create().show();
    }


    /**
     * Caches the row's views plus the default due-date color and overdue-label visibility captured
     * at inflation.
     */
    private static class ViewHolder {

        public LinearLayout llBaixaParcelas;
        public TextView tvLegenda, tvValor, tvDataVencimento, tvVencida,
            tvVenda, tvCliente, tvDtVenda;
        public CheckBox cbBaixar;
        public ColorStateList corVencimentoPadrao;
        public int visibilidadeVencidaPadrao;
    }
}
