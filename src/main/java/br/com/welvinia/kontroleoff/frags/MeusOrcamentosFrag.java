/*
 * Shows the user's saved budgets (orçamentos) as a list with money totals for the period, the day,
 * the week and the fortnight, optionally limited to the client passed in the "cliente" argument.
 * The layout is built in onCreateView, the totals are filled in onActivityCreated, and the list is
 * reloaded from VendaPersistMethods in each onResume. Tapping a row stores that budget and its
 * items in fields, then opens a menu whose actions all read that stored budget: delete, view
 * items, reopen in CarrinhoFrag, share, or print. Sharing and printing are blocked on the Lite
 * plan and may first request a runtime permission, after which the menu reopens.
 */
package br.com.welvinia.kontroleoff.frags;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.bean.ItensVenda;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.business.ImpressaoTermica;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.listadap.BaixaItensVendaListAdapter;
import br.com.welvinia.kontroleoff.listadap.MeusOrcamentosListAdapter;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
import br.com.welvinia.kontroleoff.utils.ChangeActionBar;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.DialogAvisoBloqueioPlano;
import br.com.welvinia.kontroleoff.utils.DialogAvisoQuantVendaExpirada;
import br.com.welvinia.kontroleoff.utils.DialogCompartilharArquivoVenda;
import br.com.welvinia.kontroleoff.utils.DialogCompartilharImagemVenda;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class MeusOrcamentosFrag extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Set by findAllOrcamentos; row positions from the ListView index straight into it, so the
     * adapter must be built from this same list.
     */
    private List<Venda> listaOrcamentos;
    /**
     * Items of the budget last tapped, loaded in onItemClick and read by abrirTelaItens and
     * calculaValoresCompra.
     */
    private List<ItensVenda> listaItens;
    private MeusOrcamentosListAdapter meusOrcamentosLA;
    private ListView lvMeusOrcamentos;
    /**
     * Holds the items dialog so the close button's listener, created before the dialog exists, can
     * dismiss it later.
     */
    private AlertDialog alertDialog;
    private TextView tvTotalOrcamento,tvPeriodo,tvTotalOrcamentoDia,tvPeriodoDia;
    private TextView tvTotalOrcamentoSemana;
    private TextView tvTotalOrcamentoQuinzena;
    private LinearLayout LinearLayoutOrcamentoDe;
    private TextView tvOrcamentoDe;
    /**
     * Read only in onCreateOptionsMenu; while false the add item keeps whatever visibility the
     * menu resource gives it.
     */
    private boolean mVisivel = false;
    private Cliente cliente;
    private final String TAG = this.getClass().getSimpleName()+"->";

    /**
     * Budget chosen by the last row tap; every menu action, deletion included, works on this
     * object.
     */
    private Venda orcamento;

    public MeusOrcamentosFrag() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views are looked up here, so setValues and findAllOrcamentos can only run once this
        // method has returned.
        View view = inflater.inflate(R.layout.meus_orcamentos_frag,container,false);

        lvMeusOrcamentos = (ListView) view.findViewById(R.id.lvMeusOrcamentos);
        lvMeusOrcamentos.setOnItemClickListener(this);

        tvTotalOrcamento = (TextView) view.findViewById(R.id.tvTotalOrcamento);
        tvPeriodo = (TextView) view.findViewById(R.id.tvPeriodo);

        tvTotalOrcamentoDia = (TextView) view.findViewById(R.id.tvTotalOrcamentoDia);
        tvPeriodoDia = (TextView) view.findViewById(R.id.tvPeriodoDia);

        tvTotalOrcamentoSemana = (TextView) view.findViewById(R.id.tvTotalOrcamentoSemana);
        tvTotalOrcamentoQuinzena = (TextView) view.findViewById(R.id.tvTotalOrcamentoQuinzena);
        tvOrcamentoDe = (TextView) view.findViewById(R.id.TextViewOrcamentoDe);
        LinearLayoutOrcamentoDe = (LinearLayout) view.findViewById(R.id.LinearDeOrcamento);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);

        // Both checks are needed: with no arguments, or with arguments but no client, the header
        // stays as laid out and the screen shows all budgets.
        if(getArguments() != null){
            if(getArguments().getSerializable("cliente") != null){
                cliente = (Cliente) getArguments().getSerializable("cliente");
                LinearLayoutOrcamentoDe.setVisibility(View.VISIBLE);
                tvOrcamentoDe.setText("Orçamento para o cliente "+cliente.getNome());
            }
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the total TextViews are already bound.
        setValues();
    }

    /**
     * Fills the four totals and two date labels, once from onActivityCreated and again after a
     * deletion; each total opens its own VendaPersistMethods query.
     */
    private void setValues(){

        // The client's totals are used only when a "cliente" argument exists; the other two
        // branches give the same unfiltered totals.
        if(getArguments() != null){
            if(getArguments().getSerializable("cliente") != null){
                tvTotalOrcamento.setText(FormataMonetarios.getMoney(new VendaPersistMethods(getActivity()).findTotalOrcamentoByPeriodoByCliente((Cliente) getArguments().getSerializable("cliente"))));
                tvPeriodo.setText(new DateControl().getPeriodo());

                tvTotalOrcamentoDia.setText(FormataMonetarios.getMoney(new VendaPersistMethods(getActivity()).findTotalOrcamentoOfDayByCliente((Cliente) getArguments().getSerializable("cliente"))));
                tvPeriodoDia.setText(new DateControl().getDataPT_BR(new Date()));

                tvTotalOrcamentoSemana.setText(FormataMonetarios.getMoney(new VendaPersistMethods(getActivity()).findTotalOrcamentoSemanaByCliente((Cliente) getArguments().getSerializable("cliente"))));

                tvTotalOrcamentoQuinzena.setText(FormataMonetarios.getMoney(new VendaPersistMethods(getActivity()).findTotalOrcamentoQuinzenaByCliente((Cliente) getArguments().getSerializable("cliente"))));
            }else{
                tvTotalOrcamento.setText(FormataMonetarios.getMoney(new VendaPersistMethods(getActivity()).findTotalOrcamentoByPeriodo()));
                tvPeriodo.setText(new DateControl().getPeriodo());

                tvTotalOrcamentoDia.setText(FormataMonetarios.getMoney(new VendaPersistMethods(getActivity()).findTotalOrcamentoOfDay()));
                tvPeriodoDia.setText(new DateControl().getDataPT_BR(new Date()));

                tvTotalOrcamentoSemana.setText(FormataMonetarios.getMoney(new VendaPersistMethods(getActivity()).findTotalOrcamentoSemana()));

                tvTotalOrcamentoQuinzena.setText(FormataMonetarios.getMoney(new VendaPersistMethods(getActivity()).findTotalOrcamentoQuinzena()));

            }
        }else{
            tvTotalOrcamento.setText(FormataMonetarios.getMoney(new VendaPersistMethods(getActivity()).findTotalOrcamentoByPeriodo()));
            tvPeriodo.setText(new DateControl().getPeriodo());

            tvTotalOrcamentoDia.setText(FormataMonetarios.getMoney(new VendaPersistMethods(getActivity()).findTotalOrcamentoOfDay()));
            tvPeriodoDia.setText(new DateControl().getDataPT_BR(new Date()));

            tvTotalOrcamentoSemana.setText(FormataMonetarios.getMoney(new VendaPersistMethods(getActivity()).findTotalOrcamentoSemana()));

            tvTotalOrcamentoQuinzena.setText(FormataMonetarios.getMoney(new VendaPersistMethods(getActivity()).findTotalOrcamentoQuinzena()));

        }
    }
    /**
     * Reloads the list from storage and replaces the adapter with a new one; it is called on every
     * resume and after a deletion, so the list always reflects what is stored.
     */
    private void findAllOrcamentos(){
        // If the query or adapter setup throws, the exception is caught, the ListView keeps its
        // old adapter and no message is shown.
        try {
            if(getArguments() != null){
                if(getArguments().getSerializable("cliente") != null){
                    listaOrcamentos = new VendaPersistMethods(getActivity()).findAllOrcamentosByDataByCliente((Cliente) getArguments().getSerializable("cliente"));

                }else{
                    listaOrcamentos = new VendaPersistMethods(getActivity()).findAllOrcamentosByData();

                }
            }else{
                listaOrcamentos = new VendaPersistMethods(getActivity()).findAllOrcamentosByData();

            }
            meusOrcamentosLA = new MeusOrcamentosListAdapter(getView().getContext(), listaOrcamentos);
            lvMeusOrcamentos.setAdapter(meusOrcamentosLA);
            // An empty result still sets an empty adapter, clearing old rows, and then tells the
            // user nothing was found.
            if (listaOrcamentos.isEmpty()) {
                Toast.makeText(getView().getContext(), "Nenhuma informação encontrada", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            // Guards against a tap on a position past the end of the list, for example a row left
            // from an older adapter.
            if (listaOrcamentos.size() > i) {
                orcamento = listaOrcamentos.get(i);
                // Items are loaded before the menu opens so the items dialog and its total can use
                // them without another query.
                listaItens = new VendaPersistMethods(getActivity()).findItensVenda(orcamento.getId());
                optionsDialog();
            }
        }catch (Exception e){

        }
    }

    private void abrirTelaItens(){
        // The layout is shared with the pending-delivery screen; it only needs the btSair, lvItens
        // and tvTotal views.
        View view = LayoutInflater.from(getView().getContext()).inflate(R.layout.entrega_pendente_itens,null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getView().getContext());
        builder.setView(view);

        TextView btSair;
        ListView lvItens;
        TextView tvTotal;

        btSair = (TextView) view.findViewById(R.id.btSair);
        lvItens = (ListView) view.findViewById(R.id.lvItens);
        tvTotal = (TextView) view.findViewById(R.id.tvTotal);

        lvItens.setAdapter(new BaixaItensVendaListAdapter(view.getContext(),listaItens));
        // The footer total comes from calculaValoresCompra over the same listaItens the list
        // shows.
        tvTotal.setText(FormataMonetarios.getMoney(calculaValoresCompra()));

        btSair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog = builder.create();
        // Not cancelable, so Back and outside taps do nothing and only the btSair view closes it.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Sums the totals of the loaded items, leaving out any item whose brinde flag is not 0 and any
     * whose entregaFutura is neither 0 nor 1. Example: items of 10.00 (entregaFutura 0, brinde 0),
     * 5.00 (entregaFutura 1, brinde 0) and 3.00 (brinde 1) give 10.00 + 5.00 = 15.00. An empty
     * list gives zero.
     */
    public BigDecimal calculaValoresCompra(){
        BigDecimal totalAVista = new BigDecimal(0);
        BigDecimal totalEntregaFutura = new BigDecimal(0);
        BigDecimal totalInicial = new BigDecimal(0);

        for(ItensVenda i : listaItens){

            if(i.getEntregaFutura() ==  0 && i.getBrinde() == 0){
                totalAVista = totalAVista.add(i.getTotal());

            }else if(i.getEntregaFutura() == 1 && i.getBrinde() == 0){

                totalEntregaFutura = totalEntregaFutura.add(i.getTotal());
            }
        }

        // totalInicial stays zero, so the result is the cash total plus the future-delivery total.
        BigDecimal Total = totalInicial.add(totalAVista).add(totalEntregaFutura);

        return Total;
    }

    /**
     * Menu positions 0 to 5 follow the order of entries in R.array.optionsMeusOrcamentos; a change
     * to that array's order changes which action each row runs.
     */
    private void optionsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setItems(R.array.optionsMeusOrcamentos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    // Deletion asks for confirmation first; only "yes" calls
                    // cancelamentoOrcamento.
                    case 0:

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setCancelable(false);
                        builder.setTitle(R.string.msg_title);
                        builder.setMessage(R.string.msg_deseja_excluir_orcamento);
                        builder.setPositiveButton(R.string.msg_button_sim, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                cancelamentoOrcamento();
                            }
                        });

                        builder.setNegativeButton(R.string.msg_button_nao, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.create().show();
                        break;
                    case 1:
                        abrirTelaItens();
                        break;
                    case 2:
                        // Opens CarrinhoFrag loaded with the chosen budget.
                        abrirTelaVenda();
                        break;
                    case 3:
                        // Sharing as a file is blocked on the Lite plan; otherwise it needs
                        // storage permission, requested with code 1 if missing, in which case
                        // nothing is shared now.
                        if(validaPlanoLite()){
                            DialogAvisoBloqueioPlano.showDialog(getActivity());
                        }else{
                            if(isWriteStoragePermissionGranted(1)) {
                                DialogCompartilharArquivoVenda.showDialog(getView().getContext(), orcamento);
                            }
                        }
                        break;
                    case 4:
                        // Same as the file option, but sends an image and uses request code 2.
                        if(validaPlanoLite()){
                            DialogAvisoBloqueioPlano.showDialog(getActivity());
                        }else {
                            if(isWriteStoragePermissionGranted(2))
                                DialogCompartilharImagemVenda.showDialog(getView().getContext(), orcamento);
                        }
                        break;
                    case 5:
                        if(validaPlanoLite()){
                            DialogAvisoBloqueioPlano.showDialog(getActivity());
                        }else {
                            // Printing needs the Bluetooth permission, requested with code 3 if
                            // missing; this menu is dismissed whether or not printing started.
                            if(isBluetoothPermissionGranted(3)) {
                                ImpressaoTermica impressaoTermica = new ImpressaoTermica();
                                impressaoTermica.Imprimir(orcamento, getView().getContext());
                            }
                            dialogInterface.dismiss();
                        }
                        break;
                    default:
                        dialogInterface.dismiss();
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * True only when the signed-in user's plan name equals "Plano Lite." exactly, so a change in
     * case or punctuation of the plan name reads as a paid plan.
     */
    private boolean validaPlanoLite(){
        Boolean plano;
        if(KontroleConfigs.getUsuario(getView().getContext()).getPlano().getNome().equals("Plano Lite.")){
            plano = true;
        }else{
            plano = false;
        }
        return plano;
    }

    /**
     * On API 23 and up, returns true only if already granted; otherwise starts the runtime request
     * under the given code and returns false, and the answer arrives later in
     * onRequestPermissionsResult.
     */
    public boolean isWriteStoragePermissionGranted(int code) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getView().getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,"Permission is granted1");
                return true;
            } else {

                Log.v(TAG,"Permission is revoked1");
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, code);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation

            Log.v(TAG, "Permission is granted1");
            return true;
        }
    }

    /**
     * Works like isWriteStoragePermissionGranted, but for the Bluetooth permission used by thermal
     * printing.
     */
    public boolean isBluetoothPermissionGranted(int code) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getView().getContext(), android.Manifest.permission.BLUETOOTH)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,"Permission is granted1");
                return true;
            } else {

                Log.v(TAG,"Permission is revoked1");
                requestPermissions(new String[]{android.Manifest.permission.BLUETOOTH}, code);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation

            Log.v(TAG, "Permission is granted1");
            return true;
        }
    }


    /**
     * For request codes 1, 2 and 3 the options menu is shown again whatever the grant results, so
     * the user picks the action once more and the permission check runs again; other codes do
     * nothing here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 1:

                optionsDialog();
                break;
            case 2:

                optionsDialog();
                break;
            case 3:

                optionsDialog();
                break;
        }
    }
    /**
     * Deletion is a soft delete: the budget is saved with the EXCLUIDO status and marked not
     * synchronized so the change is sent again at the next sync.
     */
    private void cancelamentoOrcamento(){
        VendaPersistMethods vendaPersistMethods = new VendaPersistMethods(getActivity());

        orcamento.setStatus(EnumStatusCadastro.EXCLUIDO.getStatus());
        orcamento.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());

        // The list and totals are reloaded only when the update reports success; on failure
        // nothing on screen changes.
        if (vendaPersistMethods.updateVenda(orcamento)) {
            Toast.makeText(getView().getContext(), "Orçamento excluido com sucesso!", Toast.LENGTH_SHORT).show();
            findAllOrcamentos();
            calculaValoresCompra();
            setValues();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.item_add, menu);

        if (mVisivel)
            menu.findItem(R.id.action_adicionar).setVisible(true);

        // The pending-items entry from the shared menu resource is always hidden on this screen.
        menu.findItem(R.id.action_pendencias).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_adicionar) {
            FragmentManager fragmentManager;
            FragmentTransaction ft;
            fragmentManager = getFragmentManager();
            ft = fragmentManager.beginTransaction();
            // Lite-plan users may create at most five budgets per day: with 4 already made today
            // the cart opens, with 5 the limit dialog shows and the transaction is never
            // committed.
            if(validaPlanoLite()){
                if (new VendaPersistMethods(getContext()).findQuantOrcamentosOfToday() >= 5) {
                    DialogAvisoQuantVendaExpirada.showDialog(getContext());
                } else {
                    direcionarParaCarrinhoFrag(ft);
                }

            }else{
                direcionarParaCarrinhoFrag(ft);
            }
            return true;
        } else {

            return super.onOptionsItemSelected(item);
        }
    }

    private void direcionarParaCarrinhoFrag(FragmentTransaction ft){

        // Replaces the fragment in R.id.fl and adds it to the back stack, so Back returns here and
        // onResume reloads the list.
        ft.replace(R.id.fl, new CarrinhoFrag(),"CarrinhoFrag");
        ft.addToBackStack("CarrinhoFrag");
        ft.commit();
    }

    private void abrirTelaVenda(){
        Fragment frag = new CarrinhoFrag();
        FragmentManager fragmentManager;
        FragmentTransaction ft;
        fragmentManager = getFragmentManager();
        ft = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        // CarrinhoFrag receives the budget under the "orcamento" key; with no arguments, as in
        // direcionarParaCarrinhoFrag, it starts empty.
        bundle.putSerializable("orcamento", orcamento);
        frag.setArguments(bundle);
        ft.replace(R.id.fl, frag, "CarrinhoFrag");
        ft.addToBackStack("CarrinhoFrag");
        ft.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the title and colour of the action bar each time the screen becomes visible, and
        // onPause clears them again.
        ChangeActionBar.changeActionBar(getActivity(), "Meus Orçamentos", true, "#2246be");
        // Reloading here, rather than once, picks up budgets changed in CarrinhoFrag after Back
        // returns to this screen.
        findAllOrcamentos();
    }

    @Override
    public void onPause() {
        super.onPause();
        ChangeActionBar.changeActionBar(getActivity(), null, false, "");
    }
}
