/*
 * Runs the sales cart screen: it loads the open sale or a saved quote from local storage, lists
 * its items with totals, and lets the user pick a client, a discount, a payment method and
 * follow-up dates before finishing. Finishing persists the sale, then creates receivables,
 * follow-ups and cash-book entries, and offers share or print options. Saving as a quote or
 * cancelling persists the sale's new state and returns stock. All steps share the venda object and
 * the total, discount and installment fields, so calculaValoresCompra must have run before any
 * dialog that reads them. Stock taken when a quote is reopened is put back on detach unless the
 * quote was saved again or the sale was cancelled.
 */
package br.com.welvinia.kontroleoff.frags;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Agendamento;
import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.bean.ItensVenda;
import br.com.welvinia.kontroleoff.bean.Lancamento;
import br.com.welvinia.kontroleoff.bean.LancamentoLivroCaixa;
import br.com.welvinia.kontroleoff.bean.LivroCaixa;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.business.ImpressaoTermica;
import br.com.welvinia.kontroleoff.cv.CustomVolleySingleton;
import br.com.welvinia.kontroleoff.enums.EnumOrigemLancamento;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.enums.EnumTipo;
import br.com.welvinia.kontroleoff.listadap.CarrinhoListAdapter;
import br.com.welvinia.kontroleoff.listadap.ConsultaClienteVendaProdutoListAdapter;
import br.com.welvinia.kontroleoff.listadap.FormasPagtoListAdapter;
import br.com.welvinia.kontroleoff.persistmethods.AgendamentoPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.ClientePersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.LancamentoLivroCaixaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.LancamentoPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.LivroCaixaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.ProdServPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
import br.com.welvinia.kontroleoff.utils.ChangeActionBar;
import br.com.welvinia.kontroleoff.utils.CustomProgressDialog;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.DialogAvisoBloqueioPlano;
import br.com.welvinia.kontroleoff.utils.DialogCompartilharImagemVenda;
import br.com.welvinia.kontroleoff.utils.EditTextMoney;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;
import br.com.welvinia.kontroleoff.utils.FormataValoresR$;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;
import br.com.welvinia.kontroleoff.utils.ListViewUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Collection;
import java.util.List;

import org.joda.time.DateTime;

/**
 * A single fragment serves as the click listener for its buttons, the item-selected listener for
 * the payment spinner and the query listener for the client search dialog; onClick and
 * onItemSelected therefore tell sources apart by comparing the view or parent against the stored
 * fields.
 */
@SuppressLint("LongLogTag")
public class CarrinhoFrag extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, SearchView.OnQueryTextListener {

    /**
     * Tag prefix used only by the permission-check log lines.
     */
    private final String TAG = getClass().getSimpleName() + "->";
    /**
     * Root view kept across view destruction: onCreateView inflates only while this is null, so
     * returning from the back stack reuses the same widgets with whatever the user had typed.
     */
    View view;
    //- Manager-----
    private VendaPersistMethods vendaPersistMethods;
    /**
     * Cart items adapter, kept so other code can reach the same instance that init installed.
     */
    private CarrinhoListAdapter carrinhoProdutos;
    /**
     * Adapter feeding the payment-method spinner with the labels from listaFormaPagto.
     */
    private FormasPagtoListAdapter formasPagtoLA;
    /**
     * Client list adapter built by getClientesOffline; onQueryTextChange filters through the
     * adapter taken from the list view rather than through this field.
     */
    private ConsultaClienteVendaProdutoListAdapter consultaClienteLA;
    /**
     * Progress dialog shared by the finalize and save-as-quote flows, shown before persisting and
     * dismissed at the end of each.
     */
    private ProgressDialog progress;
    //--Layout---
    private ImageButton btDesconto, btPosVenda;
    private TextView tvClienteNaVenda,tvPosVenda,tvDesconto;
    private EditText etDataEntrega, etObs;
    private ImageView imgIncluirCliente;
    private TextView tvValorTotalCompra, tvValorDesconto, tvValorTotalPagar, tvPrevisaoEntrega;
    private Button btLimpar, btFinalizar, btOrcamento, btAddProduto;
    private ListView lvProdutos, lvTodosClientes;
    private Spinner spinFormaPagto;
    private ScrollView scrollView;
    private SearchView searchSelecionarCliente;
    private Button btVoltarClienteDialog;
    //2-------
    private List<Integer> listaDataPagto;
    //---
    private Venda venda = new Venda();
    //------
    private Integer parcelas = 1;
    /**
     * Payment labels from resources; the spinner position indexes this array, and the code
     * compares entries against the literal labels DINHEIRO, CARTEIRA, CARTÃO-CRÉDITO,
     * CARTÃO-DÉBITO and the placeholder -Formas de Pagamento-.
     */
    private String[] listaFormaPagto;
    /**
     * Chosen payment label, null until the spinner reports a selection; finalizing copies it into
     * the sale.
     */
    private String formaPagto;
    /**
     * Day of month from which the twelve wallet due dates are derived; it is reset to today's day
     * each time the wallet dialog opens.
     */
    private Integer diaPagamento = 0;
    //------
    List<ItensVenda> listaProdutos = new ArrayList<>();
    /**
     * totalCompra is the sum of non-gift item totals before discount; totalCompraForCC is the
     * amount after discount that the card dialog divides into installments.
     */
    private BigDecimal totalCompra,totalCompraForCC;
    /**
     * Delivery forecast already converted by getDataUSAFormat, left empty when no valid date was
     * typed.
     */
    private String dataEntrega = "";
    private List<Cliente> listaCliente;
    //--desconto----------------------
    private BigDecimal bgDesconto = new BigDecimal(0);
    /**
     * Amount to pay after discount; the wallet dialog and finalize both validate the installment
     * sum against this value.
     */
    private BigDecimal bgTotalVendaDesconto = new BigDecimal(0);
    /**
     * Discount as a double, written to the sale and subtracted from totalCompra to get the sale's
     * stored total.
     */
    private Double valorDesconto = 0.0;
    /**
     * Discount that calculaValoresCompra subtracts from the item sum; it only changes through the
     * discount dialog.
     */
    private BigDecimal bgTotalDesconto = new BigDecimal(0);
    //-----dialogs-----
    private AlertDialog alertDialogCC;
    private AlertDialog alertDialogCarteira;
    private AlertDialog alertDialogDesconto;
    private AlertDialog alertDialogPosVenda;
    private AlertDialog alertDialogClientes;
    /**
     * Card installment count saved on confirm; it stays null if the card dialog was never
     * confirmed.
     */
    private Integer qtdeParcelamento;
    //--------
    private TextView tvSuge1, tvSuge2, tvSuge3, tvSuge4, tvSuge5, tvSuge6, tvSuge7, tvSuge8, tvSuge9, tvSuge10, tvSuge11, tvSuge12, tvResult;
    /**
     * Due-date inputs for the down payment and the twelve wallet installments, bound each time the
     * wallet dialog opens.
     */
    private EditText etDataVencEntrada, etDataVencCarteira1, etDataVencCarteira2, etDataVencCarteira3, etDataVencCarteira4, etDataVencCarteira5, etDataVencCarteira6, etDataVencCarteira7, etDataVencCarteira8, etDataVencCarteira9, etDataVencCarteira10, etDataVencCarteira11, etDataVencCarteira12;
    /**
     * Parsed due dates; the confirm button of the wallet dialog reads them back from the inputs,
     * and an empty or invalid input yields null.
     */
    private Date dtVencEntrada, dtVencParcela1, dtVencParcela2, dtVencParcela3, dtVencParcela4, dtVencParcela5, dtVencParcela6, dtVencParcela7, dtVencParcela8, dtVencParcela9, dtVencParcela10, dtVencParcela11, dtVencParcela12;
    //---VALORES BigDecimal CARTEIRA---
    private BigDecimal livroParcelaEntrada = new BigDecimal(0);
    private BigDecimal livroRestante = new BigDecimal(0);
    /**
     * Down payment and twelve installment amounts parsed from the wallet inputs by
     * atualizarValores; a zero amount produces no receivable.
     */
    private BigDecimal entrada = new BigDecimal(0);
    private BigDecimal parcela1 = new BigDecimal(0);
    private BigDecimal parcela2 = new BigDecimal(0);
    private BigDecimal parcela3 = new BigDecimal(0);
    private BigDecimal parcela4 = new BigDecimal(0);
    private BigDecimal parcela5 = new BigDecimal(0);
    private BigDecimal parcela6 = new BigDecimal(0);
    private BigDecimal parcela7 = new BigDecimal(0);
    private BigDecimal parcela8 = new BigDecimal(0);
    private BigDecimal parcela9 = new BigDecimal(0);
    private BigDecimal parcela10 = new BigDecimal(0);
    private BigDecimal parcela11 = new BigDecimal(0);
    private BigDecimal parcela12 = new BigDecimal(0);
    //--EditTexts Carteira--------
    private EditText etEntrada, etP1, etP2, etP3, etP4, etP5, etP6, etP7, etP8, etP9, etP10, etP11, etP12;
    /**
     * Up to three follow-up dates from the post-sale dialog; a null date creates no follow-up.
     */
    private Date dtAgendamento1, dtAgendamento2, dtAgendamento3;
    private EditText etAgendamento1, etAgendamento2, etAgendamento3;
    /**
     * Set once a quote is saved or a cancellation is persisted, so onDetach does not give the
     * stock back twice.
     */
    private boolean sucesso = false;

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public CarrinhoFrag() {
    }

    /**
     * Enables the options-menu callback so onCreateOptionsMenu can hide the pending-items action,
     * and creates the sale persistence helper used throughout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        vendaPersistMethods = new VendaPersistMethods(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, view lookup and stock handling run only on the first call; later calls return
        // the cached view unchanged.
        if(view == null) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.carrinho_listview, container, false);
        //--Layout---
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        //--------
        lvProdutos = (ListView) view.findViewById(R.id.lvProdutos);
        tvValorTotalCompra = (TextView) view.findViewById(R.id.tvValorTotalCompra);
        tvValorDesconto = (TextView) view.findViewById(R.id.tvValorDesconto);
        tvValorTotalPagar = (TextView) view.findViewById(R.id.tvValorTotalPagar);
        //------
        tvClienteNaVenda = (TextView) view.findViewById(R.id.tvClienteNaVenda);
        tvClienteNaVenda.setOnClickListener(this);
        etDataEntrega = (EditText) view.findViewById(R.id.etDataEntrega);
        etObs = (EditText) view.findViewById(R.id.etObs);
        tvPrevisaoEntrega = (TextView) view.findViewById(R.id.tvPrevisaoEntrega);
        imgIncluirCliente = (ImageView) view.findViewById(R.id.imgIncluirCliente);
        //--------
        btFinalizar = (Button) view.findViewById(R.id.btSalvar);
        btFinalizar.setBackgroundColor(getResources().getColor(R.color.button_color_finalizar));
        btOrcamento = (Button) view.findViewById(R.id.btOrcamento);
        btOrcamento.setBackgroundColor(getResources().getColor(R.color.button_color_orcamento));
        btLimpar = (Button) view.findViewById(R.id.btLimpar);
        btLimpar.setBackgroundColor(getResources().getColor(R.color.button_color_limpar));
        btDesconto = (ImageButton) view.findViewById(R.id.btDesconto);
        btPosVenda = (ImageButton) view.findViewById(R.id.btPosVenda);
        tvPosVenda = (TextView) view.findViewById(R.id.tvPosVenda);
        btAddProduto = (Button) view.findViewById(R.id.btAddProduto);
        tvDesconto = (TextView) view.findViewById(R.id.tvDesconto);
        //----------
        btFinalizar.setOnClickListener(this);
        btOrcamento.setOnClickListener(this);
        btLimpar.setOnClickListener(this);
        btDesconto.setOnClickListener(this);
        tvDesconto.setOnClickListener(this);
        btPosVenda.setOnClickListener(this);
        tvPosVenda.setOnClickListener(this);
        //----

        //-----forma pagto
        listaFormaPagto = getResources().getStringArray(R.array.formasPagto);
        spinFormaPagto = (Spinner) view.findViewById(R.id.spinFormaPagto);
        //---------------
        //----data pagamento Carteira
        listaDataPagto = new ArrayList<Integer>();
        for (int i = 1; i <= 28; i++) {
            listaDataPagto.add(i);
        }
        //----------------

            addButtonListener(view);
        // A sale passed under the key orcamento replaces the empty default sale; otherwise
        // carregarVenda later decides which sale to show.
        if(getArguments() != null){
            if(getArguments().getSerializable("orcamento") != null) {
                this.venda = (Venda) getArguments().getSerializable("orcamento");
            }
        }

            // When the fragment opens a saved quote (orcamento == 1), each item's quantity is
            // taken out of stock again, since saving the quote had returned it. A future delivery
            // takes stock only when delivered, here and wherever stock is returned below.
            if(this.venda.getOrcamento() == 1){
                // A new persistence helper is created for each item; the direction strings S and
                // ENTRADA select withdrawal or return of the given quantity for the product id.
                Collection<ItensVenda> listaInicialProdutos = this.venda.getItens();
                ProdServPersistMethods prodServPersistMethods = null;
                for(ItensVenda itensVenda : listaInicialProdutos){
                    prodServPersistMethods = new ProdServPersistMethods(getContext());
                    if (itensVenda.getEntregaFutura() != 1)
                        prodServPersistMethods.entradaSaidaEstoque("S",itensVenda.getQuantidade(),itensVenda.getIdProduto());

                }

            }
        }  return view;
    }



    /**
     * Returns the stock of a reopened quote when the user leaves without the quote being saved
     * again or cancelled; future-delivery items are skipped because their stock was never taken.
     */
    @Override
    public void onDetach() {
         if((this.venda.getOrcamento() == 1) && !sucesso){
                Collection<ItensVenda> listaInicialProdutos = this.venda.getItens();
                ProdServPersistMethods prodServPersistMethods = null;
                for(ItensVenda itensVenda : listaInicialProdutos){
                    prodServPersistMethods = new ProdServPersistMethods(getContext());
                    if (itensVenda.getEntregaFutura() != 1)
                        prodServPersistMethods.entradaSaidaEstoque("ENTRADA",itensVenda.getQuantidade(),itensVenda.getIdProduto());
                }
            }
        super.onDetach();
    }

