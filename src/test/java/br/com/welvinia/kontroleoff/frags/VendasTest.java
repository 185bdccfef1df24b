/*
 * Robolectric tests of selling, the cart and budgets, driven entirely by taps. entrar signs in
 * under a plan JSON and seeds a supplier, Batom (12.50, 10 in stock), Perfume (80.00, 5 in stock),
 * two clients and an open cash book. Helpers build on one another: carrinho picks a client and
 * calls adicionar, adicionar walks the product picker, and tocar, pagar and tocarLinha go through
 * dialogo. dialogo uses esperarAte to wait for a newly shown, non-progress dialog. Results are
 * read back through the persist-method classes, and TrocasFragTest reuses produto and esperarAte.
 */
package br.com.welvinia.kontroleoff.frags;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.Sessao;
import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.bean.Empresa;
import br.com.welvinia.kontroleoff.bean.LivroCaixa;
import br.com.welvinia.kontroleoff.bean.Produto;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.menu.CustomDrawerLayout;
import br.com.welvinia.kontroleoff.persistmethods.ClientePersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.EmpresaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.LancamentoLivroCaixaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.LivroCaixaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.ProdServPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sales, cart and budgets as a user runs them: the cart (frags/CarrinhoFrag) reached
 * from the home tile, the drawer and the "+" of Minhas Vendas and Meus Orçamentos, its client
 * picker, the product picker (VendaItensFrag and DialogViewQuantidadeProduto), discount, payment,
 * follow-ups, finishing and budgets, then the lists of sales and budgets.
 * Clients, a supplier with its products and an open cash book are there beforehand, stored as
 * their own screens store them.
 */
@RunWith(RobolectricTestRunner.class)
public class VendasTest {

    /**
     * Paid plan JSON that turns on agenda, pending receipts and deliveries, stock control and
     * stock editing; the free-plan test passes null instead.
     */
    private static final String PRATA = "{\"nome\":\"Prata\",\"permissoes\":{\"agenda\":1,\"recebimentos_pendentes\":1,"
            + "\"entregas_pendentes\":1,\"controle_estoque\":1,\"alterar_estoque\":1}}";
    /**
     * Row positions in the client picker: row 1 is Ana Souza and row 2 is Bia Lima. Row 0 holds
     * some other entry, since searching "bia" lists two rows.
     */
    private static final int ANA = 1, BIA = 2;

    private CustomDrawerLayout tela;
    private Produto batom, perfume;
    /**
     * Cash book opened by entrar; cash totals such as card, wallet, cash and outflow are queried
     * by its id.
     */
    private LivroCaixa livro;

