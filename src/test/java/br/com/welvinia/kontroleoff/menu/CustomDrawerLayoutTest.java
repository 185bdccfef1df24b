/*
 * These Robolectric tests drive the main drawer activity the way a user does. Through the Sessao
 * test helper they log in, open drawer items by position, switch the plan from a JSON string, tap
 * the notification menu and let pending work run before asserting. TELAS maps drawer positions to
 * the fragment each should show, and BLOQUEADOS lists the positions a free plan refuses. The
 * private helpers click dialog buttons or grid blocks and insert clients, entries, sales and
 * follow-ups through the persist methods, so the screens have pending data to show. The assertions
 * read Robolectric shadows: the latest dialog, the next started intent and the data loaded into a
 * WebView.
 */
package br.com.welvinia.kontroleoff.menu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import androidx.fragment.app.Fragment;

import br.com.welvinia.kontroleoff.BuildConfig;
import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.Sessao;
import br.com.welvinia.kontroleoff.act.LoginView;
import br.com.welvinia.kontroleoff.act.SplashView;
import br.com.welvinia.kontroleoff.bean.Agendamento;
import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.bean.ItensVenda;
import br.com.welvinia.kontroleoff.bean.Lancamento;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.db.DatabaseHelper;
import br.com.welvinia.kontroleoff.enums.EnumFuncionalidade;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.frags.BaixaDespesasFrag;
import br.com.welvinia.kontroleoff.frags.CadastroDespesaFrag;
import br.com.welvinia.kontroleoff.frags.CadastroFrag;
import br.com.welvinia.kontroleoff.frags.CarrinhoFrag;
import br.com.welvinia.kontroleoff.frags.ConsultaAgendaFrag;
import br.com.welvinia.kontroleoff.frags.ConsultaClienteFrag;
import br.com.welvinia.kontroleoff.frags.ConsultaProdServFrag;
import br.com.welvinia.kontroleoff.frags.ContatoFrag;
import br.com.welvinia.kontroleoff.frags.EntregaPendenteFrag;
import br.com.welvinia.kontroleoff.frags.ManutencaoEstoqueFrag;
import br.com.welvinia.kontroleoff.frags.MeusDadosFrag;
import br.com.welvinia.kontroleoff.frags.MinhasTrocasFrag;
import br.com.welvinia.kontroleoff.frags.PrincipalFrag;
import br.com.welvinia.kontroleoff.frags.RecebimentoPendenteFrag2;
import br.com.welvinia.kontroleoff.frags.SobreFrag;
import br.com.welvinia.kontroleoff.persistmethods.AgendamentoPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.ClientePersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.LancamentoPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;
import br.com.welvinia.kontroleoff.utils.SessionUsuario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Every drawer entry, tapped as a user taps it (CustomDrawerLayout.selectedItem). */
@RunWith(RobolectricTestRunner.class)
public class CustomDrawerLayoutTest {

    /**
     * Indexed by drawer position 0 to 15. A null entry is a position that opens no fragment.
     * Positions 12 and 13 send a browser intent, and position 5, once the plan allows it, starts
     * the calendar app. Position 16, past the end, logs out.
     */
    private static final Class<?>[] TELAS = {PrincipalFrag.class, ConsultaClienteFrag.class, ConsultaProdServFrag.class,
            CadastroFrag.class, CarrinhoFrag.class, null, RecebimentoPendenteFrag2.class, EntregaPendenteFrag.class,
            MinhasTrocasFrag.class, CadastroDespesaFrag.class, ManutencaoEstoqueFrag.class, MeusDadosFrag.class,
            null, null, SobreFrag.class, ContatoFrag.class};
    // agenda, recebimentos, entregas, alterar estoque: off in the free plan
    private static final int[] BLOQUEADOS = {5, 6, 7, 10};
    /**
     * Passed to Sessao.trocarPlano to switch to a plan whose permissions turn on every BLOQUEADOS
     * item.
     */
    private static final String PRATA = "{\"nome\":\"Prata\",\"permissoes\":{\"agenda\":1,\"recebimentos_pendentes\":1,"
            + "\"entregas_pendentes\":1,\"controle_estoque\":1,\"alterar_estoque\":1}}";

