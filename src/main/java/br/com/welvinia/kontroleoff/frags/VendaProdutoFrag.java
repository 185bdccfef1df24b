/*
 * Shows a sale screen where the user picks a customer in a spinner and sees the company's products
 * and services in a list, all read from local persistence. onCreateView binds the views and takes
 * the company id from the arguments. onActivityCreated then loads customers into the spinner and
 * products into the list, and afterwards looks for an open sale and offers to jump to the cart.
 * Choosing a spinner entry hands that customer to the product list adapter. The cart button swaps
 * in the cart fragment, but only when an open sale exists.
 */
package br.com.welvinia.kontroleoff.frags;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.bean.Produto;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.cv.CustomVolleySingleton;
import br.com.welvinia.kontroleoff.listadap.ConsultaClienteVendaProdutoListAdapter;
import br.com.welvinia.kontroleoff.listadap.VendasProdutoListAdapter;
import br.com.welvinia.kontroleoff.persistmethods.ClientePersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.ProdServPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
import br.com.welvinia.kontroleoff.utils.CustomProgressDialog;
import br.com.welvinia.kontroleoff.utils.InternetConnected;

import java.util.List;

/**
 * Fragment VendaProdutoFrag
 *
 */
public class VendaProdutoFrag extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private ImageButton ibCarrinho, ibNovoCliente;
    private Spinner spinCliente;
    private ListView lvVendas;
    private VendasProdutoListAdapter vendaProdutoLA;
    private ConsultaClienteVendaProdutoListAdapter consultaClienteLA;
    private ProgressDialog progress;
    /**
     * Read once in onCreate and never refreshed. It only decides which customer ids get logged in
     * onItemSelected.
     */
    private Boolean appIsOnline;
    private List<Cliente> listaCliente;
    private Cliente cliente;
    private List<Produto> listaProduto;
    /**
     * Static, so the value is shared by every instance and outlives a recreated fragment. It
     * starts at 0 and keeps the last positive id passed in the arguments.
     */
    private static Integer idEmpresa = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The connection state is sampled here, before any view exists, and is not checked again
        // while the fragment lives.
        this.appIsOnline = InternetConnected.isConnected(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.venda_produto_listview, container, false);

        //componentes
        spinCliente = (Spinner) rootView.findViewById(R.id.spinCliente);
        // The fragment itself handles selection; see onItemSelected for how spinner positions map
        // to customers.
        spinCliente.setOnItemSelectedListener(this);
        ibNovoCliente = (ImageButton) rootView.findViewById(R.id.ibNovoCliente);
        ibCarrinho = (ImageButton) rootView.findViewById(R.id.ibCarrinho);
        // Only the cart button gets this listener; onClick compares the view against ibCarrinho.
        ibCarrinho.setOnClickListener(VendaProdutoFrag.this);
        lvVendas = (ListView) rootView.findViewById(R.id.lvVendas);
        //verifica se houve setArguments
        if (getArguments() != null && getArguments().getInt("idEmpresa") > 0) {
            this.idEmpresa = getArguments().getInt("idEmpresa");
            Log.i("ID EMPRESA->", "" + this.idEmpresa);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both loaders call getView(), which is only non-null after onCreateView. Customers load
        // first, then products; the open-sale check runs at the end of the product load, so its
        // dialog appears over a filled list.
        this.getClientesOffline();
        this.getAllProdutoServicoOffline();

    }

    /*
    carregar spinner clientes
     */
    private void getClientesOffline() {
        //progress dialog
        CustomProgressDialog customProgress = new CustomProgressDialog();
        // The same progress field is reused by both loaders. Each shows it, runs the query
        // synchronously and dismisses it within the same call.
        this.progress = customProgress.getCustomProgress("Buscando clientes...", getView().getContext());
        this.progress.show();

        ClientePersistMethods clientePM = new ClientePersistMethods(getActivity());
        List<Cliente> clientesEncontrados = clientePM.findByUsuarioLogado();
        // On an empty result listaCliente keeps its previous value (null at first) and the spinner
        // gets no adapter.
        if (!clientesEncontrados.isEmpty()) {
            this.listaCliente = clientesEncontrados;
            //atribui lista ao array de clientes do spinner
            this.consultaClienteLA = new ConsultaClienteVendaProdutoListAdapter(this.listaCliente, getView().getContext());
            this.spinCliente.setAdapter(this.consultaClienteLA);
        } else {
            Toast.makeText(getView().getContext(), "Nenhum cliente encontrado", Toast.LENGTH_SHORT).show();
        }
        this.progress.dismiss();
    }

    /*
   lista de todos os produtos e servicos
    */
    private void getAllProdutoServicoOffline() {
        //progress dialog
        CustomProgressDialog customProgress = new CustomProgressDialog();
        this.progress = customProgress.getCustomProgress("Buscando produtos/serviços...", getView().getContext());
        this.progress.show();
        //executa
        ProdServPersistMethods pspm = new ProdServPersistMethods(getActivity());
        // Uses the static idEmpresa, which is still 0 if no positive id has ever been passed in.
        List produtosEncontrados = pspm.findByEmpresa(this.idEmpresa);
        Log.i("LISTA produto->", "" + produtosEncontrados.size());
        // When nothing is found vendaProdutoLA stays null, which is why onItemSelected null-checks
        // it before setting the customer.
        if (!produtosEncontrados.isEmpty()) {
            this.listaProduto = produtosEncontrados;
            this.vendaProdutoLA = new VendasProdutoListAdapter(getView().getContext(), this.listaProduto);
            this.lvVendas.setAdapter(this.vendaProdutoLA);
        } else {
            Toast.makeText(getView().getContext(), "Nenhum produto ou serviço encontrado", Toast.LENGTH_SHORT).show();
        }
        this.progress.dismiss();

        //verifica se há venda aberta
        VendaPersistMethods vendaPM = new VendaPersistMethods(getActivity());
        Venda venda = vendaPM.isVendaAberta();
        // Both a null result and a sale without an id count as no open sale.
        if (venda != null && venda.getId() != null) {
            this.showDialogVendaAberta(venda);
        }

    }

    @Override
    public void onClick(View v) {
        if (v == this.ibCarrinho) {
            //verifica se há venda aberta
            VendaPersistMethods vendaPM = new VendaPersistMethods(getActivity());
            // The cart opens only when isVendaAberta returns a sale that has an id; otherwise the
            // user just gets a toast.
            if (vendaPM.isVendaAberta().getId() == null) {
                Toast.makeText(getView().getContext(), "Nenhuma venda corrente encontrada", Toast.LENGTH_SHORT).show();
            } else {
                //muda o frag para Carrinho
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // Replaces whatever fragment sits in the R.id.fl container with a new
                // CarrinhoFrag.
                transaction.replace(R.id.fl, new CarrinhoFrag());

                //backstack
                transaction.addToBackStack("PrincipalFrag");
                transaction.commit();
            }
        }
    }

    /*
    dialog para venda encontrada aberta, mas nao finalizada
     */
    private void showDialogVendaAberta(Venda venda) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getView().getContext());
        // Not cancelable, so the user has to pick either the cart or continue.
        dialog.setCancelable(false);
        dialog.setTitle("Kontrole");
        dialog.setIcon(R.drawable.icone_carrinho_2);
        dialog.setMessage("Você ja possui uma venda não finalizada para o cliente " + venda.getNomeCliente() + "\n\n" +
                "Você deseja continuar inserindo itens para o mesmo cliente ou verificar seu carrinho de compras ?");
        dialog.setPositiveButton("Carrinho", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                //muda o frag para Carrinho
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fl, new CarrinhoFrag());

                //backstack
                transaction.addToBackStack("PrincipalFrag");
                transaction.commit();
            }
        });
        // Continuar only closes the dialog, leaving the user here to add more items.
        dialog.setNegativeButton("Continuar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 is ignored. Otherwise position n selects listaCliente.get(n - 1), so picking
        // position 3 gives element 2. Both branches store the same customer and differ only in the
        // ids they log: id and pessoa_id when online, cliente_id when offline.
        if (position != 0 && this.appIsOnline == true) {
            //seta cliente na lista de vendas
            this.cliente = this.listaCliente.get(position - 1);
            Log.i("ID CLIENTE->", "" + this.cliente.getId());
            Log.i("ID PESSOA CLIENTE->", "" + this.cliente.getPessoa_id());
            Log.i("NOME CLIENTE->", this.cliente.getNome());

            if (this.vendaProdutoLA != null)
                this.vendaProdutoLA.setCliente(this.cliente);

        } else if (position != 0 && this.appIsOnline == false) {
            //seta cliente na lista de vendas
            this.cliente = this.listaCliente.get(position - 1);
            Log.i("CLIENTE ID OFFLINE->", "" + this.cliente.getCliente_id());
            Log.i("NOME CLIENTE->", this.cliente.getNome());
            if (this.vendaProdutoLA != null)
                this.vendaProdutoLA.setCliente(this.cliente);

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels pending Volley requests tagged "VolleyPatterns" whenever the fragment pauses.
        CustomVolleySingleton.getInstance().cancelPendingRequests("VolleyPatterns");
    }

    /**
     * Hides the action_pendencias item while this screen is shown. findItem must find that id in
     * the menu for the call to succeed.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hide the menu item
        menu.findItem(R.id.action_pendencias).setVisible(false);
        // Be sure to call the super class.
        super.onCreateOptionsMenu(menu, inflater);
    }

}
