/*
 * Lists the expenses returned by findDespesasAtiva, along with the total for the period and the
 * period label, and lets the user edit or delete one. getDespesasAtiva loads the list and the
 * labels on start and again after each deletion. A row tap stores the chosen expense in despesa
 * and opens an options dialog. Editing passes that expense to CadastroDespesaFrag. Deleting marks
 * the expense EXCLUIDO and unsynchronized, and if it had been paid it also writes an ENTRADA
 * reversal entry to the cash book. The add menu item opens an empty CadastroDespesaFrag.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Lancamento;
import br.com.welvinia.kontroleoff.bean.LancamentoLivroCaixa;
import br.com.welvinia.kontroleoff.enums.EnumOrigemLancamento;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.enums.EnumTipo;
import br.com.welvinia.kontroleoff.listadap.DespesasAtivaListAdapter;
import br.com.welvinia.kontroleoff.persistmethods.LancamentoLivroCaixaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.LancamentoPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.LivroCaixaPersistMethods;
import br.com.welvinia.kontroleoff.utils.ChangeActionBar;
import br.com.welvinia.kontroleoff.utils.CustomProgressDialog;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import java.util.Date;
import java.util.List;

public class BaixaDespesasFrag extends Fragment implements AdapterView.OnItemClickListener {

    private final String TAG = this.getClass().getSimpleName() + "->";
    private ListView lvBaixaDespesas;
    private DespesasAtivaListAdapter despesasAtivaLA;
    private List<Lancamento> listaDespesas;
    /**
     * Set by onItemClick just before the options dialog opens, so the dialog's edit and delete
     * actions always work on the last row tapped.
     */
    private Lancamento despesa;
    private LancamentoPersistMethods lancamentoDAO;
    private ProgressDialog progress;
    /**
     * Starts false and is never set to true in this class, so the add item is only shown if the
     * inflated menu already makes it visible.
     */
    private boolean mVisivel = false;
    private TextView tvTotalDesp;
    private TextView tvPeriodo;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public BaixaDespesasFrag() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the action bar title and colour each time the view is created, so returning from
        // the back stack sets them again.
        ChangeActionBar.changeActionBar(getActivity(), "Minhas Despesas", true, "#c8432c");
        View rootView = inflater.inflate(R.layout.baixa_despesas_frag, container, false);
        lvBaixaDespesas = rootView.findViewById(R.id.lvBaixaDespesas);
        lvBaixaDespesas.setOnItemClickListener(this);
        setHasOptionsMenu(true);
        tvPeriodo = rootView.findViewById(R.id.tvPeriodo);
        tvTotalDesp = rootView.findViewById(R.id.tvTotalDesp);

        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before the first load; the delete action in the dialog uses this instance, while
        // reads create their own.
        lancamentoDAO = new LancamentoPersistMethods(getActivity());
        getDespesasAtiva();
    }

    public void setValues() {
        // The total comes from findTotalDespesaByPeriodo, is formatted by
        // FormataMonetarios.getMoney and is shown after the "Total R$: " prefix.
        String m = FormataMonetarios.getMoney(new LancamentoPersistMethods(getActivity()).findTotalDespesaByPeriodo());
        tvTotalDesp.setText("Total R$: " + m);
        tvPeriodo.setText("Per\u00edodo: " + new DateControl().getPeriodo());
    }

    /**
     * Reloads pending expenses from storage; called on start and after each deletion. Any
     * exception is logged and the progress dialog is dismissed.
     */
    public void getDespesasAtiva() {
        try {
            progress = new CustomProgressDialog().getCustomProgress(null, getView().getContext());
            progress.show();
            // Row positions in the ListView index into this same list, so onItemClick relies on
            // the adapter being built from it.
            listaDespesas = new LancamentoPersistMethods(getActivity()).findDespesasAtiva();

            if (!listaDespesas.isEmpty()) {
                despesasAtivaLA = new DespesasAtivaListAdapter(getView().getContext(), listaDespesas, BaixaDespesasFrag.this);
                lvBaixaDespesas.setAdapter(despesasAtivaLA);

            } else {
                Toast.makeText(getView().getContext(), "Nenhuma despesa pendente encontrada", Toast.LENGTH_SHORT).show();
                // For example, after the last pending expense is deleted the reload comes back
                // empty, and the adapter from the earlier load is cleared so the deleted row
                // disappears. If no adapter was ever set, there is nothing to clear.
                if (despesasAtivaLA != null) {
                    despesasAtivaLA.clearList();
                }
            }
            // Refreshed in both cases, so the total and period labels are right even when nothing
            // is pending.
            setValues();
            progress.dismiss();

        } catch (Exception e) {
            Log.e(TAG, "getDespesasAtiva", e);
            if (progress != null) {
                progress.dismiss();
            }
        }


    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into listaDespesas, which is the list the current
        // adapter was built from.
        despesa = listaDespesas.get(position);
        optionsDialog();
    }

    private void optionsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(R.array.optionsMenuDespesa, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        Bundle bundle = new Bundle();
                        // Editing passes the selected expense to the form under the key "despesa";
                        // adding (onOptionsItemSelected) passes no arguments.
                        bundle.putSerializable("despesa", despesa);
                        Fragment cDes = new CadastroDespesaFrag();
                        cDes.setArguments(bundle);
                        ft.replace(R.id.fl, cDes);
                        ft.addToBackStack("PrincipalFrag");
                        ft.commit();
                        break;
                    case 1:
                        // Deleting only changes status flags and saves the record through update,
                        // so it is not removed. The update is written before getDespesasAtiva
                        // reloads, so the reload reads the saved status.
                        despesa.setStatus(EnumStatusCadastro.EXCLUIDO.getStatus());
                        despesa.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
                        lancamentoDAO.update(despesa);
                        // A paid expense gets a reversal entry in the cash book
                        if (despesa.getBaixaDespesa() == 1) {
                            lancamentoLivroCaixa(despesa);
                        }
                        getDespesasAtiva();
                        break;
                    default:
                        // Any option other than edit or delete just closes the dialog.
                        dialog.dismiss();
                        break;
                }
            }

        });
        builder.create().show();

    }

    private void lancamentoLivroCaixa(Lancamento lm) {
        // The reversal is an ENTRADA entry with origin ESTORNO_DESPESA, tagged "AUTOMATICO", for
        // the same amount as the deleted expense. It is dated now, belongs to the configured user
        // and that user's pessoa_id, and is flagged unsynchronized.
        LancamentoLivroCaixa lc = new LancamentoLivroCaixa();
        lc.setDespesa(lm);
        lc.setOrigem(EnumOrigemLancamento.ESTORNO_DESPESA.getOrigem());
        lc.setTipo(EnumTipo.ENTRADA.getTipo());
        lc.setTipoLancamento("AUTOMATICO");
        lc.setDescricao("EXCLUSÃO DESPESA : PAGAMENTO");
        lc.setValor(lm.getValor());
        lc.setDataLancamento(new Date());
        // getView() must not be null here, so this method can only run while the view exists.
        lc.setUsuario(KontroleConfigs.getUsuario(getView().getContext()));
        lc.setPessoa_id(KontroleConfigs.getUsuario(getView().getContext()).getPessoa_id());
        lc.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        // Links the entry to whatever cash book getInfoUltimoLivroCaixa returns at the moment of
        // deletion.
        lc.setLivrocaixa(new LivroCaixaPersistMethods(getActivity()).getInfoUltimoLivroCaixa());
        new LancamentoLivroCaixaPersistMethods(getActivity()).insert(lc);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.item_add, menu);
        // The add item comes from R.menu.item_add and is only switched visible here when mVisivel
        // is set.
        if (mVisivel)
            menu.findItem(R.id.action_adicionar).setVisible(true);
        MenuItem item = menu.findItem(R.id.action_pendencias);
        item.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_adicionar) {
            // Opens the form with no arguments, unlike the edit path, and keeps this list on the
            // back stack.
            CadastroDespesaFrag cc = new CadastroDespesaFrag();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.fl, cc);
            ft.addToBackStack("PrincipalFrag");
            ft.commit();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (lvBaixaDespesas != null) {
            // The ListView has no adapter if the first load found nothing, so despesasAtivaLA
            // stays null in that case.
            despesasAtivaLA = (DespesasAtivaListAdapter) lvBaixaDespesas.getAdapter();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropped on pause; onResume takes it back from the ListView so the clearList branch in
        // getDespesasAtiva can still clear it.
        despesasAtivaLA = null;
    }
}
