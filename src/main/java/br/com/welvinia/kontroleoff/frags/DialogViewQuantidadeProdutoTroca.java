/*
 * A dialog where the user picks a quantity, an entry or exit direction and a sale or purchase
 * price for one product, then stores an exchange holding that single item. newInstance packs the
 * exchange, the product and both persistence helpers into the arguments, and onCreate reads them
 * back before onCreateView wires the buttons. The plus and minus buttons and the quantity-editing
 * child dialog (through onFinishQtdDialog) write qtdProduto and the shown text together, while
 * both radio groups set precocompravenda and entradaSaida through onCheckedChanged. The cart
 * button builds an ItemTroca from that state, makes it the exchange's only item, inserts the
 * exchange through trocaDAO and closes the dialog.
 */
package br.com.welvinia.kontroleoff.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.ItemTroca;
import br.com.welvinia.kontroleoff.bean.Produto;
import br.com.welvinia.kontroleoff.bean.Troca;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.frags.DialogViewEditarQuantidade.QuantidadeListener;
import br.com.welvinia.kontroleoff.localdao.ItemTrocaLocalDAO;
import br.com.welvinia.kontroleoff.persistmethods.TrocaPersistMethods;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Acts as the listener for both radio groups and for the quantity dialog, so every choice lands in
 * this instance's fields.
 */
