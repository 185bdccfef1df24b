/*
 * Lists the sales whose delivery is still pending and opens the items of the one tapped.
 * getEntregasPendentes runs from onActivityCreated, once the view exists, and loads the sales
 * through VendaPersistMethods, reusing one adapter across reloads. onItemClick stores the chosen
 * sale and its future-delivery items in venda and listaItens, then abrirTelaItens puts
 * EntregaPendenteItensFrag in the container on the back stack. onResume and onPause set and reset
 * the action bar title and color.
 */
package br.com.welvinia.kontroleoff.frags;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.ItensVenda;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.listadap.EntregaPendenteListAdapter;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
import br.com.welvinia.kontroleoff.utils.ChangeActionBar;
import br.com.welvinia.kontroleoff.utils.CustomProgressDialog;

import java.math.BigDecimal;
import java.util.List;

public class EntregaPendenteFrag extends Fragment implements OnItemClickListener {
	
	private final String TAG = getClass().getSimpleName()+"->";

	private ListView lvEntregasPendente;
	private List<Venda> listaVenda;
	private EntregaPendenteListAdapter entregaPendenteLA;
	private ProgressDialog progress;

	/**
	 * Static, so it is shared by every instance; a reload that finds no pending sales dismisses it
	 * when it is set.
	 */
	public static AlertDialog alertDialogEntPendente;
	
	private List<ItensVenda> listaItens;
	private Venda venda;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.entregas_pendente_frag,
				container, false);
		setHasOptionsMenu(true);

		lvEntregasPendente = (ListView) view
				.findViewById(R.id.lvEntregasPendente);
		
		lvEntregasPendente.setOnItemClickListener(this);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getEntregasPendentes();
	}

	/*
	 * Metodo para lista as vendas que possuem entrega futura
	 */
	public void getEntregasPendentes() {

		// The progress dialog is shown and dismissed within this one call, around the query that
		// runs on the calling thread.
		progress = new CustomProgressDialog().getCustomProgress(null,
				getView().getContext());
		progress.show();

		VendaPersistMethods db = new VendaPersistMethods(getActivity());
		listaVenda = db.findVendaEntregaPendente();
		Log.i("LISTA VENDA->", listaVenda.size() + "");
		
		if (!listaVenda.isEmpty()) {
			// The first load creates the adapter with this fragment; later loads pass the new list
			// through changeList and attach the same adapter again.
			if (entregaPendenteLA == null) {
				entregaPendenteLA = new EntregaPendenteListAdapter(getView().getContext(), listaVenda, this);
				lvEntregasPendente.setAdapter(entregaPendenteLA);
			} else {
				entregaPendenteLA.changeList(listaVenda);
				lvEntregasPendente.setAdapter(entregaPendenteLA);
			}

		} else {
			Toast.makeText(getView().getContext(),
					"Nenhuma entrega pendente encontrada", Toast.LENGTH_SHORT)
					.show();
			
			// Clearing is needed only if a list was shown before; on a first load with no sales no
			// adapter exists yet.
			if(entregaPendenteLA != null){
				entregaPendenteLA.clearList();
				if(alertDialogEntPendente != null)
				alertDialogEntPendente.dismiss();
			}
		}

		progress.dismiss();
	}
	
	private void abrirTelaItens(){
		
		// venda and listaItens must already be set by onItemClick, since the new fragment takes
		// them as they are.
		EntregaPendenteItensFrag f = new EntregaPendenteItensFrag(EntregaPendenteFrag.this, venda, listaItens);
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fl, f);
		// Added to the back stack so that popping it, as EntregaPendenteItensFrag.close does,
		// returns to this list.
		fragmentTransaction.addToBackStack("PrincipalFrag");
		fragmentTransaction.commit();
	}
	
	/**
	 * Sums the totals of non-gift items with entregaFutura 0 or 1; other flag values are skipped.
	 * Example: items worth 10 (normal), 5 (future) and 3 (gift) give 15. Needs listaItens loaded
	 * by onItemClick.
	 */
	public BigDecimal calculaValoresCompra(){
		BigDecimal total_sub_total_normal = new BigDecimal(0);
		BigDecimal total_sub_total_entrega_futura = new BigDecimal(0);
		BigDecimal total = new BigDecimal(0);
		
		for (ItensVenda iv : listaItens) {
			
			if(iv.getEntregaFutura() == 0 && iv.getBrinde() == 0){
				total_sub_total_normal = total_sub_total_normal.add(iv.getTotal());
			}else if(iv.getEntregaFutura() == 1 && iv.getBrinde() == 0){
				total_sub_total_entrega_futura = total_sub_total_entrega_futura.add(iv.getTotal());
			}
		}
		
		total = total.add(total_sub_total_normal).add(total_sub_total_entrega_futura);
		
		return total;
	}

	/**
	 * Metodo para saber qual entrega pendente o usuario selecionou na listview
	 * e abrir a tela com a listagem de produtos da tal venda
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes listaVenda, the same list handed to the adapter.
		venda = listaVenda.get(position);
		Log.i("VENDA ID->", venda.getId()+"");
		
		VendaPersistMethods vpm = new VendaPersistMethods(getActivity());
		listaItens = vpm.findItensVendaFutura(venda.getId());
		Log.i("ITENSSS->", listaItens.size()+"");
		
		abrirTelaItens();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		ChangeActionBar.changeActionBar(getActivity(),
				"Entregas Pendentes", true, "#a26009");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Clears the title and color set in onResume when this screen leaves.
		ChangeActionBar.changeActionBar(getActivity(), null, false, "");
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Hides the pending-deliveries action while this screen is shown.
		MenuItem itemMenu = menu.findItem(R.id.action_pendencias);
		itemMenu.setVisible(false);
		super.onCreateOptionsMenu(menu, inflater);
	}

}