    @Test
    public void vendaNoCartaoPeloBlocoComClienteBuscadoDescontoEPosVenda() {
        entrar(PRATA);
        ((GridView) tela.findViewById(R.id.gridView)).getChildAt(0).findViewById(R.id.ibPlano).performClick();
        Sessao.esperar();
        View v = atual().getView();

        Dialog clientes = tocar(v.findViewById(R.id.tvClienteNaVenda));
        final ListView lista = (ListView) clientes.findViewById(R.id.lvTodosClientes);
        ((SearchView) clientes.findViewById(R.id.searchSelecionarCliente)).setQuery("bia", false);
        // The picker filters in the background, so the test waits until the search leaves two rows
        // and then takes row 1, Bia Lima.
        esperarAte(() -> lista.getAdapter().getCount() == 2);
        lista.performItemClick(lista.getAdapter().getView(1, null, lista), 1, 1);
        assertEquals("Bia Lima", texto(v, R.id.tvClienteNaVenda));

        // Two Batom at 12,50 plus one Perfume at 80,00 gives 105,00. Batom stock already drops
        // from 10 to 8 while the items are only in the cart.
        v = adicionar(v, batom, 2, false, perfume, 1, false);
        assertEquals(2, ((ListView) v.findViewById(R.id.lvProdutos)).getAdapter().getCount());
        assertEquals("R$105,00", texto(v, R.id.tvValorTotalPagar));
        assertEquals(8, estoque(batom));

        // A 100% discount is refused with a toast. 10% of 105,00 is 10,50, leaving 94,50 to pay.
        Dialog desconto = tocar(v.findViewById(R.id.btDesconto));
        ((EditText) desconto.findViewById(R.id.etValorPorcento)).setText("100");
        desconto.findViewById(R.id.btCalcular).performClick();
        assertEquals(str(R.string.msg_valor_desconto_invalido), ShadowToast.getTextOfLatestToast());
        ((EditText) desconto.findViewById(R.id.etValorPorcento)).setText("10");
        desconto.findViewById(R.id.btCalcular).performClick();
        desconto.findViewById(R.id.btConfirmar).performClick();
        assertEquals("R$10,50", texto(v, R.id.tvValorDesconto));
        assertEquals("R$94,50", texto(v, R.id.tvValorTotalPagar));

        // Spinner index 2 opens the card dialog. One minus, then thirty plus, pins the
        // installments at 24 whatever the starting count: 94,50 ÷ 24 = 3,9375, shown as 3,94. Then
        // 21 minus gives 24 − 21 = 3, and 94,50 ÷ 3 = 31,50.
        Dialog cartao = pagar(v, 2);
        cartao.findViewById(R.id.btMinus).performClick();
        for (int i = 0; i < 30; i++) cartao.findViewById(R.id.btPlus).performClick();
        assertEquals("R$ 94,50 ÷ 24 = R$ 3,94", texto(cartao.getWindow().getDecorView(), R.id.tvResult));
        for (int i = 0; i < 21; i++) cartao.findViewById(R.id.btMinus).performClick();
        assertEquals("R$ 94,50 ÷ 3 = R$ 31,50", texto(cartao.getWindow().getDecorView(), R.id.tvResult));
        cartao.findViewById(R.id.btConfirmar).performClick();

        Dialog posVenda = tocar(v.findViewById(R.id.btPosVenda));
        // Each of the three follow-up date fields opens a picker that is confirmed, so three
        // follow-ups are stored with the sale.
        ok(tocar(posVenda.findViewById(R.id.etAgendamento1)));
        ok(tocar(posVenda.findViewById(R.id.etAgendamento2)));
        ok(tocar(posVenda.findViewById(R.id.etAgendamento3)));
        posVenda.findViewById(R.id.btConfirmarPosVenda).performClick();

        // Saving opens the three-option choice dialog titled with the success message. The stored
        // sale keeps the client, card payment, 3 installments, the 94,50 total, 2 items and 3
        // follow-ups. The card total in the cash book is 94,50, and Perfume stock falls to 4.
        assertEquals(3, escolha(tocar(v.findViewById(R.id.btSalvar)), "Venda realizada com sucesso.").getCount());
        Venda venda = unica(new VendaPersistMethods(tela).findAllVendaFinalizadaByData());
        assertEquals("Bia Lima", venda.getNomeCliente());
        assertEquals("CARTÃO-CRÉDITO", venda.getFormaPagto());
        assertEquals(3, venda.getQtdeParcelamento().intValue());
        assertEquals(0, new BigDecimal("94.50").compareTo(venda.getBgTotalVenda()));
        assertEquals(2, venda.getItens().size());
        assertEquals(3, venda.getAgendamentos().size());
        assertEquals(4, estoque(perfume));
        assertEquals(0, new BigDecimal("94.50").compareTo(new LancamentoLivroCaixaPersistMethods(tela).findTotalCartaoCredito(livro.getId())));
    }

