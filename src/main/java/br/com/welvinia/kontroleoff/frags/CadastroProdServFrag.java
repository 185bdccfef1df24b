/*
 * A fragment form that creates or edits a product or service record kept on the device, with an
 * optional photo from the camera or the gallery. onCreateView finds the views, attaches the
 * listeners and, when the arguments carry a "prod_serv" Produto, fills the form for editing;
 * onActivityCreated then loads the user's suppliers into the dropdown and shows the default or
 * stored image. Watchers on the sale and purchase prices recompute the margin value and percentage
 * while the user types. The add button runs checkFields, which copies the field texts into String
 * fields, and only when it passes does addProdutoServicoOffline insert or update through
 * ProdServPersistMethods and save the image file. Static fields (isEditando, produtoServico, the
 * camera paths) carry state between instances and between the camera intent and onActivityResult.
 */
package br.com.welvinia.kontroleoff.frags;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Empresa;
import br.com.welvinia.kontroleoff.bean.Midia;
import br.com.welvinia.kontroleoff.bean.Produto;
import br.com.welvinia.kontroleoff.cv.CustomVolleySingleton;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.enums.EnumTipoProduto;
import br.com.welvinia.kontroleoff.enums.EnumUnidadeMedida;
import br.com.welvinia.kontroleoff.persistmethods.EmpresaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.MidiaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.ProdServPersistMethods;
import br.com.welvinia.kontroleoff.utils.ChangeActionBar;
import br.com.welvinia.kontroleoff.utils.CustomProgressDialog;
import br.com.welvinia.kontroleoff.utils.DialogAvisoBloqueioPlano;
import br.com.welvinia.kontroleoff.utils.EditTextMoney;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;
import br.com.welvinia.kontroleoff.utils.FormataQuantidade;
import br.com.welvinia.kontroleoff.utils.FormataValoresR$;
import br.com.welvinia.kontroleoff.utils.ImageUtil;
import br.com.welvinia.kontroleoff.utils.InternetConnected;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;
import br.com.welvinia.kontroleoff.utils.KontroleSaveImage;
import br.com.welvinia.kontroleoff.utils.ResizeFileImage;

import com.google.android.material.textfield.TextInputEditText;
import com.loopj.android.image.SmartImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Deprecated APIs (ProgressDialog, startActivityForResult, getFragmentManager, onActivityCreated,
 * purgeable bitmap options) are used throughout. The fragment is its own click listener for the
 * four buttons and its own item-selected listener for the supplier dropdown.
 */
