/*
 * onResume fills the list with the user's products, and onQueryTextChange refills it on each
 * change of the search text. Both go through mostrarProdutos, which keeps listaProdutos as the
 * list that taps index by position. A tap and the add item both check the user's
 * isCadastrarProduto flag first; a user without it gets the plan notice instead of the form. Forms
 * replace the main container and go on the back stack, so going back resumes this screen and
 * reloads the list.
 */
package br.com.welvinia.kontroleoff.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Produto;
import br.com.welvinia.kontroleoff.listadap.ConsultaProdServListAdapter;
import br.com.welvinia.kontroleoff.persistmethods.ProdServPersistMethods;
import br.com.welvinia.kontroleoff.utils.ChangeActionBar;
import br.com.welvinia.kontroleoff.utils.DialogAvisoBloqueioPlano;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import java.util.List;

/**
 * Lists the logged-in user's active products and services, with a search by name. A tap opens
 * the product form to edit it, and the add item opens an empty form.
 */
public class ConsultaProdServFrag extends Fragment implements AdapterView.OnItemClickListener,
        SearchView.OnQueryTextListener {

    private ListView lvProdServ;
    /**
     * The last result loaded; onItemClick reads the tapped product from it by position.
     */
    private List<Produto> listaProdutos;
    /**
     * Kept only so an empty result can clear the rows; it stays null until the first non-empty
     * result.
     */
    private ConsultaProdServListAdapter consultaProdServLA;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.consulta_prod_serv_frag, container, false);

        lvProdServ = (ListView) view.findViewById(R.id.lvProdServ);
        lvProdServ.setOnItemClickListener(this);

        SearchView searchView = (SearchView) view.findViewById(R.id.searchProdServ);
        // The search box is shown expanded rather than as an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getResources().getString(R.string.search_hint));

        setHasOptionsMenu(true);
        return view;
    }

    /**
     * A non-empty result replaces the adapter; an empty one clears the list and says so.
     */
    private void mostrarProdutos(List<Produto> lista) {
        listaProdutos = lista;
        if (!lista.isEmpty()) {
            // A new adapter is built for each non-empty result.
            consultaProdServLA = new ConsultaProdServListAdapter(listaProdutos, getView().getContext());
            lvProdServ.setAdapter(consultaProdServLA);
        } else {
            Toast.makeText(getView().getContext(), "Nenhuma informação encontrada", Toast.LENGTH_SHORT).show();
            // Before any non-empty result there is no adapter, so there is nothing to clear.
            if (consultaProdServLA != null)
                consultaProdServLA.clearList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Checked before the argument is built, so a refused user never reaches the form.
        if (!KontroleConfigs.getUsuario(getView().getContext()).isCadastrarProduto()) {
            DialogAvisoBloqueioPlano.showDialog(getView().getContext());
            return;
        }
        Bundle arg = new Bundle();
        // CadastroProdServFrag reads the product under "prod_serv" and opens in edit mode.
        arg.putSerializable("prod_serv", listaProdutos.get(position));
        Fragment frag = new CadastroProdServFrag();
        frag.setArguments(arg);
        abrir(frag);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // An empty text lists every active product again.
        mostrarProdutos(new ProdServPersistMethods(getActivity()).findByLike(newText));
        // Returning true marks the change as handled.
        return true;
    }

    private void abrir(Fragment frag) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fl, frag);
        // Going back from the form returns here.
        transaction.addToBackStack("PrincipalFrag");
        transaction.commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.item_add, menu);
        menu.findItem(R.id.action_pendencias).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_adicionar) {
            if (!KontroleConfigs.getUsuario(getView().getContext()).isCadastrarProduto()) {
                DialogAvisoBloqueioPlano.showDialog(getView().getContext());
                // Returns false on refusal, so the item click counts as not handled.
                return false;
            }
            abrir(new CadastroProdServFrag());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        ChangeActionBar.changeActionBar(getActivity(), "Produtos/Serviços", true, "#2246be");
        getActivity().supportInvalidateOptionsMenu();
        // The full list is reloaded on each resume, including the return from the form.
        mostrarProdutos(new ProdServPersistMethods(getActivity()).findByUsuarioLogado());
    }

    @Override
    public void onPause() {
        super.onPause();
        ChangeActionBar.changeActionBar(getActivity(), null, false, "");
        // Rebuilds the menu after the action bar is reset.
        getActivity().supportInvalidateOptionsMenu();
    }
}
