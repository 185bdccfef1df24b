/*
 * Form screen for creating or editing one expense (a Lancamento) in local storage, and for writing
 * the matching cash-book entries. onCreateView binds the views and listeners and, when a "despesa"
 * argument is present, switches to edit mode and fills the form. onActivityCreated then loads the
 * account plans into the dropdown and, in edit mode, re-selects the stored plan. The add button
 * runs checkFields and then addDespesaOffline, which inserts or updates the record. When the paid
 * flag turns on, a cash outflow is written; when it turns off, a reversal inflow is written. The
 * fields planoConta, pago, despesa and isEditando carry state between these steps.
 */
package br.com.welvinia.kontroleoff.frags;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Lancamento;
import br.com.welvinia.kontroleoff.bean.LancamentoLivroCaixa;
import br.com.welvinia.kontroleoff.bean.PlanoConta;
import br.com.welvinia.kontroleoff.cv.CustomVolleySingleton;
import br.com.welvinia.kontroleoff.enums.EnumOrigemLancamento;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.enums.EnumTipo;
import br.com.welvinia.kontroleoff.persistmethods.LancamentoLivroCaixaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.LancamentoPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.LivroCaixaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.PlanoContaPersistMethods;
import br.com.welvinia.kontroleoff.utils.ChangeActionBar;
import br.com.welvinia.kontroleoff.utils.CustomProgressDialog;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.EditTextMoney;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;
import br.com.welvinia.kontroleoff.utils.FormataValoresR$;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import com.google.android.material.textfield.TextInputEditText;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CadastroDespesaFrag extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, Serializable {
    private static final long serialVersionUID = 1L;
    public final String TAG = getClass().getSimpleName() + "->";
    /**
     * Filled by checkFields from the form for validation only; addDespesaOffline parses the text
     * fields again rather than reading these.
     */
    private String data;
    private BigDecimal valor;
    private Button btAdicionar, btMinhasDesp;
    private ProgressDialog progress;
    private TextInputEditText etValorDespesa, etDataDespesa, etObservacao;
    private CheckBox cbPago;
    private AutoCompleteTextView editTextFilledExposedDropdownDespesas;
    /**
     * Mirrors the paid checkbox and is stored as baixaDespesa 1 or 0; kept in step by the checkbox
     * listener, setFieldsOnEdit and clearFields.
     */
    private Boolean pago;
    /**
     * True only between onResume and onPause; onCreateOptionsMenu reads it to decide whether the
     * list action is shown.
     */
    private boolean mVisivel = false;
    private List<PlanoConta> listaPlanoConta;
    /**
     * Chosen account plan, set by a dropdown click, by onItemSelected, or by the edit-mode match
     * in getPlanosDespesa; checkFields refuses to save while it is null.
     */
    private PlanoConta planoConta;
    /**
     * Record being edited; non-null only while isEditando is true, and both are reset after a
     * successful update.
     */
    private Lancamento despesa;
    private Boolean isEditando = false;
    private TextView tvMes, tvTotalLancado, tvAbertos, tvPagos, tvQtdeLancamentos;

    public CadastroDespesaFrag() {
        pago = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cadastro_despesa_frag, container, false);

        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
        // called.
        setHasOptionsMenu(true);

        etValorDespesa = view.findViewById(R.id.input_valor_despesa);
        etDataDespesa = view.findViewById(R.id.input_data_despesa);
        cbPago = view.findViewById(R.id.cbPago);
        etObservacao = view.findViewById(R.id.input_observacao);
        editTextFilledExposedDropdownDespesas = view.findViewById(R.id.despesa_filled_exposed_dropdown);
        btAdicionar = view.findViewById(R.id.btAdicionar);
        tvMes = view.findViewById(R.id.displayMes);
        tvTotalLancado = view.findViewById(R.id.displayTotalLancado);
        tvAbertos = view.findViewById(R.id.displayAbertos);
        tvPagos = view.findViewById(R.id.displayPagos);
        tvQtdeLancamentos = view.findViewById(R.id.displayQtdeLancamentos);

        // Listeners are attached before setFieldsOnEdit, so the value text set during edit mode
        // already passes through the money mask watcher.
        listenersCadastroDespesas();

        // Edit mode is chosen only when the arguments carry a serializable "despesa"; otherwise
        // the form creates a new record.
        if (getArguments() != null && getArguments().getSerializable("despesa") != null) {
            //seta campos na edição
            despesa = (Lancamento) getArguments().getSerializable("despesa");
            // Only the visible text is filled here; planoConta is resolved later in
            // getPlanosDespesa, which reads isEditando, so the flag must be set before
            // onActivityCreated runs.
            setFieldsOnEdit();
            isEditando = true;
        } else {
            isEditando = false;
            despesa = null;
        }
        return view;
    }

    private void listenersCadastroDespesas() {
        //dropdown
        editTextFilledExposedDropdownDespesas.setOnItemSelectedListener(this);
        editTextFilledExposedDropdownDespesas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter, so planoConta is the clicked PlanoConta object
                // itself, and the summary panel is refreshed for it.
                planoConta = (PlanoConta) parent.getItemAtPosition(position);
                setDisplayResumo();
            }
        });
        //date picker
        etDataDespesa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });
        //checkbox
        cbPago.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbPago.isChecked()) {
                    pago = true;
                } else {
                    pago = false;
                }
            }
        });
        //mascara valores
        etValorDespesa.addTextChangedListener(new EditTextMoney(etValorDespesa));
        //button add
        btAdicionar.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has returned, so getView() inside getPlanosDespesa is available
        // for the progress dialog.
        getPlanosDespesa();
    }

    //button adicionar
    @Override
    public void onClick(View v) {
        // Dispatch compares view identity with the button fields.
        if (v == btAdicionar) {
            // valida campos
            if (checkFields()) {
                addDespesaOffline();
            }
        } else if (v == btMinhasDesp) {
            // Swaps the content container R.id.fl for the expense list and adds it to the back
            // stack, so Back returns to this form.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.fl, new BaixaDespesasFrag());
            transaction.addToBackStack("PrincipalFrag");
            transaction.commit();
        }
    }

    /**
     * Preenche os campos em caso de um update
     */
    private void setFieldsOnEdit() {
        // Preenche campos
        etValorDespesa.setText(FormataMonetarios.getMoney(despesa.getValor()));
        // Edit mode shows the due date as dd-MM-yyyy text, which checkFields and addDespesaOffline
        // parse again on save.
        etDataDespesa.setText(new SimpleDateFormat("dd-MM-yyyy").format(despesa.getDtVencimentoDespesa()));
        etObservacao.setText(despesa.getObservacao());
        // A stored baixaDespesa of 1 means paid; pago is copied from the checkbox so an unchanged
        // save keeps the same state.
        cbPago.setChecked((despesa.getBaixaDespesa()==1));
        pago = cbPago.isChecked();
        editTextFilledExposedDropdownDespesas.setText(despesa.getPlanoConta().getNome());
        btAdicionar.setText("ALTERAR");
    }

    /**
     * Check Fields
     */
    private boolean checkFields() {
        // Returns true only when the date is non-empty, the value is above zero, a plan is chosen
        // and DateControl accepts the date; every failing path shows a toast and ends at the final
        // return false.
        data = etDataDespesa.getText().toString();
        valor = FormataValoresR$.format(etValorDespesa.getText().toString());
        // Checked first, so an empty date or a zero value reports "fill all fields" even when no
        // plan is chosen either.
        if (data.length() == 0 || valor.compareTo(BigDecimal.ZERO) <= 0) {
            Toast.makeText(getView().getContext(), R.string.msg_informe_todos_campos,
                    Toast.LENGTH_SHORT).show();
        } else if (planoConta == null) {
            Toast.makeText(getView().getContext(), R.string.msg_informe_tipo_despesa,
                    Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // The date text is either typed or written by the picker as day-month-year without
            // zero padding.
            if (new DateControl().isValidDate(data)) {
                return true;
            } else {
                Toast.makeText(getView().getContext(), R.string.msg_erro_data_invalida,
                        Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    /**
     * Clear Fields
     */
    private void clearFields() {
        editTextFilledExposedDropdownDespesas.setText("");
        // Setting "0" goes through the money watcher, so the field shows a zero amount rather than
        // staying blank.
        etValorDespesa.setText("0");
        etDataDespesa.setText("");
        cbPago.setChecked(false);
        pago = false;
        etObservacao.setText("");
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes listaPlanoConta, which is the same list handed to the dropdown adapter.
        planoConta = listaPlanoConta.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.item_listar, menu);
        // The list action appears only while the fragment is resumed; the pending-items action is
        // always hidden on this screen.
        if (mVisivel) menu.findItem(R.id.action_lista).setVisible(true);
        menu.findItem(R.id.action_pendencias).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment mFrag;

        switch (item.getItemId()) {
            case R.id.action_lista:
                mFrag = new BaixaDespesasFrag();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fl, mFrag);
                transaction.addToBackStack("PrincipalFrag");
                transaction.commit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the title and colour while visible; onPause restores the action bar with a null
        // title.
        ChangeActionBar.changeActionBar(getActivity(), "Despesas", true, "#c8432c");
        mVisivel = true;
        // Invalidating forces onCreateOptionsMenu to run again, so the new mVisivel value changes
        // the menu.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any Volley requests tagged "VolleyPatterns" when the screen leaves the
        // foreground.
        CustomVolleySingleton.getInstance().cancelPendingRequests("VolleyPatterns");
        ChangeActionBar.changeActionBar(getActivity(), null, false, "");
        mVisivel = false;
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * Financial Date Picker
     */
    private void showDatePickerDialog() {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        // The picker always opens on today's date, not on the date already in the field.
        Calendar nowCalendar = Calendar.getInstance();
        int ano = nowCalendar.get(Calendar.YEAR);
        int mes = nowCalendar.get(Calendar.MONTH);
        int dia = nowCalendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog picker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so +1 is needed; for example day 7 with monthOfYear 0
                // is written as "7-1-" followed by the year.
                etDataDespesa.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
            }
        }, ano, mes, dia);
        picker.show();
    }

    /**
     * Add Despesa do Gastos
     */
    private void addDespesaOffline() {
        // A local dialog that shadows the progress field, shown for the duration of the save.
        ProgressDialog progress = new CustomProgressDialog().getCustomProgress(null, getView().getContext());
        progress.setCancelable(false);
        progress.show();
        if (isEditando) {
            despesa.setValor(FormataValoresR$.format(etValorDespesa.getText().toString()));
            despesa.setDtVencimentoDespesa(new DateControl().getDateUSAFormat(etDataDespesa.getText().toString()));
            despesa.setPlanoConta(planoConta);
            despesa.setDescricao(planoConta.getNome());
            despesa.setTipo_id(planoConta.getPlano_id());
            // Captured before baixaDespesa is overwritten, so the paid transition can be detected:
            // unpaid to paid writes an outflow, paid to unpaid writes a reversal, and an unchanged
            // flag writes nothing.
            boolean pagoAntes = despesa.getBaixaDespesa() == 1;
            despesa.setBaixaDespesa((pago ? 1 : 0));
            despesa.setObservacao(etObservacao.getText().toString());
            // Every edit marks the record as not synchronized again.
            despesa.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
            // Update Despesa
            if (new LancamentoPersistMethods(getActivity()).update(despesa)) {
                progress.dismiss();
                Toast.makeText(getView().getContext(), "Despesa alterada com sucesso!", Toast.LENGTH_SHORT).show();
                if (pago && !pagoAntes) {
                    lancamentoLivroCaixa(despesa);
                } else if (!pago && pagoAntes) {
                    lancamentoLivroCaixaEstorno(despesa);
                }
                clearFields();
                // Leaving edit mode makes the next press of the button insert a new expense.
                isEditando = false;
                despesa = null;
            } else {
                Toast.makeText(getView().getContext(), R.string.msg_erro_inserir_despesa, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Local variable that shadows the despesa field; the new record never becomes the edit
            // target.
            Lancamento despesa = new Lancamento();
            despesa.setValor(FormataValoresR$.format(etValorDespesa.getText().toString()));
            despesa.setDtVencimentoDespesa(new DateControl().getDateUSAFormat(etDataDespesa.getText().toString()));
            despesa.setEvento("D");
            despesa.setPlanoConta(planoConta);
            despesa.setUsuarioDespesa(KontroleConfigs.getUsuario(getView().getContext()));
            despesa.setPessoa_id(KontroleConfigs.getUsuario(getView().getContext()).getPessoa_id());
            //defaults
            despesa.setData(new DateControl().getDataFormatada(new Date(), "yyyy-MM-dd"));
            despesa.setDataLancamento(new Date());
            despesa.setDescricao(planoConta.getNome());
            despesa.setTipo_id(planoConta.getPlano_id());
            despesa.setBaixaDespesa((pago ? 1 : 0));
            despesa.setObservacao(etObservacao.getText().toString());
            despesa.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
            despesa.setStatus(EnumStatusCadastro.ATIVO.getStatus());
            // Insere Despesa
            if (new LancamentoPersistMethods(getActivity()).insert(despesa)) {
                Toast.makeText(getView().getContext(), R.string.msg_sucesso_cadastrar_despesa, Toast.LENGTH_SHORT).show();
                // A new expense saved as already paid gets its cash outflow at once; unpaid ones
                // get none until an edit marks them paid.
                if (despesa.getBaixaDespesa() == 1) {
                    lancamentoLivroCaixa(despesa);
                }
                clearFields();
            } else {
                Toast.makeText(getView().getContext(), R.string.msg_erro_inserir_despesa, Toast.LENGTH_SHORT).show();
            }
        }
        progress.dismiss();
    }

    /**
     * Lançamento Caixa
     */
    private void lancamentoLivroCaixa(Lancamento despesa) {
        // Outflow entry (SAIDA, origin DESPESAS) for the full expense value, linked to the expense
        // and to the last cash book returned by getInfoUltimoLivroCaixa.
        LancamentoLivroCaixa livro = new LancamentoLivroCaixa();
        livro.setDespesa(despesa);
        livro.setOrigem(EnumOrigemLancamento.DESPESAS.getOrigem());
        livro.setTipo(EnumTipo.SAIDA.getTipo());
        livro.setTipoLancamento("AUTOMATICO");
        livro.setDescricao("DESPESA : PAGAMENTO");
        livro.setValor(despesa.getValor());
        livro.setDataLancamento(new Date());
        livro.setUsuario(KontroleConfigs.getUsuario(getView().getContext()));
        livro.setPessoa_id(KontroleConfigs.getUsuario(getView().getContext()).getPessoa_id());
        livro.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        livro.setLivrocaixa(new LivroCaixaPersistMethods
                (getActivity()).getInfoUltimoLivroCaixa());
        new LancamentoLivroCaixaPersistMethods(getActivity()).insert(livro);
    }

    /**
     * Lançamento Extorno Caixa
     */
    private void lancamentoLivroCaixaEstorno(Lancamento despesa) {
        // Counterpart of lancamentoLivroCaixa: an ENTRADA of the same value with origin
        // ESTORNO_DESPESA, so the earlier outflow is offset and not deleted.
        LancamentoLivroCaixa livro = new LancamentoLivroCaixa();
        livro.setDespesa(despesa);
        livro.setOrigem(EnumOrigemLancamento.ESTORNO_DESPESA.getOrigem());
        livro.setTipo(EnumTipo.ENTRADA.getTipo());
        livro.setTipoLancamento("AUTOMATICO");
        livro.setDescricao("EXCLUSÃO DESPESA : PAGAMENTO");
        livro.setValor(despesa.getValor());
        livro.setDataLancamento(new Date());
        livro.setUsuario(KontroleConfigs.getUsuario(getView().getContext()));
        livro.setPessoa_id(KontroleConfigs.getUsuario(getView().getContext()).getPessoa_id());
        livro.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        livro.setLivrocaixa(new LivroCaixaPersistMethods
                (getActivity()).getInfoUltimoLivroCaixa());
        new LancamentoLivroCaixaPersistMethods(getActivity()).insert(livro);
    }

    /**
     * Popula dropdown com os planos de conta
     */
    private void getPlanosDespesa() {
        // Uses getView(), so this needs the view to exist; the dialog is stored in the field and
        // dismissed at the end of the method.
        progress = new CustomProgressDialog().getCustomProgress(null, getView().getContext());
        progress.setCancelable(false);
        progress.show();

        List<PlanoConta> contas;
        contas = new PlanoContaPersistMethods(getActivity()).findAll();
        // With no plans, only a toast is shown; the adapter is not set and listaPlanoConta stays
        // unset.
        if (contas.isEmpty()) {
            Toast.makeText(getActivity(), "Nenhuma Despesa selecionado", Toast.LENGTH_LONG).show();
        } else {
            listaPlanoConta = contas;
            // The default ArrayAdapter shows each PlanoConta through its toString.
            ArrayAdapter adapter = new ArrayAdapter(getContext(), R.layout.dropdown_menu_popup_item, listaPlanoConta);
            editTextFilledExposedDropdownDespesas.setAdapter(adapter);
            if (isEditando) {
                for (PlanoConta pl : listaPlanoConta) {
                    // Matches on plano_id; the loop goes on after a match, so with duplicate ids
                    // the last one wins.
                    if (pl.getPlano_id() == despesa.getPlanoConta().getPlano_id()) {
                        int k = listaPlanoConta.indexOf(pl);
                        // Also sets planoConta, so an edit can be saved without picking the plan
                        // again in the dropdown.
                        editTextFilledExposedDropdownDespesas.setListSelection(k);
                        planoConta = listaPlanoConta.get(k);
                    }
                }
            }
        }
        progress.dismiss();
    }

    /**
     * Displays resumo de Despesas por plano de conta
     */
    private void setDisplayResumo(){
        // Totals are for the period returned by DateControl.getPeriodo; each line runs its own
        // query through a new LancamentoPersistMethods.
        tvMes.setText("Mês: " + new DateControl().getPeriodo());
        // The summary queries take the plan's id value, while the edit-mode match above compares
        // plano_id.
        Integer planoId = planoConta.getId();
        tvTotalLancado.setText("Total Lançado : R$  "+FormataMonetarios.getMoney(
                new LancamentoPersistMethods(getActivity()).findTotalDespesaByPeriodoDespesa(planoId))
        );
        tvAbertos.setText("Total Abertos : R$  "+FormataMonetarios.getMoney(
                new LancamentoPersistMethods(getActivity()).findTotalDespesaByPeriodoAbertos(planoId))
        );
        tvPagos.setText("Total Pagos   : R$  "+FormataMonetarios.getMoney(
                new LancamentoPersistMethods(getActivity()).findTotalDespesaByPeriodoPagos(planoId))
        );
        tvQtdeLancamentos.setText("Qtde de Lançamentos: "+new LancamentoPersistMethods(getActivity())
                .findTotalDespesaByPeriodoQtde(planoId)
        );
    }
}
