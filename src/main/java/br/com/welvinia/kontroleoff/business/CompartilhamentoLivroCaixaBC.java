/*
 * Builds Livro Caixa PDF reports with iText and passes them to Android's share sheet. There are
 * two builders. createPdfDiario reports one cash book and queries its totals by the book id.
 * createPdfMes reports one period and queries its totals by the period string. Both create a file
 * named by timestamp in the app's external PDFs directory and add every cell, in strict order, to
 * one ten-column PdfPTable. They then add the table and close the document, which finishes the
 * file. compartilhar and compartilharMensal call them with imagem false, wrap the result in a
 * FileProvider content URI and start an ACTION_SEND chooser, while the static fonts and colours
 * and loadImageFromStorage are shared by both builders.
 */
package br.com.welvinia.kontroleoff.business;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.LancamentoLivroCaixa;
import br.com.welvinia.kontroleoff.bean.LivroCaixa;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.enums.EnumOrigemLancamento;
import br.com.welvinia.kontroleoff.persistmethods.LancamentoLivroCaixaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.LancamentoPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;
import br.com.welvinia.kontroleoff.utils.ResizeFileImage;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Holds no per-report state. Each call opens its own Document, PdfPTable, output stream and
 * persistence helpers, so one instance can produce several reports in turn. Only the private
 * static fonts and colours are shared, and nothing in this class reassigns them after class
 * initialisation.
 */
