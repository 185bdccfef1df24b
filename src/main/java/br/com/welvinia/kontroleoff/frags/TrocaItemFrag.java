/*
 * Lets the user choose products for an exchange record: a spinner of the logged-in user's
 * companies narrows a product list, and a search box filters that list in place. The Troca from
 * the arguments is handed to the list adapter along with the fragment manager. onActivityCreated
 * loads companies first, then all products; each later spinner choice reloads products for the
 * chosen company, with id 0 meaning no company filter. A button pops the back stack, and pausing
 * cancels pending network requests tagged VolleyPatterns.
 */
package br.com.welvinia.kontroleoff.frags;

import android.app.ProgressDialog;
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Empresa;
import br.com.welvinia.kontroleoff.bean.Produto;
import br.com.welvinia.kontroleoff.bean.Troca;
import br.com.welvinia.kontroleoff.cv.CustomVolleySingleton;
import br.com.welvinia.kontroleoff.listadap.ConsultaEmpresaGenericListAdapter;
import br.com.welvinia.kontroleoff.listadap.TrocaItemListAdapter;
import br.com.welvinia.kontroleoff.persistmethods.EmpresaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.ProdServPersistMethods;
import br.com.welvinia.kontroleoff.utils.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class TrocaItemFrag extends Fragment
        implements View.OnClickListener, AdapterView.OnItemSelectedListener,
                SearchView.OnQueryTextListener{

    /**
     * Products currently shown; replaced on every buscarProdutos call.
     */
    private List<Produto> listaProduto;
    /**
     * Set only when the company query returns rows and stays null otherwise; indexed by spinner
     * position minus one.
     */
    private List<Empresa> listaEmpresas;
    /**
     * Shared by both loaders; each call overwrites it and dismisses it in its own finally block.
     */
    private ProgressDialog progress;
    private Spinner spinEmpresas;
    private ImageButton ibEmpresas;
    private ListView lvItens;
    private Button ibVoltarCarrinho;
    private TrocaItemListAdapter trocaItemLA;
    private ConsultaEmpresaGenericListAdapter consultaEmpresaLA;
    private SearchView searchView;
    /**
     * The exchange record passed to every new TrocaItemListAdapter.
     */
    private Troca bean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments holding a Serializable Troca under the key troca; otherwise this line
        // throws and the fragment fails to create.
        bean = (Troca) getArguments().getSerializable("troca");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.troca_item_listview, container, false);
        setHasOptionsMenu(true);
        // A failure here is only logged and the partly wired view is still returned, so later
        // handlers may meet null fields.
        try {
            spinEmpresas = view.findViewById(R.id.spinEmpresas);
            spinEmpresas.setOnItemSelectedListener(this);
            ibEmpresas = view.findViewById(R.id.ibEmpresas);
            lvItens = view.findViewById(R.id.lvItens);
            lvItens.setTextFilterEnabled(false);
            ibVoltarCarrinho = view.findViewById(R.id.btVoltarCarrinho);
            ibVoltarCarrinho.setOnClickListener(this);
            searchView = view.findViewById(R.id.searchProd);
            setupSearchView();
        }catch (Exception e){
            Log.e("onCreateView", "Exception", e);
        }
        return view;
    }

    private void setupSearchView() {
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(true);
        searchView.setQueryHint(getResources().getString(R.string.search_hint));
    }

    /**
     * Runs after onCreateView, so getView() is non-null for the dialogs and toasts; companies load
     * before products so the spinner is filled first.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        buscarEmpresas();
        buscarProdutos(0);
    }

    /**
     * Loads the user's companies synchronously between showing and dismissing the progress dialog.
     * On an empty result no adapter is set and a toast reports it; any exception is logged and the
     * dialog is still dismissed.
     */
    private void buscarEmpresas(){
        try{
            //MOSTRA O PROGRESS
            progress = new CustomProgressDialog().getCustomProgress(
                    getResources().getString(R.string.msg_buscando_empresas),
                    getView().getContext());
            progress.show();
            List<Empresa> listaEmpresasDB = new EmpresaPersistMethods(getActivity()).findByUsuarioLogado();
            if (!listaEmpresasDB.isEmpty()){
                listaEmpresas = listaEmpresasDB;
                    consultaEmpresaLA = new ConsultaEmpresaGenericListAdapter(
                        listaEmpresas,
                        getView().getContext());
                spinEmpresas.setAdapter(consultaEmpresaLA);
            }else{
                Toast.makeText(getView().getContext(),
                        R.string.msg_nenhuma_empresa_encontrada, Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (Exception e) {
            Log.e("buscarEmpresas", "Exception", e);
        } finally {
            if (progress != null) progress.dismiss();
        }
    }

    /**
     * Chooses the query by id: 0 returns every product of the logged-in user, any other value only
     * that company's products. Each call builds a new adapter, so the new list starts unfiltered
     * even if the search box still holds text.
     */
    private void buscarProdutos(int idEmpresa){
        try{
            //MOSTRA O PROGRESS
            progress = new CustomProgressDialog().getCustomProgress(
                    getResources().getString(R.string.msg_buscando_produtos_servicos),
                    getView().getContext());
            progress.show();
            List<Produto> listaProdutoDB;
            if(idEmpresa == 0){
                listaProdutoDB = new ProdServPersistMethods(getActivity()).findByUsuarioLogado();
            }else{
                listaProdutoDB = new ProdServPersistMethods(getActivity()).findByEmpresa(idEmpresa);
            }
            //Fazer um filtro para pegar os itens que possuem empresa
            Log.i("LISTA produto->", ""+listaProdutoDB.size());
            listaProduto = new ArrayList<>();
            for (Produto item: listaProdutoDB){
                if (item.getEmpresa()!=null){
                    listaProduto.add(item);
                }
            }
            listaProduto = listaProdutoDB;
            // The adapter receives the fragment manager and the Troca along with the product list.
            trocaItemLA = new TrocaItemListAdapter(
                    getView().getContext(),
                    listaProduto,
                    getFragmentManager(),
                    bean);
            lvItens.setAdapter(trocaItemLA);
            // The toast comes after the adapter is set, so an empty result clears the list instead
            // of leaving the previous company's products on screen.
            if (listaProduto.isEmpty()){
                Toast.makeText(getView().getContext(),
                        R.string.msg_nenhum_produto_servico_encontrado, Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (Exception e) {
            Log.e("buscarProdutos", "Exception", e);
        } finally {
            if (progress != null) progress.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        try{
            // Compared by identity; this button is the only view registered with this listener.
            if (v == ibVoltarCarrinho){
                // Pops synchronously, so this fragment is already removed when the call returns.
                getFragmentManager().popBackStackImmediate();
            }
        }catch (Exception e){
            Log.e("onClick", "Exception", e);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try{
            // Spinner positions run one ahead of listaEmpresas: position 0 reloads every product
            // with id 0, while position 3 loads the products of listaEmpresas.get(2). If
            // listaEmpresas is null, size() throws and the error is logged without a reload.
            if (listaEmpresas.size() > 0 && position > 0){
                Empresa emp = listaEmpresas.get(position-1);
                Log.i("NOME EMPRESA->", emp.getNome());
                buscarProdutos(emp.getEmpresa_id());
            }else{
                buscarProdutos(0);
            }
        }catch (Exception e){
            Log.e("onItemSelected", "Exception", e);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Falls back to the unfiltered product list.
        buscarProdutos(0);
    }

    @Override
    public void onPause() {
        try{
            super.onPause();
            // Cancels queued singleton requests carrying this tag when the screen leaves the
            // foreground.
            CustomVolleySingleton.getInstance().cancelPendingRequests("VolleyPatterns");
        }catch (Exception e){
            Log.e("onPause", "Exception", e);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView default, since filtering
        // already runs on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try{
            // Reads the adapter from the list view rather than the field; before any adapter is
            // set the cast yields null, and the resulting exception is logged.
            TrocaItemListAdapter adapter = (TrocaItemListAdapter) lvItens.getAdapter();
            // A null or empty query reaches the filter as an empty string, so the adapter never
            // receives null.
            if (TextUtils.isEmpty(newText)) {
                adapter.getFilter().filter("");
            } else {
                adapter.getFilter().filter(newText);
            }
        }catch (Exception e){
            Log.e("onQueryTextChange", "Exception", e);
        }
        // True tells the SearchView the change was handled here.
        return true;
    }

    /**
     * When the pending-items action is absent, findItem returns null and the exception from
     * setVisible is swallowed, leaving the menu unchanged.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        try{
            MenuItem mi = menu.findItem(R.id.action_pendencias);
            mi.setVisible(false);
        }catch (Exception e){
        }
    }
}
