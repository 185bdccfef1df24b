package br.com.welvinia.kontroleoff.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.ItensVenda;
import br.com.welvinia.kontroleoff.bean.Produto;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.frags.DialogViewEditarQuantidade.QuantidadeListener;
import br.com.welvinia.kontroleoff.localdao.ItemVendaLocalDAO;
import br.com.welvinia.kontroleoff.persistmethods.ProdServPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
import br.com.welvinia.kontroleoff.utils.DialogAvisoBloqueioPlano;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Dialog of the sale's product picker: the user sets the quantity, and whether the item is a gift
 * (brinde) or a future delivery, then adds one item to the open sale. Stock leaves at once except
 * for a future delivery, whose stock leaves when it is delivered.
 */
public class DialogViewQuantidadeProduto extends DialogFragment implements QuantidadeListener {

	private Button botaoAdicionar;
	private Button botaoSubtrair;
	private TextView quantidade;
	private int qtdProduto;
	private TextView nomeProduto;
	private CheckBox cbBrinde;
	private CheckBox cbEntregaFutura;
	private ImageButton botaoCarrinho;
	private ImageButton botaoEditarQuantidade;
	private ImageButton botaoSair;
	private ImageButton botaoLista;
	private FragmentManager frag;

	private Produto produto;
	private Venda venda;
	private VendaPersistMethods vendaDAO;

	private static final String EXTRA_PRODUTO = "produto";
	private static final String EXTRA_VENDA = "venda";
	private static final String EXTRA_VENDA_PERSIST = "persist";
	private static final String DIALOG_TAG = "SimpleDialog";

