/*
 * Adjusts a product's stock offline and updates its prices. The user picks a supplier company from
 * a dropdown filled from local storage, then one of that company's products, then enters a
 * quantity and purchase and sale prices. Picking a product fills the read-only labels and the
 * inputs, and text watchers keep a preview of the new stock and the profit margin current while
 * the user types. The fields empresa, produtoServico and entradaSaida are shared by the listeners
 * and checked by checkFields before updateEstoqueOffline saves the prices and posts the entry or
 * exit movement. A "prod_serv" argument starts edit mode with that product preselected.
 */
package br.com.welvinia.kontroleoff.frags;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Empresa;
import br.com.welvinia.kontroleoff.bean.Produto;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.enums.EnumTipoProduto;
import br.com.welvinia.kontroleoff.persistmethods.EmpresaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.ProdServPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
import br.com.welvinia.kontroleoff.utils.ChangeActionBar;
import br.com.welvinia.kontroleoff.utils.CustomProgressDialog;
import br.com.welvinia.kontroleoff.utils.EditTextMoney;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;
import br.com.welvinia.kontroleoff.utils.FormataQuantidade;
import br.com.welvinia.kontroleoff.utils.FormataValoresR$;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;
import br.com.welvinia.kontroleoff.utils.KontroleSaveImage;
import br.com.welvinia.kontroleoff.utils.ResizeFileImage;

import com.google.android.material.textfield.TextInputEditText;
import com.loopj.android.image.SmartImageView;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Objects;

/**
 * Implements OnClickListener so that onClick handles the Alterar button, which is registered at
 * the end of listenersManutencaoEstoque.
 */
