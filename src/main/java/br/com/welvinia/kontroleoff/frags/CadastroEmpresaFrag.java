/*
 * Provides the form that creates or edits an Empresa record in the local database through
 * EmpresaPersistMethods. onCreateView binds the fields and input masks. When the arguments carry a
 * serialized Empresa under prod_emp, it fills the form and switches to edit mode. The person-type
 * radio group decides which fields are enabled and whether the document uses the CPF or CNPJ mask,
 * and tipoPessoa keeps that choice for addEmpresaLocal. Tapping the button runs checkFields and
 * then addEmpresaLocal, which rejects a duplicate name, inserts or updates, and on success clears
 * the form and returns to the previous screen.
 */
package br.com.welvinia.kontroleoff.frags;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Empresa;
import br.com.welvinia.kontroleoff.cv.CustomVolleySingleton;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumTipoPessoa;
import br.com.welvinia.kontroleoff.persistmethods.EmpresaPersistMethods;
import br.com.welvinia.kontroleoff.utils.ChangeActionBar;
import br.com.welvinia.kontroleoff.utils.CustomProgressDialog;
import br.com.welvinia.kontroleoff.utils.EditTextCEPMask;
import br.com.welvinia.kontroleoff.utils.EditTextTelefoneMask;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;
import br.com.welvinia.kontroleoff.utils.Mask;

import com.google.android.material.textfield.TextInputEditText;

public class CadastroEmpresaFrag extends Fragment implements View.OnClickListener{

    private Button btAdicionar;
    private TextInputEditText etNomeEmp;
    private TextInputEditText etRazaoSocial;
    private TextInputEditText etCEP;
    private TextInputEditText etEndereco;
    private TextInputEditText etComplemento;
    private TextInputEditText etRG;
    private TextInputEditText etDataNascimento;
    private TextInputEditText etBairro;
    private TextInputEditText etNumero;
    private TextInputEditText etEstado;
    private TextInputEditText etCidade;
    private TextInputEditText etResponsavel;
    private TextInputEditText etDocumento;
    private TextInputEditText etEmail;
    private TextInputEditText etTelefone1;
    private TextInputEditText etTelefone2;
    /**
     * Static, so the loaded record is shared by every instance of this fragment. It is reassigned
     * only when edit arguments are present, and addEmpresaLocal reads it for the name comparison
     * and the update.
     */
    private static Empresa empresa;
    /**
     * Static edit flag, recomputed on every onCreateView from the arguments. When true,
     * addEmpresaLocal updates the static empresa instead of inserting a new record.
     */
    private static Boolean isEditando = false;
    /**
     * Set true in onResume and false in onPause; onCreateOptionsMenu shows the list action only
     * while it is true.
     */
    private boolean mVisivel = false;
    /**
     * Both masks target etDocumento, and the radio listener keeps only one attached at a time. The
     * CPF pattern has 11 digit slots and the CNPJ pattern has 14, so the two never format the same
     * text together.
     */
    private TextWatcher cpfMask;
    private TextWatcher cnpjMask;
    private RadioGroup radioGroupTipoPessoa;
    private RadioButton radioPessoaFisica;
    private RadioButton radioPessoaJuridica;
    /**
     * Holds a value from EnumTipoPessoa. It is written by onCreateView and the radio listener, and
     * addEmpresaLocal reads it to decide whether etRG holds an RG or an IE.
     */
    private String tipoPessoa;

