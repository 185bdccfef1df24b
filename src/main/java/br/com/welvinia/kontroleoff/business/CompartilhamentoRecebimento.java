/*
 * Builds an A5 PDF payment receipt with iText and hands it to the sharing helpers in Utils.
 * createPdf draws the whole receipt into a single table: a company header image, the consultant
 * name, and then client, sale, installment and receipt sections, each with a gray-bordered title
 * cell and label/value pairs, and finally a signature line. The data comes from the Lancamento and
 * its Venda, from the Usuario stored in KontroleConfigs, and from the Cliente loaded from the
 * database. compartilharArquivo shares the PDF file directly, while compartilharImagem first has
 * Utils.criarImagem turn the PDF into a list of image files and shares those.
 */
package br.com.welvinia.kontroleoff.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.bean.Lancamento;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.persistmethods.ClientePersistMethods;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;
import br.com.welvinia.kontroleoff.utils.ResizeFileImage;
import br.com.welvinia.kontroleoff.utils.Utils;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CompartilhamentoRecebimento {

    /**
     * Name of the folder that createPdf creates at the external storage root; the PDF itself is
     * written under the app's own external files directory.
     */
    private final String APP_NAME = "Kontrole";

    /**
     * Passes isImage as false, so the shared PDF always carries the header image. A
     * DocumentException or IOException from createPdf is printed and swallowed, and in that case
     * nothing is shared.
     */
    public void compartilharArquivo(Lancamento le, BigDecimal valorAnteriorRecibo, Lancamento viaLancamento, Context context){
        try {
            Utils.criaCompartilhamentoArquivo(context, this.createPdf( le, valorAnteriorRecibo, viaLancamento, context, false));
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * createImage already catches its own failures and returns null in that case. The outer
     * catches cover only errors raised while Utils builds the share, and they print the error and
     * swallow it.
     */
    public void compartilharImagem(Lancamento le, BigDecimal valorAnteriorRecibo, Lancamento viaLancamento, Context context){
        try {
            Utils.criaCompartilhamentoImagem(context, this.createImage( le, valorAnteriorRecibo, viaLancamento, context));
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the receipt to a new timestamped PDF and returns it. Pass isImage as true to drop the
     * company header and widen the first empty cell. The file is complete only after
     * document.close at the end, so callers must use the returned File only after this method
     * returns normally.
     */
    public java.io.File createPdf(Lancamento lancamento, BigDecimal valorAnterior, Lancamento viaLancamento, Context context, boolean isImage)
            throws FileNotFoundException, DocumentException, IOException {

        // mkdir creates only this one level, and its result is ignored.
        String localDir = Environment.getExternalStorageDirectory() + File.separator + APP_NAME;
        File localFile = new File(localDir);

        if ( !localFile.exists() ) {
            localFile.mkdir();
        }

        Font titleFontBold = new Font(Font.FontFamily.TIMES_ROMAN, 16, Font.BOLD);

        DateControl d = new DateControl();

        // Cria o arquivo efetivamente
        Date data = new Date();
        // The name has one-second resolution. Two receipts built within the same second get the
        // same name, and the FileOutputStream below replaces the earlier file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(data);
        java.io.File perfil = new java.io.File(context.getExternalFilesDir("PDFs"), timeStamp + ".pdf");

        FileOutputStream fos = new FileOutputStream(perfil);
        // A5 page with margins of 1 point on the left, right and bottom and 2 points on the top,
        // so the table can use almost the full page width.
        Document document = new Document( PageSize.A5, 1, 1, 2, 1);

        // The writer must be attached before open() so that everything added to the document is
        // written to fos.
        PdfWriter.getInstance(document, fos);
        document.open();

        // Cria a tabela
        PdfPTable Ptable = new PdfPTable(new float[] {4.0f, 4.0f});
        // The table has two equal columns and takes 90% of the width between the margins.
        Ptable.setWidthPercentage(90);

        // The user supplies the header image choice and the consultant name below.
        Usuario u = KontroleConfigs.getUsuario(context);

        // Adiciona o cabecalho da Empresa
        if(!isImage){
            // A user with media uses the profile image saved at the configured local path. If
            // loading it returns null, the bundled imagem_cadastro drawable is used instead.
            // Either bitmap is first written to a file, because Image.getInstance is given a file
            // path.
            if(u.getMidia() != null){
                Bitmap imageBitmap = Utils.loadImageFromStorage(KontroleConfigs.USUARIO_PROFILE_IMAGE_LOCAL_PATH);
                ResizeFileImage i = new ResizeFileImage();
                Image imagemEmpresa;
                if(imageBitmap == null){
                    Bitmap background = BitmapFactory.decodeResource(context.getResources(), R.drawable.imagem_cadastro);
                    imagemEmpresa = Image.getInstance(i.convertBitmapToFile(background, context).getAbsolutePath());
                }else{
                    imagemEmpresa = Image.getInstance(i.convertBitmapToFile(imageBitmap, context).getAbsolutePath());
                }

                // The true flag makes iText scale the image to fit the cell, and the fixed height
                // caps the header at 100 points.
                PdfPCell cmPicture = new PdfPCell(imagemEmpresa, true);
                cmPicture.setFixedHeight(100);
                cmPicture.setBorderWidth(0);
                cmPicture.setColspan(4);
                cmPicture.setHorizontalAlignment(Element.ALIGN_CENTER);
                Ptable.addCell(cmPicture);
            }else{
                // A user without media always gets the bundled drawable as the header.
                Bitmap imageBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.imagem_cadastro);
                Image imagemEmpresa = Image.getInstance(new ResizeFileImage().convertBitmapToFile(imageBitmap, context).getAbsolutePath());
                PdfPCell cmPicture = new PdfPCell(imagemEmpresa, true);
                cmPicture.setFixedHeight(100);
                cmPicture.setBorderWidth(0);
                cmPicture.setColspan(4);
                cmPicture.setHorizontalAlignment(Element.ALIGN_CENTER);
                Ptable.addCell(cmPicture);
            }
        }

        // An empty bordered cell whose span depends on isImage: 2 with the header and 3 without
        // it.
        PdfPCell c1 = new PdfPCell();
        if(!isImage){
            c1.setColspan(2);
        }else{
            c1.setColspan(3);
        }

        Ptable.addCell(c1);

        PdfPCell c2 = new PdfPCell();
        c2.setColspan(4);
        // A blank paragraph used only as vertical spacing before the consultant name.
        Paragraph titleRecibo = new Paragraph("                      ");
        c2.setBorderWidth(0);
        c2.addElement(titleRecibo);
        Ptable.addCell(c2);


        PdfPCell c3 = new PdfPCell();
        c3.setColspan(4);
        c3.setBorderWidth(0);
        // The label text from the string resources is joined directly to the user's name and set
        // in bold 16 pt Times Roman.
        Paragraph nomeConsultor = new Paragraph(context.getString(R.string.msg_pdf_Recibo_consultor) + u.getNome(), titleFontBold);
        nomeConsultor.setAlignment(Element.ALIGN_CENTER);
        c3.setBorderWidth(0);
        c3.addElement(nomeConsultor);
        c3.addElement(new Paragraph("                      "));
        c3.setBorderWidth(0);
        Ptable.addCell(c3);

        /**
         * Informaçoes do cliente
         */
        PdfPCell tituloIdentCliente = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_recibo_linha_cliente)));
        tituloIdentCliente.setHorizontalAlignment(Element.ALIGN_CENTER);
        tituloIdentCliente.setBorderWidth(2);
        tituloIdentCliente.setBorderColor( BaseColor.DARK_GRAY );
        tituloIdentCliente.setPaddingBottom(6);
        tituloIdentCliente.setColspan(4);
        Ptable.addCell(tituloIdentCliente);

        ClientePersistMethods clientePersistMethods = new ClientePersistMethods(context);
        // The client is looked up by the sale's client id, and only its address is used. The name
        // printed below comes from the sale itself.
        Cliente clientePesquisado = clientePersistMethods.findClienteById(lancamento.getVenda().getIdCliente());

        PdfPCell nameCliente = new PdfPCell();
        nameCliente.setColspan(4);
        nameCliente.setBorderWidth(0);// sem bordas
        Paragraph name = new Paragraph(context.getString(R.string.msg_pdf_texto_nome_cliente) + lancamento.getVenda().getNomeCliente());
        nameCliente.setColspan(4);
        nameCliente.setBorderWidth(0);// sem bordas
        nameCliente.setHorizontalAlignment(Element.ALIGN_RIGHT);
        nameCliente.addElement(name);

        // A null address prints "Sem endereço" instead of the text "null".
        Paragraph endereco = new Paragraph(context.getString(R.string.msg_pdf_texto_Endereco) +
                (clientePesquisado.getEndereco() == null ? "Sem endereço" : clientePesquisado.getEndereco()));
        nameCliente.setColspan(4);
        nameCliente.setBorderWidth(0);// sem bordas
        nameCliente.setHorizontalAlignment(Element.ALIGN_RIGHT);
        nameCliente.addElement(endereco);
        nameCliente.addElement(new Paragraph("                      "));

        Ptable.addCell(nameCliente);

        /**
         * Cadastro de venda
         */
        PdfPCell tituloIdentVenda = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_recibo_linha_venda)));
        tituloIdentVenda.setHorizontalAlignment(Element.ALIGN_CENTER);
        tituloIdentVenda.setBorderWidth(2);
        tituloIdentVenda.setBorderColor(BaseColor.DARK_GRAY);
        tituloIdentVenda.setPaddingBottom(6 );
        tituloIdentVenda.setColspan(4);
        Ptable.addCell(tituloIdentVenda);

        // Código da venda
        PdfPCell codigoTituloCliente = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_recibo_codigo_venda)));
        codigoTituloCliente.setHorizontalAlignment(Element.ALIGN_RIGHT);
        codigoTituloCliente.setBorderWidth(0);// sem bordas
        Ptable.addCell(codigoTituloCliente);
        // Shows the sale's site id when it has one, otherwise the lancamento's cart id. For
        // example, a sale with no site id and cart id 57 prints "............  57".
        PdfPCell codigoCliente = new PdfPCell(new Phrase("............  " + (lancamento.getVenda().getIdSite() == null ? lancamento.getIdCarrinho() : lancamento.getVenda().getIdSite())));
        codigoCliente.setHorizontalAlignment(Element.ALIGN_LEFT);
        codigoCliente.setBorderWidth(0);// sem bordas
        Ptable.addCell(codigoCliente);

        // Data da venda
        PdfPCell dataTituloCliente = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_texto_data_venda)));
        dataTituloCliente.setHorizontalAlignment(Element.ALIGN_RIGHT);
        dataTituloCliente.setBorderWidth(0);// sem bordas
        Ptable.addCell(dataTituloCliente);
        // Sale date with time to the second; the due date and receipt date below show the day
        // only.
        PdfPCell dataVenda = new PdfPCell(new Phrase("............  " + d.getDataFormatada(lancamento.getVenda().getDataVenda(), "dd/MM/yyyy HH:mm:ss")));
        dataVenda.setHorizontalAlignment(Element.ALIGN_LEFT);
        dataVenda.setBorderWidth(0);// sem bordas
        Ptable.addCell(dataVenda);

        // Valor total da venda
        PdfPCell valorTituloCliente = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_texto_total_venda)));
        valorTituloCliente.setHorizontalAlignment(Element.ALIGN_RIGHT);
        valorTituloCliente.setBorderWidth(0);// sem bordas
        Ptable.addCell(valorTituloCliente);
        // Amounts are formatted by FormataMonetarios.getMoney and prefixed with "R$".
        PdfPCell valorTotalVenda = new PdfPCell(new Phrase("............  R$  " + FormataMonetarios.getMoney(lancamento.getVenda().getBgTotalVenda())));
        valorTotalVenda.setHorizontalAlignment(Element.ALIGN_LEFT);
        valorTotalVenda.setBorderWidth(0);// sem bordas
        valorTotalVenda.setPaddingBottom(12);
        Ptable.addCell(valorTotalVenda);


        /**
         * Cadastro de parcela
         */
        PdfPCell cadastroParcela = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_recibo_linha_parcela)));
        cadastroParcela.setHorizontalAlignment(Element.ALIGN_CENTER);
        cadastroParcela.setBorderWidth(2);
        cadastroParcela.setBorderColor(BaseColor.DARK_GRAY);
        cadastroParcela.setPaddingBottom(6 );
        cadastroParcela.setColspan(4);
        Ptable.addCell(cadastroParcela);

        // Data da parcela
        PdfPCell dataVencimentoParcela = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_texto_data_parcela)));
        dataVencimentoParcela.setHorizontalAlignment(Element.ALIGN_RIGHT);
        dataVencimentoParcela.setBorderWidth(0);// sem bordas
        Ptable.addCell(dataVencimentoParcela);
        PdfPCell dataVencimentoParcelaBd = new PdfPCell(new Phrase("............  " + d.getDataFormatada(lancamento.getDtVencimentoDespesa(), "dd/MM/yyyy")));
        dataVencimentoParcelaBd.setHorizontalAlignment(Element.ALIGN_LEFT);
        dataVencimentoParcelaBd.setBorderWidth(0);// sem bordas
        Ptable.addCell(dataVencimentoParcelaBd);

        // Valor da parcela
        PdfPCell valorDaParcela = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_texto_valor_parcela)));
        valorDaParcela.setHorizontalAlignment(Element.ALIGN_RIGHT);
        valorDaParcela.setBorderWidth(0);// sem bordas
        Ptable.addCell(valorDaParcela);
        // The installment value comes from the valorAnterior argument, not from the lancamento.
        // The receipt value further down uses lancamento.getValor().
        PdfPCell valorDaParcelaBd = new PdfPCell(new Phrase("............  R$  " + FormataMonetarios.getMoney(valorAnterior)));
        valorDaParcelaBd.setHorizontalAlignment(Element.ALIGN_LEFT);
        valorDaParcelaBd.setBorderWidth(0);// sem bordas
        valorDaParcelaBd.setPaddingBottom(12 );
        Ptable.addCell(valorDaParcelaBd);

        valorDaParcelaBd.addElement(new Paragraph("                      "));


        /**
         * Cadastro de recibo
         *
         */
        PdfPCell recibo;
        // Both dates are formatted as dd/MM/yyyy, so the comparison works at day level. A receipt
        // dated today gets the plain title. A receipt dated on any other day, earlier or later, is
        // titled with the "2 VIA DO" prefix to mark a second copy.
        String dataRecibo = d.getDataFormatada(lancamento.getDataRecibo(), "dd/MM/yyyy");
        String dataAtual = d.getDataFormatada(new Date(), "dd/MM/yyyy");
        if(dataRecibo.equals(dataAtual)){
            recibo = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_recibo_linha_recibo)));
        }else{
            recibo = new PdfPCell(new Phrase("2 VIA DO " + context.getString(R.string.msg_pdf_recibo_linha_recibo)));
        }
        recibo.setBorderWidth(2);
        recibo.setBorderColor(BaseColor.DARK_GRAY);
        recibo.setPaddingBottom(6 );
        recibo.setHorizontalAlignment(Element.ALIGN_CENTER);
        recibo.setColspan(4);
        // The yellow background sets the receipt section apart from the other gray-bordered
        // section titles.
        recibo.setBackgroundColor(BaseColor.YELLOW);
        Ptable.addCell(recibo);

        // Data do recibo
        PdfPCell dataTituloRecibo = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_texto_data_recibo)));
        dataTituloRecibo.setHorizontalAlignment(Element.ALIGN_RIGHT);
        dataTituloRecibo.setBorderWidth(0);// sem bordas
        dataTituloRecibo.setColspan(1);
        Ptable.addCell(dataTituloRecibo);
        // Shows the same receipt date that was compared against today above.
        PdfPCell dataRecibo1 = new PdfPCell(new Phrase("............  " + d.getDataFormatada(lancamento.getDataRecibo(), "dd/MM/yyyy")));
        dataRecibo1.setHorizontalAlignment(Element.ALIGN_LEFT);
        dataRecibo1.setBorderWidth(0);// sem bordas
        dataRecibo1.setColspan(3);
        Ptable.addCell(dataRecibo1);

        // Valor do recibo
        PdfPCell valorTituloRecibo = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_texto_valor_recibo)));
        valorTituloRecibo.setHorizontalAlignment(Element.ALIGN_RIGHT);
        valorTituloRecibo.setBorderWidth(0);// sem bordas
        valorTituloRecibo.setColspan(1);
        Ptable.addCell(valorTituloRecibo);
        PdfPCell valorDoRecibo = new PdfPCell( new Phrase("............  R$  " + FormataMonetarios.getMoney(lancamento.getValor())));
        valorDoRecibo.setBorderWidth(0);// sem bordas
        valorDoRecibo.setColspan(3);
        valorDoRecibo.setHorizontalAlignment(Element.ALIGN_LEFT);
        Ptable.addCell(valorDoRecibo);


        // Closing block: a spacer followed by the centered bold signature text from the string
        // resources.
        PdfPCell c4 = new PdfPCell();
        c4.setColspan(4);
        c4.setBorderWidth(0);
        c4.addElement(new Paragraph("                      "));
        Paragraph assinatura = new Paragraph(context.getString(R.string.msg_pdf_troca_assinatura), titleFontBold);
        assinatura.setAlignment(Element.ALIGN_CENTER);
        c4.addElement(assinatura);
        Ptable.addCell(c4);

        // The table is added only after every cell is in place. close() then finishes the PDF, and
        // only after that is the returned File complete.
        document.add(Ptable);


        document.close();
        return perfil;
    }

    /**
     * Builds the PDF with isImage false and has Utils.criarImagem convert it into image files. Any
     * exception, from createPdf or from the conversion, is printed and the method returns null, so
     * callers must handle a null list.
     */
    public List<java.io.File> createImage(Lancamento lancamento, BigDecimal valorAnterior, Lancamento viaLancamento, Context context)
            throws FileNotFoundException, DocumentException, IOException {
        List<java.io.File> textBitmaps = null;

        try {
            textBitmaps = Utils.criarImagem(context, this.createPdf(lancamento, valorAnterior, viaLancamento, context, false));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return textBitmaps;
    }



}