    @Test
    public void vendaNaCarteiraComEntradaPeloMenuDepoisDeTirarUmItemEDarDescontoEmReais() {
        entrar(PRATA);
        // Drawer item 4 opens the cart. Four Batom exceed 2, so adicionar types the quantity.
        // Perfume stock falls to 4, and removing its row puts it back to 5, leaving 4 × 12,50 =
        // 50,00.
        View v = carrinho(Sessao.abrirItem(tela, 4), ANA, batom, 4, false, perfume, 1, false);
        assertEquals(4, estoque(perfume));
        ListView itens = (ListView) v.findViewById(R.id.lvProdutos);
        itens.getAdapter().getView(1, null, itens).findViewById(R.id.ibExcluir).performClick();
        assertEquals(1, itens.getAdapter().getCount());
        assertEquals(5, estoque(perfume));
        assertEquals("R$50,00", texto(v, R.id.tvValorTotalPagar));

        // Typing 500 in the reais field cuts 50,00 to 45,00, so the typed digits are read as cents
        // (5,00).
        Dialog desconto = tocar(v.findViewById(R.id.tvDesconto));
        ((EditText) desconto.findViewById(R.id.etValorReais)).setText("500");
        desconto.findViewById(R.id.btCalcular).performClick();
        desconto.findViewById(R.id.btConfirmar).performClick();
        assertEquals("R$45,00", texto(v, R.id.tvValorTotalPagar));

        // Spinner index 4 opens the wallet dialog. Down payment 10,00 plus P1 15,00 is 25,00,
        // below 45,00, so a warning shows and the dialog stays open. Adding P2 20,00 brings the
        // sum to 45,00 and the dialog closes.
        Dialog carteira = pagar(v, 4);
        ((EditText) carteira.findViewById(R.id.etEntrada)).setText("1000");
        ((EditText) carteira.findViewById(R.id.etP1)).setText("1500");
        carteira.findViewById(R.id.btConfirmar).performClick();
        assertTrue(mensagem(ShadowDialog.getLatestDialog()).startsWith("O valor das parcelas são menores"));
        ok(ShadowDialog.getLatestDialog());
        ((EditText) carteira.findViewById(R.id.etP2)).setText("2000");
        carteira.findViewById(R.id.btConfirmar).performClick();
        assertFalse(carteira.isShowing());

        escolha(tocar(v.findViewById(R.id.btSalvar)), "Venda realizada com sucesso.");
        VendaPersistMethods vendas = new VendaPersistMethods(tela);
        Venda venda = unica(vendas.findAllVendaFinalizadaByData());
        assertEquals("CARTEIRA", venda.getFormaPagto());
        assertEquals(0, new BigDecimal("45.00").compareTo(venda.getBgTotalVenda()));
        // Three installments are stored: the down payment and two that stay open. The 10,00 down
        // payment counts as a cash-book entry, the remaining 35,00 as wallet, and Batom ends at 10
        // − 4 = 6.
        assertEquals(3, vendas.findAllParcelasVenda(venda.getId()).size());
        assertEquals(2, vendas.findParcelasAbertoVenda(venda.getId()).size());
        assertEquals(0, new BigDecimal("10.00").compareTo(vendas.findEntradaDaVenda(venda.getId())));
        LancamentoLivroCaixaPersistMethods caixa = new LancamentoLivroCaixaPersistMethods(tela);
        assertEquals(0, new BigDecimal("10.00").compareTo(caixa.findSaldoEntrada(livro.getId())));
        assertEquals(0, new BigDecimal("35.00").compareTo(caixa.findTotalCarteira(livro.getId())));
        assertEquals(6, estoque(batom));
    }

    /** The free plan: five sales and five budgets a day, cash only, no follow-ups, no sharing. */
    @Test
    public void planoGratuitoLimitaAsVendasDoDiaEAceitaSoDinheiro() {
        entrar(null);
        // i % 2 alternates orcamento between 0 and 1, storing five sales and five budgets for
        // today. That hits both daily limits, so the "+" of Meus Orçamentos and home tile 0 each
        // show a limit dialog instead of opening the cart.
        for (int i = 0; i < 10; i++) vendaDeHoje(i % 2);
        meusDados(R.id.tvMDMeusOrcamentos);
        shadowOf(tela).clickMenuItem(R.id.action_adicionar);
        assertTrue(mensagem(ShadowDialog.getLatestDialog()).startsWith("Você atingiu o limite diário"));
        ShadowDialog.getLatestDialog().dismiss();
        Sessao.abrirItem(tela, 0);
        ((GridView) tela.findViewById(R.id.gridView)).getChildAt(0).findViewById(R.id.ibPlano).performClick();
        assertTrue(mensagem(ShadowDialog.getLatestDialog()).startsWith("Você atingiu o limite diário de vendas"));
        ShadowDialog.getLatestDialog().dismiss();

        // The cart opened from drawer item 4 is used for the rest of the test. The client form
        // opened by "+ cliente" is popped off the back stack to return to it.
        View v = Sessao.abrirItem(tela, 4).getView();
        v.findViewById(R.id.imgIncluirCliente).performClick();
        Sessao.esperar();
        assertTrue(atual() instanceof CadastroClienteFrag);
        tela.getSupportFragmentManager().popBackStackImmediate();
        v.findViewById(R.id.btAddProduto).performClick();
        assertEquals("Cliente não foi selecionado", ShadowToast.getTextOfLatestToast());
        v.findViewById(R.id.btSalvar).performClick();
        assertEquals(str(R.string.msg_selecione_cliente), ShadowToast.getTextOfLatestToast());
        v = carrinho(atual(), ANA, batom, 1, false);
        // A 10% discount is calculated and then cleared with btLimpar before confirming, so one
        // Batom still costs 12,50.
        Dialog desconto = tocar(v.findViewById(R.id.btDesconto));
        ((EditText) desconto.findViewById(R.id.etValorPorcento)).setText("10");
        desconto.findViewById(R.id.btCalcular).performClick();
        desconto.findViewById(R.id.btLimpar).performClick();
        desconto.findViewById(R.id.btConfirmar).performClick();
        assertEquals("R$12,50", texto(v, R.id.tvValorTotalPagar));
        v.findViewById(R.id.btSalvar).performClick();
        assertEquals("Selecione a forma de pagamento", ShadowToast.getTextOfLatestToast());

        // Payment index 3 is blocked on this plan. Once the dialog is dismissed the spinner sits
        // at position 1, which is recorded as cash: the cash-book total for cash sales is 12,50.
        assertTrue(mensagem(pagar(v, 3)).contains("não está disponível no seu plano"));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(1, ((Spinner) v.findViewById(R.id.spinFormaPagto)).getSelectedItemPosition());
        assertTrue(mensagem(tocar(v.findViewById(R.id.btPosVenda))).contains("não está disponível no seu plano"));
        ShadowDialog.getLatestDialog().dismiss();

        // In the choice dialog, option 1 is blocked by the plan. The sale is still stored, making
        // six sales counted today.
        ListView opcoes = escolha(tocar(v.findViewById(R.id.btSalvar)), "Venda realizada com sucesso.");
        opcoes.performItemClick(opcoes.getAdapter().getView(1, null, opcoes), 1, 1);
        assertTrue(mensagem(ShadowDialog.getLatestDialog()).contains("não está disponível no seu plano"));
        assertEquals(6, new VendaPersistMethods(tela).findQuantVendasOfToday());
        assertEquals(0, new BigDecimal("12.50").compareTo(new LancamentoLivroCaixaPersistMethods(tela).findTotalDinheiroVenda(livro.getId())));
    }

