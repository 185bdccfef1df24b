/*
 * Robolectric tests of the post-sale follow-ups. Each test signs in through Sessao, optionally
 * with a plan JSON, and writes clients, finished sales and their follow-ups straight into the
 * local database, as the cart would. It then opens the follow-up list from the bell (menu item 20)
 * or from Meus Dados (item 11) and drives the rows and dialogs. The helpers opcao and botao tap a
 * dialog and then call Sessao.esperar before the next dialog or list is read. The tela field holds
 * the activity; each test sets it first, because the helpers that build data or open screens read
 * it.
 */
package br.com.welvinia.kontroleoff.frags;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.Sessao;
import br.com.welvinia.kontroleoff.bean.Agendamento;
import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.bean.ItensVenda;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.menu.CustomDrawerLayout;
import br.com.welvinia.kontroleoff.persistmethods.AgendamentoPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.ClientePersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Post-sale follow-ups: ConsultaAgendaFrag, BaixaAgendamentosListAdapter, the calendar from Meus Dados. */
@RunWith(RobolectricTestRunner.class)
public class ConsultaAgendaFragTest {

    /**
     * A plan whose permissoes grant agenda. The Meus Dados test signs in without it and expects
     * the plan warning instead.
     */
    private static final String COM_AGENDA = "{\"permissoes\":{\"agenda\":1}}";

    private CustomDrawerLayout tela;

    @Test
    public void oSinoAbreOPosVendaEMarcarContatadoTiraDaLista() {
        tela = Sessao.entrar(COM_AGENDA);
        // Bia's sale gets follow-ups today and in 15 days, and Caio's sale one in 30 days. That
        // gives the three rows counted below.
        Venda venda = venda(cliente("Bia", "(11) 98888-7777"), 0, 15);
        venda(cliente("Caio", ""), 30);
        // the app opened again: the bell counts what is due
        tela = Sessao.trocarPlano(COM_AGENDA);

        // The bell item only appears after the app is reopened, which is why trocarPlano is called
        // after the data is written.
        assertEquals("Agendamentos pendentes", Sessao.menu(tela).findItem(20).getTitle().toString());
        Sessao.tocarMenu(tela, 20);

        ListView lista = (ListView) atual().getView().findViewById(R.id.lvAgendamentos);
        assertEquals(3, lista.getAdapter().getCount());
        View linha = lista.getAdapter().getView(0, null, lista);
        assertEquals("Cliente: Bia", texto(linha, R.id.tvCliente));
        // %06d pads the sale id to six digits; id 7 would read "Venda: 000007".
        assertEquals(String.format("Venda: %06d", venda.getId()), texto(linha, R.id.tvVenda));
        // Row 0 is expected to be the follow-up dated today, the 0-day one.
        assertEquals(new DateControl().getDataPT_BR(new Date()), texto(linha, R.id.tvDataRetorno));
        assertEquals("Contactar", texto(linha, R.id.cbContactou));

        // "Não" leaves it pending; "Sim" marks it contacted and takes it off the list
        CheckBox contactar = (CheckBox) linha.findViewById(R.id.cbContactou);
        // The first tap asks "Confirma ?". Answering "Não" must leave the box unchecked and all 3
        // rows listed.
        contactar.performClick();
        assertEquals("Confirma ?", botao("Não"));
        assertFalse(contactar.isChecked());
        assertEquals(3, lista.getAdapter().getCount());
        contactar.performClick();
        assertEquals("Confirma ?", botao("Sim"));
        // After "Sim" the contacted row leaves the list, so 3 becomes 2.
        assertEquals(2, lista.getAdapter().getCount());
        Agendamento feito = new AgendamentoPersistMethods(tela).findAgendamentosByVenda(venda.getId()).get(0);
        // The stored row is marked contacted and left unsynced (sincronizado 0), so it is due to
        // be sent.
        assertEquals(1, feito.getIsContactou().intValue());
        assertEquals(0, feito.getSincronizado().intValue());
    }

