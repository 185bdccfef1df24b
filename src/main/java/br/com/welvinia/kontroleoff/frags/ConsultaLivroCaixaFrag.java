/*
 * Shows one cash book: its opening and closing dates, the cash total and the list of its entries.
 * From this screen the user can edit a manual entry of an open book, load another book by its
 * opening date, share the book and filter the list. onCreateView loads the latest book through
 * LivroCaixaPersistMethods, onActivityCreated fills the header with setDisplay, and each onResume
 * reloads the entries with findAllLancamentos. The fields livroCaixa, listaLancamentos,
 * lancamentoLivroCaixa, entradaSaida and alertDialog are state shared between the list callback,
 * the dialogs and their buttons. After a saved edit or a found book, the code calls setDisplay and
 * then findAllLancamentos so the header and the list show the same book.
 */
package br.com.welvinia.kontroleoff.frags;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.LancamentoLivroCaixa;
import br.com.welvinia.kontroleoff.bean.LivroCaixa;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.enums.EnumOrigemLancamento;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.enums.EnumTipo;
import br.com.welvinia.kontroleoff.listadap.ConsultaLivroCaixaListAdapter;
import br.com.welvinia.kontroleoff.persistmethods.LancamentoLivroCaixaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.LivroCaixaPersistMethods;
import br.com.welvinia.kontroleoff.utils.ChangeActionBar;
import br.com.welvinia.kontroleoff.utils.CustomProgressDialog;
import br.com.welvinia.kontroleoff.utils.DialogAvisoBloqueioPlano;
import br.com.welvinia.kontroleoff.utils.DialogCompartilharArquivoLivro;
import br.com.welvinia.kontroleoff.utils.EditTextMoney;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;
import br.com.welvinia.kontroleoff.utils.FormataValoresR$;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import com.google.android.material.textfield.TextInputEditText;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own item-click listener for the entry list, and as a query-text listener that
 * narrows the list through the adapter's filter.
 */
public class ConsultaLivroCaixaFrag extends Fragment implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {
    //==========================================================================Gerenciar
    private final String TAG = this.getClass().getSimpleName() + "->";
    private boolean mVisivel = false;

    //==========================================================================Elementos Utilizados
    private ListView lvLancamentoLivroCaixa;
    private ProgressDialog progress;
    /**
     * Holds the dialog opened most recently, either the edit dialog or the search dialog. The edit
     * dialog's buttons dismiss through this field, so they close whichever dialog it points to
     * when they are pressed.
     */
    private AlertDialog alertDialog;
    /**
     * Either "E" or "S". It is seeded from the entry's type when the edit dialog opens and kept
     * current by the radio listener. The Alterar handler reads it to pick the saved type.
     */
    private String entradaSaida = "E";

    private ConstraintLayout constraintLayoutConsultaLivroCaixa;
    /**
     * Rebuilt on every findAllLancamentos call, never reused.
     */
    private ConsultaLivroCaixaListAdapter consultaLivroCaixaLA;

    //==========================================================================Objetos UI
    private TextView displayIdentificacao;
    private TextView displayDataInicio;
    private TextView displayDataFim;
    private TextView displaySaldoCaixa;

