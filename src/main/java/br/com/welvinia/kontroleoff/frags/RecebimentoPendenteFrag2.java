/*
 * Lists the open instalments of sales with their summed total, and can narrow them to the client
 * picked in a spinner. From a tapped row it opens the sale's items, its notes or its instalment
 * payoff screen. onActivityCreated creates the DAO, loads every open instalment and then fills the
 * client spinner; choosing a client reloads the list for that client's id. Tapping a row stores
 * its sale and loads that sale's instalments and items into fields. It then shows a dialog whose
 * choice replaces container fl with a child fragment on the back stack. The field parcelas backs
 * the list adapter and is what row taps index into.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.bean.ItensVenda;
import br.com.welvinia.kontroleoff.bean.Lancamento;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.listadap.ConsultaClienteVendaProdutoListAdapter;
import br.com.welvinia.kontroleoff.listadap.RecebimentoPendenteListAdapter2;
import br.com.welvinia.kontroleoff.persistmethods.ClientePersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
import br.com.welvinia.kontroleoff.utils.ChangeActionBar;
import br.com.welvinia.kontroleoff.utils.CustomProgressDialog;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RecebimentoPendenteFrag2 extends Fragment implements
		OnItemClickListener, OnItemSelectedListener {
	// declarando DAO
	private VendaPersistMethods vendaDAO;
	// declarando listas
	private List<Venda> listaVenda;
	/**
	 * Instalments of the last tapped sale, loaded by onItemClick and handed to the items and
	 * payoff screens.
	 */
	private List<Lancamento> listaParcela;
	/**
	 * Items of the last tapped sale, loaded alongside listaParcela.
	 */
	private List<ItensVenda> listaItens;
	// declarando objetos
	private Venda venda;
	// declarando progressDialog
	private ProgressDialog progress;
	// declarando listview
	private ListView lvRecebimentoPendente;
	/**
	 * Selecting an entry here calls onItemSelected, which filters the list by client.
	 */
	private Spinner spinClientesRecebimentosPendentes;
	/**
	 * Clients behind the spinner; spinner position p maps to index p - 1 here, because position 0
	 * is treated as no client.
	 */
	private List<Cliente> listaCliente;
	private TextView tvTotalLista;
	// declarando List Adapter
	private RecebimentoPendenteListAdapter2 recebimentoPendenteLA2;
	private ConsultaClienteVendaProdutoListAdapter consultaClienteLA;
	/**
	 * Instalments currently shown; each load reassigns it, and onItemClick reads the tapped row
	 * from it by position.
	 */
	private List<Lancamento> parcelas = new ArrayList<Lancamento>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ChangeActionBar.changeActionBar(getActivity(), "Recebimentos Pendentes",
				true, "#13708f");
		View view = inflater.inflate(R.layout.recebimentos_pendentes_frag2,
				container, false);
		setHasOptionsMenu(true);

		tvTotalLista = (TextView) view.findViewById(R.id.tvTotalLista);

		lvRecebimentoPendente = (ListView) view
				.findViewById(R.id.lvRecebimentoPendente);
		lvRecebimentoPendente.setOnItemClickListener(this);

		spinClientesRecebimentosPendentes = (Spinner) view
				.findViewById(R.id.spinClientesRecebimentosPendentes);
		spinClientesRecebimentosPendentes.setOnItemSelectedListener(this);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The DAO must exist before the two loads below, which both use it; getView() is non-null
		// here because onCreateView has already run.
		vendaDAO = new VendaPersistMethods(getActivity());
		findVendasParcelasAberto();
		getClientesOffline();
	}

	/**
	 * Loads open instalments for all clients and shows them with their total. The DAO calls run on
	 * the calling thread, so the non-cancelable progress dialog opens and closes within this one
	 * call.
	 */
	public void findVendasParcelasAberto() {
		BigDecimal totalLista = new BigDecimal(0);
		progress = new CustomProgressDialog().getCustomProgress(null,
				getView().getContext());
		progress.setCancelable(false);
		progress.show();

		listaVenda = vendaDAO.findVendaParcelaAberto();

		// Empties the list object from the previous load before the field is pointed at the new
		// result.
		parcelas.clear();

		parcelas = vendaDAO.findAllParcelasAbertoVenda();
		for (int i = 0; i < parcelas.size(); i++) {
			System.out.println(parcelas.get(i).getValor());
			// BigDecimal addition keeps exact decimals, e.g. instalments of 10.50 and 4.50 give
			// 15.00; with no instalments the label shows the formatted zero.
			totalLista = totalLista.add(parcelas.get(i).getValor());
		}

		tvTotalLista.setText("Total da Lista R$: "
				+ FormataMonetarios.getMoney(totalLista));

		// With no results an existing adapter is cleared so rows from an earlier load disappear;
		// if none was created yet the list simply stays empty.
		if (parcelas.isEmpty()) {
			Toast.makeText(getView().getContext(),
					"Nenhuma informa\u00e7\u00e3o encontrada", Toast.LENGTH_SHORT)
					.show();
			if (recebimentoPendenteLA2 != null) {
				recebimentoPendenteLA2.clearList();
			}
		} else {
			// The first non-empty load creates the adapter with this fragment as a callback; later
			// loads swap its list and attach it again.
			if (recebimentoPendenteLA2 == null) {
				recebimentoPendenteLA2 = new RecebimentoPendenteListAdapter2(
						getView().getContext(), parcelas, this);
				lvRecebimentoPendente.setAdapter(recebimentoPendenteLA2);
			} else {
				recebimentoPendenteLA2.changeLista(parcelas);
				lvRecebimentoPendente.setAdapter(recebimentoPendenteLA2);
			}
		}

		progress.dismiss();
	}

	/**
	 * Same flow as findVendasParcelasAberto, but limited to one client: onItemSelected passes the
	 * client's id as categoriaId. When an adapter already exists, this path swaps its list without
	 * calling setAdapter again.
	 */
	public void findVendasParcelasAbertoById(int categoriaId) {
		BigDecimal totalLista = new BigDecimal(0);
		progress = new CustomProgressDialog().getCustomProgress(null,
				getView().getContext());
		progress.setCancelable(false);
		progress.show();

		listaVenda = vendaDAO.findVendaParcelaAbertoById(categoriaId);

		parcelas.clear();

		parcelas = vendaDAO.findAllParcelasAbertoVendaByClienteId(categoriaId);
		for (int i = 0; i < parcelas.size(); i++) {
			System.out.println(parcelas.get(i).getValor());
			totalLista = totalLista.add(parcelas.get(i).getValor());
		}

		tvTotalLista.setText("Total da Lista R$: "
				+ FormataMonetarios.getMoney(totalLista));

		if (parcelas.isEmpty()) {
			Toast.makeText(getView().getContext(),
					"Nenhuma informa\u00e7\u00e3o encontrada", Toast.LENGTH_SHORT)
					.show();
			if (recebimentoPendenteLA2 != null) {
				recebimentoPendenteLA2.clearList();
			}
		} else {
			if (recebimentoPendenteLA2 == null) {
				recebimentoPendenteLA2 = new RecebimentoPendenteListAdapter2(
						getView().getContext(), parcelas, this);
				lvRecebimentoPendente.setAdapter(recebimentoPendenteLA2);
			} else {
				recebimentoPendenteLA2.changeLista(parcelas);
			}
		}

		progress.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes parcelas, the list the adapter shows; the row's sale becomes the
		// current venda used by the dialog and child screens.
		Venda selected = parcelas.get(position).getVenda();
		venda = selected;
		// Both lists are loaded before the dialog opens, so whichever option is chosen already has
		// them.
		listaParcela = vendaDAO.findAllParcelasVenda(selected.getId());
		listaItens = vendaDAO.findItensVenda(venda.getId());
		optionsDialog();

	}

	/**
	 * Replaces fl with the items screen under back-stack name "PrincipalFrag"; this fragment is
	 * passed along for the items screen's adapter.
	 */
	private void abrirTelaItensVenda() {
		RecebimentosPendentesItensFrag frag = new RecebimentosPendentesItensFrag(
				this, venda, listaItens, listaParcela);
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.fl, frag);
		ft.addToBackStack("PrincipalFrag");
		ft.commit();
	}

	/**
	 * Opens the payoff screen for the current sale with its instalments and items.
	 */
	private void abrirTelaBaixaParcela() {
		RecebimentosPendentesParcelasFrag frag = new RecebimentosPendentesParcelasFrag(
				venda, listaParcela, listaItens);
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.fl, frag);
		ft.addToBackStack("PrincipalFrag");
		ft.commit();
	}

	/**
	 * Opens the notes screen, sharing this fragment's DAO.
	 */
	private void abrirTelaObservacoes() {
		RecebimentosPendentesObservacoesFrag frag = new RecebimentosPendentesObservacoesFrag(
				venda, vendaDAO);
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.fl, frag);
		ft.addToBackStack("PrincipalFrag");
		ft.commit();
	}

	/**
	 * Reads the sale again through the DAO so the notes reflect what is stored, not the copy held
	 * by the instalment.
	 */
	private String getObservacaoVenda() {
		Venda venda = vendaDAO.getInfoVenda(this.venda);
		return venda.getObservacoes();
	}

	/**
	 * Fills the spinner with the clients that findByUsuarioLogado returns. When there are none, a
	 * toast is shown and the spinner gets no adapter, so no client can be selected.
	 */
	private void getClientesOffline() {

		progress = new CustomProgressDialog().getCustomProgress(
				"Buscando clientes...", getView().getContext());
		progress.show();
		// chamando metodo de consultar os clientes do usuario logado
		ClientePersistMethods clienteDAO = new ClientePersistMethods(
				getActivity());
		List<Cliente> listCliFinded = clienteDAO.findByUsuarioLogado();

		// se o List for vazio, o else exibe um toast para o usuario informando
		// que nao foi localizado clientes.
		if (!listCliFinded.isEmpty()) {
			listaCliente = listCliFinded;
			// instanciando adapter
			consultaClienteLA = new ConsultaClienteVendaProdutoListAdapter(
					listaCliente, getView().getContext());
			spinClientesRecebimentosPendentes
					.setAdapter(consultaClienteLA);

		} else {
			Toast.makeText(getView().getContext(),
					"Nenhum cliente encontrado", Toast.LENGTH_SHORT).show();
		}

		progress.dismiss();
	}

	// mostra as opcoes da venda selecionada: itens, observacoes ou baixa de parcelas
	private void optionsDialog() {
		// Shows the three options for the current sale; it needs venda set by onItemClick first.
		AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());

		String[] states = getResources().getStringArray(
				R.array.optionsBaixaParcela);

		// When the sale has notes the second option is relabeled to read them; the resource array
		// must have at least two entries, and the DAO is queried once per getObservacaoVenda call.
		if (getObservacaoVenda() != null && !getObservacaoVenda().isEmpty()) {
			states[1] = "Ler Observa\u00e7\u00f5es";
		}

		builder2.setItems(states, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Indexes follow the resource array: 0 items, 1 notes, 2 payoff; any other index
				// just closes the dialog.
				switch (which) {
				case 0:
					abrirTelaItensVenda();
					break;
				case 1:
					abrirTelaObservacoes();
					break;
				case 2:
					abrirTelaBaixaParcela();
					break;
				default:
					dialog.dismiss();
					break;
				}
			}
		});

		AlertDialog dialog2 = builder2.create();
		// mostra o dialogo
		dialog2.show();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// If the menu lacks action_pendencias, findItem returns null and setVisible throws; the
		// empty catch swallows that.
		try {
			MenuItem pendencias = menu.findItem(R.id.action_pendencias);
			pendencias.setVisible(false);
		} catch (Exception e) {

		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 does nothing; e.g. position 3 loads listaCliente.get(2).
		if (position > 0) {
			Cliente cliente = listaCliente.get(position - 1);
			spinClientesRecebimentosPendentes.setSelection(position);

			// A client without an id shows an error and resets the spinner to 0, a position this
			// method ignores.
			if (cliente.getId() == null) {
				Toast.makeText(getActivity(),
						R.string.msg_erro_retornar_id, Toast.LENGTH_LONG)
						.show();
				spinClientesRecebimentosPendentes.setSelection(0);
			} else {
				findVendasParcelasAbertoById(cliente.getId());
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