    @Test
    public void produtoSemPrecoNaoEntraEUmCarrinhoLimpoDevolveOEstoque() {
        entrar(PRATA);
        // Amostra has a null price. Bia then gets three Batom, typed in the editor, and two
        // Perfume marked for future delivery. Batom falls to 7 while Perfume stays at 5, because
        // future-delivery items take no stock when added.
        Produto brinde = produto(batom.getEmpresa(), "Amostra", null, 3);
        View v = carrinho(Sessao.abrirItem(tela, 4), BIA, batom, 3, false, perfume, 2, true);
        assertEquals(7, estoque(batom));
        assertEquals(5, estoque(perfume));

        v.findViewById(R.id.btAddProduto).performClick();
        Sessao.esperar();
        ListView produtos = (ListView) atual().getView().findViewById(R.id.lvItens);
        SearchView busca = (SearchView) atual().getView().findViewById(R.id.searchProd);
        busca.setQuery("Perf", false);
        esperarAte(() -> produtos.getAdapter().getCount() == 1 && ((Produto) produtos.getAdapter().getItem(0)).getNome().equals("Perfume"));
        busca.setQuery("", false);
        // With the search cleared, the picker lists all three products, and row 0 is Amostra,
        // whose "+" is refused with the no-price toast.
        esperarAte(() -> produtos.getAdapter().getCount() == 3);
        produtos.getAdapter().getView(0, null, produtos).findViewById(R.id.btMais).performClick();
        assertEquals(brinde.getNome(), ((Produto) produtos.getAdapter().getItem(0)).getNome());
        assertEquals(str(R.string.msg_produto_sem_preco), ShadowToast.getTextOfLatestToast());
        atual().getView().findViewById(R.id.btVoltarCarrinho).performClick();
        Sessao.esperar();

        // Clearing the cart returns Batom to 10 and leaves the cart screen. A cart reopened from
        // the drawer starts with no items.
        ok(tocar(atual().getView().findViewById(R.id.btLimpar)));
        assertEquals(10, estoque(batom));
        assertEquals(5, estoque(perfume));
        assertFalse(atual() instanceof CarrinhoFrag);
        assertEquals(0, ((ListView) Sessao.abrirItem(tela, 4).getView().findViewById(R.id.lvProdutos)).getAdapter().getCount());
    }

