package br.com.welvinia.kontroleoff.business;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.Sessao;
import br.com.welvinia.kontroleoff.act.LoginView;
import br.com.welvinia.kontroleoff.bean.Agendamento;
import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.bean.Empresa;
import br.com.welvinia.kontroleoff.bean.ItemTroca;
import br.com.welvinia.kontroleoff.bean.ItensVenda;
import br.com.welvinia.kontroleoff.bean.Lancamento;
import br.com.welvinia.kontroleoff.bean.LancamentoLivroCaixa;
import br.com.welvinia.kontroleoff.bean.LivroCaixa;
import br.com.welvinia.kontroleoff.bean.Midia;
import br.com.welvinia.kontroleoff.bean.PlanoConta;
import br.com.welvinia.kontroleoff.bean.Produto;
import br.com.welvinia.kontroleoff.bean.Troca;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.cv.IntentServiceSinc;
import br.com.welvinia.kontroleoff.dao.CategoriaDAO;
import br.com.welvinia.kontroleoff.dao.UsuarioServidor;
import br.com.welvinia.kontroleoff.frags.PendenciasVendaTest;
import br.com.welvinia.kontroleoff.db.DatabaseHelper;
import br.com.welvinia.kontroleoff.enums.EnumOrigemLancamento;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.enums.EnumTipo;
import br.com.welvinia.kontroleoff.menu.CustomDrawerLayout;
import br.com.welvinia.kontroleoff.persistmethods.AgendamentoPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.ClientePersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.EmpresaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.LancamentoLivroCaixaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.LancamentoPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.LivroCaixaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.PlanoContaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.ProdServPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.TrocaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
import br.com.welvinia.kontroleoff.stub.ServidorSubstituto;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;
import br.com.welvinia.kontroleoff.utils.KontroleSaveImage;
import br.com.welvinia.kontroleoff.utils.SessionUsuario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Data entered offline as the screens store it goes up on SincronismoBC.executar (the hourly sync),
 * gets the stand-in's ids, and comes back into a new install's empty database after its login; the
 * same sync from the home tile and from the hourly alarm.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SincronismoBCTest {

    /**
     * The Robolectric application, the same context the persist classes and KontroleConfigs read,
     * so rows inserted here are the ones executar finds.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void dadosOfflineSobemERetornamNumaInstalacaoNova() throws Exception {
        String email = UsuarioServidor.novoEmail();
        assertTrue(UsuarioServidor.cadastrar(ctx, email).ok);
        // a paid plan with follow-ups, so the cart schedules them (CarrinhoFrag.criaAgendamento)
        ServidorSubstituto.setPlano(email, "{\"nome\":\"Prata\",\"permissoes\":{\"agenda\":1}}");
        ServidorSubstituto.addTipoLancamento("Aluguel");
        // Login must succeed before any helper runs, because they all stamp rows with
        // KontroleConfigs.getUsuario.
        assertTrue(UsuarioServidor.entrar(ctx, email, Sessao.SENHA).ok);
        Usuario usuario = KontroleConfigs.getUsuario(ctx);

        // The cash book is opened first because vender and despesa attach their lines to
        // getInfoUltimoLivroCaixa; the company comes before the product that references it, and
        // the client and product come before the sale and exchange.
        LivroCaixa livro = abrirLivro(usuario);
        Empresa empresa = empresa(usuario);
        Cliente cliente = cliente(usuario);
        Produto produto = produto(usuario, empresa);
        Venda venda = vender(cliente, produto);
        trocar(cliente, itemTroca(produto, 1));
        // The first sync uploads every row flagged NAO_SINCRONIZADO; executar must report true.
        assertTrue(SincronismoBC.getInstance().executar(ctx));

        // Each row is read back from the database, since the objects held here are not updated;
        // getId > 0 means a server id was written back, while produto_id stays the local key.
        empresa = new EmpresaPersistMethods(ctx).consultarEmpresaNome("Loja A");
        assertTrue(empresa.getId() > 0);
        cliente = new ClientePersistMethods(ctx).findByUsuarioLogado().get(0);
        assertTrue(cliente.getId() > 0);
        // The client's link id must be set to the same server id.
        assertEquals(cliente.getId(), cliente.getId_vinculo());
        produto = new ProdServPersistMethods(ctx).findProdServById(produto.getProduto_id());
        assertTrue(produto.getId() > 0);
        assertTrue(produto.getMidia().getId() > 0);
        VendaPersistMethods vendas = new VendaPersistMethods(ctx);
        // idCliente must now hold the client's server id: the sync replaces local references with
        // server ones.
        venda = vendas.getInfoVenda(venda);
        assertTrue(venda.getIdSite() > 0);
        assertEquals(cliente.getId().intValue(), venda.getIdCliente());
        ItensVenda item = vendas.consultarItensVenda(venda.getId()).get(0);
        assertTrue(item.getIdItem() > 0);
        assertEquals(produto.getId(), item.getIdProduto());
        // The follow-up inserted in vender also received a server id.
        assertTrue(new AgendamentoPersistMethods(ctx).findAgendamentosByVenda(venda.getId()).get(0).getId() > 0);
        // Two installments: the 20.00 down payment and the 30.00 a month later.
        assertEquals(2, vendas.findAllParcelasVenda(venda.getId()).size());
        // Found by SINCRONIZADO, the flag trocar's NAO_SINCRONIZADO must have turned into; idTroca
        // is kept because local ids do not survive the wipe below.
        Troca troca = new TrocaPersistMethods(ctx).findStatusSincronizado(EnumStatusSincronizacao.SINCRONIZADO.getStatus()).get(0);
        int idTroca = troca.getIdSite();
        assertTrue(idTroca > 0);
        assertEquals(cliente.getId().intValue(), troca.getIdCliente());
        // The exchange item's product id must be the product's server id, not its local
        // produto_id.
        assertEquals(produto.getId(), new TrocaPersistMethods(ctx).findItensTroca(troca.getId()).get(0).getIdProduto());
        livro = new LivroCaixaPersistMethods(ctx).getInfoUltimoLivroCaixa();
        assertTrue(livro.getIdSite() > 0);
        // So far these are the sale's two lines; each must be marked synced and point at the
        // sale's server id.
        for (LancamentoLivroCaixa linha : new LivroCaixaPersistMethods(ctx).findLancamentos(livro.getId())) {
            assertEquals(1, linha.getSincronizado().intValue());
            assertEquals(venda.getIdSite(), linha.getId_site_carrinho());
        }

        // an expense of a type the sync brought; the company's city changed on the server comes down
        Empresa noServidor = new EmpresaPersistMethods(ctx).consultarEmpresaNome("Loja A");
        // The city is changed through a server call, and the call must report a positive count;
        // the local row still says Recife until the next sync, so the check at 435 only passes if
        // the second executar downloads the change.
        noServidor.setCidade("Olinda");
        assertTrue(new CategoriaDAO(ctx).atualizarCategoria(noServidor) > 0);
        // Only works now that the first sync brought "Aluguel" down as a PlanoConta.
        despesa(usuario);
        assertTrue(SincronismoBC.getInstance().executar(ctx));
        // The new 800.00 expense must receive a server id in the second sync.
        assertTrue(new LancamentoPersistMethods(ctx).findDespesasAtiva().get(0).getId() > 0);
        assertEquals("Olinda", new EmpresaPersistMethods(ctx).consultarEmpresaNome("Loja A").getCidade());

        // ContatoFrag.apagarDadosEFazerLogoff, then a login and the sync on the new install
        ctx.getSharedPreferences("Kontrole", Context.MODE_PRIVATE).edit().clear().commit();
        // Together with the preference clears around it, this leaves an install with no local
        // data; the check at 441 proves the company table is empty.
        new DatabaseHelper(ctx).deleteDataBase();
        SessionUsuario.clearPreferences(ctx);
        assertTrue(new EmpresaPersistMethods(ctx).findAll().isEmpty());
        // A login on the empty install is needed before the sync so the logged user is known
        // again.
        assertTrue(UsuarioServidor.entrar(ctx, email, Sessao.SENHA).ok);
        assertTrue(SincronismoBC.getInstance().executar(ctx));

        // The company captured at 399 holds its server id; the downloaded row must carry that same
        // id.
        assertEquals(empresa.getId(), new EmpresaPersistMethods(ctx).consultarEmpresaNome("Loja A").getId());
        Cliente clienteBaixado = new ClientePersistMethods(ctx).findByUsuarioLogado().get(0);
        assertEquals(cliente.getId(), clienteBaixado.getId());
        assertEquals("Rua das Flores", clienteBaixado.getEndereco());
        List<Produto> produtos = new ProdServPersistMethods(ctx).findByUsuarioLogado();
        assertEquals(produto.getId(), produtos.get(0).getId());
        assertEquals("Batom", produtos.get(0).getNome());
        Midia foto = produtos.get(0).getMidia();
        // The product's media keeps its server id; its path is what the image lookup below uses.
        assertEquals(produto.getMidia().getId(), foto.getId());
        // SaveLocalImageProdutoAsync downloads it on an AsyncTask
        for (int i = 0; i < 200 && KontroleSaveImage.getProdutoImageOffline(foto.getPath(), ctx) == null; i++)
            Thread.sleep(25);
        // The loop above polls up to 200 × 25 ms, about 5 s, for the downloaded image to appear.
        assertNotNull(KontroleSaveImage.getProdutoImageOffline(foto.getPath(), ctx));
        vendas = new VendaPersistMethods(ctx);
        Venda vendaBaixada = vendas.consultarVendaIdSite(venda.getIdSite());
        // compareTo is used because BigDecimal.equals also compares scale, so 50.00 and 50.0 would
        // not be equal.
        assertEquals(0, new BigDecimal("50.00").compareTo(vendaBaixada.getBgTotalVenda()));
        assertEquals("Rua das Flores", vendaBaixada.getEndereco());
        ItensVenda itemBaixado = vendas.consultarItensVenda(vendaBaixada.getId()).get(0);
        assertEquals(item.getIdItem(), itemBaixado.getIdItem());
        // The 2 units sold in vender.
        assertEquals(2, itemBaixado.getQuantidade().intValue());
        assertEquals(1, new AgendamentoPersistMethods(ctx).findAgendamentosByVenda(vendaBaixada.getId()).size());
        assertEquals(2, vendas.findAllParcelasVenda(vendaBaixada.getId()).size());
        // Only one installment is still open: the 30.00 one inserted with baixa 0; the down
        // payment was settled with baixa 1.
        assertEquals(1, vendas.findParcelasAbertoVenda(vendaBaixada.getId()).size());
        // One active expense: the 800.00 rent paid in despesa().
        assertEquals(1, new LancamentoPersistMethods(ctx).findDespesasAtiva().size());
        // The exchange is looked up by the server id saved before the wipe.
        Troca trocaBaixada = new TrocaPersistMethods(ctx).consultarTroca(idTroca);
        List<ItemTroca> itensTroca = new TrocaPersistMethods(ctx).findItensTroca(trocaBaixada.getId());
        assertEquals(1, itensTroca.size());
        // The unit entered with entradaSaida 1 in itemTroca.
        assertEquals(1, itensTroca.get(0).getEntradaSaida().intValue());
        LivroCaixa livroBaixado = new LivroCaixaPersistMethods(ctx).getInfoUltimoLivroCaixa();
        assertEquals(livro.getIdSite(), livroBaixado.getIdSite());
        // Three cash-book lines: the sale's ENTRADA and REGISTRO plus the expense's SAIDA.
        assertEquals(3, new LivroCaixaPersistMethods(ctx).findLancamentos(livroBaixado.getId()).size());
    }

    /**
     * The home tile "Sincronizar ( Backup )" (offline, it asks for 3G/Wi-Fi) and its confirm dialog
     * take a client made on the phone up and bring down an expense type the stand-in holds; after
     * "Sair" and a new login the tile brings the client back.
     */
    @Test
    public void oBlocoSincronizarLevaETrazOsDadosENovoLoginOsRecupera() throws Exception {
        // A new user logged in and the main screen shown.
        CustomDrawerLayout tela = Sessao.entrar();
        // The previous network is kept so it can be restored at 489.
        NetworkInfo rede = desligarRede(tela);
        tocarBloco14(tela);
        // Offline, the tile only shows this toast and starts no sync.
        assertEquals(tela.getString(R.string.msg_necessario_wifi_3g), ShadowToast.getTextOfLatestToast());
        shadowOf((ConnectivityManager) tela.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(rede);
        // A name with nanoTime, so the lookup at 496 can only match the type added by this run.
        String tipo = "Aluguel " + System.nanoTime();
        ServidorSubstituto.addTipoLancamento(tipo);
        // A client stored locally as the cadastro screen does, not yet synced.
        cliente(KontroleConfigs.getUsuario(tela));
        sincronizarPeloBloco(tela);
        // This user's only client must have a server id after the tile's sync.
        int id = new ClientePersistMethods(tela).findByUsuarioLogado().get(0).getId();
        assertTrue(id > 0);
        assertNotNull(new PlanoContaPersistMethods(tela).consultarPlanoContaNome(tipo));

        // "Sair" deletes the local data and starts SplashView (twice), which shows LoginView
        Sessao.abrirItem(tela, 16);
        // Each activity the app starts is only recorded; proxima builds it, and the loop follows
        // them until LoginView is shown.
        Activity login = Sessao.proxima();
        while (!(login instanceof LoginView)) login = Sessao.proxima();
        ((EditText) login.findViewById(R.id.etEmail)).setText(Sessao.email);
        ((EditText) login.findViewById(R.id.etSenha)).setText(Sessao.SENHA);
        // Logs in through the form as a user would; esperar lets the Volley reply arrive, then
        // proxima builds the main screen.
        login.findViewById(R.id.btLogin).performClick();
        Sessao.esperar();
        tela = (CustomDrawerLayout) Sessao.proxima();
        // Sair deleted the local data, so any client found at 509 can only have come from the
        // sync.
        assertTrue(new ClientePersistMethods(tela).findByUsuarioLogado().isEmpty());
        sincronizarPeloBloco(tela);
        Cliente devolvido = new ClientePersistMethods(tela).findByUsuarioLogado().get(0);
        // The same server id and name come back.
        assertEquals(id, devolvido.getId().intValue());
        assertEquals("Bia", devolvido.getNome());
    }

    /**
     * The main screen schedules the hourly alarm; when it fires offline nothing runs, online
     * BroadcastReceiverSinc starts IntentServiceSinc, whose sync takes the phone's client up.
     */
    @Test
    public void oAlarmeDeHoraEmHoraSincronizaSozinho() throws Exception {
        // The main screen schedules the hourly alarm while entrar runs.
        CustomDrawerLayout tela = Sessao.entrar();
        cliente(KontroleConfigs.getUsuario(tela));
        // Taken after the alarm was set, so the trigger is a little under an hour after this; the
        // 60000 ms (one-minute) tolerance at 528 covers that gap.
        long agora = System.currentTimeMillis();

        ShadowAlarmManager alarmes = shadowOf((AlarmManager) tela.getSystemService(Context.ALARM_SERVICE));
        // The next scheduled alarm must be the one the main screen set.
        ShadowAlarmManager.ScheduledAlarm alarme = alarmes.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarme.getType());
        assertEquals(AlarmManager.INTERVAL_HOUR, alarme.getIntervalMs());
        assertTrue(Math.abs(alarme.getTriggerAtMs() - agora - AlarmManager.INTERVAL_HOUR) < 60000);

        NetworkInfo rede = desligarRede(tela);
        // Fired with no active network: the idle at 532 runs the broadcast, and 533 checks that no
        // service was started.
        alarmes.fireAlarm(alarme);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // The network comes back before the next firing.
        shadowOf((ConnectivityManager) tela.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(rede);
        // an hour later: the repeating alarm was set again
        alarmes.fireAlarm(alarmes.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow only records the service intent; buildService below actually creates it and
        // runs the command.
        Intent servico = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(IntentServiceSinc.class.getName(), servico.getComponent().getClassName());
        // create and then startCommand with flags 0 and startId 1.
        Robolectric.buildService(IntentServiceSinc.class, servico).create().startCommand(0, 1);
        ClientePersistMethods clientes = new ClientePersistMethods(tela);
        // The sync runs off the test thread, so the client is polled up to 500 × 20 ms, about 10
        // s, until it has a server id.
        for (int i = 0; i < 500 && clientes.findByUsuarioLogado().get(0).getId() == null; i++)
            Thread.sleep(20);
        assertTrue(clientes.findByUsuarioLogado().get(0).getId() > 0);
    }

    /** The phone goes offline; returns the network it had. */
    private static NetworkInfo desligarRede(Context tela) {
        // Clearing the active network info makes the app see the phone as offline; the caller
        // restores the returned value through the same shadow.
        ConnectivityManager conexoes = (ConnectivityManager) tela.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo rede = conexoes.getActiveNetworkInfo();
        shadowOf(conexoes).setActiveNetworkInfo(null);
        return rede;
    }

    private static void tocarBloco14(CustomDrawerLayout tela) {
        GridView blocos = (GridView) tela.findViewById(R.id.gridView);
        // Clicks the ibPlano button inside the view the grid's adapter builds for position 14, not
        // the grid item itself.
        blocos.getAdapter().getView(14, null, blocos).findViewById(R.id.ibPlano).performClick();
    }

    /** Taps tile 14, answers "Sim" and waits for the sync's progress dialog to close. */
    private static void sincronizarPeloBloco(CustomDrawerLayout tela) throws InterruptedException {
        tocarBloco14(tela);
        // The tap must open the confirm AlertDialog with the msg_deseja_sincronizar text.
        AlertDialog pergunta = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(tela.getString(R.string.msg_deseja_sincronizar), ((TextView) pergunta.findViewById(android.R.id.message)).getText().toString());
        // The positive button is the "Sim" answer that starts the sync.
        pergunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the answer posted, so that the latest dialog is the sync's ProgressDialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progresso = ShadowDialog.getLatestDialog();
        assertTrue(progresso instanceof ProgressDialog);
        // Polls up to 1000 × 20 ms, about 20 s, idling the main looper each round, because the
        // sync's results reach the dialog only through that looper, which Robolectric keeps
        // paused.
        for (int i = 0; i < 1000 && progresso.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(progresso.isShowing());
    }

    /** CadastroLivroCaixaFrag.abrirLivro */
    private LivroCaixa abrirLivro(Usuario usuario) {
        // A cash book opened today and flagged NAO_SINCRONIZADO so the first sync uploads it;
        // insert returns the stored book.
        LivroCaixa livro = new LivroCaixa();
        livro.setDataInicio(new Date());
        livro.setUsuario(usuario);
        livro.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        return new LivroCaixaPersistMethods(ctx).insert(livro);
    }

    /** CadastroEmpresaFrag.addEmpresaLocal, a new company */
    private Empresa empresa(Usuario usuario) {
        Empresa empresa = new Empresa();
        empresa.setTipo("F");
        // "Loja A" is the key every later lookup of the company uses through consultarEmpresaNome.
        empresa.setNome("Loja A");
        empresa.setCidade("Recife");
        empresa.setEstado("PE");
        empresa.setUsuario(usuario);
        empresa.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        assertTrue(new EmpresaPersistMethods(ctx).insert(empresa));
        return empresa;
    }

    /** CadastroClienteFrag.addClienteOffline, a new client */
    private Cliente cliente(Usuario usuario) {
        Cliente cliente = new Cliente();
        cliente.setTipo("F");
        cliente.setNome("Bia");
        // This address is what the test expects back on the client and on the sale after the
        // reinstall.
        cliente.setEndereco("Rua das Flores");
        cliente.setDtAniversario("10-05");
        cliente.setDtClienteDesde(new DateControl().getDateUSAFormat("01-05-2024"));
        cliente.setUsuario(usuario);
        cliente.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        assertTrue(new ClientePersistMethods(ctx).insert(cliente));
        return cliente;
    }

    /** CadastroProdServFrag.addProdutoServicoOffline, a new product with its photo */
    private Produto produto(Usuario usuario, Empresa empresa) throws Exception {
        // A timestamp as the image name gives each run its own file, stored under nome + ".png".
        String nome = String.valueOf(System.currentTimeMillis());
        Midia midia = new Midia();
        midia.setPath(nome + ".png");
        Produto produto = new Produto();
        produto.setTipo("P");
        produto.setEmpresa(empresa);
        produto.setNome("Batom");
        produto.setQuantidade(10);
        produto.setUnidade_medida("UN");
        produto.setQuant_minima("1");
        produto.setQuant_maxima("50");
        produto.setPreco_compra(new BigDecimal("12.00"));
        produto.setPreco_venda(new BigDecimal("25.00"));
        produto.setMidia(midia);
        produto.setUsuario(usuario);
        produto.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        assertTrue(new ProdServPersistMethods(ctx).insert(produto));
        // A 40×40 blue PNG is written to the cache folder, then saveProdutoImage stores it under
        // nome, the file behind the product's media.
        Bitmap foto = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        foto.eraseColor(Color.BLUE);
        File arquivo = new File(ctx.getCacheDir(), "batom.png");
        try (FileOutputStream out = new FileOutputStream(arquivo)) {
            foto.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        KontroleSaveImage.saveProdutoImage(arquivo.getAbsolutePath(), nome, ctx);
        return produto;
    }

    /**
     * The cart: the item dialog (DialogViewQuantidadeProduto) adds 2 of the local product for the
     * local client, then CarrinhoFrag.finalizaVendaOffline in CARTEIRA (20 down, 30 in a month),
     * criaAgendamento and lancamentoLivroCaixa.
     */
    private Venda vender(Cliente cliente, Produto produto) {
        // Leaves an open sale with 2 units of the product for the client; isVendaAberta returns
        // it.
        PendenciasVendaTest.vender(cliente, produto, 2, false);
        VendaPersistMethods vendas = new VendaPersistMethods(ctx);
        Venda venda = vendas.isVendaAberta();
        venda.setFormaPagto("CARTEIRA");
        venda.setDataVenda(new Date());
        venda.setObs("");
        venda.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        venda.setBgTotalVendaDesconto(new BigDecimal("50.00"));
        // 50.00 is 2 × the 25.00 sale price, split below into 20.00 down and 30.00 later.
        venda.setBgTotalVenda(new BigDecimal("50.00"));
        venda.setValorDesconto(0.0);
        venda.setOrcamento(0);
        venda.setLancamentos(new ArrayList<Lancamento>());
        // The down payment is due today and settled (baixa 1); the installment stays open (baixa
        // 0), which gives the single open installment asserted after the reinstall.
        parcela(venda, new BigDecimal("20.00"), "entrada", new Date(), 1);
        parcela(venda, new BigDecimal("30.00"), "parcela1", new DateControl().getDateVencimento(1, 10), 0);
        venda.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        assertTrue(vendas.updateVenda(venda));

        assertTrue(KontroleConfigs.getUsuario(ctx).isAgenda());
        venda.setAgendamentos(new ArrayList<Agendamento>());
        Agendamento agendamento = new Agendamento(new DateControl().getDataAgendamento(2));
        agendamento.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        agendamento.setUsuario(venda.getUsuario());
        agendamento.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        agendamento.setVenda(venda);
        assertTrue(new AgendamentoPersistMethods(ctx).insert(agendamento));
        venda.getAgendamentos().add(agendamento);
        // A second update so the sale is stored together with its follow-up.
        assertTrue(vendas.updateVenda(venda));

        LivroCaixa livro = new LivroCaixaPersistMethods(ctx).getInfoUltimoLivroCaixa();
        // ENTRADA for the 20.00 received now and REGISTRO for the 30.00 still due: two of the
        // three lines counted at 475.
        caixa(venda, null, EnumTipo.ENTRADA.getTipo(), "VENDA: CARTEIRA: ENTRADA", new BigDecimal("20.00"), EnumOrigemLancamento.VENDA, livro);
        caixa(venda, null, EnumTipo.REGISTRO.getTipo(), "VENDA: CARTEIRA", new BigDecimal("30.00"), EnumOrigemLancamento.VENDA, livro);
        return venda;
    }

    /** CarrinhoFrag.gerarLancamento */
    static void parcela(Venda venda, BigDecimal valor, String nome, Date vencimento, int baixa) {
        // Evento "R" marks a receivable of the sale, against "D" for the expense in despesa().
        Lancamento lancamento = new Lancamento();
        lancamento.setEvento("R");
        lancamento.setValor(valor);
        lancamento.setDataLancamento(new Date());
        lancamento.setData(new DateControl().getDataFormatada(new Date(), "yyyy-MM-dd"));
        lancamento.setNome(nome);
        lancamento.setDescricao(nome);
        lancamento.setBaixaDespesa(baixa);
        lancamento.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        lancamento.setUsuarioDespesa(venda.getUsuario());
        lancamento.setDtVencimentoDespesa(vencimento);
        lancamento.setVenda(venda);
        // The method is static, so it takes the application context directly instead of ctx.
        assertTrue(new LancamentoPersistMethods(RuntimeEnvironment.getApplication()).insert(lancamento));
        venda.getLancamentos().add(lancamento);
    }

    /** A cash-book line as the cart and the expense screen write it */
    private void caixa(Venda venda, Lancamento despesa, String tipo, String descricao, BigDecimal valor, EnumOrigemLancamento origem, LivroCaixa livro) {
        // Either the sale or the expense is set and the other is null; origem tells which screen
        // wrote the line.
        LancamentoLivroCaixa lancamento = new LancamentoLivroCaixa();
        lancamento.setCarrinho(venda);
        lancamento.setDespesa(despesa);
        lancamento.setTipo(tipo);
        lancamento.setTipoLancamento("AUTOMATICO");
        lancamento.setDescricao(descricao);
        lancamento.setValor(valor);
        lancamento.setOrigem(origem.getOrigem());
        lancamento.setDataLancamento(new Date());
        lancamento.setUsuario(KontroleConfigs.getUsuario(ctx));
        lancamento.setPessoa_id(KontroleConfigs.getUsuario(ctx).getPessoa_id());
        lancamento.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        lancamento.setLivrocaixa(livro);
        assertTrue(new LancamentoLivroCaixaPersistMethods(ctx).insert(lancamento));
    }

    /** TrocasFrag: the local client and the items put in (DialogViewQuantidadeProdutoTroca), then finalizaTrocaOffline */
    static void trocar(Cliente cliente, ItemTroca... itens) {
        // Static, so it fetches its own context.
        Context ctx = RuntimeEnvironment.getApplication();
        TrocaPersistMethods trocas = new TrocaPersistMethods(ctx);
        // isTrocaAberta returns the open exchange that the first insert stores with its items.
        Troca troca = trocas.isTrocaAberta();
        troca.setNomeCliente(cliente.getNome());
        troca.setIdCliente(cliente.getCliente_id());
        troca.setClienteLocal(1);
        troca.setItens(new ArrayList<>(Arrays.asList(itens)));
        troca.setUsuario(KontroleConfigs.getUsuario(ctx));
        troca.setSincronizado(EnumStatusSincronizacao.SINCRONIZADO.getStatus());
        assertTrue(trocas.insert(troca));

        // Reread and updated with a date and ATIVO, flagged NAO_SINCRONIZADO; after upload the
        // first test finds it again through SINCRONIZADO.
        troca = trocas.isTrocaAberta();
        troca.setData(new Date());
        troca.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        troca.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        assertTrue(trocas.update(troca));
    }

    /** One unit of a local product coming in (entradaSaida 1) or going out (0), as DialogViewQuantidadeProdutoTroca makes it */
    static ItemTroca itemTroca(Produto produto, int entradaSaida) {
        // Quantity 1 and total equal to the unit price; idProduto is the local produto_id, which
        // the sync must turn into the server id (checked at 420).
        ItemTroca item = new ItemTroca();
        item.setQuantidade(1);
        item.setPreco(produto.getPreco_venda());
        item.setEntradaSaida(entradaSaida);
        item.setTotal(produto.getPreco_venda());
        item.setIdProduto(produto.getProduto_id());
        item.setLocal(1);
        item.setNome(produto.getNome());
        return item;
    }

    /** CadastroDespesaFrag.addDespesaOffline, paid, with its cash-book line */
    private void despesa(Usuario usuario) {
        // Available locally only after the first sync downloaded the type.
        PlanoConta plano = new PlanoContaPersistMethods(ctx).consultarPlanoContaNome("Aluguel");
        assertNotNull(plano);
        Lancamento despesa = new Lancamento();
        // An 800.00 paid expense (evento "D", baixa 1).
        despesa.setValor(new BigDecimal("800.00"));
        despesa.setDtVencimentoDespesa(new Date());
        despesa.setEvento("D");
        despesa.setPlanoConta(plano);
        despesa.setUsuarioDespesa(usuario);
        despesa.setPessoa_id(usuario.getPessoa_id());
        despesa.setData(new DateControl().getDataFormatada(new Date(), "yyyy-MM-dd"));
        despesa.setDataLancamento(new Date());
        despesa.setDescricao(plano.getNome());
        despesa.setTipo_id(plano.getPlano_id());
        despesa.setBaixaDespesa(1);
        despesa.setObservacao("");
        despesa.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        despesa.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        assertTrue(new LancamentoPersistMethods(ctx).insert(despesa));
        // The SAIDA line in the latest cash book, the third line counted after the reinstall.
        caixa(null, despesa, EnumTipo.SAIDA.getTipo(), "DESPESA : PAGAMENTO", despesa.getValor(), EnumOrigemLancamento.DESPESAS,
                new LivroCaixaPersistMethods(ctx).getInfoUltimoLivroCaixa());
    }
}