public class DialogViewQuantidadeProdutoTroca extends DialogFragment implements
		OnCheckedChangeListener, QuantidadeListener {

	private Button botaoAdicionar;
	private Button botaoSubtrair;
	private TextView quantidade;
	/**
	 * Kept equal to the number shown in quantidade; the cart button reads this field, not the
	 * text.
	 */
	private int qtdProduto;
	private TextView nomeProduto;
	private ImageButton botaoCarrinho;
	private ImageButton botaoEditarQuantidade;
	private ImageButton botaoSair;
	private FragmentManager frag;

	private RadioGroup rgQtd;
	private RadioGroup rgCompraVenda;

	private Produto produto;
	private ItemTrocaLocalDAO itemTrocaDAO;

	private Troca troca;
	private TrocaPersistMethods trocaDAO;

	/**
	 * Argument keys used by newInstance to write and by onCreate to read; EXTRA_VENDA holds the
	 * Troca.
	 */
	private static final String EXTRA_PRODUTO = "produto";
	private static final String EXTRA_VENDA = "troca";
	private static final String EXTRA_TROCA_PERSIST = "persist";
	private static final String EXTRA_ITEM_TROCA_PERSIST = "ItemPersist";
	/**
	 * abrir shows the dialog only when no fragment is registered under this tag in the given
	 * manager.
	 */
	private static final String DIALOG_TAG = "SimpleDialog";

	// 0 compra 1 venda
	private Integer precocompravenda = 1;

	// 0 saida 1 entrada
	private Integer entradaSaida = null;

	/**
	 * putSerializable requires the two persistence helper types to be Serializable.
	 */
	public static DialogViewQuantidadeProdutoTroca newInstance(Troca troca,
			Produto produto, TrocaPersistMethods trocaDAO,
			ItemTrocaLocalDAO itemTrocaDAO) {
		Bundle args = new Bundle();
		DialogViewQuantidadeProdutoTroca frag = new DialogViewQuantidadeProdutoTroca();
		args.putSerializable(EXTRA_VENDA, troca);
		args.putSerializable(EXTRA_PRODUTO, produto);
		args.putSerializable(EXTRA_TROCA_PERSIST, trocaDAO);
		args.putSerializable(EXTRA_ITEM_TROCA_PERSIST, itemTrocaDAO);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments() is null for an instance built without newInstance, so this dialog must be
		// created through it.
		troca = (Troca) getArguments().getSerializable(EXTRA_VENDA);
		produto = (Produto) getArguments().getSerializable(EXTRA_PRODUTO);
		trocaDAO = (TrocaPersistMethods) getArguments().getSerializable(
				EXTRA_TROCA_PERSIST);
		itemTrocaDAO = (ItemTrocaLocalDAO) getArguments().getSerializable(
				EXTRA_ITEM_TROCA_PERSIST);

		// Theme 0 keeps the default theme for STYLE_NORMAL.
		setStyle(STYLE_NORMAL, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.dialog_view_quantidade_produto_troca, container, false);

		botaoAdicionar = (Button) view.findViewById(R.id.ibAdicionar);
		botaoSubtrair = (Button) view.findViewById(R.id.ibSubtrair);
		botaoCarrinho = (ImageButton) view
				.findViewById(R.id.ibCarrinhoQuantidade);
		botaoSair = (ImageButton) view.findViewById(R.id.ibSairSemAdicionar);
		rgQtd = (RadioGroup) view.findViewById(R.id.rgQtd);
		rgQtd.setOnCheckedChangeListener(this);
		rgCompraVenda = (RadioGroup) view.findViewById(R.id.rgCompraVenda);
		rgCompraVenda.setOnCheckedChangeListener(this);

		botaoEditarQuantidade = (ImageButton) view
				.findViewById(R.id.ibEditarQuantidade);
		quantidade = (TextView) view.findViewById(R.id.qtdProduto);
		nomeProduto = (TextView) view.findViewById(R.id.nomeProduto);
		nomeProduto.setText(produto.getNome());

		// Every new view starts the count at 1, so a recreated view does not keep the earlier
		// count.
		qtdProduto = 1;

		botaoAdicionar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				qtdProduto = qtdProduto + 1;
				quantidade.setText(String.valueOf(qtdProduto));
			}
		});

		botaoSubtrair.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Keeps the quantity at 1 or more: pressing minus at 1 changes nothing.
				if (qtdProduto <= 1) {
					return;
				} else {
					qtdProduto = qtdProduto - 1;
					quantidade.setText(String.valueOf(qtdProduto));
				}
			}
		});

		botaoCarrinho.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// entradaSaida stays null until rbEntrada or rbSaida is checked, so nothing is
				// saved before a direction is chosen.
				if(entradaSaida == null){
					Toast.makeText(getActivity(), "Escolha se é entrada ou saída", Toast.LENGTH_SHORT).show();
					return;
				}

				ItemTroca item = new ItemTroca();
				item.setQuantidade(qtdProduto);

				// precocompravenda starts at 1, so the sale price is used unless rbCompra was
				// checked.
				if (precocompravenda == 1) {
					item.setPreco(produto.getPreco_venda());
				} else {
					item.setPreco(produto.getPreco_compra());
				}
				
				item.setEntradaSaida(entradaSaida);

				BigDecimal preco = item.getPreco();
				// BigDecimal(int) is exact, so a quantity of 3 and a price of 2.50 give a total of
				// 7.50.
				BigDecimal qtd = new BigDecimal(item.getQuantidade());

				item.setTotal(qtd.multiply(preco));

				// A null or non-positive id falls to the else branch, which takes produto_id and
				// marks the item local with 1.
				if (produto.getId() != null
						&& produto.getId() > 0) {
					item.setIdProduto(produto.getId());
				}else{
					item.setIdProduto(produto.getProduto_id());
					item.setLocal(1);
				}
				

				item.setNome(produto.getNome());

				// The exchange's item list is replaced by this one-element list, so each insert
				// carries only the current item.
				Collection<ItemTroca> itens = new ArrayList<>();
				itens.add(item);

				troca.setItens(itens);
				troca.setUsuario(KontroleConfigs.getUsuario(getView().getContext()));
				troca.setSincronizado(EnumStatusSincronizacao.SINCRONIZADO.getStatus());
				// The toast appears only when insert returns true, but the dialog closes either
				// way.
				if (trocaDAO.insert(troca)) {
					Toast.makeText(getActivity(), "Produto adicionado a troca",
							Toast.LENGTH_SHORT).show();
				}

				dismiss();
			}
		});

		botaoEditarQuantidade.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				DialogViewEditarQuantidade dialog = new DialogViewEditarQuantidade();
				// Integer.parseInt throws NumberFormatException if the shown text is not a whole
				// number.
				dialog = DialogViewEditarQuantidade
						.newInstance(Integer.parseInt(quantidade.getText()
								.toString()));
				dialog.setCancelable(false);
				// frag is set only in abrir; when the dialog was recreated without abrir, the
				// manager that holds this dialog is used instead.
				dialog.abrir(frag != null ? frag : getFragmentManager());
			}
		});

		botaoSair.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dismiss();
			}
		});

		return view;
	}

	/**
	 * Keeps the manager in frag so the quantity dialog can later open on the same one. Calling it
	 * again while the tag is present does not show a second copy.
	 */
	public void abrir(FragmentManager frag) {
		this.frag = frag;

		Fragment simpleDialog = frag.findFragmentByTag(DIALOG_TAG);

		if (simpleDialog == null) {
			this.show(frag, DIALOG_TAG);
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both radio groups share this listener; their ids are distinct, so one switch serves
		// both, and unknown ids are ignored.
		switch (checkedId) {
		case R.id.rbEntrada:
			entradaSaida = 1;
			break;
		case R.id.rbSaida:
			entradaSaida = 0;
			break;
		case R.id.rbVenda:
			precocompravenda = 1;
			break;
		case R.id.rbCompra:
			precocompravenda = 0;
			break;
		default:
			break;
		}
	}

	@Override
	public void onFinishQtdDialog(String qtd) {
		// The value is taken as given and written to the field and the text together;
		// Integer.parseInt throws on non-numeric input.
		int qtdInt = (Integer.parseInt(qtd));
		qtdProduto = qtdInt;
		quantidade.setText(String.valueOf(qtdInt));
	}

}