    /** Two budgets from Meus Orçamentos' "+" (the second with a future delivery): one deleted, the other sold; stock leaves only when sold. */
    @Test
    public void orcamentosListadosExcluidoEVendido() {
        entrar(PRATA);
        Fragment orcamentos = meusDados(R.id.tvMDMeusOrcamentos);
        for (int i = 0; i < 2; i++) {
            shadowOf(tela).clickMenuItem(R.id.action_adicionar);
            Sessao.esperar();
            // Budget one is Ana with 2 Batom and 1 Perfume, 25 + 80 = 105,00. Budget two is Bia
            // with 2 Batom and 2 Perfume for future delivery, 25 + 160 = 185,00. Saving as a
            // budget returns all stock, leaving 10 and 5, and the totals read 105 + 185 = 290,00.
            View v = carrinho(atual(), i == 0 ? ANA : BIA, batom, 2, false, perfume, 1 + i, i == 1);
            Dialog confirma = tocar(v.findViewById(R.id.btOrcamento));
            assertEquals("Deseja salvar como ORÇAMENTO ?", mensagem(confirma));
            // The confirmation's positive button produces the choice dialog, so dialogo waits for
            // it. Option 0 then goes back to the same Meus Orçamentos fragment.
            ListView opcoes = escolha(dialogo(() -> ok(confirma)), "Orçamento salvo com sucesso.");
            assertEquals("Disponível no MEUS ORÇAMENTOS.", ShadowToast.getTextOfLatestToast());
            opcoes.performItemClick(opcoes.getAdapter().getView(0, null, opcoes), 0, 0);
            Sessao.esperar();
            assertEquals(orcamentos, atual());
        }
        assertEquals(10, estoque(batom));
        assertEquals(5, estoque(perfume));
        View v = orcamentos.getView();
        assertEquals("290,00", texto(v, R.id.tvTotalOrcamento));
        assertEquals("290,00", texto(v, R.id.tvTotalOrcamentoDia));
        ListView lista = (ListView) v.findViewById(R.id.lvMeusOrcamentos);
        assertEquals(2, lista.getAdapter().getCount());

        // The list order of the two budgets is not fixed, so Ana's row is found by client name
        // before her options are opened.
        int ana = ((Venda) lista.getAdapter().getItem(0)).getNomeCliente().equals("Ana Souza") ? 0 : 1;
        Dialog itens = opcao(lista, ana, 1);
        assertEquals(2, ((ListView) itens.findViewById(R.id.lvItens)).getAdapter().getCount());
        assertEquals("105,00", texto(itens.getWindow().getDecorView(), R.id.tvTotal));
        itens.findViewById(R.id.btSair).performClick();

        // Option 2 reopens Ana's budget in the cart with the same client and total. Batom is taken
        // again (10 − 2 = 8). Paying in cash (index 1) stores a sale with orcamento 0, and Perfume
        // falls to 4.
        opcao(lista, ana, 2);
        View carrinho = atual().getView();
        assertEquals("Ana Souza", texto(carrinho, R.id.tvClienteNaVenda));
        assertEquals("R$105,00", texto(carrinho, R.id.tvValorTotalPagar));
        assertEquals(8, estoque(batom));
        forma(carrinho, 1);
        escolha(tocar(carrinho.findViewById(R.id.btSalvar)), "Venda realizada com sucesso.");
        Venda venda = unica(new VendaPersistMethods(tela).findAllVendaFinalizadaByData());
        assertEquals(0, venda.getOrcamento().intValue());
        assertEquals("DINHEIRO", venda.getFormaPagto());
        assertEquals(4, estoque(perfume));

        // back on Meus Orçamentos, the last budget deleted leaves an empty list
        escolha(ShadowDialog.getLatestDialog(), "Venda realizada com sucesso.").performItemClick(null, 0, 0);
        Sessao.esperar();
        v = orcamentos.getView();
        lista = (ListView) v.findViewById(R.id.lvMeusOrcamentos);
        // Only Bia's budget is left. Deleting it through option 0 empties the list and zeroes the
        // total, and stock stays at 8 and 4 because a budget holds none.
        assertEquals("Bia Lima", ((Venda) lista.getAdapter().getItem(0)).getNomeCliente());
        opcao(lista, 0, 0);
        ok(ShadowDialog.getLatestDialog());
        assertTrue(ShadowToast.showedToast("Orçamento excluido com sucesso!"));
        assertEquals("0,00", texto(v, R.id.tvTotalOrcamento));
        assertEquals(0, lista.getAdapter().getCount());
        assertEquals(8, estoque(batom));
        assertEquals(4, estoque(perfume));

        // a budget reopened and left unpaid, then reopened and cleared, puts its stock back once each time
        shadowOf(tela).clickMenuItem(R.id.action_adicionar);
        Sessao.esperar();
        // A third budget of 2 Batom is reopened, and Batom falls from 8 to 6. Leaving the cart
        // unpaid by popping the back stack returns it to 8. Reopening and clearing leaves 8, not
        // 10.
        Dialog confirma = tocar(carrinho(atual(), ANA, batom, 2, false).findViewById(R.id.btOrcamento));
        ListView opcoes = escolha(dialogo(() -> ok(confirma)), "Orçamento salvo com sucesso.");
        opcoes.performItemClick(opcoes.getAdapter().getView(0, null, opcoes), 0, 0);
        Sessao.esperar();
        lista = (ListView) orcamentos.getView().findViewById(R.id.lvMeusOrcamentos);
        opcao(lista, 0, 2);
        assertEquals(6, estoque(batom));
        atual().getView().findViewById(R.id.btSalvar).performClick();
        assertEquals("Selecione a forma de pagamento", ShadowToast.getTextOfLatestToast());
        tela.getSupportFragmentManager().popBackStackImmediate();
        assertEquals(8, estoque(batom));
        opcao((ListView) orcamentos.getView().findViewById(R.id.lvMeusOrcamentos), 0, 2);
        ok(tocar(atual().getView().findViewById(R.id.btLimpar)));
        assertEquals(8, estoque(batom));
    }

