/*
 * Shows a form with a description, a money value and an in/out choice for a cash book entry, and
 * writes the entry through LancamentoLivroCaixaPersistMethods. The Adicionar button runs
 * checkFields first, which parses the value into the valor field. Only then does it run
 * addLancamentoLivroCaixaOffline, which fills the stored entry or a new one, marks it
 * unsynchronized and calls update. The radio group keeps entradaSaida in step with the chosen
 * type, and Sair pops the back stacks.
 */
package br.com.welvinia.kontroleoff.frags;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.LancamentoLivroCaixa;
import br.com.welvinia.kontroleoff.enums.EnumOrigemLancamento;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.enums.EnumTipo;
import br.com.welvinia.kontroleoff.persistmethods.LancamentoLivroCaixaPersistMethods;
import br.com.welvinia.kontroleoff.utils.CustomProgressDialog;
import br.com.welvinia.kontroleoff.utils.EditTextMoney;
import br.com.welvinia.kontroleoff.utils.FormataValoresR$;

import com.google.android.material.textfield.TextInputEditText;

import java.math.BigDecimal;

public class LivroCaixaLancamentoFrag extends Fragment {
            /**
             * Holds the value parsed again from the field when saving; the starting zero is
             * replaced before it is used.
             */
            private BigDecimal bgValorLancamento = new BigDecimal(0);
            /**
             * Starts as ENTRADA to match the radio button checked in onCreateView.
             */
            private String entradaSaida = "ENTRADA";
            private View currentView;
            private RadioGroup radioGroupMovimentacao;
            private RadioButton rbEntrada;
            private RadioButton rbSaida;
            private TextInputEditText etDescricaoLancamento;
            private TextInputEditText etValorLancamento;
            /**
             * Set only by checkFields; addLancamentoLivroCaixaOffline reads it, so checkFields
             * must run first, as the Adicionar handler ensures.
             */
            private BigDecimal valor;
            private Button btAdicionar;
            private Button btSair;
            private LancamentoLivroCaixaPersistMethods lancamentoLivroCaixaPersistMethods;
            /**
             * The entry being edited; it is null when the no-argument constructor is used, and
             * saving then fills a new entry.
             */
            private LancamentoLivroCaixa lancamentoLivroCaixa;

    /**
     * The framework needs this public constructor to recreate the fragment; a recreated instance
     * has no entry to edit.
     */
    public LivroCaixaLancamentoFrag(){
    }

    /**
     * The entry passed in is stored, and saving updates that object.
     */
    public LivroCaixaLancamentoFrag(LancamentoLivroCaixa lanc){
        this.lancamentoLivroCaixa = lanc;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here and again in onActivityCreated, each time bound to the current activity.
        this.lancamentoLivroCaixaPersistMethods = new LancamentoLivroCaixaPersistMethods(getActivity());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmento_dialog_lancamentolivro, container, false);
        setHasOptionsMenu(true);

        this.currentView = view;

        this.radioGroupMovimentacao = view.findViewById(R.id.radioGroupMovimentacao);
        this.rbEntrada = view.findViewById(R.id.rbEntrada);
        this.rbSaida = view.findViewById(R.id.rbSaida);
        // The check happens before the listener is attached, so onCheckedChanged does not run for
        // it; the default type comes from the field initializer.
        this.radioGroupMovimentacao.check(R.id.rbEntrada);
        this.etDescricaoLancamento = view.findViewById(R.id.input_descricao_lancamento);
        this.etValorLancamento = view.findViewById(R.id.input_valor_lancamento);
        this.btAdicionar = view.findViewById(R.id.btAdicionar);
        this.btSair = view.findViewById(R.id.btSair);

