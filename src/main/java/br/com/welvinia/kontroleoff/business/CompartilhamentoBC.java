/*
 * Builds a one-page PDF for a sale, either a quote or an order, and passes it on to be shared as
 * the PDF itself or as images made from it. compartilharArquivo calls createPdf and hands the file
 * to Utils.criaCompartilhamentoArquivo. compartilharImagem goes through createImage, which builds
 * the same PDF and turns it into image files with Utils.criarImagem. createPdf reads the client,
 * the current user, the sale items and the payment entries (Lancamento), and lays them all out in
 * one 10-column iText table. It writes that table to a file named by timestamp under the app's
 * external "PDFs" directory. iText places cells left to right and wraps at ten columns, so each
 * cell's colspan and rowspan, and the order of the addCell calls, decide where every later cell
 * lands.
 */
package br.com.welvinia.kontroleoff.business;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.bean.ItensVenda;
import br.com.welvinia.kontroleoff.bean.Lancamento;
import br.com.welvinia.kontroleoff.bean.Produto;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.persistmethods.ClientePersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.ProdServPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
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
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds no per-sale state. Each call to createPdf builds a new document from its arguments, and
 * the static fonts and background color are shared by every cell of every document. Because those
 * fields are static, they are not part of the serialized form of an instance.
 */
