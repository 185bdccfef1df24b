/*
 * Shows the logged-in user's clients from local storage, or only today's birthday clients when the
 * "Aniversariantes" argument is true, and reacts to row taps with option dialogs. onCreateView
 * reads that flag, onActivityCreated builds the birthday controller, and each onResume sets the
 * action bar title and reloads the list through getClientes. A tap stores the row's client in the
 * cliente field before a dialog opens, and every dialog action reads that field. The actions open
 * a details dialog, open CadastroClienteFrag or MinhasVendasFrag with the client, dial its phone,
 * mark a birthday as seen, or soft-delete the client and reload the list.
 */
package br.com.welvinia.kontroleoff.frags;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.business.ControleAniversarianteBC;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.listadap.ConsultaClienteListAdapter;
import br.com.welvinia.kontroleoff.persistmethods.ClientePersistMethods;
import br.com.welvinia.kontroleoff.utils.ChangeActionBar;
import br.com.welvinia.kontroleoff.utils.CustomProgressDialog;
import br.com.welvinia.kontroleoff.utils.DialogAvisoBloqueioPlano;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import java.util.List;

public class ConsultaClienteFrag extends Fragment implements AdapterView.OnItemClickListener {

    private ListView lvCliente;
    /**
     * Client of the last tapped row, set in onItemClick; every dialog and button listener reads
     * it, so it stays the same until another row is tapped.
     */
    private Cliente cliente;
    /**
     * List from the last getClientes call; onItemClick indexes it by row position, so it has to
     * hold the same rows the adapter shows.
     */
    private List<Cliente> listaCliente;
    private final String TAG = getClass().getSimpleName()+"->";
    /**
     * Built in onActivityCreated and used only by option 0 of the birthday dialog.
     */
    private ControleAniversarianteBC controleAniversarianteBC;
    /**
     * Holds the details dialog so the Sair button's listener can dismiss it.
     */
    public AlertDialog alertDialog;
    private ConsultaClienteListAdapter consultaClienteLA;
    private final boolean mVisivel = false;
    private ProgressDialog progress;
    /**
     * Stays false unless the arguments carry the flag. It picks the query, the adapter mode, the
     * title and which options dialog opens.
     */
    private boolean aniversariantes = false;
    /**
     * Bundle key for the boolean that switches the screen to today's birthdays.
     */
    public static final String ANIVERSARIANTES = "Aniversariantes";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.consulta_cliente_frag, container, false);
        lvCliente = view.findViewById(R.id.lvCliente);
        // The fragment itself receives row taps through onItemClick.
        lvCliente.setOnItemClickListener(this);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
        // called.
        setHasOptionsMenu(true);
        // With no arguments or no key, aniversariantes keeps its false default.
        if(getArguments() != null){
            if(getArguments().containsKey(ANIVERSARIANTES)){
                aniversariantes = getArguments().getBoolean(ANIVERSARIANTES);
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here because it needs the view's context, which exists only after onCreateView.
        controleAniversarianteBC = new ControleAniversarianteBC(getView().getContext());
    }

    private void getClientes() {
        try {
            // The progress dialog is shown before the query, which runs on this thread.
            progress = new CustomProgressDialog().getCustomProgress(null, getView().getContext());
            progress.show();
            // With aniversariantes true only today's birthdays are queried, otherwise all clients
            // of the logged-in user.
            listaCliente = aniversariantes ? new ClientePersistMethods(getActivity()).getAniversariantesHoje() : new ClientePersistMethods(getActivity()).findByUsuarioLogado();
            // Each non-empty load builds a fresh adapter over the new list.
            if (!listaCliente.isEmpty()) {
                consultaClienteLA = new ConsultaClienteListAdapter(listaCliente, getView().getContext(), aniversariantes);
                lvCliente.setAdapter(consultaClienteLA);
            } else {
                // On an empty result the old adapter is emptied rather than replaced. For example,
                // after the last client is deleted the reload returns no rows and the stale row
                // disappears.
                Toast.makeText(getView().getContext(), "Nenhuma informação encontrada", Toast.LENGTH_SHORT).show();
                if (consultaClienteLA != null)
                    consultaClienteLA.clearList();
            }
        }catch(Exception ex){}
        // This runs after the try block, so the dialog also closes when the query or adapter step
        // throws.
        progress.dismiss();
    }

    /**
     * Builds a read-only dialog from cliente. Null text fields show as empty strings.
     */
    private void detalhesClienteDialog(){
        LayoutInflater inflater = LayoutInflater.from(getView().getContext());
        View view = inflater.inflate(R.layout.detalhes_cliente_dialog, null);

        AlertDialog.Builder builderDialog = new AlertDialog.Builder(getView().getContext());
        builderDialog.setView(view);

        TextView tvCliente = (TextView)view.findViewById(R.id.tvCliente);
        TextView tvTelefone = (TextView)view.findViewById(R.id.tvTelefone);
        TextView tvEndereco = (TextView)view.findViewById(R.id.tvEndereco);
        TextView tvEmail = (TextView)view.findViewById(R.id.tvEmail);
        TextView tvConsultor = (TextView)view.findViewById(R.id.tvConsultor);
        TextView tvFreqCompra = (TextView)view.findViewById(R.id.tvFreqCompra);

        Button btSair = (Button)view.findViewById(R.id.btSair);
        tvCliente.setText(cliente.getNome());
        tvTelefone.setText(cliente.getTelefone() != null ? cliente.getTelefone() : "");
        tvEndereco.setText(cliente.getEndereco() != null ? cliente.getEndereco() : "");
        tvEmail.setText(cliente.getEmail() != null ? cliente.getEmail() : "");
        // A null consultor or any value other than 1 shows "Não".
        tvConsultor.setText(cliente.getConsultor() != null && cliente.getConsultor() == 1 ? "Sim" : "Não");
        tvFreqCompra.setText(cliente.getFreqCompra() != null ? cliente.getFreqCompra() : "");

        btSair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog = builderDialog.create();
        // Not cancelable, so only the Sair button closes it.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.item_add, menu);
        // Configurar permissão de acesso
        MenuItem item = menu.findItem(R.id.action_adicionar);
        // The add item is shown only to users allowed to register clients.
        item.setVisible(KontroleConfigs.getUsuario(getView().getContext()).isCadastrarCliente());
        // The pendencias item from the shared menu is hidden on this screen.
        menu.findItem(R.id.action_pendencias).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_adicionar:
                // With no arguments CadastroClienteFrag opens empty. The back stack entry returns
                // here, and onResume reloads the list.
                Fragment fragment = new CadastroClienteFrag();
                FragmentTransaction transaction = getFragmentManager()
                        .beginTransaction();
                transaction.replace(R.id.fl, fragment);
                transaction.addToBackStack("PrincipalFrag");
                transaction.commit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Item positions in optionsMenuCliente map to cases 0 to 4: details, edit, delete, call and
     * sales.
     */
    private void optionsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        String[] arr = getResources().getStringArray(R.array.optionsMenuCliente);
        // A null or blank phone (blank after trimming) replaces the call item's text in this copy
        // of the array.
        if(cliente.getTelefone() == null || cliente.getTelefone().trim().isEmpty()){
            arr[3] = "Telefone não informado";
        }
        builder.setItems(arr, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                switch (which) {
                    case 0:
                        detalhesClienteDialog();
                        break;
                    case 1:
                        //Condição para edição do cliente
                        if(!KontroleConfigs.getUsuario(getView().getContext()).isCadastrarCliente()) {
                            DialogAvisoBloqueioPlano.showDialog(getView().getContext());
                        }else {
                            FragmentTransaction transaction = getFragmentManager()
                                    .beginTransaction();
                            Bundle arg = new Bundle();
                            // The selected client goes under the "cliente" key, so
                            // CadastroClienteFrag opens with that client.
                            arg.putSerializable("cliente", cliente);
                            Fragment g = new CadastroClienteFrag();
                            g.setArguments(arg);
                            transaction.replace(R.id.fl, g);
                            transaction.addToBackStack("PrincipalFrag");
                            transaction.commit();
                        }
                        break;
                    case 2:
                        //Condição para exclusão do cliente
                        if(!KontroleConfigs.getUsuario(getView().getContext()).isCadastrarCliente()) {
                            DialogAvisoBloqueioPlano.showDialog(getView().getContext());
                        }else {
                            // Deletion happens only after the confirmation dialog.
                            excluirClienteDialog();
                        }
                        break;
                    case 3:
                        // Tests the replaced text, so a tap on the call item does nothing when no
                        // phone was given.
                        if(!arr[3].equals("Telefone não informado")) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + cliente.getTelefone()));
                            startActivity(intent);
                        }
                        break;
                    case 4:
                        // Closes the list dialog, then opens MinhasVendasFrag with the client
                        // under "cliente".
                        dialog.dismiss();
                        FragmentTransaction ft = getFragmentManager()
                                .beginTransaction();
                        Bundle param = new Bundle();
                        param.putSerializable("cliente", cliente);
                        Fragment mVendasFrag = new MinhasVendasFrag();
                        mVendasFrag.setArguments(param);
                        ft.replace(R.id.fl, mVendasFrag);
                        ft.addToBackStack("PrincipalFrag");
                        ft.commit();
                        break;
                    // Any other index only closes the dialog.
                    default:
                        dialog.dismiss();
                        break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * pos is the tapped row's position. It goes to the controller together with the shared list
     * and adapter so that row can be addressed.
     */
    private void optionsDialogAniversariante(final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(getResources().getStringArray(R.array.optionsMenuClienteAniversariante), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                switch (which) {
                    case 0:
                        controleAniversarianteBC.marcarVisualizado(cliente, listaCliente, consultaClienteLA, pos, null);
                        break;
                    case 1:
                        // Dials only when the phone is non-null and non-empty; otherwise the tap
                        // does nothing.
                        if(cliente.getTelefone() != null && !cliente.getTelefone().isEmpty()) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + cliente.getTelefone()));
                            startActivity(intent);
                        }
                        break;
                    default:
                        dialog.dismiss();
                        break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The delete is a soft delete: the row is updated, not removed.
     */
    private void excluirClienteDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getView().getContext());
        builder.setCancelable(false);
        builder.setTitle("Kontrole");
        builder.setMessage("Deseja realmente excluir esse cliente ?");
        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Excluir Cliente
                cliente.setStatus(EnumStatusCadastro.INATIVO.getStatus());
                cliente.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
                //Atualizar Status do Cliente
                new ClientePersistMethods(getActivity()).update(cliente);
                // Reloads so the list matches the stored status after the update.
                getClientes();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialogFrag = builder.create();
        dialogFrag.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title follows the mode. The reload on every resume refreshes the list after the user
        // returns from edit or sales screens.
        ChangeActionBar.changeActionBar(getActivity(), aniversariantes ? "Aniversariantes" : "Meus Clientes", true, "#2246be");
        getClientes();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the action bar when the fragment leaves the foreground.
        ChangeActionBar.changeActionBar(getActivity(), null, false, "");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sets cliente before either dialog opens, because both read it.
        cliente = listaCliente.get(position);
        if(aniversariantes)
            optionsDialogAniversariante(position);
        else
            optionsDialog();
    }
}