    @Test
    public void cadaItemAbreSuaTelaNoPlanoGratuito() {
        CustomDrawerLayout tela = Sessao.entrar();
        for (int i = 0; i < TELAS.length; i++) {
            // The current fragment is captured first, so a refused item can be shown to leave the
            // screen unchanged.
            Fragment antes = tela.getSupportFragmentManager().findFragmentById(R.id.fl);
            Fragment frag = Sessao.abrirItem(tela, i);
            if (bloqueado(i)) {
                Dialog aviso = ShadowDialog.getLatestDialog();
                assertTrue("item " + i, aviso.isShowing());
                assertTrue("item " + i, ((TextView) aviso.findViewById(android.R.id.message)).getText().toString().contains("não está disponível no seu plano"));
                aviso.dismiss();
                // A refused item hands back the fragment that was already displayed, not a new
                // one.
                assertEquals("item " + i, antes, frag);
            } else if (TELAS[i] != null) {
                assertEquals("item " + i, TELAS[i], frag.getClass());
            } else {
                // upgrade and videos: the browser gets the page
                Intent navegador = shadowOf(tela).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, navegador.getAction());
                // Position 12 must point at the upgrade page for the user's e-mail; position 13 is
                // the only other null entry here and must point at the videos site.
                assertTrue(navegador.getDataString(), navegador.getDataString().startsWith(i == 12
                        ? "https://servidor-gestao.example/mobile/planos/planos/upgrade/email:" : "https://videos.example/"));
            }
        }

