/*
 * Tests the cash book (Livro Caixa) screens with Robolectric. The book form from home tile 1 opens
 * and closes a book and posts entries; its list icon leads to a list screen with the balance,
 * edits, PDF sharing and search by opening date. livroComDoisLancamentos builds the shared
 * fixture, one open book with 100,00 in and 35,50 out, and returns the list view. Plan limits are
 * checked with avisoDePlano, and the paid plan is set from the PRATA JSON through Sessao. Stored
 * data is read back through LivroCaixaPersistMethods and LancamentoLivroCaixaPersistMethods, keyed
 * by the id of the latest book.
 */
package br.com.welvinia.kontroleoff.frags;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.Sessao;
import br.com.welvinia.kontroleoff.bean.LancamentoLivroCaixa;
import br.com.welvinia.kontroleoff.bean.LivroCaixa;
import br.com.welvinia.kontroleoff.menu.CustomDrawerLayout;
import br.com.welvinia.kontroleoff.persistmethods.LancamentoLivroCaixaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.LivroCaixaPersistMethods;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;

import static br.com.welvinia.kontroleoff.frags.DespesasTest.abrirBloco;
import static br.com.welvinia.kontroleoff.frags.DespesasTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cash book: the book screen of the tile "Livro Caixa", its entries, editing one, the PDF, the search. */
@RunWith(RobolectricTestRunner.class)
public class LivroCaixaTest {

    /**
     * Plan JSON holding only the name Prata and no permission map; the tests use it as the paid
     * plan that allows sharing and search.
     */
    private static final String PRATA = "{\"nome\":\"Prata\"}";

    /** Open a book, post money in and out (an empty value is refused), close it. */
    @Test
    public void abrirLancarEFecharLivro() {
        CustomDrawerLayout tela = Sessao.entrar();
        Fragment f = abrirBloco(tela, 1);
        assertTrue(f instanceof CadastroLivroCaixaFrag);
        View v = f.getView();
        assertEquals("Nenhum Livro Caixa aberto", texto(v, R.id.tvSituacaoLivro));
        // With no open book, adding an entry stays disabled until one is opened.
        assertFalse(v.findViewById(R.id.btAdicionar).isEnabled());

        v.findViewById(R.id.btAbrirFecharLivro).performClick();
        assertEquals("Livro Caixa aberto", ShadowToast.getTextOfLatestToast());
        assertTrue(texto(v, R.id.tvSituacaoLivro).startsWith("Livro Caixa aberto em "));
        assertEquals("Fechar Livro Caixa", texto(v, R.id.btAbrirFecharLivro));

        // An empty value must be refused before anything is stored.
        lancar(v, false, "Troco inicial", "");
        assertEquals("Preencha todos os campos obrigatórios.", ShadowToast.getTextOfLatestToast());
        lancar(v, false, "Troco inicial", "10000");
        assertEquals("Lançamento realizado com sucesso!", ShadowToast.getTextOfLatestToast());
        // A saved entry clears the value field for the next one.
        assertEquals("", texto(v, R.id.input_valor_lancamento));
        // 3550 typed as cents is 35,50, stored as 35.50 and compared with compareTo so scale does
        // not matter.
        lancar(v, true, "Material de limpeza", "3550");

        LivroCaixa livro = new LivroCaixaPersistMethods(tela).getInfoUltimoLivroCaixa();
        // Here findAllLancamentosByData is given the book's id and must list that book's entries
        // in the order they were posted.
        List<LancamentoLivroCaixa> lancamentos = new LancamentoLivroCaixaPersistMethods(tela).findAllLancamentosByData(livro.getId());
        assertEquals(2, lancamentos.size());
        assertEquals("E", lancamentos.get(0).getTipo());
        assertEquals("Troco inicial", lancamentos.get(0).getDescricao());
        assertEquals("S", lancamentos.get(1).getTipo());
        assertEquals(0, new BigDecimal("35.50").compareTo(lancamentos.get(1).getValor()));
        // An entry typed by hand carries tipoLancamento MANUAL and origin L, unlike the D origin
        // of an expense payment.
        assertEquals("MANUAL", lancamentos.get(1).getTipoLancamento());
        assertEquals("L", lancamentos.get(1).getOrigem());

        v.findViewById(R.id.btAbrirFecharLivro).performClick();
        android.app.AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Deseja fechar o Livro Caixa ?", shadowOf(pergunta).getMessage().toString());
        pergunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Sessao.esperar();
        assertEquals("Livro Caixa fechado", ShadowToast.getTextOfLatestToast());
        assertTrue(texto(v, R.id.tvSituacaoLivro).startsWith("Livro Caixa fechado em "));
        assertFalse(v.findViewById(R.id.btAdicionar).isEnabled());
        // Closing sets the book's end date, read back from the latest book.
        assertNotNull(new LivroCaixaPersistMethods(tela).getInfoUltimoLivroCaixa().getDataFim());
    }

