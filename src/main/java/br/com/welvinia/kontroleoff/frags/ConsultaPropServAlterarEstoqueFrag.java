/*
 * onResume loads the user's products, leaving out services, and keeps them in listaProdutos, so a
 * tap can pass on the product at that position. On a tap, this list is popped from the back stack
 * and a new ManutencaoEstoqueFrag holding that product replaces the main container.
 */
package br.com.welvinia.kontroleoff.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Produto;
import br.com.welvinia.kontroleoff.listadap.ConsultaProdServListAdapter;
import br.com.welvinia.kontroleoff.persistmethods.ProdServPersistMethods;
import br.com.welvinia.kontroleoff.utils.ChangeActionBar;

import java.util.List;

/**
 * The stock screen's product list: only products (services have no stock). A tap reopens
 * ManutencaoEstoqueFrag with the product, which it then edits.
 */
public class ConsultaPropServAlterarEstoqueFrag extends Fragment implements AdapterView.OnItemClickListener {

    private ListView lvProdServ;
    /**
     * Reloaded on each resume; the adapter is built from this same list, so tap positions match
     * the rows.
     */
    private List<Produto> listaProdutos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.consulta_prod_serv_estoque_frag, container, false);

        lvProdServ = (ListView) view.findViewById(R.id.lvProdServ);
        lvProdServ.setOnItemClickListener(this);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle arg = new Bundle();
        // ManutencaoEstoqueFrag reads the product under "prod_serv".
        arg.putSerializable("prod_serv", listaProdutos.get(position));
        ManutencaoEstoqueFrag manutencaoEstoqueFrag = new ManutencaoEstoqueFrag();
        manutencaoEstoqueFrag.setArguments(arg);

        // As when the stock screen opened this list: the list is popped first, so going back
        // does not return here.
        getFragmentManager().popBackStack();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl, manutencaoEstoqueFrag);
        // The stock form goes on the back stack, so going back from it undoes this replace.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Nothing is inflated here; this hides the pending item in the menu already built for the
        // activity.
        menu.findItem(R.id.action_pendencias).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        ChangeActionBar.changeActionBar(getActivity(), "Alterar Estoque", true, "#cdcb00");

        listaProdutos = new ProdServPersistMethods(getActivity()).findByUsuarioLogadoProductOnly();
        // The adapter is set even when the list is empty, so an empty result replaces any earlier
        // rows.
        lvProdServ.setAdapter(new ConsultaProdServListAdapter(listaProdutos, getView().getContext()));
        if (listaProdutos.isEmpty()) {
            Toast.makeText(getView().getContext(), "Nenhum produto encontrado", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the action bar when leaving, since each screen sets its own.
        ChangeActionBar.changeActionBar(getActivity(), null, false, "");
    }
}