    /** Minhas Vendas: totals, a sale's items and its deletion, and "+" opening the cart. */
    @Test
    public void minhasVendasComTotaisItensEExclusao() {
        entrar(PRATA);
        // Bia buys 2 Batom for 25,00. Ana buys 1 Perfume and 1 Batom for future delivery, 80 +
        // 12,50 = 92,50. Only present deliveries take stock: Batom 10 − 2 = 8 and Perfume 5 − 1 =
        // 4. Both sales are today, so every period total reads 117,50.
        vender(BIA, batom, 2, false);
        View c = carrinho(Sessao.abrirItem(tela, 4), ANA, perfume, 1, false, batom, 1, true);
        ((EditText) c.findViewById(R.id.etDataEntrega)).setText("31-12-2099");
        forma(c, 1);
        escolha(tocar(c.findViewById(R.id.btSalvar)), "Venda realizada com sucesso.");
        assertEquals(8, estoque(batom));
        assertEquals(4, estoque(perfume));

        View v = meusDados(R.id.tvMDMinhasVendas).getView();
        assertEquals("Total Vendas R$: 117,50", texto(v, R.id.tvTotalVenda));
        assertEquals("Total Vendas R$: 117,50", texto(v, R.id.tvTotalVendaDia));
        assertEquals("Total Vendas R$: 117,50", texto(v, R.id.tvTotalVendaSemana));
        assertEquals("Total Vendas R$: 117,50", texto(v, R.id.tvTotalVendaQuinzena));
        ListView lista = (ListView) v.findViewById(R.id.lvMinhasVendas);
        assertEquals(2, lista.getAdapter().getCount());
        int ana = ((Venda) lista.getAdapter().getItem(0)).getNomeCliente().equals("Ana Souza") ? 0 : 1;

        Dialog itens = opcao(lista, ana, 1);
        assertEquals(2, ((ListView) itens.findViewById(R.id.lvItens)).getAdapter().getCount());
        assertEquals("92,50", texto(itens.getWindow().getDecorView(), R.id.tvTotal));
        itens.findViewById(R.id.btSair).performClick();

        // Deleting Ana's sale through option 0 leaves 25,00. Perfume goes back to 5 while Batom
        // stays at 8, since her future-delivery Batom never left stock. Her 92,50 is booked as a
        // cash-book outflow.
        assertEquals(str(R.string.msg_deseja_excluir_venda), mensagem(opcao(lista, ana, 0)));
        ok(ShadowDialog.getLatestDialog());
        assertEquals("Venda excluida com sucesso!", ShadowToast.getTextOfLatestToast());
        assertEquals("Total Vendas R$: 25,00", texto(v, R.id.tvTotalVenda));
        assertEquals(5, estoque(perfume));
        assertEquals(8, estoque(batom));
        assertEquals(0, new BigDecimal("92.50").compareTo(new LancamentoLivroCaixaPersistMethods(tela).findSaldoSaida(livro.getId())));
        opcao(lista, 0, 0);
        ok(ShadowDialog.getLatestDialog());
        assertEquals("Total Vendas R$: 0,00", texto(v, R.id.tvTotalVenda));
        assertEquals(0, lista.getAdapter().getCount());

        shadowOf(tela).clickMenuItem(R.id.action_adicionar);
        Sessao.esperar();
        assertTrue(atual() instanceof CarrinhoFrag);
    }

    // ---- the user's steps ----

