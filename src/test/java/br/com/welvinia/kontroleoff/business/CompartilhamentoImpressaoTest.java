package br.com.welvinia.kontroleoff.business;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.Sessao;
import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.bean.Empresa;
import br.com.welvinia.kontroleoff.bean.Lancamento;
import br.com.welvinia.kontroleoff.bean.Produto;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.frags.PendenciasVendaTest;
import br.com.welvinia.kontroleoff.frags.VendasTest;
import br.com.welvinia.kontroleoff.menu.CustomDrawerLayout;
import br.com.welvinia.kontroleoff.persistmethods.ClientePersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.EmpresaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing (PDF through business/Compartilhamento*, page images) and thermal printing (ImpressaoTermica
 * over Bluetooth RFCOMM to the paired printer), reached from each screen as a user does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompartilhamentoImpressaoTest {

    /**
     * A paid plan with pending receipts. planoLiteNaoCompartilha passes null instead, to reach the
     * free plan's refusal.
     */
    private static final String PRATA = "{\"nome\":\"Prata\",\"permissoes\":{\"recebimentos_pendentes\":1}}";
    /**
     * Every shared Uri must carry this FileProvider authority.
     */
    private static final String AUTORIDADE = "br.com.welvinia.kontroleoff.fileprovider";

    private final Application app = RuntimeEnvironment.getApplication();
    private CustomDrawerLayout tela;
    private BluetoothDevice impressora;
    private Cliente bia;
    private Produto batom, perfume;

    /** A sale shared and printed: the cart's finish dialog shares it as images; Minhas Vendas shares it as a PDF, as images, and prints it. */
    @Test
    public void vendaCompartilhadaEImpressaDoCarrinhoEDeMinhasVendas() throws Exception {
        entrar(PRATA);
        vendaAberta();
        Fragment carrinho = abrirBloco(0);
        Spinner formas = (Spinner) carrinho.getView().findViewById(R.id.spinFormaPagto);
        // Selects payment position 1; the receipt printed later from Minhas Vendas is expected to
        // say DINHEIRO.
        formas.setSelection(1);
        Sessao.esperar();
        carrinho.getView().findViewById(R.id.btSalvar).performClick();
        Sessao.esperar();
        assertEquals("Venda realizada com sucesso.", titulo());
        // Option 1 of the finish dialog shares the sale as images.
        escolher(1);
        imagens();

        Sessao.abrirItem(tela, 11).getView().findViewById(R.id.ivMDMinhasVendas).performClick();
        Sessao.esperar();
        opcao(R.id.lvMinhasVendas, 2);
        String pdf = pdf();
        assertTrue(pdf, pdf.contains("PEDIDO") && pdf.contains("Bia") && pdf.contains("Batom") && pdf.contains("Perfume"));
        opcao(R.id.lvMinhasVendas, 3);
        imagens();
        opcao(R.id.lvMinhasVendas, 4);
        String cupom = impresso();
        // "2 x Batom" matches the quantity of 2 sold in vendaAberta.
        assertTrue(cupom, cupom.contains("PEDIDO") && cupom.contains("Cliente: Bia") && cupom.contains("2 x Batom")
                && cupom.contains("Pagamento: DINHEIRO"));
    }

    /** A budget shared and printed: saved from the cart and printed from its dialog; Meus Orçamentos shares and prints it. */
    @Test
    public void orcamentoImpressoDoCarrinhoECompartilhadoDeMeusOrcamentos() throws Exception {
        entrar(PRATA);
        vendaAberta();
        abrirBloco(0).getView().findViewById(R.id.btOrcamento).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Sessao.esperar();
        assertEquals("Orçamento salvo com sucesso.", titulo());
        escolher(2);
        // The printout is read as US-ASCII, so it is matched as "ORCAMENTO" without the cedilla,
        // while the PDF keeps "ORÇAMENTO".
        assertTrue(impresso().contains("ORCAMENTO"));

        Sessao.abrirItem(tela, 11).getView().findViewById(R.id.ivMDMeusOrcamentos).performClick();
        Sessao.esperar();
        opcao(R.id.lvMeusOrcamentos, 3);
        String pdf = pdf();
        assertTrue(pdf, pdf.contains("ORÇAMENTO") && pdf.contains("Bia") && pdf.contains("Perfume"));
        opcao(R.id.lvMeusOrcamentos, 4);
        imagens();
        opcao(R.id.lvMeusOrcamentos, 5);
        String cupom = impresso();
        // A budget has no payment, so its receipt must have no "Pagamento" line.
        assertTrue(cupom, cupom.contains("ORCAMENTO") && cupom.contains("1 x Perfume") && !cupom.contains("Pagamento"));
    }

    /** Minhas Trocas options 3 (PDF), 4 (images) and 5 (print). */
    @Test
    public void trocaCompartilhadaEImpressaDeMinhasTrocas() throws Exception {
        entrar(PRATA);
        SincronismoBCTest.trocar(bia, SincronismoBCTest.itemTroca(batom, 1), SincronismoBCTest.itemTroca(perfume, 0));

        Sessao.abrirItem(tela, 8);
        opcao(R.id.lvMinhasTrocas, 3);
        String pdf = pdf();
        assertTrue(pdf, pdf.contains("Bia") && pdf.contains("Batom") && pdf.contains("Perfume"));
        opcao(R.id.lvMinhasTrocas, 4);
        imagens();
        opcao(R.id.lvMinhasTrocas, 5);
        String cupom = impresso();
        assertTrue(cupom, cupom.contains("COMPROVANTE DE TROCA") && cupom.contains("Cliente: Bia")
                && cupom.contains("Total de entrada") && cupom.matches("(?s).*Total a receber +R\\$ 55,00\n.*"));
    }

    /**
     * Receiving an installment in Recebimentos Pendentes shares its receipt as images; the
     * sale's installments (option 2) print the paid one's receipt again.
     */
    @Test
    public void reciboDeParcelaRecebidaCompartilhadoEImpresso() throws Exception {
        entrar(PRATA);
        vendaNaCarteira();
        Fragment recebimentos = Sessao.abrirItem(tela, 6);
        ListView parcelas = (ListView) recebimentos.getView().findViewById(R.id.lvRecebimentoPendente);
        // Only the two installments of 55 are listed; the down payment is not.
        assertEquals(2, parcelas.getAdapter().getCount());
        parcelas.getAdapter().getView(0, null, parcelas).findViewById(R.id.cbBaixar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Sessao.esperar();
        assertEquals("Recebimento salvo com sucesso.", titulo());
        escolher(1);
        String recibo = imagens();
        // The dots and spacing must match the receipt exactly.
        assertTrue(recibo, recibo.contains("Nome: Bia") && recibo.contains("Valor do recibo ............  R$  55,00"));

        opcao(R.id.lvRecebimentoPendente, 2);
        ListView todas = (ListView) atual().getView().findViewById(R.id.lvParcelas);
        int paga = 0;
        while (((Lancamento) todas.getAdapter().getItem(paga)).getDataRecibo() == null) paga++;
        todas.getAdapter().getView(paga, null, todas).findViewById(R.id.llBaixaParcelas).performClick();
        Sessao.esperar();
        assertEquals("2º Via de RECIBO disponível.", titulo());
        escolher(1);
        String cupom = impresso();
        assertTrue(cupom, cupom.contains("RECIBO") && cupom.contains("Cliente: Bia") && cupom.contains("Valor recebido"));
    }

    /** The free plan is refused sharing: Minhas Vendas option 2 shows the plan notice and hands nothing on. */
    @Test
    public void planoLiteNaoCompartilha() throws Exception {
        entrar(null);
        vendaAberta();
        // The open sale is finished by hand (payment, date, active, not a budget) so that Minhas
        // Vendas lists it without going through the cart.
        Venda venda = new VendaPersistMethods(tela).isVendaAberta();
        venda.setFormaPagto("DINHEIRO");
        venda.setDataVenda(new Date());
        venda.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        venda.setOrcamento(0);
        new VendaPersistMethods(tela).updateVenda(venda);

        Sessao.abrirItem(tela, 11).getView().findViewById(R.id.ivMDMinhasVendas).performClick();
        Sessao.esperar();
        opcao(R.id.lvMinhasVendas, 2);
        TextView aviso = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(aviso.getText().toString().contains("não está disponível no seu plano"));
        // Nothing is started, so no share sheet opens.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Signs a user up and in with the plan, a client and two products; the phone has a paired
     * printer with Bluetooth on, and the user accepted the storage and Bluetooth permissions.
     */
    private void entrar(String plano) {
        tela = Sessao.entrar(plano);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH);
        BluetoothAdapter adaptador = ((BluetoothManager) tela.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adaptador).setEnabled(true);
        // The paired printer. impresso opens its socket through this same device.
        impressora = adaptador.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adaptador).setBondedDevices(Collections.singleton(impressora));

        Usuario usuario = KontroleConfigs.getUsuario(tela);
        bia = new Cliente();
        bia.setNome("Bia");
        bia.setStatus(1);
        bia.setUsuario(usuario);
        new ClientePersistMethods(tela).insert(bia);
        Empresa empresa = new Empresa();
        empresa.setNome("Malharia");
        empresa.setStatus(1);
        empresa.setUsuario(usuario);
        new EmpresaPersistMethods(tela).insert(empresa);
        // Prices "25" and "80": the sale below totals 2 × 25 + 80 = 130.
        batom = VendasTest.produto(empresa, "Batom", "25", 10);
        perfume = VendasTest.produto(empresa, "Perfume", "80", 10);
    }

    /** The cart's open sale for Bia with 2 Batom and 1 Perfume, as the item dialog (DialogViewQuantidadeProduto) saves it. */
    private Venda vendaAberta() {
        PendenciasVendaTest.vender(bia, batom, 2, false);
        PendenciasVendaTest.vender(bia, perfume, 1, false);
        return new VendaPersistMethods(tela).isVendaAberta();
    }

    /**
     * The open sale finished in CARTEIRA as CarrinhoFrag.finalizaVendaOffline stores it (20 down, two
     * installments of 55), then the hourly sync takes it up: only a synced sale's installments are received.
     */
    private void vendaNaCarteira() {
        Venda venda = vendaAberta();
        venda.setFormaPagto("CARTEIRA");
        venda.setDataVenda(new Date());
        venda.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        // 130.00 = 2 × 25 + 80, split as a down payment of 20 plus 2 × 55.
        venda.setBgTotalVendaDesconto(new BigDecimal("130.00"));
        venda.setBgTotalVenda(new BigDecimal("130.00"));
        venda.setValorDesconto(0.0);
        venda.setOrcamento(0);
        venda.setLancamentos(new ArrayList<Lancamento>());
        SincronismoBCTest.parcela(venda, new BigDecimal("20.00"), "entrada", new Date(), 1);
        SincronismoBCTest.parcela(venda, new BigDecimal("55.00"), "parcela1", new DateControl().getDateVencimento(1, 10), 0);
        SincronismoBCTest.parcela(venda, new BigDecimal("55.00"), "parcela2", new DateControl().getDateVencimento(2, 10), 0);
        venda.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        assertTrue(new VendaPersistMethods(tela).updateVenda(venda));
        // The sync must succeed before the installments can be received.
        assertTrue(SincronismoBC.getInstance().executar(tela));
    }

    private Fragment atual() {
        return tela.getSupportFragmentManager().findFragmentById(R.id.fl);
    }

    private Fragment abrirBloco(int bloco) {
        android.widget.GridView blocos = (android.widget.GridView) tela.findViewById(R.id.gridView);
        // The tile is built through the adapter, as in LoginViewTest, and its ibPlano button opens
        // the screen.
        blocos.getAdapter().getView(bloco, null, blocos).findViewById(R.id.ibPlano).performClick();
        Sessao.esperar();
        return atual();
    }

    /** Taps row 0 of the current screen's list {@code lista}, then option {@code indice} of the dialog it opens. */
    private void opcao(int lista, int indice) {
        ListView lv = (ListView) atual().getView().findViewById(lista);
        // Always row 0, since each test puts a single record in the list.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Sessao.esperar();
        escolher(indice);
    }

    private static void escolher(int indice) {
        ListView opcoes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The position and the id are both passed as indice.
        opcoes.performItemClick(opcoes.getAdapter().getView(indice, null, opcoes), indice, indice);
        Sessao.esperar();
    }

    private static String titulo() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /**
     * Waits for the share sheet (the documents are made on a background thread) and returns the
     * Intent the chooser was given.
     */
    private Intent compartilhado() throws InterruptedException {
        // Runs up to 1000 rounds of 20 ms (about 20 s), idling the main looper so posted work
        // runs, until an activity start is recorded.
        for (int i = 0; i < 1000 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent escolha = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        return escolha.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The PDF handed to the share sheet through the app's FileProvider: its first page's text. */
    private String pdf() throws Exception {
        Intent envio = compartilhado();
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("application/pdf", envio.getType());
        Uri uri = envio.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(AUTORIDADE, uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            return PdfTextExtractor.getTextFromPage(new PdfReader(in), 1);
        }
    }

    /**
     * The page images handed to the share sheet: JPEG files behind the app's FileProvider; returns
     * the text of the PDF they were drawn from (the newest in the app's PDFs folder).
     */
    private String imagens() throws Exception {
        Intent envio = compartilhado();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, envio.getAction());
        assertEquals("image/jpeg", envio.getType());
        List<Uri> uris = envio.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertFalse(uris.isEmpty());
        for (Uri uri : uris) {
            assertEquals(AUTORIDADE, uri.getAuthority());
            try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                // Each image must begin with the JPEG start marker, bytes FF D8.
                assertEquals(0xFF, in.read());
                assertEquals(0xD8, in.read());
            }
        }
        // Picks the newest file by lastModified. With >=, a later-listed file with an equal time
        // wins. An empty or missing folder fails the test.
        File ultimo = null;
        for (File pdf : app.getExternalFilesDir("PDFs").listFiles())
            if (ultimo == null || pdf.lastModified() >= ultimo.lastModified()) ultimo = pdf;
        return PdfTextExtractor.getTextFromPage(new PdfReader(ultimo.getAbsolutePath()), 1);
    }

    /**
     * The bytes the paired printer received for one receipt, read while the print thread writes
     * them (the shadow socket's pipe holds about 1 KB), up to the paper feed that ends it; the
     * next print connects through a new socket.
     */
    private String impresso() throws Exception {
        // The sink is read while printing runs, because the pipe is small and would stall the
        // writer if left unread.
        InputStream in = shadowOf(impressora.createRfcommSocketToServiceRecord(null)).getOutputStreamSink();
        ByteArrayOutputStream recebido = new ByteArrayOutputStream();
        byte[] fim = {0x1B, 0x64, 4};
        // Has a 10 s deadline. Bytes are read one at a time, so the end check sees the closing
        // sequence as soon as it arrives.
        for (long limite = System.currentTimeMillis() + 10000; !termina(recebido.toByteArray(), fim) && System.currentTimeMillis() < limite; ) {
            if (in.available() > 0) recebido.write(in.read());
            else Thread.sleep(10);
        }
        assertTrue(termina(recebido.toByteArray(), fim));
        // The toast is posted after the write. Up to 100 rounds of 10 ms idle the main looper
        // until it shows.
        for (int i = 0; i < 100 && !"Impressão enviada".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Impressão enviada", ShadowToast.getTextOfLatestToast());
        // Reset so the next print gets a new socket instead of this drained one.
        ShadowBluetoothDevice.reset();
        // Decoded as US-ASCII, so accented letters do not match; the checks use unaccented text.
        return new String(recebido.toByteArray(), StandardCharsets.US_ASCII);
    }

    private static boolean termina(byte[] dados, byte[] fim) {
        // Compares the last fim.length bytes, and is false while fewer bytes than that have
        // arrived.
        return dados.length >= fim.length && Arrays.equals(Arrays.copyOfRange(dados, dados.length - fim.length, dados.length), fim);
    }
}
