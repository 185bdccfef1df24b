/*
 * Builds a receipt for a product exchange as a PDF with iText and shares it through an Android
 * chooser, either as the PDF itself or as JPEG images of its pages. createPdf writes a file named
 * by timestamp into the app's external "PDFs" directory. It reads the user from KontroleConfigs
 * and the client and items from the persistence classes. compartilhar sends that file with
 * ACTION_SEND. createImage calls createPdf with imgPdf true, which puts text labels in place of
 * the logo and arrow images, then renders each page to a JPEG; compartilharImagem sends those
 * files with ACTION_SEND_MULTIPLE.
 */
package br.com.welvinia.kontroleoff.business;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.bean.ItemTroca;
import br.com.welvinia.kontroleoff.bean.Troca;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.persistmethods.ClientePersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.TrocaPersistMethods;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;
import br.com.welvinia.kontroleoff.utils.ResizeFileImage;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.vudroid.core.DecodeServiceBase;
import org.vudroid.pdfdroid.codec.PdfContext;

public class CompartilhamentoTroca implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Name of the app-specific external subdirectory where createImage writes the page JPEGs,
	 * separate from the "PDFs" directory used for the PDF itself.
	 */
	private final String APP_NAME = "Kontrole";

	public CompartilhamentoTroca() {}
	
	/**
	 * Generates the PDF with logo and arrow images (imgPdf false) and opens a share chooser for
	 * it. A null troca is only logged. DocumentException and IOException are printed, and in those
	 * cases no chooser is shown.
	 */
	public void compartilhar(Troca troca, Context context) {
		
		if(troca != null) {
			try {
				File arquivoPdf = createPdf(troca, context, false);
				
				if (arquivoPdf != null) {
					Uri uri;

					// Below API 24 a plain file URI is shared; from 24 on, a content URI is
					// obtained from FileProvider, whose authority string must match the provider
					// the app declares.
					if (Build.VERSION.SDK_INT < 24) {
						uri = Uri.fromFile(arquivoPdf);
					} else {
						uri = FileProvider.getUriForFile(context, "br.com.welvinia.kontroleoff.fileprovider", arquivoPdf);
					}

					Intent share = new Intent();
					share.setAction(Intent.ACTION_SEND);
					share.setType("application/pdf");
					share.putExtra(Intent.EXTRA_STREAM, uri);
					// The chooser title is fixed text here rather than a string resource.
					context.startActivity(Intent.createChooser(share, "Compartilhar via:"));
				}

			} catch (DocumentException e) {
				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}
		} else {
			Log.e("CompartilhamentoTroca", "Erro ao compartilhar troca, troca NULL");
		}

	}

	/**
	 * Shares every rendered page as a JPEG in one multi-item intent, using FileProvider URIs at
	 * every API level. createImage returns null when rendering fails; isEmpty then throws a
	 * NullPointerException, which the last catch prints, so no chooser appears.
	 */
	public void compartilharImagem(Troca troca, Context context){
		if (troca != null) {
			try {
				List<File> listaImagens = createImage(troca,context);
				ArrayList<Uri> urisCompartilhar = new ArrayList<Uri>();

				// An empty page list also ends without showing a chooser.
				if (!listaImagens.isEmpty()) {
					for (File imagem : listaImagens) {
						urisCompartilhar.add(FileProvider.getUriForFile(context,"br.com.welvinia.kontroleoff.fileprovider",imagem));
					}

					Intent compartilharImagem = new Intent();
					compartilharImagem.setAction(Intent.ACTION_SEND_MULTIPLE);
					compartilharImagem.setType("image/jpeg");
					compartilharImagem.putParcelableArrayListExtra(Intent.EXTRA_STREAM, urisCompartilhar);
					context.startActivity(Intent.createChooser(compartilharImagem, "Compartilhar via:"));
				}
			} catch (DocumentException e) {
				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.e("CompartilhamentoTroca", "Erro ao compartilhar troca, troca NULL");
		}
	}
	
	/**
	 * Método para gerar o PDF
	 * @param troca - troca que será gerado o PDF
	 * @param context - Activity requisitante 
	 * @param imgPdf - decisão para alterar logotipo na impressão de acorco com o tipo do PDF
	 * @return arquivoPDF
	 * @throws FileNotFoundException
	 * @throws DocumentException
	 * @throws IOException 
	 */
	public File createPdf(Troca troca, Context context, boolean imgPdf) throws FileNotFoundException, DocumentException, IOException {

		// Output goes to the app-specific external files directory, and the same directory is
		// requested again below for the file itself.
		String path = context.getExternalFilesDir("PDFs").getPath();
		File tp = new File(path);

		// if the output directory doesn't exist, create it
		if(!tp.exists()){
			tp.mkdir();
		}


		//--------Atributos  / Variaveis
				com.itextpdf.text.Font font = new com.itextpdf.text.Font(Font.FontFamily.TIMES_ROMAN, 14, com.itextpdf.text.Font.BOLD);


				DateControl data = new DateControl();
				Date myData = new Date();
				// The name has one-second resolution, so two PDFs generated within the same second
				// get the same name, and FileOutputStream truncates the earlier one.
				SimpleDateFormat formato = new SimpleDateFormat("yyyyMMdd_HHmmss");
				String fulldate = formato.format(myData);
				File arquivoPDF= new File(context.getExternalFilesDir("PDFs"), (fulldate)+".pdf");

				FileOutputStream pdfFile = new FileOutputStream(arquivoPDF);

				//--------Nova instancia do PDF Documento

				Document pdfDoc = new Document();
				// The writer must be bound to the document before open(), so that everything added
				// afterwards is written to arquivoPDF.
				PdfWriter.getInstance(pdfDoc, pdfFile);

				//--------Abertura do documento para escrita
				pdfDoc.open();

				//--------Criação da Tabela 4 colunas ,  largura das colunas
				PdfPTable table1 = new PdfPTable(new float[]{4.0f, 8.0f, 4.0f, 4.0f});
				// Relative widths 4:8:4:4 give the second column, which holds the product name,
				// 40% of the table, and the table spans 90% of the page width. Every row below
				// must total four column units, because PdfPTable fills cells left to right and
				// wraps after the fourth, so a wrong colspan shifts every later cell.
				table1.setWidthPercentage(90);

			//---Logotipo
				
				Bitmap bitmap= BitmapFactory.decodeResource(context.getResources(),R.drawable.logo_imagem_pdf);
				// The logo appears only in the shared PDF; the image variant (imgPdf true) skips
				// it. Image.getInstance is given a file path, so the decoded bitmap is first
				// written to a file, and fit=true scales it into the fixed 30pt row across all
				// four columns.
				if(imgPdf == false){
					ResizeFileImage resizeFile= new ResizeFileImage();
					File fileImagem= resizeFile.convertBitmapToFile(bitmap, context);

					Image img = Image.getInstance(fileImagem.getAbsolutePath());
					PdfPCell cell = new PdfPCell(img, true);
					cell.setColspan(4);
					cell.setFixedHeight(30);
					cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					table1.addCell(cell);
					
				}
			
			

				
		//---------------------------------Cabeçalho/Dados da Empresa------------------------------------//
		PdfPCell cabecalho = new PdfPCell();
		// Spanning all four columns makes the company and consultant header a single full-width
		// row.
		cabecalho.setColspan(4);
		cabecalho.setHorizontalAlignment(Element.ALIGN_CENTER);

		Paragraph p0 = new Paragraph(context.getString(R.string.msg_pdf_troca_linha_1), font);
				p0.setAlignment(Element.ALIGN_CENTER);
		cabecalho.addElement(p0);

		Paragraph p1 = new Paragraph(context.getString(R.string.msg_pdf_troca_linha_2), font);
				p1.setAlignment(Element.ALIGN_CENTER);
		cabecalho.addElement(p1);

		Paragraph p2 = new Paragraph(context.getString(R.string.msg_pdf_troca_linha_3), font);
				p2.setAlignment(Element.ALIGN_CENTER);
		cabecalho.addElement(p2);

		// A paragraph of blank spaces serves as vertical spacing between the company lines and the
		// consultant lines, and the same trick is reused further down.
		cabecalho.addElement(new Paragraph("                      "));

		Usuario usuario = KontroleConfigs.getUsuario(context);

		// Name and email are appended by string concatenation, so a null value is printed as the
		// text "null".
		Paragraph p3 = new Paragraph(context.getString(R.string.msg_pdf_troca_consultor) + usuario.getNome(), font);
				p3.setAlignment(Element.ALIGN_LEFT);
		cabecalho.addElement(p3);

		Paragraph p4 = new Paragraph(context.getString(R.string.msg_pdf_troca_email) + usuario.getEmail(), font);
				p4.setAlignment(Element.ALIGN_LEFT);
		cabecalho.addElement(p4);

		// The phone line is added only when a non-empty phone is configured.
		if(usuario.getTelefone() != null && !usuario.getTelefone().isEmpty()){
			Paragraph p5 = new Paragraph(context.getString(R.string.msg_pdf_troca_telefone) + usuario.getTelefone(), font);
					p5.setAlignment(Element.ALIGN_CENTER);
			cabecalho.addElement(p5);
		}

		// The sale-code line appears only when idSite is set and positive.
		if(troca.getIdSite() != null && troca.getIdSite() > 0){
			Paragraph p6 = new Paragraph(context.getString(R.string.msg_pdf_troca_codigo_venda) + troca.getIdSite(), font);
			cabecalho.addElement(p6);
		}

			table1.addCell(cabecalho);
		
		//--------------------------------Dados dos Clientes---------------------------------//
			PdfPCell infocliente = new PdfPCell();
					 infocliente.setColspan(4);
			Paragraph t1 = new Paragraph(context.getString(R.string.msg_pdf_texto_infoclientes), font);
					  t1.setAlignment(Element.ALIGN_CENTER);
			infocliente.setFixedHeight(30);
			infocliente.addElement(t1);
			table1.addCell(infocliente);
			
			// The fields of cliente are read below without a null check, so this lookup must find
			// the client referenced by the exchange.
			Cliente cliente = new ClientePersistMethods(context).findClienteById(troca.getIdCliente());
			
			//Labels dos campos
			
			//linha1
			PdfPCell celarProduto = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_texto_datavenda)));
					 // Label row: date (1) + name (colspan 2) + phone (1) = 4 units; the value row
					 // below follows the same layout so each value sits under its label.
					 celarProduto.setHorizontalAlignment(Element.ALIGN_CENTER); 
			table1.addCell(celarProduto);
			
			
			PdfPCell celarqt = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_texto_nome)));
			celarqt.setColspan(2);
					 celarqt.setHorizontalAlignment(Element.ALIGN_CENTER); 
			table1.addCell(celarqt);
			
			PdfPCell celartp = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_texto_Telefone)));
					 celartp.setHorizontalAlignment(Element.ALIGN_CENTER); 
			table1.addCell(celartp);

			//linha2
			PdfPCell celdatavenda = new PdfPCell(new Phrase(data.getDataFormatada(troca.getData(), "dd/MM/yyyy")));
					 celdatavenda.setHorizontalAlignment(Element.ALIGN_CENTER);
			table1.addCell(celdatavenda);	
			
			
			// The name comes from the exchange record itself, while phone, email, client-since
			// date and birthday come from the looked-up Cliente.
			PdfPCell celnomecliente = new PdfPCell(new Phrase(troca.getNomeCliente()));
			celnomecliente.setColspan(2);
					 celnomecliente.setHorizontalAlignment(Element.ALIGN_CENTER);
			table1.addCell(celnomecliente);	
			
			PdfPCell celtelefonecliente = new PdfPCell(new Phrase(cliente.getTelefone()));
					 celtelefonecliente.setHorizontalAlignment(Element.ALIGN_CENTER);
			table1.addCell(celtelefonecliente);	
			


			//linha3
			PdfPCell celcdesde = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_texto_Clientedesde)));
					 celcdesde.setHorizontalAlignment(Element.ALIGN_CENTER); 
			table1.addCell(celcdesde);

			PdfPCell celemail = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_texto_Email)));
			celemail.setColspan(2);
					 celemail.setHorizontalAlignment(Element.ALIGN_CENTER);
			table1.addCell(celemail);

			PdfPCell celaniversario = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_texto_Aniversario)));
					 celaniversario.setHorizontalAlignment(Element.ALIGN_CENTER); 
			table1.addCell(celaniversario);

			//linha4
			PdfPCell celcdesdecliente = new PdfPCell(new Phrase(data.getDataFormatada(cliente.getDtClienteDesde(), "dd/MM/yyyy")));
					 celcdesdecliente.setHorizontalAlignment(Element.ALIGN_CENTER);
			table1.addCell(celcdesdecliente);

			PdfPCell celemailcliente = new PdfPCell(new Phrase(cliente.getEmail()));
			celemailcliente.setColspan(2);
					 celemailcliente.setHorizontalAlignment(Element.ALIGN_CENTER);
			table1.addCell(celemailcliente);

			PdfPCell celDtaniversario = new PdfPCell(new Phrase(cliente.getDtAniversario()));
					 celDtaniversario.setHorizontalAlignment(Element.ALIGN_CENTER);
			table1.addCell(celDtaniversario);

			//linha5
			PdfPCell celEndereco = new PdfPCell();
			// The address takes a full row so long addresses can wrap across the whole table
			// width.
			celEndereco.setColspan(4);
    		Paragraph p0_Endereco= new Paragraph(context.getString(R.string.msg_pdf_texto_Endereco) + cliente.getEndereco()); 
				  p0_Endereco.setAlignment(Element.ALIGN_CENTER);
			celEndereco.addElement(p0_Endereco);

			table1.addCell(celEndereco);

		//------------------------------------------------ Linha com nome da tabela
			PdfPCell itensVenda = new PdfPCell();
					 itensVenda.setColspan(4);
			Paragraph paragraph = new Paragraph(context.getString(R.string.msg_pdf_troca_texto_itens), font);
					  paragraph.setAlignment(Element.ALIGN_CENTER);
			itensVenda.setFixedHeight(30);
			itensVenda.addElement(paragraph);
			table1.addCell(itensVenda);
			
		//--------------------------------Detalhamento de Produtos----------------------------------//
		
			PdfPCell celqt = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_troca_qtd_item)));
					 // Item header row with one cell per column: quantity, product, entry/exit,
					 // value.
					 celqt.setHorizontalAlignment(Element.ALIGN_CENTER);
			table1.addCell(celqt);


			PdfPCell celproduto = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_troca_produto_item)));
					 celproduto.setHorizontalAlignment(Element.ALIGN_CENTER);
			table1.addCell(celproduto);
			
			PdfPCell celtp = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_troca_texto_entrada_saida)));
					 celtp.setHorizontalAlignment(Element.ALIGN_CENTER);
			table1.addCell(celtp);
			
			PdfPCell celtotal = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_troca_valor_item)));
					 celtotal.setHorizontalAlignment(Element.ALIGN_CENTER);
			table1.addCell(celtotal);


		

			// Items are loaded by exchange id. totalEntrada and totalSaida feed the balance below;
			// totalGeral also gathers every item total but is not printed.
			List<ItemTroca> listaItensTroca = new TrocaPersistMethods(context).findItensTroca(troca.getId());
			BigDecimal totalGeral = new BigDecimal(0) ,
							   totalEntrada	= new BigDecimal(0) ,
							   totalSaida = new BigDecimal(0), bdDesconto= new BigDecimal(0);
			
			
			// With no items, or a null list, only the header row is printed, both totals stay
			// zero, and the balance of zero selects the "a pagar" message.
			if(listaItensTroca != null && listaItensTroca.size() > 0){
				
				
				for(ItemTroca item : listaItensTroca){
					
					
					PdfPCell qtTroca = new PdfPCell(new Phrase(String.valueOf(item.getQuantidade())));
							 qtTroca.setHorizontalAlignment(Element.ALIGN_CENTER);
					table1.addCell(qtTroca);
					
					PdfPCell nmProdutoTroca = new PdfPCell(new Phrase(item.getNome()));
					
					table1.addCell(nmProdutoTroca);
					
					
					// Only entradaSaida == 1 counts as an entry; any other value is treated as an
					// exit.
					if(item.getEntradaSaida() == 1){
						
						// The direct PDF shows a green arrow scaled to 15x15 pixels, while the
						// image variant writes the entry label as text instead. Both branches add
						// the item total to totalEntrada.
						if(imgPdf == false){
							Bitmap bitmapSetaVerde= BitmapFactory.decodeResource(context.getResources(), R.drawable.seta_verde);
							
							int bitmapW = 15; 
							int bitmapH = 15;
							Bitmap newBitmap = Bitmap.createScaledBitmap(bitmapSetaVerde, bitmapW, bitmapH, false);
						
							ResizeFileImage resizeImg = new ResizeFileImage();
							File fileImagem = resizeImg.convertBitmapToFile(newBitmap, context);
							
							Image img = Image.getInstance(fileImagem.getAbsolutePath()); 
							// fit=false keeps the 15x15 arrow at its own size instead of
							// stretching it to fill the cell.
							PdfPCell cell = new PdfPCell(img,false);
									 cell.setHorizontalAlignment(Element.ALIGN_CENTER);
							table1.addCell(cell);
							totalEntrada = totalEntrada.add(item.getTotal());
						}else{
							
							PdfPCell tpTroca = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_troca_entrega_Entrada)));
									 tpTroca.setHorizontalAlignment(Element.ALIGN_CENTER);
							table1.addCell(tpTroca);
							
							totalEntrada = totalEntrada.add(item.getTotal());
						}
					}else{
						// Exit side, mirroring the entry branch: a red arrow or the exit text, and
						// in both cases the total is added to totalSaida.
						if(imgPdf == false){
							Bitmap bitmapSetaVermelha= BitmapFactory.decodeResource(context.getResources(), R.drawable.seta_vermelha);
							
							int bitmapW = 15; 
							int bitmapH = 15;
							Bitmap newBitmap = Bitmap.createScaledBitmap(bitmapSetaVermelha, bitmapW, bitmapH, false);
						
							ResizeFileImage resizeImg = new ResizeFileImage();
							File fileImagem = resizeImg.convertBitmapToFile(newBitmap, context);
							
							Image img = Image.getInstance(fileImagem.getAbsolutePath()); 
							PdfPCell cell = new PdfPCell(img,false);
									 cell.setHorizontalAlignment(Element.ALIGN_CENTER);
							table1.addCell(cell);
							totalSaida = totalSaida.add(item.getTotal());
						}else{
							PdfPCell tpTroca = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_troca_entrega_Saida)));
									 tpTroca.setHorizontalAlignment(Element.ALIGN_CENTER);
							table1.addCell(tpTroca);
							
							totalSaida = totalSaida.add(item.getTotal());
						}
					}
					// Each value cell is the currency prefix resource followed by
					// FormataMonetarios.getMoney of the item total.
					PdfPCell totalProdutos = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_troca_sigla_valor)+FormataMonetarios.getMoney(item.getTotal())));
					totalGeral = totalGeral.add(item.getTotal());
							 totalProdutos.setHorizontalAlignment(Element.ALIGN_CENTER);
					table1.addCell(totalProdutos);
				}
			}
			
		//----------------------------------------------------------//-----------------------------------------------
			
		//--------------------------------Niveis do comprovante----------------------------------//
			//linha Espaço
			PdfPCell celEspaco = new PdfPCell();
					 celEspaco.setColspan(4);
			 Paragraph pEspaco= new Paragraph("                      ");
					   pEspaco.setAlignment(Element.ALIGN_CENTER);
			celEspaco.addElement(pEspaco);
			table1.addCell(celEspaco);
			
			//linha total entrada
			PdfPCell celtotentrada = new PdfPCell();
					 // Each summary row is a right-aligned label spanning three columns plus a
					 // value cell, keeping the four-unit width.
					 celtotentrada.setColspan(3);
			 Paragraph pte = new Paragraph(context.getString(R.string.msg_pdf_troca_total_entrada));
					   pte.setAlignment(Element.ALIGN_RIGHT);
					   celtotentrada.addElement(pte);
					   
					   
				table1.addCell(celtotentrada);

				PdfPCell valorTotalentrada = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_troca_sigla_valor)+FormataMonetarios.getMoney(totalEntrada)));
						 valorTotalentrada.setHorizontalAlignment(Element.ALIGN_CENTER);
				table1.addCell(valorTotalentrada);
			
			//linha total SAIDA
			PdfPCell celtotsaida = new PdfPCell();
					 celtotsaida.setColspan(3);
				 Paragraph tts= new Paragraph(context.getString(R.string.msg_pdf_troca_total_saida));
						   tts.setAlignment(Element.ALIGN_RIGHT);
						   celtotsaida.addElement(tts);
						   
					table1.addCell(celtotsaida);

					PdfPCell valortotalsaida = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_troca_sigla_valor)+FormataMonetarios.getMoney(totalSaida)));
						valortotalsaida.setHorizontalAlignment(Element.ALIGN_CENTER);
					table1.addCell(valortotalsaida);
			//linha total
			BigDecimal tTotalComprovante = (totalEntrada.subtract(totalSaida));
			//----------------------------Imprimir total Entrada ou Saida-------------------------------------
			
					PdfPCell celttotal = new PdfPCell();
							  celttotal.setColspan(3);
					// This placeholder is always replaced by one of the two branches below.
					Paragraph tt = new Paragraph();

					// The balance is entry minus exit, and zero counts as "a pagar". For example,
					// entries of 50.00 and exits of 30.00 give 20.00, so "a pagar" is shown;
					// entries of 10.00 and exits of 25.00 give -15.00, so "a receber" is shown
					// with the negative value.
					if(tTotalComprovante.compareTo(BigDecimal.ZERO) >= 0) {
							  tt= new Paragraph(context.getString(R.string.msg_pdf_troca_msg_apagar));
					}else{
							  tt= new Paragraph(context.getString(R.string.msg_pdf_troca_msg_areceber));
						
					}//--------------------------------------------Fim escolhe resposta------------------------------------//
					  tt.setAlignment(Element.ALIGN_RIGHT);
					celttotal.addElement(tt);
				   
				table1.addCell(celttotal);

			PdfPCell valorTtotal = new PdfPCell(new Phrase(context.getString(R.string.msg_pdf_troca_sigla_valor)+FormataMonetarios.getMoney(tTotalComprovante)));
					 valorTtotal.setHorizontalAlignment(Element.ALIGN_CENTER);
			table1.addCell(valorTtotal);
				
			//linha Assinatura
			PdfPCell celAssinatura = new PdfPCell();
					 // The signature block is one full-width cell holding blank spacer paragraphs
					 // around the signature and RG lines.
					 celAssinatura.setColspan(4);
					 
					 celAssinatura.addElement(new Paragraph("                      "));
					 
			Paragraph tA = new Paragraph(context.getString(R.string.msg_pdf_troca_assinatura), font);
					  tA.setAlignment(Element.ALIGN_CENTER);
					  celAssinatura.addElement(tA);
					  
					  celAssinatura.addElement(new Paragraph("                      "));
					  
					  Paragraph tARG = new Paragraph(context.getString(R.string.msg_pdf_troca_assinatura_RG), font);
					  			tARG.setAlignment(Element.ALIGN_CENTER);
						celAssinatura.addElement(tARG);
					  
					  celAssinatura.addElement(new Paragraph("                      "));
				
				table1.addCell(celAssinatura);
				
				// The table is added only once, after all its cells exist. close() finalizes the
				// PDF, so the returned File is complete only after this point.
				pdfDoc.add(table1);
				pdfDoc.close();

				return arquivoPDF;
	}
	
	/**
	 * Produces the image variant (imgPdf true) and renders each PDF page to a JPEG file. Any
	 * exception inside is printed and null is returned, so the declared checked exceptions never
	 * actually leave this method.
	 */
	public List<File> createImage(Troca troca, Context context) throws FileNotFoundException, DocumentException, IOException{

			try {

				File pdfFile = createPdf(troca, context, true);

				DecodeServiceBase decodeService = new DecodeServiceBase(new PdfContext());
				decodeService.setContentResolver(context.getContentResolver());
				// The PDF just written is opened by its file URI through vudroid's decode service.
				decodeService.open(Uri.fromFile(pdfFile));

				int pageCount = decodeService.getPageCount();
				List<File> imagens = new ArrayList<File>();

				for (int i = 0; i < pageCount; i++) {
					// The unit rectangle selects the whole page for rendering.
					RectF rectF = new RectF(0.0f, 0.0f, 1.0f, 1.0f);

					// 595x842 is the A4 size in points, which is iText's default page size, so
					// each page is rendered at one pixel per point.
					int targetWidth = 595;
					int targetHeight = 842;

					Bitmap bmp = decodeService.getPage(i).renderBitmap(targetWidth, targetHeight, rectF);

					// Each page file is named by the current millisecond plus a fixed suffix and
					// is stored in the APP_NAME directory.
					File arquivoImagem = new File(context.getExternalFilesDir(APP_NAME), (System.currentTimeMillis() + "imagem.jpeg"));
					FileOutputStream fos = new FileOutputStream(arquivoImagem);
					// Quality 100 is the highest JPEG quality setting.
					bmp.compress(Bitmap.CompressFormat.JPEG, (int) (100), fos);

					fos.close();
					imagens.add(arquivoImagem);
				}

				return imagens;
			}catch (Exception e) {
				e.printStackTrace();
			}

		return null;
	}


}