    /** The book screen's list icon shows the open book: its opening, no closing, the money in the till and the entries. */
    @Test
    public void livroAtualComSaldo() {
        CustomDrawerLayout tela = Sessao.entrar();
        View lista = livroComDoisLancamentos(tela);
        LivroCaixa livro = new LivroCaixaPersistMethods(tela).getInfoUltimoLivroCaixa();
        // The opening is shown as dd/MM/yyyy HH:mm:ss of the stored start.
        assertEquals("Data Abertura : " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(livro.getDataInicio()), texto(lista, R.id.displayDataInicio));
        assertEquals("Data Fechamento : ", texto(lista, R.id.displayDataFim));
        // The balance is 100,00 − 35,50 = 64,50; the spacing is part of the label.
        assertEquals("$ Em Caixa      :  R$ 64,50", texto(lista, R.id.displaySaldoFinal));
        ListView lv = (ListView) lista.findViewById(R.id.lvLancamentoLivroCaixa);
        assertEquals(2, lv.getAdapter().getCount());
        View saida = lv.getAdapter().getView(1, null, lv);
        assertEquals("Material de limpeza", texto(saida, R.id.descricao));
        assertEquals("( - )", texto(saida, R.id.entradasaida));
        assertEquals(" R$ 35,50", texto(saida, R.id.valor));
        // The add action stays visible while the book is open.
        assertTrue(shadowOf(tela).getOptionsMenu().findItem(R.id.action_adicionar).isVisible());
    }

    /** A manual entry of the open book, "Alterar": a zero value saves nothing; a new value and type are saved and shown. */
    @Test
    public void alterarLancamentoManual() {
        CustomDrawerLayout tela = Sessao.entrar();
        View lista = livroComDoisLancamentos(tela);
        ListView lv = (ListView) lista.findViewById(R.id.lvLancamentoLivroCaixa);

        // The edit dialog of row 0, Troco inicial, must show its value masked as 100,00.
        View dialogo = editar(lv);
        assertEquals("Troco inicial", texto(dialogo, R.id.input_descricao_lancamento));
        assertEquals("100,00", texto(dialogo, R.id.input_valor_lancamento));
        ((EditText) dialogo.findViewById(R.id.input_valor_lancamento)).setText("0");
        // A zero value must not be saved: the entry stays MANUAL instead of becoming
        // MANUAL-EDITADO.
        dialogo.findViewById(R.id.btAlterar).performClick();
        Sessao.esperar();
        LancamentoLivroCaixaPersistMethods lancamentos = new LancamentoLivroCaixaPersistMethods(tela);
        LivroCaixa livro = new LivroCaixaPersistMethods(tela).getInfoUltimoLivroCaixa();
        assertEquals("MANUAL", lancamentos.findAllLancamentosByData(livro.getId()).get(0).getTipoLancamento());

        // The second edit turns the entry into a 20,00 exit named Sangria.
        dialogo = editar(lv);
        ((RadioGroup) dialogo.findViewById(R.id.radioGroupMovimentacao)).check(R.id.rbSaida);
        ((EditText) dialogo.findViewById(R.id.input_descricao_lancamento)).setText("Sangria");
        ((EditText) dialogo.findViewById(R.id.input_valor_lancamento)).setText("2000");
        dialogo.findViewById(R.id.btAlterar).performClick();
        Sessao.esperar();
        assertEquals("Alteração Realizada com sucesso!", ShadowToast.getTextOfLatestToast());
        LancamentoLivroCaixa alterado = lancamentos.findAllLancamentosByData(livro.getId()).get(0);
        assertEquals("MANUAL-EDITADO", alterado.getTipoLancamento());
        assertEquals("S", alterado.getTipo());
        assertEquals("Sangria", alterado.getDescricao());
        assertEquals(0, new BigDecimal("20").compareTo(alterado.getValor()));
        // Once the entry flips from in to out the balance is −20 − 35,50 = −55,50; the row and the
        // balance label on the same list view must show it without reopening.
        assertEquals(0, new BigDecimal("-55.50").compareTo(lancamentos.findTotalCaixa(livro.getId())));
        View linha = lv.getAdapter().getView(0, null, lv);
        assertEquals("Sangria", texto(linha, R.id.descricao));
        assertEquals(" R$ 20,00", texto(linha, R.id.valor));
        assertEquals("$ Em Caixa      :  R$ -55,50", texto(lista, R.id.displaySaldoFinal));
    }