    /**
     * Detaches the cached root from its old parent so the next onCreateView can return it again;
     * the framework refuses to add a view that still has a parent.
     */
    @Override
    public void onDestroyView() {
        //----Evita Destruir view alterada-----
        if (view != null) {
            ViewGroup parent = (ViewGroup)view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        super.onDestroyView();
    }

    //--métodos searchview
    private void setupSearchView() {
        searchSelecionarCliente.setIconifiedByDefault(false);
        searchSelecionarCliente.setOnQueryTextListener(this);
        searchSelecionarCliente.setSubmitButtonEnabled(false);
        searchSelecionarCliente.setQueryHint(getResources().getString(R.string.search_hint));
    }


    /**
     * Filters the client list as the user types; an empty query is sent as an empty filter string,
     * and any exception, such as no adapter being set yet while clients still load, is logged and
     * the event reported as handled.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        ConsultaClienteVendaProdutoListAdapter adapter = (ConsultaClienteVendaProdutoListAdapter) lvTodosClientes.getAdapter();
        try {
            if (TextUtils.isEmpty(newText)) {
                adapter.getFilter().filter("");
            } else {
                adapter.getFilter().filter(newText);
            }
        } catch (Exception e) {
            Log.e("onQueryTextChange", "Exception", e);
        }

        return true;
    }

    /**
     * Returning false leaves submit handling to the SearchView's default behavior; filtering
     * already happens on every change.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }


    /**
     * Wires three actions: the delivery field opens a date picker, the client icon opens client
     * registration, and the add-product button opens item selection.
     */
    public void addButtonListener(View view) {
        etDataEntrega = (EditText) view.findViewById(R.id.etDataEntrega);
        etDataEntrega.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(etDataEntrega);
            }
        });

        // Replaces the main container with client registration and adds it to the back stack, so
        // pressing back returns to this cart with its cached view.
        imgIncluirCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                CadastroClienteFrag cadastroCliente = new CadastroClienteFrag();
                ft.addToBackStack("CarrinhoFrag");
                ft.replace(R.id.fl, cadastroCliente);
                ft.commit();
            }
        });
        //---addProdutos
        btAddProduto.setOnClickListener(new View.OnClickListener() { //-Produtos
            @Override
            public void onClick(View v) {
                if (venda.getIdCliente() != 0) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    Fragment vendaItens = new VendaItensFrag();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("venda", venda);
                    vendaItens.setArguments(bundle);
                    ft.addToBackStack("VendaItensFrag");
                    ft.replace(R.id.fl, vendaItens);
                    ft.commit();
                } else {
                    Toast.makeText(getView().getContext(), "Cliente não foi selecionado", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens a picker on today's date with no follow-up field and no due-date recalculation.
     */
    private void showDatePickerDialog(EditText editText) {
        showDatePickerDialog(editText, Calendar.getInstance(), null, false);
    }

    /**
     * Opens a picker at the given calendar date, with no follow-up field.
     */
    private void showDatePickerDialog(EditText editText, Calendar c) {
        showDatePickerDialog(editText, c, null, false);
    }

    /**
     * Splits the calendar into day, month and year; the month stays zero-based, as
     * DatePickerDialog expects.
     */
    private void showDatePickerDialog(EditText editText, Calendar c, EditText editTextProx) {
        int year = c.get(Calendar.YEAR),
                month = c.get(Calendar.MONTH),
                day = c.get(Calendar.DAY_OF_MONTH);
        showDatePickerDialog(editText, day, month, year, editTextProx, false);
    }

    /**
     * Same as the three-argument form but forwards atualizarParcelas, the flag that makes a new
     * day rewrite all twelve wallet due dates.
     */
    private void showDatePickerDialog(EditText editText, Calendar c, EditText editTextProx, boolean atualizarParcelas) {
        int year = c.get(Calendar.YEAR),
                month = c.get(Calendar.MONTH),
                day = c.get(Calendar.DAY_OF_MONTH);
        showDatePickerDialog(editText, day, month, year, editTextProx, atualizarParcelas);
    }


    /**
     * Every overload ends here; the picked date is written as day-month-year without zero padding,
     * and the picker opens on the date given by the caller.
     */
    @SuppressWarnings("deprecation")
    private void showDatePickerDialog(final EditText editText, int day, int month, int year, final EditText editTextProx, final boolean atualizarParcelas) {

        DatePickerDialog dp = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {

                // selectedMonth is zero-based, so day 5 with month index 2 is written as text
                // starting with 5-3-.
                editText.setText(selectedDay + "-" + (selectedMonth + 1) + "-" + selectedYear);
                // Reveals the next input in a chain, so the second and third follow-up dates and
                // the later wallet dates appear only after the previous one is picked.
                if (editTextProx != null) {
                    editTextProx.setVisibility(View.VISIBLE);
                }
                // Recalculates only when the day of month actually changes, and relies on the
                // wallet dialog having bound all twelve due-date inputs, since it rewrites each of
                // them.
                if (atualizarParcelas && selectedDay != diaPagamento) {

                    diaPagamento = selectedDay;

                    calcularVencimentoParcelas();

                    etDataVencCarteira1.setText(new DateControl().getDataFormatada(dtVencParcela1,"dd-MM-yyyy"));
                    etDataVencCarteira2.setText(new DateControl().getDataFormatada(dtVencParcela2,"dd-MM-yyyy"));
                    etDataVencCarteira3.setText(new DateControl().getDataFormatada(dtVencParcela3,"dd-MM-yyyy"));
                    etDataVencCarteira4.setText(new DateControl().getDataFormatada(dtVencParcela4,"dd-MM-yyyy"));
                    etDataVencCarteira5.setText(new DateControl().getDataFormatada(dtVencParcela5,"dd-MM-yyyy"));
                    etDataVencCarteira6.setText(new DateControl().getDataFormatada(dtVencParcela6,"dd-MM-yyyy"));
                    etDataVencCarteira7.setText(new DateControl().getDataFormatada(dtVencParcela7,"dd-MM-yyyy"));
                    etDataVencCarteira8.setText(new DateControl().getDataFormatada(dtVencParcela8,"dd-MM-yyyy"));
                    etDataVencCarteira9.setText(new DateControl().getDataFormatada(dtVencParcela9,"dd-MM-yyyy"));
                    etDataVencCarteira10.setText(new DateControl().getDataFormatada(dtVencParcela10,"dd-MM-yyyy"));
                    etDataVencCarteira11.setText(new DateControl().getDataFormatada(dtVencParcela11,"dd-MM-yyyy"));
                    etDataVencCarteira12.setText(new DateControl().getDataFormatada(dtVencParcela12,"dd-MM-yyyy"));
                }

            }

        }, year, month, day);
        dp.show();

    }


    //*****FIM DATE
    private void getClientesOffline() {
        List<Cliente> listaCli = new ClientePersistMethods(getActivity()).findByUsuarioLogado();
        if (!listaCli.isEmpty()) { //
            this.listaCliente = listaCli;
            ConsultaClienteVendaProdutoListAdapter consultaClienteLA = new ConsultaClienteVendaProdutoListAdapter(listaCliente, getView().getContext());
            lvTodosClientes.setAdapter(consultaClienteLA);
            this.consultaClienteLA = consultaClienteLA;
        } else {
            Toast.makeText(getView().getContext(), "Nenhum cliente encontrado", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loading the sale waits until the activity exists because it needs both the inflated widgets
     * and getView().
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        carregarVenda();
    }


    /**
     * Chooses the sale to show: a stored quote when the current sale is flagged as a quote, else
     * the open sale, else nothing, in which case Finalizar and Limpar are disabled; a loaded sale
     * is marked as synchronized in memory only.
     */
    public void carregarVenda() {

        Venda orcamento = venda.getOrcamento() == 1 ? vendaPersistMethods.getInfoVenda(venda) : null;
        if (orcamento != null) {
            this.venda = orcamento;
            this.venda.setSincronizado(EnumStatusSincronizacao.SINCRONIZADO.getStatus());
            if (venda.getIdCliente() != 0) {
                setCliente();
            }

            init();
        } else if (vendaPersistMethods.isVendaAberta() != null) {
            this.venda = vendaPersistMethods.isVendaAberta();
            this.venda.setSincronizado(EnumStatusSincronizacao.SINCRONIZADO.getStatus());
            if (venda.getIdCliente() != 0) {
                setCliente();
            }

            init();
        } else {
            btFinalizar.setEnabled(false);
            btLimpar.setEnabled(false);
        }
    }

    /**
     * Resolves the client name and id for the loaded sale from the local clients. A locally
     * created client is matched by its own id and switches to its linked id when one exists;
     * otherwise a client is matched by its linked id. For example, a local sale with client id 7
     * whose record has link 40 ends with id 40 and the local flag 0.
     */
    private void setCliente() {
        ClientePersistMethods cliPM = new ClientePersistMethods(getActivity());
        List<Cliente> listaClientesOff = cliPM.findByUsuarioLogado();
        for (Cliente cliente : listaClientesOff) {
            if (((venda != null && venda.getClienteLocal() == 1) && cliente.getCliente_id() != null) &&
                    (cliente.getCliente_id() == this.venda.getIdCliente())) {
                this.venda.setNomeCliente(cliente.getNome());
                this.venda.setIdCliente(cliente.getId_vinculo() != null && cliente.getId_vinculo() != 0 ? cliente.getId_vinculo() : cliente.getCliente_id());
                this.venda.setClienteLocal(cliente.getId_vinculo() != null && cliente.getId_vinculo() != 0 ? 0 : 1);
                tvClienteNaVenda.setText(cliente.getNome());
                break;
            } else if (cliente.getId_vinculo() != null && (cliente.getId_vinculo() == this.venda.getIdCliente())) {
                this.venda.setNomeCliente(cliente.getNome());
                this.venda.setIdCliente(cliente.getId_vinculo());
                this.venda.setClienteLocal(0);
                tvClienteNaVenda.setText(cliente.getNome());
                break;
            }
        }
    }

    /**
     * Rebuilds the cart screen from the sale: it copies the items, shows the delivery-date inputs
     * only if any item has future delivery, installs both adapters and recalculates the totals.
     */
    public void init() {
        listaProdutos.clear();
        for (ItensVenda listaProduto : venda.getItens()) {
            listaProdutos.add(listaProduto);
        }
        CarrinhoListAdapter carrinhoProdutos = new CarrinhoListAdapter(getView().getContext(), listaProdutos);
        tvPrevisaoEntrega.setVisibility(View.INVISIBLE);
        etDataEntrega.setVisibility(View.INVISIBLE);
        etObs.setText(venda.getObs());
        for (ItensVenda ven : listaProdutos) {
            if (ven.getEntregaFutura() > 0) {
                tvPrevisaoEntrega.setVisibility(View.VISIBLE);
                etDataEntrega.setVisibility(View.VISIBLE);
                break;
            }
        }
        lvProdutos.setAdapter(carrinhoProdutos);
        this.carrinhoProdutos = carrinhoProdutos;
        // Gives the adapter a reference back to this fragment so row actions can reach it.
        carrinhoProdutos.setCarrinhoFrag(this);
        ListViewUtil.setListViewHeightBasedOnItems(lvProdutos);
        //--Formas Pagto
        FormasPagtoListAdapter formasPagtoLA = new FormasPagtoListAdapter(getView().getContext(), listaFormaPagto);

        // Setting the adapter and listener makes the spinner report its initial position, which is
        // how formaPagto first gets a value.
        spinFormaPagto.setAdapter(formasPagtoLA);
        spinFormaPagto.setOnItemSelectedListener(this);
        this.formasPagtoLA = formasPagtoLA;
        calculaValoresCompra();
    }

    /**
     * Sums the totals of non-gift items, subtracts the current discount and shows both values; for
     * example items of 50.00 and 30.00 plus a gift of 20.00 with an 8.00 discount show 80.00 and
     * 72.00. The payment spinner is hidden when nothing is left to pay.
     */
    public void calculaValoresCompra() {
        BigDecimal vlrCompra = new BigDecimal(0), totComFrete = new BigDecimal(0);


        for (ItensVenda listaProduto : venda.getItens()) {
            if (listaProduto.getBrinde() != 1) {
                vlrCompra = vlrCompra.add(listaProduto.getTotal());
            }
        }

        // Both the discount dialog and the Finalizar checks read this undiscounted total.
        totalCompra = vlrCompra;
        //------
        totComFrete = totComFrete.add(vlrCompra).subtract(bgTotalDesconto);
        bgTotalVendaDesconto = totComFrete;
        tvValorTotalCompra.setText("R$" + FormataMonetarios.getMoney(vlrCompra));
        tvValorTotalPagar.setText("R$" + FormataMonetarios.getMoney(totComFrete));
        //-----------
        totalCompraForCC = totComFrete;
        tvValorDesconto.setText("R$" + FormataMonetarios.getMoney(bgTotalDesconto));

        int visibilidade = totComFrete.doubleValue() > 0 ? View.VISIBLE : View.INVISIBLE;
        spinFormaPagto.setVisibility(visibilidade);

    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Stores the chosen label and, for the Lite plan, allows only cash or the placeholder: any
     * other choice shows the block notice and moves the spinner to position 1. Other plans go on
     * to installment dialogs, which Lite never reaches.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == spinFormaPagto) {
            formaPagto = listaFormaPagto[position];
            //bloquear funcinalidade plano lite
            if(KontroleConfigs.getUsuario(getView().getContext()).getPlano().getNome().equals("Plano Lite.") ){
                boolean validaPermissao = (formaPagto.equals("DINHEIRO") ||
                        formaPagto.equals("-Formas de Pagamento-")? true : false);
                if(!validaPermissao) {
                    DialogAvisoBloqueioPlano.showDialog(getActivity());
                   spinFormaPagto.setSelection(1);
                }
            }else {
                showParcelas(formaPagto);
            }
        }
    }

    /**
     * Credit card resets the count to 1 and opens the card dialog, wallet opens the installment
     * dialog keeping any previous amounts, and cash or debit just force a single installment.
     */
    private void showParcelas(String forma) {
        if (forma.equals("CARTÃO-CRÉDITO")) {
            parcelas = 1;
            showDialogCC();
        } else if (forma.equals("CARTEIRA")) {
            showDialogCarteira();
        } else if (forma.equals("DINHEIRO")) {
            parcelas = 1;
        } else if (forma.equals("CARTÃO-DÉBITO")) {
            parcelas = 1;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Handles every registered click. Finalizar checks in order a client, at least one item, a
     * payment choice when the total is above zero, a delivery date when any item has future
     * delivery, and that date's format; only then does it convert the date and finish the sale.
     */
    @Override
    public void onClick(View v) {
        if (v == btLimpar) { //limpar(LIMPAR)
            cancelarVenda();
        } else if (v == btFinalizar) { //finalizar(SALVAR)
            if (venda.getIdCliente() == 0) {
                Toast.makeText(getView().getContext(), R.string.msg_selecione_cliente, Toast.LENGTH_SHORT).show();
            } else if (listaProdutos.size() == 0) {
                Toast.makeText(getView().getContext(), R.string.msg_insira_produtos, Toast.LENGTH_SHORT).show();
            } else if (totalCompra.doubleValue() > 0 && formaPagto.equals("-Formas de Pagamento-")) {
                Toast.makeText(getView().getContext(), "Selecione a forma de pagamento", Toast.LENGTH_SHORT).show();
            } else {
                DateControl dc = new DateControl();
                //verifica se algum item tem entrega futura
                boolean entrega = false;
                for (ItensVenda item : listaProdutos) {
                    if (item.getEntregaFutura() > 0) {
                        entrega = true;
                        break;
                    }
                }
                //--
                if (entrega && etDataEntrega.getText().toString().length() == 0) {
                    Toast.makeText(getView().getContext(), "Informe a data de previsão de entrega", Toast.LENGTH_SHORT).show();
                    etDataEntrega.requestFocus();
                } else if (etDataEntrega.getText().toString().length() > 0 && !dc.isValidDate(etDataEntrega.getText().toString())) {
                    Toast.makeText(getView().getContext(), "Data de previsão de entrega inválida", Toast.LENGTH_SHORT).show();
                    etDataEntrega.requestFocus();
                } else {

                    // Converts the validated delivery text to the storage format; when the field
                    // is empty dataEntrega keeps its previous value.
                    if (etDataEntrega.getText().toString().length() > 0 && dc.isValidDate(etDataEntrega.getText().toString())) {
                        dataEntrega = dc.getDataUSAFormat(etDataEntrega.getText().toString());

                        Log.i("DATA ENTREGA->", dataEntrega);
                    }

                    finalizaVendaOffline();
                }
            }
        }
        else if(v == btDesconto || v == tvDesconto){
            if (totalCompra != null && totalCompra.doubleValue() > 0) {
                abrirTelaDesconto();
            } else {
                Toast.makeText(getView().getContext(), R.string.msg_desconto_somente_venda_maior_zero, Toast.LENGTH_SHORT).show();
            }
        }else if(v == btPosVenda || v == tvPosVenda){
            // Lite-plan users get the block notice instead of the follow-up scheduling dialog.
            if(KontroleConfigs.getUsuario(getView().getContext()).getPlano().getNome().equals("Plano Lite.") ){

                DialogAvisoBloqueioPlano.showDialog(getActivity());

            }else {
                showDialogPosVenda();
            }
        } else if (v == tvClienteNaVenda) {
            abrirModalSelecionarCliente();
        } else if (v == btVoltarClienteDialog) {
            alertDialogClientes.dismiss();
        }else if (v == btOrcamento) {
            if (venda.getIdCliente() == 0) {
                Toast.makeText(getView().getContext(), R.string.msg_selecione_cliente, Toast.LENGTH_SHORT).show();
            } else if (listaProdutos.size() == 0) {
                Toast.makeText(getView().getContext(), R.string.msg_insira_produtos, Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog.Builder alerta = new AlertDialog.Builder(getContext());
                alerta.setCancelable(false);
                alerta.setTitle("Confirmação do ORÇAMENTO...");
                alerta.setMessage("Deseja salvar como ORÇAMENTO ?");
                alerta.setPositiveButton(R.string.msg_button_sim, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        orcamentoVendaOffline();
                        Toast.makeText(getView().getContext(),
                                "Disponível no MEUS ORÇAMENTOS.", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
                alerta.setNegativeButton(R.string.msg_button_nao, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Toast.makeText(getView().getContext(), R.string.msg_operacao_cancelada, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = alerta.create();
                alertDialog.show();
            }

        }
    }

    /**
     * Builds the client picker dialog, loads clients in the background and shows the dialog only
     * after loading ends. Row 0 of the list clears the client, so a tapped row maps to list index
     * position minus one; a chosen client is persisted on the sale at once, while clearing changes
     * it only in memory.
     */
    public void abrirModalSelecionarCliente() {
        LayoutInflater layoutInflater = LayoutInflater.from(getView().getContext());
        final View noView = layoutInflater.inflate(R.layout.selecionar_cliente_carrinho_dialog, null);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getView().getContext());
        alertDialogBuilder.setView(noView);
        //------
        searchSelecionarCliente = (SearchView) noView.findViewById(R.id.searchSelecionarCliente);
        setupSearchView();
        //------
        lvTodosClientes = (ListView) noView.findViewById(R.id.lvTodosClientes);
        //----
        lvTodosClientes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    Cliente prevendaCli = ((ConsultaClienteVendaProdutoListAdapter) lvTodosClientes.getAdapter()).getList().get(position - 1);
                    lvTodosClientes.setSelection(position);
                    venda.setNomeCliente(prevendaCli.getNome());
                    // Clients without a link keep their own id and are flagged local (1); linked
                    // clients use the link id and are flagged non-local (0).
                    venda.setIdCliente(prevendaCli.getId_vinculo() == null || prevendaCli.getId_vinculo() == 0 ? prevendaCli.getCliente_id() : prevendaCli.getId_vinculo());
                    venda.setClienteLocal((prevendaCli.getId_vinculo() == null || prevendaCli.getId_vinculo() == 0 ? 1 : 0));
                    tvClienteNaVenda.setText(prevendaCli.getNome());
                    vendaPersistMethods.updateVenda(venda);

                } else {
                    venda.setNomeCliente("");
                    venda.setIdCliente(0);
                    venda.setClienteLocal(0);
                    tvClienteNaVenda.setText("Selecione o Cliente");
                }
                alertDialogClientes.dismiss();
            }
        });
        //-----
        btVoltarClienteDialog = (Button) noView.findViewById(R.id.btVoltarClienteDialog);
        btVoltarClienteDialog.setOnClickListener(this);
        //------
        new AsyncTask<Void, Void, Void>() {

            public ProgressDialog mProgress;

            @Override
            protected void onPreExecute() {
                mProgress = ProgressDialog.show(getContext(), "Buscando Clientes...", "Aguarde", true);
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    getClientesOffline();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                mProgress.dismiss();
                alertDialogClientes = alertDialogBuilder.create();
                alertDialogClientes.setCancelable(false);
                alertDialogClientes.show();
            }

        }.execute();
        //------
    }


    /**
     * Ao finalizar a conta, gera venda off
     */
    private void finalizaVendaOffline() {
        Boolean valido = true;
        progress = new CustomProgressDialog().getCustomProgress("Gerando venda...", getView().getContext());
        progress.setCancelable(false);
        progress.show();

        venda.setFormaPagto(formaPagto);
        venda.setDataVenda(new Date());
        venda.setDataEntrega(new DateControl().getUSADateFormat(dataEntrega));
        venda.setObs(etObs.getText().toString());
        venda.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        venda.setBgTotalVendaDesconto(bgTotalVendaDesconto);
        // The stored total is the item sum minus the double discount; for 200.00 with a 20.00
        // discount it is 180.00.
        venda.setBgTotalVenda(totalCompra.subtract(new BigDecimal(valorDesconto)));
        venda.setValorDesconto(valorDesconto);
        //----proc forma pagto
        //venda sem valor fica como dinheiro
        if(totalCompra.doubleValue() == 0){
            venda.setFormaPagto("DINHEIRO");
        }else  if (venda.getFormaPagto().equals("CARTÃO-CRÉDITO")) {
            venda.setQtdeParcelamento(qtdeParcelamento);
        }
        // Cleared for every sale so a non-wallet sale never carries an earlier down payment into
        // the cash book.
        livroParcelaEntrada = new BigDecimal(0);
        if (venda.getFormaPagto().equals("CARTEIRA")) {
            ArrayList<Lancamento> lancamentos = new ArrayList<>();
            BigDecimal totalParcelas = new BigDecimal(0);
            totalParcelas = totalParcelas.add(parcela1).add(parcela2).add(parcela3).add(parcela4).add(parcela5).add(parcela6)
                    .add(parcela7).add(parcela8).add(parcela9).add(parcela10).add(parcela11).add(parcela12).add(entrada);

            livroParcelaEntrada = entrada;
            // For example installments of 100 each plus a 100 down payment give a total of 300 and
            // a remaining 200.
            livroRestante = totalParcelas.subtract(livroParcelaEntrada);

            // The amount due must lie strictly between the installment sum minus 0.06 and plus
            // 0.06; with a sum of 99.95 and 100.00 due, the bounds 99.89 and 100.01 accept, while
            // a sum of 100.06 gives a lower bound of 100.00 and rejects.
            if (!isBetween(bgTotalVendaDesconto.setScale(2, BigDecimal.ROUND_HALF_UP), totalParcelas.subtract(new BigDecimal(0.06).setScale(2, BigDecimal.ROUND_HALF_UP)), totalParcelas.add(new BigDecimal(0.06)).setScale(2, BigDecimal.ROUND_HALF_UP))) {
                valido = false;
                AlertDialog.Builder alerta = new AlertDialog.Builder(getContext());
                alerta.setCancelable(false);
                alerta.setTitle("CARTEIRA.");
                alerta.setMessage("O valor das parcelas são menores que o valor total da compra." +
                        "Para forma de pagamento CARTEIRA. Informe as Parcelas ...");
                alerta.setNeutralButton(R.string.msg_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showDialogCarteira();
                    }
                });
                AlertDialog alertDialog = alerta.create();
                alertDialog.show();

            } else {
                // The receivable list must be attached before gerarLancamento runs, because it
                // appends each created entry to it.
                venda.setLancamentos(lancamentos);
                // The down payment is marked as already settled (1) when it is nonzero;
                // installments stay open (0), and zero amounts are skipped inside gerarLancamento.
                gerarLancamento(entrada, "entrada", dtVencEntrada, entrada.doubleValue() == 0 ? 0 : 1);
                gerarLancamento(parcela1, "parcela1", dtVencParcela1, 0);
                gerarLancamento(parcela2, "parcela2", dtVencParcela2, 0);
                gerarLancamento(parcela3, "parcela3", dtVencParcela3, 0);
                gerarLancamento(parcela4, "parcela4", dtVencParcela4, 0);
                gerarLancamento(parcela5, "parcela5", dtVencParcela5, 0);
                gerarLancamento(parcela6, "parcela6", dtVencParcela6, 0);
                gerarLancamento(parcela7, "parcela7", dtVencParcela7, 0);
                gerarLancamento(parcela8, "parcela8", dtVencParcela8, 0);
                gerarLancamento(parcela9, "parcela9", dtVencParcela9, 0);
                gerarLancamento(parcela10, "parcela10", dtVencParcela10, 0);
                gerarLancamento(parcela11, "parcela11", dtVencParcela11, 0);
                gerarLancamento(parcela12, "parcela12", dtVencParcela12, 0);
            }

        }

        if(valido) {
            venda.setOrcamento(0);
            venda.setStatus(EnumStatusCadastro.ATIVO.getStatus());
            venda.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());

            if (vendaPersistMethods.updateVenda(venda)) {
                criaAgendamento();
                lancamentoLivroCaixa(venda);
                finalizaVendaDialog();
            } else {
                Toast.makeText(getView().getContext(), "Erro tentando alterar informações da venda", Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(getView().getContext(), "Erro tentando alterar informações da venda", Toast.LENGTH_SHORT).show();
        }
        progress.dismiss();
    }

    /**
     * Quando finaliza Venda como orçamento
     */
    private void orcamentoVendaOffline() {
        progress = new CustomProgressDialog().getCustomProgress("Salvando Orçamento...", getView().getContext());
        progress.setCancelable(false);
        progress.show();

        venda.setObs(etObs.getText().toString());
        venda.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        venda.setBgTotalVendaDesconto(bgTotalVendaDesconto);
        venda.setBgTotalVenda(totalCompra.subtract(new BigDecimal(valorDesconto)));
        venda.setValorDesconto(valorDesconto);
        venda.setOrcamento(1);
        //-----
        venda.setDataVenda(new Date());
        venda.setFormaPagto("DINHEIRO");
        venda.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        venda.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());

        vendaPersistMethods.updateVenda(venda);

        //quando for orcamento devolver estoque
        for (ItensVenda itensVenda : venda.getItens()) {
            ProdServPersistMethods prodServPersistMethods = new ProdServPersistMethods(getView().getContext());
            if (itensVenda.getEntregaFutura() != 1)
                prodServPersistMethods.entradaSaidaEstoque("ENTRADA",itensVenda.getQuantidade(),itensVenda.getIdProduto());
        }

        sucesso = true;
        salvarOrcamentoDialog();
        progress.dismiss();
    }

    /**
     * Creates one receivable of event type R for a nonzero amount, due on the given date and dated
     * today, persists it and appends it to the sale's list; a zero amount creates nothing.
     */
    private void gerarLancamento(BigDecimal parcela, String descricao, Date dataVenc, int baixaDespesa) {
        if (parcela.compareTo(BigDecimal.ZERO) != 0) {
            Lancamento lancamento1 = new Lancamento();
            lancamento1.setEvento("R");
            lancamento1.setValor(parcela);
            lancamento1.setDataLancamento(new Date());
            lancamento1.setData(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            lancamento1.setNome(descricao);
            lancamento1.setDescricao(descricao);
            lancamento1.setBaixaDespesa(baixaDespesa);
            lancamento1.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
            lancamento1.setUsuarioDespesa(venda.getUsuario());

            lancamento1.setDtVencimentoDespesa(dataVenc);
            lancamento1.setVenda(venda);
            new LancamentoPersistMethods(getActivity()).insert(lancamento1);
            venda.getLancamentos().add(lancamento1);
        }
    }

    /**
     * Creates one active follow-up for the given date, persists it and appends it to the sale's
     * list, which criaAgendamento must have set beforehand.
     */
    private void gerarAgendamento(Date dtAgendamento) {
        if (dtAgendamento != null) {
            Agendamento agendamento1 = new Agendamento(dtAgendamento);
            agendamento1.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
            agendamento1.setUsuario(venda.getUsuario());
            agendamento1.setStatus(EnumStatusCadastro.ATIVO.getStatus());
            agendamento1.setVenda(venda);
            new AgendamentoPersistMethods(getActivity()).insert(agendamento1);
            venda.getAgendamentos().add(agendamento1);
        }
    }

    /**
     * Creates follow-ups only for users with the agenda feature; it replaces the sale's list with
     * the non-null chosen dates and persists the sale again so the list is saved with it.
     */
    private void criaAgendamento() {
        if(KontroleConfigs.getUsuario(getView().getContext()).isAgenda()) {
            DateControl dt = new DateControl();
            ArrayList<Agendamento> agendamentoList = new ArrayList<>();
            venda.setAgendamentos(agendamentoList);
            if (dtAgendamento1 != null) {
                gerarAgendamento(dtAgendamento1);
            }
            if (dtAgendamento2 != null) {
                gerarAgendamento(dtAgendamento2);
            }
            if (dtAgendamento3 != null) {
                gerarAgendamento(dtAgendamento3);
            }
            venda.setStatus(EnumStatusCadastro.ATIVO.getStatus());
            venda.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
            vendaPersistMethods.updateVenda(venda);
        }
    }

    /**
     * salvando lançamento no livro caixa
     * se a forma  pagto dinheiro entrada,outros formas  protanto ao adicionar no livro eh registro
     */
    private void lancamentoLivroCaixa(Venda venda) {

        LivroCaixa livroBd = new LivroCaixaPersistMethods(getActivity()).getInfoUltimoLivroCaixa();
        //salvando entrada
        if (livroParcelaEntrada.signum() != 0 && livroParcelaEntrada != new BigDecimal(0)) {
            LancamentoLivroCaixa entrada = new LancamentoLivroCaixa();
            entrada.setCarrinho(venda);
            if (venda.getFormaPagto().equals("DINHEIRO")) {
                entrada.setTipo(EnumTipo.ENTRADA.getTipo());
            }else if(venda.getFormaPagto().equals("CARTEIRA")){
                entrada.setTipo(EnumTipo.ENTRADA.getTipo());
            } else {
                entrada.setTipo(EnumTipo.REGISTRO.getTipo());
            }

            entrada.setTipoLancamento("AUTOMATICO");
            entrada.setDescricao("VENDA: " + venda.getFormaPagto() + ": ENTRADA");
            entrada.setValor(livroParcelaEntrada);
            entrada.setOrigem(EnumOrigemLancamento.VENDA.getOrigem());
            entrada.setDataLancamento(new Date());
            entrada.setUsuario(KontroleConfigs.getUsuario(getView().getContext()));
            entrada.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
            entrada.setLivrocaixa(livroBd);

            new LancamentoLivroCaixaPersistMethods(getActivity()).insert(entrada);
        }

        LancamentoLivroCaixa livroCaixa = new LancamentoLivroCaixa();
        livroCaixa.setCarrinho(venda);
        if (venda.getFormaPagto().equals("DINHEIRO")) {
            livroCaixa.setTipo(EnumTipo.ENTRADA.getTipo());
        } else {
            livroCaixa.setTipo(EnumTipo.REGISTRO.getTipo());
        }
        livroCaixa.setTipoLancamento("AUTOMATICO");
        livroCaixa.setDescricao("VENDA: " + venda.getFormaPagto());

        if ((livroParcelaEntrada != new BigDecimal(0)) && (livroParcelaEntrada.signum() != 0)) {
            livroCaixa.setValor(livroRestante);
        } else {
            livroCaixa.setValor(venda.getBgTotalVenda());
        }
        livroCaixa.setOrigem(EnumOrigemLancamento.VENDA.getOrigem());
        livroCaixa.setDataLancamento(new Date());
        livroCaixa.setUsuario(KontroleConfigs.getUsuario(getView().getContext()));
        livroCaixa.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        livroCaixa.setLivrocaixa(livroBd);

        new LancamentoLivroCaixaPersistMethods(getActivity()).insert(livroCaixa);


    }

    /**
     * Offers the closing options after a quote is saved. On Lollipop and later the list has back,
     * share image and print; earlier versions drop the share option, so print moves to index 1.
     * Share and print are blocked for Lite users, who are sent to the main screen.
     */
    private void salvarOrcamentoDialog() {
        AlertDialog.Builder alerta = new AlertDialog.Builder(getView().getContext());
        alerta.setTitle("Orçamento salvo com sucesso.");
        alerta.setCancelable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alerta.setItems(R.array.finalizaVendaOptionsDialog, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {

                    switch (item) {
                        case 0:
                            try {
                                dialog.dismiss();
                                voltarParaTelaPrincipal();
                            } catch (Exception e) {
                            }
                            break;

                        case 1:
                            //bloquear funcinalidade plano lite
                            if(KontroleConfigs.getUsuario(getView().getContext()).getPlano().getNome().equals("Plano Lite.")){
                                DialogAvisoBloqueioPlano.showDialog(getActivity());
                                direcionarParaPrincipalFrag();
                            }else {
                                dialog.dismiss();
                                DialogCompartilharImagemVenda.showDialog(getActivity(), venda);
                                voltarParaTelaPrincipal();
                            }
                            break;
                        case 2:
                            //bloquear funcinalidade plano lite
                            if(KontroleConfigs.getUsuario(getView().getContext()).getPlano().getNome().equals("Plano Lite.")){
                                DialogAvisoBloqueioPlano.showDialog(getActivity());
                                direcionarParaPrincipalFrag();
                            }else {
                                // Printing goes ahead only with Bluetooth permission; otherwise a
                                // request with code 3 is made and the options dialog stays open.
                                if (isBluetoothPermissionGranted(3)) {
                                    imprimirNaTermica();
                                    dialog.dismiss();
                                } else {
                                    break;
                                }
                            }
                    }
                }
            });
        } else {
            alerta.setItems(R.array.finalizaVendaOptionsDialogWithoutImage, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {

                    switch (item) {
                        case 0:
                            try {
                                dialog.dismiss();
                                voltarParaTelaPrincipal();
                            } catch (Exception e) {
                            }
                            break;
                        case 1:
                            if (isBluetoothPermissionGranted(3)) {
                                imprimirNaTermica();
                                dialog.dismiss();
                            } else {
                                break;
                            }
                            break;
                    }
                }
            });
        }
        AlertDialog alertDialog = alerta.create();
        alertDialog.show();

    }

    /**
     * Replaces the container with the main screen under the tag PrincipalFrag, without adding to
     * the back stack.
     */
    private void direcionarParaPrincipalFrag() {
        PrincipalFrag principal = new PrincipalFrag();
        FragmentTransaction t = getFragmentManager().beginTransaction();
        t.replace(R.id.fl, principal,"PrincipalFrag");
        t.commit();
    }

    /**
     * Dialog final de venda, possibilita imprimir e compartilhar a venda
     */
    private void finalizaVendaDialog() {
        AlertDialog.Builder alerta = new AlertDialog.Builder(getView().getContext());
        alerta.setTitle("Venda realizada com sucesso.");
        alerta.setCancelable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alerta.setItems(R.array.finalizaVendaOptionsDialog, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {

                    switch (item) {
                        case 0:
                            try {
                                dialog.dismiss();
                                voltarParaTelaPrincipal();
                            } catch (Exception e) {
                            }
                            break;

                        case 1:
                            //bloquear funcinalidade plano lite
                            if(KontroleConfigs.getUsuario(getView().getContext()).getPlano().getNome().equals("Plano Lite.")){
                                DialogAvisoBloqueioPlano.showDialog(getActivity());
                                direcionarParaPrincipalFrag();
                            }else {
                                dialog.dismiss();
                                DialogCompartilharImagemVenda.showDialog(getActivity(), venda);
                                voltarParaTelaPrincipal();
                            }
                            break;
                        case 2:
                            //bloquear funcinalidade plano lite
                            if(KontroleConfigs.getUsuario(getView().getContext()).getPlano().getNome().equals("Plano Lite.")){
                                DialogAvisoBloqueioPlano.showDialog(getActivity());
                                direcionarParaPrincipalFrag();
                            }
                            else {
                                if (isBluetoothPermissionGranted(3)) {
                                    imprimirNaTermica();
                                    dialog.dismiss();
                                } else {
                                    break;
                                }
                            }
                    }
                }
            });
        } else {
            alerta.setItems(R.array.finalizaVendaOptionsDialogWithoutImage, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {

                    switch (item) {
                        case 0:
                            try {
                                dialog.dismiss();
                                voltarParaTelaPrincipal();
                            } catch (Exception e) {
                            }
                            break;
                        case 1:
                            if (isBluetoothPermissionGranted(3)) {
                                imprimirNaTermica();
                                dialog.dismiss();
                            } else {
                                break;
                            }
                            break;
                    }
                }
            });
        }
        AlertDialog alertDialog = alerta.create();
        alertDialog.show();

    }

    /**
     * Pops the back stack at once to leave the cart, falling back to replacing the container with
     * the main screen when no fragment manager is available.
     */
    private void voltarParaTelaPrincipal() {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStackImmediate();
        } else {
            direcionarParaPrincipalFrag();
        }

    }

    /*******************IMPRIMIR*****************************************/
    /**
     * IMPRIME CUPOM NA IMPRESSORA TERMICA
     */
    public void imprimirNaTermica() {
        try {
            new ImpressaoTermica().Imprimir(venda, getView().getContext());
            voltarParaTelaPrincipal();
        } catch (Exception e) {
        }
    }

    /**
     * CHECAR E OBTER PERMISSÃO
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        finalizaVendaDialog();
                } else {
                    finalizaVendaDialog();

                }
                break;
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    finalizaVendaDialog();

                } else {
                    finalizaVendaDialog();
                }
                break;
        }
    }

    /**
     * On Android 6.0 and later checks the Bluetooth permission at runtime, and when it is missing
     * requests it with the given code and returns false, so the caller must try again later; older
     * versions grant it at install.
     */
    public boolean isBluetoothPermissionGranted(int code) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this.getView().getContext(), android.Manifest.permission.BLUETOOTH)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted1");
                return true;
            } else {

                Log.v(TAG, "Permission is revoked1");
                requestPermissions(new String[]{android.Manifest.permission.BLUETOOTH}, code);
                return false;

            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted1");
            return true;
        }
    }

    /**
     * Quando for acessar um recurso que requer permissão, primeiro tem que verificar no fragment aqui
     */
    public boolean isWriteStoragePermissionGranted(int code) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this.getView().getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted1");
                return true;
            } else {

                Log.v(TAG, "Permission is revoked1");
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, code);
                return false;

            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted1");
            return true;
        }
    }
    /*************FIM******IMPRIMIR*****************************************/

    private void showDialogCC() {
        LayoutInflater layoutInflater = LayoutInflater.from(getView().getContext());
        final View promptView = layoutInflater.inflate(R.layout.parcelas_cartao_dialog, null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getView().getContext());
        alertDialogBuilder.setView(promptView);
        final TextView tvValorParcela = (TextView) promptView.findViewById(R.id.tvValorParcela);
        Button btPlus = (Button) promptView.findViewById(R.id.btPlus);
        Button btMinus = (Button) promptView.findViewById(R.id.btMinus);
        tvResult = (TextView) promptView.findViewById(R.id.tvResult);
        //---EXIBE QUANTIDADE DE PARCELAS
        exibeValoresParcelasCC(parcelas);
        //---
        btPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parcelas++;
                if (parcelas > 24) {
                    parcelas = 24;
                }
                exibeValoresParcelasCC(parcelas);
                tvValorParcela.setText(String.valueOf(parcelas));
            }
        });
        btMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parcelas--;
                if (parcelas < 1) {
                    parcelas = 1;
                }
                exibeValoresParcelasCC(parcelas);
                tvValorParcela.setText(String.valueOf(parcelas));
            }
        });
        ///---Confirmar
        Button btConfirmar = (Button) promptView.findViewById(R.id.btConfirmar);
        btConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qtdeParcelamento = parcelas;
                alertDialogCC.dismiss();
            }
        });
        alertDialogCC = alertDialogBuilder.create();
        alertDialogCC.setCancelable(false);
        alertDialogCC.show();
    }


    /**
     * Opens the wallet dialog with a down payment and up to twelve installments. Inputs are
     * prefilled with the current amounts, so reopening keeps earlier values, and the due dates are
     * recomputed from today's day. The down payment is due today and locked. Amounts are parsed
     * and the remaining total refreshed on focus changes, and the confirm and exit buttons
     * validate the sum against the amount due.
     */
    private void showDialogCarteira() {
        LayoutInflater layoutInflater = LayoutInflater.from(getView().getContext());
        final View promptView = layoutInflater.inflate(R.layout.parcelas_carteira_dialog, null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getView().getContext());
        alertDialogBuilder.setView(promptView);
        //----
        etEntrada = (EditText) promptView.findViewById(R.id.etEntrada);
        etP1 = (EditText) promptView.findViewById(R.id.etP1);
        etP2 = (EditText) promptView.findViewById(R.id.etP2);
        etP3 = (EditText) promptView.findViewById(R.id.etP3);
        etP4 = (EditText) promptView.findViewById(R.id.etP4);
        etP5 = (EditText) promptView.findViewById(R.id.etP5);
        etP6 = (EditText) promptView.findViewById(R.id.etP6);
        etP7 = (EditText) promptView.findViewById(R.id.etP7);
        etP8 = (EditText) promptView.findViewById(R.id.etP8);
        etP9 = (EditText) promptView.findViewById(R.id.etP9);
        etP10 = (EditText) promptView.findViewById(R.id.etP10);
        etP11 = (EditText) promptView.findViewById(R.id.etP11);
        etP12 = (EditText) promptView.findViewById(R.id.etP12);

        //----

        tvSuge1 = (TextView) promptView.findViewById(R.id.tvSuge1);
        tvSuge2 = (TextView) promptView.findViewById(R.id.tvSuge2);
        tvSuge3 = (TextView) promptView.findViewById(R.id.tvSuge3);
        tvSuge4 = (TextView) promptView.findViewById(R.id.tvSuge4);
        tvSuge5 = (TextView) promptView.findViewById(R.id.tvSuge5);
        tvSuge6 = (TextView) promptView.findViewById(R.id.tvSuge6);
        tvSuge7 = (TextView) promptView.findViewById(R.id.tvSuge7);
        tvSuge8 = (TextView) promptView.findViewById(R.id.tvSuge8);
        tvSuge9 = (TextView) promptView.findViewById(R.id.tvSuge9);
        tvSuge10 = (TextView) promptView.findViewById(R.id.tvSuge10);
        tvSuge11 = (TextView) promptView.findViewById(R.id.tvSuge11);
        tvSuge12 = (TextView) promptView.findViewById(R.id.tvSuge12);

        //--- formatado com dinheiro
        etEntrada.addTextChangedListener(new EditTextMoney(etEntrada));
        etP1.addTextChangedListener(new EditTextMoney(etP1));
        etP2.addTextChangedListener(new EditTextMoney(etP2));
        etP3.addTextChangedListener(new EditTextMoney(etP3));
        etP4.addTextChangedListener(new EditTextMoney(etP4));
        etP5.addTextChangedListener(new EditTextMoney(etP5));
        etP6.addTextChangedListener(new EditTextMoney(etP6));
        etP7.addTextChangedListener(new EditTextMoney(etP7));
        etP8.addTextChangedListener(new EditTextMoney(etP8));
        etP9.addTextChangedListener(new EditTextMoney(etP9));
        etP10.addTextChangedListener(new EditTextMoney(etP10));
        etP11.addTextChangedListener(new EditTextMoney(etP11));
        etP12.addTextChangedListener(new EditTextMoney(etP12));
        //
        etEntrada.setText(FormataMonetarios.getMoney(entrada));
        etP1.setText(FormataMonetarios.getMoney(parcela1));
        etP2.setText(FormataMonetarios.getMoney(parcela2));
        etP3.setText(FormataMonetarios.getMoney(parcela3));
        etP4.setText(FormataMonetarios.getMoney(parcela4));
        etP5.setText(FormataMonetarios.getMoney(parcela5));
        etP6.setText(FormataMonetarios.getMoney(parcela6));
        etP7.setText(FormataMonetarios.getMoney(parcela7));
        etP8.setText(FormataMonetarios.getMoney(parcela8));
        etP9.setText(FormataMonetarios.getMoney(parcela9));
        etP10.setText(FormataMonetarios.getMoney(parcela10));
        etP11.setText(FormataMonetarios.getMoney(parcela11));
        etP12.setText(FormataMonetarios.getMoney(parcela12));

        //
        //----Views---*totalCompra
        final TextView tvTotalCompra = (TextView) promptView.findViewById(R.id.tvTotalCompra);
        final TextView tvTotalParcela = (TextView) promptView.findViewById(R.id.tvTotalParcela);
        //---
        final TextView tvEntrada = (TextView) promptView.findViewById(R.id.tvEntrada);
        final TextView tvParcelaCarteira1 = (TextView) promptView.findViewById(R.id.tvParcelaCarteira1);
        final TextView tvParcelaCarteira2 = (TextView) promptView.findViewById(R.id.tvParcelaCarteira2);
        final TextView tvParcelaCarteira3 = (TextView) promptView.findViewById(R.id.tvParcelaCarteira3);
        final TextView tvParcelaCarteira4 = (TextView) promptView.findViewById(R.id.tvParcelaCarteira4);
        final TextView tvParcelaCarteira5 = (TextView) promptView.findViewById(R.id.tvParcelaCarteira5);
        final TextView tvParcelaCarteira6 = (TextView) promptView.findViewById(R.id.tvParcelaCarteira6);
        final TextView tvParcelaCarteira7 = (TextView) promptView.findViewById(R.id.tvParcelaCarteira7);
        final TextView tvParcelaCarteira8 = (TextView) promptView.findViewById(R.id.tvParcelaCarteira8);
        final TextView tvParcelaCarteira9 = (TextView) promptView.findViewById(R.id.tvParcelaCarteira9);
        final TextView tvParcelaCarteira10 = (TextView) promptView.findViewById(R.id.tvParcelaCarteira10);
        final TextView tvParcelaCarteira11 = (TextView) promptView.findViewById(R.id.tvParcelaCarteira11);
        final TextView tvParcelaCarteira12 = (TextView) promptView.findViewById(R.id.tvParcelaCarteira12);
        //---
        TextView tvVencimentoEntrada = (TextView) promptView.findViewById(R.id.tvVencimentoEntrada);
        TextView tvVencimentoCarteira1 = (TextView) promptView.findViewById(R.id.tvVencimentoCarteira1);
        TextView tvVencimentoCarteira2 = (TextView) promptView.findViewById(R.id.tvVencimentoCarteira2);
        TextView tvVencimentoCarteira3 = (TextView) promptView.findViewById(R.id.tvVencimentoCarteira3);
        TextView tvVencimentoCarteira4 = (TextView) promptView.findViewById(R.id.tvVencimentoCarteira4);
        TextView tvVencimentoCarteira5 = (TextView) promptView.findViewById(R.id.tvVencimentoCarteira5);
        TextView tvVencimentoCarteira6 = (TextView) promptView.findViewById(R.id.tvVencimentoCarteira6);
        TextView tvVencimentoCarteira7 = (TextView) promptView.findViewById(R.id.tvVencimentoCarteira7);
        TextView tvVencimentoCarteira8 = (TextView) promptView.findViewById(R.id.tvVencimentoCarteira8);
        TextView tvVencimentoCarteira9 = (TextView) promptView.findViewById(R.id.tvVencimentoCarteira9);
        TextView tvVencimentoCarteira10 = (TextView) promptView.findViewById(R.id.tvVencimentoCarteira10);
        TextView tvVencimentoCarteira11 = (TextView) promptView.findViewById(R.id.tvVencimentoCarteira11);
        TextView tvVencimentoCarteira12 = (TextView) promptView.findViewById(R.id.tvVencimentoCarteira12);
        //--
        DateControl dc = new DateControl();
        Date dtAtual = new Date();
        // Today's day of month becomes the payment day, so each installment falls on that day in
        // the following months.
        diaPagamento = dc.getDia(dtAtual);
        dtVencEntrada = dtAtual;
        // Overwrites all twelve stored due dates, discarding any dates confirmed in an earlier
        // opening of the dialog.
        calcularVencimentoParcelas();
        //
        calcularSugestoesDeParcelamento();
        //---vencimento
        etDataVencEntrada = (EditText) promptView.findViewById(R.id.etVencimentoEntrada);
        if (dtVencEntrada != null) {
            etDataVencEntrada.setText(new DateControl().getDataFormatada(dtVencEntrada,"dd-MM-yyyy"));
            etDataVencEntrada.setEnabled(false);
        }

        etDataVencCarteira1 = (EditText) promptView.findViewById(R.id.etVencimentoCarteira1);
        if(dtVencParcela1 != null) {
            etDataVencCarteira1.setText(new DateControl().getDataFormatada(dtVencParcela1,"dd-MM-yyyy"));
        }
        // Opens the picker on the stored due date, or one computed from the payment day when none
        // is stored; the first two inputs also reveal the next one.
        etDataVencCarteira1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                if(dtVencParcela1 == null) {
                    Date data = dc.getDateVencimento(1, diaPagamento);
                    c.setTimeInMillis(data.getTime());
                }else{
                    c.setTimeInMillis(dtVencParcela1.getTime());
                }
                showDatePickerDialog(etDataVencCarteira1, c, etDataVencCarteira2);
            }
        });


        etDataVencCarteira2 = (EditText) promptView.findViewById(R.id.etVencimentoCarteira2);
        if(dtVencParcela2 != null) {
            etDataVencCarteira2.setText(new DateControl().getDataFormatada(dtVencParcela2,"dd-MM-yyyy"));
        }
        etDataVencCarteira2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                if(dtVencParcela2 == null){
                    Date data = dc.getDateVencimento(2, diaPagamento);
                    c.setTimeInMillis(data.getTime());
                }else{
                    c.setTimeInMillis(dtVencParcela2.getTime());
                }
                showDatePickerDialog(etDataVencCarteira2, c, etDataVencCarteira3);
            }
        });


        etDataVencCarteira3 = (EditText) promptView.findViewById(R.id.etVencimentoCarteira3);
        if(dtVencParcela3 != null) {
            etDataVencCarteira3.setText(new DateControl().getDataFormatada(dtVencParcela3,"dd-MM-yyyy"));
        }
        etDataVencCarteira3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                if(dtVencParcela3 == null){
                    Date data = dc.getDateVencimento(3, diaPagamento);
                    c.setTimeInMillis(data.getTime());
                }else{
                    c.setTimeInMillis(dtVencParcela3.getTime());
                }
                showDatePickerDialog(etDataVencCarteira3, c);
            }
        });

        etDataVencCarteira4 = (EditText) promptView.findViewById(R.id.etVencimentoCarteira4);
        if(dtVencParcela4 != null) {
            etDataVencCarteira4.setText(new DateControl().getDataFormatada(dtVencParcela4,"dd-MM-yyyy"));
        }
        etDataVencCarteira4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                if(dtVencParcela4 == null){
                    Date data = dc.getDateVencimento(4, diaPagamento);
                    c.setTimeInMillis(data.getTime());
                }else{
                    c.setTimeInMillis(dtVencParcela4.getTime());
                }
                showDatePickerDialog(etDataVencCarteira4, c);
            }
        });


        etDataVencCarteira5 = (EditText) promptView.findViewById(R.id.etVencimentoCarteira5);
        if(dtVencParcela5 != null) {
            etDataVencCarteira5.setText(new DateControl().getDataFormatada(dtVencParcela5,"dd-MM-yyyy"));
        }
        etDataVencCarteira5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                if(dtVencParcela5 == null) {
                    Date data = dc.getDateVencimento(5, diaPagamento);
                    c.setTimeInMillis(data.getTime());
                }else{
                    c.setTimeInMillis(dtVencParcela5.getTime());
                }
                showDatePickerDialog(etDataVencCarteira5, c);
            }
        });

        etDataVencCarteira6 = (EditText) promptView.findViewById(R.id.etVencimentoCarteira6);
        if(dtVencParcela6 != null) {
            etDataVencCarteira6.setText(new DateControl().getDataFormatada(dtVencParcela6,"dd-MM-yyyy"));
        }
        etDataVencCarteira6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                if(dtVencParcela6 == null) {
                    Date data = dc.getDateVencimento(6, diaPagamento);
                    c.setTimeInMillis(data.getTime());
                }else{
                    c.setTimeInMillis(dtVencParcela6.getTime());
                }
                showDatePickerDialog(etDataVencCarteira6, c);
            }
        });

        etDataVencCarteira7 = (EditText) promptView.findViewById(R.id.etVencimentoCarteira7);
        if(dtVencParcela7 != null) {
            etDataVencCarteira7.setText(new DateControl().getDataFormatada(dtVencParcela7,"dd-MM-yyyy"));
        }
        etDataVencCarteira7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                if(dtVencParcela7 == null) {
                    Date data = dc.getDateVencimento(7, diaPagamento);
                    c.setTimeInMillis(data.getTime());
                }else{
                    c.setTimeInMillis(dtVencParcela7.getTime());
                }
                showDatePickerDialog(etDataVencCarteira7, c);
            }
        });

        etDataVencCarteira8 = (EditText) promptView.findViewById(R.id.etVencimentoCarteira8);
        if(dtVencParcela8 != null) {
            etDataVencCarteira8.setText(new DateControl().getDataFormatada(dtVencParcela8,"dd-MM-yyyy"));
        }
        etDataVencCarteira8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                if(dtVencParcela8 == null) {
                    Date data = dc.getDateVencimento(8, diaPagamento);
                    c.setTimeInMillis(data.getTime());
                }else{
                    c.setTimeInMillis(dtVencParcela8.getTime());
                }
                showDatePickerDialog(etDataVencCarteira8, c);
            }
        });

        etDataVencCarteira9 = (EditText) promptView.findViewById(R.id.etVencimentoCarteira9);
        if(dtVencParcela9 != null) {
            etDataVencCarteira9.setText(new DateControl().getDataFormatada(dtVencParcela9,"dd-MM-yyyy"));
        }
        etDataVencCarteira9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                if(dtVencParcela9 == null) {
                    Date data = dc.getDateVencimento(9, diaPagamento);
                    c.setTimeInMillis(data.getTime());
                }else{
                    c.setTimeInMillis(dtVencParcela9.getTime());
                }
                showDatePickerDialog(etDataVencCarteira9, c);
            }
        });


        etDataVencCarteira10 = (EditText) promptView.findViewById(R.id.etVencimentoCarteira10);
        if(dtVencParcela10 != null) {
            etDataVencCarteira10.setText(new DateControl().getDataFormatada(dtVencParcela10,"dd-MM-yyyy"));
        }
        etDataVencCarteira10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                if(dtVencParcela10 == null) {
                    Date data = dc.getDateVencimento(10, diaPagamento);
                    c.setTimeInMillis(data.getTime());
                }else{
                    c.setTimeInMillis(dtVencParcela10.getTime());
                }
                showDatePickerDialog(etDataVencCarteira10, c);
            }
        });


        etDataVencCarteira11 = (EditText) promptView.findViewById(R.id.etVencimentoCarteira11);
        if(dtVencParcela11 != null) {
            etDataVencCarteira11.setText(new DateControl().getDataFormatada(dtVencParcela11,"dd-MM-yyyy"));
        }
        etDataVencCarteira11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                if(dtVencParcela11 == null) {
                    Date data = dc.getDateVencimento(11, diaPagamento);
                    c.setTimeInMillis(data.getTime());
                }else{
                    c.setTimeInMillis(dtVencParcela11.getTime());
                }
                showDatePickerDialog(etDataVencCarteira11, c);
            }
        });


        etDataVencCarteira12 = (EditText) promptView.findViewById(R.id.etVencimentoCarteira12);
        if(dtVencParcela12 != null) {
            etDataVencCarteira12.setText(new DateControl().getDataFormatada(dtVencParcela12,"dd-MM-yyyy"));
        }
        etDataVencCarteira12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                if(dtVencParcela12 == null){
                    Date data = dc.getDateVencimento(12, diaPagamento);
                    c.setTimeInMillis(data.getTime());
                }else{
                    c.setTimeInMillis(dtVencParcela12.getTime());
                }
                showDatePickerDialog(etDataVencCarteira12, c);
            }
        });
        //--fim
        tvTotalCompra.setText(String.format("Total Compra : %s", FormataMonetarios.getMoney(bgTotalVendaDesconto)));
        atualizarValores(tvTotalParcela);
        //-----Listeners valores
        etEntrada.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                atualizarValores(tvTotalParcela);
            }
        });

        etP1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // An emptied installment is refilled with a currency zero before parsing, so every
                // input always yields a number.
                if (!hasFocus) {
                    if (etP1.getText().toString().isEmpty()) {
                        etP1.setText("R$0,00");
                    }
                    atualizarValores(tvTotalParcela);
                }
            }
        });
        etP2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (etP2.getText().toString().isEmpty()) {
                        etP2.setText("R$0,00");
                    }
                    atualizarValores(tvTotalParcela);
                }
            }
        });
        etP3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (etP3.getText().toString().isEmpty()) {
                        etP3.setText("R$0,00");
                    }
                    atualizarValores(tvTotalParcela);
                }
            }
        });
        // Enter on the third and twelfth installments also refreshes the total and consumes the
        // key.
        etP3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        atualizarValores(tvTotalParcela);
                        return true;
                    }
                }

                return false;
            }
        });
        etP4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (etP4.getText().toString().isEmpty()) {
                        etP4.setText("R$0,00");
                    }
                    atualizarValores(tvTotalParcela);
                }
            }
        });
        etP5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (etP5.getText().toString().isEmpty()) {
                        etP5.setText("R$0,00");
                    }
                    atualizarValores(tvTotalParcela);
                }
            }
        });
        etP6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (etP6.getText().toString().isEmpty()) {
                        etP6.setText("R$0,00");
                    }
                    atualizarValores(tvTotalParcela);
                }
            }
        });
        etP7.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (etP7.getText().toString().isEmpty()) {
                        etP7.setText("R$0,00");
                    }
                    atualizarValores(tvTotalParcela);
                }
            }
        });
        etP8.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (etP8.getText().toString().isEmpty()) {
                        etP8.setText("R$0,00");
                    }
                    atualizarValores(tvTotalParcela);
                }
            }
        });
        etP9.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (etP9.getText().toString().isEmpty()) {
                        etP9.setText("R$0,00");
                    }
                    atualizarValores(tvTotalParcela);
                }
            }
        });
        etP10.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (etP10.getText().toString().isEmpty()) {
                        etP10.setText("R$0,00");
                    }
                    atualizarValores(tvTotalParcela);
                }
            }
        });
        etP11.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (etP11.getText().toString().isEmpty()) {
                        etP11.setText("R$0,00");
                    }
                    atualizarValores(tvTotalParcela);
                }
            }
        });
        etP12.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (etP12.getText().toString().isEmpty()) {
                        etP12.setText("R$0,00");
                    }
                    atualizarValores(tvTotalParcela);
                }
            }
        });
        etP12.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        atualizarValores(tvTotalParcela);
                        return true;
                    }
                }

                return false;
            }
        });
        //-----
        Button btConfirmar = (Button) promptView.findViewById(R.id.btConfirmar);
        Button btSair = (Button) promptView.findViewById(R.id.btSair);
        //------confirmar
        btConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                atualizarValores(tvTotalParcela);
                BigDecimal totalParcelas = new BigDecimal(0);
                totalParcelas = totalParcelas.add(parcela1).add(parcela2).add(parcela3).add(parcela4).add(parcela5).add(parcela6)
                        .add(parcela7).add(parcela8).add(parcela9).add(parcela10).add(parcela11).add(parcela12).add(entrada);

                if (!isBetween(bgTotalVendaDesconto.setScale(2, BigDecimal.ROUND_HALF_UP),
                        totalParcelas.subtract(new BigDecimal(0.06).setScale(2, BigDecimal.ROUND_HALF_UP)),
                        totalParcelas.add(new BigDecimal(0.06)).setScale(2, BigDecimal.ROUND_HALF_UP))) {

                    AlertDialog.Builder alerta = new AlertDialog.Builder(getContext());
                    alerta.setCancelable(false);
                    alerta.setTitle("CARTEIRA.");
                    alerta.setMessage("O valor das parcelas são menores que o valor total da compra." +
                                    "Para forma de pagamento CARTEIRA. Informe as Parcelas ...");
                    alerta.setNeutralButton(R.string.msg_button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog alertDialog = alerta.create();
                    alertDialog.show();

                } else {
                    dtVencEntrada = getData(etDataVencEntrada);
                    dtVencParcela1 = getData(etDataVencCarteira1);
                    dtVencParcela2 = getData(etDataVencCarteira2);
                    dtVencParcela3 = getData(etDataVencCarteira3);
                    dtVencParcela4 = getData(etDataVencCarteira4);
                    dtVencParcela5 = getData(etDataVencCarteira5);
                    dtVencParcela6 = getData(etDataVencCarteira6);
                    dtVencParcela7 = getData(etDataVencCarteira7);
                    dtVencParcela8 = getData(etDataVencCarteira8);
                    dtVencParcela9 = getData(etDataVencCarteira9);
                    dtVencParcela10 = getData(etDataVencCarteira10);
                    dtVencParcela11 = getData(etDataVencCarteira11);
                    dtVencParcela12 = getData(etDataVencCarteira12);
                    alertDialogCarteira.dismiss();
                }

            }
        });

        //-----sair
        btSair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BigDecimal totalParcelas = new BigDecimal(0);
                totalParcelas = totalParcelas.add(parcela1).add(parcela2).add(parcela3).add(parcela4).add(parcela5).add(parcela6)
                        .add(parcela7).add(parcela8).add(parcela9).add(parcela10).add(parcela11).add(parcela12).add(entrada);
                if (!isBetween(bgTotalVendaDesconto.setScale(2, BigDecimal.ROUND_HALF_UP),
                        totalParcelas.subtract(new BigDecimal(0.06).setScale(2, BigDecimal.ROUND_HALF_UP)),
                        totalParcelas.add(new BigDecimal(0.06)).setScale(2, BigDecimal.ROUND_HALF_UP))) {

                    AlertDialog.Builder alerta = new AlertDialog.Builder(getContext());
                    alerta.setCancelable(false);
                    alerta.setTitle("CARTEIRA.");
                    alerta.setMessage("O valor das parcelas são menores que o valor total da compra." +
                            "Selecione a Formas de Pagamento .");
                    alerta.setNeutralButton(R.string.msg_button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            spinFormaPagto.setSelection(0);
                            //---
                            entrada = new BigDecimal(0);
                            parcela1 = new BigDecimal(0);
                            parcela2 = new BigDecimal(0);
                            parcela3 = new BigDecimal(0);
                            parcela4 = new BigDecimal(0);
                            parcela5 = new BigDecimal(0);
                            parcela6 = new BigDecimal(0);
                            parcela7 = new BigDecimal(0);
                            parcela8 = new BigDecimal(0);
                            parcela9 = new BigDecimal(0);
                            parcela10 = new BigDecimal(0);
                            parcela11 = new BigDecimal(0);
                            parcela12 = new BigDecimal(0);
                            //---set edit texts
                            etEntrada.setText(FormataMonetarios.getMoney(entrada));
                            etP1.setText(FormataMonetarios.getMoney(parcela1));
                            etP2.setText(FormataMonetarios.getMoney(parcela2));
                            etP3.setText(FormataMonetarios.getMoney(parcela3));
                            etP4.setText(FormataMonetarios.getMoney(parcela4));
                            etP5.setText(FormataMonetarios.getMoney(parcela5));
                            etP6.setText(FormataMonetarios.getMoney(parcela6));
                            etP7.setText(FormataMonetarios.getMoney(parcela7));
                            etP8.setText(FormataMonetarios.getMoney(parcela8));
                            etP9.setText(FormataMonetarios.getMoney(parcela9));
                            etP10.setText(FormataMonetarios.getMoney(parcela10));
                            etP11.setText(FormataMonetarios.getMoney(parcela11));
                            etP12.setText(FormataMonetarios.getMoney(parcela12));
                            //----
                            alertDialogCarteira.dismiss();
                        }
                    });
                    AlertDialog alertDialog = alerta.create();
                    alertDialog.show();

                } else {

                    AlertDialog.Builder alerta = new AlertDialog.Builder(getContext());
                    alerta.setCancelable(false);
                    alerta.setTitle("LIMPAR parcelas.");
                    alerta.setMessage("Valores estão corretos, ao SAIR os valores informados serão perdidos." +
                            "Selecione a Formas de Pagamento .");
                    alerta.setNeutralButton(R.string.msg_button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            spinFormaPagto.setSelection(0);
                            //---
                            entrada = new BigDecimal(0);
                            parcela1 = new BigDecimal(0);
                            parcela2 = new BigDecimal(0);
                            parcela3 = new BigDecimal(0);
                            parcela4 = new BigDecimal(0);
                            parcela5 = new BigDecimal(0);
                            parcela6 = new BigDecimal(0);
                            parcela7 = new BigDecimal(0);
                            parcela8 = new BigDecimal(0);
                            parcela9 = new BigDecimal(0);
                            parcela10 = new BigDecimal(0);
                            parcela11 = new BigDecimal(0);
                            parcela12 = new BigDecimal(0);
                            //---set edit texts
                            etEntrada.setText(FormataMonetarios.getMoney(entrada));
                            etP1.setText(FormataMonetarios.getMoney(parcela1));
                            etP2.setText(FormataMonetarios.getMoney(parcela2));
                            etP3.setText(FormataMonetarios.getMoney(parcela3));
                            etP4.setText(FormataMonetarios.getMoney(parcela4));
                            etP5.setText(FormataMonetarios.getMoney(parcela5));
                            etP6.setText(FormataMonetarios.getMoney(parcela6));
                            etP7.setText(FormataMonetarios.getMoney(parcela7));
                            etP8.setText(FormataMonetarios.getMoney(parcela8));
                            etP9.setText(FormataMonetarios.getMoney(parcela9));
                            etP10.setText(FormataMonetarios.getMoney(parcela10));
                            etP11.setText(FormataMonetarios.getMoney(parcela11));
                            etP12.setText(FormataMonetarios.getMoney(parcela12));
                            //---
                            alertDialogCarteira.dismiss();
                        }
                    });
                    AlertDialog alertDialog = alerta.create();
                    alertDialog.show();
                }
            }
        });

        //--

        alertDialogCarteira = alertDialogBuilder.create();
        alertDialogCarteira.setCancelable(false);
        alertDialogCarteira.show();

    }

    /**
     * Strict on both ends, so a value equal to either bound is outside the range.
     */
    boolean isBetween(BigDecimal price, BigDecimal minValue, BigDecimal maxValue) {

        return ((price.compareTo(minValue) > 0) && (price.compareTo(maxValue) < 0));
    }

    /**
     * Parses the thirteen currency inputs into the amount fields and shows how much of the amount
     * due is still unassigned; for 300 due with 100 down and a first installment of 100, it shows
     * 100 remaining.
     */
    private void atualizarValores(TextView tvTotalParcela) {
        String eT = etEntrada.getText().toString();
        String eT1 = etP1.getText().toString();
        String eT2 = etP2.getText().toString();
        String eT3 = etP3.getText().toString();
        String eT4 = etP4.getText().toString();
        String eT5 = etP5.getText().toString();
        String eT6 = etP6.getText().toString();
        String eT7 = etP7.getText().toString();
        String eT8 = etP8.getText().toString();
        String eT9 = etP9.getText().toString();
        String eT10 = etP10.getText().toString();
        String eT11 = etP11.getText().toString();
        String eT12 = etP12.getText().toString();
        //-----converter valores
        entrada = FormataValoresR$.format(eT);
        parcela1 = FormataValoresR$.format(eT1);
        parcela2 = FormataValoresR$.format(eT2);
        parcela3 = FormataValoresR$.format(eT3);
        parcela4 = FormataValoresR$.format(eT4);
        parcela5 = FormataValoresR$.format(eT5);
        parcela6 = FormataValoresR$.format(eT6);
        parcela7 = FormataValoresR$.format(eT7);
        parcela8 = FormataValoresR$.format(eT8);
        parcela9 = FormataValoresR$.format(eT9);
        parcela10 = FormataValoresR$.format(eT10);
        parcela11 = FormataValoresR$.format(eT11);
        parcela12 = FormataValoresR$.format(eT12);

        //
        BigDecimal restante = new BigDecimal(0);
        restante = restante.add(bgTotalVendaDesconto).subtract(parcela1).subtract(parcela2).subtract(parcela3).subtract(parcela4).subtract(parcela5).subtract(parcela6)
                .subtract(parcela7).subtract(parcela8).subtract(parcela9).subtract(parcela10).subtract(parcela11).subtract(parcela12).subtract(entrada);

        BigDecimal totalParcelas = new BigDecimal(0);

        tvTotalParcela.setText(String.format("Total Restante: %s", FormataMonetarios.getMoney(restante)));

    }

    /**
     * Divides the discounted total by the installment count at two decimals, rounding half up:
     * 100.00 over 3 gives 33.33. The label shows the parcelas field, which equals the argument at
     * every call.
     */
    private void exibeValoresParcelasCC(int qtdParcelas) {
        BigDecimal valorCadaParcela = new BigDecimal(0);
        BigDecimal qtdParBg = new BigDecimal(qtdParcelas);
        valorCadaParcela = totalCompraForCC.divide(qtdParBg, 2, BigDecimal.ROUND_HALF_UP);
        Log.i("VALOR->", valorCadaParcela + "");
        String result = String.format("R$ %s ÷ %s = R$ %s", FormataMonetarios.getMoney(totalCompraForCC), parcelas, FormataMonetarios.getMoney(valorCadaParcela));
        tvResult.setText(result);
    }

    /**
     * Asks for confirmation, then sets the sale's status to 2 and persists it. On success it
     * returns stock for items without future delivery and marks sucesso. It leaves the screen
     * either way.
     */
    private void cancelarVenda() {
        AlertDialog.Builder alerta = new AlertDialog.Builder(getView().getContext());
        alerta.setCancelable(false);
        alerta.setTitle("Kontrole");
        alerta.setMessage("Deseja realmente cancelar ?");
        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                venda.setStatus(2);
                if (vendaPersistMethods.updateVenda(venda)) {
                    //ao cancelar devolver estoque
                    for (ItensVenda itensVenda : listaProdutos) {
                        ProdServPersistMethods prodServPersistMethods = new ProdServPersistMethods(getView().getContext());
                        if (itensVenda.getEntregaFutura() != 1)
                            prodServPersistMethods.entradaSaidaEstoque("ENTRADA",itensVenda.getQuantidade(),itensVenda.getIdProduto());
                    }
                    sucesso = true;
                }
                getFragmentManager().popBackStackImmediate();
            }
        });
        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alerta.create();
        alertDialog.show();
    }
    //------------------------------DESCONTO ---------------------------------------


    private void abrirTelaDesconto() {
        LayoutInflater layoutInflater = LayoutInflater.from(getView().getContext());
        final View promptView = layoutInflater.inflate(R.layout.desconto_dialog, null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getView().getContext());
        alertDialogBuilder.setView(promptView);
        TextView tvValorCompra = (TextView) promptView.findViewById(R.id.tvValorCompra);
        final TextView tvValorCompraDesconto = (TextView) promptView.findViewById(R.id.tvValorCompraDesconto);
        final EditText etValorPorcento = (EditText) promptView.findViewById(R.id.etValorPorcento);
        final EditText etValorReais = (EditText) promptView.findViewById(R.id.etValorReais);
        etValorReais.addTextChangedListener(new EditTextMoney(etValorReais));

        //--bnts
        final Button btLimparDesconto = (Button) promptView.findViewById(R.id.btLimpar);
        final Button btCalcular = (Button) promptView.findViewById(R.id.btCalcular);
        Button btConfirmarDesconto = (Button) promptView.findViewById(R.id.btConfirmar);
        Button btSairDesconto = (Button) promptView.findViewById(R.id.btSair);

        //----set
        tvValorCompra.setText("Total compra R$: " + FormataMonetarios.getMoney(totalCompra));
        tvValorCompraDesconto.setText("Valor compra com desconto R$:0,00");
        //--function
        btLimparDesconto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvValorCompraDesconto.setText("Valor compra com desconto R$:0,00");
                etValorPorcento.setText("0");
                etValorReais.setText("0");

                // Clearing resets the discount, including valorDesconto, to zero and recalculates
                // the screen totals.
                valorDesconto = 0.0;
                bgTotalVendaDesconto = totalCompra;
                //-------
                bgTotalDesconto = new BigDecimal(0);
                calculaValoresCompra();
            }
        });

        btCalcular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A percent of 10 on a 200.00 total gives 20.00, shown in the reais field.
                if (!etValorPorcento.getText().toString().isEmpty() && Double.parseDouble(etValorPorcento.getText().toString()) > 0) {
                    bgDesconto = calculaDescontoPorcentagem(etValorPorcento.getText().toString());
                    valorDesconto = bgDesconto.doubleValue();
                    etValorReais.setText(FormataMonetarios.getMoney(bgDesconto));
                } else {
                    // An amount of 30.00 on a 200.00 total shows 15.0 in the percent field.
                    bgDesconto = calculaDescontoReais(etValorReais.getText().toString());
                    valorDesconto = bgDesconto.doubleValue();
                    //recalcular porcentagem desconto
                    if (bgDesconto.doubleValue() > 0) {
                        double porcento = 0.0;
                        porcento = ((bgDesconto.doubleValue() / totalCompra.doubleValue()) * 100);
                        etValorPorcento.setText("" + porcento);
                    }
                }
                //--------
                bgTotalDesconto = new BigDecimal(valorDesconto);
                bgTotalVendaDesconto = new BigDecimal(0.0);
                bgTotalVendaDesconto = bgTotalVendaDesconto.add(totalCompra.subtract(bgTotalDesconto));
                tvValorCompraDesconto.setText("Valor compra com desconto R$:" + FormataMonetarios.getMoney(bgTotalVendaDesconto));
                //---
                calculaValoresCompra();
            }
        });

        btConfirmarDesconto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogDesconto.dismiss();
            }
        });

        btSairDesconto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogDesconto.dismiss();
            }
        });
        //-----------------
        alertDialogDesconto = alertDialogBuilder.create();
        alertDialogDesconto.setCancelable(false);
        alertDialogDesconto.show();
    }

    //--------------CALCULAR TAXAS
    private BigDecimal calculaDescontoPorcentagem(String val) {
        BigDecimal descontoTotal = new BigDecimal(0);
        BigDecimal valDesconto = new BigDecimal(val);
        if (valDesconto.doubleValue() < 100) {
            BigDecimal tot = totalCompra.divide(new BigDecimal(100));
            descontoTotal = descontoTotal.add(tot.multiply(valDesconto)).setScale(2, BigDecimal.ROUND_HALF_UP);
        } else {
            Toast.makeText(getActivity(), R.string.msg_valor_desconto_invalido, Toast.LENGTH_SHORT).show();
        }
        return descontoTotal;
    }

    /**
     * Parses a currency amount that must be below the total; an equal or larger value, or empty
     * text, yields zero, with a message for the former. The result is scaled to two decimals.
     */
    private BigDecimal calculaDescontoReais(String val) {
        BigDecimal descontoTotal = new BigDecimal(0);
        if (!val.isEmpty()) {
            BigDecimal valDesconto = FormataValoresR$.format(val);
            if (valDesconto.doubleValue() < totalCompra.doubleValue()) {
                descontoTotal = valDesconto;
            } else {
                Toast.makeText(getActivity(), R.string.msg_valor_desconto_invalido, Toast.LENGTH_SHORT).show();
            }
        }
        descontoTotal = descontoTotal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return descontoTotal;
    }

    //----------FIM DESCONTO----------------------------------------

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem item = menu.findItem(R.id.action_pendencias);
        item.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }
    //-----------------

    private void showDialogPosVenda() {
        LayoutInflater layoutInflater = LayoutInflater.from(getView().getContext());
        final View promptView = layoutInflater.inflate(R.layout.dialog_view_pos_venda, null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getView().getContext());
        alertDialogBuilder.setView(promptView);

//---

        DateControl dc = new DateControl();

        etAgendamento1 = (EditText) promptView.findViewById(R.id.etAgendamento1);
        if(dtAgendamento1 != null) {
            etAgendamento1.setText(new DateControl().getDataFormatada(dtAgendamento1,"dd-MM-yyyy"));
        }
        etAgendamento1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                if(dtAgendamento1 == null) {
                    Date data = dc.getDataAgendamento(2);
                    c.setTimeInMillis(data.getTime());
                }else{
                    c.setTimeInMillis(dtAgendamento1.getTime());
                }
                showDatePickerDialog(etAgendamento1, c, etAgendamento2);
            }
        });


        etAgendamento2 = (EditText) promptView.findViewById(R.id.etAgendamento2);
        etAgendamento2.setVisibility(dtAgendamento2 == null ? View.INVISIBLE : View.VISIBLE);
        if(dtAgendamento2 != null) {
            etAgendamento2.setText(new DateControl().getDataFormatada(dtAgendamento2,"dd-MM-yyyy"));
        }
        etAgendamento2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                if(dtAgendamento2 == null) {
                    // When no second date is stored the default is derived from the first input's
                    // text, so the first date must already hold a valid value.
                    Date dt = dc.getDateUSAFormat(etAgendamento1.getText().toString());
                    DateTime dateTime = new DateTime(dt);
                    Date data = dc.getDataAgendamento(dateTime, 15);
                    c.setTimeInMillis(data.getTime());
                }else{
                    c.setTimeInMillis(dtAgendamento2.getTime());
                }
                showDatePickerDialog(etAgendamento2, c, etAgendamento3);
            }
        });


        etAgendamento3 = (EditText) promptView.findViewById(R.id.etAgendamento3);
        etAgendamento3.setVisibility(dtAgendamento3 == null ? View.INVISIBLE : View.VISIBLE);
        if(dtAgendamento3 != null) {
            etAgendamento3.setText(new DateControl().getDataFormatada(dtAgendamento3,"dd-MM-yyyy"));
        }
        etAgendamento3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                if(dtAgendamento3 == null){
                    Date dt = dc.getDateUSAFormat(etAgendamento2.getText().toString());
                    DateTime dateTime = new DateTime(dt);
                    Date data = dc.getDataAgendamento(dateTime, 60);
                    c.setTimeInMillis(data.getTime());
                }else{
                    c.setTimeInMillis(dtAgendamento3.getTime());
                }
                showDatePickerDialog(etAgendamento3, c);
            }
        });
        //-----
        Button btConfirmarPos = (Button) promptView.findViewById(R.id.btConfirmarPosVenda);
        Button btSairPos = (Button) promptView.findViewById(R.id.btSairPosVenda);

        btConfirmarPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Agendamento
                dtAgendamento1 = getData(etAgendamento1);
                dtAgendamento2 = getData(etAgendamento2);
                dtAgendamento3 = getData(etAgendamento3);
                //-------------------fim agendamentos
                alertDialogPosVenda.dismiss();
            }
        });

        btSairPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dtAgendamento1 = null;
                dtAgendamento2 = null;
                dtAgendamento3 = null;
                alertDialogPosVenda.dismiss();
            }
        });

        alertDialogPosVenda = alertDialogBuilder.create();
        alertDialogPosVenda.setCancelable(false);
        alertDialogPosVenda.show();

    }

    /**
     * Returns the date in the input, or null when the text is empty or invalid, so callers treat a
     * blank field as no date.
     */
    private Date getData(EditText et1) {
        Date data = null;
        if ((et1.getText().toString().length() > 0)  && (new DateControl().isValidDate(et1.getText().toString()))) {
            data = new DateControl().getDateUSAFormat(et1.getText().toString());
        }
        return data;
    }

    /**
     * Define os vencimentos de cada parcela
     */
    private void calcularVencimentoParcelas() {
        DateControl dc = new DateControl();
        dtVencParcela1 = dc.getDateVencimento(1, diaPagamento);
        dtVencParcela2 = dc.getDateVencimento(2, diaPagamento);
        dtVencParcela3 = dc.getDateVencimento(3, diaPagamento);
        dtVencParcela4 = dc.getDateVencimento(4, diaPagamento);
        dtVencParcela5 = dc.getDateVencimento(5, diaPagamento);
        dtVencParcela6 = dc.getDateVencimento(6, diaPagamento);
        dtVencParcela7 = dc.getDateVencimento(7, diaPagamento);
        dtVencParcela8 = dc.getDateVencimento(8, diaPagamento);
        dtVencParcela9 = dc.getDateVencimento(9, diaPagamento);
        dtVencParcela10 = dc.getDateVencimento(10, diaPagamento);
        dtVencParcela11 = dc.getDateVencimento(11, diaPagamento);
        dtVencParcela12 = dc.getDateVencimento(12, diaPagamento);
    }

    /**
     * Shows the amount due split into 1 to 12 equal parts at two decimals, rounding half up;
     * 100.00 over 3 shows 33.33, and part 1 shows the full amount.
     */
    private void calcularSugestoesDeParcelamento() {
        tvSuge1.setText(String.format(" 1 = R$ %s", FormataMonetarios.getMoney(bgTotalVendaDesconto)));
        tvSuge2.setText(String.format(" 2 = R$ %s", FormataMonetarios.getMoney(bgTotalVendaDesconto.divide(new BigDecimal(2), 2, RoundingMode.HALF_UP))));
        tvSuge3.setText(String.format(" 3 = R$ %s", FormataMonetarios.getMoney(bgTotalVendaDesconto.divide(new BigDecimal(3), 2, RoundingMode.HALF_UP))));
        tvSuge4.setText(String.format(" 4 = R$ %s", FormataMonetarios.getMoney(bgTotalVendaDesconto.divide(new BigDecimal(4), 2, RoundingMode.HALF_UP))));
        tvSuge5.setText(String.format(" 5 = R$ %s", FormataMonetarios.getMoney(bgTotalVendaDesconto.divide(new BigDecimal(5), 2, RoundingMode.HALF_UP))));
        tvSuge6.setText(String.format(" 6 = R$ %s", FormataMonetarios.getMoney(bgTotalVendaDesconto.divide(new BigDecimal(6), 2, RoundingMode.HALF_UP))));
        tvSuge7.setText(String.format(" 7 = R$ %s", FormataMonetarios.getMoney(bgTotalVendaDesconto.divide(new BigDecimal(7), 2, RoundingMode.HALF_UP))));
        tvSuge8.setText(String.format(" 8 = R$ %s", FormataMonetarios.getMoney(bgTotalVendaDesconto.divide(new BigDecimal(8), 2, RoundingMode.HALF_UP))));
        tvSuge9.setText(String.format(" 9 = R$ %s", FormataMonetarios.getMoney(bgTotalVendaDesconto.divide(new BigDecimal(9), 2, RoundingMode.HALF_UP))));
        tvSuge10.setText(String.format("10 = R$ %s", FormataMonetarios.getMoney(bgTotalVendaDesconto.divide(new BigDecimal(10), 2, RoundingMode.HALF_UP))));
        tvSuge11.setText(String.format("11 = R$ %s", FormataMonetarios.getMoney(bgTotalVendaDesconto.divide(new BigDecimal(11), 2, RoundingMode.HALF_UP))));
        tvSuge12.setText(String.format("12 = R$ %s", FormataMonetarios.getMoney(bgTotalVendaDesconto.divide(new BigDecimal(12), 2, RoundingMode.HALF_UP))));
    }

    /**
     * Sets the action bar title and color for the sales screen whenever the fragment becomes
     * visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        ChangeActionBar.changeActionBar(getActivity(), "Vendas", true, "#6a1b9a");

    }

    /**
     * Cancels pending network requests tagged VolleyPatterns and restores the default action bar
     * when leaving.
     */
    @Override
    public void onPause() {
        super.onPause();
        CustomVolleySingleton.getInstance().cancelPendingRequests("VolleyPatterns");
        ChangeActionBar.changeActionBar(getActivity(), null, false, "");
    }

}
