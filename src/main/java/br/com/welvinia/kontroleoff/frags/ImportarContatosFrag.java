package br.com.welvinia.kontroleoff.frags;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.bean.Contato;
import br.com.welvinia.kontroleoff.listadap.ImportarContatosListAdapter;
import br.com.welvinia.kontroleoff.persistmethods.ClientePersistMethods;
import br.com.welvinia.kontroleoff.task.ContactTask;
import br.com.welvinia.kontroleoff.task.ImportContactTask;
import br.com.welvinia.kontroleoff.utils.ChangeActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the listener for the import button, the select-all checkbox and the search box;
 * the item-selection callbacks it also implements do nothing.
 */
public class ImportarContatosFrag extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, SearchView.OnQueryTextListener {
    private ListView lvContatos;
    private ImportarContatosListAdapter ImportarContatosLA;
    private List<Contato> contatos;
    private Button btImportar;
    /**
     * Every loaded contact with its selection flag; select-all matches into it by ID, and the
     * whole list goes to ImportContactTask.
     */
    private List<Contato> todosContatos;
    private List<Contato> contatosFiltrados;
    private SearchView searchView;
    private CheckBox cbSelecionarTodos;
    private TextView tvQuantidadeContatos;
    /**
     * Clients returned by ImportContactTask, written to storage in importContactTaskCallBack.
     */
    private List<Cliente> clientes;
    /**
     * Shared by the loading dialog and the saving dialog; each callback dismisses whatever dialog
     * this holds at that moment.
     */
    ProgressDialog _dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The lists start empty so code that reads them before the load callback finds no contacts
        // instead of null.
        contatos = new ArrayList<>();
        todosContatos = new ArrayList();
        contatosFiltrados = new ArrayList<>();
        ChangeActionBar.changeActionBar(getActivity(),"Importar Contatos",true,"#2246be");
        View view = inflater.inflate(R.layout.importar_contatos, container, false);
        setHasOptionsMenu(true);
        try {
            lvContatos =  view.findViewById(R.id.lvContatos);
            // The handler fetches the tapped item and discards it, so a tap changes nothing in
            // this fragment.
            lvContatos.setOnItemClickListener (new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent , View view, int position, long id) {
                    ImportarContatosLA.getItem(position);
                }
            });
            btImportar = view.findViewById(R.id.btImportarContatos);
            btImportar.setOnClickListener(this);
            searchView = view.findViewById(R.id.searchContactImport);
            // Must come after the findViewById above because setupSearchView dereferences
            // searchView.
            setupSearchView();
            tvQuantidadeContatos = view.findViewById(R.id.tvQtdContatos);
            cbSelecionarTodos = view.findViewById(R.id.SelecionarTodosCheckBox);
            cbSelecionarTodos.setOnClickListener(this);
        } catch (Exception e){
            Log.e("onCreateView","Exception",e);
        }

        return view;
    }

    private void setupSearchView() {
        // Keeps the field expanded with no submit button, so filtering depends on
        // onQueryTextChange running for each keystroke.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(false);
        searchView.setQueryHint(getResources().getString(R.string.search_hint));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The progress dialog opens before the task starts and is closed in contactTaskCallback.
        ContactTask contactTask = new ContactTask(this);
        _dialog = ProgressDialog.show(getActivity(), "", "Carregando contatos, por favor aguarde...", true);
        contactTask.execute(getActivity());

    }

    public void contactTaskCallback(ArrayList<Contato> contatos){
        todosContatos = contatos;
        preencherContatos();
        _dialog.dismiss();
    }

    /**
     * Called by ImportContactTask with a count and the clients it built. A count of zero shows the
     * nothing-selected message. Otherwise all clients are inserted in one call, and on success a
     * toast reports the count and the fragment is popped off the back stack.
     */
    public void importContactTaskCallBack(final int quantidadeImportada, List<Cliente> clientesImportados) {
        _dialog.dismiss();
        clientes = clientesImportados;
        final Activity activity = getActivity();
        // If the fragment is no longer attached, it returns here and the clients are never
        // inserted.
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) return;
                    if (quantidadeImportada == 0) {
                        Toast.makeText(getView().getContext(), R.string.msg_nenhum_contato_selecionado, Toast.LENGTH_SHORT).show();
                    } else {
                        boolean inserido = new ClientePersistMethods(getActivity()).insertList(clientes);
                        if (inserido) {
                            Toast.makeText(getView().getContext(), "Foram importados " + quantidadeImportada + " contatos", Toast.LENGTH_SHORT).show();
                            getFragmentManager().popBackStackImmediate();
                        } else {
                            Toast.makeText(getView().getContext(), "Um problema ocorreu", Toast.LENGTH_SHORT).show();
                        }

                    }

            }
        });

    }
    /**
     * Builds a fresh adapter over contatos on every call and attaches it, replacing the previous
     * one. The registered observer ticks the select-all checkbox only while the list's current
     * adapter reports every item selected, and unticks it otherwise.
     */
    public void setData(){

        /*LISTA DINAMICA DE CONTATOS*/

        ImportarContatosLA = new ImportarContatosListAdapter(getView().getContext(), contatos,getFragmentManager());
        ImportarContatosLA.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                ImportarContatosListAdapter importarContatosListAdapter = (ImportarContatosListAdapter) lvContatos.getAdapter();
                if(importarContatosListAdapter.IsAllSelected()) cbSelecionarTodos.setChecked(true);
                else cbSelecionarTodos.setChecked(false);
            }
        });
        lvContatos.setAdapter(ImportarContatosLA);

    }

    /**
     * Posts the UI work to the main thread and skips it if the fragment has lost its activity or
     * its view.
     */
    private void preencherContatos(){
        contatos = todosContatos;
        final Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) return;
                setData();
                // Selecting all and then clearing all leaves every contact unselected, and each of
                // the three calls rebuilds the adapter; the count shown is the full list size.
                selecionarTodos();
                tirarSelecaoTodos();
                tvQuantidadeContatos.setText(String.valueOf(contatos.size()));
            }
        });

    }

    public void selecionarTodos(){
        for (Contato contato:
                todosContatos) {
            contato.setSelected(true);
        }

        setData();
    }

    public void selecionarTodos2(List<Contato> List1){
        for (Contato contato:
                List1) {
            for (Contato contato1 : todosContatos) {
                if(contato.getIDcontato()==contato1.getIDcontato()){
                    contato1.setSelected(true);
                }
            }
        }
        setData();

    }

    /**
     * Clears the flag on every loaded contact, whether or not it is currently visible.
     */
    public void tirarSelecaoTodos(){
        for (Contato contato:
                todosContatos) {
            contato.setSelected(false);
        }
        setData();
    }

    /**
     * Same pairwise ID match as selecionarTodos2, but it clears the flag instead of setting it.
     */
    public void tirarSelecaoTodos2(List<Contato> List1){
        for (Contato contato:
                List1) {
            for (Contato contato1 : todosContatos) {
                if(contato.getIDcontato()==contato1.getIDcontato()){
                    contato1.setSelected(false);
                }
            }
        }
        setData();
    }

    /**
     * Reports every options item as handled by this fragment.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == btImportar) {
                _dialog = ProgressDialog.show(getActivity(), "", "Salvando contatos, por favor aguarde...", true);
                new ImportContactTask(getActivity(), getView(), this, todosContatos).execute();
            }
            // Select-all acts only on the contacts the current adapter returns from getContatos,
            // copying the checkbox state onto them.
            if (v == cbSelecionarTodos) {
                ImportarContatosListAdapter importarClientesLA = (ImportarContatosListAdapter) lvContatos.getAdapter();
                if (cbSelecionarTodos.isChecked()) selecionarTodos2(importarClientesLA.getContatos());
                else tirarSelecaoTodos2(importarClientesLA.getContatos());
            }
        } catch (Exception e){
            Log.e("onClick","Exception",e);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Assumes the menu already contains action_pendencias; it is hidden while this screen is
        // shown.
        menu.findItem(R.id.action_pendencias).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        ImportarContatosListAdapter importarContatosListAdapter = (ImportarContatosListAdapter) lvContatos.getAdapter();
        try {
            // TextUtils.isEmpty is true for both null and empty text, so either case clears the
            // filter with an empty string.
            if (TextUtils.isEmpty(newText)) {
                importarContatosListAdapter.getFilter().filter("");
            } else {
                importarContatosListAdapter.getFilter().filter(newText);
            }
        } catch (Exception e){
            Log.e("onQueryTextChange","Exception",e);
        }
        // True marks the text change as handled.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // False leaves query submission to the SearchView's default action.
        return false;
    }
}