    public CadastroEmpresaFrag() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cadastro_empresa,container,false);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);

        etNomeEmp = (TextInputEditText) view.findViewById(R.id.input_nome_empresa);
        etRazaoSocial = (TextInputEditText) view.findViewById(R.id.input_razao_social);
        etDocumento = (TextInputEditText) view.findViewById(R.id.input_documento);
        // The CPF mask is attached first because the form starts as pessoa física; the CNPJ
        // watcher is only built here and is attached later by the radio listener.
        cpfMask = Mask.insert("###.###.###-##", etDocumento);
        etDocumento.addTextChangedListener(cpfMask);
        cnpjMask = Mask.insert("##.###.###/####-##", etDocumento);
        etRG = (TextInputEditText) view.findViewById(R.id.input_rg);
        etDataNascimento = (TextInputEditText) view.findViewById(R.id.input_data_nascimento);
        // The birth date uses the ##-## pattern, so only two two-digit groups are entered.
        etDataNascimento.addTextChangedListener(Mask.insert("##-##", etDataNascimento));
        etCEP = (TextInputEditText) view.findViewById(R.id.input_cep);
        etCEP.addTextChangedListener(EditTextCEPMask.insert(etCEP));
        etEndereco = (TextInputEditText) view.findViewById(R.id.input_endereco);
        etComplemento = (TextInputEditText) view.findViewById(R.id.input_complemento);
        etBairro = (TextInputEditText) view.findViewById(R.id.input_bairro);
        etNumero = (TextInputEditText) view.findViewById(R.id.input_numero);
        etEstado = (TextInputEditText) view.findViewById(R.id.input_estado);
        etCidade = (TextInputEditText) view.findViewById(R.id.input_cidade);
        etResponsavel = (TextInputEditText) view.findViewById(R.id.input_responsavel);
        etEmail = (TextInputEditText) view.findViewById(R.id.input_email);
        etTelefone1 = (TextInputEditText) view.findViewById(R.id.input_telefone1);
        etTelefone2 = (TextInputEditText) view.findViewById(R.id.input_telefone2);
        etTelefone1.addTextChangedListener(EditTextTelefoneMask.insert(etTelefone1));
        etTelefone2.addTextChangedListener(EditTextTelefoneMask.insert(etTelefone2));

        //TIPO DE CADASTRO
        if (tipoPessoa == null || tipoPessoa == EnumTipoPessoa.FISICA.getTipo()){
            tipoPessoa = EnumTipoPessoa.FISICA.getTipo();
            etRazaoSocial.setText("");
            etRazaoSocial.setEnabled(false);
            etDataNascimento.setEnabled(true);
        }

        radioGroupTipoPessoa = (RadioGroup) view.findViewById(R.id.radioGroupTipoPessoa);
        radioPessoaFisica = (RadioButton) view.findViewById(R.id.radio_pessoa_fisica);
        radioPessoaJuridica = (RadioButton) view.findViewById(R.id.radio_pessoa_juridica);
        // Each switch clears the document before swapping masks, so text formatted for one pattern
        // is not reformatted by the other. Física enables the birth date and lets etRG take text.
        // Jurídica enables razão social, clears etRG and limits it to numbers, because it then
        // holds the IE.
        radioGroupTipoPessoa.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i == R.id.radio_pessoa_fisica){
                    etRazaoSocial.setText("");
                    etRazaoSocial.setEnabled(false);
                    etDataNascimento.setEnabled(true);
                    tipoPessoa = EnumTipoPessoa.FISICA.getTipo();
                    etDocumento.setText("");
                    etDocumento.removeTextChangedListener(cnpjMask);
                    etDocumento.addTextChangedListener(cpfMask);
                    etRG.setInputType(InputType.TYPE_CLASS_TEXT);
                }else if(i == R.id.radio_pessoa_juridica) {
                    etRazaoSocial.setEnabled(true);
                    etDataNascimento.setText("");
                    etDataNascimento.setEnabled(false);
                    tipoPessoa = EnumTipoPessoa.JURIDICA.getTipo();
                    etDocumento.setText("");
                    etDocumento.removeTextChangedListener(cpfMask);
                    etDocumento.addTextChangedListener(cnpjMask);
                    etRG.setText("");
                    etRG.setInputType(InputType.TYPE_CLASS_NUMBER);
                }else{
                    Toast.makeText(getContext(), "Nenhuma opção selecionada", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //TIPO CADASTRO

        btAdicionar = (Button) view.findViewById(R.id.btAdicionar);
        btAdicionar.setOnClickListener(this);

        // Edit mode is decided after the radio listener is set, so the setChecked calls in
        // setFieldsOnEdit run the listener's field resets before the stored values are written.
        if(getArguments() != null && getArguments().getSerializable("prod_emp") != null){
            empresa = (Empresa)getArguments().getSerializable("prod_emp");
            setFieldsOnEdit();
            isEditando = true;
        }else{
            isEditando = false;
        }

        return view;
    }

    /**
     * Checks the radio button that matches empresa's tipo, then fills every field; an unknown or
     * null tipo is treated as física and written back to empresa. The document, RG/IE and other
     * values are set after setChecked, so the clearing the radio listener does when the check
     * changes cannot erase them. Last, the button label becomes Alterar.
     */
    private void setFieldsOnEdit() {
        if(EnumTipoPessoa.FISICA.getTipo().equals(empresa.getTipo())){
            radioPessoaFisica.setChecked(true);
            etRazaoSocial.setText("");
            etRazaoSocial.setEnabled(false);
            etDataNascimento.setEnabled(true);
            etRG.setText(empresa.getRg());
        }else if(EnumTipoPessoa.JURIDICA.getTipo().equals(empresa.getTipo())){
            radioPessoaJuridica.setChecked(true);
            etRazaoSocial.setEnabled(true);
            etDataNascimento.setText("");
            etDataNascimento.setEnabled(false);
            // For jurídica, the etRG field shows the IE, the same way addEmpresaLocal reads it
            // back.
            etRG.setText(empresa.getIe());
            etRazaoSocial.setText(empresa.getRazao_social());
        }else{
            empresa.setTipo(EnumTipoPessoa.FISICA.getTipo());
            radioPessoaFisica.setChecked(true);
            etRazaoSocial.setText("");
            etRazaoSocial.setEnabled(false);
            etDataNascimento.setEnabled(true);
            etRG.setText(empresa.getRg());
        }

        // Set only when present; a null date leaves whatever the field already holds.
        if(empresa.getData_nascimento() != null) etDataNascimento.setText(empresa.getData_nascimento());
        etNomeEmp.setText(empresa.getNome());
        etDocumento.setText(empresa.getDocumento());
        etCEP.setText(empresa.getCep());
        etEndereco.setText(empresa.getEndereco());
        etComplemento.setText(empresa.getComplemento());
        etBairro.setText(empresa.getBairro());
        etNumero.setText(empresa.getNumero());
        etEstado.setText(empresa.getEstado());
        etCidade.setText(empresa.getCidade());
        etResponsavel.setText(empresa.getResponsavel());
        etEmail.setText(empresa.getEmail());
        etTelefone1.setText(empresa.getTelefone1());
        etTelefone2.setText(empresa.getTelefone2());
        btAdicionar.setText("Alterar");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {

        // Only the add/alter button is handled, and nothing is saved unless the name is filled in.
        if(view == btAdicionar){
            if(checkFields()) addEmpresaLocal();
        }

    }

    //LIMPA CAMPOS DA TELA
    private void clearFields(){

        etNomeEmp.setText("");
        // Focus returns to the name field, the only field checkFields requires.
        etNomeEmp.requestFocus();
        etRazaoSocial.setText("");
        etDocumento.setText("");
        etRG.setText("");
        etDataNascimento.setText("");
        etCEP.setText("");
        etEndereco.setText("");
        etComplemento.setText("");
        etBairro.setText("");
        etNumero.setText("");
        etEstado.setText("");
        etCidade.setText("");
        etResponsavel.setText("");
        etEmail.setText("");
        etTelefone1.setText("");
        etTelefone2.setText("");

    }

    //VERIFICA SE O NOME FOI PREENCHIDO
    private boolean checkFields(){

        // Only the name is checked, and every other field may be empty. For example, a blank name
        // shows msg_informe_todos_campos and returns false, so onClick skips saving.
        boolean isValid = false;

        if(!etNomeEmp.getText().toString().isEmpty()) isValid = true;
        else
            Toast.makeText(getView().getContext(),R.string.msg_informe_todos_campos,Toast.LENGTH_SHORT).show();

        return isValid;
    }

    //INSERE OU ALTERA EMPRESA NO BANCO LOCAL
    private void addEmpresaLocal(){

        // Runs on the UI thread from onClick: the progress dialog is shown, the lookup and the
        // insert or update run synchronously, and each result path dismisses the dialog.
        EmpresaPersistMethods empresaPersistMethods = new EmpresaPersistMethods(getActivity());

        ProgressDialog progress = new CustomProgressDialog().getCustomProgress(null,getView().getContext());
        // Not cancelable, so the user cannot dismiss it while the save runs.
        progress.setCancelable(false);
        progress.show();

        String nomeEmp = etNomeEmp.getText().toString();
        String razaoSocial, ie, rg;

        // Falls back to física when no type is set, matching the form's starting state.
        if(tipoPessoa == null) tipoPessoa = EnumTipoPessoa.FISICA.getTipo();

        // The single etRG field carries the RG for física and the IE for jurídica; the unused
        // value and, for física, razão social are saved as empty strings.
        if(tipoPessoa == EnumTipoPessoa.FISICA.getTipo()){
            rg = etRG.getText().toString();
            ie = "";
            razaoSocial = "";
        }else{
            ie = etRG.getText().toString();
            razaoSocial = etRazaoSocial.getText().toString();
            rg = "";
        }

        String documento = etDocumento.getText().toString();
        String dataNascimento = etDataNascimento.getText().toString();
        String cep = etCEP.getText().toString();
        String endereco = etEndereco.getText().toString();
        String complemento = etComplemento.getText().toString();
        String bairro = etBairro.getText().toString();
        String numero = etNumero.getText().toString();
        // The state is stored in upper case, for example sp becomes SP.
        String estado = etEstado.getText().toString().toUpperCase();
        String cidade = etCidade.getText().toString();
        String responsavel = etResponsavel.getText().toString();
        String email = etEmail.getText().toString();
        String telefone1 = etTelefone1.getText().toString();
        String telefone2 = etTelefone2.getText().toString();

        // The duplicate-name lookup runs for every new record and for edits whose name changed,
        // compared ignoring case. An edit that renames Loja A to loja a skips it, so the record is
        // not reported as a duplicate of itself.
        if(!isEditando || !nomeEmp.equalsIgnoreCase(empresa.getNome()) ){
            //VALIDA SE EMPRESA JA ESTA CADASTRADA PELO NOME
            if(empresaPersistMethods.consultarEmpresaNome(nomeEmp) != null){
                progress.dismiss();
                Toast.makeText(getView().getContext(),R.string.msg_empresa_cadastrada,Toast.LENGTH_SHORT).show();
                return;
            }
        }

        //SE FOR EDITAR EMPRESA SETA PARAMETROS E ATUALIZA
        if(isEditando){

            empresa.setTipo(tipoPessoa);
            empresa.setNome(nomeEmp);
            empresa.setRazao_social(razaoSocial);
            empresa.setDocumento(documento);
            empresa.setRg(rg);
            empresa.setIe(ie);
            empresa.setData_nascimento(dataNascimento);
            empresa.setCep(cep);
            empresa.setEndereco(endereco);
            empresa.setComplemento(complemento);
            empresa.setBairro(bairro);
            empresa.setNumero(numero);
            empresa.setEstado(estado);
            empresa.setCidade(cidade);
            empresa.setResponsavel(responsavel);
            empresa.setEmail(email);
            empresa.setTelefone1(telefone1);
            empresa.setTelefone2(telefone2);
            // Every update sets sincronizado to 0; the insert path does not set it.
            empresa.setSincronizado(0);

            // Updates the static empresa loaded in onCreateView, so fields this form does not
            // edit, such as usuario and status, keep their stored values.
            boolean updtd = empresaPersistMethods.update(empresa);

            if(updtd){
                progress.dismiss();
                Toast.makeText(getView().getContext(),R.string.msg_sucesso_alterar_empresa,Toast.LENGTH_SHORT).show();
                clearFields();
                // Pops back to the screen that opened this form; the replace branch is taken only
                // when no fragment manager is returned.
                if(getFragmentManager() != null) getFragmentManager().popBackStackImmediate();
                else{
                    Fragment frag = new ConsultaEmpresaFrag();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.fl, frag);
                    transaction.commit();
                }
                return;
            }else{
                progress.dismiss();
                Toast.makeText(getView().getContext(),R.string.msg_erro_alterar_empresa,Toast.LENGTH_SHORT).show();
            }

        }else{
            // This local Empresa hides the static field, so the edit record is left untouched by
            // an insert.
            Empresa empresa = new Empresa();
            empresa.setTipo(tipoPessoa);
            empresa.setNome(nomeEmp);
            empresa.setRazao_social(razaoSocial);
            empresa.setDocumento(documento);
            empresa.setRg(rg);
            empresa.setIe(ie);
            empresa.setData_nascimento(dataNascimento);
            empresa.setCep(cep);
            empresa.setEndereco(endereco);
            empresa.setComplemento(complemento);
            empresa.setBairro(bairro);
            empresa.setNumero(numero);
            empresa.setEstado(estado);
            empresa.setCidade(cidade);
            empresa.setResponsavel(responsavel);
            empresa.setEmail(email);
            empresa.setTelefone1(telefone1);
            empresa.setTelefone2(telefone2);

            // Only new records get the current user and the ATIVO status.
            empresa.setUsuario(KontroleConfigs.getUsuario(getView().getContext()));
            empresa.setStatus(EnumStatusCadastro.ATIVO.getStatus());

            // Reapplies the enabled state for the chosen type before the insert.
            if(EnumTipoPessoa.FISICA.getTipo().equals(empresa.getTipo())){
                etRazaoSocial.setText("");
                etRazaoSocial.setEnabled(false);
                etDataNascimento.setEnabled(true);
            }else{
                etRazaoSocial.setEnabled(true);
                etDataNascimento.setText("");
                etDataNascimento.setEnabled(false);
            }

            //SALVA EMPRESA LOCAL
            boolean result = empresaPersistMethods.insert(empresa);

            if(result){
                Toast.makeText(getView().getContext(),R.string.msg_sucesso_cadastrar_empresa,Toast.LENGTH_SHORT).show();
                progress.dismiss();
                clearFields();
                if(getFragmentManager() != null) getFragmentManager().popBackStackImmediate();
                else{
                    Fragment frag = new ConsultaEmpresaFrag();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.fl, frag);
                    transaction.commit();
                }
            }else{
                progress.dismiss();
                Toast.makeText(getView().getContext(),R.string.msg_erro_inserir_empresa,Toast.LENGTH_SHORT).show();
            }

            // Logs the insert result; the update path logs nothing.
            Log.i("ADD EMPRESA LOCAL->",""+result);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // action_pendencias is always hidden, and action_lista is shown only while mVisivel is
        // true, that is, between onResume and onPause.
        inflater.inflate(R.menu.item_listar, menu);
        if(mVisivel) menu.findItem(R.id.action_lista).setVisible(true);
        menu.findItem(R.id.action_pendencias).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()) {
            case R.id.action_lista:
                //INVOCA FRAG LISTAR EMPRESAS
                Fragment frag = new ConsultaEmpresaFrag();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fl, frag);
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
        //ALTERA DRAWER DA MAIN E MUDA COR DA ACTION BAR
        ChangeActionBar.changeActionBar(getActivity(), "Cadastro Fornecedor", true, "#2246be");
        mVisivel = true;
        // Invalidating rebuilds the menu, so onCreateOptionsMenu sees the new mVisivel value.
        getActivity().supportInvalidateOptionsMenu();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels Volley requests tagged VolleyPatterns when the form leaves the foreground.
        CustomVolleySingleton.getInstance().cancelPendingRequests("VolleyPatterns");
        //RESETA DRAWER DA MAIN E MUDA COR DA ACTION BAR
        ChangeActionBar.changeActionBar(getActivity(), null, false, "");
        mVisivel = false;
        getActivity().supportInvalidateOptionsMenu();
    }
}