        this.btSair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        this.btAdicionar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkFields()){
                    addLancamentoLivroCaixaOffline();
                }
            }
        });

        this.radioGroupMovimentacao.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
                                                       {
                                                                    @Override
                                                                    public void onCheckedChanged(RadioGroup grupo, int escolhido)
                                                                    {
                                                                            // Maps the checked id to the text later compared
                                                                            // with EnumTipo.ENTRADA. Any other id, such as -1
                                                                            // when the group is cleared, keeps the previous
                                                                            // value and shows a toast.
                                                                            if(escolhido == R.id.rbEntrada){
                                                                                entradaSaida = "ENTRADA";
                                                                            }else if (escolhido == R.id.rbSaida){
                                                                                entradaSaida = "SAIDA";
                                                                            }else {
                                                                                rbEntrada.isChecked();
                                                                                Toast.makeText(getContext(), "Nenhuma opção selecionada",Toast.LENGTH_SHORT).show();

                                                                            }
                                                                    }
                                                            }
        );
        // The value field gets the EditTextMoney watcher, and FormataValoresR$ later parses the
        // field's text.
        etValorLancamento.addTextChangedListener(new EditTextMoney(etValorLancamento));
        return view;
    }

    /**
     * The dialog cannot be cancelled, so the user waits for update to return. The dialog is
     * dismissed and the fields are cleared whether or not the update succeeded.
     */
    private void addLancamentoLivroCaixaOffline(){
        final CustomProgressDialog customProgressDialog = new CustomProgressDialog();
        ProgressDialog _dialog = customProgressDialog.getCustomProgress(null, getView().getContext());
        _dialog.setCancelable(false);
        _dialog.show();

        // Once checkFields has passed, valor is above zero, so this branch always runs when
        // reached from the Adicionar button.
        if(valor.compareTo(BigDecimal.ZERO)!=0) {
            LancamentoLivroCaixa lancamento = lancamentoLivroCaixa != null ? lancamentoLivroCaixa : new LancamentoLivroCaixa();

            // The type is E only when entradaSaida equals the ENTRADA constant's string form;
            // SAIDA or any other value gives S.
            if (entradaSaida.equals(EnumTipo.ENTRADA.toString())) {
                lancamento.setTipo("E");
            } else {
                lancamento.setTipo("S");
            }
            // The field is parsed a second time here instead of reusing valor.
            bgValorLancamento = FormataValoresR$.format(etValorLancamento.getText().toString());
            lancamento.setOrigem(EnumOrigemLancamento.LIVRO_CAIXA.getOrigem());
            lancamento.setTipoLancamento("MANUAL-EDITADO");
            lancamento.setDescricao(etDescricaoLancamento.getText().toString());
            lancamento.setValor(bgValorLancamento);

            // Every save resets the sync status, even for an entry that was already synchronized.
            lancamento.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
            // update is called for an existing entry and for a newly created one alike; a failed
            // update shows no message.
            boolean alterou = lancamentoLivroCaixaPersistMethods.update(lancamento);
            if (alterou) {
                Toast.makeText(getView().getContext(), "Alteração Realizada com sucesso!", Toast.LENGTH_SHORT).show();
            }
        }
        clearFields();
        _dialog.dismiss();
    }

    private void clearFields(){
        etDescricaoLancamento.setText("");
        etValorLancamento.setText("");
    }

    /**
     * Returns false and shows the fill-all-fields message when the parsed value is zero or
     * negative, for example 0,00; the description is not checked.
     */
    private boolean checkFields(){
        boolean retorno = true;
        valor = FormataValoresR$.format(etValorLancamento.getText().toString());

        if (valor.compareTo(BigDecimal.ZERO)<= 0){
            Toast.makeText(getView().getContext(),R.string.msg_informe_todos_campos,Toast.LENGTH_SHORT).show();
            retorno = false;

        }

        return  retorno;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.findItem(R.id.action_pendencias).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.lancamentoLivroCaixaPersistMethods = new LancamentoLivroCaixaPersistMethods(getActivity());

    }

    /**
     * Pops both the support fragment manager's back stack and the activity's platform fragment
     * manager's back stack; neither pop runs immediately.
     */
    public void close(){
        getFragmentManager().popBackStack();
        getActivity().getFragmentManager().popBackStack();
    }
}