        // Nothing was written in this test, so logout asks no question: the session ends and
        // SplashView starts.
        Sessao.abrirItem(tela, 16);
        assertEquals(SplashView.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SessionUsuario.isLogged(tela));
    }

    @Test
    public void osItensDoPlanoAbremComUmPlanoPago() {
        Sessao.entrar();
        // A calendar package is installed so the agenda item, position 5, finds an app to launch;
        // its intent is checked after the loop.
        PackageInfo agenda = new PackageInfo();
        agenda.packageName = "com.android.calendar";
        CustomDrawerLayout tela = Sessao.trocarPlano(PRATA);
        shadowOf(tela.getPackageManager()).installPackage(agenda);
        for (int i : BLOQUEADOS) {
            Fragment frag = Sessao.abrirItem(tela, i);
            if (TELAS[i] != null) assertEquals("item " + i, TELAS[i], frag.getClass());
        }
        // With the paid plan none of the four items shows the plan dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent calendario = shadowOf(tela).getNextStartedActivity();
        assertEquals("com.android.calendar", calendario.getComponent().getPackageName());
        assertEquals("com.android.calendar.LaunchActivity", calendario.getComponent().getClassName());
    }

    @Test
    public void sairAvisaDoQueNaoFoiSincronizadoEApagaOsDados() {
        CustomDrawerLayout tela = Sessao.entrar();
        // A client saved locally and never synced is what makes logout show a warning first.
        cliente("Ana", null);

        Sessao.abrirItem(tela, 16);
        assertEquals(tela.getString(R.string.msg_sair_sem_sincronizar), mensagem(ShadowDialog.getLatestDialog()));
        // Declining keeps the user logged in and starts no activity.
        botao(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(SessionUsuario.isLogged(tela));
        assertNull(shadowOf(tela).getNextStartedActivity());

        Sessao.abrirItem(tela, 16);
        // Confirming logs out, deletes the database file, and shows SplashView followed by
        // LoginView. The application then has no further started activity queued.
        botao(DialogInterface.BUTTON_POSITIVE);
        assertFalse(SessionUsuario.isLogged(tela));
        assertFalse(tela.getDatabasePath(DatabaseHelper.databaseName).exists());
        assertTrue(Sessao.proxima() instanceof SplashView);
        assertTrue(Sessao.proxima() instanceof LoginView);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void voltarNoInicioPerguntaSeQuerSair() {
        CustomDrawerLayout tela = Sessao.entrar();
        // Leaving the home screen first means one back press returns to PrincipalFrag without
        // opening any dialog.
        Sessao.abrirItem(tela, 14);
        int dialogos = ShadowDialog.getShownDialogs().size();
        tela.onBackPressed();
        Sessao.esperar();
        assertTrue(tela.getSupportFragmentManager().findFragmentById(R.id.fl) instanceof PrincipalFrag);
        assertEquals(dialogos, ShadowDialog.getShownDialogs().size());

        // A second back press, now on the home screen, asks whether to minimize. Declining closes
        // the question and leaves the activity running.
        tela.onBackPressed();
        Dialog pergunta = ShadowDialog.getLatestDialog();
        assertEquals(tela.getString(R.string.msg_deseja_minimizar_aplicativo), mensagem(pergunta));
        botao(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(pergunta.isShowing());
        assertFalse(tela.isFinishing());
    }

    @Test
    public void oSinoMostraAsPendenciasEAbreSuasTelas() {
        Sessao.entrar();
        // The pending records are created before the paid plan is set. Each number in itens pairs
        // by index with the fragment expected in telas.
        pendencias();
        CustomDrawerLayout tela = Sessao.trocarPlano(PRATA);
        int[] itens = {6, 7, 17, 18, 20};
        Class<?>[] telas = {RecebimentoPendenteFrag2.class, EntregaPendenteFrag.class, BaixaDespesasFrag.class,
                ConsultaClienteFrag.class, ConsultaAgendaFrag.class};
        for (int i = 0; i < itens.length; i++) {
            // The bell's submenu holds 5 entries, one for each kind of record pendencias created.
            // It is checked again on every pass, since opening a screen must not remove any of
            // them.
            assertEquals(5, Sessao.menu(tela).findItem(R.id.action_pendencias).getSubMenu().size());
            Sessao.tocarMenu(tela, itens[i]);
            assertEquals("item " + itens[i], telas[i], tela.getSupportFragmentManager().findFragmentById(R.id.fl).getClass());
            // Going back after each screen puts the next tap on the same starting screen.
            tela.onBackPressed();
            Sessao.esperar();
        }
    }

    @Test
    public void oUpgradeLevaAoNavegadorComOsIdentificadoresDoUsuario() {
        CustomDrawerLayout tela = Sessao.entrar();
        // The expected URL is the GERAL URL, then the URL-safe Base64 of the e-mail, then "/id:"
        // and the Base64 of the person id. For example, id 7 encodes as "Nw==", because this
        // encoder keeps the padding.
        String upgrade = EnumFuncionalidade.GERAL.getUrl() + codificado(Sessao.email) + "/id:" + codificado(String.valueOf(KontroleConfigs.PESSOA.getId()));
        // Grid block 9 is the upgrade block; on the free plan it goes straight to the browser.
        bloco(tela, 9);
        assertEquals(upgrade, shadowOf(tela).getNextStartedActivity().getDataString());

        // a feature off in the free plan: its dialog's Upgrade button
        bloco(tela, 11);
        // Block 11 is a feature the free plan lacks. It opens a dialog fragment tagged
        // "SimpleDialog" that names the feature and offers an Upgrade button leading to the same
        // URL.
        DialogFragment aviso = (DialogFragment) tela.getSupportFragmentManager().findFragmentByTag("SimpleDialog");
        assertEquals(EnumFuncionalidade.CATALOGOS.getDescricao(), ((TextView) aviso.requireView().findViewById(R.id.funcionalidade)).getText().toString());
        aviso.requireView().findViewById(R.id.btUpgrade).performClick();
        Intent navegador = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navegador.getAction());
        assertEquals(upgrade, navegador.getDataString());

        // the "Vendedor" plan has no upgrade
        tela = Sessao.trocarPlano("{\"nome\":\"Vendedor\"}");
        bloco(tela, 9);
        assertTrue(mensagem(ShadowDialog.getLatestDialog()).contains("não está disponível no seu plano"));
        assertNull(shadowOf(tela).getNextStartedActivity());
    }

    @Test
    public void oBlocoYoutubeAbreOsVideos() {
        CustomDrawerLayout tela = Sessao.entrar();
        // Block 13 must open the URL defined for the YOUTUBE feature.
        bloco(tela, 13);
        Intent navegador = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navegador.getAction());
        assertEquals(EnumFuncionalidade.YOUTUBE.getUrl(), navegador.getDataString());
    }

    @Test
    public void sobreEContatoMostramSeusTextos() {
        CustomDrawerLayout tela = Sessao.entrar();
        Fragment sobre = Sessao.abrirItem(tela, 14);
        // The first child of the about screen shows the app name followed by the build's version
        // name.
        assertEquals("KontroleOff versão " + BuildConfig.VERSION_NAME, ((TextView) ((ViewGroup) sobre.getView()).getChildAt(0)).getText().toString());
        assertTrue(html(sobre, R.id.f1).contains("O App Kontrole é a ferramenta que estava faltando"));
        assertTrue(html(sobre, R.id.f2).contains("<li><b>Vendas -</b>"));

        Fragment contato = Sessao.abrirItem(tela, 15);
        // The contact WebView must carry a mailto link for support and a phone line.
        assertTrue(html(contato, R.id.texto_contato).contains("<a href=\"mailto:suporte@empresa.example\">"));
        assertTrue(html(contato, R.id.texto_contato).contains("Whatsapp 00 90000 0000"));
    }

    @Test
    public void apagarOsDadosPeloContato() throws InterruptedException {
        CustomDrawerLayout tela = Sessao.entrar();
        Cliente ana = cliente("Ana", null);
        Fragment contato = Sessao.abrirItem(tela, 15);

        // "sync first?" yes: the sync runs, nothing is erased
        contato.requireView().findViewById(R.id.btApagarDados).performClick();
        botao(DialogInterface.BUTTON_POSITIVE);
        Dialog progresso = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 100 && progresso.isShowing(); i++) {
            Thread.sleep(100);
            Sessao.esperar();
        }
        assertFalse(progresso.isShowing());
        assertTrue(((java.util.List<?>) new ClientePersistMethods(tela).getDadosPendentesSincronizacao()).isEmpty());
        assertTrue(SessionUsuario.isLogged(tela));

        // no, then yes: erased, back at the start
        contato.requireView().findViewById(R.id.btApagarDados).performClick();
        botao(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(mensagem(ShadowDialog.getLatestDialog()).contains("Deseja realmente apagar os dados?"));
        botao(DialogInterface.BUTTON_POSITIVE);
        assertFalse(SessionUsuario.isLogged(tela));
        assertFalse(tela.getDatabasePath(DatabaseHelper.databaseName).exists());
        assertEquals(SplashView.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads the platform message view of an AlertDialog, the same view the free-plan notice is
     * read from.
     */
    private static String mensagem(Dialog dialogo) {
        return ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Always clicks on the latest dialog, so call it right after the dialog it targets has been
     * shown.
     */
    private static void botao(int qual) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(qual).performClick();
        Sessao.esperar();
    }

    private static void bloco(CustomDrawerLayout tela, int posicao) {
        GridView blocos = (GridView) tela.findViewById(R.id.gridView);
        // Asks the adapter for a new view at this position instead of a child on screen, then
        // clicks its ibPlano button.
        blocos.getAdapter().getView(posicao, null, blocos).findViewById(R.id.ibPlano).performClick();
        Sessao.esperar();
    }

    private static String codificado(String valor) {
        // URL-safe Base64 of the UTF-8 bytes, with padding, matching the encoding in the expected
        // upgrade URL.
        return Base64.getUrlEncoder().encodeToString(valor.getBytes(StandardCharsets.UTF_8));
    }

    private static String html(Fragment frag, int id) {
        // Returns the HTML most recently passed to the WebView's load-data call, which lets the
        // test search it as text.
        return shadowOf((WebView) frag.requireView().findViewById(id)).getLastLoadData().data;
    }

    /**
     * Inserts an active client for the logged-in user through ClientePersistMethods. aniversario
     * takes a "dd-MM" string, and null means no birthday.
     */
    private static Cliente cliente(String nome, String aniversario) {
        Context ctx = RuntimeEnvironment.getApplication();
        Cliente cliente = new Cliente();
        cliente.setNome(nome);
        cliente.setDtAniversario(aniversario);
        cliente.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        cliente.setUsuario(KontroleConfigs.getUsuario(ctx));
        assertTrue(new ClientePersistMethods(ctx).insert(cliente));
        return cliente;
    }

    // One of each: a birthday today, an expense due, and a "carteira" sale with an installment
    // overdue, an item for delivery yesterday and a follow-up due.
    private static void pendencias() {
        Context ctx = RuntimeEnvironment.getApplication();
        Usuario usuario = KontroleConfigs.getUsuario(ctx);
        // 86,400,000 ms is 24 hours, so every date set from it is already past and counts as due
        // or overdue.
        Date ontem = new Date(System.currentTimeMillis() - 86400000L);
        // A birthday written as today's "dd-MM" is what makes this client a pending birthday.
        cliente("Bia", new SimpleDateFormat("dd-MM").format(new Date()));
        lancamento("D", null, ontem);

        VendaPersistMethods vendas = new VendaPersistMethods(ctx);
        // The open sale is filled with a single future-delivery item and saved with status 0. It
        // is then read again, and that returned sale is updated with the CARTEIRA payment,
        // yesterday's dates, orcamento 0 and active status.
        Venda venda = vendas.isVendaAberta();
        ItensVenda item = new ItensVenda();
        item.setBrinde(0);
        item.setEntregaFutura(1);
        item.setItemEntregue(0);
        item.setQuantidade(1);
        item.setPreco(BigDecimal.TEN);
        item.setTotal(BigDecimal.TEN);
        item.setNome("Perfume");
        venda.setItens(new ArrayList<>(Collections.singletonList(item)));
        venda.setUsuario(usuario);
        venda.setStatus(0);
        assertTrue(vendas.addVenda(venda));
        venda = vendas.isVendaAberta();
        venda.setFormaPagto("CARTEIRA");
        venda.setDataVenda(ontem);
        venda.setDataEntrega(ontem);
        venda.setOrcamento(0);
        venda.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        assertTrue(vendas.updateVenda(venda));
        // An "R" entry linked to the sale and due yesterday is the overdue installment; the
        // earlier "D" entry is the expense due.
        lancamento("R", venda, ontem);

        // A follow-up dated yesterday on the same sale makes the last pending item.
        Agendamento agendamento = new Agendamento();
        agendamento.setDtContato(ontem);
        agendamento.setVenda(venda);
        agendamento.setUsuario(usuario);
        assertTrue(new AgendamentoPersistMethods(ctx).insert(agendamento));
    }

    /**
     * Saves an active entry of 10 with baixa 0, due on vencimento, owned by the logged-in user and
     * linked to venda, which may be null.
     */
    private static void lancamento(String evento, Venda venda, Date vencimento) {
        Context ctx = RuntimeEnvironment.getApplication();
        Lancamento lancamento = new Lancamento();
        lancamento.setEvento(evento);
        lancamento.setValor(BigDecimal.TEN);
        lancamento.setDtVencimentoDespesa(vencimento);
        lancamento.setBaixaDespesa(0);
        lancamento.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        lancamento.setUsuarioDespesa(KontroleConfigs.getUsuario(ctx));
        lancamento.setVenda(venda);
        assertTrue(new LancamentoPersistMethods(ctx).insert(lancamento));
    }

    private static boolean bloqueado(int item) {
        // A linear search of the four BLOQUEADOS positions.
        for (int i : BLOQUEADOS) if (i == item) return true;
        return false;
    }
}
