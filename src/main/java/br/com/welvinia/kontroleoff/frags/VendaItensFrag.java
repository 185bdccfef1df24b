/*
 * Product picker for a sale passed in the arguments under key venda. The action bar shows that
 * sale's stored total, and a spinner of the user's companies filters the product list below it.
 * onActivityCreated fills the company spinner and then lists all of the user's products; choosing
 * a company reloads the list for that company, while position 0 or an empty selection reloads all
 * of them. Each product adapter receives the sale and the fragment manager, and the search view
 * filters the current adapter as the text changes.
 */
package br.com.welvinia.kontroleoff.frags;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Empresa;
import br.com.welvinia.kontroleoff.bean.Produto;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.listadap.ConsultaEmpresaGenericListAdapter;
import br.com.welvinia.kontroleoff.listadap.VendasItemListAdapter;
import br.com.welvinia.kontroleoff.persistmethods.EmpresaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.ProdServPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
import br.com.welvinia.kontroleoff.utils.ChangeActionBar;
import br.com.welvinia.kontroleoff.utils.CustomProgressDialog;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class VendaItensFrag extends Fragment implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, SearchView.OnQueryTextListener {

	private Spinner spinEmpresas;
	private ImageButton ibEmpresas;
	private ListView lvItens;
	private Button ibVoltarCarrinho;
	private ProgressDialog progress;
	private List<Empresa> listaEmpresas;
	private List<Produto> listaProduto;
	private ConsultaEmpresaGenericListAdapter consultaEmpresaLA;
	private VendasItemListAdapter vendaItemLA;
	private Venda venda;
	private VendaPersistMethods vendaPersistMethods;
	private SearchView searchView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The caller must supply the sale under key venda; if getArguments returns null, this line
		// throws.
		venda = (Venda) getArguments().getSerializable("venda");
		vendaPersistMethods = new VendaPersistMethods(getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		BigDecimal decimal = new BigDecimal(0);
		decimal = vendaPersistMethods.consultarTotalVenda(venda.getId());

		// The title is the plain word Vendas when the stored total equals BigDecimal.ZERO, and
		// otherwise a formatted subtotal in reais.
		String subtotal = decimal.equals(BigDecimal.ZERO) ? "Vendas"
				: "Subtotal [R$ " + FormataMonetarios.getMoney(decimal) + "]";

		// modifica action bar
		ChangeActionBar.changeActionBar(getActivity(), subtotal, true,
				"#6a1b9a");// Violeta

		View view = inflater.inflate(R.layout.venda_itens_listview, container,
				false);

		setHasOptionsMenu(true);
		// Any failure while wiring the views is logged, and the view is returned with only the
		// parts wired so far.
		try {
			spinEmpresas = (Spinner) view.findViewById(R.id.spinEmpresas);
			spinEmpresas.setOnItemSelectedListener(this);
			ibEmpresas = (ImageButton) view.findViewById(R.id.ibEmpresas);

			lvItens = (ListView) view.findViewById(R.id.lvItens);
			lvItens.setTextFilterEnabled(false);

			ibVoltarCarrinho = (Button) view.findViewById(R.id.btVoltarCarrinho);
			ibVoltarCarrinho.setOnClickListener(this);
			searchView = (SearchView) view.findViewById(R.id.searchProd);
			setupSearchView();
		} catch (Exception e) {
			Log.e("onCreateView", "Exception", e);
		}

		return view;
	}

	private void setupSearchView() {
		// Kept expanded with a submit button; filtering is driven by text changes, since
		// onQueryTextSubmit returns false.
		searchView.setIconifiedByDefault(false);
		searchView.setOnQueryTextListener(this);
		searchView.setSubmitButtonEnabled(true);
		searchView.setQueryHint(getResources().getString(R.string.search_hint));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		buscarEmpresas();
		// Company 0 means no company filter, so every product of the logged-in user is listed.
		buscarProdutos(0);
	}

	private void buscarEmpresas() {

		try {

			CustomProgressDialog customProgress = new CustomProgressDialog();
			progress = customProgress.getCustomProgress(getResources()
					.getString(R.string.msg_buscando_empresas), getView()
					.getContext());
			progress.show();

			List<Empresa> list = new EmpresaPersistMethods(getActivity())
					.findByUsuarioLogado();

			if (!list.isEmpty()) {
				listaEmpresas = list;
				consultaEmpresaLA = new ConsultaEmpresaGenericListAdapter(
						listaEmpresas, getView().getContext());
				spinEmpresas.setAdapter(consultaEmpresaLA);
			} else {
				Toast.makeText(getView().getContext(),
						R.string.msg_nenhuma_empresa_encontrada,
						Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			Log.e("buscarEmpresas", "Exception", e);
		} finally {
			// Checked because an exception thrown before the first dialog is built leaves the
			// field null.
			if (progress != null)
				progress.dismiss();
		}
	}

	/**
	 * idEmpresa 0 loads all of the user's products, and any other value loads only that company's;
	 * every call builds a new adapter with the sale and fragment manager.
	 */
	private void buscarProdutos(int idEmpresa) {

		try {
			CustomProgressDialog customProgress = new CustomProgressDialog();
			progress = customProgress.getCustomProgress(getResources()
					.getString(R.string.msg_buscando_produtos_servicos),
					getView().getContext());
			progress.show();

			List<Produto> list = null;

			if (idEmpresa == 0) {
				list = new ProdServPersistMethods(getActivity())
						.findByUsuarioLogado();
			} else {
				list = new ProdServPersistMethods(getActivity())
						.findByEmpresa(idEmpresa);
			}

			listaProduto = new ArrayList<Produto>();

			for (Produto prod : list) {
				if (prod.getEmpresa() != null) {// apenas produtos
					listaProduto.add(prod);
				}
			}

			listaProduto = list;
			vendaItemLA = new VendasItemListAdapter(getView().getContext(),
					listaProduto, getFragmentManager(), venda);
			lvItens.setAdapter(vendaItemLA);

			// The message follows setAdapter, so the list has already been replaced by the empty
			// result.
			if (listaProduto.isEmpty()) {
				Toast.makeText(getView().getContext(),
						R.string.msg_nenhum_produto_servico_encontrado,
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Log.e("buscarProdutos", "Exception", e);
		} finally {
			if (progress != null)
				progress.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			if (v == ibVoltarCarrinho) {
				getFragmentManager().popBackStackImmediate();
			}
		} catch (Exception e) {
			Log.e("onClick", "Exception", e);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Position 0 loads all products, and position p picks listaEmpresas entry p-1; for
			// example, position 2 loads products of the second company.
			if ((listaEmpresas.size() > 0) && position > 0) {
				Empresa empresa = listaEmpresas.get(position - 1);
				Log.i("NOME EMPRESA->", empresa.getNome());
				buscarProdutos(empresa.getEmpresa_id());
			} else {
				buscarProdutos(0);
			}
		} catch (Exception e) {
			Log.e("onItemSelected", "Exception", e);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Clearing the spinner's selection also lists every product.
		buscarProdutos(0);
	}

	@Override
	public void onPause() {
		try {
			super.onPause();
		} catch (Exception e) {
			Log.e("onPause", "Exception", e);
		}
	}

	@Override
	public boolean onQueryTextChange(String newText) {

		try {
			// Filters whichever adapter buscarProdutos installed last; an empty or null query is
			// passed on as the empty string.
			VendasItemListAdapter adapter = (VendasItemListAdapter) lvItens
					.getAdapter();
			if (TextUtils.isEmpty(newText)) {
				adapter.getFilter().filter("");
			} else {
				adapter.getFilter().filter(newText);
			}
		} catch (Exception e) {
			Log.e("onQueryTextChange", "Exception", e);
		}

		// Returning true marks the text change as handled.
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves the submit to the SearchView's default handling.
		return false;
	}

	@Override
	public void onResume() {

		super.onResume();

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		try {

			// This fragment inflates no menu of its own, so it hides action_pendencias in whatever
			// menu is present, and the empty catch ignores the case where that item is missing.
			menu.findItem(R.id.action_pendencias).setVisible(false);

		} catch (Exception e) {
		}

	}

}