    /**
     * On the free plan sharing (and the search) is refused; on a paid plan, with the storage permission,
     * the book and a month are each made a PDF and handed to the share sheet through the FileProvider.
     */
    @Test
    public void compartilharLivroEMesEmPdf() throws Exception {
        CustomDrawerLayout tela = Sessao.entrar();
        livroComDoisLancamentos(tela);
        // Straight after Sessao.entrar the plan is free, so both share and search must raise the
        // plan notice.
        assertTrue(shadowOf(tela).clickMenuItem(R.id.action_compartilhar));
        assertTrue(avisoDePlano());
        assertTrue(shadowOf(tela).clickMenuItem(R.id.action_pesquisar));
        assertTrue(avisoDePlano());

        // Switching plans returns a new screen, so the tile and the list are opened again on it
        // before sharing.
        tela = Sessao.trocarPlano(PRATA);
        abrirBloco(tela, 1);
        abrirLista(tela);
        // Grants WRITE_EXTERNAL_STORAGE to the application before the share, as the share path
        // needs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Option 0 shares the whole book, so both entries must appear in its text.
        String livro = pdfCompartilhado(tela, 0);
        assertTrue(livro, livro.contains("Troco inicial"));
        assertTrue(livro, livro.contains("Material de limpeza"));
        // Option 1 shares a month chosen on the picker, which is left at its default.
        String mes = pdfCompartilhado(tela, 1);
        assertTrue(mes, mes.contains("Material de limpeza"));
    }

    /** On a paid plan the search asks for a book's opening date on a picker and shows that book; a day with none is reported, and a book without entries shows an empty list. */
    @Test
    public void buscarLivroPorData() throws Exception {
        // Logs in on the Prata plan from the start, so the search is allowed.
        CustomDrawerLayout tela = Sessao.entrar(PRATA);
        View v = abrirBloco(tela, 1).getView();
        v.findViewById(R.id.btAbrirFecharLivro).performClick();
        lancar(v, false, "Troco de janeiro", "5000");
        // Closes the first book through its confirmation dialog before its start date is
        // rewritten.
        v.findViewById(R.id.btAbrirFecharLivro).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Sessao.esperar();
        LivroCaixaPersistMethods livros = new LivroCaixaPersistMethods(tela);
        LivroCaixa janeiro = livros.getInfoUltimoLivroCaixa();
        // The closed book's start is moved to a fixed day so the picker search can find it; the
        // empty book opened next gets the following day.
        janeiro.setDataInicio(new SimpleDateFormat("dd-MM-yyyy HH:mm").parse("05-01-2026 08:30"));
        livros.update(janeiro);
        // Opens a second book, left open and with no entries.
        v.findViewById(R.id.btAbrirFecharLivro).performClick();
        LivroCaixa vazio = livros.getInfoUltimoLivroCaixa();
        vazio.setDataInicio(new SimpleDateFormat("dd-MM-yyyy HH:mm").parse("06-01-2026 09:00"));
        livros.update(vazio);
        View lista = abrirLista(tela);

        // Day 4 has no book: the search dialog must close and the not-found toast must show.
        assertFalse(buscar(tela, 4).isShowing());
        assertEquals("Nenhuma Livro Caixa encontrada", ShadowToast.getTextOfLatestToast());
        // Day 5 finds the closed book: its header, the 50,00 balance and its one entry are shown
        // on the same list view.
        buscar(tela, 5);
        assertEquals("Data Abertura : 05/01/2026 08:30:00", texto(lista, R.id.displayDataInicio));
        assertEquals("$ Em Caixa      :  R$ 50,00", texto(lista, R.id.displaySaldoFinal));
        ListView lv = (ListView) lista.findViewById(R.id.lvLancamentoLivroCaixa);
        assertEquals("Troco de janeiro", texto(lv.getAdapter().getView(0, null, lv), R.id.descricao));
        // Day 6 finds the empty book: the header changes, the list empties and a no-information
        // toast appears.
        buscar(tela, 6);
        assertEquals("Data Abertura : 06/01/2026 09:00:00", texto(lista, R.id.displayDataInicio));
        assertEquals("Nenhuma informação encontrada", ShadowToast.getTextOfLatestToast());
        assertEquals(0, lv.getAdapter().getCount());
    }

    /** The search dialog, the picker set to dia/01/2026, then Confirmar. */
    private static AlertDialog buscar(CustomDrawerLayout tela, int dia) {
        // The search dialog is the AppCompat AlertDialog; tapping its date field must open a
        // DatePickerDialog.
        assertTrue(shadowOf(tela).clickMenuItem(R.id.action_pesquisar));
        AlertDialog busca = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText data = (EditText) busca.findViewById(R.id.input_data_abertura);
        data.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 0 is January; the field must then read the
        // day padded to two digits, as in %02d-01-yyyy.
        picker.updateDate(2026, 0, dia);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Sessao.esperar();
        assertEquals(String.format("%02d-01-2026", dia), data.getText().toString());
        // The positive button confirms; the dialog is returned so callers can check whether it
        // closed.
        busca.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Sessao.esperar();
        return busca;
    }