    @Test
    public void osAgendamentosDaVendaLigamMandamMensagemEAvisamQuandoAcabam() {
        tela = Sessao.entrar(COM_AGENDA);
        // With offsets 2, 5 and 17 days, the rows are expected in the order Bia, Caio, Bia. That
        // is why row 1 is Caio and row 0 is Bia.
        venda(cliente("Bia", "(11) 98888-7777"), 2, 17);
        venda(cliente("Caio", ""), 5);
        ListView lista = agendamentoPendente();
        assertEquals(3, lista.getAdapter().getCount());

        // Caio has no phone: no call or message
        View dialogo = opcao(lista, 1, 0);
        assertEquals(View.GONE, dialogo.findViewById(R.id.ivTelefone).getVisibility());
        assertEquals(View.GONE, dialogo.findViewById(R.id.ivWhatsapp).getVisibility());
        dialogo.findViewById(R.id.btSair).performClick();

        dialogo = opcao(lista, 0, 0);
        dialogo.findViewById(R.id.ivTelefone).performClick();
        Intent discar = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, discar.getAction());
        // The dial URI carries the phone exactly as it was stored, mask included.
        assertEquals("tel:(11) 98888-7777", discar.getDataString());
        dialogo.findViewById(R.id.ivWhatsapp).performClick();
        Intent mensagem = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mensagem.getAction());
        assertEquals("text/plain", mensagem.getType());
        String corpo = mensagem.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(corpo, corpo.startsWith("Olá Bia! "));
        // Each item is one line of quantity, two spaces, a dash, two spaces and the name, in the
        // order venda added them.
        assertTrue(corpo, corpo.contains("comprou: \n2  -  Perfume\n1  -  Batom\n"));

        // the sale's two follow-ups, marked one after the other
        ListView daVenda = (ListView) dialogo.findViewById(R.id.lvAgendamentos);
        // The dialog lists only this sale's follow-ups: Bia's two, not Caio's.
        assertEquals(2, daVenda.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            daVenda.getAdapter().getView(i, null, daVenda).findViewById(R.id.cbContactou).performClick();
            assertEquals("Confirma ?", botao("Sim"));
        }
        // Marking the last one opens a further dialog with an "Ok" button. botao taps it and
        // returns its message.
        assertEquals("Não há mais agendamentos a serem contatados para esta venda", botao("Ok"));
        assertEquals("Contactou", texto(daVenda.getAdapter().getView(1, null, daVenda), R.id.cbContactou));
        // Back in the main list only Caio's follow-up is left.
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("Cliente: Caio", texto(lista.getAdapter().getView(0, null, lista), R.id.tvCliente));
    }

    @Test
    public void osItensDaVendaAcompanhada() {
        tela = Sessao.entrar(COM_AGENDA);
        venda(cliente("Bia", ""), 2);
        View dialogo = opcao(agendamentoPendente(), 0, 1);
        ListView itens = (ListView) dialogo.findViewById(R.id.lvItens);
        assertEquals(2, itens.getAdapter().getCount());
        assertEquals("Perfume", texto(itens.getAdapter().getView(0, null, itens), R.id.tvProduto));
        // The total is 2 × 25.00 + 1 × 10.00 = 60.00, shown with a decimal comma.
        assertEquals("60,00", texto(dialogo, R.id.tvTotal));
        dialogo.findViewById(R.id.btSair).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void meusDadosAbreOCalendarioMasOPosVendaPedeOPlano() {
        tela = Sessao.entrar();
        Fragment meusDados = Sessao.abrirItem(tela, 11);
        // Without COM_AGENDA the pending link shows a plan warning and the screen stays on Meus
        // Dados.
        meusDados.getView().findViewById(R.id.tvMDAgendamentoPendente).performClick();
        Sessao.esperar();
        Dialog aviso = ShadowDialog.getLatestDialog();
        assertTrue(texto(aviso.getWindow().getDecorView(), android.R.id.message).contains("não está disponível no seu plano"));
        aviso.dismiss();
        assertEquals(meusDados, atual());

        meusDados.getView().findViewById(R.id.tvMDAgenda).performClick();
        // With no calendar package installed, tapping the agenda shows a toast and starts no
        // activity.
        assertEquals(tela.getString(R.string.agenda_nao_encontrada), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(tela).getNextStartedActivity());
        // Both calendar packages are installed; the assertions then expect the Google one to be
        // chosen, with the LaunchActivity class.
        for (String pacote : new String[] {"com.android.calendar", "com.google.android.calendar"}) {
            PackageInfo calendario = new PackageInfo();
            calendario.packageName = pacote;
            shadowOf(tela.getPackageManager()).installPackage(calendario);
        }
        meusDados.getView().findViewById(R.id.ivMDAgenda).performClick();
        Intent agenda = shadowOf(tela).getNextStartedActivity();
        assertEquals("com.google.android.calendar", agenda.getComponent().getPackageName());
        assertEquals("com.android.calendar.LaunchActivity", agenda.getComponent().getClassName());
    }

    /** Meus Dados → Agendamento Pendente: the follow-up list. */
    private ListView agendamentoPendente() {
        Sessao.abrirItem(tela, 11).getView().findViewById(R.id.ivMDAgendamentoPendente).performClick();
        Sessao.esperar();
        return (ListView) atual().getView().findViewById(R.id.lvAgendamentos);
    }

    /** Taps row {@code linha} of the follow-ups and option {@code indice}; returns the dialog's view then showing. */
    private static View opcao(ListView lista, int linha, int indice) {
        // Position and id are both the row index, as the list passes them to its click listener.
        lista.performItemClick(lista.getAdapter().getView(linha, null, lista), linha, linha);
        Sessao.esperar();
        // The options list is a framework AlertDialog, while the confirm dialogs in botao are
        // androidx ones.
        ListView opcoes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        opcoes.performItemClick(opcoes.getAdapter().getView(indice, null, opcoes), indice, indice);
        Sessao.esperar();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps {@code botao} of the confirm dialog (androidx) showing and returns its message. */
    private static String botao(String botao) {
        androidx.appcompat.app.AlertDialog dialogo = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        String mensagem = texto(dialogo.getWindow().getDecorView(), android.R.id.message);
        // The label is matched against the positive and negative buttons only. If neither matches,
        // nothing is clicked but the message is still returned.
        for (int b : new int[] {Dialog.BUTTON_POSITIVE, Dialog.BUTTON_NEGATIVE})
            if (dialogo.getButton(b).getText().toString().equals(botao)) dialogo.getButton(b).performClick();
        Sessao.esperar();
        return mensagem;
    }

    private Fragment atual() {
        // R.id.fl is the container that holds the fragment currently shown.
        return tela.getSupportFragmentManager().findFragmentById(R.id.fl);
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A client registered on this phone (CadastroClienteFrag's save). */
    private Cliente cliente(String nome, String telefone) {
        Cliente cliente = new Cliente();
        cliente.setNome(nome);
        cliente.setTelefone(telefone);
        cliente.setStatus(1);
        // The client is owned by the user signed in for this test.
        cliente.setUsuario(KontroleConfigs.getUsuario(tela));
        new ClientePersistMethods(tela).insert(cliente);
        return cliente;
    }

    /**
     * A sale finished in the cart with two items and a follow-up for each of {@code dias} days from
     * today (CarrinhoFrag: addVenda, finalizaVendaOffline, criaAgendamento).
     */
    private Venda venda(Cliente cliente, int... dias) {
        VendaPersistMethods vendas = new VendaPersistMethods(tela);
        Usuario usuario = KontroleConfigs.getUsuario(tela);
        // isVendaAberta gives the sale being built. addVenda stores it with its items, and it is
        // read back so the finishing update works on the stored sale, whose id the tests use.
        Venda venda = vendas.isVendaAberta();
        venda.setNomeCliente(cliente.getNome());
        venda.setIdCliente(cliente.getCliente_id());
        venda.setClienteLocal(1);
        venda.setUsuario(usuario);
        venda.setStatus(0);
        venda.setItens(new ArrayList<ItensVenda>());
        venda.getItens().add(item("Perfume", 2, "25.00"));
        venda.getItens().add(item("Batom", 1, "10.00"));
        assertTrue(vendas.addVenda(venda));
        venda = vendas.isVendaAberta();
        venda.setFormaPagto("DINHEIRO");
        venda.setDataVenda(new Date());
        venda.setBgTotalVenda(new BigDecimal("60.00"));
        venda.setBgTotalVendaDesconto(new BigDecimal("60.00"));
        venda.setValorDesconto(0.0);
        venda.setOrcamento(0);
        // Status 1 with sincronizado 0 is the finished, unsent state that finalizaVendaOffline
        // leaves.
        venda.setStatus(1);
        venda.setSincronizado(0);
        assertTrue(vendas.updateVenda(venda));
        venda.setAgendamentos(new ArrayList<Agendamento>());
        DateControl dc = new DateControl();
        for (int d : dias) {
            Calendar c = Calendar.getInstance();
            // A negative or zero offset also works; 0 keeps today's date.
            c.add(Calendar.DAY_OF_MONTH, d);
            // the picker's "d-M-yyyy", read back by CarrinhoFrag.getData
            Agendamento agendamento = new Agendamento(dc.getDateUSAFormat(c.get(Calendar.DAY_OF_MONTH) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.YEAR)));
            agendamento.setSincronizado(0);
            agendamento.setUsuario(usuario);
            agendamento.setStatus(1);
            agendamento.setVenda(venda);
            assertTrue(new AgendamentoPersistMethods(tela).insert(agendamento));
            venda.getAgendamentos().add(agendamento);
        }
        // The sale is saved again, now carrying the follow-ups it was given.
        vendas.updateVenda(venda);
        return venda;
    }

    private static ItensVenda item(String nome, int quantidade, String preco) {
        ItensVenda item = new ItensVenda();
        item.setBrinde(0);
        item.setEntregaFutura(0);
        item.setItemEntregue(1);
        item.setQuantidade(quantidade);
        item.setPreco(new BigDecimal(preco));
        // The line total is price × quantity; "25.00" × 2 gives 50.00 for the Perfume line.
        item.setTotal(new BigDecimal(preco).multiply(new BigDecimal(quantidade)));
        item.setNome(nome);
        return item;
    }
}
