/*
 * Robolectric tests that drive the product-exchange screens by tapping. Each test first calls
 * entrar, which signs in and seeds two clients and two priced products into the shared fields
 * tela, blusa and calca that every helper reads. From there a test opens the exchange from home
 * tile 4, drawer item 8 or the "+" of Minhas Trocas, picks a client in the spinner, and adds
 * products through the picker and its quantity dialog with an in or out direction. It then saves,
 * clears, finishes or deletes the exchange. Every tap is followed by Sessao.esperar so background
 * loads and fragment transactions settle before asserting. Results are read back from the screen
 * and from TrocaPersistMethods and ProdServPersistMethods.
 */
package br.com.welvinia.kontroleoff.frags;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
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
import br.com.welvinia.kontroleoff.bean.Produto;
import br.com.welvinia.kontroleoff.bean.Troca;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.menu.CustomDrawerLayout;
import br.com.welvinia.kontroleoff.persistmethods.ClientePersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.EmpresaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.ProdServPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.TrocaPersistMethods;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Product exchanges: TrocasFrag, TrocaItemFrag, DialogViewQuantidadeProdutoTroca, MinhasTrocasFrag. */
@RunWith(RobolectricTestRunner.class)
public class TrocasFragTest {

    // the free plan with stock control: finishing an exchange then moves stock
    private static final String COM_ESTOQUE = "{\"permissoes\":{\"controle_estoque\":1}}";

    /**
     * Activity returned by Sessao.entrar; every helper finds views and fragments through it, so
     * entrar must run before anything else in a test.
     */
    private CustomDrawerLayout tela;
    /**
     * Seeded by entrar as Blusa at 30 with 5 in stock and Calça at 50 with 5 in stock;
     * assertEstoque looks both up again by product id.
     */
    private Produto blusa, calca;

    @Test
    public void umaTrocaFeitaPeloBlocoTrocasApareceEmMinhasTrocas() {
        // Worked totals: two units of row 0 (one "+" on top of the starting quantity) come in, and
        // one unit of row 1 goes out. The R$60,00 and R$50,00 asserted below match 2 × 30 for
        // Blusa and 1 × 50 for Calça, so 60 − 50 leaves R$10,00 under "A pagar:".
        entrar(null);
        TrocasFrag trocas = (TrocasFrag) abrirBloco(4);
        escolherCliente(trocas, 2);
        adicionar(trocas, 0, 1, R.id.rbEntrada);
        assertEquals("Produto adicionado a troca", ShadowToast.getTextOfLatestToast());
        adicionar(trocas, 1, 0, R.id.rbSaida);

        assertEquals("Caio", ((TextView) ((Spinner) trocas.getView().findViewById(R.id.spinCliente)).getSelectedView().findViewById(R.id.tvNome)).getText().toString());
        assertEquals(2, ((ListView) trocas.getView().findViewById(R.id.lvProdutos)).getAdapter().getCount());
        assertTotais(trocas.getView(), "R$60,00", "R$50,00", "A pagar:", "R$10,00");

        // Saving shows a confirmation dialog; its positive button must be pressed and the queue
        // drained before the drawer is used, or Minhas Trocas may open before the save finishes.
        trocas.getView().findViewById(R.id.btSalvar).performClick();
        AlertDialog ok = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Troca realizada com sucesso.", ((TextView) ok.findViewById(android.R.id.message)).getText().toString());
        ok.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Sessao.esperar();

        Fragment minhas = Sessao.abrirItem(tela, 8);
        ListView lista = (ListView) minhas.getView().findViewById(R.id.lvMinhasTrocas);
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("Cliente: Caio", ((TextView) lista.getAdapter().getView(0, null, lista).findViewById(R.id.tvCliente)).getText().toString());
        // After saving, the exchange is stored as finished with both items, and isTrocaAberta
        // returns an object whose id is null, meaning no exchange is left open.
        Troca salva = new TrocaPersistMethods(tela).findAllTrocaFinalizadaByData().get(0);
        assertEquals(2, new TrocaPersistMethods(tela).findItensTroca(salva.getId()).size());
        assertNull(new TrocaPersistMethods(tela).isTrocaAberta().getId());
    }

