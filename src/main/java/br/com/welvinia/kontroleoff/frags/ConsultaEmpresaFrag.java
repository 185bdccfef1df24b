/*
 * Lists the logged-in user's companies under the "Fornecedores" title, loaded from local storage
 * by findAllEmpresas on every onResume. A tap stores the row's company in the empresa field and
 * opens an options dialog whose only action opens CadastroEmpresaFrag with it. A long press asks
 * for confirmation and then soft-deletes the company, giving it status EXCLUIDO and the
 * not-synchronized flag, then reloads. onPause cancels Volley requests tagged "VolleyPatterns",
 * resets the action bar and clears mVisivel. The add menu item, long press and edit option each
 * check a permission on the stored Usuario first.
 */
package br.com.welvinia.kontroleoff.frags;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Empresa;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.cv.CustomVolleySingleton;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.listadap.ConsultaEmpresaListAdapter;
import br.com.welvinia.kontroleoff.persistmethods.EmpresaPersistMethods;
import br.com.welvinia.kontroleoff.utils.ChangeActionBar;
import br.com.welvinia.kontroleoff.utils.CustomProgressDialog;
import br.com.welvinia.kontroleoff.utils.DialogAvisoBloqueioPlano;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import java.util.List;

public class ConsultaEmpresaFrag extends Fragment implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {

    private ListView lvEmpresa;
    /**
     * Company of the last tapped or long-pressed row; optionsDialog's edit action reads it.
     */
    private Empresa empresa;
    /**
     * Indexed by row position in both click handlers, so it must match the adapter's rows.
     */
    private List<Empresa> listaEmpresa;
    private final String TAG = getClass().getSimpleName()+"->";
    private ConsultaEmpresaListAdapter consultaEmpresaLA;
    private ProgressDialog progress;
    /**
     * True between onResume and onPause; the options menu is invalidated each time it changes.
     */
    private boolean mVisivel = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.consulta_empresa_frag, container, false);

        lvEmpresa = view.findViewById(R.id.lvEmpresa);
        lvEmpresa.setOnItemClickListener(this);
        // The fragment handles both plain taps and long presses.
        lvEmpresa.setOnItemLongClickListener(this);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * The whole load is inside the try; on an exception the progress dialog is dismissed and an
     * error message is shown.
     */
    private void findAllEmpresas() {
        try{
            progress = new CustomProgressDialog().getCustomProgress(null, getView().getContext());
            progress.show();
            listaEmpresa = new EmpresaPersistMethods(getActivity()).findByUsuarioLogado();
            // A non-empty result gets a new adapter; an empty one shows a message and empties any
            // earlier adapter.
            if (!listaEmpresa.isEmpty()) {
                consultaEmpresaLA = new ConsultaEmpresaListAdapter(listaEmpresa, getView().getContext());
                lvEmpresa.setAdapter(consultaEmpresaLA);
            } else {
                Toast.makeText(getView().getContext(), "Nenhuma informação encontrada", Toast.LENGTH_SHORT).show();
                if(consultaEmpresaLA != null)
                    consultaEmpresaLA.clearList();
            }
            progress.dismiss();
        }catch (Exception e){
            // The check covers an exception thrown before the progress dialog was created or
            // shown.
            if (progress != null && progress.isShowing())
                progress.dismiss();
            Log.e(TAG, "findAllEmpresas", e);
            // When the fragment is detached there is no activity, so the error toast is skipped.
            if (getActivity() != null)
                Toast.makeText(getActivity(), "Erro ao carregar as empresas", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Stored before the dialog opens, because the dialog's edit action reads empresa.
        empresa = listaEmpresa.get(position);
        optionsDialog();
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The permission is checked before the row is read; users without it get the plan-block
        // dialog.
        if(KontroleConfigs.getUsuario(getView().getContext()).isCadastrarEmpresa()) {
            empresa = listaEmpresa.get(position);
            Log.i("ABRIR TELA DESATIVAR", "tRUE");
            inativaEmpresa(empresa);
        }else{
            DialogAvisoBloqueioPlano.showDialog(getView().getContext());
        }
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    /**
     * The company object comes from listaEmpresa, so its status and sync flag change on the
     * in-memory object.
     */
    private void inativaEmpresa(final Empresa empresa){
        AlertDialog.Builder alert = new AlertDialog.Builder(getView().getContext());
        alert.setCancelable(false);
        alert.setTitle("Kontrole");
        alert.setMessage("Deseja excluir esta empresa ?");
        alert.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                empresa.setStatus(EnumStatusCadastro.EXCLUIDO.getStatus());
                empresa.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
                // The toast and reload happen only when update returns true. On false only the
                // dialog closes and the list is not reloaded.
                if(new EmpresaPersistMethods(getActivity()).update(empresa)){
                    Toast.makeText(getView().getContext(), "Empresa inativada com sucesso !", Toast.LENGTH_SHORT).show();
                    findAllEmpresas();
                }
                dialog.dismiss();
            }
        });
        alert.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.item_add, menu);
        // Unlike the client screen, the add item always stays visible; the permission is checked
        // when it is selected.
        menu.findItem(R.id.action_pendencias).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Usuario usuario = KontroleConfigs.getUsuario(getView().getContext());
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_adicionar:
                if(!usuario.isCadastrarEmpresa()){
                    DialogAvisoBloqueioPlano.showDialog(getView().getContext());
                    // A blocked user gets the plan dialog, and false is returned for the item.
                    return false;
                }else {
                    Fragment fragment = new CadastroEmpresaFrag();
                    FragmentTransaction transaction = getFragmentManager()
                            .beginTransaction();
                    transaction.replace(R.id.fl, fragment);
                    transaction.addToBackStack("PrincipalFrag");
                    transaction.commit();
                    return true;
                }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        ChangeActionBar.changeActionBar(getActivity(), "Fornecedores", true, "#2246be");
        mVisivel = true;
        // Asks the activity to rebuild the options menu after mVisivel changes.
        getActivity().supportInvalidateOptionsMenu();
        findAllEmpresas();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Cancels pending Volley requests tagged "VolleyPatterns" when the screen leaves the
        // foreground.
        CustomVolleySingleton.getInstance().cancelPendingRequests("VolleyPatterns");
        ChangeActionBar.changeActionBar(getActivity(), null, false, "");
        mVisivel = false;
        getActivity().supportInvalidateOptionsMenu();
    }

    private void optionsDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Only index 0 of optionsMenuEmpresa has an action; every other index closes the dialog.
        builder.setItems(R.array.optionsMenuEmpresa, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                switch (which) {
                    case 0:
                        // This edit option is gated by isCadastrarProduto, not isCadastrarEmpresa.
                        if(!KontroleConfigs.getUsuario(getView().getContext()).isCadastrarProduto()) {
                            DialogAvisoBloqueioPlano.showDialog(getView().getContext());
                        }else {
                            FragmentTransaction transaction = getFragmentManager()
                                    .beginTransaction();
                            Bundle arg = new Bundle();
                            // The company goes to CadastroEmpresaFrag under the "prod_emp" key.
                            arg.putSerializable("prod_emp", empresa);
                            Fragment g = new CadastroEmpresaFrag();
                            g.setArguments(arg);
                            transaction.replace(R.id.fl, g);
                            transaction.addToBackStack("PrincipalFrag");
                            transaction.commit();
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
}
