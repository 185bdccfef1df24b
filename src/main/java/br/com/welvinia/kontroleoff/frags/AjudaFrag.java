/*
 * Shows a list built from the string array R.array.ajuda and opens a different screen for each of
 * the first three rows. onCreateView inflates the layout, keeps the ListView and loads the array,
 * and onActivityCreated then builds the adapter from them. A row click replaces whatever is in the
 * R.id.fl container with the matching fragment and puts the change on the back stack, so Back
 * returns to this list. The options menu hides the action_pendencias item while this screen is
 * shown.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.listadap.AjudaListAdapter;

public class AjudaFrag extends Fragment implements AdapterView.OnItemClickListener {

    private final String TAG = this.getClass().getSimpleName() + "->";
    private AjudaListAdapter ajudaLA;
    private ListView lvAjuda;
    private String[] ajudas;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ajuda_frag, container, false);
        // Without this, onCreateOptionsMenu below is never called and action_pendencias stays
        // visible.
        setHasOptionsMenu(true);
        lvAjuda = rootView.findViewById(R.id.lvAjuda);
        lvAjuda.setOnItemClickListener(this);
        // The array is loaded here but only handed to an adapter later in init, so the two must
        // keep this order.
        ajudas = getResources().getStringArray(R.array.ajuda);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        // Needs getView() and lvAjuda, so it only works after onCreateView has run;
        // onActivityCreated guarantees that.
        ajudaLA = new AjudaListAdapter(getView().getContext(), ajudas);
        lvAjuda.setAdapter(ajudaLA);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ajudaSelecionada(position);
    }

    private void ajudaSelecionada(int position) {
        // Positions follow the order of R.array.ajuda: 0, 1 and 2 each open a fragment, and any
        // further row does nothing.
        switch (position) {
            case 0:
                ContatoFrag cf = new ContatoFrag();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.fl, cf);
                ft.addToBackStack("PrincipalFrag");
                ft.commit();
                break;
            case 1:
                PerguntasFrequentesFrag pff = new PerguntasFrequentesFrag();
                ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.fl, pff);
                ft.addToBackStack("PrincipalFrag");
                ft.commit();
                break;
            case 2:
                SuporteFrag sf = new SuporteFrag();
                ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.fl, sf);
                ft.addToBackStack("PrincipalFrag");
                ft.commit();
                break;
            default:
                break;
        }

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // findItem looks up an item that is already in the menu when this runs; this fragment adds
        // no menu of its own.
        MenuItem item = menu.findItem(R.id.action_pendencias);
        item.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
