/*
 * A home screen that shows a grid of feature tiles. It toggles a banner ad according to the
 * logged-in user. onCreateView resets the action bar and inflates the grid. onActivityCreated then
 * reads the user, either loads the ad or hides it, and attaches a PrincipalAdapter built once from
 * getPermissoesTela. That method turns the user's plan into fifteen Permissoes objects, each
 * setting one flag, in a fixed order. onCreateOptionsMenu makes the pending-items action visible
 * again, because other screens such as the FAQ hide it.
 */
package br.com.welvinia.kontroleoff.frags;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Permissoes;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.listadap.PrincipalAdapter;
import br.com.welvinia.kontroleoff.menu.CustomDrawerLayout;
import br.com.welvinia.kontroleoff.utils.ChangeActionBar;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class PrincipalFrag extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private GridView gridView;
	/**
	 * Filled only by getPermissoesTela, which appends to it. Because the adapter is cached, this
	 * list is filled once per fragment instance even when the view is recreated.
	 */
	private List<Permissoes> permissoesTela = new ArrayList<>();

	private PrincipalAdapter principalAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Clears the action bar title and state every time the view is created, so returning from
		// another screen shows the home layout.
		ChangeActionBar.changeActionBar(getActivity(), null, false, "");
		View view = inflater.inflate(R.layout.principal_frag, container, false);

		gridView = view.findViewById(R.id.gridView);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		try {
			// Any exception here, including a null plan reaching getPlano().getNome() in
			// getPermissoesTela, is caught by the empty block below. In that case the grid is left
			// without an adapter.
			Usuario usuario = KontroleConfigs.getUsuario(getView().getContext());
			// When advertising is enabled, a default AdRequest is loaded into the layout's banner.
			// Otherwise the banner is set to GONE so it takes up no space.
			if(usuario.isPublicidade()) {
				AdView adView = getView().findViewById(R.id.adView);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}else{
				AdView mAdView = getView().findViewById(R.id.adView);
				mAdView.setVisibility(View.GONE);
			}

			// Reusing the adapter keeps getPermissoesTela from appending another fifteen entries
			// to permissoesTela each time the activity is recreated.
			if(principalAdapter == null) {
				this.principalAdapter = new PrincipalAdapter(getView().getContext(), (CustomDrawerLayout)getActivity(), getPermissoesTela());
			}
			gridView.setAdapter(principalAdapter);
		} catch (Exception e) {}

	}

	/**
	 * Each Permissoes object sets exactly one feature flag, and its position in the list is the
	 * order in which it is added below. Features with a fixed 1 are always on. Plan-driven flags
	 * fall back when the plan or its permissions are null: sales falls back to 1, the others to 0.
	 * For example, a plan with null permissions gives venda=1 and livro_caixa=0.
	 */
	private List<Permissoes> getPermissoesTela() {
		Usuario usuario = KontroleConfigs.getUsuario(getView().getContext());

		Permissoes permissao = new Permissoes();
		permissao.setVenda(usuario.getPlano() != null &&
				usuario.getPlano().getPermissoes() != null ?
				usuario.getPlano().getPermissoes().getVenda() : 1);

		Permissoes permissoes1 = new Permissoes();
		permissoes1.setLivro_Caixa(usuario.getPlano() != null &&
				usuario.getPlano().getPermissoes() != null ?
				usuario.getPlano().getPermissoes().getLivro_Caixa() : 0);

		Permissoes permissoes2 = new Permissoes();
		permissoes2.setCadastro(1);

		Permissoes permissoes3 = new Permissoes();
		permissoes3.setLancamento_dispesas(usuario.getPlano() != null &&
				usuario.getPlano().getPermissoes() != null ?
				usuario.getPlano().getPermissoes().getLancamento_dispesas() : 0);

		Permissoes permissoes4 = new Permissoes();
		permissoes4.setTroca_produtos(usuario.getPlano() != null &&
				usuario.getPlano().getPermissoes() != null ?
				usuario.getPlano().getPermissoes().getTroca_produtos() : 0);

		Permissoes permissoes5 = new Permissoes();
		permissoes5.setMeusDados(1);

		Permissoes permissoes6 = new Permissoes();
		permissoes6.setEntregas_pendentes(usuario.getPlano() != null &&
				usuario.getPlano().getPermissoes() != null?
				usuario.getPlano().getPermissoes().getEntregas_pendentes(): 0);

		Permissoes permissoes7 = new Permissoes();
		permissoes7.setPanfleto(1);

		Permissoes permissoes8 = new Permissoes();
		permissoes8.setAlterar_estoque(usuario.getPlano() != null &&
				usuario.getPlano().getPermissoes() != null ?
				usuario.getPlano().getPermissoes().getAlterar_estoque() : 0);

		Permissoes permissoes9 = new Permissoes();
		// From here on, the code reads getPlano().getNome() with no null check, so the user must
		// have a plan. The update tile is off only for the exact name "Vendedor".
		if(usuario.getPlano().getNome().equals("Vendedor"))
			permissoes9.setUpdate(0);
		else
			permissoes9.setUpdate(1);

		Permissoes permissoes10 = new Permissoes();
		// The match is an exact, case-sensitive equals against five plan names. A plan named
		// "Bronze" gives 0, while "Prata" or "Kontrole" gives 1.
		permissoes10.setRelatorios(usuario.getPlano().getNome().equals("Prata") ||
				usuario.getPlano().getNome().equals("Degustação") ||
				usuario.getPlano().getNome().equals("Ouro") ||
				usuario.getPlano().getNome().equals("Degustação ( PLANO PRATA)") ||
				usuario.getPlano().getNome().equals("Kontrole")?1:0);

		Permissoes permissoes11 = new Permissoes();
		// This list differs from the reports list: "Vendedor" gains the catalog, and "Kontrole"
		// does not.
		permissoes11.setCatalogo(usuario.getPlano().getNome().equals("Prata") ||
				usuario.getPlano().getNome().equals("Degustação") ||
				usuario.getPlano().getNome().equals("Ouro") ||
				usuario.getPlano().getNome().equals("Degustação ( PLANO PRATA)") ||
				usuario.getPlano().getNome().equals("Vendedor")?1:0);

		Permissoes permissoes12 = new Permissoes();
		if(usuario.getPlano().getNome().equals("Vendedor"))
			permissoes12.setKontrole(0);
		else
			permissoes12.setKontrole(1);


		Permissoes permissoes13 = new Permissoes();
		permissoes13.setYoutube(1);

		Permissoes permissoes14 = new Permissoes();
		permissoes14.setSincronizacao(1);

		// The add order sets each tile's position in the adapter's list: sales first,
		// synchronization last.
		permissoesTela.add(permissao);
		permissoesTela.add(permissoes1);
		permissoesTela.add(permissoes2);
		permissoesTela.add(permissoes3);
		permissoesTela.add(permissoes4);
		permissoesTela.add(permissoes5);
		permissoesTela.add(permissoes6);
		permissoesTela.add(permissoes7);
		permissoesTela.add(permissoes8);
		permissoesTela.add(permissoes9);
		permissoesTela.add(permissoes10);
		permissoesTela.add(permissoes11);
		permissoesTela.add(permissoes12);
		permissoesTela.add(permissoes13);
		permissoesTela.add(permissoes14);

		// Returns the field itself rather than a copy, so the adapter and this fragment share the
		// same list.
		return permissoesTela;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Only logs the tapped position. This listener is not attached to the grid in this file.
		Log.i("POSITION->",""+position);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Shows the pending-items action again after other screens hide it. If the item is
		// missing, the empty catch leaves the menu unchanged.
		try {
			menu.findItem(R.id.action_pendencias).setVisible(true);
		}catch(Exception e){}
	}

}