public class CompartilhamentoBC implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 16-point bold, used only for the large title cells: the ORÇAMENTO/PEDIDO label and the
	 * number beside it.
	 */
	private static Font catFont = new Font(Font.FontFamily.HELVETICA, 16,
			Font.BOLD);
	/**
	 * 9-point bold, used for the header data, the column headings, the totals labels and the blank
	 * spacer cells.
	 */
	private static Font catFont3 = new Font(Font.FontFamily.HELVETICA, 9,
			Font.BOLD);
	/**
	 * 10-point bold, used for the full-width section titles above each item list.
	 */
	private static Font smallFont = new Font(Font.FontFamily.HELVETICA, 10,
			Font.BOLD);
	private static Font smallFont1 = new Font(Font.FontFamily.HELVETICA, 6,
			Font.NORMAL);
	/**
	 * 9-point regular, used for the item rows, the money values and the payment-entry rows.
	 */
	private static Font dados = new Font(Font.FontFamily.HELVETICA, 9,
			Font.NORMAL);
	/**
	 * Light background shade (RGB 255, 229, 229), used to mark title, heading and label cells so
	 * they stand apart from the data cells.
	 */
	private static BaseColor color = new BaseColor(255, 229, 229);
	private ProgressDialog progress;

	private final String APP_NAME="Kontrole";

	/**
	 * Builds the PDF with the logo-and-photo layout and opens sharing for that file. A
	 * DocumentException or IOException is printed and swallowed, so nothing is shared and the
	 * caller gets no signal. Any other exception from createPdf, such as a runtime exception, is
	 * not caught here and reaches the caller.
	 */
	public void compartilharArquivo(Venda venda, Context context){

		java.io.File  pdf;
		try {
			// false selects the layout with the app logo row and the user photo cell, not the
			// plain-text variant.
			pdf = this.createPdf(venda, context,false);

			//compartilha
			Utils.criaCompartilhamentoArquivo(context, pdf);

		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same flow as compartilharArquivo, but the PDF is turned into a list of image files before
	 * sharing. createImage catches its own failures and returns null, and that value is passed on
	 * to the sharing helper as it is.
	 */
	public void compartilharImagem(Venda venda, Context context){

		List<java.io.File>  listImage;
		try {
			listImage = this.createImage(venda, context);

			//compartilha
			Utils.criaCompartilhamentoImagem(context, listImage);

		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the sale sheet and returns the finished file, which is complete only after
	 * pdfDoc.close() near the end. When enviaEmailFinalPDF is true, the logo row holds fixed text
	 * and the photo area is a blank cell. When it is false, the logo image and the user photo (or
	 * a default picture) are drawn. The three checked exceptions come from opening the output
	 * file, from the iText calls and from loading images.
	 */
	public File createPdf(Venda venda, Context context, boolean enviaEmailFinalPDF) throws FileNotFoundException,
			DocumentException, IOException {

		// The client record supplies the address, document, e-mail and phone cells below, which
		// call its getters directly, so a client must exist for the sale's client id.
		Cliente cliente = new ClientePersistMethods(context).findClienteById(venda.getIdCliente());
		// The logged-in user supplies the photo choice, the name, the phone and the e-mail shown
		// under the photo.
		Usuario usuario = KontroleConfigs.getUsuario(context);

		// Uses the app-specific external directory "PDFs". The same directory is requested again
		// when the file itself is created below.
		String path=context.getExternalFilesDir("PDFs").getPath();

		File folder = new File(path);

		// mkdir creates only the last directory level. Its result is not checked, so if the folder
		// cannot be created the failure shows up later when the output stream is opened.
		if (!folder.exists()) {
			folder.mkdir();
		}
		DateControl dateControl=new DateControl();

		// The file name is the current time in the pattern year-month-day, underscore,
		// hour-minute-second, plus ".pdf". Two sheets made within the same second get the same
		// name, and FileOutputStream truncates the existing file, so the later one replaces the
		// earlier one.
		Date currentDate = new Date();
		String sFormat = "yyyyMMdd_HHmmss";
		String sDate = new SimpleDateFormat(sFormat).format(currentDate);
		String docName = sDate + ".pdf";
		File documentoPDF=new File(context.getExternalFilesDir("PDFs"), docName);
		// The stream is opened before the Document exists. PdfWriter takes it over, and
		// pdfDoc.close() at the end flushes and closes it.
		OutputStream output = new FileOutputStream(documentoPDF);

		//Step 1
		Document pdfDoc = new Document();
		//Step 2
		PdfWriter.getInstance(pdfDoc,output);
		//Step 3
		pdfDoc.open();

		//Step 4 - Monta a tabela
		PdfPTable table = new PdfPTable(10);
		// 110 percent makes the table wider than the page's text area, so it runs slightly into
		// the default side margins.
		table.setWidthPercentage(110);

		// The logo drawable is decoded here for the non-email branch. Image.getInstance is given a
		// file path, so the bitmap is first written to a file by
		// ResizeFileImage.convertBitmapToFile.
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(),R.drawable.logo_imagem_pdf);

		com.itextpdf.text.Image pdfImage;

		// Logo branch: one full-width row of fixed 30-point height, with the image scaled to fit
		// the cell (the true argument of the PdfPCell constructor).
		if (!enviaEmailFinalPDF) {
		pdfImage = com.itextpdf.text.Image.getInstance(new ResizeFileImage().convertBitmapToFile(bm, context).getAbsolutePath());

		// Passing true scales the image to fit the cell, and setFixedHeight below caps that row at
		// 30 points whatever the image size.
		PdfPCell cellLogotipo = new PdfPCell(pdfImage, true);
			cellLogotipo.setColspan(10);
			cellLogotipo.setFixedHeight(30f);
			cellLogotipo.setHorizontalAlignment(Element.ALIGN_CENTER);

			table.addCell(cellLogotipo);
		}else{
			// The e-mail variant replaces the logo with fixed text. A blank cell takes the photo's
			// place, so the header rows below still fill the seven columns beside it.
			PdfPCell cellExtrato = new PdfPCell(new Phrase("AppKONTROLE"));
			cellExtrato.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellExtrato.setColspan(10);
			table.addCell(cellExtrato);

			PdfPCell cellFotoVazia = new PdfPCell(new Phrase(" "));
			cellFotoVazia.setColspan(3);
			cellFotoVazia.setRowspan(8);
			table.addCell(cellFotoVazia);
		}
		// Photo cell for the non-email layout. In every branch it is 3 columns wide and spans 8
		// rows, which gives the same grid as the blank cell of the email branch.
		if (!enviaEmailFinalPDF) {
			// When the user has a media value, the profile image stored at the fixed local path is
			// tried first. If that bitmap cannot be loaded, the default registration picture is
			// used instead. Without a media value, the default picture is used directly.
			if(usuario.getMidia()!=null){

				com.itextpdf.text.Image pdfFoto;

				Bitmap imageBitmap = Utils.loadImageFromStorage(KontroleConfigs.USUARIO_PROFILE_IMAGE_LOCAL_PATH);
				ResizeFileImage resizeFileImage=new ResizeFileImage();

				if(imageBitmap != null) {
					pdfFoto = com.itextpdf.text.Image.getInstance(resizeFileImage.convertBitmapToFile(imageBitmap, context).getAbsolutePath());
				}else{
					Bitmap bmFoto = BitmapFactory.decodeResource(context.getResources(),R.drawable.imagem_cadastro);
					pdfFoto = com.itextpdf.text.Image.getInstance(resizeFileImage.convertBitmapToFile(bmFoto, context).getAbsolutePath());
				}

				PdfPCell cellFotoEmpresa = new PdfPCell(pdfFoto, true);
				cellFotoEmpresa.setHorizontalAlignment(Element.ALIGN_CENTER);
				// 100 points is the fixed height of the cell. With rowspan 8, the picture sits
				// beside the first eight header rows.
				cellFotoEmpresa.setFixedHeight(100f);
				cellFotoEmpresa.setColspan(3);
				// The 3-column, 8-row block fills the left edge of the next eight rows, so each of
				// those rows has seven free columns. For example, the first row gets the 4-column
				// title plus the 3-column number, 4 + 3 = 7.
				cellFotoEmpresa.setRowspan(8);
				table.addCell(cellFotoEmpresa);

			}else {
				Bitmap bmFoto = BitmapFactory.decodeResource(context.getResources(),R.drawable.imagem_cadastro);

				com.itextpdf.text.Image pdfFoto = com.itextpdf.text.Image.getInstance(new ResizeFileImage().convertBitmapToFile(bmFoto, context).getAbsolutePath());

				PdfPCell cellFotoEmpresa = new PdfPCell(pdfFoto, true);

				cellFotoEmpresa.setHorizontalAlignment(Element.ALIGN_CENTER);
				cellFotoEmpresa.setFixedHeight(100f);
				cellFotoEmpresa.setColspan(3);
				cellFotoEmpresa.setRowspan(8);
				table.addCell(cellFotoEmpresa);

			}
		}

		// A getOrcamento() value of 1 prints ORÇAMENTO. Any other value prints PEDIDO. This same
		// test picks the wording in the section titles and in the closing message.
		PdfPCell cellOrcamento = new PdfPCell(new Phrase((venda.getOrcamento() == 1) ? "ORÇAMENTO":"PEDIDO", catFont));
		cellOrcamento.setHorizontalAlignment(Element.ALIGN_CENTER);
		cellOrcamento.setColspan(4);

		cellOrcamento.setBackgroundColor(color);
		table.addCell(cellOrcamento);

		// The site id is preferred when it is set and positive. For example, an idSite of 57
		// prints "Nº: 57", while a null or 0 idSite falls back to the local getId().
		if (venda.getIdSite() != null && venda.getIdSite() > 0 ) {

			PdfPCell cellNumero = new PdfPCell(new Phrase("Nº: " + venda.getIdSite(), catFont));
			cellNumero.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellNumero.setColspan(3);
			cellNumero.setBackgroundColor(color);
			table.addCell(cellNumero);
		} else {
			PdfPCell cellNumero = new PdfPCell(new Phrase("Nº: " + venda.getId(), catFont));
			cellNumero.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellNumero.setColspan(3);
			cellNumero.setBackgroundColor(color);
			table.addCell(cellNumero);
		}

		// Both branches format the same sale date with its time. Only the label changes between
		// "Data Orçamento: " and "Data Pedido: ".
		PdfPCell cellData = new PdfPCell(new Phrase("Data " + ((venda.getOrcamento() == 1) ? "Orçamento: "
				+ dateControl.getDataFormatada(venda.getDataVenda(), "dd/MM/yyyy HH:mm:ss"): "Pedido: "
				+ dateControl.getDataFormatada(venda.getDataVenda(), "dd/MM/yyyy HH:mm:ss")), catFont3));
		cellData.setHorizontalAlignment(Element.ALIGN_LEFT);
		cellData.setColspan(4);
		// setUseVariableBorders is needed for the per-side border colors to take effect. The white
		// top, bottom and right sides hide the lines between this cell and its neighbours, so the
		// header reads as a single framed block.
		cellData.setUseVariableBorders(true);
		cellData.setBorderColorTop(BaseColor.WHITE);
		cellData.setBorderColorBottom(BaseColor.WHITE);
		cellData.setBorderColorRight(BaseColor.WHITE);
		table.addCell(cellData);

		// When the formatted delivery date is empty, a quote shows a blank and an order falls back
		// to the sale date with its time. Otherwise the delivery date is shown as day/month/year
		// without a time.
		PdfPCell cellDataEntrega = new PdfPCell(new Phrase("Data Entrega: "
				+ (dateControl.getDataFormatada(venda.getDataEntrega(), "dd/MM/yyyy").isEmpty() ?

				((venda.getOrcamento()==1 ? //se for orçamento, não coloca a data de entrega.
						" " : dateControl.getDataFormatada(venda.getDataVenda(), "dd/MM/yyyy HH:mm:ss")))
				: dateControl.getDataFormatada(venda.getDataEntrega(), "dd/MM/yyyy")), catFont3));
		cellDataEntrega.setHorizontalAlignment(Element.ALIGN_LEFT);
		cellDataEntrega.setColspan(3);
		cellDataEntrega.setUseVariableBorders(true);
		cellDataEntrega.setBorderColorTop(BaseColor.WHITE);
		cellDataEntrega.setBorderColorBottom(BaseColor.WHITE);
		cellDataEntrega.setBorderColorLeft(BaseColor.WHITE);
		table.addCell(cellDataEntrega);

		// The name is taken from the sale record, while every other client line comes from the
		// Cliente loaded above.
		PdfPCell cellPesquisa = new PdfPCell(new Phrase("Razão Social/Nome: " + venda.getNomeCliente(), catFont3));
		cellPesquisa.setHorizontalAlignment(Element.ALIGN_LEFT);
		cellPesquisa.setColspan(7);
		cellPesquisa.setUseVariableBorders(true);
		cellPesquisa.setBorderColorTop(BaseColor.WHITE);
		cellPesquisa.setBorderColorBottom(BaseColor.WHITE);
		table.addCell(cellPesquisa);

		// String concatenation prints a null field as the text "null", so missing address parts
		// appear literally in the sheet.
		PdfPCell cellClientePesquisa = new PdfPCell(new Phrase("Endereço: " + cliente.getEndereco() + " " + cliente.getComplemento(), catFont3));
		cellClientePesquisa.setHorizontalAlignment(Element.ALIGN_LEFT);
		cellClientePesquisa.setColspan(7);
		cellClientePesquisa.setUseVariableBorders(true);
		cellClientePesquisa.setBorderColorTop(BaseColor.WHITE);
		cellClientePesquisa.setBorderColorBottom(BaseColor.WHITE);
		table.addCell(cellClientePesquisa);

		// This row and the next two share one seven-column row: city 3, neighbourhood 3 and state
		// 1. Their inner borders are whitened so that only the outer frame shows.
		PdfPCell cellContrato = new PdfPCell(new Phrase("Cidade: " + cliente.getCidade(), catFont3));
		cellContrato.setHorizontalAlignment(Element.ALIGN_LEFT);
		cellContrato.setColspan(3);
		cellContrato.setUseVariableBorders(true);
		cellContrato.setBorderColorTop(BaseColor.WHITE);
		cellContrato.setBorderColorBottom(BaseColor.WHITE);
		cellContrato.setBorderColorRight(BaseColor.WHITE);
		table.addCell(cellContrato);

		PdfPCell cellAnivelDepartamento = new PdfPCell(new Phrase("Bairro: " + cliente.getBairro(), catFont3));
		cellAnivelDepartamento.setHorizontalAlignment(Element.ALIGN_LEFT);
		cellAnivelDepartamento.setColspan(3);
		cellAnivelDepartamento.setUseVariableBorders(true);
		cellAnivelDepartamento.setBorderColorTop(BaseColor.WHITE);
		cellAnivelDepartamento.setBorderColorBottom(BaseColor.WHITE);
		cellAnivelDepartamento.setBorderColorRight(BaseColor.WHITE);
		cellAnivelDepartamento.setBorderColorLeft(BaseColor.WHITE);
		table.addCell(cellAnivelDepartamento);

		PdfPCell cellDepartamentoTexto = new PdfPCell(new Phrase("UF: " + cliente.getEstado(), catFont3));
		cellDepartamentoTexto.setHorizontalAlignment(Element.ALIGN_LEFT);
		cellDepartamentoTexto.setColspan(1);
		cellDepartamentoTexto.setUseVariableBorders(true);
		cellDepartamentoTexto.setBorderColorTop(BaseColor.WHITE);
		cellDepartamentoTexto.setBorderColorBottom(BaseColor.WHITE);
		cellDepartamentoTexto.setBorderColorLeft(BaseColor.WHITE);
		table.addCell(cellDepartamentoTexto);


		// Document number (4 columns) and IE/RG (3 columns) make up the next seven-column row
		// beside the photo.
		PdfPCell cellNota = new PdfPCell(new Phrase("CNPJ/CPF: " + cliente.getDocumento(), catFont3));
		cellNota.setHorizontalAlignment(Element.ALIGN_LEFT);
		cellNota.setColspan(4);
		cellNota.setUseVariableBorders(true);
		cellNota.setBorderColorTop(BaseColor.WHITE);
		cellNota.setBorderColorBottom(BaseColor.WHITE);
		cellNota.setBorderColorRight(BaseColor.WHITE);
		table.addCell(cellNota);

		PdfPCell cellDescricaoOrigem = new PdfPCell(new Phrase("IE/RG: " + cliente.getRg(), catFont3));
		cellDescricaoOrigem.setHorizontalAlignment(Element.ALIGN_LEFT);
		cellDescricaoOrigem.setColspan(3);
		cellDescricaoOrigem.setUseVariableBorders(true);
		cellDescricaoOrigem.setBorderColorTop(BaseColor.WHITE);
		cellDescricaoOrigem.setBorderColorBottom(BaseColor.WHITE);
		cellDescricaoOrigem.setBorderColorLeft(BaseColor.WHITE);
		table.addCell(cellDescricaoOrigem);

		PdfPCell cellChapa = new PdfPCell(new Phrase("E-mail: " + cliente.getEmail(), catFont3));
		cellChapa.setHorizontalAlignment(Element.ALIGN_LEFT);
		cellChapa.setColspan(7);
		cellChapa.setUseVariableBorders(true);
		cellChapa.setBorderColorTop(BaseColor.WHITE);
		cellChapa.setBorderColorBottom(BaseColor.WHITE);
		table.addCell(cellChapa);


		// Phone (4) and responsible person (3) make the eighth and last row beside the photo
		// block. The next cell starts again at column one.
		PdfPCell cellPlaca = new PdfPCell(new Phrase("Telefone: " + cliente.getTelefone(), catFont3));
		cellPlaca.setHorizontalAlignment(Element.ALIGN_LEFT);
		cellPlaca.setColspan(4);
		cellPlaca.setUseVariableBorders(true);
		cellPlaca.setBorderColorTop(BaseColor.WHITE);
		cellPlaca.setBorderColorBottom(BaseColor.WHITE);
		cellPlaca.setBorderColorRight(BaseColor.WHITE);
		table.addCell(cellPlaca);

		PdfPCell cellCor = new PdfPCell(new Phrase("Responsável: " + cliente.getResponsavel(), catFont3));
		cellCor.setHorizontalAlignment(Element.ALIGN_LEFT);
		cellCor.setColspan(3);
		cellCor.setUseVariableBorders(true);
		cellCor.setBorderColorTop(BaseColor.WHITE);
		cellCor.setBorderColorBottom(BaseColor.WHITE);
		cellCor.setBorderColorLeft(BaseColor.WHITE);
		table.addCell(cellCor);

		// The user's name is a 3-column cell in the left columns below the photo. The observation
		// cell then fills the remaining seven columns.
		PdfPCell cellPesquisador = new PdfPCell(new Phrase(usuario.getNome(), catFont3));
		cellPesquisador.setHorizontalAlignment(Element.ALIGN_CENTER);
		cellPesquisador.setColspan(3);
		cellPesquisador.setUseVariableBorders(true);
		cellPesquisador.setBorderColorTop(BaseColor.WHITE);
		cellPesquisador.setBorderColorBottom(BaseColor.WHITE);
		table.addCell(cellPesquisador);

		// A null observation prints as a single space. Rowspan 3 keeps this 7-column cell beside
		// the user's name, phone and e-mail, which are each 3 columns wide and stack in the left
		// columns.
		PdfPCell cellObs = new PdfPCell(new Phrase("Observação: " + (venda.getObs() == null ? " " : venda.getObs()), catFont3));
		cellObs.setHorizontalAlignment(Element.ALIGN_LEFT);
		cellObs.setColspan(7);
		cellObs.setRowspan(3);
		cellObs.setUseVariableBorders(true);
		cellObs.setBorderColorTop(BaseColor.WHITE);
		table.addCell(cellObs);

		PdfPCell cellTelefoneEmpresa;
		// A null or empty user phone gives just the "Telefone: " label. Otherwise the number
		// follows the label.
		if (usuario.getTelefone() != null && !usuario.getTelefone().isEmpty()) {
			cellTelefoneEmpresa = new PdfPCell(new Phrase("Telefone: " + ((usuario.getTelefone() != null && !usuario.getTelefone().isEmpty()) ? usuario.getTelefone() : " "), catFont3));
		}else{
			cellTelefoneEmpresa = new PdfPCell(new Phrase("Telefone: ", catFont3));
		}

		cellTelefoneEmpresa.setHorizontalAlignment(Element.ALIGN_CENTER);
		cellTelefoneEmpresa.setColspan(3);
		cellTelefoneEmpresa.setUseVariableBorders(true);
		cellTelefoneEmpresa.setBorderColorTop(BaseColor.WHITE);
		cellTelefoneEmpresa.setBorderColorBottom(BaseColor.WHITE);
		table.addCell(cellTelefoneEmpresa);


		// The user's e-mail fills the last of the three rows covered by the observation cell,
		// which closes the header block.
		PdfPCell cellEmailEmpresa = new PdfPCell(new Phrase( usuario.getEmail(), catFont3));
		cellEmailEmpresa.setHorizontalAlignment(Element.ALIGN_CENTER);
		cellEmailEmpresa.setColspan(3);
		cellEmailEmpresa.setUseVariableBorders(true);
		cellEmailEmpresa.setBorderColorTop(BaseColor.WHITE);
		table.addCell(cellEmailEmpresa);

		// Each sale item is put into exactly one of three lists, for future delivery, gift and
		// normal items. Each list is printed as its own section below, and all three feed the same
		// grand total and item count.
		List<ItensVenda> listItensFutura = new ArrayList<>();

		List<ItensVenda> listItensBrinde = new ArrayList<>();

		// Items are loaded by the sale's local id. A null or empty result leaves all three lists
		// empty, so no item section is drawn and the totals stay at zero.
		List<ItensVenda> listItensVenda = new VendaPersistMethods(context).findItensVenda(venda.getId());

		List<ItensVenda> listItensVendaNormal = new ArrayList<>();

		BigDecimal bgValorTotalBrinde = new BigDecimal(0);

		BigDecimal bgValorTotalVenda = new BigDecimal(0);

		Integer intTotalItens = 0;

		if (listItensVenda != null && listItensVenda.size() > 0) {

			for (ItensVenda item : listItensVenda) {

				// The future-delivery test comes first and only applies to orders (getOrcamento()
				// == 0). An order item that is both future and gift goes to the future list. In a
				// quote, a future item is treated as a gift or normal item.
				if ((item.getEntregaFutura() == 1) && (venda.getOrcamento() == 0)) {
					listItensFutura.add(item);
					// Every branch adds the item total to bgValorTotalVenda. For example, normal
					// totals of 10.00 and 5.00 plus a gift of 3.00 give 18.00.
					bgValorTotalVenda = bgValorTotalVenda.add(item.getTotal()); // todos os itens de futura compra somados
					// Quantities are summed through intValue, so the "Total de Itens" figure
					// counts only the integer part of each quantity, as intValue gives it.
					intTotalItens = intTotalItens + item.getQuantidade().intValue();

				} else if (item.getBrinde() == 1) {
					listItensBrinde.add(item);
					bgValorTotalVenda = bgValorTotalVenda.add(item.getTotal()); // itens de brinde entram no total da venda, como os itens normais
					bgValorTotalBrinde = bgValorTotalBrinde.add(item.getTotal()); // todos os itens de brinde somados
					intTotalItens = intTotalItens + item.getQuantidade().intValue();

				} else {
					listItensVendaNormal.add(item);
					bgValorTotalVenda = bgValorTotalVenda.add(item.getTotal());
					intTotalItens = intTotalItens + item.getQuantidade().intValue();
				}
			}
		}

		Produto produto;

		// Normal-items section: a full-width title, then a heading row and one row per item, split
		// as quantity 1 + reference/description 5 + unit value 2 + line total 2 = 10 columns.
		if (listItensVendaNormal.size() > 0) {

			PdfPCell cellItensVenda = new PdfPCell(new Phrase("Itens do " + ((venda.getOrcamento() == 1) ? "Orçamento" : "Pedido"), smallFont));
			cellItensVenda.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellItensVenda.setColspan(10);
			cellItensVenda.setBackgroundColor(color);
			table.addCell(cellItensVenda);

			PdfPCell cellQtde = new PdfPCell(new Phrase("Qtde", catFont3));
			cellQtde.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellQtde.setColspan(1);
			cellQtde.setBackgroundColor(color);
			table.addCell(cellQtde);


			PdfPCell cellDescricao = new PdfPCell(new Phrase("Ref." + "    |    " + "Descrição", catFont3));
			cellDescricao.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellDescricao.setColspan(5);
			cellDescricao.setBackgroundColor(color);
			table.addCell(cellDescricao);

			PdfPCell cellunit = new PdfPCell(new Phrase("Valor Unit.", catFont3));
			cellunit.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellunit.setColspan(2);
			cellunit.setBackgroundColor(color);
			table.addCell(cellunit);

			PdfPCell cellTotal = new PdfPCell(new Phrase("Valor Total", catFont3));
			cellTotal.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellTotal.setColspan(2);
			cellTotal.setBackgroundColor(color);
			table.addCell(cellTotal);


			for (ItensVenda item : listItensVendaNormal) {
				// One product lookup per item, used only for the reference code. When the code is
				// null, a run of zeros is printed in its place.
				produto = new ProdServPersistMethods(context).findProdServById(item.getIdProduto());

				PdfPCell cellQuantidadeItens = new PdfPCell(new Phrase(String.valueOf(item.getQuantidade()), dados));
				cellQuantidadeItens.setHorizontalAlignment(Element.ALIGN_CENTER);
				cellQuantidadeItens.setColspan(1);
				table.addCell(cellQuantidadeItens);

				PdfPCell cellNomeItens = new PdfPCell(new Phrase((produto.getCodigo() != null? produto.getCodigo() : "00000000000000") + "  |  " + item.getNome(), dados));
				cellNomeItens.setHorizontalAlignment(Element.ALIGN_LEFT);
				cellNomeItens.setColspan(5);
				table.addCell(cellNomeItens);

				// Money cells put the value prefix from the msg_pdf_sigla_valor string resource in
				// front of the value formatted by FormataMonetarios.getMoney.
				PdfPCell cellValorItens = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_sigla_valor) + "" + FormataMonetarios.getMoney(item.getPreco()), dados));
				cellValorItens.setHorizontalAlignment(Element.ALIGN_CENTER);
				cellValorItens.setColspan(2);
				table.addCell(cellValorItens);

				PdfPCell cellValorTotalItens = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_sigla_valor) + "" + FormataMonetarios.getMoney(item.getTotal()), dados));
				cellValorTotalItens.setHorizontalAlignment(Element.ALIGN_CENTER);
				cellValorTotalItens.setColspan(2);
				table.addCell(cellValorTotalItens);

			}
		}

		// Gift section: a blank full-width spacer row, a title and the same four-column split.
		// Only the item name is shown, with no product lookup and no reference code.
		if (listItensBrinde.size() > 0) {

			PdfPCell cellBranco = new PdfPCell(new Phrase(" ", dados));
			cellBranco.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellBranco.setColspan(10);
			table.addCell(cellBranco);

			PdfPCell cellItensBrinde = new PdfPCell(new Phrase( " Itens de Brinde do " +  ((venda.getOrcamento() == 1) ? "Orçamento" : "Pedido"), smallFont));
			cellItensBrinde.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellItensBrinde.setColspan(10);
			cellItensBrinde.setBackgroundColor(color);
			table.addCell(cellItensBrinde);

			PdfPCell cellQtde = new PdfPCell(new Phrase("Qtde", catFont3));
			cellQtde.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellQtde.setColspan(1);
			cellQtde.setBackgroundColor(color);
			table.addCell(cellQtde);

			PdfPCell cellDescricao = new PdfPCell(new Phrase("Descrição", catFont3));
			cellDescricao.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellDescricao.setColspan(5);
			cellDescricao.setBackgroundColor(color);
			table.addCell(cellDescricao);

			PdfPCell cellunit = new PdfPCell(new Phrase("Valor Unit.", catFont3));
			cellunit.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellunit.setColspan(2);
			cellunit.setBackgroundColor(color);
			table.addCell(cellunit);

			PdfPCell cellTotal = new PdfPCell(new Phrase("Valor Total", catFont3));
			cellTotal.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellTotal.setColspan(2);
			cellTotal.setBackgroundColor(color);
			table.addCell(cellTotal);


			for (ItensVenda item : listItensBrinde) {

				PdfPCell cellQuantidadeItens = new PdfPCell(new Phrase(String.valueOf(item.getQuantidade()), dados));
				cellQuantidadeItens.setHorizontalAlignment(Element.ALIGN_CENTER);
				cellQuantidadeItens.setColspan(1);
				table.addCell(cellQuantidadeItens);

				PdfPCell cellNomeItens = new PdfPCell(new Phrase(item.getNome(), dados));
				cellNomeItens.setHorizontalAlignment(Element.ALIGN_LEFT);
				cellNomeItens.setColspan(5);
				table.addCell(cellNomeItens);

				PdfPCell cellValorItens = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_sigla_valor) + ""+ FormataMonetarios.getMoney(item.getPreco()), dados));
				cellValorItens.setHorizontalAlignment(Element.ALIGN_CENTER);
				cellValorItens.setColspan(2);
				table.addCell(cellValorItens);
				PdfPCell cellValorTotalItens = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_sigla_valor) + ""+ FormataMonetarios.getMoney(item.getTotal()), dados));
				cellValorTotalItens.setHorizontalAlignment(Element.ALIGN_CENTER);
				cellValorTotalItens.setColspan(2);
				table.addCell(cellValorTotalItens);
			}
		}


		// Future-delivery section, laid out like the normal items, with the reference code taken
		// from a product lookup for each item.
		if (listItensFutura.size() > 0) {
			PdfPCell cellBranco = new PdfPCell(new Phrase( " " , dados));
			cellBranco.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellBranco.setColspan(10);
			table.addCell(cellBranco);

			// This list is filled only for orders, so the title takes the order branch and shows
			// the sale's delivery date as the forecast.
			PdfPCell cellItensListaFutura = new PdfPCell(new Phrase( " Itens do " + ((venda.getOrcamento() == 1) ? "Orçamento": "Pedido     -     Previsão de Entrega: " + dateControl.getDataFormatada(venda.getDataEntrega(), "dd/MM/yyyy")), smallFont));
			cellItensListaFutura.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellItensListaFutura.setColspan(10);
			cellItensListaFutura.setBackgroundColor(color);
			table.addCell(cellItensListaFutura);

			PdfPCell cellQtde = new PdfPCell(new Phrase("Qtde", catFont3));
			cellQtde.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellQtde.setColspan(1);
			cellQtde.setBackgroundColor(color);
			table.addCell(cellQtde);

			PdfPCell cellRef = new PdfPCell(new Phrase("Ref." + "    |    " + "Descrição", catFont3));
			cellRef.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellRef.setColspan(5);
			cellRef.setBackgroundColor(color);
			table.addCell(cellRef);

			PdfPCell cellunit = new PdfPCell(new Phrase("Valor Unit.", catFont3));
			cellunit.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellunit.setColspan(2);
			cellunit.setBackgroundColor(color);
			table.addCell(cellunit);

			PdfPCell cellTotal = new PdfPCell(new Phrase("Valor Total", catFont3));
			cellTotal.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellTotal.setColspan(2);
			cellTotal.setBackgroundColor(color);
			table.addCell(cellTotal);


			for (ItensVenda item : listItensFutura) {
				produto = new ProdServPersistMethods(context).findProdServById(item.getIdProduto());

				PdfPCell cellQuantidadeItens = new PdfPCell(new Phrase(String.valueOf(item.getQuantidade()), dados));
				cellQuantidadeItens.setHorizontalAlignment(Element.ALIGN_CENTER);
				cellQuantidadeItens.setColspan(1);
				table.addCell(cellQuantidadeItens);


				// Uses a narrower " | " separator than the normal section, and prints the code
				// without a placeholder.
				PdfPCell cellNomeItens = new PdfPCell(new Phrase(produto.getCodigo() + " | " + item.getNome(), dados));
				cellNomeItens.setHorizontalAlignment(Element.ALIGN_LEFT);
				cellNomeItens.setColspan(5);
				table.addCell(cellNomeItens);


				PdfPCell cellValorItens = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_sigla_valor) + "" + FormataMonetarios.getMoney(item.getPreco()), dados));
				cellValorItens.setHorizontalAlignment(Element.ALIGN_CENTER);
				cellValorItens.setColspan(2);
				table.addCell(cellValorItens);

				PdfPCell cellValorTotalItens = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_sigla_valor) + "" + FormataMonetarios.getMoney(item.getTotal()), dados));
				cellValorTotalItens.setHorizontalAlignment(Element.ALIGN_CENTER);
				cellValorTotalItens.setColspan(2);
				table.addCell(cellValorTotalItens);
			}

		}

			// This blank full-width row is always added, even when no item section was drawn, and
			// it separates the items from the payment block.
			PdfPCell cellBranco = new PdfPCell(new Phrase( " " , dados));
			cellBranco.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellBranco.setColspan(10);
			table.addCell(cellBranco);

		// First payment row: payment heading 6 + "Total da Venda" label 2 + value 2 = 10 columns.
		PdfPCell cellDescricao = new PdfPCell(new Phrase("Pagamento Finalizadora", catFont3));
		cellDescricao.setHorizontalAlignment(Element.ALIGN_CENTER);
		cellDescricao.setColspan(6);
		cellDescricao.setBackgroundColor(color);
		table.addCell(cellDescricao);

		PdfPCell cellUniCTTexto = new PdfPCell(new Phrase("Total da Venda:  ", catFont3));
		cellUniCTTexto.setHorizontalAlignment(Element.ALIGN_RIGHT);
		cellUniCTTexto.setColspan(2);
		cellUniCTTexto.setBackgroundColor(color);
		table.addCell(cellUniCTTexto);

		// Shows the sum of all item totals gathered above, with the "0.00" pattern. With no items,
		// that is zero formatted by this pattern.
		PdfPCell cellUniCT = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_sigla_valor) + "" + FormataMonetarios.getMoney(bgValorTotalVenda, "0.00"), dados));
		cellUniCT.setHorizontalAlignment(Element.ALIGN_CENTER);
		cellUniCT.setColspan(2);
		table.addCell(cellUniCT);

		// Only the exact text "CARTÃO-CRÉDITO" gets the instalment count appended. For example, 3
		// instalments print "CARTÃO-CRÉDITO : 3 Parcela(s)", and any other method prints as
		// stored. equals is called on the stored value, so the payment method must not be null.
		String strFormaPagamento =
				(venda.getFormaPagto().equals("CARTÃO-CRÉDITO")) ?
						venda.getFormaPagto() + " : " + venda.getQtdeParcelamento() + " Parcela(s)" : venda.getFormaPagto();

		cellDescricao = new PdfPCell(new Phrase(strFormaPagamento, catFont3));

		cellDescricao.setHorizontalAlignment(Element.ALIGN_CENTER);
		cellDescricao.setColspan(6);
		table.addCell(cellDescricao);

		// Second payment row: payment method 6 + "Desconto" label 2 + value 2 = 10 columns.
		cellUniCTTexto = new PdfPCell(new Phrase("Desconto:  ", catFont3));
		cellUniCTTexto.setHorizontalAlignment(Element.ALIGN_RIGHT);
		cellUniCTTexto.setColspan(2);
		cellUniCTTexto.setBackgroundColor(color);
		table.addCell(cellUniCTTexto);

		BigDecimal desconto = new BigDecimal(0);
		if (venda.getBgTotalVendaDesconto() != null) {
			BigDecimal totalSemDesconto = venda.getBgTotalVenda();
			desconto = totalSemDesconto.subtract(venda.getBgTotalVendaDesconto());
		}

		// The discount shown is the item sum minus the sale's stored total. For example, items
		// summing to 18.00 with a sale total of 15.00 print 3.00.
		cellUniCT = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_sigla_valor) + "" + FormataMonetarios.getMoney(bgValorTotalVenda.subtract(venda.getBgTotalVenda())), dados));
		cellUniCT.setHorizontalAlignment(Element.ALIGN_CENTER);
		cellUniCT.setColspan(2);
		table.addCell(cellUniCT);

		// Payment entries for the sale. Their presence picks between two layouts of the block
		// below: a grid of due dates, or a blank area with a signature line.
		List<Lancamento> listLancamento = new VendaPersistMethods(context).findLancamentos(venda.getId());

		// With entries: one heading row of Venc./Valor/Status twice, so two entries fit in each
		// later row, followed by the "Total a Pagar" label (2) and value (2).
		if (listLancamento != null && listLancamento.size() > 0) {

			PdfPCell cellLancamento = new PdfPCell(new Phrase("Venc.", catFont3));
			cellLancamento.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellLancamento.setColspan(1);
			cellLancamento.setBackgroundColor(color);
			table.addCell(cellLancamento);

			cellLancamento = new PdfPCell(new Phrase("Valor", catFont3));
			cellLancamento.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellLancamento.setColspan(1);
			cellLancamento.setBackgroundColor(color);
			table.addCell(cellLancamento);

			cellLancamento = new PdfPCell(new Phrase("Status", catFont3));
			cellLancamento.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellLancamento.setColspan(1);
			cellLancamento.setBackgroundColor(color);
			table.addCell(cellLancamento);

			cellLancamento = new PdfPCell(new Phrase("Venc.", catFont3));
			cellLancamento.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellLancamento.setColspan(1);
			cellLancamento.setBackgroundColor(color);
			table.addCell(cellLancamento);

			cellLancamento = new PdfPCell(new Phrase("Valor", catFont3));
			cellLancamento.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellLancamento.setColspan(1);
			cellLancamento.setBackgroundColor(color);
			table.addCell(cellLancamento);

			cellLancamento = new PdfPCell(new Phrase("Status", catFont3));
			cellLancamento.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellLancamento.setColspan(1);
			cellLancamento.setBackgroundColor(color);
			table.addCell(cellLancamento);


			cellUniCTTexto = new PdfPCell(new Phrase("Total a Pagar:  ", catFont3));
			cellUniCTTexto.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cellUniCTTexto.setColspan(2);
			cellUniCTTexto.setBackgroundColor(color);
			table.addCell(cellUniCTTexto);

			cellUniCT = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_sigla_valor) + "" + FormataMonetarios.getMoney(venda.getBgTotalVenda(), "0.00"), dados));
			cellUniCT.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellUniCT.setColspan(2);
			table.addCell(cellUniCT);

		} else {
			PdfPCell cellItensVenda = new PdfPCell(new Phrase( " ", catFont3));
			cellItensVenda.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellItensVenda.setColspan(6);
			cellItensVenda.setRowspan(7);
			table.addCell(cellItensVenda);


			cellUniCTTexto = new PdfPCell(new Phrase("Total a Pagar:  ", catFont3));
			cellUniCTTexto.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cellUniCTTexto.setColspan(2);
			cellUniCTTexto.setBackgroundColor(color);
			table.addCell(cellUniCTTexto);


			cellUniCT = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_sigla_valor) + "" +FormataMonetarios.getMoney(venda.getBgTotalVenda(), "0.00"), dados));
			cellUniCT.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellUniCT.setColspan(2);
			table.addCell(cellUniCT);


			cellUniCTTexto = new PdfPCell(new Phrase("Total de Itens:  ", catFont3));
			cellUniCTTexto.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cellUniCTTexto.setColspan(2);
			cellUniCTTexto.setBackgroundColor(color);
			table.addCell(cellUniCTTexto);

			cellUniCT = new PdfPCell(new Phrase(String.valueOf(intTotalItens), dados));
			cellUniCT.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellUniCT.setColspan(2);
			table.addCell(cellUniCT);

			// These spacer cells hide their top and bottom borders, so the strip around the
			// signature line looks like one open box. The last of them keeps its bottom border to
			// close it.
			cellPesquisa = new PdfPCell(new Phrase(" ", catFont3));
			cellPesquisa.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellPesquisa.setColspan(4);
			cellPesquisa.setUseVariableBorders(true);
			cellPesquisa.setBorderColorTop(BaseColor.WHITE);
			cellPesquisa.setBorderColorBottom(BaseColor.WHITE);
			table.addCell(cellPesquisa);

			cellClientePesquisa = new PdfPCell(new Phrase(" ", catFont3));
			cellClientePesquisa.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellClientePesquisa.setColspan(4);
			cellClientePesquisa.setUseVariableBorders(true);
			cellClientePesquisa.setBorderColorTop(BaseColor.WHITE);
			cellClientePesquisa.setBorderColorBottom(BaseColor.WHITE);
			table.addCell(cellClientePesquisa);

			cellContrato = new PdfPCell(new Phrase("Assinatura__________________________________", catFont3));
			cellContrato.setHorizontalAlignment(Element.ALIGN_LEFT);
			cellContrato.setColspan(4);
			cellContrato.setUseVariableBorders(true);
			cellContrato.setBorderColorTop(BaseColor.WHITE);
			cellContrato.setBorderColorBottom(BaseColor.WHITE);
			table.addCell(cellContrato);

			cellAnivelDepartamento = new PdfPCell(new Phrase(" ", catFont3));
			cellAnivelDepartamento.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellAnivelDepartamento.setColspan(4);
			cellAnivelDepartamento.setUseVariableBorders(true);
			cellAnivelDepartamento.setBorderColorTop(BaseColor.WHITE);
			cellAnivelDepartamento.setBorderColorBottom(BaseColor.WHITE);
			table.addCell(cellAnivelDepartamento);

			cellAnivelDepartamento = new PdfPCell(new Phrase(" ", catFont3));
			cellAnivelDepartamento.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellAnivelDepartamento.setColspan(4);
			cellAnivelDepartamento.setUseVariableBorders(true);
			cellAnivelDepartamento.setBorderColorTop(BaseColor.WHITE);
			table.addCell(cellAnivelDepartamento);

		}

		// intContLanc counts the entries printed so far and decides which filler cells come after
		// each entry. intTotalLancamento is the size of the whole list and marks the entry after
		// which the layout is closed off.
		Integer intContLanc = 0;
		Integer intTotalLancamento = 0;
		intTotalLancamento = listLancamento != null ? listLancamento.size() : 0;
		PdfPCell cellPesquisaTexto;
		if (listLancamento != null && listLancamento.size() > 0) {
			for (Lancamento lancamento : listLancamento) {
				// An entry with a value of zero is skipped completely: it gets no row and does not
				// advance intContLanc.
				if (lancamento.getValor().compareTo(BigDecimal.ZERO) != 0) {
					intContLanc = intContLanc + 1;
					// Each printed entry takes three 1-column cells: due date, value and status.
					// Odd-numbered entries start a row in columns 1 to 3, and even-numbered ones
					// fill columns 4 to 6.
					PdfPCell cellLancamento = new PdfPCell(new Phrase(dateControl.getDataFormatada(lancamento.getDtVencimentoDespesa(), "dd/MM/yyyy"), dados));
					cellLancamento.setHorizontalAlignment(Element.ALIGN_CENTER);
					cellLancamento.setColspan(1);
					table.addCell(cellLancamento);

					cellLancamento = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_sigla_valor) + "" +FormataMonetarios.getMoney(lancamento.getValor()), dados));
					cellLancamento.setHorizontalAlignment(Element.ALIGN_CENTER);
					cellLancamento.setColspan(1);
					table.addCell(cellLancamento);

					// A getBaixaDespesa() value of 1 prints the "paid" string resource. Any other
					// value prints blank spaces.
					cellLancamento = new PdfPCell(new Phrase((lancamento.getBaixaDespesa() == 1) ? context.getString(R.string.msg_pdf_status_pago) : "  ", dados));
					cellLancamento.setHorizontalAlignment(Element.ALIGN_CENTER);
					cellLancamento.setColspan(1);
					table.addCell(cellLancamento);

					// With a single entry, a blank 3-column cell takes the place of the second
					// entry, and "Total de Itens" (2 + 2) completes the row. A 6-column, 5-row
					// blank then frames the five 4-column cells on the right, which hold the
					// signature line.
					if (intContLanc == 1 && intTotalLancamento == 1) {

						cellAnivelDepartamento = new PdfPCell(new Phrase(" ", dados));
						cellAnivelDepartamento.setHorizontalAlignment(Element.ALIGN_CENTER);
						cellAnivelDepartamento.setColspan(3);

						table.addCell(cellAnivelDepartamento);

						cellUniCTTexto = new PdfPCell(new Phrase("Total de Itens:  ", catFont3));
						cellUniCTTexto.setHorizontalAlignment(Element.ALIGN_RIGHT);
						cellUniCTTexto.setColspan(2);
						cellUniCTTexto.setBackgroundColor(color);
						table.addCell(cellUniCTTexto);

						cellUniCT = new PdfPCell(new Phrase(String.valueOf(intTotalItens), dados));
						cellUniCT.setHorizontalAlignment(Element.ALIGN_CENTER);
						cellUniCT.setColspan(2);
						table.addCell(cellUniCT);

						cellPesquisa = new PdfPCell(new Phrase(" ", catFont3));
						cellPesquisa.setHorizontalAlignment(Element.ALIGN_RIGHT);
						cellPesquisa.setUseVariableBorders(true);
						cellPesquisa.setBorderColorTop(BaseColor.WHITE);
						cellPesquisa.setBorderColorBottom(BaseColor.WHITE);
						cellPesquisa.setColspan(6);
						cellPesquisa.setRowspan(5);
						table.addCell(cellPesquisa);

						cellPesquisa = new PdfPCell(new Phrase(" ", catFont3));
						cellPesquisa.setHorizontalAlignment(Element.ALIGN_CENTER);
						cellPesquisa.setColspan(4);
						cellPesquisa.setUseVariableBorders(true);
						cellPesquisa.setBorderColorBottom(BaseColor.WHITE);
						table.addCell(cellPesquisa);

						cellClientePesquisa = new PdfPCell(new Phrase(" ", catFont3));
						cellClientePesquisa.setHorizontalAlignment(Element.ALIGN_CENTER);
						cellClientePesquisa.setColspan(4);
						cellClientePesquisa.setUseVariableBorders(true);
						cellClientePesquisa.setBorderColorTop(BaseColor.WHITE);
						cellClientePesquisa.setBorderColorBottom(BaseColor.WHITE);
						table.addCell(cellClientePesquisa);

						cellContrato = new PdfPCell(new Phrase("Assinatura__________________________________", catFont3));
						cellContrato.setHorizontalAlignment(Element.ALIGN_LEFT);
						cellContrato.setColspan(4);
						cellContrato.setUseVariableBorders(true);
						cellContrato.setBorderColorTop(BaseColor.WHITE);
						cellContrato.setBorderColorBottom(BaseColor.WHITE);
						table.addCell(cellContrato);


						cellAnivelDepartamento = new PdfPCell(new Phrase(" ", catFont3));
						cellAnivelDepartamento.setHorizontalAlignment(Element.ALIGN_CENTER);
						cellAnivelDepartamento.setColspan(4);
						cellAnivelDepartamento.setUseVariableBorders(true);
						cellAnivelDepartamento.setBorderColorTop(BaseColor.WHITE);
						cellAnivelDepartamento.setBorderColorBottom(BaseColor.WHITE);
						table.addCell(cellAnivelDepartamento);

						cellAnivelDepartamento = new PdfPCell(new Phrase(" ", catFont3));
						cellAnivelDepartamento.setHorizontalAlignment(Element.ALIGN_CENTER);
						cellAnivelDepartamento.setColspan(4);
						cellAnivelDepartamento.setUseVariableBorders(true);
						cellAnivelDepartamento.setBorderColorTop(BaseColor.WHITE);
						table.addCell(cellAnivelDepartamento);

					}

					// The second entry fills columns 4 to 6, and "Total de Itens" completes that
					// row. The items count therefore always sits in the first data row, whether
					// there are one or more entries.
					if (intContLanc == 2) {
						cellUniCTTexto = new PdfPCell(new Phrase("Total de Itens:  ", catFont3));
						cellUniCTTexto.setHorizontalAlignment(Element.ALIGN_RIGHT);
						cellUniCTTexto.setColspan(2);
						cellUniCTTexto.setBackgroundColor(color);
						table.addCell(cellUniCTTexto);

						cellUniCT = new PdfPCell(new Phrase(String.valueOf(intTotalItens), dados));
						cellUniCT.setHorizontalAlignment(Element.ALIGN_CENTER);
						cellUniCT.setColspan(2);
						table.addCell(cellUniCT);


						// When the second entry is the last, the layout closes the same way as
						// with one: a 6-by-5 blank beside five right-hand cells.
						if (intContLanc == 2 && intTotalLancamento == 2) {

							cellPesquisa = new PdfPCell(new Phrase(" ", catFont3));
							cellPesquisa.setHorizontalAlignment(Element.ALIGN_RIGHT);
							cellPesquisa.setUseVariableBorders(true);
							cellPesquisa.setBorderColorTop(BaseColor.WHITE);
							cellPesquisa.setBorderColorBottom(BaseColor.WHITE);
							cellPesquisa.setColspan(6);
							cellPesquisa.setRowspan(5);
							table.addCell(cellPesquisa);

							cellPesquisa = new PdfPCell(new Phrase(" ", catFont3));
							cellPesquisa.setHorizontalAlignment(Element.ALIGN_CENTER);
							cellPesquisa.setColspan(4);
							cellPesquisa.setUseVariableBorders(true);
							cellPesquisa.setBorderColorBottom(BaseColor.WHITE);
							table.addCell(cellPesquisa);

							cellClientePesquisa = new PdfPCell(new Phrase(" ", catFont3));
							cellClientePesquisa.setHorizontalAlignment(Element.ALIGN_CENTER);
							cellClientePesquisa.setColspan(4);
							cellClientePesquisa.setUseVariableBorders(true);
							cellClientePesquisa.setBorderColorTop(BaseColor.WHITE);
							cellClientePesquisa.setBorderColorBottom(BaseColor.WHITE);
							table.addCell(cellClientePesquisa);

							cellContrato = new PdfPCell(new Phrase("Assinatura__________________________________", catFont3));
							cellContrato.setHorizontalAlignment(Element.ALIGN_LEFT);
							cellContrato.setColspan(4);
							cellContrato.setUseVariableBorders(true);
							cellContrato.setBorderColorTop(BaseColor.WHITE);
							cellContrato.setBorderColorBottom(BaseColor.WHITE);
							table.addCell(cellContrato);


							cellAnivelDepartamento = new PdfPCell(new Phrase(" ", catFont3));
							cellAnivelDepartamento.setHorizontalAlignment(Element.ALIGN_CENTER);
							cellAnivelDepartamento.setColspan(4);
							cellAnivelDepartamento.setUseVariableBorders(true);
							cellAnivelDepartamento.setBorderColorTop(BaseColor.WHITE);
							cellAnivelDepartamento.setBorderColorBottom(BaseColor.WHITE);
							table.addCell(cellAnivelDepartamento);

							cellAnivelDepartamento = new PdfPCell(new Phrase(" ", catFont3));
							cellAnivelDepartamento.setHorizontalAlignment(Element.ALIGN_CENTER);
							cellAnivelDepartamento.setColspan(4);
							cellAnivelDepartamento.setUseVariableBorders(true);
							cellAnivelDepartamento.setBorderColorTop(BaseColor.WHITE);
							table.addCell(cellAnivelDepartamento);

						}
					}

					// A third and final entry leaves columns 4 to 6 blank and adds a 4-column
					// spacer. The left blank then shrinks to four rows because one row is used up,
					// with four right-hand cells including the signature.
					if (intContLanc == 3 && intTotalLancamento == 3) {

						cellPesquisaTexto = new PdfPCell(new Phrase(" ", dados));
						cellPesquisaTexto.setHorizontalAlignment(Element.ALIGN_CENTER);
						cellPesquisaTexto.setColspan(3);
						cellPesquisaTexto.setUseVariableBorders(true);
						cellPesquisaTexto.setBorderColorTop(BaseColor.WHITE);
						cellPesquisaTexto.setBorderColorBottom(BaseColor.WHITE);
						table.addCell(cellPesquisaTexto);

						cellPesquisaTexto = new PdfPCell(new Phrase(" ", catFont3));
						cellPesquisaTexto.setHorizontalAlignment(Element.ALIGN_CENTER);
						cellPesquisaTexto.setColspan(4);
						cellPesquisaTexto.setUseVariableBorders(true);
						cellPesquisaTexto.setBorderColorTop(BaseColor.WHITE);
						cellPesquisaTexto.setBorderColorBottom(BaseColor.WHITE);
						table.addCell(cellPesquisaTexto);


						cellPesquisa = new PdfPCell(new Phrase(" ", catFont3));
						cellPesquisa.setHorizontalAlignment(Element.ALIGN_RIGHT);
						cellPesquisa.setUseVariableBorders(true);
						cellPesquisa.setBorderColorTop(BaseColor.WHITE);
						cellPesquisa.setBorderColorBottom(BaseColor.WHITE);
						cellPesquisa.setColspan(6);
						cellPesquisa.setRowspan(4);
						table.addCell(cellPesquisa);

						cellClientePesquisa = new PdfPCell(new Phrase(" ", catFont3));
						cellClientePesquisa.setHorizontalAlignment(Element.ALIGN_CENTER);
						cellClientePesquisa.setColspan(4);
						cellClientePesquisa.setUseVariableBorders(true);
						cellClientePesquisa.setBorderColorTop(BaseColor.WHITE);
						cellClientePesquisa.setBorderColorBottom(BaseColor.WHITE);
						table.addCell(cellClientePesquisa);

						cellContrato = new PdfPCell(new Phrase("Assinatura__________________________________", catFont3));
						cellContrato.setHorizontalAlignment(Element.ALIGN_LEFT);
						cellContrato.setColspan(4);
						cellContrato.setUseVariableBorders(true);
						cellContrato.setBorderColorTop(BaseColor.WHITE);
						cellContrato.setBorderColorBottom(BaseColor.WHITE);
						table.addCell(cellContrato);


						cellAnivelDepartamento = new PdfPCell(new Phrase(" ", catFont3));
						cellAnivelDepartamento.setHorizontalAlignment(Element.ALIGN_CENTER);
						cellAnivelDepartamento.setColspan(4);
						cellAnivelDepartamento.setUseVariableBorders(true);
						cellAnivelDepartamento.setBorderColorTop(BaseColor.WHITE);
						cellAnivelDepartamento.setBorderColorBottom(BaseColor.WHITE);
						table.addCell(cellAnivelDepartamento);

						cellAnivelDepartamento = new PdfPCell(new Phrase(" ", catFont3));
						cellAnivelDepartamento.setHorizontalAlignment(Element.ALIGN_CENTER);
						cellAnivelDepartamento.setColspan(4);
						cellAnivelDepartamento.setUseVariableBorders(true);
						cellAnivelDepartamento.setBorderColorTop(BaseColor.WHITE);
						table.addCell(cellAnivelDepartamento);

					}

					// Entry 4 completes its row with a 4-column right-hand spacer. When it is the
					// last, a 6-by-4 blank and four right-hand cells follow.
					if (intContLanc == 4) {

						cellPesquisa = new PdfPCell(new Phrase(" ", catFont3));
						cellPesquisa.setHorizontalAlignment(Element.ALIGN_RIGHT);
						cellPesquisa.setUseVariableBorders(true);
						cellPesquisa.setBorderColorTop(BaseColor.WHITE);
						cellPesquisa.setBorderColorBottom(BaseColor.WHITE);
						cellPesquisa.setColspan(4);

						table.addCell(cellPesquisa);

						if (intContLanc == 4 && intTotalLancamento == 4) {

							cellPesquisa = new PdfPCell(new Phrase(" ", catFont3));
							cellPesquisa.setHorizontalAlignment(Element.ALIGN_RIGHT);
							cellPesquisa.setUseVariableBorders(true);
							cellPesquisa.setBorderColorTop(BaseColor.WHITE);
							cellPesquisa.setBorderColorBottom(BaseColor.WHITE);
							cellPesquisa.setColspan(6);
							cellPesquisa.setRowspan(4);
							table.addCell(cellPesquisa);

							cellPesquisa = new PdfPCell(new Phrase(" ", catFont3));
							cellPesquisa.setHorizontalAlignment(Element.ALIGN_CENTER);
							cellPesquisa.setColspan(4);
							cellPesquisa.setUseVariableBorders(true);
							cellPesquisa.setBorderColorTop(BaseColor.WHITE);
							cellPesquisa.setBorderColorBottom(BaseColor.WHITE);
							table.addCell(cellPesquisa);

							cellContrato = new PdfPCell(new Phrase("Assinatura__________________________________", catFont3));
							cellContrato.setHorizontalAlignment(Element.ALIGN_LEFT);
							cellContrato.setColspan(4);
							cellContrato.setUseVariableBorders(true);
							cellContrato.setBorderColorTop(BaseColor.WHITE);
							cellContrato.setBorderColorBottom(BaseColor.WHITE);
							table.addCell(cellContrato);

							cellAnivelDepartamento = new PdfPCell(new Phrase(" ", catFont3));
							cellAnivelDepartamento.setHorizontalAlignment(Element.ALIGN_CENTER);
							cellAnivelDepartamento.setColspan(4);
							cellAnivelDepartamento.setUseVariableBorders(true);
							cellAnivelDepartamento.setBorderColorTop(BaseColor.WHITE);
							cellAnivelDepartamento.setBorderColorBottom(BaseColor.WHITE);
							table.addCell(cellAnivelDepartamento);

							cellAnivelDepartamento = new PdfPCell(new Phrase(" ", catFont3));
							cellAnivelDepartamento.setHorizontalAlignment(Element.ALIGN_CENTER);
							cellAnivelDepartamento.setColspan(4);
							cellAnivelDepartamento.setUseVariableBorders(true);
							cellAnivelDepartamento.setBorderColorTop(BaseColor.WHITE);
							table.addCell(cellAnivelDepartamento);

						}
					}

					// Entry 5 as the last: the blank for the missing sixth entry, a spacer, then a
					// 6-by-3 blank beside the signature and two closing cells.
					if (intContLanc == 5 && intTotalLancamento == 5) {

						cellPesquisa = new PdfPCell(new Phrase(" ", catFont3));
						cellPesquisa.setHorizontalAlignment(Element.ALIGN_RIGHT);
						cellPesquisa.setUseVariableBorders(true);
						cellPesquisa.setBorderColorTop(BaseColor.WHITE);
						cellPesquisa.setBorderColorBottom(BaseColor.WHITE);
						cellPesquisa.setColspan(3);
						table.addCell(cellPesquisa);

						cellPesquisaTexto = new PdfPCell(new Phrase(" ", catFont3));
						cellPesquisaTexto.setHorizontalAlignment(Element.ALIGN_CENTER);
						cellPesquisaTexto.setColspan(4);
						cellPesquisaTexto.setUseVariableBorders(true);
						cellPesquisaTexto.setBorderColorTop(BaseColor.WHITE);
						cellPesquisaTexto.setBorderColorBottom(BaseColor.WHITE);
						table.addCell(cellPesquisaTexto);


						cellPesquisa = new PdfPCell(new Phrase(" ", catFont3));
						cellPesquisa.setHorizontalAlignment(Element.ALIGN_RIGHT);
						cellPesquisa.setUseVariableBorders(true);
						cellPesquisa.setBorderColorTop(BaseColor.WHITE);
						cellPesquisa.setBorderColorBottom(BaseColor.WHITE);
						cellPesquisa.setColspan(6);
						cellPesquisa.setRowspan(3);
						table.addCell(cellPesquisa);

						cellContrato = new PdfPCell(new Phrase("Assinatura__________________________________", catFont3));
						cellContrato.setHorizontalAlignment(Element.ALIGN_LEFT);
						cellContrato.setColspan(4);
						cellContrato.setUseVariableBorders(true);
						cellContrato.setBorderColorTop(BaseColor.WHITE);
						cellContrato.setBorderColorBottom(BaseColor.WHITE);
						table.addCell(cellContrato);

						cellAnivelDepartamento = new PdfPCell(new Phrase(" ", catFont3));
						cellAnivelDepartamento.setHorizontalAlignment(Element.ALIGN_CENTER);
						cellAnivelDepartamento.setColspan(4);
						cellAnivelDepartamento.setUseVariableBorders(true);
						cellAnivelDepartamento.setBorderColorTop(BaseColor.WHITE);
						cellAnivelDepartamento.setBorderColorBottom(BaseColor.WHITE);
						table.addCell(cellAnivelDepartamento);

						cellAnivelDepartamento = new PdfPCell(new Phrase(" ", catFont3));
						cellAnivelDepartamento.setHorizontalAlignment(Element.ALIGN_CENTER);
						cellAnivelDepartamento.setColspan(4);
						cellAnivelDepartamento.setUseVariableBorders(true);
						cellAnivelDepartamento.setBorderColorTop(BaseColor.WHITE);

						table.addCell(cellAnivelDepartamento);

					}

					// Entry 6 completes its row with a right-hand spacer. When it is the last, a
					// 6-by-3 blank and three right-hand cells follow, the first being the
					// signature.
					if (intContLanc == 6) {

						cellPesquisa = new PdfPCell(new Phrase(" ", catFont3));
						cellPesquisa.setHorizontalAlignment(Element.ALIGN_RIGHT);
						cellPesquisa.setUseVariableBorders(true);
						cellPesquisa.setBorderColorTop(BaseColor.WHITE);
						cellPesquisa.setBorderColorBottom(BaseColor.WHITE);
						cellPesquisa.setColspan(4);
						table.addCell(cellPesquisa);

						if (intContLanc == 6 && intTotalLancamento == 6) {

							cellPesquisa = new PdfPCell(new Phrase(" ", catFont3));
							cellPesquisa.setHorizontalAlignment(Element.ALIGN_RIGHT);
							cellPesquisa.setUseVariableBorders(true);
							cellPesquisa.setBorderColorTop(BaseColor.WHITE);
							cellPesquisa.setBorderColorBottom(BaseColor.WHITE);
							cellPesquisa.setColspan(6);
							cellPesquisa.setRowspan(3);
							table.addCell(cellPesquisa);

							cellContrato = new PdfPCell(new Phrase("Assinatura__________________________________", catFont3));
							cellContrato.setHorizontalAlignment(Element.ALIGN_LEFT);
							cellContrato.setColspan(4);
							cellContrato.setUseVariableBorders(true);
							cellContrato.setBorderColorTop(BaseColor.WHITE);
							cellContrato.setBorderColorBottom(BaseColor.WHITE);
							table.addCell(cellContrato);
							cellAnivelDepartamento = new PdfPCell(new Phrase(" ", catFont3));
							cellAnivelDepartamento.setHorizontalAlignment(Element.ALIGN_CENTER);
							cellAnivelDepartamento.setColspan(4);
							cellAnivelDepartamento.setUseVariableBorders(true);
							cellAnivelDepartamento.setBorderColorTop(BaseColor.WHITE);
							cellAnivelDepartamento.setBorderColorBottom(BaseColor.WHITE);
							table.addCell(cellAnivelDepartamento);

							cellAnivelDepartamento = new PdfPCell(new Phrase(" ", catFont3));
							cellAnivelDepartamento.setHorizontalAlignment(Element.ALIGN_CENTER);
							cellAnivelDepartamento.setColspan(4);
							cellAnivelDepartamento.setUseVariableBorders(true);
							cellAnivelDepartamento.setBorderColorTop(BaseColor.WHITE);
							table.addCell(cellAnivelDepartamento);

						}
					}
					// Entry 7 as the last: the signature line moves up into its own row, beside
					// the blank for entry 8, and a 6-by-2 blank frames the two closing cells.
					if (intContLanc == 7 && intTotalLancamento == 7) {

						cellPesquisa = new PdfPCell(new Phrase(" ", catFont3));
						cellPesquisa.setHorizontalAlignment(Element.ALIGN_RIGHT);
						cellPesquisa.setUseVariableBorders(true);
						cellPesquisa.setBorderColorTop(BaseColor.WHITE);
						cellPesquisa.setBorderColorBottom(BaseColor.WHITE);
						cellPesquisa.setColspan(3);
						table.addCell(cellPesquisa);


						cellContrato = new PdfPCell(new Phrase("Assinatura__________________________________", catFont3));
						cellContrato.setHorizontalAlignment(Element.ALIGN_LEFT);
						cellContrato.setColspan(4);
						cellContrato.setUseVariableBorders(true);
						cellContrato.setBorderColorTop(BaseColor.WHITE);
						cellContrato.setBorderColorBottom(BaseColor.WHITE);
						table.addCell(cellContrato);

						cellPesquisa = new PdfPCell(new Phrase(" ", catFont3));
						cellPesquisa.setHorizontalAlignment(Element.ALIGN_RIGHT);
						cellPesquisa.setUseVariableBorders(true);
						cellPesquisa.setBorderColorTop(BaseColor.WHITE);
						cellPesquisa.setBorderColorBottom(BaseColor.WHITE);
						cellPesquisa.setColspan(6);
						cellPesquisa.setRowspan(2);
						table.addCell(cellPesquisa);

						cellPesquisaTexto = new PdfPCell(new Phrase(" ", catFont3));
						cellPesquisaTexto.setHorizontalAlignment(Element.ALIGN_CENTER);
						cellPesquisaTexto.setColspan(4);
						cellPesquisaTexto.setUseVariableBorders(true);
						cellPesquisaTexto.setBorderColorTop(BaseColor.WHITE);
						cellPesquisaTexto.setBorderColorBottom(BaseColor.WHITE);
						table.addCell(cellPesquisaTexto);

						cellPesquisaTexto = new PdfPCell(new Phrase(" ", catFont3));
						cellPesquisaTexto.setHorizontalAlignment(Element.ALIGN_CENTER);
						cellPesquisaTexto.setColspan(4);
						cellPesquisaTexto.setUseVariableBorders(true);
						cellPesquisaTexto.setBorderColorTop(BaseColor.WHITE);
						table.addCell(cellPesquisaTexto);
					}

					// Entry 8 places the signature line in the right-hand strip of its row,
					// whether or not more entries follow. The leading space only changes the text.
					if (intContLanc == 8 ) {

						cellContrato = new PdfPCell(new Phrase( " " + "Assinatura__________________________________", catFont3));
						cellContrato.setHorizontalAlignment(Element.ALIGN_LEFT);
						cellContrato.setUseVariableBorders(true);
						cellContrato.setBorderColorBottom(BaseColor.WHITE);
						cellContrato.setBorderColorTop(BaseColor.WHITE);
						cellContrato.setColspan(4);
						table.addCell(cellContrato);

						if (intContLanc == 8 && intTotalLancamento == 8) {

							cellPesquisa = new PdfPCell(new Phrase(" ", catFont3));
							cellPesquisa.setHorizontalAlignment(Element.ALIGN_RIGHT);
							cellPesquisa.setUseVariableBorders(true);
							cellPesquisa.setBorderColorTop(BaseColor.WHITE);
							cellPesquisa.setBorderColorBottom(BaseColor.WHITE);
							cellPesquisa.setColspan(6);
							cellPesquisa.setRowspan(2);
							table.addCell(cellPesquisa);

							cellPesquisaTexto = new PdfPCell(new Phrase(" ", catFont3));
							cellPesquisaTexto.setHorizontalAlignment(Element.ALIGN_CENTER);
							cellPesquisaTexto.setColspan(4);
							cellPesquisaTexto.setUseVariableBorders(true);
							cellPesquisaTexto.setBorderColorTop(BaseColor.WHITE);
							cellPesquisaTexto.setBorderColorBottom(BaseColor.WHITE);
							table.addCell(cellPesquisaTexto);

							cellPesquisaTexto = new PdfPCell(new Phrase(" ", catFont3));
							cellPesquisaTexto.setHorizontalAlignment(Element.ALIGN_CENTER);
							cellPesquisaTexto.setColspan(4);
							cellPesquisaTexto.setUseVariableBorders(true);
							cellPesquisaTexto.setBorderColorTop(BaseColor.WHITE);
							table.addCell(cellPesquisaTexto);
						}
					}

					// Entry 9 as the last: the blank for entry 10 and a spacer, then a single-row
					// 6-column blank and a final 4-column cell with its bottom border showing.
					if (intContLanc == 9 && intTotalLancamento == 9) {

						cellPesquisa = new PdfPCell(new Phrase(" ", catFont3));
						cellPesquisa.setHorizontalAlignment(Element.ALIGN_RIGHT);
						cellPesquisa.setUseVariableBorders(true);
						cellPesquisa.setBorderColorTop(BaseColor.WHITE);
						cellPesquisa.setBorderColorBottom(BaseColor.WHITE);
						cellPesquisa.setColspan(3);
						table.addCell(cellPesquisa);

						cellPesquisaTexto = new PdfPCell(new Phrase(" ", catFont3));
						cellPesquisaTexto.setHorizontalAlignment(Element.ALIGN_CENTER);
						cellPesquisaTexto.setColspan(4);
						cellPesquisaTexto.setUseVariableBorders(true);
						cellPesquisaTexto.setBorderColorTop(BaseColor.WHITE);
						cellPesquisaTexto.setBorderColorBottom(BaseColor.WHITE);
						table.addCell(cellPesquisaTexto);

						cellPesquisa = new PdfPCell(new Phrase(" ", catFont3));
						cellPesquisa.setHorizontalAlignment(Element.ALIGN_RIGHT);
						cellPesquisa.setUseVariableBorders(true);
						cellPesquisa.setBorderColorTop(BaseColor.WHITE);
						cellPesquisa.setBorderColorBottom(BaseColor.WHITE);
						cellPesquisa.setColspan(6);
						cellPesquisa.setRowspan(1);
						table.addCell(cellPesquisa);

						cellPesquisa = new PdfPCell(new Phrase(" ", catFont3));
						cellPesquisa.setHorizontalAlignment(Element.ALIGN_CENTER);
						cellPesquisa.setColspan(4);
						cellPesquisa.setUseVariableBorders(true);
						cellPesquisa.setBorderColorTop(BaseColor.WHITE);
						table.addCell(cellPesquisa);
					}

					// Entry 10 completes its row with a spacer. When it is the last, one more row
					// of blank 6 and blank 4 follows.
					if (intContLanc == 10 ) {

						cellPesquisa = new PdfPCell(new Phrase(" ", catFont3));
						cellPesquisa.setHorizontalAlignment(Element.ALIGN_RIGHT);
						cellPesquisa.setUseVariableBorders(true);
						cellPesquisa.setBorderColorTop(BaseColor.WHITE);
						cellPesquisa.setBorderColorBottom(BaseColor.WHITE);
						cellPesquisa.setColspan(4);
						table.addCell(cellPesquisa);

						if (intContLanc == 10 && intTotalLancamento == 10) {

							cellPesquisa = new PdfPCell(new Phrase(" ", catFont3));
							cellPesquisa.setHorizontalAlignment(Element.ALIGN_RIGHT);
							cellPesquisa.setUseVariableBorders(true);
							cellPesquisa.setBorderColorTop(BaseColor.WHITE);
							cellPesquisa.setBorderColorBottom(BaseColor.WHITE);
							cellPesquisa.setColspan(6);
							table.addCell(cellPesquisa);

							cellPesquisa = new PdfPCell(new Phrase(" ", catFont3));
							cellPesquisa.setHorizontalAlignment(Element.ALIGN_CENTER);
							cellPesquisa.setColspan(4);
							cellPesquisa.setUseVariableBorders(true);
							cellPesquisa.setBorderColorTop(BaseColor.WHITE);
							table.addCell(cellPesquisa);
						}
					}
					// Branches are written out for counts up to twelve. Entry 11 as the last
					// closes its row with a 3-column and a 4-column blank, and entry 12 closes it
					// with one 4-column cell whose bottom border shows.
					if (intContLanc == 11 && intTotalLancamento == 11) {

						cellPesquisaTexto = new PdfPCell(new Phrase(" ", catFont3));
						cellPesquisaTexto.setHorizontalAlignment(Element.ALIGN_CENTER);
						cellPesquisaTexto.setColspan(3);
						cellPesquisaTexto.setUseVariableBorders(true);
						cellPesquisaTexto.setBorderColorTop(BaseColor.WHITE);
						cellPesquisaTexto.setBorderColorBottom(BaseColor.WHITE);
						table.addCell(cellPesquisaTexto);

						cellPesquisa = new PdfPCell(new Phrase(" ", catFont3));
						cellPesquisa.setHorizontalAlignment(Element.ALIGN_CENTER);
						cellPesquisa.setColspan(4);
						cellPesquisa.setUseVariableBorders(true);
						cellPesquisa.setBorderColorTop(BaseColor.WHITE);
						table.addCell(cellPesquisa);
					}

					if (intContLanc == 12) {
						cellPesquisa = new PdfPCell(new Phrase(" ", catFont3));
						cellPesquisa.setHorizontalAlignment(Element.ALIGN_RIGHT);
						cellPesquisa.setUseVariableBorders(true);
						cellPesquisa.setBorderColorTop(BaseColor.WHITE);
						cellPesquisa.setColspan(4);
						table.addCell(cellPesquisa);
					}
				}
			}
		}

		// Closing full-width row stating that the sheet is a shared copy of the quote or order,
		// using the same getOrcamento() test as the title.
		PdfPCell cellEspaco = new PdfPCell(new Phrase("Mensagem compartilhada."+" Você está recebendo uma cópia de seu " + ((venda.getOrcamento() == 1) ? "ORÇAMENTO" : "PEDIDO"), catFont3));
		cellEspaco.setHorizontalAlignment(Element.ALIGN_CENTER);
		cellEspaco.setColspan(10);
		table.addCell(cellEspaco);

		// The table is built entirely in memory and added once. Nothing is written to the page
		// until this call.
		pdfDoc.add(table);

		// Closing finishes the PDF and, through the writer, the output stream. The returned file
		// is only a complete PDF after this line.
		pdfDoc.close();

		return documentoPDF;
	}


	/**
	 * Builds the sheet with the logo-and-photo layout and converts it to a list of image files
	 * with Utils.criarImagem. Every exception, checked or not, is caught and printed inside, and
	 * null is returned instead, so the declared exceptions never leave this method.
	 */
	public List<java.io.File> createImage(Venda venda, Context context) throws FileNotFoundException,
			DocumentException, IOException {

		java.io.File file;
		List<java.io.File> listFile;
		try {
			file = this.createPdf(venda, context, false);
			listFile=Utils.criarImagem(context, file);
			return listFile;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
