/*
 * Runs the post-sale follow-up screen, built from data stored on the device. Active schedules are
 * loaded into the main list. Tapping one loads that sale's schedules and items into shared fields
 * and opens an options dialog. Option 0 shows the sale's schedules with phone and WhatsApp contact
 * buttons. Option 1 shows the items and their total. Both dialogs read venda, listaAgendamentos2
 * and listaItens, so they rely on onItemClick having set those fields first.
 */
package br.com.welvinia.kontroleoff.frags;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Agendamento;
import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.bean.ItensVenda;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.listadap.BaixaAgendamentosListAdapter;
import br.com.welvinia.kontroleoff.listadap.BaixaItensVendaListAdapter;
import br.com.welvinia.kontroleoff.persistmethods.AgendamentoPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.ClientePersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
import br.com.welvinia.kontroleoff.utils.ChangeActionBar;
import br.com.welvinia.kontroleoff.utils.CustomProgressDialog;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ConsultaAgendaFrag extends Fragment implements AdapterView.OnItemClickListener{
    /**
     * Holds the most recently opened schedules dialog and is replaced each time one opens; the
     * close button dismisses it through this field.
     */
    public static AlertDialog alertDialogAgendamento;

    private ListView lvAgendamentos;
    private ProgressDialog progress;
    private Venda venda;
    /**
     * Backs the main list, so a clicked position indexes into it.
     */
    private List<Agendamento> listaAgendamentos = new ArrayList<>();
    /**
     * Schedules of the sale selected last, shown in the schedules dialog.
     */
    private List<Agendamento> listaAgendamentos2 = new ArrayList<>();
    private List<ItensVenda> listaItens;
    private BaixaAgendamentosListAdapter baixaAgendamentosLA;
    /**
     * Cancelled in onPause only when non-null.
     */
    private Timer timer;
    private TimerTask timerTask;
    private AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.consulta_agenda_frag, container, false);
        setHasOptionsMenu(true);

        lvAgendamentos = (ListView) view.findViewById(R.id.lvAgendamentos);
        lvAgendamentos.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading runs synchronously here, after the view exists, because the method relies on
        // getView().
        findAgendaUsuarioOffline();
    }

    public void findAgendaUsuarioOffline(){
        // The progress dialog is shown and dismissed within the same method around the storage
        // query.
        progress = new CustomProgressDialog().getCustomProgress(null, getView().getContext());
        progress.show();
        listaAgendamentos = new AgendamentoPersistMethods(getActivity()).findAllAgendamentosAtivo();
        if(!listaAgendamentos.isEmpty()){
            // The adapter is created once; later reloads pass the new list to the existing adapter
            // through changeLista.
            if(baixaAgendamentosLA == null) {
                baixaAgendamentosLA = new BaixaAgendamentosListAdapter(getView().getContext(), listaAgendamentos, this);
                lvAgendamentos.setAdapter(baixaAgendamentosLA);
            }
            else
                baixaAgendamentosLA.changeLista(listaAgendamentos);
        }
        else{
            Toast.makeText(getView().getContext(), "Nenhuma informação encontrada", Toast.LENGTH_SHORT).show();
            // When nothing is found the existing adapter is emptied so old rows disappear; before
            // the first load there is no adapter to clear.
            if(baixaAgendamentosLA != null)
              baixaAgendamentosLA.clearList();
        }
        progress.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Agendamento agendamento;
        // position maps straight into listaAgendamentos because that same list was handed to the
        // adapter.
        agendamento = listaAgendamentos.get(position);
        venda = agendamento.getVenda();

        // Both queries use the sale id and must finish before optionsDialog, since both dialogs
        // read these fields.
        listaAgendamentos2 = new AgendamentoPersistMethods(getActivity()).findAgendamentosByVenda(venda.getId());
        listaItens = new VendaPersistMethods(getActivity()).findItensVenda(venda.getId());
        for(Agendamento ag:listaAgendamentos2){
            Log.i("CONTACTOU->", ""+ag.getIsContactou());
        }

        optionsDialog();
    }

    private void optionsDialog(){
        AlertDialog.Builder options = new AlertDialog.Builder(getActivity());

        options.setItems(R.array.optionsMeusAgendamentos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the chosen entry in optionsMeusAgendamentos: 0 opens the
                // schedules dialog, 1 opens the items dialog, and any other index just closes the
                // menu.
                switch (which){
                    case 0:
                        openAgendamentoDialog();
                        break;

                    case 1:
                        abrirTelaItens();
                        break;

                    default:
                        dialog.dismiss();
                        break;
                }
            }
        });
        options.create().show();;
    }

    private void abrirTelaItens(){
        // Inflated with no parent because the view is placed inside the dialog.
        View convertView = LayoutInflater.from(this.getView().getContext()).inflate(R.layout.entrega_pendente_itens, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this.getView().getContext());
        alert.setView(convertView);

        TextView btSair = (TextView) convertView.findViewById(R.id.btSair);
        ListView lvItens = (ListView) convertView.findViewById(R.id.lvItens);
        TextView tvTotal = (TextView) convertView.findViewById(R.id.tvTotal);

        lvItens.setAdapter(new BaixaItensVendaListAdapter(convertView.getContext(), listaItens));
        // The total shown is built from listaItens by calculaValoresCompra.
        tvTotal.setText(FormataMonetarios.getMoney(calculaValoresCompra()));

        btSair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // alertDialog is assigned further down, before the dialog appears, so it is set by
                // the time the button can be clicked.
                alertDialog.dismiss();
            }
        });

        alertDialog = alert.create();
        // Not cancelable, so btSair is the only way to close it.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void openAgendamentoDialog(){
        View convertView = LayoutInflater.from(this.getView().getContext()).inflate(R.layout.baixa_agendamentos_dialog, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this.getView().getContext());
        alert.setView(convertView);

        ListView lvItens = (ListView) convertView.findViewById(R.id.lvItens);
        ListView lvAgendamentos = (ListView) convertView.findViewById(R.id.lvAgendamentos);
        final Button btSair = (Button) convertView.findViewById(R.id.btSair);
        ImageButton ivTelefone = (ImageButton) convertView.findViewById(R.id.ivTelefone);
        ImageButton ivWhatsapp = (ImageButton) convertView.findViewById(R.id.ivWhatsapp);
        // A sale to a client not yet synced (clienteLocal 1) holds the client's local id, not the server's.
        final Cliente cliente = venda.getClienteLocal() == 1 ? new ClientePersistMethods(getView().getContext()).findClienteById(venda.getIdCliente())
                : new ClientePersistMethods(getView().getContext()).consultarClienteId(venda.getIdCliente());
        //Habilitando os icones de telefone e whatsapp caso o cliente tenha telefone cadastrado
        if(cliente != null) {
            // Both contact buttons are made visible only when the client has a non-empty phone;
            // the check calls isEmpty on the phone, so it must not be null.
            if (!cliente.getTelefone().isEmpty()) {
                ivTelefone.setVisibility(View.VISIBLE);
                ivTelefone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + cliente.getTelefone()));
                        getView().getContext().startActivity(intent);
                    }
                });
                ivWhatsapp.setVisibility(View.VISIBLE);
                ivWhatsapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String itens = "";
                        for (ItensVenda item : listaItens) {
                            // Adds one line per item; for example, quantity 2 of an item named Kit
                            // adds "\n2  -  Kit".
                            itens += "\n" + item.getQuantidade() + "  -  " + item.getNome();
                        }
                        Intent whatsapp = new Intent();
                        // No target package is set, so the system chooser or default handler for
                        // text/plain sends picks the app.
                        whatsapp.setAction(Intent.ACTION_SEND);
                        whatsapp.putExtra(Intent.EXTRA_TEXT, "Olá " + cliente.getNome() + "! " +
                                "\nComo foi a experiência da sua última compra?!" +
                                "\n\nForam esses itens que você comprou: " + itens + "\n\n" +
                                "Me diga ficou feliz com sua compra? Tem alguma dúvida sobre como usar cada um deles?" +
                                "\n\nAguardo suas respostas." +
                                "\n\nAgradeço por ter uma pessoa tão especial como cliente, se precisar me chame que te ajudarei com o maior prazer." +
                                "\n\nAté mais!!! ");
                        whatsapp.setType("text/plain");
                        startActivity(whatsapp);
                    }
                });
            }
        }

        // Shows the schedules of the selected sale, not the main screen list.
        lvAgendamentos.setAdapter(new BaixaAgendamentosListAdapter(convertView.getContext(), listaAgendamentos2, this));

        btSair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses through the static field, which at this point refers to the dialog
                // created below.
                alertDialogAgendamento.dismiss();
            }
        });

        alertDialogAgendamento = alert.create();
        // Not cancelable, so only btSair closes it.
        alertDialogAgendamento.setCancelable(false);
        alertDialogAgendamento.show();
    }

    private void closeTimer(){
        if(timer != null) {
            // Cancels the task and the timer, then purges cancelled tasks from the timer's queue.
            timerTask.cancel();
            timer.cancel();
            timer.purge();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar title and color are set on each resume and reset in onPause.
        ChangeActionBar.changeActionBar(getActivity(), "Pós-Venda", true, "#8dc63f");
    }

    @Override
    public void onPause() {
        super.onPause();
        closeTimer();
        ChangeActionBar.changeActionBar(getActivity(), null, false, "");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem item = menu.findItem(R.id.action_pendencias);
        item.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Expects listaItens to have been loaded by onItemClick. Items without a gift flag (brinde 0)
     * are added to the delivered total when entregaFutura is 0 and to the pending total when it is
     * 1; gift items and other entregaFutura values are left out. For example, items of 10.00
     * delivered, 5.00 pending and 3.00 as a gift give 15.00.
     */
    public BigDecimal calculaValoresCompra(){
        BigDecimal totNormal = new BigDecimal(0);
        BigDecimal totEntregue = new BigDecimal(0);
        BigDecimal totPendente = new BigDecimal(0);
        BigDecimal totGeral;

        for(ItensVenda item:listaItens){
            if(item.getEntregaFutura() == 0 && item.getBrinde() == 0)
                totEntregue = totEntregue.add(item.getTotal());
            else if(item.getEntregaFutura() == 1 && item.getBrinde() == 0)
                totPendente = totPendente.add(item.getTotal());
        }
        // The result is the sum of the running totals.
        totGeral = totNormal.add(totEntregue).add(totPendente);
        return totGeral;
    }
}
