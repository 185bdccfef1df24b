/*
 * Edits and saves the notes of one sale. The constructor takes the sale and a DAO and also writes
 * the sale into the arguments for recreation. onCreateView fills the text field with the stored
 * notes read through the DAO. Gravar writes the field's text into the sale and persists it with
 * updateVenda, and Sair pops the back stacks.
 */
package br.com.welvinia.kontroleoff.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;

public class RecebimentosPendentesObservacoesFrag extends Fragment {
    private View currentView;
    private Venda venda;
    /**
     * Used to read the stored notes and to save the edited ones.
     */
    private VendaPersistMethods vendaDAO;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (rotation, restored process): the sale comes back from the
        // arguments, and the DAO is created for it.
        if (venda == null) {
            venda = (Venda) getArguments().getSerializable("venda");
            vendaDAO = new VendaPersistMethods(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.observacoes_venda, container, false);

        setHasOptionsMenu(true);

        this.currentView = view;

        Button btSair = (Button) currentView.findViewById(R.id.btSair);

        Button btGravar = (Button) currentView.findViewById(R.id.btGravar);
        final EditText etObservacoes = (EditText) currentView.findViewById(R.id.etObservacoes);

        // Runs before onActivityCreated, so this uses the DAO passed to the constructor (or made in
        // onCreate after a recreation); later it is replaced by a new one.
        etObservacoes.setText(getObservacaoVenda());

        btSair.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        btGravar.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                addObservacoesVenda(etObservacoes.getText().toString());
            }
        });

        return view;
    }

    public RecebimentosPendentesObservacoesFrag() {
    }

    /**
     * The sale is also kept in the arguments, so the system can recreate the fragment with it.
     */
    public RecebimentosPendentesObservacoesFrag(Venda venda, VendaPersistMethods vendaDAO) {
        this.venda = venda;
        this.vendaDAO = vendaDAO;
        Bundle args = new Bundle();
        args.putSerializable("venda", venda);
        setArguments(args);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu must contain action_pendencias, otherwise setVisible throws.
        MenuItem pendencias = menu.findItem(R.id.action_pendencias);
        pendencias.setVisible(false);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        vendaDAO = new VendaPersistMethods(getActivity());
    }

    /**
     * The text is set on the in-memory sale before the update, so the object holds it even if
     * updateVenda returns false; in that case no message is shown.
     */
    private void addObservacoesVenda(String observacoes) {
        venda.setObservacoes(observacoes);
        if (vendaDAO.updateVenda(venda)) {
            Toast.makeText(getView().getContext(), "Observa\u00e7\u00f5es inseridas com sucesso!",
                    Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Reads the stored sale through the DAO; null notes become an empty string so the field shows
     * nothing.
     */
    private String getObservacaoVenda() {
        Venda venda = vendaDAO.getInfoVenda(this.venda);
        if (venda.getObservacoes() == null) {
            return "";
        }

        return venda.getObservacoes();
    }

    /**
     * Pops the androidx back stack, then the activity's separate framework back stack.
     */
    public void close() {
        FragmentManager fm = getFragmentManager();
        fm.popBackStack();

        android.app.FragmentManager fm2 = getActivity().getFragmentManager();
        fm2.popBackStack();
    }
}