    private void entrar(String plano) {
        tela = Sessao.entrar(plano);
        Empresa empresa = new Empresa();
        empresa.setNome("Natura");
        empresa.setStatus(1);
        empresa.setUsuario(KontroleConfigs.getUsuario(tela));
        new EmpresaPersistMethods(tela).insert(empresa);
        batom = produto(empresa, "Batom", "12.50", 10);
        perfume = produto(empresa, "Perfume", "80.00", 5);
        for (String nome : new String[]{"Ana Souza", "Bia Lima"}) {
            Cliente cliente = new Cliente();
            cliente.setNome(nome);
            cliente.setStatus(EnumStatusCadastro.ATIVO.getStatus());
            cliente.setUsuario(KontroleConfigs.getUsuario(tela));
            new ClientePersistMethods(tela).insert(cliente);
        }
        livro = new LivroCaixa();
        livro.setDataInicio(new Date());
        livro.setUsuario(KontroleConfigs.getUsuario(tela));
        new LivroCaixaPersistMethods(tela).insert(livro);
    }

    /** A product of the supplier as CadastroProdServFrag saves it; no price when preco is null. */
    public static Produto produto(Empresa empresa, String nome, String preco, int quantidade) {
        Context ctx = RuntimeEnvironment.getApplication();
        Produto produto = new Produto();
        produto.setNome(nome);
        produto.setTipo("P");
        produto.setQuantidade(quantidade);
        produto.setPreco_venda(preco == null ? null : new BigDecimal(preco));
        produto.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        produto.setEmpresa(empresa);
        produto.setUsuario(KontroleConfigs.getUsuario(ctx));
        new ProdServPersistMethods(ctx).insert(produto);
        return produto;
    }

    /** A sale (or a budget) finished today, as the cart leaves it. */
    private void vendaDeHoje(int orcamento) {
        Venda venda = new Venda();
        venda.setOrcamento(orcamento);
        venda.setUsuario(KontroleConfigs.getUsuario(tela));
        venda.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        venda.setFormaPagto("DINHEIRO");
        venda.setBgTotalVenda(BigDecimal.TEN);
        new VendaPersistMethods(tela).addVenda(venda);
    }

    /** On the cart: the client at row {@code cliente} of its picker, then {@link #adicionar} the items. */
    private View carrinho(Fragment carrinho, int cliente, Object... itens) {
        View v = carrinho.getView();
        Dialog clientes = tocar(v.findViewById(R.id.tvClienteNaVenda));
        ListView lista = (ListView) clientes.findViewById(R.id.lvTodosClientes);
        lista.performItemClick(lista.getAdapter().getView(cliente, null, lista), cliente, cliente);
        return adicionar(v, itens);
    }

    /**
     * "Adicionar produto", then per item (produto, quantity, future delivery) its "+" and the quantity dialog
     * (its "+" up to 2, typed above); back to the cart.
     */
    private View adicionar(View carrinho, Object... itens) {
        carrinho.findViewById(R.id.btAddProduto).performClick();
        Sessao.esperar();
        Fragment picker = atual();
        ListView produtos = (ListView) picker.getView().findViewById(R.id.lvItens);
        for (int i = 0; i < itens.length; i += 3) {
            int linha = 0;
            while (!((Produto) produtos.getAdapter().getItem(linha)).getNome().equals(((Produto) itens[i]).getNome())) linha++;
            produtos.getAdapter().getView(linha, null, produtos).findViewById(R.id.btMais).performClick();
            Sessao.esperar();
            // The quantity dialog is the DialogFragment tagged "SimpleDialog"; its view holds the
            // counter, the editor button and the future-delivery checkbox.
            View q = ((DialogFragment) tela.getSupportFragmentManager().findFragmentByTag("SimpleDialog")).getView();
            int quantidade = (Integer) itens[i + 1];
            if (quantidade > 2) { // typed in the quantity editor
                Dialog editor = tocar(q.findViewById(R.id.ibEditarQuantidade));
                ((EditText) editor.findViewById(R.id.etQuantidade)).setText(String.valueOf(quantidade));
                editor.findViewById(R.id.ibVoltar).performClick();
                Sessao.esperar();
            }
            // Runs only when the quantity is 1 or 2 and starts from the dialog's initial 1: 1
            // makes no taps and 2 makes one. Quantities above 2 were already typed, so the loop is
            // skipped.
            for (int n = 1; n < quantidade && quantidade <= 2; n++) q.findViewById(R.id.ibAdicionar).performClick();
            assertEquals(String.valueOf(quantidade), texto(q, R.id.qtdProduto));
            if ((Boolean) itens[i + 2]) q.findViewById(R.id.cbEntregaFutura).performClick();
            q.findViewById(R.id.ibCarrinhoQuantidade).performClick();
            Sessao.esperar();
            assertEquals("Produto adicionado ao carrinho", ShadowToast.getTextOfLatestToast());
        }
        picker.getView().findViewById(R.id.btVoltarCarrinho).performClick();
        Sessao.esperar();
        return atual().getView();
    }