    /** Tile "Livro Caixa": a book opened with 100,00 in and 35,50 out; then its list icon. Returns the book's list screen. */
    private static View livroComDoisLancamentos(CustomDrawerLayout tela) {
        View v = abrirBloco(tela, 1).getView();
        // The book is opened first because the add button stays disabled without an open book.
        v.findViewById(R.id.btAbrirFecharLivro).performClick();
        lancar(v, false, "Troco inicial", "10000");
        lancar(v, true, "Material de limpeza", "3550");
        return abrirLista(tela);
    }

    private static View abrirLista(CustomDrawerLayout tela) {
        assertTrue(shadowOf(tela).clickMenuItem(R.id.action_lista));
        Sessao.esperar();
        // The list icon must put ConsultaLivroCaixaFrag in R.id.fl.
        Fragment f = tela.getSupportFragmentManager().findFragmentById(R.id.fl);
        assertTrue(f instanceof ConsultaLivroCaixaFrag);
        return f.getView();
    }

    /**
     * Sets the direction, description and value and taps ADICIONAR; no esperar follows, so callers
     * read the toast straight after.
     */
    private static void lancar(View v, boolean saida, String descricao, String valor) {
        ((RadioGroup) v.findViewById(R.id.radioGroupMovimentacao)).check(saida ? R.id.rbSaida : R.id.rbEntrada);
        ((EditText) v.findViewById(R.id.input_descricao_lancamento)).setText(descricao);
        ((EditText) v.findViewById(R.id.input_valor_lancamento)).setText(valor);
        v.findViewById(R.id.btAdicionar).performClick();
    }

    /** Taps the first entry, then "Alterar": the edit dialog's view. */
    private static View editar(ListView lv) {
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        AlertDialog opcoes = (AlertDialog) ShadowDialog.getLatestDialog();
        // performItemClick on the dialog's own ListView, with a null view, picks option 0,
        // Alterar.
        opcoes.getListView().performItemClick(null, 0, 0);
        Sessao.esperar();
        // getRootView of a button known to be in the edit dialog gives that dialog's whole content
        // view.
        return ShadowDialog.getLatestDialog().findViewById(R.id.btAlterar).getRootView();
    }

    private static boolean avisoDePlano() {
        Dialog aviso = ShadowDialog.getLatestDialog();
        // True only if the latest dialog is showing with the plan notice as its message; it is
        // dismissed either way.
        boolean bloqueado = aviso.isShowing() && ((TextView) aviso.findViewById(android.R.id.message)).getText().toString().contains("não está disponível no seu plano");
        aviso.dismiss();
        return bloqueado;
    }

    /** The share icon, option {@code tipo} (0 the book, 1 a month on the picker): the PDF handed to the share sheet, as text. */
    private static String pdfCompartilhado(CustomDrawerLayout tela, int tipo) throws Exception {
        assertTrue(shadowOf(tela).clickMenuItem(R.id.action_compartilhar));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, tipo, tipo);
        Sessao.esperar();
        // A month share first asks for the month on a DatePickerDialog, confirmed as it stands.
        if (tipo == 1) {
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        Intent seletor = null;
        // The share intent may not be started at once, so the loop runs esperar and sleeps 20 ms
        // up to 1500 times, about 30 s, until an activity start is seen.
        for (int i = 0; i < 1500 && seletor == null; i++) {
            Sessao.esperar();
            seletor = shadowOf(tela).getNextStartedActivity();
            if (seletor == null) Thread.sleep(20);
        }
        assertNotNull("nothing was shared", seletor);
        assertEquals(Intent.ACTION_CHOOSER, seletor.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent envio = seletor.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("application/pdf", envio.getType());
        // The PDF is passed as a content URI from the app's FileProvider authority.
        Uri uri = envio.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("br.com.welvinia.kontroleoff.fileprovider", uri.getAuthority());
        // The URI is mapped back to a file by its last path segment under the external PDFs
        // folder, so the PDF must sit directly in that folder under the same name.
        File pdf = new File(tela.getExternalFilesDir("PDFs"), uri.getLastPathSegment());
        assertTrue(pdf.getPath(), pdf.isFile());
        PdfReader leitor = new PdfReader(pdf.getPath());
        StringBuilder texto = new StringBuilder();
        // iText numbers pages from 1; the text of every page is joined for the contains checks.
        for (int p = 1; p <= leitor.getNumberOfPages(); p++) texto.append(PdfTextExtractor.getTextFromPage(leitor, p));
        leitor.close();
        return texto.toString();
    }
}
