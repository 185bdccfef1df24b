/*
 * Robolectric tests of the receivables and pending-delivery screens. Each test logs in with a plan
 * given as JSON and builds clients, products and sales directly through the persistence classes.
 * vender adds items to the open sale, and finalizar closes it and, for CARTEIRA, writes its
 * installments. The screens are then reached from drawer items, home tiles, Meus Dados or the
 * bell. The fields tela and vendas are replaced at login, on a plan change and on rotation, and
 * atual always reads the fragment manager of the current tela. Receiving an installment first
 * needs the sale synced through sincronizar.
 */
package br.com.welvinia.kontroleoff.frags;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.Sessao;
import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.bean.Empresa;
import br.com.welvinia.kontroleoff.bean.ItensVenda;
import br.com.welvinia.kontroleoff.bean.LivroCaixa;
import br.com.welvinia.kontroleoff.bean.Lancamento;
import br.com.welvinia.kontroleoff.bean.Produto;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.menu.CustomDrawerLayout;
import br.com.welvinia.kontroleoff.persistmethods.ClientePersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.EmpresaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.LancamentoLivroCaixaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.LancamentoPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.LivroCaixaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.ProdServPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Receivables and pending deliveries. The sales are made as the cart makes
 * them (the item dialog's addVenda, then CarrinhoFrag.finalizaVendaOffline with its installments),
 * the screens are reached from the drawer, a home tile, Meus Dados or the bell, and receiving
 * waits for the sale to be synced through the home tile "Sincronizar ( Backup )".
 */
@RunWith(RobolectricTestRunner.class)
public class PendenciasVendaTest {

    /**
     * The plan JSON turns on the receivables, pending-delivery and stock permissions. The delivery
     * test starts without it to check the plan notice.
     */
    private static final String PLANO = "{\"nome\":\"Prata\",\"permissoes\":{\"recebimentos_pendentes\":1,"
            + "\"entregas_pendentes\":1,\"controle_estoque\":1}}";

    /**
     * Replaced by entrar, the plan change and girar; each helper reads the current value.
     */
    private CustomDrawerLayout tela;
    private VendaPersistMethods vendas;

    @Test
    public void parcelasEmAbertoPorClientePeloMenuMeusDadosESino() {
        // Bia's sale is 2 × 25,00 = 50: a paid down payment of 10, then 20 due three days ago and
        // 20 due in 27 days. Caio's is 25: its 0 down payment writes no row, and his one
        // installment of 25 is due three days ago. The open total is 20 + 20 + 25 = 65 over three
        // rows.
        entrar(PLANO);
        Produto perfume = produto("Perfume", 10);
        Cliente bia = cliente("Bia");
        vender(bia, perfume, 2, false);
        finalizar("CARTEIRA", null, "10.00", "20.00", "20.00");
        vender(cliente("Caio"), perfume, 1, false);
        finalizar("CARTEIRA", null, "0", "25.00");
        sincronizar();

        // Meus Dados, then the drawer: the open installments of both sales, the late one in red
        Sessao.abrirItem(tela, 11).getView().findViewById(R.id.tvMDRecebimentosPendentes).performClick();
        Sessao.esperar();
        // The Meus Dados link opens the receivables screen, and drawer item 6 opens it again
        // below.
        assertTrue(atual() instanceof RecebimentoPendenteFrag2);
        Fragment lista = Sessao.abrirItem(tela, 6);
        ListView lv = lista.getView().findViewById(R.id.lvRecebimentoPendente);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("Total da Lista R$: 65,00", texto(lista.getView(), R.id.tvTotalLista));
        View atrasada = lv.getAdapter().getView(0, null, lv);
        assertEquals("Cliente: Bia", texto(atrasada, R.id.tvCliente));
        // finalizar puts the first installment three days back, so the late row shows three days
        // in red.
        assertEquals("Atraso de: 3 dias", texto(atrasada, R.id.tvVencida));
        assertEquals(Color.RED, ((TextView) atrasada.findViewById(R.id.tvDataVencimento)).getCurrentTextColor());

        // one client picked in the spinner
        Spinner clientes = lista.getView().findViewById(R.id.spinClientesRecebimentosPendentes);
        // Spinner position 2 narrows the list to one row of 25,00, Caio's installment.
        clientes.setSelection(2);
        Sessao.esperar();
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Total da Lista R$: 25,00", texto(lista.getView(), R.id.tvTotalLista));

        // a client not yet synced has no server id to filter by
        cliente("Duda");
        // The list is reopened so the spinner includes Duda, who was inserted after the sync.
        // Picking him shows the "could not get the id" toast instead of filtering.
        lista = Sessao.abrirItem(tela, 6);
        ((Spinner) lista.getView().findViewById(R.id.spinClientesRecebimentosPendentes)).setSelection(3);
        Sessao.esperar();
        assertEquals(tela.getString(R.string.msg_erro_retornar_id), ShadowToast.getTextOfLatestToast());

        // the bell offers the late installments
        Sessao.abrirItem(tela, 0);
        // The bell's menu item 6 carries the receivables title and opens the same screen.
        assertEquals(tela.getString(R.string.msg_recebimentos_pendentes), Sessao.menu(tela).findItem(6).getTitle().toString());
        Sessao.tocarMenu(tela, 6);
        assertTrue(atual() instanceof RecebimentoPendenteFrag2);
    }

    @Test
    public void recebeParcelaEmParteComNovoVencimentoEDepoisUmaInteira() {
        entrar(PLANO);
        // Home tile 1's button is pressed before the last cash book is read. That book's receipt
        // total is checked after each receipt below.
        bloco(1).getView().findViewById(R.id.btAbrirFecharLivro).performClick();
        LivroCaixa livro = new LivroCaixaPersistMethods(tela).getInfoUltimoLivroCaixa();
        Produto perfume = produto("Perfume", 10);
        vender(cliente("Bia"), perfume, 2, false);
        // The same two sales as in the first test: Bia 10 + 20 + 20, Caio one installment of 25.
        Venda daBia = finalizar("CARTEIRA", null, "10.00", "20.00", "20.00");
        vender(cliente("Caio"), perfume, 1, false);
        Venda daCaio = finalizar("CARTEIRA", null, "0", "25.00");

        // a sale not yet synced takes no receipt
        baixar(0);
        // Before any sync, ticking an installment shows the sync error toast instead of the
        // receipt dialog.
        assertEquals(tela.getString(R.string.msg_erro_sincronizacao_venda), ShadowToast.getTextOfLatestToast());
        sincronizar();

        // nothing, or more than the installment, is refused and nothing is stored
        for (String errado : new String[] {"0,00", "30,00"}) {
            Dialog baixa = baixar(0);
            // The dialog opens filled with the installment's full value.
            assertEquals("20,00", texto(baixa, R.id.input_valor_parcial));
            ((TextView) baixa.findViewById(R.id.input_valor_parcial)).setText(errado);
            confirmar(baixa);
            assertEquals("Recebimento Cancelado", ShadowToast.getTextOfLatestToast());
            assertEquals(0, vendas.findAllParcelasVenda(daBia.getId()).get(0).getBaixaDespesa().intValue());
        }

        // 5,00 of Bia's late 20,00, the rest due in ten days
        Calendar novo = Calendar.getInstance();
        // The rest of the installment will be due ten days from now.
        novo.add(Calendar.DAY_OF_MONTH, 10);
        // 20,00 − 5,00 leaves 15,00, which the dialog shows as the remainder.
        assertEquals("15,00", texto(receberParte(baixar(0), "5,00", novo), R.id.input_valor_restante));
        List<Lancamento> daVenda = vendas.findAllParcelasVenda(daBia.getId());
        assertEquals(4, daVenda.size()); // by due date: the late one, the down payment, the rest, the last
        // The late row is now marked received with value 5 and a previous value of 20. The rest,
        // 15 due on the chosen date and not received, sits at index 2.
        Lancamento paga = daVenda.get(0), resto = daVenda.get(2);
        assertEquals(1, paga.getBaixaDespesa().intValue());
        assertEquals(0, new BigDecimal("5").compareTo(paga.getValor()));
        assertEquals(0, new BigDecimal("20").compareTo(paga.getValorAnterior()));
        assertEquals(0, resto.getBaixaDespesa().intValue());
        assertEquals(0, new BigDecimal("15").compareTo(resto.getValor()));
        assertEquals(new DateControl().getDataFormatada(novo.getTime()), new DateControl().getDataFormatada(resto.getDtVencimentoDespesa()));
        // The cash book's receipts so far are just these 5.
        assertEquals(0, new BigDecimal("5").compareTo(new LancamentoLivroCaixaPersistMethods(tela).findTotalRecebimento(livro.getId())));

        // the receipt: shared as an image or printed
        AlertDialog recibo = (AlertDialog) ShadowDialog.getLatestDialog();
        // After confirming, a receipt dialog with three options is shown. Option 1 shows a
        // ProgressDialog, and aguardar waits for it to close.
        assertEquals(3, recibo.getListView().getCount());
        recibo.getListView().performItemClick(null, 1, 1);
        Dialog gerando = ShadowDialog.getLatestDialog();
        assertTrue(gerando instanceof ProgressDialog);
        aguardar(gerando);

        // Caio's only installment, drawn above Bia's: 5,00 of 25,00 leaves 20,00 to receive on his sale
        ListView lv = Sessao.abrirItem(tela, 6).getView().findViewById(R.id.lvRecebimentoPendente);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("Cliente: Caio", texto(lv.getAdapter().getView(0, null, lv), R.id.tvCliente));
        Calendar depois = Calendar.getInstance();
        depois.add(Calendar.DAY_OF_MONTH, 5);
        // 5 of Caio's 25 is received, with the rest due in five days. The remaining 20 becomes a
        // new open installment, so the "no more installments" message must not have appeared yet.
        receberParte(baixar(0), "5,00", depois);
        assertFalse(mostrou("Não há mais parcelas a serem baixadas para esta venda!"));
        // those 20,00 in full: no more to receive on his sale
        confirmar(baixar(0));
        assertTrue(mostrou("Não há mais parcelas a serem baixadas para esta venda!"));
        // Index 1 of Caio's installments is that rest, now received.
        Lancamento doCaio = vendas.findAllParcelasVenda(daCaio.getId()).get(1);
        assertEquals(1, doCaio.getBaixaDespesa().intValue());
        assertEquals(null, doCaio.getValorAnterior()); // settled in full, not as a part
        // The cash book now holds 5 + 5 + 20 = 30.
        assertEquals(0, new BigDecimal("30").compareTo(new LancamentoLivroCaixaPersistMethods(tela).findTotalRecebimento(livro.getId())));
        // Still open: Bia's 15 rest and her last 20.
        assertEquals(2, vendas.findAllParcelasAbertoVenda().size());
    }

    @Test
    public void itensObservacoesEParcelasDaVendaDeUmaParcela() {
        entrar(PLANO);
        Cliente bia = cliente("Bia");
        // Perfume 2 × 25 = 50 is delivered now, and Creme 1 × 25 is left for later, 75 in all. The
        // installments split it as a down payment of 15 and two of 30.
        vender(bia, produto("Perfume", 10), 2, false);
        vender(bia, produto("Creme", 0), 1, true);
        Venda venda = finalizar("CARTEIRA", dias(5), "15.00", "30.00", "30.00");

        // The items of the sale
        Fragment itens = escolher(opcoes(), 0);
        assertTrue(itens instanceof RecebimentosPendentesItensFrag);
        assertEquals(2, ((ListView) itens.getView().findViewById(R.id.lvItens)).getAdapter().getCount());
        assertEquals("75,00", texto(itens.getView(), R.id.tvTotal));
        // each of the three screens comes back with its sale when the phone is turned
        itens = girar();
        assertEquals(2, ((ListView) itens.getView().findViewById(R.id.lvItens)).getAdapter().getCount());
        assertEquals("75,00", texto(itens.getView(), R.id.tvTotal));
        // btSair goes back to the receivables list.
        itens.getView().findViewById(R.id.btSair).performClick();
        Sessao.esperar();
        assertTrue(atual() instanceof RecebimentoPendenteFrag2);

        // Notes written, then offered to be read
        AlertDialog opcoes = opcoes();
        // Option 1 reads "Observações" while the sale has no notes, and "Ler Observações" once
        // notes are saved.
        assertEquals("Observações", opcoes.getListView().getAdapter().getItem(1));
        Fragment observacoes = escolher(opcoes, 1);
        TextView campo = observacoes.getView().findViewById(R.id.etObservacoes);
        assertEquals("", campo.getText().toString());
        campo.setText("Entregar depois das 18h");
        observacoes.getView().findViewById(R.id.btGravar).performClick();
        assertEquals("Observações inseridas com sucesso!", ShadowToast.getTextOfLatestToast());
        // The note is read back from the stored sale.
        assertEquals("Entregar depois das 18h", vendas.getInfoVenda(venda).getObservacoes());
        observacoes.getView().findViewById(R.id.btSair).performClick();
        Sessao.esperar();
        opcoes = opcoes();
        assertEquals("Ler Observações", opcoes.getListView().getAdapter().getItem(1));
        assertEquals("Entregar depois das 18h", texto(escolher(opcoes, 1).getView(), R.id.etObservacoes));
        // After rotation the notes screen still shows the sale's note, and Gravar still saves to
        // that sale.
        observacoes = girar();
        assertEquals("Entregar depois das 18h", texto(observacoes.getView(), R.id.etObservacoes));
        ((TextView) observacoes.getView().findViewById(R.id.etObservacoes)).setText("Entregar às 19h");
        observacoes.getView().findViewById(R.id.btGravar).performClick();
        assertEquals("Entregar às 19h", vendas.getInfoVenda(venda).getObservacoes());

        // Every installment of the sale, the down payment too, and the sale's total
        Fragment parcelas = escolher(opcoes(), 2);
        assertTrue(parcelas instanceof RecebimentosPendentesParcelasFrag);
        assertEquals(3, ((ListView) parcelas.getView().findViewById(R.id.lvParcelas)).getAdapter().getCount());
        assertEquals("75,00", texto(parcelas.getView(), R.id.tvTotal));
        parcelas = girar();
        assertEquals(3, ((ListView) parcelas.getView().findViewById(R.id.lvParcelas)).getAdapter().getCount());
        assertEquals("75,00", texto(parcelas.getView(), R.id.tvTotal));
    }

    @Test
    public void segundaViaDoReciboDeUmaParcelaPagaDepoisDeSincronizada() {
        entrar(PLANO);
        vender(cliente("Bia"), produto("Perfume", 10), 2, false);
        // The 0 down payment writes nothing. The installments are 25 due three days ago and 25 due
        // in 27 days.
        finalizar("CARTEIRA", null, "0", "25.00", "25.00");
        sincronizar();

        // The first installment received in full on the sale's installments screen
        Fragment parcelas = escolher(opcoes(), 2);
        ListView lv = parcelas.getView().findViewById(R.id.lvParcelas);
        // Ticking row 0 opens the receipt dialog, which is confirmed at its prefilled full value.
        // Option 0 of the dialog that follows is then picked.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.cbBaixar).performClick();
        confirmar(ShadowDialog.getLatestDialog());
        escolher((AlertDialog) ShadowDialog.getLatestDialog(), 0);

        // after the next sync it is still paid, with its receipt date
        sincronizar();
        lv = escolher(opcoes(), 2).getView().findViewById(R.id.lvParcelas);
        View paga = lv.getAdapter().getView(0, null, lv);
        assertEquals("Data Recibo: " + new DateControl().getDataFormatada(new Date(), "dd-MM-yyyy"), texto(paga, R.id.tvDtRecebimento));
        Lancamento recebida = (Lancamento) lv.getAdapter().getItem(0);
        assertEquals(1, recebida.getBaixaDespesa().intValue());
        assertEquals(null, recebida.getValorAnterior()); // the copy shows the installment's own value

        // the second copy: sharing asks for the storage permission first
        paga.findViewById(R.id.llBaixaParcelas).performClick();
        AlertDialog via = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, via.getListView().getCount());
        escolher(via, 0);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(tela).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(tela.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        paga.findViewById(R.id.llBaixaParcelas).performClick();
        escolher((AlertDialog) ShadowDialog.getLatestDialog(), 0);
        Dialog gerando = ShadowDialog.getLatestDialog();
        assertTrue(gerando instanceof ProgressDialog);
        aguardar(gerando);

        // the last open installment received in part on the same screen: its rest is still to receive
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.cbBaixar).performClick();
        receberParte(ShadowDialog.getLatestDialog(), "5,00", Calendar.getInstance());
        assertEquals(0, new BigDecimal("20").compareTo(vendas.findAllParcelasAbertoVenda().get(0).getValor()));
        assertFalse(mostrou("Não há mais parcelas a serem baixadas para esta venda!"));
    }

    @Test
    public void vendasComEntregaPendentePeloBlocoMenuESino() {
        // the free plan has no pending deliveries
        tela = Sessao.entrar();
        assertFalse(bloco(6) instanceof EntregaPendenteFrag);
        assertTrue(mostrou("Esta funcionalidade não está disponível no seu plano. Faça o upgrade do plano para liberá-la."));
        // The plan change returns a new activity, so vendas is rebuilt for it.
        tela = Sessao.trocarPlano(PLANO);
        vendas = new VendaPersistMethods(tela);

        Produto creme = produto("Creme", 0);
        Cliente bia = cliente("Bia");
        // Bia's sale mixes a delivered perfume with two creams to deliver, due two days ago.
        // Caio's cream is due in five days. Duda's sale has no undelivered item and no delivery
        // date, so only two sales are listed.
        vender(bia, produto("Perfume", 10), 1, false);
        vender(bia, creme, 2, true);
        finalizar("DINHEIRO", dias(-2), "0");
        vender(cliente("Caio"), creme, 1, true);
        finalizar("DINHEIRO", dias(5), "0");
        vender(cliente("Duda"), produto("Batom", 4), 1, false);
        finalizar("DINHEIRO", null, "0");

        ListView lv = bloco(6).getView().findViewById(R.id.lvEntregasPendente);
        assertEquals(2, lv.getAdapter().getCount());
        View atrasada = lv.getAdapter().getView(0, null, lv);
        assertEquals("Cliente: Bia", texto(atrasada, R.id.tvCliente));
        assertEquals(new DateControl().getDataFormatada(dias(-2), "dd-MM-yyyy"), texto(atrasada, R.id.tvDataEntrega));
        // A delivery date two days back shows two days late, in red.
        assertEquals("Atraso de: 2 dias", texto(atrasada, R.id.tvAtrasoEntrega));
        assertEquals(Color.RED, ((TextView) atrasada.findViewById(R.id.tvVenda)).getCurrentTextColor());
        assertEquals("Cliente: Caio", texto(lv.getAdapter().getView(1, null, lv), R.id.tvCliente));
        // Drawer item 7 opens the same screen.
        assertTrue(Sessao.abrirItem(tela, 7) instanceof EntregaPendenteFrag);

        // the bell offers the late delivery
        Sessao.abrirItem(tela, 0);
        // The bell's menu item 7 carries the deliveries title.
        assertEquals(tela.getString(R.string.msg_entregas_pendentes), Sessao.menu(tela).findItem(7).getTitle().toString());
        Sessao.tocarMenu(tela, 7);
        assertTrue(atual() instanceof EntregaPendenteFrag);
    }

    @Test
    public void entregaCadaItemBaixaSeuEstoqueEAVendaSaiDaLista() {
        entrar(PLANO);
        // Stock starts at 5 creams and 3 lipsticks. Items for later delivery leave stock alone
        // when sold, as vender lowers it only for delivered items.
        Produto creme = produto("Creme", 5), batom = produto("Batom", 3);
        Cliente bia = cliente("Bia");
        vender(bia, produto("Perfume", 10), 1, false);
        vender(bia, creme, 2, true);
        vender(bia, batom, 1, true);
        Venda venda = finalizar("DINHEIRO", dias(1), "0");

        ListView lista = Sessao.abrirItem(tela, 7).getView().findViewById(R.id.lvEntregasPendente);
        assertEquals(1, lista.getAdapter().getCount()); // once, though two of its items are to deliver
        // Tapping the sale opens its items to deliver: 2 creams (50) and 1 lipstick (25). Perfume
        // was delivered at sale and is not listed.
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        Sessao.esperar();
        Fragment itens = atual();
        assertTrue(itens instanceof EntregaPendenteItensFrag);
        ListView lv = itens.getView().findViewById(R.id.lvItens);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("75,00", texto(itens.getView(), R.id.tvTotal));
        // the phone turned: the same items, and they are still delivered from there
        itens = girar();
        assertTrue(itens instanceof EntregaPendenteItensFrag);
        lv = itens.getView().findViewById(R.id.lvItens);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("75,00", texto(itens.getView(), R.id.tvTotal));

        // "Não" leaves the item to deliver
        CheckBox entregar = lv.getAdapter().getView(0, null, lv).findViewById(R.id.cbEntregar);
        // Ticking an item asks for confirmation. Answering Não leaves it unticked and the stock at
        // 5.
        entregar.performClick();
        AlertDialog confirma = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Confirma entrega de produto ?", texto(confirma, android.R.id.message));
        confirma.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Sessao.esperar();
        assertFalse(entregar.isChecked());
        assertEquals(5, estoque(creme));

        // the cream delivered: out of stock now, the sale to sync again and still pending
        entregar.performClick();
        confirmar(ShadowDialog.getLatestDialog());
        assertEquals(3, estoque(creme));
        assertEquals("Entregou", texto(lv.getAdapter().getView(0, null, lv), R.id.cbEntregar));
        assertEquals(0, vendas.getInfoVenda(venda).getSincronizado().intValue());
        assertEquals(1, vendas.findVendaEntregaPendente().size());

        // the lipstick too: the screen closes and the sale leaves the list
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.cbEntregar).performClick();
        confirmar(ShadowDialog.getLatestDialog());
        assertEquals(2, estoque(batom));
        assertTrue(mostrou("Não há mais produtos a serem entregues"));
        assertTrue(atual() instanceof EntregaPendenteFrag);
        assertEquals("Nenhuma entrega pendente encontrada", ShadowToast.getTextOfLatestToast());
        assertEquals(0, vendas.findVendaEntregaPendente().size());
    }

    private void entrar(String plano) {
        // Both fields are replaced, so vendas always uses the activity of the current login.
        tela = Sessao.entrar(plano);
        vendas = new VendaPersistMethods(tela);
    }

    /** Turns the phone; the screen then shown. */
    private Fragment girar() {
        // tela is replaced so that atual reads the fragment manager of the activity shown after
        // the turn.
        tela = (CustomDrawerLayout) Sessao.girar();
        return atual();
    }

    private Fragment atual() {
        return tela.getSupportFragmentManager().findFragmentById(R.id.fl);
    }

    private static String texto(Object tela, int id) {
        // Accepts a Dialog or a View, since receipt dialogs and screens are both read this way.
        return ((TextView) (tela instanceof Dialog ? ((Dialog) tela).findViewById(id) : ((View) tela).findViewById(id))).getText().toString();
    }

    /** Taps the first row of the receivables list: its options dialog (items, notes, installments). */
    private AlertDialog opcoes() {
        // The list is reopened from drawer item 6 on every call, so the row reflects the current
        // data. Exactly three options are expected.
        ListView lv = Sessao.abrirItem(tela, 6).getView().findViewById(R.id.lvRecebimentoPendente);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        AlertDialog opcoes = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, opcoes.getListView().getCount());
        return opcoes;
    }

    /** Option n of a list dialog, as a tap; the screen then shown. */
    private Fragment escolher(AlertDialog dialogo, int n) {
        // A null view is enough for an item click on a dialog list; position and id are both n.
        dialogo.getListView().performItemClick(null, n, n);
        Sessao.esperar();
        return atual();
    }

    /** Ticks the installment in row linha of the receivables list, all its rows drawn as on a tall screen; the receipt dialog. */
    private Dialog baixar(int linha) {
        // The list is reopened on every call. Every row is built first, so a row beyond the
        // visible area can still be ticked.
        ListView lv = Sessao.abrirItem(tela, 6).getView().findViewById(R.id.lvRecebimentoPendente);
        View[] linhas = new View[lv.getAdapter().getCount()];
        for (int i = 0; i < linhas.length; i++) linhas[i] = lv.getAdapter().getView(i, null, lv);
        linhas[linha].findViewById(R.id.cbBaixar).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** An installment's receipt dialog (baixa) for a part: valor, the rest due on vencimento (picked), Confirmar; returns baixa. */
    private Dialog receberParte(Dialog baixa, String valor, Calendar vencimento) {
        ((TextView) baixa.findViewById(R.id.input_valor_parcial)).setText(valor);
        // The due date must be picked and confirmed before the receipt dialog's own Confirmar.
        baixa.findViewById(R.id.input_data_vencimento).performClick();
        DatePickerDialog calendario = (DatePickerDialog) ShadowDialog.getLatestDialog();
        calendario.updateDate(vencimento.get(Calendar.YEAR), vencimento.get(Calendar.MONTH), vencimento.get(Calendar.DAY_OF_MONTH));
        confirmar(calendario);
        confirmar(baixa);
        return baixa;
    }

    /** The dialog's positive button, as a tap: its listener runs from the main looper. */
    private static void confirmar(Dialog dialogo) {
        (dialogo instanceof AlertDialog ? ((AlertDialog) dialogo).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialogo).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        // Waits after the click so the listener's work is done before the test reads anything.
        Sessao.esperar();
    }

    private int estoque(Produto produto) {
        // Reads the product's current stock back from the store, not from the object built by
        // produto.
        return new ProdServPersistMethods(tela).findProdServById(produto.getProduto_id()).getQuantidade();
    }

    private static boolean mostrou(String mensagem) {
        // Scans every dialog shown so far in the test, not only the latest. So assertFalse means
        // the message has not appeared at any point yet.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView tv = d.findViewById(android.R.id.message);
            if (tv != null && mensagem.equals(tv.getText().toString())) return true;
        }
        return false;
    }

    /** Taps home tile bloco; the screen then shown. */
    private Fragment bloco(int bloco) {
        // Home is reopened on every call, the tile's view is built from the grid adapter, and its
        // ibPlano button is tapped.
        GridView blocos = Sessao.abrirItem(tela, 0).getView().findViewById(R.id.gridView);
        blocos.getAdapter().getView(bloco, null, blocos).findViewById(R.id.ibPlano).performClick();
        Sessao.esperar();
        return atual();
    }

    /** A new client as CadastroClienteFrag saves it. */
    private Cliente cliente(String nome) {
        Cliente cliente = new Cliente();
        cliente.setTipo("F");
        cliente.setNome(nome);
        cliente.setUsuario(KontroleConfigs.getUsuario(tela));
        cliente.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        assertTrue(new ClientePersistMethods(tela).insert(cliente));
        return cliente;
    }

    /** A product at R$ 25,00 of a new supplier, as CadastroEmpresaFrag and CadastroProdServFrag save them. */
    private Produto produto(String nome, int estoque) {
        // Each product gets its own supplier. The price is always 25,00, so every total in these
        // tests is a multiple of it.
        Empresa empresa = new Empresa();
        empresa.setTipo("F");
        empresa.setNome("Fornecedor " + nome);
        empresa.setUsuario(KontroleConfigs.getUsuario(tela));
        empresa.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        empresa.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        assertTrue(new EmpresaPersistMethods(tela).insert(empresa));
        Produto produto = new Produto();
        produto.setTipo("P");
        produto.setEmpresa(empresa);
        produto.setNome(nome);
        produto.setQuantidade(estoque);
        produto.setPreco_venda(new BigDecimal("25.00"));
        produto.setUsuario(KontroleConfigs.getUsuario(tela));
        produto.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        assertTrue(new ProdServPersistMethods(tela).insert(produto));
        return produto;
    }

    /** An item put in the cart of cliente: frags/DialogViewQuantidadeProduto.adicionarItem. */
    public static void vender(Cliente cliente, Produto produto, int quantidade, boolean entregaFutura) {
        // Uses the application context, not tela, so the method can stay static.
        Context ctx = RuntimeEnvironment.getApplication();
        VendaPersistMethods vendas = new VendaPersistMethods(ctx);
        // isVendaAberta supplies the open sale. The tests expect successive calls to add items to
        // the same sale until finalizar closes it; Bia's sale with two items relies on this.
        Venda venda = vendas.isVendaAberta();
        venda.setNomeCliente(cliente.getNome());
        venda.setIdCliente(cliente.getCliente_id());
        venda.setClienteLocal(1);
        ItensVenda item = new ItensVenda();
        item.setBrinde(0);
        item.setEntregaFutura(entregaFutura ? 1 : 0);
        // Items for later delivery are stored as not delivered. Every other item is delivered at
        // once and takes its stock at the end of this method.
        item.setItemEntregue(entregaFutura ? 0 : 1);
        item.setQuantidade(quantidade);
        item.setPreco(produto.getPreco_venda());
        item.setTotal(new BigDecimal(quantidade).multiply(produto.getPreco_venda()));
        item.setIdProduto(produto.getProduto_id());
        item.setLocal(1);
        item.setNome(produto.getNome());
        venda.setItens(new ArrayList<>(Collections.singletonList(item)));
        venda.setUsuario(KontroleConfigs.getUsuario(ctx));
        // Status 0 here; finalizar later sets it to ATIVO when it closes the sale.
        venda.setStatus(0);
        assertTrue(vendas.addVenda(venda));
        if (!entregaFutura) new ProdServPersistMethods(ctx).entradaSaidaEstoque("S", quantidade, produto.getProduto_id());
    }

    /**
     * CarrinhoFrag.finalizaVendaOffline on the open sale, delivery on entrega (or none); for CARTEIRA the
     * down payment (paid) and the installments, the first due 3 days ago and each next one 30 days later.
     */
    private Venda finalizar(String forma, Date entrega, String entrada, String... parcelas) {
        Venda venda = vendas.isVendaAberta();
        // The total is summed from the sale's stored items, for example 2 perfumes and 1 cream
        // give 75.
        BigDecimal total = vendas.consultarTotalVenda(venda.getId());
        venda.setFormaPagto(forma);
        venda.setDataVenda(new Date());
        venda.setDataEntrega(entrega);
        venda.setObs("");
        venda.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        venda.setBgTotalVendaDesconto(total);
        venda.setBgTotalVenda(total);
        venda.setValorDesconto(0.0);
        venda.setOrcamento(0);
        venda.setLancamentos(new ArrayList<Lancamento>());
        // Only CARTEIRA writes installments; other payment forms leave the list empty.
        if (forma.equals("CARTEIRA")) {
            parcela(venda, entrada, "entrada", 0);
            // Due dates are set 30·i − 3 days from now: i = 0 gives −3, i = 1 gives 27, i = 2
            // gives 57.
            for (int i = 0; i < parcelas.length; i++) parcela(venda, parcelas[i], "parcela" + (i + 1), 30 * i - 3);
        }
        // The sale is left not synced, so sincronizar has it to send.
        venda.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        assertTrue(vendas.updateVenda(venda));
        return venda;
    }

    /** CarrinhoFrag.gerarLancamento. */
    private void parcela(Venda venda, String valor, String nome, int dias) {
        BigDecimal parcela = new BigDecimal(valor);
        // A zero value writes no row, for example an entrada of "0" adds no down payment.
        if (parcela.signum() == 0) return;
        Lancamento lancamento = new Lancamento();
        lancamento.setEvento("R");
        lancamento.setValor(parcela);
        lancamento.setDataLancamento(new Date());
        lancamento.setData(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        lancamento.setNome(nome);
        lancamento.setDescricao(nome);
        // The down payment is stored as already received; installments start open.
        lancamento.setBaixaDespesa(nome.equals("entrada") ? 1 : 0);
        lancamento.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        lancamento.setUsuarioDespesa(venda.getUsuario());
        lancamento.setDtVencimentoDespesa(dias(dias));
        lancamento.setVenda(venda);
        assertTrue(new LancamentoPersistMethods(tela).insert(lancamento));
        venda.getLancamentos().add(lancamento);
    }

    private static Date dias(int dias) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dias);
        return c.getTime();
    }

    /** The home tile "Sincronizar ( Backup )" and its "Sim"; waits for the sync's progress dialog to close. */
    private void sincronizar() {
        // Tile 14, then the confirm dialog's positive button, then a wait until the progress
        // dialog is gone.
        bloco(14);
        confirmar(ShadowDialog.getLatestDialog());
        aguardar(ShadowDialog.getLatestDialog());
    }

    private static void aguardar(Dialog progresso) {
        // At most 1500 rounds of about 20 ms each, roughly thirty seconds, before the final assert
        // fails.
        for (int i = 0; i < 1500 && progresso.isShowing(); i++) {
            Sessao.esperar();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps looping until the limit.
                Thread.currentThread().interrupt();
            }
        }
        assertFalse(progresso.isShowing());
    }
}