	/**
	 * The sale, product and persist object travel as Serializable arguments. The item is stored
	 * through VendaPersistMethods.addVenda, which keeps its own item DAO, so itemVendaDAO is not
	 * kept.
	 */
	public static DialogViewQuantidadeProduto newInstance(Venda venda, Produto produto,
			VendaPersistMethods vendaDAO, ItemVendaLocalDAO itemVendaDAO) {
		Bundle args = new Bundle();
		DialogViewQuantidadeProduto frag = new DialogViewQuantidadeProduto();
		args.putSerializable(EXTRA_VENDA, venda);
		args.putSerializable(EXTRA_PRODUTO, produto);
		args.putSerializable(EXTRA_VENDA_PERSIST, vendaDAO);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		venda = (Venda) getArguments().getSerializable(EXTRA_VENDA);
		produto = (Produto) getArguments().getSerializable(EXTRA_PRODUTO);
		vendaDAO = (VendaPersistMethods) getArguments().getSerializable(EXTRA_VENDA_PERSIST);

		// Theme 0 keeps the default dialog theme for STYLE_NORMAL.
		setStyle(STYLE_NORMAL, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dialog_view_quantidade_produto, container, false);

		botaoAdicionar = (Button) view.findViewById(R.id.ibAdicionar);
		botaoSubtrair = (Button) view.findViewById(R.id.ibSubtrair);
		botaoCarrinho = (ImageButton) view.findViewById(R.id.ibCarrinhoQuantidade);
		botaoSair = (ImageButton) view.findViewById(R.id.ibSairSemAdicionar);
		botaoEditarQuantidade = (ImageButton) view.findViewById(R.id.ibEditarQuantidade);
		cbBrinde = (CheckBox) view.findViewById(R.id.cbBrinde);
		cbEntregaFutura = (CheckBox) view.findViewById(R.id.cbEntregaFutura);
		quantidade = (TextView) view.findViewById(R.id.qtdProduto);
		nomeProduto = (TextView) view.findViewById(R.id.nomeProduto);
		nomeProduto.setText(produto.getNome());

		// Every opening starts at 1, even when the sale already holds this product.
		qtdProduto = 1;
		quantidade.setText(String.valueOf(qtdProduto));

		botaoAdicionar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// No upper limit here; stock is checked only when the item is added.
				qtdProduto = qtdProduto + 1;
				quantidade.setText(String.valueOf(qtdProduto));
			}
		});

		botaoSubtrair.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count never goes below 1 through this button.
				if (qtdProduto > 1) {
					qtdProduto = qtdProduto - 1;
					quantidade.setText(String.valueOf(qtdProduto));
				}
			}
		});

		// A future delivery creates a pending delivery, so it needs the plan's deliveries feature.
		// The plan notice is an AlertDialog: the plan DialogFragment shares this dialog's tag and
		// would not open over it.
		cbEntregaFutura.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cbEntregaFutura.isChecked() && !KontroleConfigs.getUsuario(getActivity()).isEntregas()) {
					cbEntregaFutura.setChecked(false);
					DialogAvisoBloqueioPlano.showDialog(getActivity());
				}
			}
		});

		botaoCarrinho.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				adicionarItem();
			}
		});

		botaoEditarQuantidade.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label only ever holds a whole number written by this dialog, so it can be
				// parsed back.
				DialogViewEditarQuantidade dialog = DialogViewEditarQuantidade
						.newInstance(Integer.parseInt(quantidade.getText().toString()));
				dialog.setCancelable(false);
				// frag is set by abrir; if the dialog was shown some other way, the fragment's own
				// manager is used.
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
	 * Saves the sale with this one item. When the user controls stock, a product that is not a
	 * future delivery cannot be sold beyond its stock.
	 */
	private void adicionarItem() {
		Usuario usuario = KontroleConfigs.getUsuario(getActivity());
		boolean entregaFutura = cbEntregaFutura.isChecked();

		// Only type "P" is checked, and a null stock counts as none: with stock 2, a count of 3 is
		// refused unless it is a future delivery.
		if (!entregaFutura && usuario.isControlarEstoque() && "P".equals(produto.getTipo())
				&& (produto.getQuantidade() == null || qtdProduto > produto.getQuantidade())) {
			Toast.makeText(getActivity(), "No momento não temos essa quantidade deste produto em estoque. Marque como entrega futura.",
					Toast.LENGTH_SHORT).show();
			return;
		}

		ItensVenda item = new ItensVenda();
		item.setBrinde(cbBrinde.isChecked() ? 1 : 0);
		item.setEntregaFutura(entregaFutura ? 1 : 0);
		// A future delivery starts as not delivered; any other item counts as delivered at once.
		item.setItemEntregue(entregaFutura ? 0 : 1);
		item.setQuantidade(qtdProduto);
		item.setPreco(produto.getPreco_venda());
		// Total is quantity times unit price, e.g. 3 units at 2.50 give 7.50.
		item.setTotal(new BigDecimal(qtdProduto).multiply(produto.getPreco_venda()));
		// A product not yet synchronized has no server id: the item points at its local id and is
		// flagged local, and the product's sync moves it to the server id.
		if (produto.getId() != null && produto.getId() > 0) {
			item.setIdProduto(produto.getId());
		} else {
			item.setIdProduto(produto.getProduto_id());
			item.setLocal(1);
		}
		item.setNome(produto.getNome());

		// The sale's items are replaced by this one item on each add, so earlier items are not
		// sent again.
		Collection<ItensVenda> itens = new ArrayList<>();
		itens.add(item);

		venda.setItens(itens);
		venda.setUsuario(usuario);
		venda.setStatus(0);

		if (vendaDAO.addVenda(venda)) {
			// Stock leaves only after the sale is saved, and never for a future delivery.
			if (!entregaFutura) {
				new ProdServPersistMethods(getActivity()).entradaSaidaEstoque("S", item.getQuantidade(), item.getIdProduto());
			}
			if (botaoLista != null) {
				botaoLista.setImageResource(R.drawable.addproduto2);
			}
			Toast.makeText(getActivity(), "Produto adicionado ao carrinho", Toast.LENGTH_SHORT).show();
		}

		// Dismissed whether or not the save succeeded; only a refused stock check returns early
		// and keeps the dialog open.
		dismiss();
	}

	/**
	 * Shows the dialog only when no fragment under DIALOG_TAG is present, so repeated taps do not
	 * stack copies.
	 */
	public void abrir(FragmentManager frag) {
		// Kept so the quantity editor opens on the same manager.
		this.frag = frag;

		Fragment simpleDialog = frag.findFragmentByTag(DIALOG_TAG);

		if (simpleDialog == null) {
			this.show(frag, DIALOG_TAG);
		}
	}

	/**
	 * The list row's "+" button, which gets the "already in the sale" icon once the item is added.
	 */
	public void setButton(ImageButton botao) {
		this.botaoLista = botao;
	}

	@Override
	public void onFinishQtdDialog(String qtd) {
		// The count from DialogViewEditarQuantidade replaces the current one as given.
		int qtdInt = Integer.parseInt(qtd);
		qtdProduto = qtdInt;
		quantidade.setText(String.valueOf(qtdInt));
	}

}
