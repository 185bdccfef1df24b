/*
 * Shows the items of one sale with a total of its non-gift items and closes by popping the back
 * stacks. The constructor keeps the sale, its items and the list fragment in fields and writes the
 * sale and items into the arguments. onCreate reads them back only when the fields are empty.
 * onCreateView then builds the item adapter and the total from those fields.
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
import br.com.welvinia.kontroleoff.listadap.BaixaItensVendaEntregaFuturaListAdapter2;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RecebimentosPendentesItensFrag extends Fragment {
    private View currentView;
    private Venda venda;
    private List<ItensVenda> listaItens;
    /**
     * List screen handed to the item adapter; it is set only by the four-argument constructor.
     */
    private RecebimentoPendenteFrag2 frag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (rotation, restored process): the sale and its items come back
        // from the arguments.
        if (venda == null) {
            venda = (Venda) getArguments().getSerializable("venda");
            listaItens = (List<ItensVenda>) getArguments().getSerializable("listaItens");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.recebimentos_pendentes_itens, container, false);

        setHasOptionsMenu(true);

        this.currentView = view;

        TextView btSair = (TextView) currentView.findViewById(R.id.btSair);
        ListView lvItens = (ListView) currentView.findViewById(R.id.lvItens);
        TextView tvTotal = (TextView) currentView.findViewById(R.id.tvTotal);

        // The adapter gets the items, the list screen, the sale and this fragment, so it can call
        // back into both screens.
        BaixaItensVendaEntregaFuturaListAdapter2 itensLA = new BaixaItensVendaEntregaFuturaListAdapter2(currentView.getContext(), listaItens, frag, venda, this);
        tvTotal.setText(FormataMonetarios.getMoney(calculaValoresCompra()));
        lvItens.setAdapter(itensLA);

        btSair.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        return view;
    }

    public RecebimentosPendentesItensFrag() {
    }

    /**
     * listaParcela is accepted but not stored by this screen. The sale and its items are also kept
     * in the arguments, so the system can recreate the fragment with them.
     */
    public RecebimentosPendentesItensFrag(RecebimentoPendenteFrag2 frag, Venda venda, List<ItensVenda> listaItens, List<Lancamento> listaParcela) {
        this.venda = venda;
        this.listaItens = listaItens;
        this.frag = frag;
        Bundle args = new Bundle();
        args.putSerializable("venda", venda);
        // Copied into an ArrayList because putSerializable needs a Serializable, which the List
        // interface does not guarantee.
        args.putSerializable("listaItens", new ArrayList<ItensVenda>(listaItens));
        setArguments(args);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // There is no try here, so the menu must contain action_pendencias or setVisible throws.
        MenuItem pendencias = menu.findItem(R.id.action_pendencias);
        pendencias.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Sums the totals of items with brinde 0 whose entregaFutura is 0 or 1; other items are
     * skipped. Example: items of 30 (0,0), 20 (1,0) and 5 (0,1) give 30 + 20 = 50.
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

        valorTotalizado = valorTotalizado
                .add(valorTotalCompra)
                .add(valorTotalCompraFutura);
        return valorTotalizado;
    }

    /**
     * Pops the androidx back stack and then the activity's framework fragment manager, a separate
     * stack; popBackStack only queues each pop.
     */
    public void close() {
        FragmentManager fm = getFragmentManager();
        fm.popBackStack();

        android.app.FragmentManager fm2 = getActivity().getFragmentManager();
        fm2.popBackStack();
    }
}
