/*
 * Builds a client registration form that either inserts a new client or updates one passed in the
 * "cliente" argument, storing it through ClientePersistMethods. onCreateView wires each field with
 * its input mask and listeners, then fills the form from the argument when editing. The Adicionar
 * button checks the name and hands off to addClienteOffline, which copies every field into a
 * Cliente and inserts or updates it. A radio group switches between individual and company mode:
 * it swaps the document mask, enables either the birthday or the company-name field, and reuses
 * the RG field for the IE. The document is checked for a duplicate CPF/CNPJ after every change and
 * again before saving, and the action-bar menu opens the client list or, once contacts permission
 * is granted, the contact import screen.
 */
package br.com.welvinia.kontroleoff.frags;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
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
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.cv.CustomVolleySingleton;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumTipoPessoa;
import br.com.welvinia.kontroleoff.persistmethods.ClientePersistMethods;
import br.com.welvinia.kontroleoff.utils.ChangeActionBar;
import br.com.welvinia.kontroleoff.utils.CustomProgressDialog;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.EditTextCEPMask;
import br.com.welvinia.kontroleoff.utils.EditTextTelefoneMask;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;
import br.com.welvinia.kontroleoff.utils.Mask;

import com.google.android.material.textfield.TextInputEditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CadastroClienteFrag extends Fragment implements View.OnClickListener {

    /**
     * Prefix for the Log.v calls in the permission check, giving "CadastroClienteFrag->" for this
     * class.
     */
    private final String TAG = getClass().getSimpleName() + "->";
    /**
     * cpfMask is attached to etDocumento at creation. cnpjMask is only built there, and the radio
     * listener removes one of the two and adds the other when the type changes.
     */
    private TextWatcher cpfMask;
    private TextWatcher cnpjMask;
    private RadioGroup radioGroupTipoPessoa;
    private RadioButton radioPessoaFisica;
    private RadioButton radioPessoaJuridica;
    private TextInputEditText etNomeCliente;
    private TextInputEditText etRazaoSocial;
    private TextInputEditText etDocumento;
    private TextInputEditText etRG;
    private TextInputEditText etAniversario;
    private TextInputEditText etCEP;
    private TextInputEditText etEndereco;
    private TextInputEditText etComplemento;
    private TextInputEditText etBairro;
    private TextInputEditText etNumero;
    private TextInputEditText etEstado;
    private TextInputEditText etCidade;
    private TextInputEditText etResponsavel;
    private TextInputEditText etEmail;
    private TextInputEditText etTelefone;
    private TextInputEditText etTelefone2;
    private Button btAdicionar;
    /**
     * Holds the tipo string of EnumTipoPessoa for the current mode. It is null until onCreateView
     * first runs, and it lives on the fragment rather than the view, so a recreated view sees the
     * last value.
     */
    private String tipoPessoa;
    private boolean mVisivel = false;
    /**
     * Set to true only when the arguments carry a client. addClienteOffline uses it to choose
     * update over insert.
     */
    private Boolean isEditando = false;
    private TextInputEditText etClienteDesde;

    /**
     * Static, so every instance of this fragment shares it. It is set from the arguments when they
     * carry a "cliente" and cleared otherwise, and the duplicate-document checks pass it to
     * existeEsseCPFCNPJ.
     */
    private static Cliente cliente;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the form, attaches masks and listeners to the fields, then picks edit or new mode
     * from the arguments. The listeners are registered before setFieldsOnEdit runs, so filling in
     * a stored client fires them: the radio listener reacts to setChecked and the document watcher
     * reacts to the document text.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.cadastro_cliente_frag, container, false);

        //Criando menu de opções do fragment na actionBar da Activity
        setHasOptionsMenu(true);

        // Getting reference to etNomeCliente
        etNomeCliente = (TextInputEditText) rootView.findViewById(R.id.input_nome_cliente);

        // RAZAO SOCIAL
        etRazaoSocial = (TextInputEditText) rootView.findViewById(R.id.input_razao_social);

        // Getting reference to etDocumento
        etDocumento = (TextInputEditText) rootView.findViewById(R.id.input_documento);
        // The CPF pattern has 11 '#' slots and the CNPJ pattern below has 14, each split by the
        // punctuation shown.
        cpfMask = Mask.insert("###.###.###-##", etDocumento);
        etDocumento.addTextChangedListener(cpfMask); // MASCARA DE CPF -- A MASCARA SE ALTERA EM BAIXO AO TROCAR ENTRE CPF/CNPJ
        cnpjMask = Mask.insert("##.###.###/####-##", etDocumento); // PARA SE ALTERAR

        etDocumento.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after each change to the document, masked text included. It passes the text and
            // the static cliente, which is null for a new client, to existeEsseCPFCNPJ and shows
            // or clears the "Já cadastrado." error.
            @Override
            public void afterTextChanged(Editable s) {
                //Checando se cpf/cnpj ja existe no banco.
                ClientePersistMethods clientePersistMethods = new ClientePersistMethods(CadastroClienteFrag.this.getActivity());

                if (s.length() != 0 && s != null) {
                    if (etDocumento.getText().toString() != null) {
                        if (clientePersistMethods.existeEsseCPFCNPJ(etDocumento.getText().toString(), cliente)) {
                            etDocumento.setError("Já cadastrado.");
                        } else {
                            etDocumento.setError(null);
                        }
                    }

                } else {
                    // An emptied field drops the error, including the clears done by a type switch
                    // or clearFields.
                    etDocumento.setError(null);
                }
            }
        });

        // Getting reference to etRG
        etRG = (TextInputEditText) rootView.findViewById(R.id.input_rg);

        // Aniversario do Cliente
        etAniversario = (TextInputEditText) rootView.findViewById(R.id.input_data_nascimento);
        // Four-slot mask with one dash. The saved birthday is this masked text, read as-is in
        // addClienteOffline.
        etAniversario.addTextChangedListener(Mask.insert("##-##", etAniversario));

        //CEP
        etCEP = (TextInputEditText) rootView.findViewById(R.id.input_cep);
        // The CEP field gets its own mask instance bound to that field.
        etCEP.addTextChangedListener(EditTextCEPMask.insert(etCEP));

        // Getting reference to etEndereco
        etEndereco = (TextInputEditText) rootView.findViewById(R.id.input_endereco);

        // Getting reference to etComplemento
        etComplemento = (TextInputEditText) rootView.findViewById(R.id.input_complemento);

        // Getting reference to etBairro
        etBairro = (TextInputEditText) rootView.findViewById(R.id.input_bairro);

        // Getting reference to etNumero
        etNumero = (TextInputEditText) rootView.findViewById(R.id.input_numero);

        // Getting reference to etEstado
        etEstado = (TextInputEditText) rootView.findViewById(R.id.input_estado);

        // Getting reference to etCidade
        etCidade = (TextInputEditText) rootView.findViewById(R.id.input_cidade);

        // Getting reference to etResponsavel
        etResponsavel = (TextInputEditText) rootView.findViewById(R.id.input_responsavel);

        // Getting reference to etEmail
        etEmail = (TextInputEditText) rootView.findViewById(R.id.input_email);

        // Getting reference to etTelefone
        etTelefone = (TextInputEditText) rootView.findViewById(R.id.input_telefone1);
        // Each phone field gets a separate mask instance, so the two fields format independently.
        etTelefone.addTextChangedListener(EditTextTelefoneMask.insert(etTelefone));


        // Getting reference to etTelefone2
        etTelefone2 = (TextInputEditText) rootView.findViewById(R.id.input_telefone2);
        etTelefone2.addTextChangedListener(EditTextTelefoneMask.insert(etTelefone2));

        //Data Desde
        etClienteDesde = (TextInputEditText) rootView.findViewById(R.id.input_data_cliente_desde);
        // Defaults the since-date to today, written as day-month-year with dashes. setFieldsOnEdit
        // may replace it with the stored date later in this method.
        if (etClienteDesde != null) {
            Date today = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            etClienteDesde.setText(dateFormat.format(today));
        }
        // The since-date is chosen through the date picker dialog when the field is tapped.
        etClienteDesde.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });


        // When tipoPessoa is unset or holds the individual tipo, the form starts in individual
        // mode: company name cleared and disabled, birthday enabled.
        if (tipoPessoa == null || tipoPessoa == EnumTipoPessoa.FISICA.getTipo()) {
            tipoPessoa = EnumTipoPessoa.FISICA.getTipo();
            etRazaoSocial.setText("");
            etRazaoSocial.setEnabled(false);
            etAniversario.setEnabled(true);
        }

        // RadioButton ação de check
        radioGroupTipoPessoa = (RadioGroup) rootView.findViewById(R.id.radioGroupTipoPessoa);
        radioPessoaFisica = (RadioButton) rootView.findViewById(R.id.radio_pessoa_fisica);
        radioPessoaJuridica = (RadioButton) rootView.findViewById(R.id.radio_pessoa_juridica);

        // Switching type clears the document before swapping masks, so the new mask starts from an
        // empty field. Company mode also clears the RG field and makes it numeric, because there
        // it holds the IE.
        radioGroupTipoPessoa.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == R.id.radio_pessoa_fisica) {
                    etRazaoSocial.setText("");
                    etRazaoSocial.setEnabled(false);
                    etAniversario.setEnabled(true);
                    tipoPessoa = EnumTipoPessoa.FISICA.getTipo();
                    etDocumento.setText("");
                    etDocumento.removeTextChangedListener(cnpjMask);//ALTERA O CAMPO PARA SER CPF
                    etDocumento.addTextChangedListener(cpfMask);
                    etRG.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (id == R.id.radio_pessoa_juridica) {
                    etRazaoSocial.setEnabled(true);
                    etAniversario.setText("");
                    etAniversario.setEnabled(false);
                    tipoPessoa = EnumTipoPessoa.JURIDICA.getTipo();
                    etDocumento.setText("");
                    etDocumento.removeTextChangedListener(cpfMask);//ALTERA PARA SUPORTAR CNPJ
                    etDocumento.addTextChangedListener(cnpjMask);
                    etRG.setText("");
                    etRG.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    Toast.makeText(getContext(), "Nenhuma opção selecionada", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Defining button view
        btAdicionar = (Button) rootView.findViewById(R.id.btAdicionar);
        // Setting listener to button
        btAdicionar.setOnClickListener(this);

        // cliente must be assigned before setFieldsOnEdit, which reads it and whose document text
        // fires the duplicate watcher. Without a "cliente" argument the static field is reset to
        // null, so a client from an earlier edit is not carried into a new registration.
        if (getArguments() != null && getArguments().getSerializable("cliente") != null) {
            cliente = (Cliente) getArguments().getSerializable("cliente");
            setFieldsOnEdit();
            isEditando = true;
        } else {
            cliente = null;
            isEditando = false;
        }



        return rootView;
    }

    /**
     * The picker always opens on today's date, not on the date already in the field. Calendar and
     * DatePicker both count months from zero, so month passes straight through: picking the third
     * month arrives as 2 and is formatted back as 03.
     */
    private void showDatePickerDialog() {
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        //Use the current date as default date in the picker
        final Calendar calendar = Calendar.getInstance();
        int yy = calendar.get(Calendar.YEAR);
        int mm = calendar.get(Calendar.MONTH);
        int dd = calendar.get(Calendar.DAY_OF_MONTH);
        //Show the DatePickerDialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        //Check if there is an existing date and reset to empty date
                        if(etClienteDesde.getText().toString().trim().length() > 0){
                            etClienteDesde.setText("");
                        }
                        //Set the selected date to calendar object
                        calendar.set(year, month, day);
                        //Set the selected date as a Date type to a new date object.

                        Date chosenDate = calendar.getTime();
                        //Retrieve the string value from new date object using sdf and set it to
                        //EditText
                        etClienteDesde.setText(sdf.format(chosenDate));
                    }
                }, yy, mm, dd);
        // The listener above writes the chosen date into etClienteDesde in the same day-month-year
        // form used elsewhere in this class.
        datePickerDialog.show();
    }

    /**
     * Copies the stored client into the form. Checking a radio button fires the radio listener
     * when the checked button changes, and that listener clears the document and, for a company,
     * the RG and birthday. So the setText calls after each setChecked must stay after it, or the
     * loaded values would be wiped.
     */
    private void setFieldsOnEdit() {

        //Tipo desconhecido cai no else e é tratado como pessoa fisica
        if (EnumTipoPessoa.FISICA.getTipo().equals(cliente.getTipo())) {
            radioPessoaFisica.setChecked(true);
            etRazaoSocial.setText("");
            etRazaoSocial.setEnabled(false);
            etAniversario.setEnabled(true);
            etRG.setText(cliente.getRg());
        } else if (EnumTipoPessoa.JURIDICA.getTipo().equals(cliente.getTipo())) {
            radioPessoaJuridica.setChecked(true);
            etRazaoSocial.setEnabled(true);
            etAniversario.setText("");
            etAniversario.setEnabled(false);
            etRG.setText(cliente.getIe());
            etRazaoSocial.setText(cliente.getRazao_social());
        } else {
            // An unrecognised tipo is overwritten on the cliente object itself with the individual
            // tipo, and the form is then shown in individual mode.
            cliente.setTipo(EnumTipoPessoa.FISICA.getTipo());
            radioPessoaFisica.setChecked(true);
            etRazaoSocial.setText("");
            etRazaoSocial.setEnabled(false);
            etAniversario.setEnabled(true);
            etRG.setText(cliente.getRg());

        }

        etAniversario.setText(cliente.getDtAniversario());
        etNomeCliente.setText(cliente.getNome());
        // Setting the document here fires the duplicate watcher, with cliente already assigned.
        etDocumento.setText(cliente.getDocumento());
        etCEP.setText(cliente.getCep());
        etEndereco.setText(cliente.getEndereco());
        etComplemento.setText(cliente.getComplemento());
        etBairro.setText(cliente.getBairro());
        etNumero.setText(cliente.getNumero());
        etEstado.setText(cliente.getEstado());
        etCidade.setText(cliente.getCidade());
        etResponsavel.setText(cliente.getResponsavel());
        etEmail.setText(cliente.getEmail());
        etTelefone.setText(cliente.getTelefone());
        etTelefone2.setText(cliente.getTelefone2());
        // A client with no stored since-date shows today's date instead.
        if (cliente.getDtClienteDesde() == null) {
            Date today = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            etClienteDesde.setText(dateFormat.format(today));
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            etClienteDesde.setText(dateFormat.format(cliente.getDtClienteDesde()));
        }
        // The same button now saves changes, since isEditando is set right after this method
        // returns.
        btAdicionar.setText("Alterar");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Only the Adicionar button is routed here, and nothing is saved unless checkFields
        // passes.
        if (v == btAdicionar) {
            if (checkFields()) {
                addClienteOffline();
            }
        }
    }

    /**
     * Resets every text field and puts today's date in the since-date field. The selected radio
     * button, tipoPessoa and the enabled states are left as they are, so the next registration
     * keeps the chosen mode. Clearing the document fires its watcher, which removes any duplicate
     * error.
     */
    private void clearFields() {
        etNomeCliente.setText("");
        etNomeCliente.requestFocus();
        etRazaoSocial.setText("");
        etDocumento.setText("");
        etRG.setText("");
        etAniversario.setText("");
        etCEP.setText("");
        etEndereco.setText("");
        etComplemento.setText("");
        etBairro.setText("");
        etNumero.setText("");
        etEstado.setText("");
        etCidade.setText("");
        etResponsavel.setText("");
        etEmail.setText("");
        etTelefone.setText("");
        etTelefone2.setText("");
        Date today = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String dataAtual = dateFormat.format(today);
        etClienteDesde.setText(dataAtual);
    }

    // Validating FormFields
    private boolean checkFields() {
        // A non-empty name is the only requirement; every other field may be blank.
        if (!etNomeCliente.getText().toString().isEmpty()) return true;
        Toast.makeText(getView().getContext(), R.string.msg_informe_todos_campos, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Shows a progress dialog that cannot be cancelled, copies the form into a Cliente, and
     * rejects a duplicate document. It then updates the edited client or inserts a new one,
     * dismissing the dialog on each exit path.
     */
    private void addClienteOffline() {

        ClientePersistMethods clietePersistMethods = new ClientePersistMethods(getActivity());

        //Creating ProgressDialog of our custom class
        CustomProgressDialog customProgress = new CustomProgressDialog();
        //Retrieving the instance of progress dialog
        ProgressDialog progressDialog = customProgress.getCustomProgress(null, getView().getContext());
        //Defining progress dialog as not cancelable
        progressDialog.setCancelable(false);
        //Displaying progress dialog
        progressDialog.show();

        // Getting Form data
        if (tipoPessoa == null) {
            // Falls back to individual if no type was ever set.
            tipoPessoa = EnumTipoPessoa.FISICA.getTipo();
        }
        String rg = "";
        String ie = "";
        String razaoSocial = "";
        // The single RG field feeds rg for an individual, and ie plus the company name for any
        // other type. The unused values stay empty strings, so an edit that changes type blanks
        // the other pair.
        if (tipoPessoa == EnumTipoPessoa.FISICA.getTipo()) {
            rg = etRG.getText().toString();
        } else {
            ie = etRG.getText().toString();
            razaoSocial = etRazaoSocial.getText().toString();
        }

        String nome = etNomeCliente.getText().toString();
        String documento = etDocumento.getText().toString();
        String dtAniversario = etAniversario.getText().toString();
        String cep = etCEP.getText().toString();
        String endreco = etEndereco.getText().toString();
        String complemento = etComplemento.getText().toString();
        String bairro = etBairro.getText().toString();
        String numero = etNumero.getText().toString();
        // State is stored in upper case, so "sp" becomes "SP".
        String estado = etEstado.getText().toString().toUpperCase();
        String cidade = etCidade.getText().toString();
        String responsavel = etResponsavel.getText().toString();
        String email = etEmail.getText().toString();
        String telefone = etTelefone.getText().toString();
        String telefone2 = etTelefone2.getText().toString();
        //Data Cliente Desde
        String clienteDesde = "";
        // The since-date stays in its day-month-year text form until DateControl.getDateUSAFormat
        // is applied below.
        if (etClienteDesde.getText().toString() == null){
            Date today = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            clienteDesde = dateFormat.format(today);
        }else{clienteDesde = etClienteDesde.getText().toString();
        }

        //Checando se cpf já existe
        if (!documento.isEmpty() && clietePersistMethods.existeEsseCPFCNPJ(documento, cliente)) {
            Toast.makeText(getView().getContext(), "CPF/CNPJ já existe. Não Permitido.", Toast.LENGTH_SHORT).show();
            etDocumento.setError("CPF/CNPJ já existe.");
            progressDialog.dismiss();
            return;
        }

        // Editing changes the static cliente in place and leaves its usuario and status untouched.
        if (isEditando == true) { //if Editar
                cliente.setTipo(tipoPessoa);
                cliente.setNome(nome);
                cliente.setRazao_social(razaoSocial);
                cliente.setDocumento(documento);
                cliente.setRg(rg);
                cliente.setIe(ie);
                cliente.setDtAniversario(dtAniversario);
                cliente.setCep(cep);
                cliente.setEndereco(endreco);
                cliente.setComplemento(complemento);
                cliente.setBairro(bairro);
                cliente.setNumero(numero);
                cliente.setEstado(estado);
                cliente.setCidade(cidade);
                cliente.setResponsavel(responsavel);
                cliente.setEmail(email);
                cliente.setTelefone(telefone);
                cliente.setTelefone2(telefone2);
                DateControl dctrl = new DateControl();
                cliente.setDtClienteDesde(dctrl.getDateUSAFormat(clienteDesde));
                // Every edit sets sincronizado back to 0 before the update.
                cliente.setSincronizado(0);

            // On success the form is cleared, then this fragment is popped off the back stack at
            // once.
            if (clietePersistMethods.update(cliente)) {
                progressDialog.dismiss();
                Toast.makeText(getView().getContext(), R.string.msg_sucesso_alterar_cliente, Toast.LENGTH_SHORT).show();
                clearFields();
                //Destroi fragmento e Atualiza lista da Consulta
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStackImmediate();
                } else {
                    //Atualiza o fragmento
                    ConsultaClienteFrag consultaClienteFrag = new ConsultaClienteFrag();
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.fl, consultaClienteFrag);
                    ft.commit();
                }
            } else {
                // On a failed update the form keeps what was typed, so the user can retry.
                progressDialog.dismiss();
                Toast.makeText(getView().getContext(), R.string.msg_erro_alterar_cliente, Toast.LENGTH_SHORT).show();
            }
        } else { //else cadastrar
            // A new client also gets the user from KontroleConfigs and the ATIVO status, neither
            // of which the edit path sets.
            Cliente clienteNovo = new Cliente();
            clienteNovo.setTipo(tipoPessoa);
            clienteNovo.setNome(nome);
            clienteNovo.setRazao_social(razaoSocial);
            clienteNovo.setDocumento(documento);
            clienteNovo.setRg(rg);
            clienteNovo.setIe(ie);
            clienteNovo.setDtAniversario(dtAniversario);
            clienteNovo.setCep(cep);
            clienteNovo.setEndereco(endreco);
            clienteNovo.setComplemento(complemento);
            clienteNovo.setBairro(bairro);
            clienteNovo.setNumero(numero);
            clienteNovo.setEstado(estado);
            clienteNovo.setCidade(cidade);
            clienteNovo.setResponsavel(responsavel);
            clienteNovo.setEmail(email);
            clienteNovo.setTelefone(telefone);
            clienteNovo.setTelefone2(telefone2);
            DateControl dctrl = new DateControl();
            clienteNovo.setDtClienteDesde(dctrl.getDateUSAFormat(clienteDesde));
            clienteNovo.setUsuario(KontroleConfigs.getUsuario(getView().getContext()));
            clienteNovo.setStatus(EnumStatusCadastro.ATIVO.getStatus());


            // Re-applies the enabled states for the saved type, since clearFields does not touch
            // them.
            if (EnumTipoPessoa.FISICA.getTipo().equals(clienteNovo.getTipo())) {
                etRazaoSocial.setText("");
                etRazaoSocial.setEnabled(false);
                etAniversario.setEnabled(true);
            } else {
                etRazaoSocial.setEnabled(true);
                etAniversario.setText("");
                etAniversario.setEnabled(false);
            }


        // The form is cleared only after a successful insert; on failure the typed values remain.
        if (clietePersistMethods.insert(clienteNovo)) {
            Toast.makeText(getView().getContext(), R.string.msg_sucesso_cadastrar_cliente, Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            clearFields();
        } else {
            progressDialog.dismiss();
            Toast.makeText(getView().getContext(), R.string.msg_erro_inserir_cliente, Toast.LENGTH_SHORT).show();
        }
        progressDialog.dismiss();

    }


}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Both menu resources are inflated into the same menu, so items from each appear together.
        inflater.inflate(R.menu.item_agenda, menu);
        inflater.inflate(R.menu.item_listar, menu);
        // mVisivel is true between onResume and onPause. While this screen is shown, the list item
        // is shown beside the agenda (import contacts) item.
        if (mVisivel) { //mVisivel agiu nessa verificação sobre qual tipo de layout se encontra no Fragment para decidir qual menu excluir.
            menu.findItem(R.id.action_lista).setVisible(true);
        }
        // The pendencias item is hidden on this screen whatever mVisivel holds.
        menu.findItem(R.id.action_pendencias).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * The transaction is begun before the item is known, and only the list branch commits it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        //Trocando o fragmento da MainActivity
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_agenda) {
            // Without the permission, isReadContactsPermissionGranted starts a request with code 1
            // and returns false, so this falls through to super. onRequestPermissionsResult then
            // opens the import screen if access is granted.
            if (isReadContactsPermissionGranted(1)) {
                GoToImportContactsPage();
                return true;
            }
        }

        // Para consultar clientes
        if (id == R.id.action_lista) {
            // The list replaces this form in the container and is added to the back stack, so Back
            // returns to the form.
            Fragment fragment = new ConsultaClienteFrag();
            ft.replace(R.id.fl, fragment);
            // Adiciona fragmento a pilha de execução.
            ft.addToBackStack("PrincipalFrag");
            //commit a transação, e voila!
            ft.commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A partir do Android 6.0 é necessário checar se o usuário já aceitou a permissão
     * de leitura de contatos.
     *
     * @param permissionID Código da requisição repassado a onRequestPermissionsResult.
     * @return É concedida ou não a permissão ao usuário.
     */
    public boolean isReadContactsPermissionGranted(int permissionID) {
        if (Build.VERSION.SDK_INT >= 23) {
            // The check needs a live view for its context, so this works only while the view
            // exists.
            if (ContextCompat.checkSelfPermission(getView().getContext(), Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted1");
                return true;
            } else {
                Log.v(TAG, "Permission is revoked1");
                //Chamando onRequestPermissionsResult. E definindo numero da permissão como ID (permissionID)
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, permissionID);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted1");
            return true;
        }
    }

    /**
     * Resultado da requisição de permissão. O requestCode define qual permissão foi pedida.
     * Só irá para a importação de contatos se permitido.
     *
     * @param requestCode  Código da requisição
     * @param permissions  Permissões requisitadas
     * @param grantResults Aceite ou não.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes 1 and 2 both open the import screen when access is granted. A denial, or an empty
        // result from an interrupted request, does nothing.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    GoToImportContactsPage();
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    GoToImportContactsPage();
                }
                break;
        }
    }

    /**
     * Redirecionando para a tela de importação de contatos
     */
    public void GoToImportContactsPage() {
        // Replaces the content container and adds to the back stack under the same name as the
        // list screen, so Back returns to this form.
        Fragment fragment = new ImportarContatosFrag();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Replace fragmento do conteudo (container) da MainActivity
        ft.replace(R.id.fl, fragment);
        // Adiciona fragmento a pilha de execução.
        ft.addToBackStack("PrincipalFrag");
        //commit a transação, e voila!
        ft.commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        //Alterar ActionBar Activity
        ChangeActionBar.changeActionBar(getActivity(), "Cadastro Clientes", true, "#2246be");

        //Fragments controles para ActionBar
        mVisivel = true;
        // Rebuilding the menu makes onCreateOptionsMenu run again with mVisivel now true.
        getActivity().supportInvalidateOptionsMenu(); //invalidando Menu
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelando requisições pendentes com a tag VolleyPatterns
        CustomVolleySingleton.getInstance().cancelPendingRequests("VolleyPatterns");
        //Reativar a Toolbar da Activity Principal
        ChangeActionBar.changeActionBar(getActivity(), null, false, "");

        //Fragments controles para ActionBar
        mVisivel = false;
        // Rebuilding the menu again lets onCreateOptionsMenu see mVisivel as false.
        getActivity().supportInvalidateOptionsMenu(); //invalidando Menu
    }
}
