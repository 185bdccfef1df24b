/*
 * Shows the instalments of one sale with the sale's total minus its discount, and lets the
 * instalment adapter act on them. The constructor stores the sale, instalments and items and
 * copies them into the arguments. onCreate restores them only when the fields are empty, as after
 * the system recreates the fragment. onCreateView attaches the instalment adapter and fills the
 * total from the items.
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.ItensVenda;
import br.com.welvinia.kontroleoff.bean.Lancamento;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.listadap.RecebimentoPendenteListAdapter3;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RecebimentosPendentesParcelasFrag extends Fragment {
    private View currentView;
    private Venda venda;
    /**
     * Instalments shown in the list; given to the adapter together with this fragment.
     */
    private List<Lancamento> listaParcela;
    /**
     * Used only to compute the total shown under the list.
     */
    private List<ItensVenda> listaItens;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (rotation, restored process): the sale, its instalments and its
        // items come back from the arguments.
        if (venda == null) {
            venda = (Venda) getArguments().getSerializable("venda");
            listaParcela = (List<Lancamento>) getArguments().getSerializable("listaParcela");
            listaItens = (List<ItensVenda>) getArguments().getSerializable("listaItens");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.recebimento_pendente_baixa_parcelas_bkp, container, false);

        setHasOptionsMenu(true);

        this.currentView = view;

        Button btSair = (Button) currentView.findViewById(R.id.btSair);

        ListView lvParcelas = (ListView) currentView.findViewById(R.id.lvParcelas);
        TextView tvTotal = (TextView) currentView.findViewById(R.id.tvTotal);

        // The adapter receives this fragment and gets the sale through setVenda before it is
        // attached.
        RecebimentoPendenteListAdapter3 parcelasLA = new RecebimentoPendenteListAdapter3(currentView.getContext(), listaParcela, this);
        parcelasLA.setVenda(venda);

        lvParcelas.setAdapter(parcelasLA);
        // The total comes from the sale's items, not from the instalments in the list.
        tvTotal.setText(FormataMonetarios.getMoney(calculaValoresCompra()));

        btSair.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        return view;
    }

    public RecebimentosPendentesParcelasFrag() {
    }

    /**
     * The sale, its instalments and its items are also kept in the arguments, so the system can
     * recreate the fragment with them.
     */
    public RecebimentosPendentesParcelasFrag(Venda venda, List<Lancamento> listaParcela, List<ItensVenda> listaItens) {
        this.venda = venda;
        this.listaParcela = listaParcela;
        this.listaItens = listaItens;
        Bundle args = new Bundle();
        args.putSerializable("venda", venda);
        // Both lists are copied into ArrayLists because putSerializable needs Serializable values.
        args.putSerializable("listaParcela", new ArrayList<Lancamento>(listaParcela));
        args.putSerializable("listaItens", new ArrayList<ItensVenda>(listaItens));
        setArguments(args);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu must contain action_pendencias, otherwise setVisible throws.
        MenuItem pendencias = menu.findItem(R.id.action_pendencias);
        pendencias.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Sums items with brinde 0 whose entregaFutura is 0 or 1 and then subtracts the sale's
     * discount when it is set. Example: items of 30 (0,0) and 20 (1,0) with a discount of 5 give
     * 45.
     */
    public BigDecimal calculaValoresCompra() {
        BigDecimal valorTotalCompra = new BigDecimal(0);
        BigDecimal valorTotalCompraFutura = new BigDecimal(0);
        BigDecimal valorTotalizado = new BigDecimal(0);

        for (ItensVenda itemVenda : listaItens) {
            if (itemVenda.getEntregaFutura() == 0 && itemVenda.getBrinde() == 0) {
                valorTotalCompra = valorTotalCompra.add(itemVenda.getTotal());
                continue;
            } else if (itemVenda.getEntregaFutura() == 1 && itemVenda.getBrinde() == 0) {
                valorTotalCompraFutura = valorTotalCompraFutura.add(itemVenda.getTotal());
            }
        }

        // With a discount, the value goes through its double before being subtracted from the sum.
        if (this.venda.getValorDesconto() != null) {

            valorTotalizado = valorTotalizado
                    .add(valorTotalCompra)
                    .add(valorTotalCompraFutura)
                    .subtract(new BigDecimal(this.venda.getValorDesconto().doubleValue()));
            return valorTotalizado;
        }

        // No discount: the plain item sum is returned.
        valorTotalizado = valorTotalizado
                .add(valorTotalCompra)
                .add(valorTotalCompraFutura);

        return valorTotalizado;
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