public class ManutencaoEstoqueFrag extends Fragment implements View.OnClickListener, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Prefix used as the log tag when image loading fails in setDefaultImage.
     */
    public final String TAG = this.getClass().getSimpleName() + "->";

    private AutoCompleteTextView editTextFilledExposedDropdownFornecedores;
    private AutoCompleteTextView editTextFilledExposedDropdownProduto;

    private TextView tvTipoProduto, tvQtdeEstoque, tvValorCompra, tvValorVenda, tvUltimaVenda, tvQtdeEstoqueAltera;
    private TextView tvMargemLucroReal, tvMargemLucroPerc;
    private TextInputEditText etValorDeCompra, etQuantidadeProduto, etValorDeVenda;
    private SmartImageView ivFoto;
    private Button btAlterar;
    private File fileImage;

    /**
     * Sale and purchase prices parsed from the inputs. They are recomputed each time the sale
     * price text changes, and are used only for the margin preview.
     */
    private BigDecimal varValorDeCompra = new BigDecimal(0);
    private BigDecimal varValorDeVenda = new BigDecimal(0);

    /**
     * Raw input text captured by checkFields and parsed later by updateEstoqueOffline, so
     * checkFields must run before any save.
     */
    private String qtd, precoCompra, precoVenda;
    private ProgressDialog progress;

    private List<Empresa> empresasUsuario;
    private Empresa empresa;
    private List<Produto> listaProdutos;
    /**
     * Currently selected product: from the argument, the product dropdown, or the matching entry
     * reloaded in getAllProdutoServicoByEmpresa. Null means nothing is selected, and most
     * listeners then skip their work.
     */
    private Produto produtoServico;
    /**
     * True only after setFieldsOnEdit accepted a passed product whose company id is set. It makes
     * both loaders preselect that product's company and product, and keeps the product after a
     * save.
     */
    private Boolean isEditando = false;
    /**
     * Holds "ENTRADA" or "SAIDA". It sets the sign of the stock preview and is passed as the
     * direction to entradaSaidaEstoque.
     */
    private String entradaSaida = "ENTRADA";

    private BigDecimal valorDaMargem = new BigDecimal(0);
    private BigDecimal valorPercentual = new BigDecimal(0);

    private RadioGroup radioGroupMovimentacao;
    private RadioButton rbEntrada, rbSaida;
    /**
     * Lets the quantity watcher select the whole field only on its first call, so the user's first
     * keystroke replaces the default zero.
     */
    private Boolean controle = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.manutencao_estoque,container,false);
        // Needed so the fragment's onCreateOptionsMenu and onOptionsItemSelected are called.
        setHasOptionsMenu(true);

        editTextFilledExposedDropdownFornecedores = (AutoCompleteTextView) v.findViewById(R.id.fornecedor_filled_exposed_dropdown);
        editTextFilledExposedDropdownProduto = (AutoCompleteTextView) v.findViewById(R.id.produto_filled_exposed_dropdown);
        ivFoto = (SmartImageView)v.findViewById(R.id.ivFoto);

        tvTipoProduto = (TextView) v.findViewById(R.id.displayTipoProduto);
        tvQtdeEstoque = (TextView) v.findViewById(R.id.displayQtdeEstoque);
        tvValorCompra = (TextView) v.findViewById(R.id.displayValorCompra);
        tvValorVenda = (TextView) v.findViewById(R.id.displayValorVenda);
        tvUltimaVenda = (TextView) v.findViewById(R.id.displayUltimaVenda);

        radioGroupMovimentacao = v.findViewById(R.id.radioGroupMovimentacao);
        rbEntrada = v.findViewById(R.id.rbEntrada);
        rbSaida = v.findViewById(R.id.rbSaida);
        // Entrada is checked before the change listener is registered in
        // listenersManutencaoEstoque, so this default does not fire it. entradaSaida already
        // starts as "ENTRADA" to match.
        radioGroupMovimentacao.check(R.id.rbEntrada);

        etQuantidadeProduto = (TextInputEditText)v.findViewById(R.id.input_quantidade_produto);
        etValorDeCompra = (TextInputEditText) v.findViewById(R.id.input_valor_compra);
        etValorDeVenda = (TextInputEditText) v.findViewById(R.id.input_valor_venda);

        tvQtdeEstoqueAltera = (TextView) v.findViewById(R.id.displayIdentificacao);
        tvMargemLucroReal = (TextView) v.findViewById(R.id.displayMargemLucroReal);
        tvMargemLucroPerc = (TextView) v.findViewById(R.id.displayMargemLucroPerc);

        btAlterar = (Button)v.findViewById(R.id.btAlterar);

        // Registered only after every view above is bound, because the listeners read and write
        // those views.
        listenersManutencaoEstoque();

        // Verificar se está editando ...
        if ((getArguments() != null) && (getArguments().getSerializable("prod_serv") != null)) {
            // The argument is a serialized Produto. setFieldsOnEdit runs after the listeners are
            // attached, so the movement reset it performs goes through them.
            produtoServico = (Produto) getArguments().getSerializable("prod_serv");
            setFieldsOnEdit();
        }
        return v;
    }

    private void listenersManutencaoEstoque() {

        editTextFilledExposedDropdownFornecedores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is built from empresasUsuario in getEmpresasOffline, so each item is
                // an Empresa.
                empresa = (Empresa) parent.getItemAtPosition(position);

                if (empresa != null) {
                    // Repopulates the product dropdown with this company's products. In edit mode
                    // it also rebinds produtoServico to the matching fresh instance.
                    getAllProdutoServicoByEmpresa(empresa.getEmpresa_id());
                    etQuantidadeProduto.setFocusable(true);
                } else {
                    editTextFilledExposedDropdownFornecedores.setError("Obrigatório Selecionar!");
                    clearFields();
                }
            }
        });

        editTextFilledExposedDropdownProduto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items come from listaProdutos. setDisplayProduto then resets the quantity to "0"
                // and fills the prices, which fires the quantity and margin watchers for the new
                // product.
                produtoServico = (Produto) parent.getItemAtPosition(position);

                if (produtoServico != null) {
                    setDefaultImage();
                    setDisplayProduto();
                }
            }
        });

        // Set before the TextWatcher below is added, so this initial zero does not trigger the
        // first-change select-all.
        etQuantidadeProduto.setText(FormataQuantidade.getQuantidade(0));
        etQuantidadeProduto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus leaves an empty field, a formatted zero is put back so the field is
                // never left blank.
                if (!hasFocus) {
                    if(etQuantidadeProduto.getText().toString().length() == 0) {
                        etQuantidadeProduto.setText(FormataQuantidade.getQuantidade(0));
                    }
                }
            }
        });

        etQuantidadeProduto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {

                if(!controle) {
                    etQuantidadeProduto.selectAll();
                    controle = true;
                }
                if (produtoServico != null) {
                    // An empty field only shows the error; the preview label keeps its last value.
                    if(s.length() == 0 || s == null) {
                        etQuantidadeProduto.setError("Obrigatório");
                    }
                    else {
                        etQuantidadeProduto.setError(null);

                        if (produtoServico.getQuantidade() == null) { // bug nulo
                            produtoServico.setQuantidade(0);
                        }

                        // Preview of the stock after the movement. For example, stock 10 and
                        // quantity 3 show 13 for entrada and 7 for saída. The text must parse as a
                        // plain integer.
                        if(entradaSaida ==  "ENTRADA")
                            tvQtdeEstoqueAltera.setText("Qtde Estoque (Alteração): " + (produtoServico.getQuantidade() + Integer.parseInt(etQuantidadeProduto.getText().toString())));
                        else
                            tvQtdeEstoqueAltera.setText("Qtde Estoque (Alteração): " + (produtoServico.getQuantidade() - Integer.parseInt(etQuantidadeProduto.getText().toString())));
                    }

                }
            }
        });

        // Both price fields use the EditTextMoney watcher. On the sale field it is added before
        // the margin watcher below, so Android calls it first on each change.
        etValorDeCompra.addTextChangedListener(new EditTextMoney(etValorDeCompra));
        etValorDeVenda.addTextChangedListener(new EditTextMoney(etValorDeVenda));
        // Only sale price edits recompute the margin. A change to the purchase price shows up at
        // the next sale price edit.
        etValorDeVenda.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (produtoServico != null ) {
                    // A sale price is required only for products. For any other type the error is
                    // cleared.
                    if (produtoServico.getTipo().equals(EnumTipoProduto.PRODUTO.getTipo())) {
                        if(s.length() == 0 || s == null) {
                            etValorDeVenda.setError("Obrigatório");
                        }
                        else{
                            etValorDeVenda.setError(null);
                        }
                    }
                    else {
                        etValorDeVenda.setError(null);
                    }

                    // Called for any type, but atualizarValoresMargemLucro does nothing unless the
                    // product type is PRODUTO.
                    atualizarValoresMargemLucro();
                }
            }
        });

        // Primeiro vai verificar se foi produto do RadioButton selecionado e depois que seta o entradaSaida como final
        radioGroupMovimentacao.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // With no product there is no stock to preview, so only the direction is recorded
                // for a later save.
                if (produtoServico == null) {
                    if(checkedId == R.id.rbEntrada) {
                        entradaSaida = "ENTRADA";
                        rbEntrada.isChecked();
                    }
                    else {
                        entradaSaida = "SAIDA";
                        rbSaida.isChecked();
                    }
                }
                else {

                    // Entrada
                    if(checkedId == R.id.rbEntrada) {
                        entradaSaida = "ENTRADA";

                        // Recomputes the preview with the new sign so the label matches the chosen
                        // direction. It is skipped when the stock is null or the quantity is
                        // empty.
                        if(produtoServico.getQuantidade() != null && etQuantidadeProduto.getText().length() > 0)
                            tvQtdeEstoqueAltera.setText("Qtde Estoque (Alteração): " + (produtoServico.getQuantidade() + Integer.parseInt(etQuantidadeProduto.getText().toString())));
                    }
                    // Saida
                    else if(checkedId == R.id.rbSaida) {
                        entradaSaida = "SAIDA";

                        if(produtoServico.getQuantidade() != null && etQuantidadeProduto.getText().length() > 0)
                            tvQtdeEstoqueAltera.setText("Qtde Estoque (Alteração): " + (produtoServico.getQuantidade() - Integer.parseInt(etQuantidadeProduto.getText().toString())));
                    }
                    else {
                        rbEntrada.isChecked();
                        Toast.makeText(getContext(), "Nenhuma opção selecionada", Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });

        // The one click target handled by onClick.
        btAlterar.setOnClickListener(this);
    }


    /**
     * Resets the movement to entrada and fills both dropdowns' text from the passed product. It
     * enters edit mode only when that product's company id is set. The adapters and empresa are
     * filled later by getEmpresasOffline in onActivityCreated.
     */
    private void setFieldsOnEdit() {

        radioGroupMovimentacao.check(R.id.rbEntrada);
        rbEntrada.isChecked();
        entradaSaida = "ENTRADA";

        if ((produtoServico != null) && (produtoServico.getEmpresa().getEmpresa_id() != null)) {
            editTextFilledExposedDropdownFornecedores.setText(produtoServico.getEmpresa().getNome());
            editTextFilledExposedDropdownProduto.setText(produtoServico.getNome());

            // Products of type "S" get no visible purchase price input; checkFields also requires
            // a purchase price only for type "P".
            if (produtoServico.getTipo().equals("S")) etValorDeCompra.setVisibility(View.INVISIBLE);
            isEditando = true;

            etQuantidadeProduto.requestFocus();

            // Forces the soft keyboard open so the quantity can be typed as soon as the screen
            // appears.
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Works only for products. If purchase exceeds sale, an error is shown and both margin labels
     * keep their old text. Example: purchase 8.00 and sale 10.00 give a margin of R$ 2.00, and
     * 2.00 / 8.00 = 0.25 times 100 shows "25.00 %".
     */
    private void atualizarValoresMargemLucro() {
        if (produtoServico.getTipo().equals(EnumTipoProduto.PRODUTO.getTipo())) {
            String strVenda = etValorDeVenda.getText().toString();
            String strCompra = etValorDeCompra.getText().toString();
            // Both inputs are turned from formatted text into BigDecimal, so the comparison and
            // subtraction below use the parsed numbers.
            varValorDeVenda = FormataValoresR$.format(strVenda);
            varValorDeCompra = FormataValoresR$.format(strCompra);
            valorDaMargem = new BigDecimal(0);

            // Equal prices are allowed and give a zero margin.
            if (varValorDeCompra.doubleValue() > varValorDeVenda.doubleValue()) {
                etValorDeVenda.setError("Valor venda negativa.");
            } else {
                etValorDeVenda.setError(null);
                // Calculando Margem de Lucro em REAIS
                valorDaMargem = varValorDeVenda.subtract(varValorDeCompra);
                tvMargemLucroReal.setText("Margem de Lucro : R$ " + FormataMonetarios.getMoney(valorDaMargem));

                // Calculando Margem de Lucro em PORCENTAGEM
                if (varValorDeCompra.compareTo(BigDecimal.ZERO) == 0) {
                    // A zero purchase price is replaced by 1.00 as the divisor. For example,
                    // purchase 0 and sale 5.00 give 5.00 / 1.00 × 100 = 500.00 %. The field keeps
                    // 1.00 until the next call.
                    varValorDeCompra = new BigDecimal("1.00");
                }
                // Margem e valor de compra arredondados para 2 casas decimais
                valorPercentual = valorDaMargem.setScale(2, RoundingMode.HALF_UP).divide(varValorDeCompra.setScale(2, RoundingMode.HALF_UP), 2, RoundingMode.HALF_UP).multiply(new BigDecimal(100));
                tvMargemLucroPerc.setText("Margem de Lucro: " + valorPercentual.setScale(2, RoundingMode.HALF_UP).toString() + " %");
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Users without stock-change permission cannot edit the quantity. The price fields stay
        // editable.
        if (!KontroleConfigs.getUsuario(getView().getContext()).isAlterarEstoque()) {
            etQuantidadeProduto.setEnabled(false);
        }

        // Order matters: getEmpresasOffline sets empresa in edit mode before setDisplayProduto
        // fills the labels and fires the watchers.
        setDefaultImage();
        getEmpresasOffline();
        setDisplayProduto();
    }

    /**
     * Chooses one of three images. If the media has a URL, it is loaded remotely. If it has only a
     * stored path, the offline bitmap is loaded and scaled. If the product or its media path is
     * missing, the default drawable is shown and also written to fileImage.
     */
    private void setDefaultImage() {
        if ((produtoServico != null) && (produtoServico.getMidia() != null) && (produtoServico.getMidia().getPath() != null)) {
            if ((produtoServico.getMidia().getUrl() != null) && (!produtoServico.getMidia().getUrl().isEmpty())) {
                ivFoto.setImageUrl(produtoServico.getMidia().getUrl());
            } else {
                try {
                    Bitmap bitmapOriginOfDrawable = KontroleSaveImage.getProdutoImageOffline(produtoServico.getMidia().getPath(), getView().getContext());
                    // The width times 320 over the width comes to about 320 whatever the source
                    // width; for example, 640 × 0.5 = 320. The result is therefore roughly a 320
                    // by 320 bitmap.
                    int nWidth = (int) (bitmapOriginOfDrawable.getWidth() * (320/(double)bitmapOriginOfDrawable.getWidth()));
                    Bitmap bitmapResult = Bitmap.createScaledBitmap(bitmapOriginOfDrawable, nWidth, 320,true);
                    ivFoto.setImageBitmap(bitmapResult);
                } catch (Exception e) {
                    // On failure the error is only logged and the image view keeps whatever it
                    // showed before.
                    Log.e(TAG, e.getLocalizedMessage());
                }
            }
        } else {
            try {
                Bitmap bitmapOriginOfDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.imagem_cadastro);

                fileImage = new ResizeFileImage().convertBitmapToFile(bitmapOriginOfDrawable, getContext());
                ivFoto.setImageBitmap(bitmapOriginOfDrawable);

                Log.i("String->", fileImage.getAbsolutePath());
            } catch (Exception e) {
                Log.e(TAG, e.getLocalizedMessage());
            }
        }
    }

    /**
     * Type "P" is shown as PRODUTO and any other value as SERVIÇO. The last sale date is read from
     * the sales store as yyyy-MM-dd and shown as dd/MM/yyyy.
     */
    private void setDisplayProduto() {
        if (produtoServico != null) {
            tvTipoProduto.setText("Tipo: " + ((produtoServico.getTipo().equals("P")) ? "PRODUTO" : "SERVIÇO"));
            tvQtdeEstoque.setText("Qtde Estoque: " + produtoServico.getQuantidade());
            tvValorCompra.setText("Valor Compra: R$  " + FormataMonetarios.getMoney(produtoServico.getPreco_compra()));
            tvValorVenda.setText("Valor Venda: R$  " + FormataMonetarios.getMoney(produtoServico.getPreco_venda()));
            try {
                String dataUltimaVenda = new VendaPersistMethods(getActivity()).findDataUltimaVendaItensVenda(produtoServico.getId());
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                tvUltimaVenda.setText("Última Venda: " + dateFormat.format(sdf.parse(dataUltimaVenda)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Setting the sale price text fires the margin watcher, so the margin labels refresh
            // for the loaded prices.
            etValorDeCompra.setText(FormataMonetarios.getMoney(produtoServico.getPreco_compra()));
            etValorDeVenda.setText(FormataMonetarios.getMoney(produtoServico.getPreco_venda()));
            // Resetting the quantity fires its watcher, so the preview shows the current stock
            // plus or minus zero.
            etQuantidadeProduto.setText(String.valueOf(0));
        } else {
            tvTipoProduto.setText("Tipo:");
            tvQtdeEstoque.setText("Qtde Estoque:");
            tvValorCompra.setText("Valor Compra:");
            tvValorVenda.setText("Valor Venda:");
            tvUltimaVenda.setText("Última Venda:");
            // Without a product the price fields show the plain string of a zero BigDecimal, not a
            // formatted money value.
            etValorDeCompra.setText(String.valueOf(new BigDecimal(0)));
            etValorDeVenda.setText(String.valueOf(new BigDecimal(0)));
            etQuantidadeProduto.setText(String.valueOf(0));
        }
    }

    /**
     * Loads the logged-in user's companies from local storage while a non-cancelable dialog is
     * shown. If none are found, only a toast appears and any earlier adapter stays. In edit mode
     * it also finds the product's company, highlights it and assigns empresa, so checkFields
     * passes without the user picking a supplier again.
     */
    private void getEmpresasOffline() {
        progress = new CustomProgressDialog().getCustomProgress("Buscando empresas...", getView().getContext());
        progress.setCancelable(false);
        progress.show();
        List<Empresa> empresas = new EmpresaPersistMethods(getActivity()).findByUsuarioLogado();

        if (empresas.isEmpty()) {
            Toast.makeText(getActivity(), "Nenhum Fornecedor selecionado", Toast.LENGTH_LONG).show();
        } else {
            empresasUsuario = empresas;
            ArrayAdapter<Empresa> adapter = new ArrayAdapter<Empresa>(getContext(), R.layout.dropdown_menu_popup_item, empresasUsuario);
            editTextFilledExposedDropdownFornecedores.setAdapter(adapter);

            if (isEditando) {
                for (Empresa em : empresasUsuario) {
                    // Objects.equals lets a null company id compare without throwing.
                    if (Objects.equals(em.getEmpresa_id(), produtoServico.getEmpresa().getEmpresa_id())) {
                        int pos = empresasUsuario.indexOf(em);
                        editTextFilledExposedDropdownFornecedores.setListSelection(pos);
                        empresa = empresasUsuario.get(pos);
                    }
                }
            }
        }
        // Dismissed on both branches, so the dialog never stays open after the synchronous load.
        progress.dismiss();
    }

    /**
     * Loads only type "P" items for the company. In edit mode it swaps produtoServico for the
     * matching item from the fresh list, so after a save the stock and prices come from storage
     * and not from the stale argument.
     */
    private void getAllProdutoServicoByEmpresa(Integer idEmpresa) {
        progress = new CustomProgressDialog().getCustomProgress("Buscando produtos/serviços...", getView().getContext());
        progress.setCancelable(false);
        progress.show();
        List<Produto> produtos = new ProdServPersistMethods(getActivity()).findByEmpresaTipoProduto(idEmpresa, "P");

        if (produtos.isEmpty()) {
            Toast.makeText(getView().getContext(), "Nenhum produto encontrado.", Toast.LENGTH_SHORT).show();
        } else {
            listaProdutos = produtos;
            ArrayAdapter<Produto> adapter = new ArrayAdapter<Produto>(getContext(), R.layout.dropdown_menu_popup_item, listaProdutos);
            editTextFilledExposedDropdownProduto.setAdapter(adapter);

            if (isEditando) {
                for (Produto prodserv : listaProdutos) {
                    if (prodserv.getProduto_id().equals(produtoServico.getProduto_id())) {
                        int pos = listaProdutos.indexOf(prodserv);
                        editTextFilledExposedDropdownProduto.setListSelection(pos);
                        produtoServico = listaProdutos.get(pos);
                    }
                }
            }
        }
        progress.dismiss();
    }

    /**
     * After a valid save the product is kept only in edit mode. The companies, image and display
     * are then reloaded. The labels and price fields are blanked at the end in either mode, even
     * though setDisplayProduto may just have refilled them.
     */
    @Override
    public void onClick(View view) {
        if (view == btAlterar) {
            if (checkFields()) {
                updateEstoqueOffline();
                // Outside edit mode the product is dropped, so the next save requires a new
                // product choice.
                if (!isEditando) produtoServico = null;

                getEmpresasOffline();
                setDefaultImage();
                setDisplayProduto();

                // Shows the default drawable and rewrites fileImage, as clearFields also does
                // during the save.
                Bitmap bitmapOrigin = BitmapFactory.decodeResource(getResources(), R.drawable.imagem_cadastro);
                fileImage = new ResizeFileImage().convertBitmapToFile(bitmapOrigin, getContext());
                ivFoto.setImageBitmap(bitmapOrigin);

                editTextFilledExposedDropdownProduto.setText("");
                tvTipoProduto.setText("Tipo:");
                tvQtdeEstoque.setText("Qtde Estoque:");
                tvValorCompra.setText("Valor Compra:");
                tvValorVenda.setText("Valor Venda:");
                tvUltimaVenda.setText("Última Venda:");
                tvQtdeEstoqueAltera.setText("Qtde Estoque (Alteração): " + 0);
                etValorDeCompra.setText("");
                etValorDeVenda.setText("");
            }
        }
    }

    /**
     * Depends on checkFields having filled qtd, precoCompra and precoVenda. It saves the prices
     * and flags the product as not synchronized. The stock movement is posted only if that update
     * succeeds; clearFields then reloads the company's products. A local dialog shadows the field
     * of the same name.
     */
    private void updateEstoqueOffline() {
        ProgressDialog progress = new CustomProgressDialog().getCustomProgress(null, getView().getContext());
        progress.setCancelable(false);
        progress.show();

        ProdServPersistMethods persist = new ProdServPersistMethods(getActivity());
        produtoServico.setPreco_compra(FormataValoresR$.format(precoCompra));
        produtoServico.setPreco_venda(FormataValoresR$.format(precoVenda));
        produtoServico.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());

        if (persist.update(produtoServico)) {
            // Quantity is passed as a positive count with the direction kept separate. For
            // example, "SAIDA" with qtd "5" asks the store to take five units out of stock.
            persist.entradaSaidaEstoque(entradaSaida, Integer.parseInt(qtd), produtoServico.getProduto_id());
            clearFields();
            Toast.makeText(getView().getContext(), "Estoque do Produto alterado com Sucesso", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getView().getContext(), "Erro tentando alterar Estoque", Toast.LENGTH_SHORT).show();
        }
        progress.dismiss();
    }

    /**
     * Copies all three inputs into fields first, so they are set even when validation fails.
     * Checks run in order and the first failure shows its toast and returns false. Only emptiness
     * is tested here, not the numeric value.
     */
    private boolean checkFields() {
        qtd = etQuantidadeProduto.getText().toString();
        precoCompra = etValorDeCompra.getText().toString();
        precoVenda = etValorDeVenda.getText().toString();

        if (empresa == null) {
            Toast.makeText(getView().getContext(), "Escolha o Fornecedor", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (produtoServico == null) {
            Toast.makeText(getView().getContext(), "Escolha o Produto", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (entradaSaida == null) {
            Toast.makeText(getView().getContext(), "Escolha o tipo de transação Entrada ou Saída", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (qtd.length() == 0) {
            Toast.makeText(getView().getContext(), "Informe a Quantidade Para Alteração", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (precoVenda.length() == 0) {
            Toast.makeText(getView().getContext(), "Informe o Valor de Venda Para Alteração", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Purchase price is required only for type "P", matching the hidden purchase input for
        // type "S".
        if (produtoServico.getTipo().equals("P")) {
            if (precoCompra.length() == 0) {
                Toast.makeText(getView().getContext(), "Informe o Valor de Compra Para Alteração", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    /**
     * If a company is chosen, its products are reloaded, which in edit mode rebinds
     * produtoServico. Otherwise the product is dropped. It then resets the image, direction,
     * quantity and prices.
     */
    private void clearFields() {
        if (empresa != null) {
            getAllProdutoServicoByEmpresa(empresa.getEmpresa_id());
        } else {
            produtoServico = null;
        }

        Bitmap bitmapOrigin = BitmapFactory.decodeResource(getResources(), R.drawable.imagem_cadastro);
        fileImage = new ResizeFileImage().convertBitmapToFile(bitmapOrigin, getContext());
        ivFoto.setImageBitmap(bitmapOrigin);

        // If saída was selected, this change fires the radio listener, which sets entradaSaida
        // back to "ENTRADA" before the next movement.
        radioGroupMovimentacao.check(R.id.rbEntrada);
        rbEntrada.isChecked();

        // Resetting the quantity fires its watcher, which refreshes the preview while a product is
        // still selected.
        etQuantidadeProduto.setText(FormataQuantidade.getQuantidade(0));
        etValorDeCompra.setText("");
        etValorDeVenda.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sets the action bar title and color only while the fragment is in front. onPause
        // restores the default bar.
        ChangeActionBar.changeActionBar(getActivity(), "Alterar Estoque", true, "#cdcb00");
    }

    @Override
    public void onPause() {
        super.onPause();

        ChangeActionBar.changeActionBar(getActivity(), null, false, "");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Reuses the shared list menu with only the list action shown.
        inflater.inflate(R.menu.item_listar, menu);
        menu.findItem(R.id.action_lista).setVisible(true);
        menu.findItem(R.id.action_pendencias).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_lista) {
            // Pops the current back-stack entry, then replaces the container with the stock search
            // screen. The replacement is added to the back stack, so Back undoes it.
            getFragmentManager().popBackStack();
            ConsultaPropServAlterarEstoqueFrag consultaPropServAlterarEstoqueFrag = new ConsultaPropServAlterarEstoqueFrag();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fl, consultaPropServAlterarEstoqueFrag);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
