/*
 * Tests a future-delivery sale end to end. setUp logs in and inserts a product with stock 10 at
 * 25.00 and a client. The test then adds 3 units for later delivery and finalizes the sale with
 * tomorrow as the delivery date. Stock stays at 10 and one delivery is pending. Delivering the
 * item then lowers stock to 7 and clears the pending list. Stock leaves only at delivery;
 * adicionarItem lowers it at once only for items that are not for future delivery.
 */
package br.com.welvinia.kontroleoff.persistmethods;

import android.content.Context;

import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.bean.ItensVenda;
import br.com.welvinia.kontroleoff.bean.Produto;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A future-delivery sale as the cart stores it (frags/CarrinhoFrag: the item dialog's addVenda, then
 * finalizaVendaOffline), delivered later, read back through the app's own queries. The cart's other
 * sales run through its screens in frags/VendasTest.
 */
@RunWith(RobolectricTestRunner.class)
public class VendaPersistMethodsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The fields are rebuilt by setUp before each test.
     */
    private VendaPersistMethods vendas;
    private Produto produto;
    private Cliente cliente;

    @Before
    public void setUp() {
        UsuarioLogado.entrar(ctx);
        vendas = new VendaPersistMethods(ctx);

        produto = new Produto();
        // Items refer to the product by this id through getId, while estoque looks it up by
        // getProduto_id.
        produto.setId(501);
        produto.setNome("Perfume");
        produto.setTipo("P");
        // This is the starting stock: 10 minus the 3 units delivered gives the 7 expected later.
        produto.setQuantidade(10);
        produto.setPreco_venda(new BigDecimal("25.00"));
        produto.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        produto.setUsuario(KontroleConfigs.getUsuario(ctx));
        new ProdServPersistMethods(ctx).insert(produto);

        cliente = new Cliente();
        cliente.setNome("Bia");
        cliente.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        cliente.setUsuario(KontroleConfigs.getUsuario(ctx));
        new ClientePersistMethods(ctx).insert(cliente);
    }

    @Test
    public void entregaFuturaSoBaixaEstoqueNaEntrega() {
        // The item is for future delivery, so no stock-out happens yet and the stock must still
        // read 10.
        Venda venda = adicionarItem(3, true);
        assertEquals(10, estoque());
        Calendar amanha = Calendar.getInstance();
        amanha.add(Calendar.DAY_OF_MONTH, 1);
        // Built without padding as "d-M-yyyy"; for example, 5 March 2025 gives "5-3-2025".
        finalizar(venda, amanha.get(Calendar.DAY_OF_MONTH) + "-" + (amanha.get(Calendar.MONTH) + 1) + "-" + amanha.get(Calendar.YEAR));
        assertEquals(1, vendas.findVendaEntregaPendente().size());

        // listadap/BaixaItensVendaEntregaFuturaListAdapter.entregaProduto
        ItensVenda item = vendas.findItensVendaFutura(venda.getId()).get(0);
        // 1 marks the item as delivered, which takes the sale off the pending list.
        item.setItemEntregue(1);
        assertTrue(vendas.updateItemEntregaFutura(item));
        // The parent sale is marked as not synchronized and saved again together with the
        // delivered item.
        item.getVenda().setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        vendas.updateVenda(item.getVenda());
        // "S" takes the item's quantity out of stock: 10 − 3 = 7.
        new ProdServPersistMethods(ctx).entradaSaidaEstoque("S", item.getQuantidade(), item.getIdProduto());

        assertEquals(7, estoque());
        // The sale's only item is now delivered, so every item counts as delivered.
        assertTrue(vendas.isAllItemEntregue(venda));
        assertEquals(0, vendas.findVendaEntregaPendente().size());
    }

    private int estoque() {
        // Reads the product again on each call, so it returns the stored stock and not the field
        // set in setUp.
        return new ProdServPersistMethods(ctx).findProdServById(produto.getProduto_id()).getQuantidade();
    }

    /** The open sale of the cart with its client, and the item dialog's (frags/DialogViewQuantidadeProduto) save. */
    private Venda adicionarItem(int quantidade, boolean entregaFutura) {
        // Fetches the cart's open sale; it is fetched again at the end so the caller gets the
        // stored state.
        Venda venda = vendas.isVendaAberta();
        venda.setNomeCliente(cliente.getNome());
        venda.setIdCliente(cliente.getCliente_id());
        venda.setClienteLocal(1);

        ItensVenda item = new ItensVenda();
        item.setBrinde(0);
        item.setEntregaFutura(entregaFutura ? 1 : 0);
        // Items for immediate delivery count as delivered at once, while future ones wait at 0.
        item.setItemEntregue(entregaFutura ? 0 : 1);
        item.setQuantidade(quantidade);
        item.setPreco(produto.getPreco_venda());
        // 3 × 25.00 = 75.00.
        item.setTotal(new BigDecimal(quantidade).multiply(produto.getPreco_venda()));
        item.setIdProduto(produto.getId());
        item.setNome(produto.getNome());
        venda.setItens(new ArrayList<>(Collections.singletonList(item)));
        venda.setUsuario(KontroleConfigs.getUsuario(ctx));
        // Status 0 while the sale is open; finalizar later sets it to ATIVO.
        venda.setStatus(0);
        assertTrue(vendas.addVenda(venda));
        // Only immediate-delivery items take stock out at sale time.
        if (!entregaFutura) {
            new ProdServPersistMethods(ctx).entradaSaidaEstoque("S", item.getQuantidade(), item.getIdProduto());
        }
        return vendas.isVendaAberta();
    }

    /**
     * CarrinhoFrag.finalizaVendaOffline in cash without discount, the delivery date as its picker
     * writes it ("d-M-yyyy").
     */
    private void finalizar(Venda venda, String dataEntregaTela) {
        DateControl dc = new DateControl();
        // The total is read back from the database for this sale, and it fills both totals because
        // there is no discount.
        BigDecimal total = vendas.consultarTotalVenda(venda.getId());
        venda.setFormaPagto("DINHEIRO");
        venda.setDataVenda(new Date());
        // The screen date is turned into "yyyy-MM-dd" and then parsed into a Date.
        venda.setDataEntrega(dc.getUSADateFormat(dc.getDataUSAFormat(dataEntregaTela)));
        venda.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        venda.setBgTotalVendaDesconto(total);
        venda.setBgTotalVenda(total);
        venda.setValorDesconto(0.0);
        // 0 keeps this a sale, not a quote.
        venda.setOrcamento(0);
        venda.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        assertTrue(vendas.updateVenda(venda));
    }
}