    @Test
    public void semTrocaNoPlanoOBlocoEOMenuAvisam() {
        // A plan with troca_produtos set to 0 blocks both entry points. The tile opens the upgrade
        // DialogFragment tagged "SimpleDialog" instead of the screen, and the drawer shows a plain
        // message dialog; in both cases the current fragment stays in place.
        entrar("{\"permissoes\":{\"troca_produtos\":0}}");
        Fragment inicio = atual();
        assertEquals(inicio, abrirBloco(4));
        DialogFragment upgrade = (DialogFragment) tela.getSupportFragmentManager().findFragmentByTag("SimpleDialog");
        assertEquals(tela.getString(R.string.msg_texto_funcao_trocas), ((TextView) upgrade.getView().findViewById(R.id.texto_funcionalidade)).getText().toString());
        upgrade.dismiss();
        Sessao.esperar();

        assertEquals(inicio, Sessao.abrirItem(tela, 8));
        Dialog aviso = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) aviso.findViewById(android.R.id.message)).getText().toString().contains("não está disponível no seu plano"));
    }

    @Test
    public void aTelaDeTrocaPedeClienteProdutoComPrecoEDirecao() {
        entrar(null);
        // Adds a third product at price 0 with 3 in stock, used to check that a product without a
        // usable price is refused.
        VendasTest.produto(blusa.getEmpresa(), "Brinde", "0", 3);
        TrocasFrag trocas = (TrocasFrag) abrirBloco(4);
        View v = trocas.getView();
        // With no client chosen, adding a product and saving are each refused with a toast. After
        // a client is chosen, saving is still refused until at least one product is in the
        // exchange.
        v.findViewById(R.id.btAddProduto).performClick();
        assertEquals("Cliente não foi selecionado", ShadowToast.getTextOfLatestToast());
        v.findViewById(R.id.btSalvar).performClick();
        assertEquals(tela.getString(R.string.msg_selecione_cliente), ShadowToast.getTextOfLatestToast());
        escolherCliente(trocas, 1);
        v.findViewById(R.id.btSalvar).performClick();
        assertEquals(tela.getString(R.string.msg_insira_produtos), ShadowToast.getTextOfLatestToast());

        v.findViewById(R.id.btAddProduto).performClick();
        Sessao.esperar();
        ListView produtos = (ListView) atual().getView().findViewById(R.id.lvItens);
        SearchView busca = (SearchView) atual().getView().findViewById(R.id.searchProd);
        // The search filters asynchronously, so esperarAte polls until the list shrinks to the one
        // match and then grows back once the query is cleared.
        busca.setQuery("Brin", false);
        VendasTest.esperarAte(() -> produtos.getAdapter().getCount() == 1);
        busca.setQuery("", false);
        VendasTest.esperarAte(() -> produtos.getAdapter().getCount() > 1);
        assertEquals("Brinde", ((Produto) produtos.getAdapter().getItem(1)).getNome());
        produtos.getAdapter().getView(1, null, produtos).findViewById(R.id.btMais).performClick();
        Sessao.esperar();
        assertEquals(tela.getString(R.string.msg_produto_sem_preco), ShadowToast.getTextOfLatestToast());
        // Row 0 gets a quantity dialog, and confirming it without picking entrada or saída only
        // shows a toast. No open exchange is created, so isTrocaAberta still has a null id.
        View dialogo = abrirQuantidade(0);
        dialogo.findViewById(R.id.ibCarrinhoQuantidade).performClick();
        Sessao.esperar();
        assertEquals("Escolha se é entrada ou saída", ShadowToast.getTextOfLatestToast());
        assertNull(new TrocaPersistMethods(tela).isTrocaAberta().getId());

        // leaving the dialog and the list, "+ cliente" opens the client form
        dialogo.findViewById(R.id.ibSairSemAdicionar).performClick();
        Sessao.esperar();
        voltar();
        trocas.getView().findViewById(R.id.imgIncluirCliente).performClick();
        Sessao.esperar();
        assertTrue(atual() instanceof CadastroClienteFrag);
    }

    @Test
    public void removerUmItemNaoMexeNoEstoqueELimparCancelaATroca() {
        // Worked case: client row 1, one Blusa in (no extra taps) and three Calça out (two taps),
        // so 3 × 50 = R$150,00 out. Removing the Blusa row leaves R$0,00 in, and since out now
        // exceeds in, the label flips to "A receber:".
        entrar(COM_ESTOQUE);
        TrocasFrag trocas = (TrocasFrag) abrirBloco(4);
        escolherCliente(trocas, 1);
        adicionar(trocas, 0, 0, R.id.rbEntrada);
        adicionar(trocas, 1, 2, R.id.rbSaida);
        ListView itens = (ListView) trocas.getView().findViewById(R.id.lvProdutos);
        itens.getAdapter().getView(0, null, itens).findViewById(R.id.ibExcluir).performClick();
        Sessao.esperar();

        assertEquals(1, itens.getAdapter().getCount());
        assertTotais(trocas.getView(), "R$0,00", "R$150,00", "A receber:", "R$150,00");
        assertEquals(1, new TrocaPersistMethods(tela).isTrocaAberta().getItens().size());
        // Adding and removing items on an open exchange leaves both stocks at 5; stock moves only
        // when an exchange is finished, as the last test shows.
        assertEstoque(5, 5);

        trocas.getView().findViewById(R.id.btLimpar).performClick();
        AlertDialog pergunta = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Deseja realmente cancelar essa troca ?", ((TextView) pergunta.findViewById(android.R.id.message)).getText().toString());
        pergunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Sessao.esperar();
        // Confirming the cancel leaves the screen for PrincipalFrag and deletes the open exchange
        // without storing it as finished.
        assertTrue(atual() instanceof PrincipalFrag);
        assertNull(new TrocaPersistMethods(tela).isTrocaAberta().getId());
        assertEquals(0, new TrocaPersistMethods(tela).findAllTrocaFinalizadaByData().size());
    }

    @Test
    public void emMinhasTrocasVerItensFinalizarEExcluir() {
        entrar(COM_ESTOQUE);
        MinhasTrocasFrag minhas = (MinhasTrocasFrag) Sessao.abrirItem(tela, 8);
        // Two exchanges, one per client row (1 then 2), each with two Blusa in and one Calça out.
        // After each save, the success dialog returns to Minhas Trocas, which is re-read from
        // atual because the fragment instance is replaced.
        for (int i = 1; i <= 2; i++) {
            // the "+" of Minhas Trocas
            assertTrue(shadowOf(tela).clickMenuItem(R.id.action_adicionar));
            Sessao.esperar();
            TrocasFrag trocas = (TrocasFrag) atual();
            escolherCliente(trocas, i);
            adicionar(trocas, 0, 1, R.id.rbEntrada);
            adicionar(trocas, 1, 0, R.id.rbSaida);
            trocas.getView().findViewById(R.id.btSalvar).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Sessao.esperar();
            minhas = (MinhasTrocasFrag) atual();
        }
        ListView lista = (ListView) minhas.getView().findViewById(R.id.lvMinhasTrocas);
        assertEquals(2, lista.getAdapter().getCount());

        // The items dialog is not a fragment, so its root view is taken from the dialog's own
        // lvItens. Its totals match a single exchange: 60 in, 50 out, 10 to pay.
        View itens = opcao(lista, 2).findViewById(R.id.lvItens).getRootView();
        assertEquals(2, ((ListView) itens.findViewById(R.id.lvItens)).getAdapter().getCount());
        assertTotais(itens, "R$60,00", "R$50,00", "A pagar:", "R$10,00");
        itens.findViewById(R.id.btSair).performClick();

        // Finishing row 0 applies the stock moves: Blusa 5 + 2 = 7 and Calça 5 − 1 = 4. Deleting
        // the other, unfinished exchange afterwards leaves 7 and 4 unchanged.
        confirmar(opcao(lista, 1), "Deseja finalizar esta troca?");
        assertEquals("Troca finalizada com sucesso!", ShadowToast.getTextOfLatestToast());
        assertEstoque(7, 4);
        assertEquals(1, lista.getAdapter().getCount());

        confirmar(opcao(lista, 0), "Deseja excluir esta troca?");
        assertEquals("Troca excluida com sucesso!", ShadowToast.getTextOfLatestToast());
        assertEstoque(7, 4);
        assertEquals(0, lista.getAdapter().getCount());
        assertEquals(0, new TrocaPersistMethods(tela).findAllTrocaFinalizadaByData().size());
    }

    /** Signs a user up and in (with planoJson over the free plan), with two clients, a supplier and two products in stock. */
    private void entrar(String planoJson) {
        tela = Sessao.entrar(planoJson);
        Usuario usuario = KontroleConfigs.getUsuario(tela);
        for (String nome : new String[] {"Bia", "Caio"}) {
            Cliente cliente = new Cliente();
            cliente.setNome(nome);
            cliente.setStatus(1);
            cliente.setUsuario(usuario);
            new ClientePersistMethods(tela).insert(cliente);
        }
        Empresa empresa = new Empresa();
        empresa.setNome("Malharia");
        empresa.setStatus(1);
        empresa.setUsuario(usuario);
        new EmpresaPersistMethods(tela).insert(empresa);
        blusa = VendasTest.produto(empresa, "Blusa", "30", 5);
        calca = VendasTest.produto(empresa, "Calça", "50", 5);
    }

    private Fragment atual() {
        return tela.getSupportFragmentManager().findFragmentById(R.id.fl);
    }

    /**
     * Builds tile bloco through the grid adapter and clicks its ibPlano, which runs the adapter's
     * own click handler. The returned fragment is whatever fills R.id.fl afterwards, and stays the
     * previous one when the plan blocks the tile.
     */
    private Fragment abrirBloco(int bloco) {
        GridView blocos = (GridView) tela.findViewById(R.id.gridView);
        blocos.getAdapter().getView(bloco, null, blocos).findViewById(R.id.ibPlano).performClick();
        Sessao.esperar();
        return atual();
    }

    /**
     * Sets the spinner position, then drains the queue so the selection listener runs before the
     * next tap; position 2 is asserted to show Caio.
     */
    private static void escolherCliente(TrocasFrag trocas, int posicao) {
        ((Spinner) trocas.getView().findViewById(R.id.spinCliente)).setSelection(posicao);
        Sessao.esperar();
    }

    /** Adicionar produto, "+" on product {@code linha}, {@code mais} taps on "+", a direction, then add. */
    private void adicionar(TrocasFrag trocas, int linha, int mais, int direcao) {
        trocas.getView().findViewById(R.id.btAddProduto).performClick();
        Sessao.esperar();
        View dialogo = abrirQuantidade(linha);
        for (int i = 0; i < mais; i++) dialogo.findViewById(R.id.ibAdicionar).performClick();
        dialogo.findViewById(direcao).performClick();
        dialogo.findViewById(R.id.ibCarrinhoQuantidade).performClick();
        Sessao.esperar();
        voltar();
    }

    /**
     * Opens the quantity dialog for the given row of the product list currently shown, and returns
     * the view of the DialogFragment tagged "SimpleDialog".
     */
    private View abrirQuantidade(int linha) {
        ListView produtos = (ListView) atual().getView().findViewById(R.id.lvItens);
        produtos.getAdapter().getView(linha, null, produtos).findViewById(R.id.btMais).performClick();
        Sessao.esperar();
        return ((DialogFragment) tela.getSupportFragmentManager().findFragmentByTag("SimpleDialog")).getView();
    }

    /** Back from the product list to the exchange screen. */
    private void voltar() {
        atual().getView().findViewById(R.id.btVoltarCarrinho).performClick();
        Sessao.esperar();
    }

    /** Taps row 0 of Minhas Trocas and option {@code indice}; returns the dialog then showing. */
    private static Dialog opcao(ListView lista, int indice) {
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        Sessao.esperar();
        ListView opcoes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        opcoes.performItemClick(opcoes.getAdapter().getView(indice, null, opcoes), indice, indice);
        Sessao.esperar();
        return ShadowDialog.getLatestDialog();
    }

    private static void confirmar(Dialog dialogo, String pergunta) {
        assertEquals(pergunta, ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialogo).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Sessao.esperar();
    }

    /**
     * Checks the four total fields of an exchange view: in, out, the label ("A pagar:" when in
     * exceeds out, "A receber:" otherwise in these tests) and the absolute difference.
     */
    private static void assertTotais(View v, String entrada, String saida, String rotulo, String diferenca) {
        assertEquals(entrada, ((TextView) v.findViewById(R.id.tvTotalEntrada)).getText().toString());
        assertEquals(saida, ((TextView) v.findViewById(R.id.tvTotalSaida)).getText().toString());
        assertEquals(rotulo, ((TextView) v.findViewById(R.id.tvLabelDiferenca)).getText().toString());
        assertEquals(diferenca, ((TextView) v.findViewById(R.id.tvTotalDiferenca)).getText().toString());
    }

    private void assertEstoque(int blusas, int calcas) {
        ProdServPersistMethods produtos = new ProdServPersistMethods(tela);
        assertEquals(blusas, produtos.findProdServById(blusa.getProduto_id()).getQuantidade().intValue());
        assertEquals(calcas, produtos.findProdServById(calca.getProduto_id()).getQuantidade().intValue());
    }
}
