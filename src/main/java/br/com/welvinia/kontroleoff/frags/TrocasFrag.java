/*
 * Screen for editing the open exchange with a client. onActivityCreated loads the logged-in user's
 * clients into the spinner, then loads the open exchange into bean, preselects its client and
 * lists its items. Choosing a client in the spinner writes that client's name, id and local flag
 * into bean, and the add-product button passes bean to TrocaItemFrag. Save marks bean active and
 * unsynchronized, persists it with update and leaves after a success dialog; clear asks first,
 * then writes status 2 and leaves. calculaValoresTroca turns bean's items into incoming, outgoing
 * and difference totals, and the item adapter is handed this fragment through setTrocaFrag.
 */
package br.com.welvinia.kontroleoff.frags;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.bean.ItemTroca;
import br.com.welvinia.kontroleoff.bean.Troca;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.listadap.ConsultaClienteVendaProdutoListAdapter;
import br.com.welvinia.kontroleoff.listadap.ItemTrocaListAdapter;
import br.com.welvinia.kontroleoff.persistmethods.ClientePersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.TrocaPersistMethods;
import br.com.welvinia.kontroleoff.utils.ChangeActionBar;
import br.com.welvinia.kontroleoff.utils.CustomProgressDialog;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;
import br.com.welvinia.kontroleoff.utils.InternetConnected;
import br.com.welvinia.kontroleoff.utils.ListViewUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrocasFrag extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private final String TAG = getClass().getSimpleName() + "->";

	private ListView lvProdutos;
	private TextView tvTotalEntrada;
	private TextView tvTotalSaida;
	private TextView tvLabelDiferenca;
	private TextView tvTotalDiferenca;
	private ImageView imgIncluirCliente;
	private Button btSalvar;
	private Button btLimpar;
	private Button btAddProduto;
	private Boolean appIsOnline;
	private ProgressDialog progress;
	/**
	 * The exchange being edited; it stays null when carregarTroca finds none open, which
	 * onItemSelected checks for and which disables the save, clear and add buttons.
	 */
	private Troca bean;
	private Spinner spinCliente;
	private ConsultaClienteVendaProdutoListAdapter consultaClienteLA;
	private List<Cliente> listaCliente;
	private ItemTrocaListAdapter itemTrocaLA;
	/**
	 * Holds a copy of bean's items and backs the item list; save refuses while it is empty.
	 */
	List<ItemTroca> listaProdutos = new ArrayList<ItemTroca>();
	private TrocaPersistMethods trocaDAO;
	/**
	 * When true, onCreateOptionsMenu shows the list action; it starts false.
	 */
	private boolean mVisivel = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appIsOnline = InternetConnected.isConnected(getActivity());
		trocaDAO = new TrocaPersistMethods(getActivity());

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// modifica action bar
		ChangeActionBar.changeActionBar(getActivity(), "Trocas",
				true, "#ec90b1");

		View view = inflater.inflate(R.layout.trocas_frag, container, false);

		// Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
		// fragment.
		setHasOptionsMenu(true);

		lvProdutos = (ListView) view.findViewById(R.id.lvProdutos);
		tvTotalEntrada = (TextView) view.findViewById(R.id.tvTotalEntrada);
		tvTotalSaida = (TextView) view.findViewById(R.id.tvTotalSaida);
		tvLabelDiferenca = (TextView) view.findViewById(R.id.tvLabelDiferenca);
		tvTotalDiferenca = (TextView) view.findViewById(R.id.tvTotalDiferenca);
		spinCliente = (Spinner) view.findViewById(R.id.spinCliente);
		spinCliente.setOnItemSelectedListener(this);
		imgIncluirCliente = (ImageView) view
				.findViewById(R.id.imgIncluirCliente);
		btSalvar = (Button) view.findViewById(R.id.btSalvar);
		btLimpar = (Button) view.findViewById(R.id.btLimpar);
		btAddProduto = (Button) view.findViewById(R.id.btAddProduto);

		btSalvar.setOnClickListener(this);
		btLimpar.setOnClickListener(this);

		// Wires the client-registration image and the add-product button; save and clear go
		// through this fragment's own onClick instead.
		addButtonListener(view);

		return view;
	}

	/**
	 * Both handlers replace this fragment in container fl and add the transaction to the back
	 * stack, so Back returns here and the view is rebuilt, which runs onActivityCreated again and
	 * reloads the exchange.
	 */
	public void addButtonListener(View view) {

		imgIncluirCliente.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				FragmentTransaction fragmentTransaction = getFragmentManager()
						.beginTransaction();
				CadastroClienteFrag trf = new CadastroClienteFrag();
				fragmentTransaction.addToBackStack("CarrinhoFrag");
				fragmentTransaction.replace(R.id.fl, trf);
				fragmentTransaction.commit();

			}
		});

		btAddProduto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A client id of 0 means no client is chosen yet; bean is non-null here because
				// the button is disabled when no exchange is open.
				if (bean.getIdCliente() != 0) {

					FragmentTransaction fragmentTransaction = getFragmentManager()
							.beginTransaction();
					TrocaItemFrag trf = new TrocaItemFrag();
					Bundle args = new Bundle();
					args.putSerializable("troca", bean);
					trf.setArguments(args);
					fragmentTransaction.addToBackStack("TrocaItemFrag");
					fragmentTransaction.replace(R.id.fl, trf);
					fragmentTransaction.commit();

				} else {
					Toast.makeText(getView().getContext(),
							"Cliente não foi selecionado", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

	}

	/**
	 * Reads the clients from local storage on the calling thread, so the progress dialog is shown
	 * and dismissed within this one call. On an empty result the spinner gets no adapter and
	 * listaCliente is left as it was, and setCliente then returns early.
	 */
	private void getClientesOffline() {
		CustomProgressDialog customProgress = new CustomProgressDialog();
		progress = customProgress.getCustomProgress("Buscando clientes...",
				getView().getContext());
		progress.show();

		List<Cliente> list = new ClientePersistMethods(getActivity())
				.findByUsuarioLogado();

		if (!list.isEmpty()) {
			listaCliente = list;
			consultaClienteLA = new ConsultaClienteVendaProdutoListAdapter(
					listaCliente, getView().getContext());
			spinCliente.setAdapter(consultaClienteLA);
		} else {
			Toast.makeText(getView().getContext(),
					"Nenhum cliente encontrado", Toast.LENGTH_SHORT).show();
		}  

		progress.dismiss();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Clients must be loaded first because setCliente looks up the exchange's client in the
		// spinner's adapter.
		getClientesOffline();

		carregarTroca();

	}

	public void carregarTroca() {

		// The open exchange is queried twice, once to test and once to fetch; bean stays null when
		// none is open.
		if (trocaDAO.isTrocaAberta() != null) {
			bean = trocaDAO.isTrocaAberta();
			// The loaded exchange is flagged as synchronized; finalizaTrocaOffline sets it back to
			// not synchronized when it is saved.
			bean.setSincronizado(EnumStatusSincronizacao.SINCRONIZADO
					.getStatus());

			// A client id of 0 means the exchange has no client yet, so nothing is preselected.
			if (bean.getIdCliente() != 0) {
				setCliente();
			}

			init();
		} else {
			// With no open exchange there is nothing to save, discard or add items to.
			btSalvar.setEnabled(false);
			btLimpar.setEnabled(false);
			btAddProduto.setEnabled(false);
		}

	}

	private void setCliente() {

		ConsultaClienteVendaProdutoListAdapter adapter = ((ConsultaClienteVendaProdutoListAdapter) spinCliente
				.getAdapter());
		if (adapter == null) {
			return;
		}
		// Starts at 1 because onItemSelected treats position 0 as no client and maps position p to
		// list index p-1; for example the third client in the list sits at spinner position 3.
		int i = 1;
		for (Cliente beanTemp : adapter.getList()) {

			// A local client (clienteLocal 1) is matched by cliente_id and any other by
			// id_vinculo, mirroring the way onItemSelected chose which id to store.
			if ((bean.getClienteLocal() == 1 && beanTemp.getCliente_id().intValue() == bean
					.getIdCliente())
					|| (bean.getClienteLocal() != 1 && beanTemp.getId_vinculo() != null && beanTemp.getId_vinculo().intValue() == bean.getIdCliente())) {

				spinCliente.setSelection(i);
				adapter.notifyDataSetChanged();

				break;
			}
			i++;
		}

	}

	public void init() {

		// Cleared first so repeated calls, such as after returning from TrocaItemFrag, do not
		// duplicate items.
		listaProdutos.clear();

		for (ItemTroca item : bean.getItens()) {
			listaProdutos.add(item);
		}

		itemTrocaLA = new ItemTrocaListAdapter(getView().getContext(),
				listaProdutos);
		lvProdutos.setAdapter(itemTrocaLA);
		itemTrocaLA.setTrocaFrag(this);
		// Called after setAdapter so the items it measures are already in the list.
		ListViewUtil.setListViewHeightBasedOnItems(lvProdutos);

		spinCliente.setOnItemSelectedListener(this);

		calculaValoresTroca();
	}

	/**
	 * Adds preco times quantidade, with the quantity taken as an int, to the incoming total when
	 * entradaSaida is 1 and to the outgoing total otherwise, then shows the absolute difference.
	 * Example: incoming 2 × 10.00 and outgoing 1 × 15.00 give 20.00 and 15.00, so 5.00 is shown
	 * with the pay label.
	 */
	public void calculaValoresTroca() {

		BigDecimal totalEntrada = new BigDecimal(0);
		BigDecimal totalSaida = new BigDecimal(0);
		BigDecimal total = new BigDecimal(0);

		for (ItemTroca item : bean.getItens()) {

			if (item.getEntradaSaida().intValue() == 1) {// entrada
				totalEntrada = totalEntrada.add(item.getPreco().multiply(
						new BigDecimal(item.getQuantidade().intValue())));
			} else {// saida
				totalSaida = totalSaida.add(item.getPreco().multiply(
						new BigDecimal(item.getQuantidade().intValue())));
			}

		}

		tvTotalEntrada.setText("R$" + FormataMonetarios.getMoney(totalEntrada));
		tvTotalSaida.setText("R$" + FormataMonetarios.getMoney(totalSaida));

		BigDecimal totalDiferenca;

		if (totalEntrada.doubleValue() > totalSaida.doubleValue()) {// > pagar
			total = total.add(totalEntrada.subtract(totalSaida));
			totalDiferenca = total;
			tvLabelDiferenca.setText(R.string.label_pagar);
		} else {// < receber
			tvLabelDiferenca.setText(R.string.label_receber);
			total = total.add(totalSaida.subtract(totalEntrada));
			totalDiferenca = total;
		}

		// Equal totals fall into the receive branch with a zero difference, so that label is
		// replaced by the neutral total label.
		if (totalDiferenca.doubleValue() == 0) {
			tvLabelDiferenca.setText(R.string.label_total);
		}

		tvTotalDiferenca.setText("R$"
				+ FormataMonetarios.getMoney(totalDiferenca));

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {

		super.onResume();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// Position 0 means no client is chosen, and a null bean means no exchange is open; in
		// either case nothing is recorded.
		if (parent == spinCliente && (position > 0) && bean != null) {

			Cliente cliente = listaCliente.get(position - 1);
			spinCliente.setSelection(position);
			bean.setNomeCliente(cliente.getNome());
			// A client with a nonzero id_vinculo is stored under that id with clienteLocal 0;
			// otherwise cliente_id is stored with clienteLocal 1. For example, id_vinculo 57
			// stores 57 and 0, while a null id_vinculo with cliente_id 8 stores 8 and 1.
			bean.setIdCliente((cliente.getId_vinculo() != null && (cliente
					.getId_vinculo() != 0)) ? cliente.getId_vinculo() : cliente
					.getCliente_id());
			bean.setClienteLocal(((cliente.getId_vinculo() != null && (cliente
					.getId_vinculo() != 0))) ? 0 : 1);
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View v) {

		if (v == btLimpar) {

			cancelarTroca();

		} else if (v == btSalvar) {

			// Saving needs a chosen client and at least one listed item; if either is missing, a
			// message is shown and the exchange stays open.
			if (bean.getIdCliente() == 0) {

				Toast.makeText(getView().getContext(),
						R.string.msg_selecione_cliente, Toast.LENGTH_SHORT)
						.show();
				return;

			} else if (listaProdutos.size() == 0) {

				Toast.makeText(getView().getContext(),
						R.string.msg_insira_produtos, Toast.LENGTH_SHORT)
						.show();
				return;
			}

			finalizaTrocaOffline();

		}

	}

	/**
	 * Stamps bean with the current date, active status and not-synchronized flag before update.
	 * The dialog cannot be cancelled while the update runs on the calling thread.
	 */
	private void finalizaTrocaOffline() {

		CustomProgressDialog customProgress = new CustomProgressDialog();
		progress = customProgress.getCustomProgress("Gerando troca...",
				getView().getContext());
		progress.setCancelable(false);
		progress.show();

		bean.setData(new Date());
		bean.setStatus(EnumStatusCadastro.ATIVO.getStatus());
		bean.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO
				.getStatus());

		Boolean retorno = trocaDAO.update(bean);

		if (retorno) {
			// The screen is left only after the user confirms the success dialog; on failure it
			// stays open so saving can be tried again.
			finalizaTrocaDialog();
		} else {
			Toast.makeText(getView().getContext(),
					"Erro tentando alterar informações da troca",
					Toast.LENGTH_SHORT).show();
		}

		progress.dismiss();
	}

	private void finalizaTrocaDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getView()
				.getContext());
		builder.setCancelable(false);
		builder.setTitle("Kontrole");
		builder.setMessage("Troca realizada com sucesso.");

		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getFragmentManager().popBackStackImmediate();
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	private void cancelarTroca() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getView()
				.getContext());
		builder.setCancelable(false);
		builder.setTitle("Kontrole");
		builder.setMessage("Deseja realmente cancelar essa troca ?");

		builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Status 2 is written as a literal, unlike the ATIVO status that
				// finalizaTrocaOffline takes from EnumStatusCadastro.
				bean.setStatus(2);
				trocaDAO.update(bean);
				getFragmentManager().popBackStackImmediate();
			}
		});

		builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.item_listar, menu);

		// If an item is missing from the menu, findItem returns null; the empty catch absorbs the
		// resulting exception so menu creation still completes.
		try {

			if (mVisivel) {
				menu.findItem(R.id.action_lista).setVisible(true);
			}
			menu.findItem(R.id.action_pendencias).setVisible(false);

		} catch (Exception e) {
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.action_lista) {

			// Opens MinhasTrocasFrag in place of this screen, and Back returns here.
			MinhasTrocasFrag trocaFrag = new MinhasTrocasFrag();

			FragmentTransaction fragmentTransaction = getFragmentManager()
					.beginTransaction();
			fragmentTransaction.replace(R.id.fl, trocaFrag);
			fragmentTransaction.addToBackStack("PrincipalFrag");
			fragmentTransaction.commit();

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