public class CompartilhamentoLivroCaixaBC implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String APP_NAME = "Kontrole";
    /**
     * Both builders reuse these Font objects. catFont (16 pt bold white) and catFont3 (9 pt bold
     * white) carry the text of the coloured title bars, where white shows against the background.
     * smallFont (8 pt bold) is for labels and headers, smallFont1 (6 pt) for the dense entry rows,
     * and dados (9 pt) for most values.
     */
    private static Font catFont = new Font(Font.FontFamily.HELVETICA, 16, Font.BOLD, BaseColor.WHITE);
    private static Font catFont3 = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD, BaseColor.WHITE);
    private static Font smallFont = new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD);
    private static Font smallFont1 = new Font(Font.FontFamily.HELVETICA, 6, Font.NORMAL);
    private static Font dados = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL);
    /**
     * The daily report takes its title bar and header backgrounds from color and colorClara. The
     * monthly report uses the colorResumo and colorClaraResumo pair below instead, so the two PDFs
     * differ in colour while sharing the same layout conventions.
     */
    private static BaseColor color = new BaseColor(2, 174, 222);
    private static BaseColor colorClara = new BaseColor(178, 226, 250);

    private static BaseColor colorResumo = new BaseColor(0, 102, 0);
    private static BaseColor colorClaraResumo = new BaseColor(204, 255, 204);
    /**
     * bloqueio is the gray background of the monthly sections whose figures are literal text
     * rather than query results. It visually separates them from the sections fed by the database.
     */
    private static BaseColor bloqueio = new BaseColor(128, 128, 128);

    /**
     * Builds the daily PDF for livro and offers it to other apps. The entry list is forwarded to
     * createPdfDiario with imagem false, so the PDF includes the logo and profile picture. A null
     * livro only logs an error. DocumentException or IOException (FileNotFoundException included)
     * is printed and the chooser is not shown, so the caller gets no signal that sharing failed.
     */
    public void compartilhar(LivroCaixa livro, List<LancamentoLivroCaixa> listaLancamentos, Context context) {
        if (livro != null) {
            try {
                File file = createPdfDiario(livro, listaLancamentos, context, false);
                if (file != null) {
                    // getUriForFile turns the file path into a content URI under this authority.
                    // The authority must match a FileProvider registered for the app, and that
                    // provider's paths must cover the external PDFs directory, otherwise it throws
                    // IllegalArgumentException. That exception is not one of the two caught below.
                    Uri uri = FileProvider.getUriForFile(context, "br.com.welvinia.kontroleoff.fileprovider", file);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    // The MIME type lets the chooser list only apps that accept PDFs; the file
                    // itself travels as the EXTRA_STREAM URI.
                    intent.setType("application/pdf");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    // createChooser wraps the send intent so the user picks the target app each
                    // time instead of a remembered default.
                    context.startActivity(Intent.createChooser(intent, "Compartilhar via:"));
                }
            } catch (DocumentException e) {
                // Failures end here: the stack trace is printed and the method returns normally
                // without sharing anything.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // compartilharMensal logs the same tag and message, so a log line alone does not tell
            // which share path received the null book.
            Log.e("CompartiLivroCAixaBC", "Erro ao compartilhar, livro NULL");
        }
    }

    /**
     * Monthly counterpart of compartilhar. mesAno is passed unchanged as the data key of
     * createPdfMes, whose first two characters must be a month number. livro is only tested for
     * null here. IllegalStateException or NumberFormatException from a bad month prefix is not
     * caught and reaches the caller, unlike the PDF and I/O exceptions.
     */
    public void compartilharMensal(LivroCaixa livro, String mesAno, Context context) {
        if (livro != null) {
            try {
                // imagem false keeps the logo image and the user's profile picture in the monthly
                // PDF.
                File file = createPdfMes(livro, mesAno, context, false);
                if (file != null) {
                    Uri uri = FileProvider.getUriForFile(context, "br.com.welvinia.kontroleoff.fileprovider", file);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("application/pdf");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    context.startActivity(Intent.createChooser(intent, "Compartilhar via:"));
                }
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("CompartiLivroCAixaBC", "Erro ao compartilhar, livro NULL");
        }
    }

    /**
     * Writes the report for the period named by data and returns the file. data keys every query
     * below and also supplies the month name through its first two characters. The layout runs:
     * logo, title and user block, a short explanatory note, the entry list, the RESUMO DO MÊS
     * block of totals per category, then HISTÓRICO DO NEGÓCIO. Every figure comes straight from
     * its own query, and the method adds no numbers itself. Exceptions from iText, image loading
     * or the file stream propagate to the caller.
     */
    public File createPdfMes(LivroCaixa livro, String data, Context context, boolean imagem) throws FileNotFoundException, DocumentException, IOException {
        // The current user from configuration must be non-null, because getMidia and getNome are
        // called on it without a check below.
        Usuario usuario = KontroleConfigs.getUsuario(context);
        // The entries for the period are read once, before any PDF work starts. The same data
        // string later keys each summary query.
        List<LancamentoLivroCaixa> list = new LancamentoLivroCaixaPersistMethods(context).findAllLancamentosByData(data);

        // getExternalFilesDir returns the app-specific external directory for PDFs, or null when
        // shared storage is unavailable. In that case getPath throws NullPointerException before
        // any file is written.
        String pageString = context.getExternalFilesDir("PDFs").getPath();
        File paths = new File(pageString);
        // Makes sure the directory exists before FileOutputStream opens a file in it; opening a
        // file inside a missing directory throws FileNotFoundException.
        if (!paths.exists()) {
            paths.mkdir();
        }

        DateControl dateControl = new DateControl();
        Date date = new Date();
        // The name is the current local time to the second: eight date digits, an underscore and
        // six time digits, followed by .pdf.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String reportDate = dateFormat.format(date);
        // Two reports started within the same second get the same name. FileOutputStream then
        // truncates the existing file and the earlier report is overwritten.
        File file = new File(context.getExternalFilesDir("PDFs"), reportDate + ".pdf");
        FileOutputStream ficheiro = new FileOutputStream(file);
        Document document = new Document();
        // The writer must be attached before document.open(). It listens to the Document and
        // streams the PDF into ficheiro, which document.close() closes at the end.
        PdfWriter.getInstance(document, ficheiro);
        document.open();

        // TABELA = INICIO
        PdfPTable table = new PdfPTable(10);
        // Ten equal columns form the grid for every cell below. Each colspan counts against these
        // ten, and the next cell starts a new row once the current row's cells fill all ten. 110
        // percent makes the table wider than the text area between the page margins.
        table.setWidthPercentage(110);

        // LOGO APP
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_imagem_pdf);
        // imagem chooses between an image header and a text-only one. When true, the logo becomes
        // the text AppKONTROLE and the profile picture block further down is skipped entirely.
        if (!imagem) {
            // The drawable is decoded to a Bitmap and written to a file by ResizeFileImage. The
            // image is then loaded by that file's absolute path, because this Image.getInstance
            // overload takes a file name.
            Image imglogo = Image.getInstance(new ResizeFileImage().convertBitmapToFile(bitmap, context).getAbsolutePath());
            // The true flag scales the image to fit the cell, so the logo is sized to stay within
            // the 30-point fixed height across the full ten-column width.
            PdfPCell cell4 = new PdfPCell(imglogo, true);
            cell4.setColspan(10);
            cell4.setFixedHeight(30);
            cell4.setHorizontalAlignment(1);
            table.addCell(cell4);
        } else {
            PdfPCell cell4 = new PdfPCell(new Phrase("AppKONTROLE"));
            cell4.setHorizontalAlignment(1);
            cell4.setColspan(10);
            table.addCell(cell4);
        }

        // The three-column title and the seven-column month caption beside it together fill the
        // second ten-column row.
        PdfPCell celLivrCaixalTitulo = new PdfPCell(new Phrase("LIVRO CAIXA", catFont));
        celLivrCaixalTitulo.setHorizontalAlignment(1);
        celLivrCaixalTitulo.setBackgroundColor(colorResumo);
        celLivrCaixalTitulo.setColspan(3);
        table.addCell(celLivrCaixalTitulo);

        // RESUMO MÊS //
        String extensoMes = "";
        // The first two characters of data must be a month number from 01 to 12. For example, data
        // beginning 03 selects MARÇO. A prefix such as "3/" or any non-digit makes parseInt throw
        // NumberFormatException.
        switch (Integer.parseInt(data.substring(0, 2))) {
            case 1:
                extensoMes = "JANEIRO";
                break;
            case 2:
                extensoMes = "FEVEREIRO";
                break;
            case 3:
                extensoMes = "MARÇO";
                break;
            case 4:
                extensoMes = "ABRIL";
                break;
            case 5:
                extensoMes = "MAIO";
                break;
            case 6:
                extensoMes = "JUNHO";
                break;
            case 7:
                extensoMes = "JULHO";
                break;
            case 8:
                extensoMes = "AGOSTO";
                break;
            case 9:
                extensoMes = "SETEMBRO";
                break;
            case 10:
                extensoMes = "OUTUBRO";
                break;
            case 11:
                extensoMes = "NOVEMBRO";
                break;
            case 12:
                extensoMes = "DEZEMBRO";
                break;
            default:
                // A prefix of 00 or 13 and above ends the report with IllegalStateException. This
                // is thrown after the output file has already been created and opened.
                throw new IllegalStateException("Unexpected value: " + Integer.parseInt(data.substring(0, 2)));
        }

        // The month name is appended to a fixed caption. catFont on the colorResumo background
        // keeps the white text visible.
        PdfPCell celResumoTitulo = new PdfPCell(new Phrase("Resumo Referênte ao mês : " + extensoMes, catFont));
        celResumoTitulo.setHorizontalAlignment(1);
        celResumoTitulo.setColspan(7);
        celResumoTitulo.setBackgroundColor(colorResumo);
        // Variable borders let each side take its own colour. Painting the left and right borders
        // white makes them disappear against the white page.
        celResumoTitulo.setUseVariableBorders(true);
        celResumoTitulo.setBorderColorRight(BaseColor.WHITE);
        celResumoTitulo.setBorderColorLeft(BaseColor.WHITE);
        table.addCell(celResumoTitulo);

        // The picture spans three columns and ten rows. The rows beside it only have seven free
        // columns, which is why the user-name, spacer and note cells that follow each span seven.
        if (!imagem) {
            // Profile image of the user, or the default image when there is none
            if (usuario.getMidia() != null) {
                // A non-null media value is taken as the sign that a picture exists. The picture
                // itself is read from profile.jpg under the configured local path, not from the
                // media value.
                Bitmap bitmapUser = loadImageFromStorage(KontroleConfigs.USUARIO_PROFILE_IMAGE_LOCAL_PATH);
                Image imguser = Image.getInstance(new ResizeFileImage().convertBitmapToFile(bitmapUser, context).getAbsolutePath());
                PdfPCell cell = new PdfPCell(imguser, true);
                cell.setHorizontalAlignment(1);
                cell.setFixedHeight(100);
                cell.setColspan(3);
                cell.setRowspan(10);
                table.addCell(cell);
            } else {
                // Without a user picture, the bundled placeholder drawable is shown at the same
                // 100-point height and the same spans.
                Bitmap bitmapUser = BitmapFactory.decodeResource(context.getResources(), R.drawable.imagem_cadastro);
                Image imgSemFoto = Image.getInstance(new ResizeFileImage().convertBitmapToFile(bitmapUser, context).getAbsolutePath());
                PdfPCell cell1 = new PdfPCell(imgSemFoto, true);
                cell1.setHorizontalAlignment(1);
                cell1.setFixedHeight(100);
                cell1.setColspan(3);
                cell1.setRowspan(10);
                table.addCell(cell1);
            }
        }

        // NOME
        PdfPCell cell5 = new PdfPCell(new Phrase("Razão Social: " + usuario.getNome(), dados));
        // Alignment 0 left-aligns, 1 centres and 2 right-aligns; both reports use these numeric
        // values throughout.
        cell5.setHorizontalAlignment(0);
        cell5.setColspan(7);
        table.addCell(cell5);

        // MAPA RESUMO
        PdfPCell cell6 = new PdfPCell(new Phrase("", catFont3));
        cell6.setHorizontalAlignment(2);
        cell6.setColspan(7);
        // This empty seven-column cell has white top, bottom and left borders. It adds vertical
        // space beside the picture while its right border keeps the default colour.
        cell6.setUseVariableBorders(true);
        cell6.setBorderColorLeft(BaseColor.WHITE);
        cell6.setBorderColorTop(BaseColor.WHITE);
        cell6.setBorderColorBottom(BaseColor.WHITE);
        table.addCell(cell6);

        // cell807, cell8 and cell9 span 1, 2 and 4 columns, which together fill the seven free
        // columns of one row.
        PdfPCell cell807 = new PdfPCell(new Phrase(" ", dados));
        cell807.setHorizontalAlignment(2);
        cell807.setColspan(1);
        cell807.setUseVariableBorders(true);
        cell807.setBorderColorRight(BaseColor.WHITE);
        cell807.setBorderColorTop(BaseColor.WHITE);
        cell807.setBorderColorBottom(BaseColor.WHITE);
        table.addCell(cell807);

        PdfPCell cell8 = new PdfPCell(new Phrase(" ", dados));
        cell8.setHorizontalAlignment(2);
        cell8.setColspan(2);
        cell8.setUseVariableBorders(true);
        cell8.setBorderColorRight(BaseColor.WHITE);
        cell8.setBorderColorLeft(BaseColor.WHITE);
        cell8.setBorderColorTop(BaseColor.WHITE);
        cell8.setBorderColorBottom(BaseColor.WHITE);
        table.addCell(cell8);

        PdfPCell cell9 = new PdfPCell(new Phrase("", catFont3));
        cell9.setHorizontalAlignment(2);
        cell9.setColspan(4);
        cell9.setUseVariableBorders(true);
        cell9.setBorderColorLeft(BaseColor.WHITE);
        cell9.setBorderColorTop(BaseColor.WHITE);
        cell9.setBorderColorBottom(BaseColor.WHITE);
        table.addCell(cell9);

        // cell10, cell11 and cell12 are three more empty seven-column spacer rows with the same
        // border treatment as cell6.
        PdfPCell cell10 = new PdfPCell(new Phrase("", catFont3));
        cell10.setHorizontalAlignment(2);
        cell10.setColspan(7);
        cell10.setUseVariableBorders(true);
        cell10.setBorderColorLeft(BaseColor.WHITE);
        cell10.setBorderColorTop(BaseColor.WHITE);
        cell10.setBorderColorBottom(BaseColor.WHITE);
        table.addCell(cell10);

        PdfPCell cell11 = new PdfPCell(new Phrase("", catFont3));
        cell11.setHorizontalAlignment(2);
        cell11.setColspan(7);
        cell11.setUseVariableBorders(true);
        cell11.setBorderColorLeft(BaseColor.WHITE);
        cell11.setBorderColorTop(BaseColor.WHITE);
        cell11.setBorderColorBottom(BaseColor.WHITE);
        table.addCell(cell11);

        PdfPCell cell12 = new PdfPCell(new Phrase("", catFont3));
        cell12.setHorizontalAlignment(2);
        cell12.setColspan(7);
        cell12.setUseVariableBorders(true);
        cell12.setBorderColorLeft(BaseColor.WHITE);
        cell12.setBorderColorTop(BaseColor.WHITE);
        cell12.setBorderColorBottom(BaseColor.WHITE);
        table.addCell(cell12);

        // ANALISE DOS DADOS
        PdfPCell celBrancoTituloLCTitulo = new PdfPCell(new Phrase("O MAPA RESUMO foi uma maneira que encontramos para facilitar o seu dia a dia pois", smallFont));
        // The explanatory text is split over three seven-column cells, one line each. Their top
        // and bottom borders are whitened so the three lines read as one boxed paragraph.
        celBrancoTituloLCTitulo.setHorizontalAlignment(1);
        celBrancoTituloLCTitulo.setColspan(7);
        celBrancoTituloLCTitulo.setUseVariableBorders(true);
        celBrancoTituloLCTitulo.setBorderColorTop(BaseColor.WHITE);
        celBrancoTituloLCTitulo.setBorderColorBottom(BaseColor.WHITE);
        table.addCell(celBrancoTituloLCTitulo);

        // The variable is reused, and each assignment creates a new PdfPCell. The cell already
        // passed to addCell is unaffected by the reassignment.
        celBrancoTituloLCTitulo = new PdfPCell(new Phrase("seguindo a regra de negócio e lançando todas as informações corretamente terá sempre", smallFont));
        celBrancoTituloLCTitulo.setHorizontalAlignment(1);
        celBrancoTituloLCTitulo.setColspan(7);
        celBrancoTituloLCTitulo.setUseVariableBorders(true);
        celBrancoTituloLCTitulo.setBorderColorTop(BaseColor.WHITE);
        celBrancoTituloLCTitulo.setBorderColorBottom(BaseColor.WHITE);
        table.addCell(celBrancoTituloLCTitulo);

        celBrancoTituloLCTitulo = new PdfPCell(new Phrase("com apenas um clique uma grande quantidade de informações sobre o seu NEGÓCIO.", smallFont));
        celBrancoTituloLCTitulo.setHorizontalAlignment(1);
        celBrancoTituloLCTitulo.setColspan(7);
        celBrancoTituloLCTitulo.setUseVariableBorders(true);
        celBrancoTituloLCTitulo.setBorderColorTop(BaseColor.WHITE);
        celBrancoTituloLCTitulo.setBorderColorBottom(BaseColor.WHITE);
        table.addCell(celBrancoTituloLCTitulo);

        // This full-width blank row separates the user block from the entry list.
        PdfPCell celLC = new PdfPCell(new Phrase("", catFont3));
        celLC.setHorizontalAlignment(1);
        celLC.setUseVariableBorders(true);
        celLC.setBorderColorTop(BaseColor.WHITE);
        celLC.setBorderColorBottom(BaseColor.WHITE);
        celLC.setColspan(10);
        table.addCell(celLC);

        // TITULO RESUMO
        celLC = new PdfPCell(new Phrase("LANÇAMENTOS DO LIVRO CAIXA", catFont3));
        // The section bar for the entry list is centred over all ten columns on the colorResumo
        // background.
        celLC.setHorizontalAlignment(1);
        celLC.setBackgroundColor(colorResumo);
        celLC.setColspan(10);
        table.addCell(celLC);

        // CABECALHO
        PdfPCell cellHeader = new PdfPCell(new Phrase("Data", smallFont));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setBackgroundColor(colorClaraResumo);
        // The header spans must match the entry rows: Data 2, Origem 1, Histórico 4, then Entrada,
        // Saída and Registro 1 each, ten in total.
        cellHeader.setColspan(2);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase("Origem", smallFont));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setBackgroundColor(colorClaraResumo);
        cellHeader.setColspan(1);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase("Histórico", smallFont));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setBackgroundColor(colorClaraResumo);
        // Histórico spans four columns because each entry row places two two-column cells under
        // it: the description and the order or expense reference.
        cellHeader.setColspan(4);
        table.addCell(cellHeader);
        // CABECALHO VALORES
        cellHeader = new PdfPCell(new Phrase("Entrada", smallFont));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setBackgroundColor(colorClaraResumo);
        cellHeader.setColspan(1);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase("Saída", smallFont));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setBackgroundColor(colorClaraResumo);
        cellHeader.setColspan(1);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase("Registro", smallFont));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setBackgroundColor(colorClaraResumo);
        cellHeader.setColspan(1);
        table.addCell(cellHeader);

        // LISTA LANCAMENTOS
        if (list.size() > 0) {
            // Each entry adds seven cells totalling ten columns (2 + 1 + 2 + 2 + 1 + 1 + 1), so
            // every entry fills exactly one row. An empty list leaves just the header row.
            for (LancamentoLivroCaixa l : list) {
                // LINHA DE LANCAMENTOS
                PdfPCell cellLanc = new PdfPCell(new Phrase(dateControl.getDataFormatada(l.getDataLancamento(), "dd/MM/yyyy HH:mm:ss"), dados));
                cellLanc.setHorizontalAlignment(1);
                cellLanc.setColspan(2);
                table.addCell(cellLanc);
                PdfPCell cellLancOrigem;
                // Origin codes are compared with the enum constants in order, and the first match
                // sets the label. getOrigem() must be non-null here, or the first equals throws
                // NullPointerException. Any code other than the first five is labelled Estorno
                // Despesa.
                if (l.getOrigem().equals(EnumOrigemLancamento.LIVRO_CAIXA.getOrigem()))
                    cellLancOrigem = new PdfPCell(new Phrase("Livro Caixa", smallFont1));
                else if (l.getOrigem().equals(EnumOrigemLancamento.RECEBIMENTO.getOrigem()))
                    cellLancOrigem = new PdfPCell(new Phrase("Recebimento", smallFont1));
                else if (l.getOrigem().equals(EnumOrigemLancamento.DESPESAS.getOrigem()))
                    cellLancOrigem = new PdfPCell(new Phrase("Despesa", smallFont1));
                else if (l.getOrigem().equals(EnumOrigemLancamento.VENDA.getOrigem()))
                    cellLancOrigem = new PdfPCell(new Phrase("Venda", smallFont1));
                else if (l.getOrigem().equals(EnumOrigemLancamento.ESTORNO_VENDA.getOrigem()))
                    cellLancOrigem = new PdfPCell(new Phrase("Estorno Venda", smallFont1));
                else
                    cellLancOrigem = new PdfPCell(new Phrase("Estorno Despesa", smallFont1));
                cellLancOrigem.setHorizontalAlignment(1);
                cellLancOrigem.setColspan(1);
                table.addCell(cellLancOrigem);
                PdfPCell cellLancHistorico = new PdfPCell(new Phrase(l.getDescricao(), smallFont1));
                cellLancHistorico.setHorizontalAlignment(0);
                // This cell and the reference cell that follows are two columns each, sitting
                // together under the four-column Histórico header.
                cellLancHistorico.setColspan(2);
                table.addCell(cellLancHistorico);
                // NOME PELO CARRINHO
                String nomeAdicional = "";
                // The first matching branch sets the reference text: a linked cart, then a linked
                // expense, then a RECEBIMENTO origin, otherwise blank. For a cart, the number is
                // id_site_carrinho when present, otherwise the local cart id, followed by the
                // client name. For example, site id 57 gives "Nrº: 57| " and then the name.
                if (l.getCarrinho() != null)
                    nomeAdicional = "Nrº: " + (l.getId_site_carrinho() == null ? l.getCarrinho().getId() : l.getId_site_carrinho()) + "| " + l.getCarrinho().getNomeCliente();
                else if (l.getDespesa() != null)
                    nomeAdicional = "Nrº  : " + l.getDespesa().getLanc_id() + "| " + l.getDespesa().getDescricao();
                else if (l.getOrigem() != null && l.getOrigem().equals(EnumOrigemLancamento.RECEBIMENTO.getOrigem())) {
                    // This branch is reached only when there is no cart, so every inner cart test
                    // takes its null side. The number is id_site_carrinho when set, otherwise a
                    // single space, and the name part is empty. For example, id_site_carrinho 12
                    // gives "Nrº  : 12| ". The (Object) casts give the String and non-String
                    // branches of the conditionals a common type for the concatenation.
                    nomeAdicional = "Nrº  : " + (l.getId_site_carrinho() == null ? (l.getCarrinho() == null ? " " : (Object) l.getCarrinho().getId()) : (Object) l.getId_site_carrinho()) + "| " + (l.getCarrinho() == null ? "" : l.getCarrinho().getNomeCliente());
                } else {
                    // Entries with no cart, no expense and a non-RECEBIMENTO origin show two
                    // spaces in the reference cell.
                    nomeAdicional = "  ";
                }
                cellLancHistorico = new PdfPCell(new Phrase(nomeAdicional, smallFont1));
                cellLancHistorico.setHorizontalAlignment(0);
                cellLancHistorico.setColspan(2);
                table.addCell(cellLancHistorico);
                // VALOR ENTRADA
                PdfPCell cellLancValorEntrada;
                // Each row shows valor in exactly one of Entrada, Saída and Registro, chosen by
                // tipo E, S or R, with a formatted zero in the other two. A tipo outside these
                // three shows zero in all three, and tipo must be non-null. For example, tipo S
                // with valor 50 puts 50 under Saída and zero under Entrada and Registro.
                if (l.getTipo().equals("E"))
                    cellLancValorEntrada = new PdfPCell(new Phrase((context.getString(R.string.msg_pdf_sigla_valor) + FormataMonetarios.getMoney(l.getValor())), dados));
                else
                    cellLancValorEntrada = new PdfPCell(new Phrase((context.getString(R.string.msg_pdf_sigla_valor) + FormataMonetarios.getMoney(new BigDecimal(0))), dados));
                cellLancValorEntrada.setHorizontalAlignment(1);
                cellLancValorEntrada.setColspan(1);
                table.addCell(cellLancValorEntrada);
                // VALOR SAIDA
                PdfPCell cellLancValorSaida;
                // The three tipo tests are independent, so each row always gets exactly three
                // value cells, whatever tipo holds.
                if (l.getTipo().equals("S"))
                    cellLancValorSaida = new PdfPCell(new Phrase((context.getString(R.string.msg_pdf_sigla_valor) + FormataMonetarios.getMoney(l.getValor())), dados));
                else
                    cellLancValorSaida = new PdfPCell(new Phrase((context.getString(R.string.msg_pdf_sigla_valor) + FormataMonetarios.getMoney(new BigDecimal(0))), dados));
                cellLancValorSaida.setHorizontalAlignment(1);
                cellLancValorSaida.setColspan(1);
                table.addCell(cellLancValorSaida);
                // VALOR REGISTRO
                PdfPCell cellLancValorRegistro;
                // Registro takes tipo R. The Resultado Bruto line further down labels its own
                // figure as Entradas + Registros.
                if (l.getTipo().equals("R"))
                    cellLancValorRegistro = new PdfPCell(new Phrase((context.getString(R.string.msg_pdf_sigla_valor) + FormataMonetarios.getMoney(l.getValor())), dados));
                else
                    cellLancValorRegistro = new PdfPCell(new Phrase((context.getString(R.string.msg_pdf_sigla_valor) + FormataMonetarios.getMoney(new BigDecimal(0))), dados));
                cellLancValorRegistro.setHorizontalAlignment(1);
                cellLancValorRegistro.setColspan(1);
                table.addCell(cellLancValorRegistro);
            }
        }
        // FIM LISTA LANCAMENTOS

        // RESUMO DO MÊS
        PdfPCell celVerdeResumo = new PdfPCell(new Phrase("RESUMO DO MÊS", catFont3));
        // Most summary lines below are laid out as category label 2, item label 2, queried value
        // 2, sign 1 and blank 3. The signs are printed text only. Every figure is a separate query
        // on data, and the method adds nothing up.
        celVerdeResumo.setHorizontalAlignment(1);
        celVerdeResumo.setBackgroundColor(colorResumo);
        celVerdeResumo.setColspan(10);
        table.addCell(celVerdeResumo);

        PdfPCell celClaraResumo = new PdfPCell(new Phrase("Livro Caixa", smallFont));
        celClaraResumo.setHorizontalAlignment(2);
        celClaraResumo.setBackgroundColor(colorClaraResumo);
        celClaraResumo.setColspan(2);
        table.addCell(celClaraResumo);

        // The first group, printed with minus signs, covers amounts leaving the cash: manual
        // outgoing entries, system expenses and sale reversals.
        PdfPCell celConstanteResumo = new PdfPCell(new Phrase("Lançamento Manual   :   ", smallFont));
        celConstanteResumo.setHorizontalAlignment(2);
        celConstanteResumo.setBackgroundColor(colorClaraResumo);
        celConstanteResumo.setColspan(2);
        table.addCell(celConstanteResumo);

        // Every amount is prefixed with the msg_pdf_sigla_valor string resource, so the currency
        // marker comes from the app's strings rather than being fixed here.
        PdfPCell celVariavelResumoBranco = new PdfPCell(new Phrase((context.getString(R.string.msg_pdf_sigla_valor) + FormataMonetarios.getMoney(new LancamentoLivroCaixaPersistMethods(context).findLancamentoManualSaida(data))), dados));
        celVariavelResumoBranco.setHorizontalAlignment(1);
        celVariavelResumoBranco.setColspan(2);
        table.addCell(celVariavelResumoBranco);


        // The sign cells only describe how each line relates to the result; editing them changes
        // no total anywhere in the report.
        PdfPCell celSinalResumo = new PdfPCell(new Phrase(" ( - ) ", dados));
        celSinalResumo.setHorizontalAlignment(1);
        celSinalResumo.setColspan(1);
        table.addCell(celSinalResumo);

        // This three-column blank completes the ten-column line (2 + 2 + 2 + 1 + 3).
        PdfPCell cellValorEntrada = new PdfPCell(new Phrase("  ", smallFont1));
        cellValorEntrada.setHorizontalAlignment(1);
        cellValorEntrada.setColspan(3);
        table.addCell(cellValorEntrada);

        PdfPCell celClaraResumo2 = new PdfPCell(new Phrase("Despesa", smallFont));
        celClaraResumo2.setHorizontalAlignment(2);
        celClaraResumo2.setBackgroundColor(colorClaraResumo);
        celClaraResumo2.setColspan(2);
        table.addCell(celClaraResumo2);

        PdfPCell celConstanteResumo6 = new PdfPCell(new Phrase("Sistema   :   ", smallFont));
        celConstanteResumo6.setHorizontalAlignment(2);
        celConstanteResumo6.setBackgroundColor(colorClaraResumo);
        celConstanteResumo6.setColspan(2);
        table.addCell(celConstanteResumo6);
        // System expenses for the period, taken from findDespesas(data), are listed under the
        // Despesa category.
        PdfPCell celVariavelResumo = new PdfPCell(new Phrase((context.getString(R.string.msg_pdf_sigla_valor) + FormataMonetarios.getMoney(new LancamentoLivroCaixaPersistMethods(context).findDespesas(data))), dados));
        celVariavelResumo.setHorizontalAlignment(1);
        celVariavelResumo.setColspan(2);
        table.addCell(celVariavelResumo);
        PdfPCell celSinalResumo2 = new PdfPCell(new Phrase(" ( - ) ", dados));
        celSinalResumo2.setHorizontalAlignment(1);
        celSinalResumo2.setColspan(1);
        table.addCell(celSinalResumo2);


        PdfPCell cellValorEntradaEntrada = new PdfPCell(new Phrase("  ", catFont3));
        cellValorEntradaEntrada.setHorizontalAlignment(1);
        cellValorEntradaEntrada.setColspan(3);
        table.addCell(cellValorEntradaEntrada);

        PdfPCell cellDesDespesa = new PdfPCell(new Phrase("Venda", smallFont));
        cellDesDespesa.setHorizontalAlignment(2);
        cellDesDespesa.setBackgroundColor(colorClaraResumo);
        cellDesDespesa.setColspan(2);
        table.addCell(cellDesDespesa);
        PdfPCell tabelaDespser = new PdfPCell(new Phrase("Estorno Venda   :   ", smallFont));
        tabelaDespser.setHorizontalAlignment(2);
        tabelaDespser.setBackgroundColor(colorClaraResumo);
        tabelaDespser.setColspan(2);
        table.addCell(tabelaDespser);

        // Sale reversals for the period come from findTotalEstornoVenda(data) and are subtracted
        // only by their printed sign.
        PdfPCell tabelaDespserInserir = new PdfPCell(new Phrase((context.getString(R.string.msg_pdf_sigla_valor) + FormataMonetarios.getMoney(new LancamentoLivroCaixaPersistMethods(context).findTotalEstornoVenda(data))), dados));
        tabelaDespserInserir.setHorizontalAlignment(1);
        tabelaDespserInserir.setColspan(2);
        table.addCell(tabelaDespserInserir);

        PdfPCell tabelaDespesaSinal3 = new PdfPCell(new Phrase(" ( - ) ", dados));
        tabelaDespesaSinal3.setHorizontalAlignment(1);
        tabelaDespesaSinal3.setColspan(1);
        table.addCell(tabelaDespesaSinal3);

        PdfPCell cellValorBranca = new PdfPCell(new Phrase("  ", catFont3));
        cellValorBranca.setHorizontalAlignment(1);
        cellValorBranca.setColspan(3);
        table.addCell(cellValorBranca);

        // This full-width blank row separates the minus lines above from the plus lines below.
        PdfPCell celVarBrancacelVerdeResumoTemp = new PdfPCell(new Phrase(" ", catFont3));
        celVarBrancacelVerdeResumoTemp.setHorizontalAlignment(1);
        celVarBrancacelVerdeResumoTemp.setColspan(10);
        table.addCell(celVarBrancacelVerdeResumoTemp);

        PdfPCell celClaraResumo3 = new PdfPCell(new Phrase("Livro caixa", smallFont));
        celClaraResumo3.setHorizontalAlignment(2);
        celClaraResumo3.setBackgroundColor(colorClaraResumo);
        celClaraResumo3.setColspan(2);
        table.addCell(celClaraResumo3);

        PdfPCell cellDesRecebimneto = new PdfPCell(new Phrase("Recebimento Manual   :   ", smallFont));
        cellDesRecebimneto.setHorizontalAlignment(2);
        cellDesRecebimneto.setBackgroundColor(colorClaraResumo);
        cellDesRecebimneto.setColspan(2);
        table.addCell(cellDesRecebimneto);

        // Manual incoming entries for the period, from findLancamentoManualEntrada(data), open the
        // plus group that follows.
        PdfPCell cellDesRecebimnetoValor = new PdfPCell(new Phrase((context.getString(R.string.msg_pdf_sigla_valor) + FormataMonetarios.getMoney(new LancamentoLivroCaixaPersistMethods(context).findLancamentoManualEntrada(data))), dados));
        cellDesRecebimnetoValor.setHorizontalAlignment(1);
        cellDesRecebimnetoValor.setColspan(2);
        table.addCell(cellDesRecebimnetoValor);

        PdfPCell cellDesRecebimnetoSinal = new PdfPCell(new Phrase(" ( + )", dados));
        cellDesRecebimnetoSinal.setHorizontalAlignment(1);
        cellDesRecebimnetoSinal.setColspan(1);
        table.addCell(cellDesRecebimnetoSinal);

        PdfPCell cellValorEntradaRec = new PdfPCell(new Phrase("  ", dados));
        cellValorEntradaRec.setHorizontalAlignment(1);
        cellValorEntradaRec.setColspan(3);
        table.addCell(cellValorEntradaRec);

        PdfPCell celResumoRecebimento = new PdfPCell(new Phrase("Venda", smallFont));
        celResumoRecebimento.setHorizontalAlignment(2);
        celResumoRecebimento.setBackgroundColor(colorClaraResumo);
        celResumoRecebimento.setColspan(2);
        table.addCell(celResumoRecebimento);

        PdfPCell celResumoRecebSinalAcress = new PdfPCell(new Phrase("Cartão Crédito   :   ", smallFont));
        celResumoRecebSinalAcress.setHorizontalAlignment(2);
        celResumoRecebSinalAcress.setBackgroundColor(colorClaraResumo);
        celResumoRecebSinalAcress.setColspan(2);
        table.addCell(celResumoRecebSinalAcress);

        // Sale totals by payment type follow: credit card here, then debit card, the two Carteira
        // lines and À vista. Each comes from its own query on data.
        PdfPCell celResumoRecebMaisAcress = new PdfPCell(new Phrase((context.getString(R.string.msg_pdf_sigla_valor) + FormataMonetarios.getMoney(new LancamentoLivroCaixaPersistMethods(context).findTotalCartaoCredito(data))), dados));
        celResumoRecebMaisAcress.setHorizontalAlignment(1);
        celResumoRecebMaisAcress.setColspan(2);
        table.addCell(celResumoRecebMaisAcress);

        PdfPCell celResumoRecebMaisValor = new PdfPCell(new Phrase(" ( + )  ", dados));
        celResumoRecebMaisValor.setHorizontalAlignment(1);
        celResumoRecebMaisValor.setColspan(1);
        table.addCell(celResumoRecebMaisValor);

        PdfPCell celVarBrancacelVerdeResumoTemp10 = new PdfPCell(new Phrase("  ", catFont3));
        celVarBrancacelVerdeResumoTemp10.setHorizontalAlignment(1);
        celVarBrancacelVerdeResumoTemp10.setColspan(3);
        table.addCell(celVarBrancacelVerdeResumoTemp10);

        PdfPCell celDebitoRecebSinalAcress = new PdfPCell(new Phrase("Venda", smallFont));
        celDebitoRecebSinalAcress.setHorizontalAlignment(2);
        celDebitoRecebSinalAcress.setBackgroundColor(colorClaraResumo);
        celDebitoRecebSinalAcress.setColspan(2);
        table.addCell(celDebitoRecebSinalAcress);

        PdfPCell celDebitoRecebSinal = new PdfPCell(new Phrase("Cartão Débito   :   ", smallFont));
        celDebitoRecebSinal.setHorizontalAlignment(2);
        celDebitoRecebSinal.setBackgroundColor(colorClaraResumo);
        celDebitoRecebSinal.setColspan(2);
        table.addCell(celDebitoRecebSinal);

        PdfPCell celDebitoRecebSinalValor = new PdfPCell(new Phrase((context.getString(R.string.msg_pdf_sigla_valor) + FormataMonetarios.getMoney(new LancamentoLivroCaixaPersistMethods(context).findTotalCartaoDebito(data))), dados));
        celDebitoRecebSinalValor.setHorizontalAlignment(1);
        celDebitoRecebSinalValor.setColspan(2);
        table.addCell(celDebitoRecebSinalValor);

        PdfPCell celDebitoRecebSinalValorMais = new PdfPCell(new Phrase(" ( + )  ", dados));
        celDebitoRecebSinalValorMais.setHorizontalAlignment(1);
        celDebitoRecebSinalValorMais.setColspan(1);
        table.addCell(celDebitoRecebSinalValorMais);

        PdfPCell celVarBrancacelVerdeResumoTemp11 = new PdfPCell(new Phrase("  ", catFont3));
        celVarBrancacelVerdeResumoTemp11.setHorizontalAlignment(1);
        celVarBrancacelVerdeResumoTemp11.setColspan(4);
        table.addCell(celVarBrancacelVerdeResumoTemp11);

        PdfPCell cellDesDespesaCarteira = new PdfPCell(new Phrase("Venda", smallFont));
        cellDesDespesaCarteira.setHorizontalAlignment(2);
        cellDesDespesaCarteira.setBackgroundColor(colorClaraResumo);
        cellDesDespesaCarteira.setColspan(2);
        table.addCell(cellDesDespesaCarteira);
        PdfPCell tabelaDespserCarteira = new PdfPCell(new Phrase("Carteira - Sem Entrada   :   ", smallFont));
        tabelaDespserCarteira.setHorizontalAlignment(2);
        tabelaDespserCarteira.setBackgroundColor(colorClaraResumo);
        tabelaDespserCarteira.setColspan(2);
        table.addCell(tabelaDespserCarteira);

        // findTotalCarteira and findTotalCarteiraEntrada feed the two Carteira lines, labelled Sem
        // Entrada and Entrada.
        PdfPCell tabelaDespserInserirCarteira = new PdfPCell(new Phrase((context.getString(R.string.msg_pdf_sigla_valor) + FormataMonetarios.getMoney(new LancamentoLivroCaixaPersistMethods(context).findTotalCarteira(data))), dados));
        tabelaDespserInserirCarteira.setHorizontalAlignment(1);
        tabelaDespserInserirCarteira.setColspan(2);
        table.addCell(tabelaDespserInserirCarteira);

        PdfPCell tabelaDespesaSinal3Carteira = new PdfPCell(new Phrase(" ( + )  ", dados));
        tabelaDespesaSinal3Carteira.setHorizontalAlignment(1);
        tabelaDespesaSinal3Carteira.setColspan(1);
        table.addCell(tabelaDespesaSinal3Carteira);

        PdfPCell cellValorBrancaCarteira = new PdfPCell(new Phrase("  ", catFont3));
        cellValorBrancaCarteira.setHorizontalAlignment(1);
        cellValorBrancaCarteira.setColspan(3);
        table.addCell(cellValorBrancaCarteira);

        PdfPCell cellDesDespesaCarteira2 = new PdfPCell(new Phrase("Venda", smallFont));
        cellDesDespesaCarteira2.setHorizontalAlignment(2);
        cellDesDespesaCarteira2.setBackgroundColor(colorClaraResumo);
        cellDesDespesaCarteira2.setColspan(2);
        table.addCell(cellDesDespesaCarteira2);
        PdfPCell tabelaDespserCarteiraEntrada = new PdfPCell(new Phrase("Carteira - Entrada   :   ", smallFont));
        tabelaDespserCarteiraEntrada.setHorizontalAlignment(2);
        tabelaDespserCarteiraEntrada.setBackgroundColor(colorClaraResumo);
        tabelaDespserCarteiraEntrada.setColspan(2);
        table.addCell(tabelaDespserCarteiraEntrada);

        PdfPCell tabelaDespserInserirCarteiraEntrada = new PdfPCell(new Phrase((context.getString(R.string.msg_pdf_sigla_valor) + FormataMonetarios.getMoney(new LancamentoLivroCaixaPersistMethods(context).findTotalCarteiraEntrada(data))), dados));
        tabelaDespserInserirCarteiraEntrada.setHorizontalAlignment(1);
        tabelaDespserInserirCarteiraEntrada.setColspan(2);
        table.addCell(tabelaDespserInserirCarteiraEntrada);

        PdfPCell tabelaDespesaSinal3CarteiraEntrada = new PdfPCell(new Phrase(" ( + )  ", dados));
        tabelaDespesaSinal3CarteiraEntrada.setHorizontalAlignment(1);
        tabelaDespesaSinal3CarteiraEntrada.setColspan(1);
        table.addCell(tabelaDespesaSinal3CarteiraEntrada);

        PdfPCell cellValorBrancaCarteiraEntrada = new PdfPCell(new Phrase("  ", catFont3));
        cellValorBrancaCarteiraEntrada.setHorizontalAlignment(1);
        cellValorBrancaCarteiraEntrada.setColspan(3);
        table.addCell(cellValorBrancaCarteiraEntrada);

        PdfPCell cellDesDespesaVista = new PdfPCell(new Phrase("Venda", smallFont));
        cellDesDespesaVista.setHorizontalAlignment(2);
        cellDesDespesaVista.setBackgroundColor(colorClaraResumo);
        cellDesDespesaVista.setColspan(2);
        table.addCell(cellDesDespesaVista);
        PdfPCell tabelaDespserVista = new PdfPCell(new Phrase("À vista   :   ", smallFont));
        tabelaDespserVista.setHorizontalAlignment(2);
        tabelaDespserVista.setBackgroundColor(colorClaraResumo);
        tabelaDespserVista.setColspan(2);
        table.addCell(tabelaDespserVista);

        // The À vista line takes its figure from findTotalDinheiroVenda(data).
        PdfPCell tabelaDespserInserirCarteiraEntradaVista = new PdfPCell(new Phrase((context.getString(R.string.msg_pdf_sigla_valor) + FormataMonetarios.getMoney(new LancamentoLivroCaixaPersistMethods(context).findTotalDinheiroVenda(data))), dados));
        tabelaDespserInserirCarteiraEntradaVista.setHorizontalAlignment(1);
        tabelaDespserInserirCarteiraEntradaVista.setColspan(2);
        table.addCell(tabelaDespserInserirCarteiraEntradaVista);

        PdfPCell tabelaDespesaSinal3VistaVista = new PdfPCell(new Phrase(" ( + )  ", dados));
        tabelaDespesaSinal3VistaVista.setHorizontalAlignment(1);
        tabelaDespesaSinal3VistaVista.setColspan(1);
        table.addCell(tabelaDespesaSinal3VistaVista);

        PdfPCell cellValorBrancaACC = new PdfPCell(new Phrase("  ", catFont3));
        cellValorBrancaACC.setHorizontalAlignment(1);
        cellValorBrancaACC.setColspan(3);
        table.addCell(cellValorBrancaACC);

        PdfPCell cellDesDespesaRec = new PdfPCell(new Phrase("Recebimento", smallFont));
        cellDesDespesaRec.setHorizontalAlignment(2);
        cellDesDespesaRec.setBackgroundColor(colorClaraResumo);
        cellDesDespesaRec.setColspan(2);
        table.addCell(cellDesDespesaRec);
        PdfPCell tabelaDespserRec = new PdfPCell(new Phrase("Parcelamento   :   ", smallFont));
        tabelaDespserRec.setHorizontalAlignment(2);
        tabelaDespserRec.setBackgroundColor(colorClaraResumo);
        tabelaDespserRec.setColspan(2);
        table.addCell(tabelaDespserRec);

        // Recebimento / Parcelamento uses findTotalRecebimento(data). The daily report calls a
        // findTotalRecebimento that takes the book id instead of a period.
        PdfPCell tabelaDespserInserirRec = new PdfPCell(new Phrase((context.getString(R.string.msg_pdf_sigla_valor) + FormataMonetarios.getMoney(new LancamentoLivroCaixaPersistMethods(context).findTotalRecebimento(data))), dados));
        tabelaDespserInserirRec.setHorizontalAlignment(1);
        tabelaDespserInserirRec.setColspan(2);
        table.addCell(tabelaDespserInserirRec);

        PdfPCell tabelaDespesaSinal3Rec = new PdfPCell(new Phrase(" ( + )  ", dados));
        tabelaDespesaSinal3Rec.setHorizontalAlignment(1);
        tabelaDespesaSinal3Rec.setColspan(1);
        table.addCell(tabelaDespesaSinal3Rec);

        PdfPCell cellValorBrancaRec = new PdfPCell(new Phrase("  ", catFont3));
        cellValorBrancaRec.setHorizontalAlignment(1);
        cellValorBrancaRec.setColspan(3);
        table.addCell(cellValorBrancaRec);

        PdfPCell cellDesDespesaDespesa = new PdfPCell(new Phrase("Despesa", smallFont));
        cellDesDespesaDespesa.setHorizontalAlignment(2);
        cellDesDespesaDespesa.setBackgroundColor(colorClaraResumo);
        cellDesDespesaDespesa.setColspan(2);
        table.addCell(cellDesDespesaDespesa);
        PdfPCell tabelaDespserDespesa = new PdfPCell(new Phrase("Sistema - Estorno   :   ", smallFont));
        tabelaDespserDespesa.setHorizontalAlignment(2);
        tabelaDespserDespesa.setBackgroundColor(colorClaraResumo);
        tabelaDespserDespesa.setColspan(2);
        table.addCell(tabelaDespserDespesa);

        // Expense reversals carry a plus sign, the opposite of the sale reversals in the minus
        // group.
        PdfPCell tabelaDespserInserirDespesa = new PdfPCell(new Phrase((context.getString(R.string.msg_pdf_sigla_valor) + FormataMonetarios.getMoney(new LancamentoLivroCaixaPersistMethods(context).findDespesasEstorno(data))), dados));
        tabelaDespserInserirDespesa.setHorizontalAlignment(1);
        tabelaDespserInserirDespesa.setColspan(2);
        table.addCell(tabelaDespserInserirDespesa);

        PdfPCell tabelaDespesaSinal3Despesa = new PdfPCell(new Phrase(" ( + ) ", dados));
        tabelaDespesaSinal3Despesa.setHorizontalAlignment(1);
        tabelaDespesaSinal3Despesa.setColspan(1);
        table.addCell(tabelaDespesaSinal3Despesa);

        PdfPCell cellValorBrancaDespesa = new PdfPCell(new Phrase("  ", catFont3));
        cellValorBrancaDespesa.setHorizontalAlignment(1);
        cellValorBrancaDespesa.setColspan(3);
        table.addCell(cellValorBrancaDespesa);

        // A blank full-width row comes before the three result lines, which use a wider
        // four-column label.
        PdfPCell celVarBrancacelVerdeResumo2 = new PdfPCell(new Phrase("  ", smallFont1));
        celVarBrancacelVerdeResumo2.setHorizontalAlignment(2);
        celVarBrancacelVerdeResumo2.setColspan(10);
        table.addCell(celVarBrancacelVerdeResumo2);

        // Each result line is laid out as label 4, value 2, sign 1 and note 3, ten columns in
        // total.
        PdfPCell celConstanteResumo2 = new PdfPCell(new Phrase("Resultado Bruto   :   ", smallFont));
        celConstanteResumo2.setHorizontalAlignment(2);
        celConstanteResumo2.setBackgroundColor(colorClaraResumo);
        celConstanteResumo2.setColspan(4);
        table.addCell(celConstanteResumo2);

        // The gross result comes from findTotalEntradaCaixa(data), and the note beside it
        // describes it as Entradas + Registros.
        PdfPCell celVariavelResumoBranco2 = new PdfPCell(new Phrase((context.getString(R.string.msg_pdf_sigla_valor) + FormataMonetarios.getMoney(new LancamentoLivroCaixaPersistMethods(context).findTotalEntradaCaixa(data))), dados));
        celVariavelResumoBranco2.setHorizontalAlignment(1);
        celVariavelResumoBranco2.setColspan(2);
        table.addCell(celVariavelResumoBranco2);

        PdfPCell celSinalResumoEntrada = new PdfPCell(new Phrase(" ( + )  ", dados));
        celSinalResumoEntrada.setHorizontalAlignment(1);
        celSinalResumoEntrada.setColspan(1);
        table.addCell(celSinalResumoEntrada);

        PdfPCell celObservacao = new PdfPCell(new Phrase(" Entradas  +  Registros ", dados));
        celObservacao.setHorizontalAlignment(1);
        celObservacao.setColspan(3);
        table.addCell(celObservacao);

        PdfPCell celConstanteReDespesa11 = new PdfPCell(new Phrase("Despesas   :   ", smallFont));
        celConstanteReDespesa11.setHorizontalAlignment(2);
        celConstanteReDespesa11.setBackgroundColor(colorClaraResumo);
        celConstanteReDespesa11.setColspan(4);
        table.addCell(celConstanteReDespesa11);

        // The outgoing total from findTotalSaida(data) is printed with a minus sign and the note
        // Saídas.
        PdfPCell cellTotalS = new PdfPCell(new Phrase((context.getString(R.string.msg_pdf_sigla_valor) + FormataMonetarios.getMoney(new LancamentoLivroCaixaPersistMethods(context).findTotalSaida(data))), dados));
        cellTotalS.setHorizontalAlignment(1);
        cellTotalS.setColspan(2);
        table.addCell(cellTotalS);
        PdfPCell cellTotalSObs1 = new PdfPCell(new Phrase(" ( - )  ", dados));
        cellTotalSObs1.setHorizontalAlignment(1);
        cellTotalSObs1.setColspan(1);
        table.addCell(cellTotalSObs1);
        PdfPCell cellTotalSObs = new PdfPCell(new Phrase(" Saídas ", dados));
        cellTotalSObs.setHorizontalAlignment(1);
        cellTotalSObs.setColspan(3);
        table.addCell(cellTotalSObs);


        PdfPCell celVarBrancacelVerdeResumo = new PdfPCell(new Phrase("Resultado Líquido   :   ", smallFont));
        celVarBrancacelVerdeResumo.setHorizontalAlignment(2);
        celVarBrancacelVerdeResumo.setBackgroundColor(colorClaraResumo);
        celVarBrancacelVerdeResumo.setColspan(4);
        table.addCell(celVarBrancacelVerdeResumo);

        // The net result is read from findTotalCaixa(data), not computed from the two lines above.
        // The ( = ) line therefore equals gross minus outgoing only as far as those queries agree.
        PdfPCell celResultado = new PdfPCell(new Phrase((context.getString(R.string.msg_pdf_sigla_valor) + FormataMonetarios.getMoney(new LancamentoLivroCaixaPersistMethods(context).findTotalCaixa(data))), dados));
        celResultado.setHorizontalAlignment(1);
        celResultado.setColspan(2);
        table.addCell(celResultado);

        PdfPCell celSubTitulo = new PdfPCell(new Phrase(" ( = )  ", dados));
        celSubTitulo.setHorizontalAlignment(1);
        celSubTitulo.setColspan(1);
        table.addCell(celSubTitulo);

        PdfPCell celVarBrancacelVerdeResumoTemp2 = new PdfPCell(new Phrase("  ", catFont3));
        celVarBrancacelVerdeResumoTemp2.setHorizontalAlignment(1);
        celVarBrancacelVerdeResumoTemp2.setColspan(3);
        table.addCell(celVarBrancacelVerdeResumoTemp2);

        // HISTORICO
        PdfPCell cellBrancHistorico = new PdfPCell(new Phrase(" ", smallFont1));
        // A blank spacer row comes before the business history section.
        cellBrancHistorico.setHorizontalAlignment(1);
        cellBrancHistorico.setColspan(10);
        table.addCell(cellBrancHistorico);
        cellHeader = new PdfPCell(new Phrase("HISTÓRICO DO NEGÓCIO", catFont3));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setBackgroundColor(colorResumo);
        cellHeader.setColspan(10);
        table.addCell(cellHeader);

        cellHeader = new PdfPCell(new Phrase("VENDAS NO MÊS", smallFont));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setBackgroundColor(colorClaraResumo);
        cellHeader.setColspan(10);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase("Quantidade de vendas   :   ", smallFont));
        cellHeader.setHorizontalAlignment(2);
        cellHeader.setBackgroundColor(colorClaraResumo);
        cellHeader.setColspan(2);
        table.addCell(cellHeader);
        // The number of sales for the period is printed as a plain integer with no currency
        // prefix.
        cellHeader = new PdfPCell(new Phrase(String.valueOf((new LancamentoLivroCaixaPersistMethods(context).findQtdeTotalVendaMes(data))), dados));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setColspan(1);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase("Total de vendas   :   ", smallFont));
        cellHeader.setHorizontalAlignment(2);
        cellHeader.setBackgroundColor(colorClaraResumo);
        cellHeader.setColspan(2);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase((context.getString(R.string.msg_pdf_sigla_valor) + FormataMonetarios.getMoney(new LancamentoLivroCaixaPersistMethods(context).findTotalVendaMes(data))), dados));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setColspan(2);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase("Pedido médio   :", smallFont));
        cellHeader.setHorizontalAlignment(2);
        cellHeader.setBackgroundColor(colorClaraResumo);
        cellHeader.setColspan(2);
        table.addCell(cellHeader);
        // The average order is read from findPedidoMedio(data), not derived here from the count
        // and total beside it.
        cellHeader = new PdfPCell(new Phrase((context.getString(R.string.msg_pdf_sigla_valor) + FormataMonetarios.getMoney(new LancamentoLivroCaixaPersistMethods(context).findPedidoMedio(data))), dados));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setColspan(1);
        table.addCell(cellHeader);
        // MOVIMENTACAO DO ESTOQUE - TEMPORARIO
        cellBrancHistorico = new PdfPCell(new Phrase(" ", smallFont1));
        cellBrancHistorico.setHorizontalAlignment(1);
        cellBrancHistorico.setColspan(10);
        table.addCell(cellBrancHistorico);
        // The stock, client and overdue-receipt sections print fixed literal values such as R$
        // 0,00 and 0 on the gray bloqueio background. No query runs for them, so their figures
        // stay the same whatever data holds.
        cellHeader = new PdfPCell(new Phrase("MOVIMENTAÇÃO DO ESTOQUE  ... EM DESENVOLVIMENTO ...", smallFont));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setBackgroundColor(bloqueio);
        cellHeader.setColspan(10);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase("Estoque início do mês  :  ", smallFont));
        cellHeader.setHorizontalAlignment(2);
        cellHeader.setBackgroundColor(bloqueio);
        cellHeader.setColspan(2);
        table.addCell(cellHeader);
        // This is a literal string, not FormataMonetarios output, so it does not use the
        // msg_pdf_sigla_valor prefix.
        cellHeader = new PdfPCell(new Phrase(("R$ 0,00"), dados));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setColspan(2);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase("Itens   :   ", smallFont));
        cellHeader.setHorizontalAlignment(2);
        cellHeader.setBackgroundColor(bloqueio);
        cellHeader.setColspan(1);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase(("0"), dados));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setColspan(1);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase("Preço Médio   :   ", smallFont));
        cellHeader.setHorizontalAlignment(2);
        cellHeader.setBackgroundColor(bloqueio);
        cellHeader.setColspan(2);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase(("R$ 0,00"), dados));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setColspan(2);
        table.addCell(cellHeader);
        // FINAL DO ESTOQUE
        cellHeader = new PdfPCell(new Phrase("Estoque final do mês  :  ", smallFont));
        // The closing-stock line repeats the opening-stock layout: 2 + 2 + 1 + 1 + 2 + 2 columns.
        cellHeader.setHorizontalAlignment(2);
        cellHeader.setBackgroundColor(bloqueio);
        cellHeader.setColspan(2);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase(("R$ 0,00"), dados));
        cellHeader.setHorizontalAlignment(1);  //Center
        cellHeader.setColspan(2);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase("Itens   :   ", smallFont));
        cellHeader.setHorizontalAlignment(2);
        cellHeader.setBackgroundColor(bloqueio);
        cellHeader.setColspan(1);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase(("0"), dados));
        cellHeader.setHorizontalAlignment(1);  //Center
        cellHeader.setColspan(1);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase("Preço Médio   :   ", smallFont));
        cellHeader.setHorizontalAlignment(2);
        cellHeader.setBackgroundColor(bloqueio);
        cellHeader.setColspan(2);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase(("R$ 0,00"), dados));
        cellHeader.setHorizontalAlignment(1);  //Center
        cellHeader.setColspan(2);
        table.addCell(cellHeader);

        // TEMPORARIO - CLIENTES
        cellBrancHistorico = new PdfPCell(new Phrase(" ", smallFont1));
        cellBrancHistorico.setHorizontalAlignment(1);
        cellBrancHistorico.setColspan(10);
        table.addCell(cellBrancHistorico);
        cellHeader = new PdfPCell(new Phrase("CLIENTES ... EM DESENVOLVIMENTO ...", smallFont));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setColspan(10);
        cellHeader.setBackgroundColor(bloqueio);
        table.addCell(cellHeader);
        // Each client line is laid out as label 5, count 1, average label 3 and average 1, all
        // fixed values.
        cellHeader = new PdfPCell(new Phrase("Clientes cadastrados no inicio do mês   :   ", smallFont));
        cellHeader.setHorizontalAlignment(2);
        cellHeader.setBackgroundColor(bloqueio);
        cellHeader.setColspan(5);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase("0", dados));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setColspan(1);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase("Média de compra   :  ", smallFont));
        cellHeader.setHorizontalAlignment(2);
        cellHeader.setBackgroundColor(bloqueio);
        cellHeader.setColspan(3);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase("R$ 0,00", dados));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setColspan(1);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase("Novos clientes cadastrados no mês   :   ", smallFont));
        cellHeader.setHorizontalAlignment(2);
        cellHeader.setBackgroundColor(bloqueio);
        cellHeader.setColspan(5);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase("0", dados));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setColspan(1);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase("Média de compra   :   ", smallFont));
        cellHeader.setHorizontalAlignment(2);
        cellHeader.setBackgroundColor(bloqueio);
        cellHeader.setColspan(3);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase("R$ 0,00", dados));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setColspan(1);
        table.addCell(cellHeader);

        // Recebimentos TEMPORARIO
        cellBrancHistorico = new PdfPCell(new Phrase(" ", smallFont1));
        cellBrancHistorico.setHorizontalAlignment(1);
        cellBrancHistorico.setColspan(10);
        table.addCell(cellBrancHistorico);
        // The overdue-receipts row is laid out as label 5, count 1, amount 1, percentage 1 and
        // closing text 2, all literal.
        cellHeader = new PdfPCell(new Phrase("RECEBIMENTOS EM ATRASO", smallFont));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setColspan(10);
        cellHeader.setBackgroundColor(bloqueio);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase("Clientes com pendência financeira   :   ", smallFont));
        cellHeader.setHorizontalAlignment(2);
        cellHeader.setBackgroundColor(bloqueio);
        cellHeader.setColspan(5);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase("0", dados));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setColspan(1);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase("R$ 0,00", dados));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setColspan(1);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase("0%", dados));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setColspan(1);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase("da sua movimentação", smallFont));
        cellHeader.setHorizontalAlignment(2);
        cellHeader.setBackgroundColor(bloqueio);
        cellHeader.setColspan(2);
        table.addCell(cellHeader);

        // Despesas TEMPORARIO
        cellBrancHistorico = new PdfPCell(new Phrase(" ", smallFont1));
        cellBrancHistorico.setHorizontalAlignment(1);
        cellBrancHistorico.setColspan(10);
        table.addCell(cellBrancHistorico);
        // DESPESAS uses real queries again, from LancamentoPersistMethods rather than the
        // cash-book helper, and goes back to the colorClaraResumo background.
        cellHeader = new PdfPCell(new Phrase("DESPESAS", smallFont));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setColspan(10);
        cellHeader.setBackgroundColor(colorClaraResumo);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase("Despesas em Aberto :   ", smallFont));
        cellHeader.setHorizontalAlignment(2);
        cellHeader.setBackgroundColor(colorClaraResumo);
        cellHeader.setColspan(5);
        table.addCell(cellHeader);
        // The count of open expenses for data is printed as a plain integer.
        cellHeader = new PdfPCell(new Phrase(String.valueOf((new LancamentoPersistMethods(context).findTotalDespesaQtde(data))), dados));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setColspan(1);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase((context.getString(R.string.msg_pdf_sigla_valor) + FormataMonetarios.getMoney(new LancamentoPersistMethods(context).findTotalDespesaAbertos(data))), dados));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setColspan(2);
        table.addCell(cellHeader);

        // This two-column blank closes the row (5 + 1 + 2 + 2).
        cellHeader = new PdfPCell(new Phrase(" ", catFont3));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setColspan(2);
        table.addCell(cellHeader);

        cellHeader = new PdfPCell(new Phrase("Despesas em Atraso :   ", smallFont));
        cellHeader.setHorizontalAlignment(2);
        cellHeader.setBackgroundColor(colorClaraResumo);
        cellHeader.setColspan(5);
        table.addCell(cellHeader);
        // The overdue expense count and its open total are both keyed by data, like the
        // open-expense line above.
        cellHeader = new PdfPCell(new Phrase(String.valueOf((new LancamentoPersistMethods(context).findTotalDespesaVencidasQtde(data))), dados));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setColspan(1);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase((context.getString(R.string.msg_pdf_sigla_valor) + FormataMonetarios.getMoney(new LancamentoPersistMethods(context).findTotalDespesaAbertosVencidas(data))), dados));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setColspan(2);
        table.addCell(cellHeader);

        cellHeader = new PdfPCell(new Phrase(" ", catFont3));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setColspan(2);
        table.addCell(cellHeader);

        // Entregas TEMPORARIO
        cellBrancHistorico = new PdfPCell(new Phrase(" ", smallFont1));
        cellBrancHistorico.setHorizontalAlignment(1);
        cellBrancHistorico.setColspan(10);
        table.addCell(cellBrancHistorico);
        cellHeader = new PdfPCell(new Phrase("ENTREGAS PENDENTES EM ATRASO", smallFont));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setColspan(10);
        cellHeader.setBackgroundColor(colorClaraResumo);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase("Entregas pendentes   :   ", smallFont));
        cellHeader.setHorizontalAlignment(2);
        cellHeader.setBackgroundColor(colorClaraResumo);
        cellHeader.setColspan(5);
        table.addCell(cellHeader);
        // The pending-delivery figures come from VendaPersistMethods calls that take no period
        // argument, so this method does not filter them by data.
        cellHeader = new PdfPCell(new Phrase(String.valueOf((new VendaPersistMethods(context).getQtdeVendasEntregasPendentes())), dados));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setColspan(1);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase((context.getString(R.string.msg_pdf_sigla_valor) + FormataMonetarios.getMoney(new VendaPersistMethods(context).getValorItensEntregasPendentes())), dados));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setColspan(2);
        table.addCell(cellHeader);

        cellHeader = new PdfPCell(new Phrase("Itens   :   ", smallFont));
        cellHeader.setHorizontalAlignment(2);
        cellHeader.setBackgroundColor(colorClaraResumo);
        cellHeader.setColspan(1);
        table.addCell(cellHeader);
        // The row ends with the item count: 5 + 1 + 2 + 1 + 1 columns.
        cellHeader = new PdfPCell(new Phrase(String.valueOf((new VendaPersistMethods(context).getQtdeItensEntregasPendentes())), dados));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setColspan(1);
        table.addCell(cellHeader);


        // The table is added in one call, fully built; iText splits it across pages as needed when
        // it is longer than one page.
        document.add(table);

        // Closing the document finishes the PDF and closes ficheiro through the writer. Sharing
        // the file is only meaningful after this point.
        document.close();

        // The completed file is returned for compartilharMensal to wrap in a content URI.
        return file;
    }

    /**
     * Writes the report for one cash book and returns the file. The entries are queried by
     * livro.getId(), and each total by that id narrowed with intValue(). Layout: logo, then a
     * header row with the opening and closing dates and the book number. The user block follows,
     * with payment-type totals on the left and Entrada, Saída, Saldo Total and Registro on the
     * right, and the entry list comes last. livro must be non-null, since getId and getDataInicio
     * are called on it directly.
     */
    public File createPdfDiario(LivroCaixa livro, List<LancamentoLivroCaixa> listaLancamentos, Context context, boolean imagem) throws FileNotFoundException, DocumentException, IOException {
        Usuario usuario = KontroleConfigs.getUsuario(context);
        // The entries are read from the database by book id, using the same finder name as the
        // monthly report with the id in place of the period string.
        List<LancamentoLivroCaixa> list = new LancamentoLivroCaixaPersistMethods(context).findAllLancamentosByData(livro.getId());

        // Directory handling and the timestamp file name match createPdfMes. A daily and a monthly
        // report made in the same second therefore share one name.
        String pageString = context.getExternalFilesDir("PDFs").getPath();
        File paths = new File(pageString);
        if (!paths.exists()) {
            paths.mkdir();
        }

        DateControl dateControl = new DateControl();
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String reportDate = dateFormat.format(date);
        File file = new File(context.getExternalFilesDir("PDFs"), reportDate + ".pdf");
        FileOutputStream ficheiro = new FileOutputStream(file);
        Document document = new Document();
        // As in createPdfMes, the writer is attached before open so that everything added is
        // streamed into ficheiro.
        PdfWriter.getInstance(document, ficheiro);
        document.open();

        // TABELA = INICIO
        PdfPTable table = new PdfPTable(10);
        // This is the same ten-column, 110 percent grid; every colspan below counts against it.
        table.setWidthPercentage(110);

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_imagem_pdf);
        // imagem true replaces the logo with text and skips the profile picture block.
        if (!imagem) {
            Image imglogo = Image.getInstance(new ResizeFileImage().convertBitmapToFile(bitmap, context).getAbsolutePath());
            PdfPCell cell4 = new PdfPCell(imglogo, true);
            cell4.setColspan(10);
            cell4.setFixedHeight(30);
            cell4.setHorizontalAlignment(1);
            table.addCell(cell4);
        } else {
            PdfPCell cell4 = new PdfPCell(new Phrase("AppKONTROLE"));
            cell4.setHorizontalAlignment(1);
            cell4.setColspan(10);
            table.addCell(cell4);
        }

        // The header row is laid out as title 3, opening date 3, closing date 3 and book number 1,
        // filling all ten columns.
        PdfPCell celLivrCaixalTitulo = new PdfPCell(new Phrase("LIVRO CAIXA", catFont));
        celLivrCaixalTitulo.setHorizontalAlignment(1);
        // The daily report uses the color pair for its bars and headers, where the monthly report
        // uses colorResumo.
        celLivrCaixalTitulo.setBackgroundColor(color);
        celLivrCaixalTitulo.setColspan(3);
        table.addCell(celLivrCaixalTitulo);

        PdfPCell celAbertura = new PdfPCell(new Phrase("Data Abertura: " + dateControl.getDataFormatada(livro.getDataInicio(), "dd/MM/yyyy HH:mm:ss"), dados));
        celAbertura.setHorizontalAlignment(0);
        celAbertura.setColspan(3);
        celAbertura.setUseVariableBorders(true);
        celAbertura.setBorderColorRight(BaseColor.WHITE);
        celAbertura.setBorderColorLeft(BaseColor.WHITE);
        table.addCell(celAbertura);

        PdfPCell celFechamento;
        // A book with no end date prints the caption with nothing after it, so getDataFormatada is
        // never called with null.
        if (livro.getDataFim() == null)
            celFechamento = new PdfPCell(new Phrase("Data Fechamento: ", dados));
        else
            celFechamento = new PdfPCell(new Phrase("Data Fechamento: " + dateControl.getDataFormatada(livro.getDataFim(), "dd/MM/yyyy HH:mm:ss"), dados));
        celFechamento.setHorizontalAlignment(0);
        celFechamento.setColspan(3);
        celFechamento.setUseVariableBorders(true);
        celFechamento.setBorderColorLeft(BaseColor.WHITE);
        table.addCell(celFechamento);

        // COLUNA A DIREITA
        PdfPCell celId = new PdfPCell(new Phrase("Nº: " + ((livro.getIdSite() == null) ? livro.getId() : livro.getIdSite()), smallFont));
        // The book number shows idSite when it is set, otherwise the local id.
        celId.setHorizontalAlignment(1);
        celId.setColspan(1);
        table.addCell(celId);


        // This is the same three-column, ten-row picture as in the monthly report, leaving seven
        // columns for the rows beside it.
        if (!imagem) {
            // Profile image of the user, or the default image when there is none
            if (usuario.getMidia() != null) {
                // When the user has a media value, profile.jpg is read from the configured local
                // path.
                Bitmap bitmapUser = loadImageFromStorage(KontroleConfigs.USUARIO_PROFILE_IMAGE_LOCAL_PATH);
                Image imguser = Image.getInstance(new ResizeFileImage().convertBitmapToFile(bitmapUser, context).getAbsolutePath());
                PdfPCell cell = new PdfPCell(imguser, true);
                cell.setHorizontalAlignment(1);
                cell.setFixedHeight(100);
                cell.setColspan(3);
                cell.setRowspan(10);
                table.addCell(cell);
            } else {
                Bitmap bitmapUser = BitmapFactory.decodeResource(context.getResources(), R.drawable.imagem_cadastro);
                ResizeFileImage resizeFileImage = new ResizeFileImage();

                Image imgSemFoto;
                PdfPCell cell1;
                // decodeResource returns null if the placeholder cannot be decoded. In that case
                // the stored profile.jpg is tried instead, using the same sizing.
                if (bitmapUser != null) {
                    imgSemFoto = Image.getInstance(resizeFileImage.convertBitmapToFile(bitmapUser, context).getAbsolutePath());
                    cell1 = new PdfPCell(imgSemFoto, true);
                } else {
                    Bitmap bitmapUser2 = loadImageFromStorage(KontroleConfigs.USUARIO_PROFILE_IMAGE_LOCAL_PATH);
                    imgSemFoto = Image.getInstance(new ResizeFileImage().convertBitmapToFile(bitmapUser2, context).getAbsolutePath());
                    cell1 = new PdfPCell(imgSemFoto, true);
                }

                cell1.setHorizontalAlignment(1);
                cell1.setFixedHeight(100);
                cell1.setColspan(3);
                cell1.setRowspan(10);
                table.addCell(cell1);
            }
        }

        // The user-name row spans the seven columns beside the picture.
        PdfPCell cell5 = new PdfPCell(new Phrase("Razão Social: " + usuario.getNome(), dados));
        cell5.setHorizontalAlignment(0);
        cell5.setColspan(7);
        table.addCell(cell5);

        PdfPCell cell6 = new PdfPCell(new Phrase("", catFont3));
        cell6.setHorizontalAlignment(2);
        cell6.setColspan(7);
        cell6.setUseVariableBorders(true);
        cell6.setBorderColorLeft(BaseColor.WHITE);
        cell6.setBorderColorTop(BaseColor.WHITE);
        cell6.setBorderColorBottom(BaseColor.WHITE);
        table.addCell(cell6);

        // cell807, cell8 and cell9 (1 + 2 + 4) make a blank seven-column spacer row under the
        // name.
        PdfPCell cell807 = new PdfPCell(new Phrase(" ", dados));
        cell807.setHorizontalAlignment(2);
        cell807.setColspan(1);
        cell807.setUseVariableBorders(true);
        cell807.setBorderColorRight(BaseColor.WHITE);
        cell807.setBorderColorTop(BaseColor.WHITE);
        cell807.setBorderColorBottom(BaseColor.WHITE);
        table.addCell(cell807);

        PdfPCell cell8 = new PdfPCell(new Phrase(" ", dados));
        cell8.setHorizontalAlignment(2);
        cell8.setColspan(2);
        cell8.setUseVariableBorders(true);
        cell8.setBorderColorRight(BaseColor.WHITE);
        cell8.setBorderColorLeft(BaseColor.WHITE);
        cell8.setBorderColorTop(BaseColor.WHITE);
        cell8.setBorderColorBottom(BaseColor.WHITE);
        table.addCell(cell8);

        PdfPCell cell9 = new PdfPCell(new Phrase("", catFont3));
        cell9.setHorizontalAlignment(2);
        cell9.setColspan(4);
        cell9.setUseVariableBorders(true);
        cell9.setBorderColorLeft(BaseColor.WHITE);
        cell9.setBorderColorTop(BaseColor.WHITE);
        cell9.setBorderColorBottom(BaseColor.WHITE);
        table.addCell(cell9);

        // From here, each row puts a white-bordered label and value on the left (1 + 2), a
        // one-column gap, and a bordered label and value on the right (1 + 2), filling seven
        // columns. The first row pairs Dinheiro with Entrada. The Carteira row instead ends in a
        // four-column blank.
        PdfPCell cell10 = new PdfPCell(new Phrase("Dinheiro: ", dados));
        cell10.setHorizontalAlignment(2);
        cell10.setColspan(1);
        cell10.setUseVariableBorders(true);
        cell10.setBorderColorRight(BaseColor.WHITE);
        cell10.setBorderColorTop(BaseColor.WHITE);
        cell10.setBorderColorBottom(BaseColor.WHITE);
        table.addCell(cell10);

        // Cash sales for the book are keyed by the id narrowed with intValue(). The prefix here is
        // the literal R$:, not the string resource used in the entry rows.
        PdfPCell cell11 = new PdfPCell(new Phrase("R$: " + FormataMonetarios.getMoney(new LancamentoLivroCaixaPersistMethods(context).findTotalVendaDinheiro(livro.getId().intValue())), dados));
        cell11.setHorizontalAlignment(1);    // Align center
        cell11.setColspan(2);
        cell11.setUseVariableBorders(true);
        cell11.setBorderColorRight(BaseColor.WHITE);
        cell11.setBorderColorLeft(BaseColor.WHITE);
        cell11.setBorderColorTop(BaseColor.WHITE);
        cell11.setBorderColorBottom(BaseColor.WHITE);
        table.addCell(cell11);

        PdfPCell cell120 = new PdfPCell(new Phrase("", catFont3));
        cell120.setHorizontalAlignment(2);
        cell120.setColspan(1);
        cell120.setUseVariableBorders(true);
        cell120.setBorderColorRight(BaseColor.WHITE);
        cell120.setBorderColorLeft(BaseColor.WHITE);
        cell120.setBorderColorTop(BaseColor.WHITE);
        cell120.setBorderColorBottom(BaseColor.WHITE);
        table.addCell(cell120);

        // The right-hand cells keep their default borders, so Entrada, Saída, Saldo Total and
        // Registro read as one boxed panel.
        PdfPCell cell12 = new PdfPCell(new Phrase("Entrada", dados));
        cell12.setHorizontalAlignment(2);
        cell12.setColspan(1);
        table.addCell(cell12);

        PdfPCell cell13 = new PdfPCell(new Phrase("R$: " + FormataMonetarios.getMoney(new LancamentoLivroCaixaPersistMethods(context).findSaldoEntradaMenosEstorno(livro.getId().intValue())), dados));
        cell13.setHorizontalAlignment(2);
        cell13.setColspan(2);
        table.addCell(cell13);

        PdfPCell cell14 = new PdfPCell(new Phrase("C. Crédito: ", dados));
        cell14.setHorizontalAlignment(2);
        cell14.setColspan(1);
        cell14.setUseVariableBorders(true);
        cell14.setBorderColorRight(BaseColor.WHITE);
        cell14.setBorderColorTop(BaseColor.WHITE);
        cell14.setBorderColorBottom(BaseColor.WHITE);
        table.addCell(cell14);

        PdfPCell cell15 = new PdfPCell(new Phrase("R$: " + FormataMonetarios.getMoney(new LancamentoLivroCaixaPersistMethods(context).findTotalCartaoCreditoMenosEstorno(livro.getId().intValue())), dados));
        cell15.setHorizontalAlignment(1);    // Align center
        cell15.setColspan(2);
        cell15.setUseVariableBorders(true);
        cell15.setBorderColorRight(BaseColor.WHITE);
        cell15.setBorderColorLeft(BaseColor.WHITE);
        cell15.setBorderColorTop(BaseColor.WHITE);
        cell15.setBorderColorBottom(BaseColor.WHITE);
        table.addCell(cell15);

        // cell145 is the one-column white-bordered gap between the credit-card pair and the Saída
        // pair.
        PdfPCell cell145 = new PdfPCell(new Phrase("", catFont3));
        cell145.setColspan(1);
        cell145.setUseVariableBorders(true);
        cell145.setBorderColorRight(BaseColor.WHITE);
        cell145.setBorderColorLeft(BaseColor.WHITE);
        cell145.setBorderColorTop(BaseColor.WHITE);
        cell145.setBorderColorBottom(BaseColor.WHITE);
        table.addCell(cell145);

        PdfPCell cell16 = new PdfPCell(new Phrase("Saída", dados));
        cell16.setHorizontalAlignment(2);
        cell16.setColspan(1);
        table.addCell(cell16);

        PdfPCell cell17 = new PdfPCell(new Phrase("R$: " + FormataMonetarios.getMoney(new LancamentoLivroCaixaPersistMethods(context).findSaldoSaidaMenosEstorno(livro.getId().intValue())), dados));
        cell17.setHorizontalAlignment(2);
        cell17.setColspan(2);
        table.addCell(cell17);

        PdfPCell cell18 = new PdfPCell(new Phrase("C. Débito: ", dados));
        cell18.setHorizontalAlignment(2);
        cell18.setColspan(1);
        cell18.setUseVariableBorders(true);
        cell18.setBorderColorRight(BaseColor.WHITE);
        cell18.setBorderColorTop(BaseColor.WHITE);
        cell18.setBorderColorBottom(BaseColor.WHITE);
        table.addCell(cell18);

        PdfPCell cell19 = new PdfPCell(new Phrase("R$: " + FormataMonetarios.getMoney(new LancamentoLivroCaixaPersistMethods(context).findTotalCartaoDebitoMenosEstorno(livro.getId().intValue())), dados));
        cell19.setHorizontalAlignment(1);    // Align center
        cell19.setColspan(2);
        cell19.setUseVariableBorders(true);
        cell19.setBorderColorRight(BaseColor.WHITE);
        cell19.setBorderColorLeft(BaseColor.WHITE);
        cell19.setBorderColorTop(BaseColor.WHITE);
        cell19.setBorderColorBottom(BaseColor.WHITE);
        table.addCell(cell19);

        PdfPCell cell195 = new PdfPCell(new Phrase("", catFont3));
        cell195.setColspan(1);
        cell195.setUseVariableBorders(true);
        cell195.setBorderColorRight(BaseColor.WHITE);
        cell195.setBorderColorLeft(BaseColor.WHITE);
        cell195.setBorderColorTop(BaseColor.WHITE);
        cell195.setBorderColorBottom(BaseColor.WHITE);
        table.addCell(cell195);

        PdfPCell cell20 = new PdfPCell(new Phrase("Saldo Total:", dados));
        cell20.setHorizontalAlignment(2);
        cell20.setColspan(1);
        table.addCell(cell20);


        // Saldo Total is read from findTotalCaixa(id), not computed from the Entrada and Saída
        // cells above it.
        PdfPCell cell21 = new PdfPCell(new Phrase("R$: " + FormataMonetarios.getMoney(new LancamentoLivroCaixaPersistMethods(context).findTotalCaixa(livro.getId().intValue())), dados));
        cell21.setHorizontalAlignment(2);
        cell21.setColspan(2);
        table.addCell(cell21);

        PdfPCell cell22 = new PdfPCell(new Phrase("Carteira: ", dados));
        cell22.setHorizontalAlignment(2);
        cell22.setColspan(1);
        cell22.setUseVariableBorders(true);
        cell22.setBorderColorRight(BaseColor.WHITE);
        cell22.setBorderColorTop(BaseColor.WHITE);
        cell22.setBorderColorBottom(BaseColor.WHITE);
        table.addCell(cell22);

        PdfPCell cell23 = new PdfPCell(new Phrase("R$: " + FormataMonetarios.getMoney(new LancamentoLivroCaixaPersistMethods(context).findTotalCarteiraMenosEstornos(livro.getId().intValue())), dados));
        cell23.setHorizontalAlignment(1);    // Align center
        cell23.setColspan(2);
        cell23.setUseVariableBorders(true);
        cell23.setBorderColorRight(BaseColor.WHITE);
        cell23.setBorderColorLeft(BaseColor.WHITE);
        cell23.setBorderColorTop(BaseColor.WHITE);
        cell23.setBorderColorBottom(BaseColor.WHITE);
        table.addCell(cell23);

        // On the Carteira row, a four-column blank takes the place of the gap and the right-hand
        // pair, so the row still totals seven.
        PdfPCell cell25 = new PdfPCell(new Phrase("", catFont3));
        cell25.setColspan(4);
        cell25.setUseVariableBorders(true);
        cell25.setBorderColorLeft(BaseColor.WHITE);
        cell25.setBorderColorTop(BaseColor.WHITE);
        cell25.setBorderColorBottom(BaseColor.WHITE);
        table.addCell(cell25);

        PdfPCell cell24 = new PdfPCell(new Phrase("Recebidos: ", dados));
        cell24.setHorizontalAlignment(2);
        cell24.setColspan(1);
        cell24.setUseVariableBorders(true);
        cell24.setBorderColorRight(BaseColor.WHITE);
        cell24.setBorderColorTop(BaseColor.WHITE);
        cell24.setBorderColorBottom(BaseColor.WHITE);
        table.addCell(cell24);

        // The received amount uses the id overload of findTotalRecebimento, the same name the
        // monthly summary calls with a period string.
        PdfPCell cell26 = new PdfPCell(new Phrase("R$: " + FormataMonetarios.getMoney(new LancamentoLivroCaixaPersistMethods(context).findTotalRecebimento(livro.getId().intValue())), dados));
        cell26.setHorizontalAlignment(1);    // Align center
        cell26.setColspan(2);
        cell26.setUseVariableBorders(true);
        cell26.setBorderColorRight(BaseColor.WHITE);
        cell26.setBorderColorLeft(BaseColor.WHITE);
        cell26.setBorderColorTop(BaseColor.WHITE);
        cell26.setBorderColorBottom(BaseColor.WHITE);
        table.addCell(cell26);

        PdfPCell cell27 = new PdfPCell(new Phrase("", catFont3));
        cell27.setColspan(1);
        cell27.setUseVariableBorders(true);
        cell27.setBorderColorRight(BaseColor.WHITE);
        cell27.setBorderColorLeft(BaseColor.WHITE);
        cell27.setBorderColorTop(BaseColor.WHITE);
        cell27.setBorderColorBottom(BaseColor.WHITE);
        table.addCell(cell27);

        PdfPCell cell28 = new PdfPCell(new Phrase("Registro:", dados));
        cell28.setHorizontalAlignment(2);
        cell28.setColspan(1);
        table.addCell(cell28);

        // The Registro total closes the right-hand panel on the same row as Recebidos.
        PdfPCell cell29 = new PdfPCell(new Phrase("R$: " + FormataMonetarios.getMoney(new LancamentoLivroCaixaPersistMethods(context).findSaldoRegistroMenosEstornos(livro.getId().intValue())), dados));
        cell29.setHorizontalAlignment(2);
        cell29.setColspan(2);
        table.addCell(cell29);


        // RESUMO
        PdfPCell cell4m = new PdfPCell(new Phrase(" ", dados));
        // cell4m, cell8Branco and cell9Branco (1 + 2 + 4) add one more blank seven-column row
        // under the panel.
        cell4m.setHorizontalAlignment(2);
        cell4m.setColspan(1);
        cell4m.setUseVariableBorders(true);
        cell4m.setBorderColorRight(BaseColor.WHITE);
        cell4m.setBorderColorTop(BaseColor.WHITE);
        cell4m.setBorderColorBottom(BaseColor.WHITE);
        table.addCell(cell4m);

        PdfPCell cell8Branco = new PdfPCell(new Phrase(" ", dados));
        cell8Branco.setHorizontalAlignment(2);
        cell8Branco.setColspan(2);
        cell8Branco.setUseVariableBorders(true);
        cell8Branco.setBorderColorRight(BaseColor.WHITE);
        cell8Branco.setBorderColorLeft(BaseColor.WHITE);
        cell8Branco.setBorderColorTop(BaseColor.WHITE);
        cell8Branco.setBorderColorBottom(BaseColor.WHITE);
        table.addCell(cell8Branco);

        PdfPCell cell9Branco = new PdfPCell(new Phrase("", catFont3));
        cell9Branco.setHorizontalAlignment(2);
        cell9Branco.setColspan(4);
        cell9Branco.setUseVariableBorders(true);
        cell9Branco.setBorderColorLeft(BaseColor.WHITE);
        cell9Branco.setBorderColorTop(BaseColor.WHITE);
        cell9Branco.setBorderColorBottom(BaseColor.WHITE);
        table.addCell(cell9Branco);

        // An empty full-width row comes before the entry section bar.
        PdfPCell cell29m = new PdfPCell(new Phrase("", catFont3));
        cell29m.setHorizontalAlignment(1);    // Align center
        cell29m.setColspan(10);
        table.addCell(cell29m);

        // The section bar for the entries uses the color background and the white catFont3 text.
        PdfPCell celVerde = new PdfPCell(new Phrase("Lançamentos Livro Caixa", catFont3));
        celVerde.setHorizontalAlignment(1);
        celVerde.setBackgroundColor(color);
        celVerde.setColspan(10);
        table.addCell(celVerde);

        // The daily header spans are Data 1, Origem 1, Histórico 5, then Entrada, Saída and
        // Registro 1 each, ten in total.
        PdfPCell cellHeader = new PdfPCell(new Phrase("Data", smallFont));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setBackgroundColor(colorClara);
        cellHeader.setColspan(1);
        table.addCell(cellHeader);
        PdfPCell cellHeaderOrigem = new PdfPCell(new Phrase("Origem", smallFont));
        cellHeaderOrigem.setHorizontalAlignment(1);
        cellHeaderOrigem.setBackgroundColor(colorClara);
        cellHeaderOrigem.setColspan(1);
        table.addCell(cellHeaderOrigem);
        PdfPCell cellHeaderHistorico = new PdfPCell(new Phrase("Histórico", smallFont));
        cellHeaderHistorico.setHorizontalAlignment(1);
        cellHeaderHistorico.setBackgroundColor(colorClara);
        // Five columns cover the two-column description and the three-column reference cell of
        // each entry row.
        cellHeaderHistorico.setColspan(5);
        table.addCell(cellHeaderHistorico);
        // CABECALHO VALORES
        cellHeader = new PdfPCell(new Phrase("Entrada", smallFont));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setBackgroundColor(colorClara);
        cellHeader.setColspan(1);
        table.addCell(cellHeader);
        cellHeader = new PdfPCell(new Phrase("Saída", smallFont));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setBackgroundColor(colorClara);
        cellHeader.setColspan(1);
        table.addCell(cellHeader);
        // TIPO REGISTRO
        cellHeader = new PdfPCell(new Phrase("Registro", smallFont));
        cellHeader.setHorizontalAlignment(1);
        cellHeader.setBackgroundColor(colorClara);
        cellHeader.setColspan(1);
        table.addCell(cellHeader);

        // LISTA LANCAMENTOS
        if (list.size() > 0) {
            // Each entry adds seven cells totalling ten columns (1 + 1 + 2 + 3 + 1 + 1 + 1), so
            // one entry fills one row. Every cell uses the 6-point smallFont1, including the
            // one-column date and time.
            for (LancamentoLivroCaixa l : list) {
                // LINHA DE LANCAMENTOS
                PdfPCell cellLanc = new PdfPCell(new Phrase(dateControl.getDataFormatada(l.getDataLancamento(), "dd/MM/yyyy HH:mm:ss"), smallFont1));
                cellLanc.setHorizontalAlignment(1);
                cellLanc.setColspan(1);
                table.addCell(cellLanc);

                PdfPCell cellLancOrigem;
                // Origins are labelled as in the monthly list: the first match wins, any other
                // code becomes Estorno Despesa, and getOrigem() must be non-null.
                if (l.getOrigem().equals(EnumOrigemLancamento.LIVRO_CAIXA.getOrigem()))
                    cellLancOrigem = new PdfPCell(new Phrase("Livro Caixa", smallFont1));
                else if (l.getOrigem().equals(EnumOrigemLancamento.RECEBIMENTO.getOrigem()))
                    cellLancOrigem = new PdfPCell(new Phrase("Recebimento", smallFont1));
                else if (l.getOrigem().equals(EnumOrigemLancamento.DESPESAS.getOrigem()))
                    cellLancOrigem = new PdfPCell(new Phrase("Despesa", smallFont1));
                else if (l.getOrigem().equals(EnumOrigemLancamento.VENDA.getOrigem()))
                    cellLancOrigem = new PdfPCell(new Phrase("Venda", smallFont1));
                else if (l.getOrigem().equals(EnumOrigemLancamento.ESTORNO_VENDA.getOrigem()))
                    cellLancOrigem = new PdfPCell(new Phrase("Estorno Venda", smallFont1));
                else
                    cellLancOrigem = new PdfPCell(new Phrase("Estorno Despesa", smallFont1));
                cellLancOrigem.setHorizontalAlignment(1);
                cellLancOrigem.setColspan(1);
                table.addCell(cellLancOrigem);
                PdfPCell cellLancHistorico = new PdfPCell(new Phrase(l.getDescricao(), smallFont1));
                cellLancHistorico.setHorizontalAlignment(0);
                cellLancHistorico.setColspan(2);
                table.addCell(cellLancHistorico);
                // The reference text starts as two spaces and keeps that value when no branch
                // below matches.
                String nomeAdicional = "  ";
                // NOME PELO CARRINHO
                if (l.getCarrinho() != null)
                    nomeAdicional = "Nrº: " + l.getCarrinho().getId() + "| " + l.getCarrinho().getNomeCliente();
                else if (l.getDespesa() != null)
                    nomeAdicional = "Nrº  : " + l.getDespesa().getLanc_id() + "| " + l.getDespesa().getDescricao();
                else if (l.getOrigem() != null && l.getOrigem().equals(EnumOrigemLancamento.RECEBIMENTO.getOrigem())) {
                    // This branch is reached only with no cart, so the conditional always gives an
                    // empty string and the cell reads just "Nrº  : ". Unlike the monthly report,
                    // the cart branch above shows the local cart id and does not consult
                    // id_site_carrinho.
                    nomeAdicional = "Nrº  : " + ((l.getCarrinho() == null) ? "" : l.getCarrinho().getId() + "| " + (l.getCarrinho() == null ? "" : l.getCarrinho().getNomeCliente()));
                }
                // The reference cell spans three columns here, against two in the monthly report.
                cellLancHistorico = new PdfPCell(new Phrase(nomeAdicional, smallFont1));
                cellLancHistorico.setHorizontalAlignment(0);
                cellLancHistorico.setColspan(3);
                table.addCell(cellLancHistorico);
                // VALOR
                PdfPCell cellLancValorEntrada;
                // Values are placed by tipo as in the monthly report: E, S or R selects the one
                // column showing valor, and the other two show a formatted zero. tipo must be
                // non-null.
                if (l.getTipo().equals("E"))
                    cellLancValorEntrada = new PdfPCell(new Phrase((context.getString(R.string.msg_pdf_sigla_valor) + FormataMonetarios.getMoney(l.getValor())), smallFont1));
                else
                    cellLancValorEntrada = new PdfPCell(new Phrase((context.getString(R.string.msg_pdf_sigla_valor) + FormataMonetarios.getMoney(new BigDecimal(0))), smallFont1));
                cellLancValorEntrada.setHorizontalAlignment(1);
                cellLancValorEntrada.setColspan(1);
                table.addCell(cellLancValorEntrada);
                // SAIDA
                PdfPCell cellLancValorSaida;
                if (l.getTipo().equals("S"))
                    cellLancValorSaida = new PdfPCell(new Phrase((context.getString(R.string.msg_pdf_sigla_valor) + FormataMonetarios.getMoney(l.getValor())), smallFont1));
                else
                    cellLancValorSaida = new PdfPCell(new Phrase((context.getString(R.string.msg_pdf_sigla_valor) + FormataMonetarios.getMoney(new BigDecimal(0))), smallFont1));
                cellLancValorSaida.setHorizontalAlignment(1);
                cellLancValorSaida.setColspan(1);
                table.addCell(cellLancValorSaida);
                // REGISTRO
                PdfPCell cellLancValorRegistro;
                if (l.getTipo().equals("R"))
                    cellLancValorRegistro = new PdfPCell(new Phrase((context.getString(R.string.msg_pdf_sigla_valor) + FormataMonetarios.getMoney(l.getValor())), smallFont1));
                else
                    cellLancValorRegistro = new PdfPCell(new Phrase((context.getString(R.string.msg_pdf_sigla_valor) + FormataMonetarios.getMoney(new BigDecimal(0))), smallFont1));
                cellLancValorRegistro.setHorizontalAlignment(1);
                cellLancValorRegistro.setColspan(1);
                table.addCell(cellLancValorRegistro);
            }
        }
        // The finished table is added in one call, and closing the document then completes the PDF
        // and closes the output stream.
        document.add(table);

        document.close();

        // The file is returned to compartilhar, which turns it into a content URI for the chooser.
        return file;
    }

    /**
     * Loads profile.jpg from the given directory. It returns null when the file does not exist,
     * after printing the stack trace, and BitmapFactory also returns null for data it cannot
     * decode, so callers can receive null.
     */
    private Bitmap loadImageFromStorage(String path) {

        Bitmap b = null;
        try {
            // The file name is fixed; only the directory comes from the caller.
            File f = new File(path, "profile.jpg");
            b = BitmapFactory.decodeStream(new FileInputStream(f));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return b;
    }
}
