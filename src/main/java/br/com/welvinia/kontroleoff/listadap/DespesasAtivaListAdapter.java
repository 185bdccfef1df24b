/*
 * Lists expense entries (Lancamento) with account plan, due date, overdue days, note, value and a
 * pay checkbox, and lets the user settle an unpaid one. Ticking the box opens a confirmation
 * dialog. On Sim, efetuaPagamento marks the entry paid and unsynced, saves it and calls the
 * fragment's getDespesasAtiva; then the adapter redraws, unticks the box, and lancamentoLivroCaixa
 * inserts a matching exit entry into the cash book. On Não the box is only unticked. Rows are
 * recycled through a ViewHolder that also keeps the layout's original text colors.
 */
package br.com.welvinia.kontroleoff.listadap;

import android.app.AlertDialog;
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

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Lancamento;
import br.com.welvinia.kontroleoff.bean.LancamentoLivroCaixa;
import br.com.welvinia.kontroleoff.enums.EnumOrigemLancamento;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.enums.EnumTipo;
import br.com.welvinia.kontroleoff.frags.BaixaDespesasFrag;
import br.com.welvinia.kontroleoff.persistmethods.LancamentoLivroCaixaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.LancamentoPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.LivroCaixaPersistMethods;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DespesasAtivaListAdapter extends BaseAdapter {

    private Context context;
    private List<Lancamento> lista;
    /**
     * One DateControl kept for the adapter's life and used to count overdue days per row.
     */
    private DateControl dateControl;
    /**
     * Fragment whose getDespesasAtiva is called after each confirmed payment.
     */
    private BaixaDespesasFrag bdf;

    public DespesasAtivaListAdapter(Context context, List<Lancamento> lista, BaixaDespesasFrag bdf) {
        this.context = context;
        this.lista = lista;
        this.bdf = bdf;
        dateControl = new DateControl();
    }

    public void clearList(){
        // Clears in place, so any other holder of the same list reference sees it empty too.
        this.lista.clear();
        notifyDataSetChanged();
    }

    public void changeList(List<Lancamento> lista){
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
        // The id is the row position itself.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Lancamento lanc = this.lista.get(position);
        SimpleDateFormat sdf;
        ViewHolder viewHolder;

        if(convertView == null){
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.baixa_despesas_listadapter,parent,false);

            viewHolder.llBaixaDespesas       = convertView.findViewById(R.id.llBaixaDespesas);
            viewHolder.tvPlanoConta          = convertView.findViewById(R.id.tvPlanoConta);
            viewHolder.tvDataVencimento      = convertView.findViewById(R.id.tvDataVencimento);
            viewHolder.tvValor               = convertView.findViewById(R.id.tvValor);
            viewHolder.tvAtraso              = convertView.findViewById(R.id.tvAtraso);
            viewHolder.tvObservacao          = convertView.findViewById(R.id.tvObservacao);
            viewHolder.cbPago                = convertView.findViewById(R.id.cbPago);
            // Default colors are captured right after inflation, before any recoloring, so synced
            // entries can later restore them even on a row that was red before.
            viewHolder.corValor              = viewHolder.tvValor.getTextColors();
            viewHolder.corDataVencimento     = viewHolder.tvDataVencimento.getTextColors();

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if(lanc.getPlanoConta() != null){
                viewHolder.tvPlanoConta.setText("Tipo: "+lanc.getPlanoConta().getNome());
        }
        if(lanc.getDtVencimentoDespesa() != null ){
                viewHolder.tvDataVencimento.
                        setText(
                                new SimpleDateFormat("dd-MM-yyyy").format(lanc.getDtVencimentoDespesa())
                        );

                // Delay is shown only for unpaid entries (baixaDespesa 0) that getDiasVencido
                // reports as overdue; a count of 3, for example, gives "Atraso de: 3 dias". Paid
                // or not-overdue rows hide the text with INVISIBLE, which keeps its space.
                if ( (lanc.getBaixaDespesa() == 0)  && (dateControl.getDiasVencido(lanc.getDtVencimentoDespesa()))> 0){
                    viewHolder.tvAtraso.setText("Atraso de: "+
                            new DateControl().getDiasVencido(lanc.getDtVencimentoDespesa())+ " dias"
                    );
                    viewHolder.tvAtraso.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.tvAtraso.setVisibility(View.INVISIBLE);
                }
        }

        // A null or empty note hides the view and keeps its space.
        if(lanc.getObservacao() != null && !lanc.getObservacao().isEmpty()){
            viewHolder.tvObservacao.setText(lanc.getObservacao());
            viewHolder.tvObservacao.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvObservacao.setVisibility(View.INVISIBLE);
        }

        viewHolder.tvValor.setText("R$ "+FormataMonetarios.getMoney(lanc.getValor()));

        // baixaDespesa 1 means paid: the box is checked and disabled so it cannot start another
        // payment. Any other value leaves it unchecked and clickable.
        if(lanc.getBaixaDespesa() == 1){
            viewHolder.cbPago.setText("Pago");
            viewHolder.cbPago.setChecked(true);
            viewHolder.cbPago.setEnabled(false);
        }else{
            viewHolder.cbPago.setText("Pagar");
            viewHolder.cbPago.setChecked(false);
            viewHolder.cbPago.setEnabled(true);
        }

        final ViewHolder finalHolder = viewHolder;
        // The listener is replaced on each bind so it captures this row's position. A CheckBox
        // toggles before its click listener runs, so isChecked() true means the user has just
        // ticked it; unticking does nothing. The entry is read from lista at click time, at the
        // same position.
        viewHolder.cbPago.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(finalHolder.cbPago.isChecked()) {
                    final Lancamento lm = lista.get(position);
                    confirmaBaixa(lm, finalHolder.cbPago);
                }

            }
        });
        
        // Even positions get a tinted background and odd ones white; both cases are set because
        // rows are recycled.
        if((position % 2) == 0 ){
            viewHolder.llBaixaDespesas.setBackgroundColor(Color.parseColor("#ffe3b3"));
        }else{
            viewHolder.llBaixaDespesas.setBackgroundColor(Color.WHITE);
        }

        // Unsynced entries are shown in red; other entries get the layout's original colors back.
        if(lanc.getSincronizado() == EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus()){
            viewHolder.tvValor.setTextColor(Color.RED);
            viewHolder.tvDataVencimento.setTextColor(Color.RED);
        }else{
            viewHolder.tvValor.setTextColor(viewHolder.corValor);
            viewHolder.tvDataVencimento.setTextColor(viewHolder.corDataVencimento);
        }

        return convertView;
    }



    /**
     * setCancelable(false) means back or an outside touch cannot close the dialog, so it is closed
     * through Sim or Não, and each of them unticks the box.
     */
    private final void confirmaBaixa(final Lancamento lm, final CheckBox cb){

        final AlertDialog.Builder aBuilder = new AlertDialog.Builder(context);

        aBuilder.setCancelable(false);
        aBuilder.setTitle("Kontrole");
        aBuilder.setMessage("Efetuar pagamento ?");
        aBuilder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Order: the entry is saved as paid and the fragment is called before the redraw,
                // and the cash-book exit is inserted last from the same object lm.
                efetuaPagamento(lm);
                dialog.dismiss();
                notifyDataSetChanged();
                cb.setChecked(false);
                lancamentoLivroCaixa(lm);
            }
        });
        aBuilder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cb.setChecked(false);
            }
        });

        final AlertDialog alertDialog = aBuilder.create();

        alertDialog.show();

    }

    /**
     * Builds an automatic SAIDA cash-book entry for the paid expense: same value, current time,
     * origin DESPESAS, marked unsynced. It is linked through setDespesa, so
     * ConsultaLivroCaixaListAdapter shows the expense's lanc_id and description for it. It goes
     * into the book returned by getInfoUltimoLivroCaixa and is inserted through
     * LancamentoLivroCaixaPersistMethods.
     */
    private void lancamentoLivroCaixa(Lancamento lancamento){

        LancamentoLivroCaixa llc = new LancamentoLivroCaixa();
        llc.setDespesa(lancamento);
        llc.setTipo(EnumTipo.SAIDA.getTipo());
        llc.setTipoLancamento("AUTOMATICO");
        llc.setDescricao("DESPESA : PAGAMENTO");
        llc.setValor(lancamento.getValor());
        llc.setOrigem(EnumOrigemLancamento.DESPESAS.getOrigem());
        llc.setDataLancamento(new Date());
        llc.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        llc.setLivrocaixa(new LivroCaixaPersistMethods(context).getInfoUltimoLivroCaixa());

        new LancamentoLivroCaixaPersistMethods(context).insert(llc);

    }

    /**
     * Mutates the given entry: baixaDespesa becomes 1 and the status becomes NAO_SINCRONIZADO, so
     * the next bind shows it as paid and in red. The entry is then written with
     * LancamentoPersistMethods over the application context, and bdf.getDespesasAtiva() is called.
     */
    private final void efetuaPagamento(Lancamento lancamento){

        lancamento.setBaixaDespesa(1);
        lancamento.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        LancamentoPersistMethods mLPM = new LancamentoPersistMethods(context.getApplicationContext());
        boolean sucess = mLPM.update(lancamento);
        bdf.getDespesasAtiva();

    }

    /**
     * Besides the child views, holds the text colors captured at inflation, which are restored for
     * synced entries.
     */
    private static class ViewHolder{

        LinearLayout llBaixaDespesas;
        TextView tvPlanoConta;
        TextView tvDataVencimento;
        TextView tvValor;
        TextView tvAtraso;
        TextView tvObservacao;
        CheckBox cbPago;
        ColorStateList corValor;
        ColorStateList corDataVencimento;

    }

}