    /**
     * Sells through drawer item 4, pays with spinner index 1 (cash) and takes option 0 of the
     * choice dialog to leave the cart.
     */
    private void vender(int cliente, Object... itens) {
        View v = carrinho(Sessao.abrirItem(tela, 4), cliente, itens);
        forma(v, 1);
        escolha(tocar(v.findViewById(R.id.btSalvar)), "Venda realizada com sucesso.").performItemClick(null, 0, 0);
        Sessao.esperar();
    }

    /** Picks payment {@code forma} (index in formasPagto) on the spinner. */
    private static void forma(View carrinho, int forma) {
        ((Spinner) carrinho.findViewById(R.id.spinFormaPagto)).setSelection(forma);
        Sessao.esperar();
    }

    /** As {@link #forma}; the dialog it opens. */
    private static Dialog pagar(View carrinho, int forma) {
        return dialogo(() -> forma(carrinho, forma));
    }

    /**
     * Drawer item 11 holds tiles that open Minhas Vendas or Meus Orçamentos; tile is the id of the
     * one to tap.
     */
    private Fragment meusDados(int tile) {
        Sessao.abrirItem(tela, 11).getView().findViewById(tile).performClick();
        Sessao.esperar();
        return atual();
    }

    /** Taps row {@code linha} of a list and option {@code item} of the options dialog it opens; the latest dialog then. */
    private static Dialog opcao(ListView lista, int linha, int item) {
        ListView opcoes = ((AlertDialog) tocarLinha(lista, linha)).getListView();
        opcoes.performItemClick(opcoes.getAdapter().getView(item, null, opcoes), item, item);
        Sessao.esperar();
        return ShadowDialog.getLatestDialog();
    }

    private static Dialog tocarLinha(ListView lista, int linha) {
        return dialogo(() -> lista.performItemClick(lista.getAdapter().getView(linha, null, lista), linha, linha));
    }

    /** The share-or-print choice shown after finishing, with its title; its options. */
    private static ListView escolha(Dialog dialogo, String titulo) {
        // Reads the title through the appcompat alertTitle id, because the message area of this
        // dialog is replaced by its option list.
        assertEquals(titulo, texto(dialogo.getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
        return ((AlertDialog) dialogo).getListView();
    }

    // ---- reading the screen ----

    private Fragment atual() {
        return tela.getSupportFragmentManager().findFragmentById(R.id.fl);
    }

    /**
     * Stock as stored after each step, not the value held by the test's Produto object.
     */
    private int estoque(Produto produto) {
        return new ProdServPersistMethods(tela).findProdServById(produto.getProduto_id()).getQuantidade();
    }

    private String str(int id) {
        return tela.getString(id);
    }

    /**
     * Fails unless exactly one sale is listed, so a test cannot pass by reading a stale first row.
     */
    private static Venda unica(List<Venda> vendas) {
        assertEquals(1, vendas.size());
        return vendas.get(0);
    }

    private static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    private static String mensagem(Dialog dialogo) {
        return texto(dialogo.getWindow().getDecorView(), android.R.id.message);
    }

    /** The positive (or only) button of a dialog, then what it posts. */
    private static void ok(Dialog dialogo) {
        View botao = dialogo.findViewById(android.R.id.button1);
        (botao.getVisibility() == View.VISIBLE ? botao : dialogo.findViewById(android.R.id.button3)).performClick();
        Sessao.esperar();
    }

    private static Dialog tocar(View botao) {
        return dialogo(botao::performClick);
    }

    /** Runs {@code acao} and waits for the dialog it shows (the client picker loads in the background, behind a progress dialog). */
    private static Dialog dialogo(Runnable acao) {
        Dialog antes = ShadowDialog.getLatestDialog();
        acao.run();
        esperarAte(() -> ShadowDialog.getLatestDialog() != antes && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Each of up to 250 passes drains the main looper, checks the condition, then sleeps 20 ms, so
     * a condition gets roughly five seconds of wall time. Interruption and timeout both fail the
     * test with an AssertionError.
     */
    static void esperarAte(BooleanSupplier condicao) {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("não apareceu");
    }
}
