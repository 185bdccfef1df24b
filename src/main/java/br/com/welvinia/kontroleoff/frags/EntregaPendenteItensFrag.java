/*
 * Shows the items of one pending sale, their total and a button to leave. The three-argument
 * constructor sets the fields and also copies the sale and items into the arguments. When the
 * system recreates the fragment through the no-argument constructor, onCreate restores them from
 * there, while frag stays null. onCreateView hands the items, the list fragment, the sale and this
 * fragment to BaixaItensVendaEntregaFuturaListAdapter and shows the formatted result of
 * calculaValoresCompra; close pops the back stack.
 */
package br.com.welvinia.kontroleoff.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.ItensVenda;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.listadap.BaixaItensVendaEntregaFuturaListAdapter;
import br.com.welvinia.kontroleoff.utils.ChangeActionBar;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class EntregaPendenteItensFrag extends Fragment {
	
	private View currentView;
	private List<ItensVenda> listaItens;
	private Venda venda;
	/**
	 * The list screen handed to the adapter; it is not in the arguments, so it is null after a
	 * system recreation.
	 */
	private EntregaPendenteFrag frag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated by the system (rotation, restored process): the sale and its items come back
		// from the arguments.
		if(venda == null){
			venda = (Venda) getArguments().getSerializable("venda");
			// Unchecked cast: the element type of the restored list is not verified at run time.
			listaItens = (List<ItensVenda>) getArguments().getSerializable("listaItens");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.entrega_pendente_itens, container, false);
		setHasOptionsMenu(true);
		
		currentView = view;
		
		TextView botaoSair = (TextView) view.findViewById(R.id.btSair);

		ListView lvItens = (ListView) currentView
				.findViewById(R.id.lvItens);
		TextView tvTotal = (TextView) currentView
				.findViewById(R.id.tvTotal);
		
		// frag may be null here when the fragment was recreated from its arguments.
		BaixaItensVendaEntregaFuturaListAdapter adapterPedido = new BaixaItensVendaEntregaFuturaListAdapter(
				currentView.getContext(), listaItens, frag, venda, EntregaPendenteItensFrag.this);

		lvItens.setAdapter(adapterPedido);
		// The total is computed from listaItens once, when the view is created.
		tvTotal.setText(FormataMonetarios.getMoney(calculaValoresCompra()));
		
		botaoSair.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});

		return view;
	}
	
	/**
	 * Used by the system when it recreates the fragment; the data then comes only from the
	 * arguments.
	 */
	public EntregaPendenteItensFrag(){
	}

	/**
	 * The sale and its items are also kept in the arguments, so the system can recreate the
	 * fragment with them.
	 */
	public EntregaPendenteItensFrag(EntregaPendenteFrag frag, Venda venda, List<ItensVenda> listaItens){
		// Setting the fields here makes onCreate skip reading the arguments on first creation.
		this.venda = venda;
		this.listaItens = listaItens;
		this.frag = frag;
		Bundle args = new Bundle();
		args.putSerializable("venda", venda);
		// List is not Serializable as a type, so the items are wrapped in an ArrayList, which is.
		args.putSerializable("listaItens", new ArrayList<ItensVenda>(listaItens));
		setArguments(args);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		ChangeActionBar.changeActionBar(getActivity(),
				"Entregas Pendentes", true, "#a26009");
	}
	
	/**
	 * Adds the totals of non-gift items with entregaFutura 0 or 1. Example: 12 (normal) plus 8
	 * (future), with a gift item of 4 skipped, gives 20.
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

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuItem itemMenu = menu.findItem(R.id.action_pendencias);
		// Hides the pending-deliveries action while this screen is shown.
		itemMenu.setVisible(false);
		super.onCreateOptionsMenu(menu, inflater);
	}

	public void close(){
		// Pops the support manager's back stack, which returns to the list added with
		// addToBackStack in EntregaPendenteFrag. The next line also pops the activity's framework
		// fragment manager.
		getFragmentManager().popBackStack();
		getActivity().getFragmentManager().popBackStack();
	}
}