@SuppressWarnings("deprecation")
public class CadastroProdServFrag extends Fragment
    implements View.OnClickListener, AdapterView.OnItemSelectedListener, Serializable {

  /**
   * Log tag used when the stored image fails to load in setDefaultImage.
   */
  public final String TAG = getClass().getSimpleName() + "->";

  private static final long serialVersionUID = 1L;

  /**
   * Request code for the camera intent; onActivityResult also decodes the camera file when a
   * result with this code comes back without an Intent.
   */
  private static int RESULT_IMAGE_CAPTURE = 2;
  /**
   * Request code for the gallery intent. The permission request codes in
   * onRequestPermissionsResult run the other way round: 1 retries the camera, 2 the gallery.
   */
  private static int RESULT_LOAD_IMAGE = 1;
  private static int Take_Photo = 2;
  /**
   * Static, so the value survives fragment recreation while the process lives and is shared by
   * every instance; onCreateView sets it from the arguments and most handlers branch on it.
   */
  private static Boolean isEditando = false;
  /**
   * Blocking dialog shown while the supplier list is read in getEmpresasOffline.
   */
  private ProgressDialog progress;

  private TextInputEditText etNomeProdutoServico;
  private TextInputEditText etQuantidadeProduto;
  private TextInputEditText etQuantidadeMinimaEstoque;
  private TextInputEditText etQuantidadeMaximaEstoque;
  private TextInputEditText etPercentualDaMargem;
  private TextInputEditText etValorDeCompra;
  private TextInputEditText etValorDeVenda;
  private TextInputEditText etValorDaMargem;
  private TextInputEditText etInformacoesComplementares, etReceita;
  private TextInputEditText etCodigoEan;
  private AutoCompleteTextView editTextFilledExposedDropdownUnidadeMedida, editTextFilledExposedDropdownFornecedores;

  private RadioGroup radioGroupTipoProduto;
  private RadioButton radioTipoProduto, radioTipoServico;


  /**
   * Parsed prices and computed margin, rewritten by atualizarValoresMargemLucro on each price
   * change; clearFields writes the last valorDaMargem back into the margin field.
   */
  private BigDecimal varValorDeCompra = new BigDecimal(0);
  private BigDecimal varValorDeVenda = new BigDecimal(0);
  private BigDecimal valorDaMargem = new BigDecimal(0), valorPercentual = new BigDecimal(0);

  /**
   * True between onResume and onPause; onCreateOptionsMenu shows the list action only while it is
   * set.
   */
  private boolean mVisivel = false;

  /**
   * Snapshots of the field texts taken by checkFields and read by addProdutoServicoOffline, so the
   * save must only run right after a successful checkFields.
   */
  private String tipoProdutoServico, nomeProdutoServico, quantidadeProduto,
      valorDeCompra, valorDeVenda, informacoesComplementares, receita, unidadeMedida,
      quantidadeMinimaEstoque, quantidadeMaximaEstoque;

  /**
   * File made from the default drawable by setDefaultImage or by the remove button; used as the
   * image source when no picture was picked or taken.
   */
  private File fileImage;

  private ImageButton ibExcluir, ibGaleria, ibCamera, imgIncluirCategoria, imgIncluirEmpresa,
      imgLeituraCodigoBarras;
  private Button btAdicionar;
  /**
   * Folder and path of the pending camera photo, set in onClick before the camera starts and read
   * back in onActivityResult; static so they outlive a recreated instance.
   */
  public static String str_SaveFolderName;
  private static File wallpaperDirectory;
  static String str_Camera_Photo_ImagePath = "", str_randomnumber = "";
  static String str_Camera_Photo_ImageName = "";
  private String codigoDeBarras;
  private SmartImageView ivFoto;
  private Midia midia;
  /**
   * Target file handed to the camera app as EXTRA_OUTPUT.
   */
  private static File f;
  /**
   * Selected supplier, set by a dropdown click, by onItemSelected, or by the id match in
   * getEmpresasOffline when editing; checkFields rejects the form while it is null.
   */
  private Empresa empresa;
  /**
   * Same list that backs the supplier adapter, so an adapter position indexes it directly.
   */
  private List<Empresa> empresasUsuario;
  /**
   * Connectivity flag computed once in onCreateView.
   */
  private Boolean appIsOnline;
  /**
   * Record being edited, or null for a new one; static like isEditando, and passed to the
   * duplicate-code check so the current record can be told apart.
   */
  private static Produto produtoServico;

  /**
   * Path of the picked or captured picture; null means the default file is used. The remove
   * button, clearFields and the oversize dialog reset it.
   */
  private String image;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Builds the form and decides between new and edit mode from the arguments; listeners are
   * attached before the record is loaded, so setFieldsOnEdit triggers them.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.cadastrar_produto_servicos, container, false);
    // Without this, onCreateOptionsMenu is not called for this fragment.
    setHasOptionsMenu(true);

    ivFoto = view.findViewById(R.id.ivFoto);
    etCodigoEan = view.findViewById(R.id.input_codigo_ean_produto);
    etNomeProdutoServico = view.findViewById(R.id.input_descricao_produto);
    etQuantidadeProduto = view.findViewById(R.id.input_quantidade_produto);
    etQuantidadeMinimaEstoque = view.findViewById(R.id.input_quantidade_minima);
    etQuantidadeMaximaEstoque = view.findViewById(R.id.input_quantidade_maxima);
    etValorDeCompra = view.findViewById(R.id.input_valor_compra);
    etPercentualDaMargem = view.findViewById(R.id.input_percentual_produto);
    etValorDaMargem = view.findViewById(R.id.input_valor_margem_lucro_produto);
    etReceita = view.findViewById(R.id.input_receita);
    etInformacoesComplementares = view.findViewById(R.id.input_informacoes_complementares);
    etValorDeVenda = view.findViewById(R.id.input_valor_venda);

    radioGroupTipoProduto = view.findViewById(R.id.radioGroupTipoProduto);
    radioTipoProduto = view.findViewById(R.id.radio_tipo_produto);
    radioTipoServico = view.findViewById(R.id.radio_tipo_servico);

    // Positions 0, 1 and 2 of these labels map to UNIDADE, PECA and CAIXA in the unit listener and
    // in the setListSelection calls of getEmpresasOffline.
    String[] unidades = {"UNIDADE", "PEÇA", "CAIXA"};
    ArrayAdapter adapterUnidade = new ArrayAdapter<>(getContext(),
        R.layout.dropdown_menu_popup_item, unidades);

    editTextFilledExposedDropdownUnidadeMedida = view.findViewById(R.id.unidade_medida_filled_exposed_dropdown);
    editTextFilledExposedDropdownUnidadeMedida.setAdapter(adapterUnidade);
    // A new form starts as a product; the same default is reapplied by the purchase-price watcher
    // whenever the type is null.
    if (tipoProdutoServico == null) {
      tipoProdutoServico = EnumTipoProduto.PRODUTO.getTipo();
      radioTipoProduto.isChecked();
    }

    // Unit defaults to UNIDADE until the unit dropdown reports a selection.
    if (unidadeMedida == null) {
      unidadeMedida = EnumUnidadeMedida.UNIDADE.getTipo();
    }


    if (etPercentualDaMargem == null) {
      etPercentualDaMargem.setText(0);
    }

    if (etQuantidadeMinimaEstoque == null) {
      etQuantidadeMinimaEstoque.setText(0);
    }

    if (etQuantidadeMaximaEstoque == null) {
      etQuantidadeMaximaEstoque.setText(0);
    }

    // getEmpresasOffline sets these enabled states again later, from the edited record and the
    // user's stock permission.
    if (isEditando) {
      etCodigoEan.setEnabled(false);
      etQuantidadeProduto.setEnabled(false);
    } else {
      etCodigoEan.setEnabled(true);
      etQuantidadeProduto.setEnabled(true);
    }
    editTextFilledExposedDropdownFornecedores = view.findViewById(R.id.fornecedor_filled_exposed_dropdown);

    ibGaleria = view.findViewById(R.id.ibGaleria);
    ibCamera = view.findViewById(R.id.ibCamera);
    ibExcluir = view.findViewById(R.id.ibExcluir);
    imgIncluirEmpresa = view.findViewById(R.id.imgIncluirEmpresa);

    btAdicionar = view.findViewById(R.id.btAdicionar);

    // Must run after every view above is found, since it dereferences each of them.
    listenersCadastroProdutoServico();

    appIsOnline = InternetConnected.isConnected(getActivity());
    // produtoServico is assigned before setFieldsOnEdit because the code watcher fired by its
    // setText passes produtoServico to the duplicate check.
    if (getArguments() != null && getArguments().getSerializable("prod_serv") != null) {
      produtoServico = ((Produto) getArguments().getSerializable("prod_serv"));
      setFieldsOnEdit();
      isEditando = true;
    } else {
      // Clearing the static record keeps a previous edit from leaking into the duplicate checks
      // and quantity rules of a new entry.
      isEditando = false;
      produtoServico = null;
    }

    return view;
  }

  /**
   * Attaches all field watchers and click handlers; it also seeds the quantity with
   * FormataQuantidade.getQuantidade(1) before any record is loaded.
   */
  private void listenersCadastroProdutoServico() {

    etQuantidadeProduto.setText(FormataQuantidade.getQuantidade(1));

    etQuantidadeProduto.setOnFocusChangeListener(new View.OnFocusChangeListener() {

      @Override
      public void onFocusChange(View v, boolean hasFocus) {

        // An emptied quantity is refilled when focus leaves: with the saved quantity when editing
        // (or "0" if the record has none), else with "01".
        if (!hasFocus) {
          if (etQuantidadeProduto.getText().toString().length() == 0) {

            if (isEditando) {
              if (produtoServico.getQuantidade() == null) {
                etQuantidadeProduto.setText("0");
              } else {
                etQuantidadeProduto.setText(String.valueOf(produtoServico.getQuantidade()));
              }
            } else {
              etQuantidadeProduto.setText("01");
            }
          }
        }
      }
    });

    // Money formatting watchers; the margin field gets one too even though only code writes it.
    etValorDeCompra.addTextChangedListener(new EditTextMoney(etValorDeCompra));
    etValorDeVenda.addTextChangedListener(new EditTextMoney(etValorDeVenda));
    etValorDaMargem.addTextChangedListener(new EditTextMoney(etValorDaMargem));

    // Margin value and percentage are derived from the prices, never typed.
    etValorDaMargem.setEnabled(false);
    etPercentualDaMargem.setEnabled(false);

    etValorDaMargem.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {


      }
    });

    // The margin is recomputed from all three callbacks, so it follows every keystroke;
    // afterTextChanged also marks an empty sale price as required.
    etValorDeVenda.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

        atualizarValoresMargemLucro();

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        atualizarValoresMargemLucro();

      }

      @Override
      public void afterTextChanged(Editable s) {

        if (s.length() != 0 && s != null) {
          etValorDeVenda.setError(null);
        } else {
          etValorDeVenda.setError("Obrigatório");
        }

        atualizarValoresMargemLucro();

      }
    });

    // Each edit of the code runs a persistence lookup; the edited record (null for a new one) goes
    // along with the text, and an empty code clears the error.
    etCodigoEan.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        ProdServPersistMethods persist = new ProdServPersistMethods(getActivity());
        if (s.length() != 0 && s != null) {
          if (etCodigoEan.getText().toString() != null) {
            if (persist.existeEsseCodigoDeReferencia(etCodigoEan.getText().toString(), produtoServico)) {
              etCodigoEan.setError("Já cadastrado.");
            } else {
              etCodigoEan.setError(null);
            }
          }
        } else {
          etCodigoEan.setError(null);
        }
      }
    });

    // The purchase price is required only for products; for a service any error is cleared.
    etValorDeCompra.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {

        if (tipoProdutoServico == null) {
          tipoProdutoServico = EnumTipoProduto.PRODUTO.getTipo();
          radioTipoProduto.isChecked();
        }

        if (tipoProdutoServico.equals(EnumTipoProduto.PRODUTO.getTipo())) {
          if (s.length() != 0 && s != null) {
            etValorDeCompra.setError(null);
          } else {
            etValorDeCompra.setError("Obrigatório");
          }
        } else {
          etValorDeCompra.setError(null);
        }

      }
    });

    // Switching type stores the type code and applies that type's quantity rules;
    // validacoesServico fixes all quantities to "01".
    radioGroupTipoProduto.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {

        if (checkedId == R.id.radio_tipo_produto) {
          tipoProdutoServico = EnumTipoProduto.PRODUTO.getTipo();
          validacoesProduto();
        } else if (checkedId == R.id.radio_tipo_servico) {
          tipoProdutoServico = EnumTipoProduto.SERVICO.getTipo();
          validacoesServico();
        } else {
          radioTipoProduto.isChecked();

          Toast.makeText(getContext(), "Nenhuma opção selecionada", Toast.LENGTH_SHORT).show();
        }

      }
    });

    // Opens the company form in the same container and keeps this form on the back stack so Back
    // returns to it.
    imgIncluirEmpresa.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        CadastroEmpresaFrag cadastro = new CadastroEmpresaFrag();
        transaction.addToBackStack("CadastroProdServFrag");
        transaction.replace(R.id.fl, cadastro);
        transaction.commit();
      }
    });

    // Both item selection and item click set the supplier; the click reads the Empresa straight
    // from the adapter, so it does not depend on empresasUsuario.
    editTextFilledExposedDropdownFornecedores.setOnItemSelectedListener(this);
    editTextFilledExposedDropdownFornecedores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        empresa = (Empresa) adapterView.getItemAtPosition(position);
      }
    });

    editTextFilledExposedDropdownUnidadeMedida.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Any position past 1 is taken as CAIXA.
        if (position == 0) {
          unidadeMedida = EnumUnidadeMedida.UNIDADE.getTipo();

        } else if (position == 1) {
          unidadeMedida = EnumUnidadeMedida.PECA.getTipo();

        } else {
          unidadeMedida = EnumUnidadeMedida.CAIXA.getTipo();
        }

      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }

    });

    ibGaleria.setOnClickListener(this);
    ibCamera.setOnClickListener(this);
    ibExcluir.setOnClickListener(this);

    btAdicionar.setOnClickListener(this);
  }

  /**
   * Copies the static record into the fields. Checking the radio fires onCheckedChanged, which
   * applies the type's quantity rules during this load.
   */
  private void setFieldsOnEdit() {

    etNomeProdutoServico.setText(produtoServico.getNome());

    if (produtoServico.getTipo().equals(EnumTipoProduto.PRODUTO.getTipo())) {
      radioGroupTipoProduto.check(R.id.radio_tipo_produto);
    } else {
      radioGroupTipoProduto.check(R.id.radio_tipo_servico);
    }
    etNomeProdutoServico.requestFocus();

    // A null quantity is written back to the record as 0 and the field keeps its current text.
    if (produtoServico.getQuantidade() == null) {
      produtoServico.setQuantidade(0);
    } else {
      etQuantidadeProduto.setText(produtoServico.getQuantidade().toString());
    }

    etCodigoEan.setText(produtoServico.getCodigo());
    etQuantidadeMinimaEstoque.setText(produtoServico.getQuant_minima());
    etQuantidadeMaximaEstoque.setText(produtoServico.getQuant_maxima());
    editTextFilledExposedDropdownFornecedores.setText(produtoServico.getEmpresa().getNome());
    editTextFilledExposedDropdownUnidadeMedida.setText(produtoServico.getUnidade_medida());

    etReceita.setText(produtoServico.getReceita());
    etInformacoesComplementares.setText(produtoServico.getDescricao());
    etValorDeCompra.setText(FormataMonetarios.getMoney(produtoServico.getPreco_compra()));
    etValorDeVenda.setText(FormataMonetarios.getMoney(produtoServico.getPreco_venda()));
    etValorDaMargem.setEnabled(false);
    etPercentualDaMargem.setEnabled(false);

    // The margin is shown only for a non-zero purchase price; BigDecimal.equals also compares
    // scale, so only a value equal to ZERO in scale 0 takes the else branch.
    if (produtoServico.getPreco_compra() != null && !produtoServico.getPreco_compra().equals(BigDecimal.ZERO)) {
      etValorDaMargem.setText(FormataMonetarios.getMoney(produtoServico.getPreco_venda().subtract(produtoServico.getPreco_compra())));
      valorDaMargem = produtoServico.getPreco_venda().subtract(produtoServico.getPreco_compra());
    } else {
      etValorDaMargem.setText("");
      etPercentualDaMargem.setText("");
    }

    // Relabels the button for edit mode; nothing in this class sets it back.
    btAdicionar.setText("ALTERAR");
  }

  /**
   * Parses both prices with FormataValoresR$.format and, unless purchase exceeds sale, shows
   * margin = sale − purchase and percentage = margin ÷ purchase × 100. The division keeps two
   * decimals before the multiply, so purchase 3.00 and sale 4.00 give 1.00 ÷ 3.00 = 0.33 and
   * "33.00"; purchase 8.00 and sale 10.00 give "25.00".
   */
  private void atualizarValoresMargemLucro() {

    if (tipoProdutoServico == null) {
      tipoProdutoServico = "P";
    }

    if (etValorDeCompra != null || !etValorDeCompra.equals(0)) {

      String valor_venda = etValorDeVenda.getText().toString();
      String valor_compra = etValorDeCompra.getText().toString();

      varValorDeVenda = FormataValoresR$.format(valor_venda);
      varValorDeCompra = FormataValoresR$.format(valor_compra);

      valorDaMargem = new BigDecimal(0);

      // When purchase is above sale the margin fields keep their previous text and only
      // valorDaMargem is reset to 0.
      if (varValorDeCompra.doubleValue() > varValorDeVenda.doubleValue()) {
        etValorDeVenda.setError("Valor venda negativa.");
      } else {
        etValorDeVenda.setError(null);
        valorDaMargem = varValorDeVenda.subtract(varValorDeCompra);
        etValorDaMargem.setText(FormataMonetarios.getMoney(valorDaMargem));
        // A purchase equal to BigDecimal.ZERO is replaced by 1.00 so the divisor is non-zero; the
        // percentage is then margin × 100, for example sale 5.00 gives "500.00".
        if (varValorDeCompra.equals(BigDecimal.ZERO)) {
          varValorDeCompra = new BigDecimal("1.00");
        }
        valorPercentual = (valorDaMargem.setScale(2, RoundingMode.HALF_UP)).divide(varValorDeCompra.setScale(2, RoundingMode.HALF_UP), 2, RoundingMode.HALF_UP);
        valorPercentual = valorPercentual.multiply(new BigDecimal(100));
        etPercentualDaMargem.setText(valorPercentual.setScale(2, RoundingMode.HALF_UP).toString());

      }
    }
  }

  /**
   * Runs after onCreateView, so getView is available; without stock permission the three quantity
   * fields are locked before the image and suppliers load.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    if (!KontroleConfigs.getUsuario(getView().getContext()).isAlterarEstoque()) {
      etQuantidadeProduto.setEnabled(false);
      etQuantidadeMinimaEstoque.setEnabled(false);
      etQuantidadeMaximaEstoque.setEnabled(false);
    }

    setDefaultImage();

    getEmpresasOffline();
  }

  /**
   * Reads the logged-in user's suppliers synchronously behind a non-cancelable dialog. With an
   * empty list only a toast appears, no adapter is set and empresa stays null, so checkFields will
   * refuse to save.
   */
  private void getEmpresasOffline() {

    progress = new CustomProgressDialog().getCustomProgress(null, getView().getContext());
    progress.setCancelable(false);
    progress.show();

    EmpresaPersistMethods persist = new EmpresaPersistMethods(getActivity());
    List<Empresa> fornecedoresCadastrados = persist.findByUsuarioLogado();

    if (fornecedoresCadastrados.isEmpty()) {
      Toast.makeText(getActivity(), "Nenhum Fornecedor selecionado", Toast.LENGTH_LONG).show();
    } else {
      this.empresasUsuario = fornecedoresCadastrados;
      ArrayAdapter adapterEmpresa = new ArrayAdapter<>(getContext(),
          R.layout.dropdown_menu_popup_item, empresasUsuario);

      editTextFilledExposedDropdownFornecedores.setAdapter(adapterEmpresa);

      // In edit mode a stored code or quantity locks its field so it cannot be changed from here.
      if (isEditando) {

        if (produtoServico.getCodigo() != null) {
          etCodigoEan.setEnabled(false);
          etCodigoEan.setError(null);
        } else {
          etCodigoEan.setEnabled(true);
        }

        if (produtoServico.getQuantidade() != null) {
          etQuantidadeProduto.setEnabled(false);
          etQuantidadeProduto.setError(null);
        } else {
          etQuantidadeProduto.setEnabled(true);
        }

        // The supplier ids are compared null-safely; setListSelection only moves the popup
        // highlight, so empresa is assigned here as well. The loop does not stop, so with repeated
        // ids the last match wins.
        for (Empresa e : empresasUsuario) {
          Integer empresaIdProduto = produtoServico.getEmpresa().getEmpresa_id();
          if (e.getEmpresa_id() == null ? empresaIdProduto == null : e.getEmpresa_id().equals(empresaIdProduto)) {
            int position = empresasUsuario.indexOf(e);
            editTextFilledExposedDropdownFornecedores.setListSelection(position);
            this.empresa = empresasUsuario.get(position);
          }
        }

        // A null or unknown unit on the record is normalised to UNIDADE; only the record is
        // changed, not the unidadeMedida field that the save writes.
        if (produtoServico.getUnidade_medida() == null) {
          editTextFilledExposedDropdownUnidadeMedida.setListSelection(0);
          produtoServico.setUnidade_medida(EnumUnidadeMedida.UNIDADE.getTipo());
        } else {
          if (produtoServico.getUnidade_medida().equals(EnumUnidadeMedida.UNIDADE.getTipo())) {
            editTextFilledExposedDropdownUnidadeMedida.setListSelection(0);
            produtoServico.setUnidade_medida(EnumUnidadeMedida.UNIDADE.getTipo());
          } else if (produtoServico.getUnidade_medida().equals(EnumUnidadeMedida.PECA.getTipo())) {
            editTextFilledExposedDropdownUnidadeMedida.setListSelection(1);
            produtoServico.setUnidade_medida(EnumUnidadeMedida.PECA.getTipo());
          } else if (produtoServico.getUnidade_medida().equals(EnumUnidadeMedida.CAIXA.getTipo())) {
            editTextFilledExposedDropdownUnidadeMedida.setListSelection(2);
            produtoServico.setUnidade_medida(EnumUnidadeMedida.CAIXA.getTipo());

          } else {
            editTextFilledExposedDropdownUnidadeMedida.setListSelection(0);
            produtoServico.setUnidade_medida(EnumUnidadeMedida.UNIDADE.getTipo());
          }
        }
      } else {
        etCodigoEan.setEnabled(true);
        // For a new record the quantity is editable only with the user's stock permission.
        etQuantidadeProduto.setEnabled(KontroleConfigs.getUsuario(getContext()).isAlterarEstoque());
      }
    }

    progress.dismiss();
  }

  /**
   * Chooses the preview: the default drawable (also written to fileImage) for a new record or one
   * without a stored path, the remote URL when the media has a non-empty one, or the local file
   * from KontroleSaveImage. fileImage is set only in the first case.
   */
  private void setDefaultImage() {

    if (!isEditando || produtoServico.getMidia() == null || produtoServico.getMidia().getPath() == null) {
      Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imagem_cadastro);
      fileImage = (new ResizeFileImage()).convertBitmapToFile(bitmap, getContext());
      ivFoto.setImageBitmap(bitmap);
      Log.i("String->", fileImage.getAbsolutePath());

    } else {

      if (produtoServico.getMidia().getUrl() != null && !produtoServico.getMidia().getUrl().isEmpty()) {

        ivFoto.setImageUrl(produtoServico.getMidia().getUrl());
        Log.i("IMAGEM OFFLINE1 ->", produtoServico.getMidia().getPath());
        Log.i("IMAGEM URL1->", produtoServico.getMidia().getUrl());

      } else {
        try {
          Bitmap bitmap = KontroleSaveImage.getProdutoImageOffline(produtoServico.getMidia().getPath(), getView().getContext());
          // width × (320 ÷ width) comes out near 320, so the bitmap is scaled to about 320 × 320;
          // for a 640-wide image this is 640 × 0.5 = 320.0.
          double redimensionar = ((double) bitmap.getWidth()) * ((double) 320 / (double) bitmap.getWidth());
          bitmap = Bitmap.createScaledBitmap(bitmap, (int) redimensionar, 320, true);
          ivFoto.setImageBitmap(bitmap);

          Log.i("IMAGEM OFFLINE->", produtoServico.getMidia().getPath());
          Log.i("IMAGEM URL->", produtoServico.getMidia().getUrl());

        } catch (Exception e) {
          Log.e(TAG, e.getLocalizedMessage());
        }
      }
    }
  }


  /**
   * Dispatches the four buttons. Gallery, remove and camera first require the user's photo
   * permission, showing DialogAvisoBloqueioPlano otherwise, then the storage permissions; a
   * missing permission starts a request and the click is retried from onRequestPermissionsResult.
   */
  @Override
  public void onClick(View v) {

    // Nothing is saved unless every check in checkFields passes.
    if (v == btAdicionar) {
      if (checkFields()) {
        addProdutoServicoOffline();
      }

    } else if (v == ibGaleria) {

      if (!KontroleConfigs.getUsuario(getView().getContext()).isInserirFotosProdutos()) {
        DialogAvisoBloqueioPlano.showDialog(getView().getContext());
      } else {
        if (isWriteStoragePermissionGranted(2)) {
          // Create intent to Open Image applications like Gallery, Google
          // Photos
          Intent galleryIntent = new Intent(Intent.ACTION_PICK,
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
          // Start the Intent
          startActivityForResult(galleryIntent, RESULT_LOAD_IMAGE);
        }
      }

    } else if (v == ibExcluir) {
      if (!KontroleConfigs.getUsuario(getView().getContext()).isInserirFotosProdutos()) {
        DialogAvisoBloqueioPlano.showDialog(getView().getContext());
      } else {
        // Removal requests with code 2 as well, so a grant from this request goes on to open the
        // gallery.
        if (isWriteStoragePermissionGranted(2)) {
          // Reverting to the default makes the next save use fileImage instead of a picked path.
          image = null;
          Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imagem_cadastro);
          fileImage = (new ResizeFileImage()).convertBitmapToFile(bitmap, getContext());
          ivFoto.setImageBitmap(bitmap);
          Log.i("String->", fileImage.getAbsolutePath());

        }
      }
    } else if (v == ibCamera) {

      if (!KontroleConfigs.getUsuario(getView().getContext()).isInserirFotosProdutos()) {
        DialogAvisoBloqueioPlano.showDialog(getView().getContext());
      } else {
        if (isWriteStoragePermissionGranted(1)) {
          // Create intent to capture image from camera
          Intent iCaptureCameraImage = new Intent(
              MediaStore.ACTION_IMAGE_CAPTURE);

          // Define the file-name to save photo taken by Camera activity
          str_SaveFolderName = Environment.getExternalStorageDirectory()
              .getAbsolutePath()
              + "/"
              + "cameraKontrole";
          // 130 random bits written in base 32, at most 26 characters, used as the photo file
          // name.
          str_randomnumber = String.valueOf(nextSessionId());

          // Create folder if not exist
          wallpaperDirectory = new File(str_SaveFolderName);

          // The folder is created on first use; the camera app writes into it.
          if (!wallpaperDirectory.exists()) {
            wallpaperDirectory.mkdirs();
          }

          str_Camera_Photo_ImageName = str_randomnumber + ".jpg";
          str_Camera_Photo_ImagePath = str_SaveFolderName
              + "/"
              + str_randomnumber + ".jpg";
          System.err.println(" str_Camera_Photo_ImagePath  "
              + str_Camera_Photo_ImagePath);

          f = new File(str_Camera_Photo_ImagePath);

          if (f != null) {
            iCaptureCameraImage.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(f));
            if (Build.VERSION.SDK_INT >= 24) {
              try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            startActivityForResult(iCaptureCameraImage,
                RESULT_IMAGE_CAPTURE);
          }
        }
      }
    }
  }

  /**
   * Only the first result, the write permission, is checked; code 1 replays the camera click and
   * code 2 the gallery click, and a denial does nothing.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    switch (requestCode) {
      case 1: {

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          onClick(ibCamera);
        }
        break;
      }

      case 2: {

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          onClick(ibGaleria);
        }
        break;
      }
    }
  }

  /**
   * Needs both write and read storage permissions at runtime on API 23 and up; older versions
   * grant them at install, so it returns true. False means a request was just started.
   */
  public boolean isWriteStoragePermissionGranted(int code) {
    if (Build.VERSION.SDK_INT >= 23) {
      if (ContextCompat.checkSelfPermission(getView().getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
          && ContextCompat.checkSelfPermission(getView().getContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

        return true;
      } else {
        // if Permission denied.
        requestPermissions(new String[]{
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE}, code);
        return false;
      }
    } else {
      return true;
    }
  }

  /**
   * Builds a random file name from a SecureRandom BigInteger.
   */
  public String nextSessionId() {

    SecureRandom sr_random_number = new SecureRandom();
    return new BigInteger(130, sr_random_number).toString(32);

  }

  /**
   * Copies every field into the String snapshots, then checks in order: a non-empty code must not
   * already exist, a type must be set, name, quantity and sale price must be filled (purchase too
   * for products), and a supplier must be chosen. The two outer branches differ only in the
   * duplicate-code check.
   */
  private boolean checkFields() {
    ProdServPersistMethods persist = new ProdServPersistMethods(getActivity());

    nomeProdutoServico = etNomeProdutoServico.getText().toString();
    quantidadeProduto = etQuantidadeProduto.getText().toString();
    quantidadeMinimaEstoque = etQuantidadeMinimaEstoque.getText().toString();
    quantidadeMaximaEstoque = etQuantidadeMaximaEstoque.getText().toString();
    valorDeCompra = etValorDeCompra.getText().toString();
    valorDeVenda = etValorDeVenda.getText().toString();
    informacoesComplementares = etInformacoesComplementares.getText().toString();
    receita = etReceita.getText().toString();
    codigoDeBarras = etCodigoEan.getText().toString();

    if (!codigoDeBarras.isEmpty()) {
      if (persist.existeEsseCodigoDeReferencia(codigoDeBarras, produtoServico)) {
        Toast.makeText(getActivity(), "Código de Referência já existe.", Toast.LENGTH_SHORT).show();
        return false;
      } else {

        if (tipoProdutoServico != null) {

          if (etNomeProdutoServico.length() == 0
              || quantidadeProduto.length() == 0
              || valorDeVenda.length() == 0
              || (valorDeCompra.length() == 0 && tipoProdutoServico.equals(EnumTipoProduto.PRODUTO.getTipo()))) {

            Toast.makeText(getActivity(), "Informe todos os campos",
                Toast.LENGTH_SHORT).show();

            return false;
          }

          if (nomeProdutoServico.length() != 0
              && (quantidadeProduto.length() != 0
              && (valorDeVenda.length() != 0 || !tipoProdutoServico
              .equals(EnumTipoProduto.SERVICO.getTipo())))) {

            // Both the missing supplier and these placeholder values reject the save with "Escolha
            // o Fornecedor".
            if (empresa == null || (empresa.getNome() == "-Selecione o Fornecedor-" || empresa.getEmpresa_id() == -123)) {
              Toast.makeText(getActivity(), "Escolha o Fornecedor",
                  Toast.LENGTH_SHORT).show();
              return false;
            } else {

              return true;
            }

          } else {

            Toast.makeText(getActivity(), "Informe todos os campos",
                Toast.LENGTH_SHORT).show();

            return false;
          }
        } else {
          Toast.makeText(getActivity(), "Escolha o tipo do cadastro Produto/Serviço",
              Toast.LENGTH_SHORT).show();

          return false;
        }
      }
    } else {
      if (tipoProdutoServico != null) {

        if (etNomeProdutoServico.length() == 0
            || quantidadeProduto.length() == 0
            || valorDeVenda.length() == 0
            || (valorDeCompra.length() == 0 && tipoProdutoServico.equals(EnumTipoProduto.PRODUTO.getTipo()))) {

          Toast.makeText(getActivity(), "Informe todos os campos",
              Toast.LENGTH_SHORT).show();

          return false;
        }

        if (nomeProdutoServico.length() != 0
            && (quantidadeProduto.length() != 0
            && (valorDeVenda.length() != 0 || !tipoProdutoServico
            .equals(EnumTipoProduto.SERVICO.getTipo())))) {

          if (empresa == null || (empresa.getNome() == "-Selecione o Fornecedor-" || empresa.getEmpresa_id() == -123)) {
            Toast.makeText(getActivity(), "Escolha o Fornecedor",
                Toast.LENGTH_SHORT).show();
            return false;
          } else {

            return true;
          }

        } else {

          Toast.makeText(getActivity(), "Informe todos os campos",
              Toast.LENGTH_SHORT).show();

          return false;
        }
      } else {
        Toast.makeText(getActivity(), "Escolha o tipo do cadastro Produto/Serviço",
            Toast.LENGTH_SHORT).show();

        return false;
      }
    }
  }

  /**
   * Resets the form after a save. Checking the product radio runs validacoesProduto first; the
   * type is then nulled, and stays null until a radio change or a price watcher sets it again,
   * which checkFields requires.
   */
  private void clearFields() {

    setDefaultImage();

    radioGroupTipoProduto.check(R.id.radio_tipo_produto);

    etNomeProdutoServico.setText("");
    etValorDeCompra.setText("");
    etValorDeVenda.setText("");
    etQuantidadeMaximaEstoque.setText("");
    etQuantidadeMinimaEstoque.setText("");
    etPercentualDaMargem.setText("00");
    etPercentualDaMargem.setEnabled(false);
    etValorDaMargem.setText(FormataMonetarios.getMoney(valorDaMargem));
    etValorDaMargem.setEnabled(false);
    etInformacoesComplementares.setText("");
    etReceita.setText("");
    etCodigoEan.setText("");
    etCodigoEan.setEnabled(true);
    editTextFilledExposedDropdownUnidadeMedida.setText("");
    editTextFilledExposedDropdownFornecedores.setText("");
    image = null;
    tipoProdutoServico = null;
    etQuantidadeProduto.setEnabled(true);
    etQuantidadeMinimaEstoque.setEnabled(true);
    etQuantidadeMaximaEstoque.setEnabled(true);
    etNomeProdutoServico.requestFocus();

    etQuantidadeProduto.setText("");

    // Without stock permission the quantities are fixed and locked: "0" when editing a record with
    // no quantity, otherwise "01", and min and max "01".
    if (!KontroleConfigs.getUsuario(getContext()).isAlterarEstoque()) {
      if (isEditando) {
        if (produtoServico.getQuantidade() == null) {
          etQuantidadeProduto.setText("0");
        } else {
          etQuantidadeProduto.setText("01");
        }
      } else {
        etQuantidadeProduto.setText("01");
      }
      etQuantidadeProduto.setEnabled(false);

      etQuantidadeMinimaEstoque.setText("01");
      etQuantidadeMinimaEstoque.setEnabled(false);
      etQuantidadeMaximaEstoque.setText("01");
      etQuantidadeMaximaEstoque.setEnabled(false);
    }
  }

  /**
   * Turns the gallery or camera result into a preview. A gallery pick keeps the original path in
   * image and decodes a 320-sized copy made by ResizeFileImage; a camera shot is decoded from the
   * stored path with new_decode and sets image only if decoding worked.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    String picturePath = null;
    Bitmap bitmap = null;
    getActivity();

    if (resultCode == Activity.RESULT_OK && null != data) {
      if (requestCode == RESULT_LOAD_IMAGE) {
        // Get the Image from data
        Uri selectedImage = data.getData();

        // Resolves the picked Uri to a file path through the MediaStore DATA column. The unresized
        // original path is kept in image for saving.
        // Without a row holding a readable file path the pick is ignored.
        picturePath = ImageUtil.getCaminhoImagemEscolhida(getActivity(), selectedImage);
        if (picturePath == null) {
          return;
        }
        this.image = picturePath;

        ResizeFileImage resizeFileImage = new ResizeFileImage(picturePath, 320,
            getView().getContext(), selectedImage);
        picturePath = resizeFileImage.getResizeFile(getView().getContext()).getAbsolutePath();

        bitmap = BitmapFactory.decodeFile(picturePath);

      } else if (str_Camera_Photo_ImageName != null && !str_Camera_Photo_ImagePath.isEmpty()) {
        bitmap = new_decode(new File(str_Camera_Photo_ImagePath));

        if (bitmap != null) {
          this.image = str_Camera_Photo_ImagePath;
        }
      }
    } else {

      // A camera app may return no Intent even on success. The photo file is then tried whenever
      // a camera path has been stored.
      if (resultCode == Activity.RESULT_OK && requestCode == RESULT_IMAGE_CAPTURE
          && str_Camera_Photo_ImagePath != null && !str_Camera_Photo_ImagePath.isEmpty()) {
        bitmap = new_decode(new File(str_Camera_Photo_ImagePath));
        if (bitmap != null) {
          this.image = str_Camera_Photo_ImagePath;
        }
      }
    }

    Bitmap savedImage = null;

    if (bitmap != null) {
      // The stored camera path goes to rotacionarImagem for every source, gallery picks included.
      savedImage = KontroleSaveImage.rotacionarImagem(bitmap, str_Camera_Photo_ImagePath);
      int imgHeight = savedImage.getHeight();
      int imgWidth = savedImage.getWidth();

      // Only an image larger than 2048 high and 1152 wide at once is refused; image keeps the new
      // path until the dialog's OK resets it and reloads the default.
      if (imgHeight > 2048 && imgWidth > 1152) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getView().getContext());
        builder.setCancelable(false);
        builder.setTitle("Kontrole");
        builder.setMessage("Sua imagem está com a resolução maior que o permitido, por favor, altere a resolução de sua imagem");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            image = null;
            setDefaultImage();
            dialog.dismiss();
          }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

      } else {
        // Same near-square 320 scaling as in setDefaultImage, for the preview only.
        double redimensionar = ((double) savedImage.getWidth()) * ((double) 320 / (double) savedImage.getWidth());
        savedImage = Bitmap.createScaledBitmap(savedImage, (int) redimensionar, 320, true);
        ivFoto.setImageBitmap(savedImage);
      }
      // When editing, the media URL is cleared so the remote image no longer takes precedence
      // over the local one.
      if (isEditando) {
        if (produtoServico.getMidia() != null) {
          produtoServico.getMidia().setUrl(null);
        }
      }
    } else {
      // Sem foto salva
    }
  }

  /**
   * Saves the String snapshots taken by checkFields, so it must only follow a true checkFields.
   * Edit mode updates the static record, new mode inserts a fresh Produto, and both save the image
   * file only on success.
   */
  private void addProdutoServicoOffline() {

    ProgressDialog progress = new CustomProgressDialog().getCustomProgress(null, getView().getContext());
    progress.setCancelable(false);
    progress.show();

    ProdServPersistMethods persist = new ProdServPersistMethods(getActivity());
    if (isEditando) {
      //PRODUTO SERVICO
      produtoServico.setTipo(tipoProdutoServico);
      produtoServico.setEmpresa(empresa);
      produtoServico.setNome(nomeProdutoServico);
      // checkFields guarantees non-empty text, but it must be a plain integer; "01" parses to 1.
      produtoServico.setQuantidade(Integer.parseInt(quantidadeProduto));
      produtoServico.setPreco_compra(FormataValoresR$.format(valorDeCompra));
      produtoServico.setPreco_venda(FormataValoresR$.format(valorDeVenda));
      produtoServico.setUnidade_medida(unidadeMedida);
      produtoServico.setQuant_minima(quantidadeMinimaEstoque);
      produtoServico.setQuant_maxima(quantidadeMaximaEstoque);
      produtoServico.setDescricao(informacoesComplementares);
      produtoServico.setReceita(receita);
      produtoServico.setCodigo(codigoDeBarras);
      produtoServico.setUsuario(KontroleConfigs.getUsuario(getView().getContext()));
      produtoServico.setStatus(EnumStatusCadastro.ATIVO.getStatus());
      // Any edit marks the record as not synchronised.
      produtoServico.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());

      // Runs before the update so a new image path is part of the saved record.
      atualizarMidia();

      boolean atualizou = persist.update(produtoServico);

      if (atualizou) {

        progress.dismiss();

        if (produtoServico.getTipo().equals(EnumTipoProduto.PRODUTO.getTipo())) {
          Toast.makeText(getView().getContext(), "Produto alterado com sucesso", Toast.LENGTH_LONG).show();
        } else {
          Toast.makeText(getView().getContext(), "Serviço alterado com sucesso", Toast.LENGTH_LONG).show();
        }

        // Clears the form and returns to the previous screen on the back stack.
        clearFields();
        if (getFragmentManager() != null) {
          getFragmentManager().popBackStackImmediate();
        } else {

          ConsultaProdServFrag frag = new ConsultaProdServFrag();
          FragmentTransaction transaction = getFragmentManager()
              .beginTransaction();
          transaction.replace(R.id.fl, frag);
          transaction.commit();
        }

      } else {
        progress.dismiss();
        Toast.makeText(getActivity(), "Erro tentando alterar!",
            Toast.LENGTH_SHORT).show();
      }

    } else {

      //PRODUTO SERVICO
      String url = String.valueOf(Calendar.getInstance().getTimeInMillis());

      Midia midia = new Midia();
      midia.setPath(url + ".png");

      Produto produtoServico = new Produto();
      produtoServico.setTipo(tipoProdutoServico);
      produtoServico.setEmpresa(empresa);
      produtoServico.setNome(nomeProdutoServico);
      produtoServico.setQuantidade(Integer.parseInt(quantidadeProduto));
      produtoServico.setUnidade_medida(unidadeMedida);
      produtoServico.setQuant_minima(quantidadeMinimaEstoque);
      produtoServico.setQuant_maxima(quantidadeMaximaEstoque);
      produtoServico.setDescricao(informacoesComplementares);
      produtoServico.setReceita(receita);
      produtoServico.setCodigo(codigoDeBarras);
      produtoServico.setPreco_compra(FormataValoresR$.format(valorDeCompra));
      produtoServico.setPreco_venda(FormataValoresR$.format(valorDeVenda));
      produtoServico.setMidia(midia);
      produtoServico.setUsuario(KontroleConfigs.getUsuario(getView().getContext()));
      produtoServico.setStatus(EnumStatusCadastro.ATIVO.getStatus());

      // The picked or captured picture wins; otherwise the default image file is saved.
      String imageFile = image;
      if (imageFile == null) {
        imageFile = this.fileImage.getAbsolutePath();
      }

      boolean isSaved = persist.insert(produtoServico);

      if (isSaved) {

        // The image file is written only after the insert succeeds.
        KontroleSaveImage.saveProdutoImage(imageFile, url, getView().getContext());

        if (produtoServico.getTipo().equals(EnumTipoProduto.PRODUTO.getTipo())) {
          Toast.makeText(getActivity(), "PRODUTO inserido com sucesso",
              Toast.LENGTH_LONG).show();
        } else {
          Toast.makeText(getActivity(), "SERVICO inserido com sucesso",
              Toast.LENGTH_LONG).show();
        }

        progress.dismiss();
        clearFields();
      } else {
        progress.dismiss();
        Toast.makeText(getActivity(), "Erro tentando inserir",
            Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Product rules: purchase price enabled and quantities locked at "01" without stock permission,
   * editable with it. The getActivity guard covers calls while the fragment is not attached.
   */
  private void validacoesProduto() {

    if (etValorDeCompra.length() == 0) {
      etValorDeCompra.setText("");
    }

    if (getActivity() != null) {
      if (!KontroleConfigs.getUsuario(getActivity().getApplicationContext()).isAlterarEstoque()) {
        if (isEditando) {
          if (produtoServico.getQuantidade() == null) {
            etQuantidadeProduto.setText("0");
          } else {
            etQuantidadeProduto.setText("01");
          }

        } else {
          etQuantidadeProduto.setText("01");
        }

        etQuantidadeProduto.setEnabled(false);

        etQuantidadeMinimaEstoque.setText("01");
        etQuantidadeMinimaEstoque.setEnabled(false);
        etQuantidadeMaximaEstoque.setText("01");
        etQuantidadeMaximaEstoque.setEnabled(false);
      } else {
        etQuantidadeProduto.setEnabled(true);
        etQuantidadeMinimaEstoque.setEnabled(true);
        etQuantidadeMaximaEstoque.setEnabled(true);
      }
    }

    etValorDeCompra.setEnabled(true);
    // This leaves the quantity at the saved one when editing a stocked product, else at "01",
    // replacing any value chosen in the branch above.
    if (isEditando && produtoServico.getQuantidade() != null) {
      etQuantidadeProduto.setText(String.valueOf(produtoServico.getQuantidade()));
    } else {
      etQuantidadeProduto.setText("01");
    }
  }

  /**
   * A service has no stock, so quantity and both limits are fixed at "01" and locked.
   */
  private void validacoesServico() {

    etQuantidadeProduto.setEnabled(false);
    etQuantidadeProduto.setText("01");
    etQuantidadeMinimaEstoque.setEnabled(false);
    etQuantidadeMinimaEstoque.setText("01");
    etQuantidadeMaximaEstoque.setEnabled(false);
    etQuantidadeMaximaEstoque.setText("01");

  }

  /**
   * The position indexes empresasUsuario directly, which matches because the adapter was built
   * from that list.
   */
  @Override
  public void onItemSelected(
      AdapterView<?> adapterView, View view, int position, long id
  ) {
    this.empresa = empresasUsuario.get(position);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }

  /**
   * The list action appears only while the fragment is resumed; the pending-items action is always
   * hidden here.
   */
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.item_listar, menu);

    if (mVisivel) {
      menu.findItem(R.id.action_lista).setVisible(true);
    }

    MenuItem itemCarrinho = menu.findItem(R.id.action_pendencias);
    itemCarrinho.setVisible(false);

    super.onCreateOptionsMenu(menu, inflater);
  }

  /**
   * Opens the product and service list, keeping this form on the back stack.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    switch (item.getItemId()) {

      case R.id.action_lista:
        ConsultaProdServFrag frag = new ConsultaProdServFrag();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fl, frag);
        transaction.addToBackStack("PrincipalFrag");
        transaction.commit();
        return true;

      default:
        break;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Sets the title and colour, then invalidates the menu so onCreateOptionsMenu runs again with
   * mVisivel true.
   */
  @Override
  public void onResume() {
    super.onResume();

    ChangeActionBar.changeActionBar(getActivity(), "Cad.Produtos/Serviços", true, "#2246be");
    mVisivel = true;
    getActivity().supportInvalidateOptionsMenu();
  }

  /**
   * Cancels Volley requests tagged "VolleyPatterns", restores the action bar and hides the list
   * action.
   */
  @Override
  public void onPause() {
    super.onPause();

    CustomVolleySingleton.getInstance().cancelPendingRequests("VolleyPatterns");
    ChangeActionBar.changeActionBar(getActivity(), null, false, "");
    mVisivel = false;
    getActivity().supportInvalidateOptionsMenu();
  }

  /**
   * file: Uri string of the last file made by createImageFile.
   */
  String mCurrentPhotoPath;

  /**
   * File.createTempFile adds random characters between the timestamp prefix and ".jpg", so two
   * calls in the same second still get distinct files in the public Pictures folder.
   */
  private File createImageFile() throws IOException {
    // Create an image file name
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    String imageFileName = "JPEG_" + timeStamp + "_";
    File storageDir = Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_PICTURES);
    File image = File.createTempFile(
        imageFileName,  /* prefix */
        ".jpg",         /* suffix */
        storageDir      /* directory */
    );

    // Save a file: path for use with ACTION_VIEW intents
    mCurrentPhotoPath = "file:" + image.getAbsolutePath();
    return image;
  }

  /**
   * Two-pass decode: the first pass reads only the bounds, the loop shrinks them by 1.5, and the
   * second pass decodes the whole file and scales it to the result. Out of memory or a missing
   * file returns null.
   */
  public static Bitmap new_decode(File f) {
    BitmapFactory.Options o = new BitmapFactory.Options();
    o.inJustDecodeBounds = true;
    o.inDither = false;
    o.inPurgeable = true;
    o.inInputShareable = true;
    try {
      BitmapFactory.decodeStream(new FileInputStream(f), null, o);
    } catch (FileNotFoundException e1) {
      e1.printStackTrace();
    }

    int IW = o.outWidth;
    int IH = o.outHeight;

    // Shrink the target size by 1.5 until both sides are under 300
    while (IW / 1.5 >= 300 || IH / 1.5 >= 300) {
      IW = (int) (IW / 1.5);
      IH = (int) (IH / 1.5);
    }

    BitmapFactory.Options o2 = new BitmapFactory.Options();
    o2.inDither = false;
    o2.inPurgeable = true;
    o2.inInputShareable = true;
    try {
      Bitmap b = BitmapFactory.decodeStream(new FileInputStream(f), null,
          null);
      System.out.println(" IW " + IW);
      System.out.println("IHH " + IH);

      b = Bitmap.createScaledBitmap(b, IW, IH, true);

      return b;
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
      System.gc();
      return null;
    } catch (FileNotFoundException e) {

    }

    return null;
  }

  /**
   * Saves the chosen image under a new millisecond name and points the record's media at it. When
   * editing a record with a stored image and nothing new picked, image and fileImage are both null
   * on a fresh fragment, so the media is left unchanged.
   */
  private void atualizarMidia() {

    if (this.image != null || this.fileImage != null) {

      String imageFile = image;
      if (imageFile == null) {
        imageFile = this.fileImage.getAbsolutePath();
      }

      String url = String.valueOf(Calendar.getInstance().getTimeInMillis());

      MidiaPersistMethods persist = new MidiaPersistMethods(getActivity());

      // With no media or no path, a new Midia is persisted and attached only if atualizar
      // succeeds; otherwise the existing media gets the new path before it is persisted, and the
      // file is saved only on success.
      if (produtoServico.getMidia() == null || produtoServico.getMidia().getPath() == null) {
        Midia m = new Midia();
        m.setPath(url + ".png");

        boolean updated = persist.atualizar(m);
        if (updated) {
          KontroleSaveImage.saveProdutoImage(imageFile, url, getView().getContext());
          produtoServico.setMidia(m);
        }
      } else {
        if (produtoServico.getMidia().getPath() != null) {

          produtoServico.getMidia().setPath(url + ".png");

          boolean updated = persist.atualizar(produtoServico.getMidia());
          if (updated) {
            KontroleSaveImage.saveProdutoImage(imageFile, url, getView().getContext());
            produtoServico.setMidia(produtoServico.getMidia());
          }
        }
      }
    }
  }
}