    //==========================================================================Objetos Utilizados
    private LivroCaixa livroCaixa;
    /**
     * The entry chosen by the last item click; optionsDialog hands it to the edit dialog.
     */
    private LancamentoLivroCaixa lancamentoLivroCaixa;
    /**
     * Entries of the current book in list order. onItemClick indexes it by position, and it is
     * passed to the share dialog. It stays null until findAllLancamentos runs with a non-null
     * book.
     */
    private List<LancamentoLivroCaixa> listaLancamentos;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.consulta_livrocaixa_frag, container, false);

        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        setHasOptionsMenu(true);

        lvLancamentoLivroCaixa = (ListView) rootView.findViewById(R.id.lvLancamentoLivroCaixa);
        lvLancamentoLivroCaixa.setOnItemClickListener(this);

        displayIdentificacao = (TextView) rootView.findViewById(R.id.displayIdentificacao);
        displayDataInicio = (TextView) rootView.findViewById(R.id.displayDataInicio);
        displayDataFim = (TextView) rootView.findViewById(R.id.displayDataFim);
        displaySaldoCaixa = (TextView) rootView.findViewById(R.id.displaySaldoFinal);

        constraintLayoutConsultaLivroCaixa = (ConstraintLayout) rootView.findViewById(R.id.constraintLayoutConsultaLivroCaixa);

        // Loaded during view creation and may be null; setDisplay and findAllLancamentos both
        // handle the null case.
        livroCaixa = new LivroCaixaPersistMethods(getActivity()).getInfoUltimoLivroCaixa();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because onCreateView has by now bound the text views and loaded livroCaixa.
        setDisplay();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.item_livro, menu);
        // Adicionar is visible only when the stored user's isCadastrarCliente flag is true.
        // Pendências is always hidden on this screen.
        menu.findItem(R.id.action_adicionar).setVisible(KontroleConfigs.getUsuario(getView().getContext()).isCadastrarCliente());
        menu.findItem(R.id.action_pendencias).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The user is read once per selection. Both share and search are blocked when the plan
        // name equals "Plano Lite.", in which case the block dialog is shown instead.
        Usuario usuario = KontroleConfigs.getUsuario(getView().getContext());

        switch (item.getItemId()) {

            case R.id.action_adicionar:

                Fragment frag = new CadastroLivroCaixaFrag();
                FragmentTransaction transaction = getFragmentManager()
                        .beginTransaction();
                // Swaps the fl container for the registration screen. The back-stack entry makes
                // Back return here, and onResume then reloads the entries.
                transaction.replace(R.id.fl, frag);
                transaction.addToBackStack("PrincipalFrag");
                transaction.commit();
                return true;

            case R.id.action_compartilhar:
                // Compartilhar
                if (usuario.getPlano().getNome().equals("Plano Lite.")) {
                    DialogAvisoBloqueioPlano.showDialog(getActivity());
                } else {
                    abrirTipoLivroCaixa();
                }
                return true;

            case R.id.action_pesquisar:
                // Usuario clicou no botão de "Pesquisar"

                if (usuario.getPlano().getNome().equals("Plano Lite.")) {
                    DialogAvisoBloqueioPlano.showDialog(getActivity());
                } else {
                    abrirBuscarLivroCaixa();
                }
                return true;

            default:
                break;
        }

        // Items this switch does not handle fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Below API 23 it returns true at once, because permissions are granted at install time there.
     * On API 23 and above it returns true only if the permission is already held. Otherwise it
     * starts a request with requestCode and returns false, so the caller gets false even if the
     * user grants the permission afterwards.
     */
    public boolean isWriteStoragePermissionGranted(int requestCode) {

        if (Build.VERSION.SDK_INT >= 23) {

            if (ContextCompat.checkSelfPermission(getView().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                Log.v(TAG, "Permission is granted1");
                return true;
            } else {

                Log.v(TAG, "Permission is revoked1");

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                return false;
            }
        } else {


            Log.v(TAG, "Permission is granted1");
            return true;
        }
    }

    private void optionsDialog() {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());

        // Options come from the optionsLancamentoLivro array. Position 0 opens the editor for
        // lancamentoLivroCaixa, and any other position just closes the list.
        mBuilder.setItems(getResources().getStringArray(R.array.optionsLancamentoLivro), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int itemPosition) {

                switch (itemPosition) {

                    case 0:
                        //Clicou em Alterar
                        abrirTelaEditarLancamento(lancamentoLivroCaixa);
                        break;

                    default:
                        //Clicou em Sair
                        dialogInterface.dismiss();
                        break;
                }
            }
        });

        mBuilder.create().show();

    }

    /**
     * Builds a non-cancelable edit dialog pre-filled from llc. Saving writes a new object carrying
     * llc's id, so the stored row is updated in place.
     */
    private void abrirTelaEditarLancamento(LancamentoLivroCaixa llc) {

        View viewDialog = LayoutInflater.from(getView().getContext()).inflate(R.layout.fragmento_dialog_lancamentolivro, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getView().getContext());
        builder.setTitle("Alteração Lançamento !");
        builder.setView(viewDialog);

        RadioGroup radioGroup = (RadioGroup) viewDialog.findViewById(R.id.radioGroupMovimentacao);
        RadioButton rbEntrada = (RadioButton) viewDialog.findViewById(R.id.rbEntrada);
        RadioButton rbSaida = (RadioButton) viewDialog.findViewById(R.id.rbSaida);

        // Any type other than "E" is shown, and later saved, as Saída.
        if (llc.getTipo().equals("E")) {
            radioGroup.check(R.id.rbEntrada);
            entradaSaida = "E";
        } else {

            radioGroup.check(R.id.rbSaida);
            entradaSaida = "S";
        }

        // Keeps entradaSaida in step with the radios. The else branch runs when the group reports
        // no checked button (id -1). It then only shows a toast and leaves entradaSaida unchanged.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                if (i == R.id.rbEntrada) {
                    //Entrada
                    entradaSaida = "E";
                } else if (i == R.id.rbSaida) {
                    //Saida
                    entradaSaida = "S";
                } else {
                    // Caso nenhum
                    rbEntrada.isChecked();
                    Toast.makeText(getContext(), "Nenhuma opção selecionada", Toast.LENGTH_SHORT).show();
                }
            }
        });

        final TextInputEditText etDescricaoLancamento = (TextInputEditText) viewDialog.findViewById(R.id.input_descricao_lancamento);
        final TextInputEditText etValorLancamento = (TextInputEditText) viewDialog.findViewById(R.id.input_valor_lancamento);

        etDescricaoLancamento.setText(llc.getDescricao());
        // The watcher is attached before setText, so the pre-filled amount also passes through its
        // formatting.
        etValorLancamento.addTextChangedListener(new EditTextMoney(etValorLancamento));
        etValorLancamento.setText(FormataMonetarios.getMoney(llc.getValor()));

        Button btAlterar = (Button) viewDialog.findViewById(R.id.btAlterar);
        Button btSairDadosDeposito = (Button) viewDialog.findViewById(R.id.btSair);

        btSairDadosDeposito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the field rather than a local; it is assigned before the dialog is shown,
                // so it is set by the time this runs.
                alertDialog.dismiss();
            }
        });

        btAlterar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BigDecimal valorZero = new BigDecimal(0);

                LancamentoLivroCaixaPersistMethods llcpm = new LancamentoLivroCaixaPersistMethods(getContext());

                // Blocks input while the update runs on the UI thread. It is dismissed at the end
                // of this handler whether the amount was zero or the update failed.
                ProgressDialog progress = new CustomProgressDialog().getCustomProgress(null, getView().getContext());
                progress.setCancelable(false);
                progress.show();
                //So Continua se a opção for diferente de Zerado.
                BigDecimal valor = new BigDecimal(0);
                valor = (FormataValoresR$.format(etValorLancamento.getText().toString()));
                // compareTo ignores scale, so 0 and 0.00 both count as zero. A zero amount saves
                // nothing and closes both dialogs without a message.
                if (valor.compareTo(BigDecimal.ZERO) != 0) {
                    //Se for diferente de ZERO prossegue
                    LancamentoLivroCaixa lancamentoLivroCaixa = new LancamentoLivroCaixa();

                    // When entradaSaida equals the ENTRADA tipo the entry is stored as "E"; every
                    // other value stores "S".
                    if (EnumTipo.ENTRADA.getTipo().equals(entradaSaida)) {
                        //Tipo Entrada
                        lancamentoLivroCaixa.setTipo("E");
                    } else {
                        //Tipo Saida
                        lancamentoLivroCaixa.setTipo("S");
                    }

                    BigDecimal valor2 = new BigDecimal(0);
                    // Parsed again from the same text, so valor2 equals valor.
                    valor2 = (FormataValoresR$.format(etValorLancamento.getText().toString()));
                    // Id, book and date come from the original entry, so the update hits the same
                    // row and the entry stays in its book and on its date.
                    lancamentoLivroCaixa.setId(llc.getId());
                    lancamentoLivroCaixa.setLivrocaixa(llc.getLivrocaixa());
                    lancamentoLivroCaixa.setDataLancamento(llc.getDataLancamento());
                    lancamentoLivroCaixa.setOrigem(EnumOrigemLancamento.LIVRO_CAIXA.getOrigem());
                    // "MANUAL-EDITADO" keeps the entry editable, since onItemClick accepts it
                    // alongside "MANUAL". The entry is also flagged as not synchronised.
                    lancamentoLivroCaixa.setTipoLancamento("MANUAL-EDITADO");
                    lancamentoLivroCaixa.setDescricao(etDescricaoLancamento.getText().toString());
                    lancamentoLivroCaixa.setValor(valor2);
                    lancamentoLivroCaixa.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
                    // When the update returns false, nothing is refreshed and no message appears,
                    // but both dialogs still close below.
                    boolean flag = llcpm.update(lancamentoLivroCaixa);

                    if (flag) {

                        Toast.makeText(getView().getContext(), "Alteração Realizada com sucesso!", Toast.LENGTH_SHORT).show();
                        // Header first so the cash total reflects the new amount, then the list.
                        setDisplay();
                        findAllLancamentos();
                    }
                }
                progress.dismiss();
                alertDialog.dismiss();
            }
        });


        // Stored in the field before show, because the Sair and Alterar listeners read alertDialog
        // when clicked.
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    /**
     * A dialog whose date field opens a date picker. Confirm then loads the book opened on that
     * date and makes it the current one.
     */
    private void abrirBuscarLivroCaixa() {


        View viewDialog = LayoutInflater.from(getView().getContext()).inflate(R.layout.fragmento_dialog_buscarlivro, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getView().getContext());
        builder.setCancelable(false);
        builder.setTitle("Buscar Livro Caixa.");
        builder.setMessage("Selecione a data Inicial do Livro.");

        final TextInputEditText inputDataInicial = (TextInputEditText) viewDialog.findViewById(R.id.input_data_abertura);
        inputDataInicial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This pattern must match the one used to parse the field on confirm; changing one
                // without the other makes every lookup fail.
                String format = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(format);

                // The picker starts on today's date.
                final Calendar data = Calendar.getInstance();
                int ano = data.get(Calendar.YEAR);
                int mes = data.get(Calendar.MONTH);
                int dia = data.get(Calendar.DAY_OF_MONTH);

                final DatePickerDialog picker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int ano, int mes, int dia) {

                        if (inputDataInicial.getText().toString().trim().length() > 0) {
                            inputDataInicial.setText("");
                        }

                        // DatePicker reports the month zero-based, as Calendar.set expects, so no
                        // adjustment is needed. Only the date part is printed.
                        data.set(ano, mes, dia);
                        Date data_convertida = data.getTime();
                        inputDataInicial.setText(sdf.format(data_convertida));
                    }
                }, ano, mes, dia);

                picker.show();

            }
        });


        // The confirm button shows the book opened on the chosen date, with its entries.
        builder.setView(viewDialog)
                .setPositiveButton(R.string.btn_confirmar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        LivroCaixa livro = null;
                        try {
                            // An empty or unparseable field throws ParseException, which is
                            // logged. livro then stays null and the "not found" toast is shown.
                            livro = new LivroCaixaPersistMethods(getActivity()).consultarLivroCaixaData(new SimpleDateFormat("dd-MM-yyyy").parse(inputDataInicial.getText().toString()));
                        } catch (ParseException e) {
                            Log.e(TAG, e.getLocalizedMessage());
                        }
                        if (livro == null) {
                            Toast.makeText(getView().getContext(), "Nenhuma Livro Caixa encontrada", Toast.LENGTH_SHORT).show();
                        } else {
                            // The found book replaces the current one; header and list are
                            // refreshed for it.
                            livroCaixa = livro;
                            setDisplay();
                            findAllLancamentos();
                        }
                    }
                })
                .setNegativeButton(R.string.btn_cancelar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });


        // The field now refers to the search dialog instead of any earlier edit dialog.
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    private void abrirTipoLivroCaixa() {

        Usuario usuario = KontroleConfigs.getUsuario(getView().getContext());
        // Repeats the plan check made by the menu handler, so the block also applies if this is
        // reached another way.
        if (usuario.getPlano().getNome().equals("Plano Lite.")) {

            DialogAvisoBloqueioPlano.showDialog(getActivity());
        } else {

            // Request code 1. When a request is started instead, nothing is shared in this call.
            boolean isPermissionAllowed = isWriteStoragePermissionGranted(1);
            if (isPermissionAllowed) {
                // Shares the book on screen together with the entries loaded for it.
                DialogCompartilharArquivoLivro.showDialog(getView().getContext(), livroCaixa, listaLancamentos);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Sets the "Livro Caixa" title and colour while visible; onPause clears them.
        ChangeActionBar.changeActionBar(getActivity(), "Livro Caixa", true, "#273c75");
        mVisivel = true;
        // Chamada para montar o Menu novamente
        getActivity().supportInvalidateOptionsMenu();


        // Entries are reloaded on each resume so changes made in other screens become visible; a
        // saved edit reloads them at once.
        findAllLancamentos();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores the action bar for whatever screen comes next.
        ChangeActionBar.changeActionBar(getActivity(), null, false, "");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        // Guards against a position beyond the loaded list.
        if (listaLancamentos.size() > position) {

            lancamentoLivroCaixa = listaLancamentos.get(position);

            // Only manual entries, edited or not, can be changed, and only while the book is open
            // (no closing date). Other taps are ignored.
            if (lancamentoLivroCaixa.getTipoLancamento().equals("MANUAL") || lancamentoLivroCaixa.getTipoLancamento().equals("MANUAL-EDITADO")) {

                if (livroCaixa.getDataFim() == null) {

                    optionsDialog();
                }
            }
        }
    }

    /**
     * Fills the header. With no book, the labels are shown with empty values.
     */
    private void setDisplay() {

        if (livroCaixa == null) {

            displayDataInicio.setText("Data Abertura : ");
            displayDataFim.setText("Data Fechamento : ");
            displaySaldoCaixa.setText("$ Em Caixa      :  R$ ");

        } else {

            // Dates include seconds. A null closing date means the book is still open, so the
            // closing value is left blank.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            displayDataInicio.setText("Data Abertura : " + sdf.format(livroCaixa.getDataInicio()));

            if (livroCaixa.getDataFim() == null) {

                displayDataFim.setText("Data Fechamento : ");

            } else {
                displayDataFim.setText("Data Fechamento : " + sdf.format(livroCaixa.getDataFim()));
            }

            LancamentoLivroCaixaPersistMethods lancamentoLivroCaixaPersistMethods = new LancamentoLivroCaixaPersistMethods(getActivity());
            // findTotalCaixa takes the id narrowed with intValue(), whereas
            // findAllLancamentosByData receives the id unchanged.
            BigDecimal totalCaixa = lancamentoLivroCaixaPersistMethods.findTotalCaixa(livroCaixa.getId().intValue());

            displaySaldoCaixa.setText("$ Em Caixa      :  R$ " + FormataMonetarios.getMoney(totalCaixa));

        }
    }

    /**
     * With no book it only shows a toast and leaves the current list as it is. Otherwise it
     * queries the entries by book id.
     */
    private void findAllLancamentos() {

        if (livroCaixa == null) {

            Toast.makeText(getView().getContext(), "Nenhuma Livro Caixa encontrada", Toast.LENGTH_SHORT).show();
        } else {

            LancamentoLivroCaixaPersistMethods lancamentoLivroCaixaPersistMethods = new LancamentoLivroCaixaPersistMethods(getActivity());
            listaLancamentos = lancamentoLivroCaixaPersistMethods.findAllLancamentosByData(livroCaixa.getId());
            // An empty result shows the empty list and a toast.
            consultaLivroCaixaLA = new ConsultaLivroCaixaListAdapter(getView().getContext(), listaLancamentos);
            lvLancamentoLivroCaixa.setAdapter(consultaLivroCaixaLA);
            if (listaLancamentos.isEmpty()) {
                Toast.makeText(getView().getContext(), "Nenhuma informação encontrada", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        // Returning false leaves submit to the SearchView's default handling; filtering happens on
        // each text change instead.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String text) {

        try {

            ConsultaLivroCaixaListAdapter consultaLivroCaixaAdapter = (ConsultaLivroCaixaListAdapter) lvLancamentoLivroCaixa.getAdapter();
            // TextUtils.isEmpty covers both null and "", and either case is passed to the filter
            // as "".
            if (TextUtils.isEmpty(text)) {
                consultaLivroCaixaAdapter.getFilter().filter("");
            } else {
                consultaLivroCaixaAdapter.getFilter().filter(text);
            }
        } catch (Exception e) {
            Log.e("onQueryTextChange", "Exception", e);
        }

        // Reports every change as handled, whether filtering succeeded or failed.
        return true;
    }
}
