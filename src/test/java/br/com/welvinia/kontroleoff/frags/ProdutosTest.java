/*
 * Drives the product and service screens under Robolectric as a user would, through drawer items
 * opened by index with Sessao.abrirItem and taps on view ids. Results are read from toasts, field
 * errors, view texts and ProdServPersistMethods. Suppliers and products used as setup go straight
 * into the database through fornecedor and produto, bypassing the forms. The photo tests register
 * MediaStoreDoAparelho under the "media" authority, so gallery and camera content Uris resolve to
 * real image files written with ImageIO. Image sizes are compared as "WxH" strings built by
 * tamanho. PRATA logs in with a plan that has stock control; the other tests use Sessao.entrar's
 * default plan.
 */
package br.com.welvinia.kontroleoff.frags;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.Sessao;
import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.bean.Empresa;
import br.com.welvinia.kontroleoff.bean.Midia;
import br.com.welvinia.kontroleoff.bean.Produto;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.menu.CustomDrawerLayout;
import br.com.welvinia.kontroleoff.persistmethods.ClientePersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.EmpresaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.ProdServPersistMethods;
import br.com.welvinia.kontroleoff.stub.ServidorSubstituto;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;
import br.com.welvinia.kontroleoff.utils.KontroleSaveImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Products and services, their photos and their stock, reached from the drawer as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class ProdutosTest {

    /**
     * The plan JSON sets controle_estoque and alterar_estoque to 1, which editaProdutoDaLista and
     * alteraEstoqueEPrecos need to reach Meus Produtos and Alterar Estoque.
     */
    private static final String PRATA = "{\"nome\":\"Prata\",\"permissoes\":{\"controle_estoque\":1,\"alterar_estoque\":1}}";

    /** Cadastro → Produtos, a product and a service, online; a sale under cost warns, a used code is refused. */
    @Test
    public void cadastraProdutoEServico() {
        CustomDrawerLayout tela = Sessao.entrar();
        fornecedor(tela, "Distribuidora Sol");
        // Drawer item 3 is Cadastro, and its llCADProdutos entry opens the product form.
        Sessao.abrirItem(tela, 3).getView().findViewById(R.id.llCADProdutos).performClick();
        Fragment f = atual(tela);
        // the free plan changes no stock: the quantity is locked
        assertFalse(f.getView().findViewById(R.id.input_quantidade_produto).isEnabled());

        // Money fields take digits as cents, so "800" is 8.00 and "750" is 7.50. A sale price
        // below cost sets a field error at once, before any submit.
        preencher(f, "Batom Rubi", "7891000100103", "800", "750");
        assertEquals("Valor venda negativa.", erro(f, R.id.input_valor_venda));
        texto(f, R.id.input_valor_venda, "1250");
        assertNull(erro(f, R.id.input_valor_venda));
        // The margin is sale minus cost, 12.50 − 8.00 = 4.50, shown with a decimal comma.
        assertEquals("4,50", texto(f, R.id.input_valor_margem_lucro_produto));
        assertEquals("56.00", texto(f, R.id.input_percentual_produto));
        escolher(f.getView().findViewById(R.id.fornecedor_filled_exposed_dropdown), 0);
        tocar(f, R.id.btAdicionar);
        assertEquals("PRODUTO inserido com sucesso", ShadowToast.getTextOfLatestToast());

        // Switching to service, cost and code are left empty; only the sale price, 30.00, is
        // stored.
        f.getView().findViewById(R.id.radio_tipo_servico).performClick();
        preencher(f, "Corte de cabelo", "", "", "3000");
        escolher(f.getView().findViewById(R.id.fornecedor_filled_exposed_dropdown), 0);
        tocar(f, R.id.btAdicionar);
        assertEquals("SERVICO inserido com sucesso", ShadowToast.getTextOfLatestToast());

        // The same EAN as Batom Rubi is flagged on the field already, and the submit is refused
        // again with a toast.
        preencher(f, "Batom Coral", "7891000100103", "800", "1300");
        assertEquals("Já cadastrado.", erro(f, R.id.input_codigo_ean_produto));
        tocar(f, R.id.btAdicionar);
        assertEquals("Código de Referência já existe.", ShadowToast.getTextOfLatestToast());

        List<Produto> produtos = new ProdServPersistMethods(tela).findByUsuarioLogado();
        // Only two records exist, so the refused duplicate was not stored.
        assertEquals(2, produtos.size());
        Produto batom = produtos.get(0), corte = produtos.get(1);
        assertEquals("Batom Rubi", batom.getNome());
        assertEquals("P", batom.getTipo());
        assertEquals("7891000100103", batom.getCodigo());
        // compareTo is used, not equals, because BigDecimal.equals also compares scale and would
        // call 8.0 and 8.00 different.
        assertEquals(0, new BigDecimal("8.00").compareTo(batom.getPreco_compra()));
        assertEquals(0, new BigDecimal("12.50").compareTo(batom.getPreco_venda()));
        // The quantity is 1 though the field was locked, so the form saves 1 when stock cannot be
        // edited.
        assertEquals(Integer.valueOf(1), batom.getQuantidade());
        assertEquals("Distribuidora Sol", batom.getEmpresa().getNome());
        assertEquals("Corte de cabelo", corte.getNome());
        assertEquals("S", corte.getTipo());
        assertEquals(0, new BigDecimal("30.00").compareTo(corte.getPreco_venda()));
    }

    /** Drawer Produtos/Serviços lists the user's products and services; the search narrows it. */
    @Test
    public void listaEPesquisaProdutos() {
        CustomDrawerLayout tela = Sessao.entrar();
        Empresa sol = fornecedor(tela, "Distribuidora Sol");
        produto(tela, sol, "Batom Rubi", "P", "12.50");
        produto(tela, sol, "Batom Coral", "P", "13.00");
        produto(tela, sol, "Corte de cabelo", "S", "30.00");

        Fragment f = Sessao.abrirItem(tela, 2);
        ListView lista = f.getView().findViewById(R.id.lvProdServ);
        // All three rows appear, services included.
        assertEquals(3, lista.getAdapter().getCount());
        View linha = lista.getAdapter().getView(0, null, lista);
        // Row 0 is Batom Coral, though it was inserted second, so the list is not in insertion
        // order.
        assertEquals("Batom Coral", ((TextView) linha.findViewById(R.id.tvProdServ)).getText().toString());
        assertEquals("Distribuidora Sol", ((TextView) linha.findViewById(R.id.tvEmpresa)).getText().toString());
        assertEquals("Produto", ((TextView) linha.findViewById(R.id.tvTipo)).getText().toString());
        assertEquals("R$: 13,00", ((TextView) linha.findViewById(R.id.tvValor)).getText().toString());

        SearchView busca = f.getView().findViewById(R.id.searchProdServ);
        busca.setQuery("batom", false);
        // The search matches "batom" against the capitalised names, so it ignores case and keeps
        // both lipsticks.
        assertEquals(2, lista.getAdapter().getCount());
        busca.setQuery("perfume", false);
        // A search with no match shows this toast and empties the adapter rather than keeping the
        // last result.
        assertEquals("Nenhuma informação encontrada", ShadowToast.getTextOfLatestToast());
        assertEquals(0, lista.getAdapter().getCount());
    }

    /** Meus Dados → Meus Produtos (a paid plan), a tap opens the product to edit; an empty name is refused. */
    @Test
    public void editaProdutoDaLista() {
        CustomDrawerLayout tela = Sessao.entrar(PRATA);
        Empresa sol = fornecedor(tela, "Distribuidora Sol");
        produto(tela, sol, "Batom Rubi", "P", "12.50");
        produto(tela, sol, "Corte de cabelo", "S", "30.00");

        // Meus Dados is drawer item 11; its ivMDMeusProdutos opens the list of the user's products
        // and services.
        Sessao.abrirItem(tela, 11).getView().findViewById(R.id.ivMDMeusProdutos).performClick();
        Sessao.esperar();
        ListView lista = atual(tela).getView().findViewById(R.id.lvProdServ);
        // performItemClick receives a freshly built row view, and the tap on position 0 opens that
        // item in the edit form.
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        Sessao.esperar();
        Fragment f = atual(tela);
        assertEquals(CadastroProdServFrag.class, f.getClass());
        assertEquals("Batom Rubi", texto(f, R.id.input_descricao_produto));
        assertEquals("ALTERAR", texto(f, R.id.btAdicionar));

        // Clearing the name and saving must be refused, so the form validates edits as it
        // validates new entries.
        texto(f, R.id.input_descricao_produto, "");
        tocar(f, R.id.btAdicionar);
        assertEquals("Informe todos os campos", ShadowToast.getTextOfLatestToast());

        texto(f, R.id.input_descricao_produto, "Batom Rubi Matte");
        texto(f, R.id.input_valor_venda, "1490");
        tocar(f, R.id.btAdicionar);
        assertEquals("Produto alterado com sucesso", ShadowToast.getTextOfLatestToast());
        // A successful edit returns to the list screen.
        assertEquals(ConsultaProdServFrag.class, atual(tela).getClass());
        Produto batom = new ProdServPersistMethods(tela).findByLike("Matte").get(0);
        assertEquals(0, new BigDecimal("14.90").compareTo(batom.getPreco_venda()));
        // An edited product is marked unsynchronised, 0, so the next sync sends it.
        assertEquals(Integer.valueOf(0), batom.getSincronizado());
    }

    /** Alterar Estoque (a plan with stock control): stock in with new prices, then out from the list; no supplier is refused. */
    @Test
    public void alteraEstoqueEPrecos() {
        CustomDrawerLayout tela = Sessao.entrar(PRATA);
        Empresa sol = fornecedor(tela, "Distribuidora Sol");
        produto(tela, sol, "Batom Rubi", "P", "12.50");
        produto(tela, sol, "Corte de cabelo", "S", "30.00");

        // Drawer item 10 is Alterar Estoque.
        Fragment f = Sessao.abrirItem(tela, 10);
        // Saving with no supplier chosen is refused before anything else is checked.
        tocar(f, R.id.btAlterar);
        assertEquals("Escolha o Fornecedor", ShadowToast.getTextOfLatestToast());
        escolher(f.getView().findViewById(R.id.fornecedor_filled_exposed_dropdown), 0);
        AutoCompleteTextView produtos = f.getView().findViewById(R.id.produto_filled_exposed_dropdown);
        // Sol has two items, but only the product is offered; the service has no stock.
        assertEquals(1, produtos.getAdapter().getCount());
        escolher(produtos, 0);
        assertEquals("Qtde Estoque: 5", texto(f, R.id.displayQtdeEstoque));
        texto(f, R.id.input_quantidade_produto, "3");
        // The quantity 3 is added to the stored 5 that produto seeds: 5 + 3 = 8, shown before
        // saving.
        assertEquals("Qtde Estoque (Alteração): 8", texto(f, R.id.displayIdentificacao));
        texto(f, R.id.input_valor_compra, "900");
        texto(f, R.id.input_valor_venda, "1490");
        tocar(f, R.id.btAlterar);
        assertEquals("Estoque do Produto alterado com Sucesso", ShadowToast.getTextOfLatestToast());
        Produto batom = new ProdServPersistMethods(tela).findByLike("Batom").get(0);
        assertEquals(Integer.valueOf(8), batom.getQuantidade());
        assertEquals(0, new BigDecimal("9.00").compareTo(batom.getPreco_compra()));
        assertEquals(0, new BigDecimal("14.90").compareTo(batom.getPreco_venda()));

        // The action bar's action_lista opens the list, which again holds only the product.
        shadowOf(tela).clickMenuItem(R.id.action_lista);
        ListView lista = atual(tela).getView().findViewById(R.id.lvProdServ);
        assertEquals(1, lista.getAdapter().getCount());
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        f = atual(tela);
        assertEquals("Batom Rubi", texto(f, R.id.produto_filled_exposed_dropdown));
        f.getView().findViewById(R.id.rbSaida).performClick();
        texto(f, R.id.input_quantidade_produto, "2");
        // With rbSaida checked, the 2 is subtracted from the saved 8: 8 − 2 = 6.
        assertEquals("Qtde Estoque (Alteração): 6", texto(f, R.id.displayIdentificacao));
        tocar(f, R.id.btAlterar);
        assertEquals("Estoque do Produto alterado com Sucesso", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(6), new ProdServPersistMethods(tela).findByLike("Batom").get(0).getQuantidade());
    }

    /** Stock changes' gate: on the free plan the home tile Alterar Estoque offers the upgrade for stock control. */
    @Test
    public void estoqueForaDoPlanoOfereceOUpgradeDeEstoque() {
        CustomDrawerLayout tela = Sessao.entrar();
        GridView inicio = Sessao.abrirItem(tela, 0).getView().findViewById(R.id.gridView);
        // Home tile 8 is Alterar Estoque; on this plan it opens the "SimpleDialog" fragment naming
        // the feature instead of the screen.
        inicio.getAdapter().getView(8, null, inicio).findViewById(R.id.ibPlano).performClick();
        Sessao.esperar();
        DialogFragment aviso = (DialogFragment) tela.getSupportFragmentManager().findFragmentByTag("SimpleDialog");
        assertEquals("Estoque", ((TextView) aviso.getView().findViewById(R.id.funcionalidade)).getText().toString());
        // The home screen stays in R.id.fl under the dialog.
        assertEquals(PrincipalFrag.class, atual(tela).getClass());
    }

    /** Photos from the gallery and the camera, one removed, each saved with its product and sent at the sync; storage is asked for first. */
    @Test
    public void fotoDaGaleriaEDaCamera() throws Exception {
        // Content Uris with authority "media" now reach MediaStoreDoAparelho, so the gallery and
        // camera Uris map to files this test writes.
        Robolectric.setupContentProvider(MediaStoreDoAparelho.class, "media");
        CustomDrawerLayout tela = Sessao.entrar();
        fornecedor(tela, "Distribuidora Sol");
        Sessao.abrirItem(tela, 3).getView().findViewById(R.id.llCADProdutos).performClick();
        Fragment f = atual(tela);
        // Before any photo, the form shows a 96x96 placeholder.
        assertEquals("96x96", foto(f));

        tocar(f, R.id.ibGaleria);
        ShadowActivity.PermissionsRequest pedido = shadowOf(tela).getLastRequestedPermission();
        // The request asks for write then read storage, in that order.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(pedido.requestedPermissions));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(tela).getNextStartedActivity().getAction());
        // Only the permission request was started; the gallery waits for the answer.
        assertNull(shadowOf(tela).getNextStartedActivity());
        // the user accepts: the gallery opens
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(pedido.requestedPermissions);
        tela.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Sessao.esperar();
        Intent galeria = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, galeria.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, galeria.getData());
        // A 400x300 PNG in the public Pictures folder plays the picked photo; registrar gives its
        // content Uri.
        File praia = imagem(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "praia.png"), 400, 300);
        shadowOf(tela).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(MediaStoreDoAparelho.registrar(praia)));
        Sessao.esperar();
        // The form shows the pick as 320x320, whatever its own size.
        assertEquals("320x320", foto(f));
        // Saving resets the form, so the next photo starts on an empty form.
        salvar(f, "Batom Rubi");

        fotografar(tela, f, 200, 500);
        // The camera result shows at 320x320 too, yet each saved photo keeps its own size, as
        // checked below.
        assertEquals("320x320", foto(f));
        salvar(f, "Perfume Flor");

        fotografar(tela, f, 300, 200);
        // ibExcluir drops the camera photo just taken, back to the placeholder, so Esmalte Lua is
        // saved without one.
        tocar(f, R.id.ibExcluir);
        assertEquals("96x96", foto(f));
        salvar(f, "Esmalte Lua");

        assertEquals("400x300", fotoSalva(tela, "Batom Rubi"));
        assertEquals("200x500", fotoSalva(tela, "Perfume Flor"));
        // A product saved without a photo still yields the 96x96 placeholder from its stored path.
        assertEquals("96x96", fotoSalva(tela, "Esmalte Lua"));

        // the home tile Sincronizar sends the photos to the server
        GridView inicio = Sessao.abrirItem(tela, 0).getView().findViewById(R.id.gridView);
        // Home tile 14 is Sincronizar, and its confirm dialog's positive button starts the sync.
        inicio.getAdapter().getView(14, null, inicio).findViewById(R.id.ibPlano).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ProdServPersistMethods produtos = new ProdServPersistMethods(tela);
        // The loop polls up to 500 × 20 ms, about ten seconds, until Esmalte Lua, the last saved,
        // has sincronizado 1.
        for (int i = 0; i < 500 && !produtos.findByLike("Esmalte").get(0).getSincronizado().equals(1); i++) {
            Thread.sleep(20);
            Sessao.esperar();
        }
        Midia perfume = produtos.findByLike("Perfume").get(0).getMidia();
        // The server keeps each upload as /files/<midia id>.png. The image fetched back is
        // 200x500, the camera's original size, not the 320x320 preview.
        BufferedImage enviada = ImageIO.read(new URL(ServidorSubstituto.getBaseUrl() + "/files/" + perfume.getId() + ".png"));
        assertEquals("200x500", enviada.getWidth() + "x" + enviada.getHeight());
    }

    /** A tap on a product's name in the sale's and in the exchange's product picker shows its photo. */
    @Test
    public void fotoNosSeletoresDeVendaETroca() throws Exception {
        Robolectric.setupContentProvider(MediaStoreDoAparelho.class, "media");
        // Storage is granted before login, so the camera tap below starts the camera without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        CustomDrawerLayout tela = Sessao.entrar();
        Empresa sol = fornecedor(tela, "Distribuidora Sol");
        Cliente maria = new Cliente();
        maria.setNome("Maria Souza");
        maria.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        maria.setUsuario(KontroleConfigs.getUsuario(tela));
        // A client must exist for the sale and the exchange to pick one.
        assertTrue(new ClientePersistMethods(tela).insert(maria));
        produto(tela, sol, "Batom Rubi", "P", "12.50");
        Sessao.abrirItem(tela, 3).getView().findViewById(R.id.llCADProdutos).performClick();
        Fragment f = atual(tela);
        fotografar(tela, f, 200, 500);
        salvar(f, "Perfume Flor");
        String foto = new ProdServPersistMethods(tela).findByLike("Perfume").get(0).getMidia().getPath();

        // the sale: Vendas, the client from its list, Adicionar produto
        Fragment carrinho = Sessao.abrirItem(tela, 4);
        // Drawer item 4 is Vendas; tapping the client field opens the client list as an
        // AlertDialog.
        carrinho.getView().findViewById(R.id.tvClienteNaVenda).performClick();
        // The loop waits up to about ten seconds for the client list dialog.
        for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            Thread.sleep(20);
            Sessao.esperar();
        }
        ListView clientes = ShadowDialog.getLatestDialog().findViewById(R.id.lvTodosClientes);
        // performItemClick gets no view, only position 1 and id 1, which the list's listener is
        // expected to handle.
        clientes.performItemClick(null, 1, 1);
        tocar(carrinho, R.id.btAddProduto);
        String vista = fotoDoSeletor(tela, "Perfume Flor");
        // The photo's description carries the path it was decoded from, so holding the saved path
        // shows the picker loaded Perfume Flor's own photo.
        assertTrue(vista.contains(foto));
        // 180 high, in the photo's proportions
        assertTrue(vista.startsWith("72x180 "));

        // the exchange: Trocas, +, the client from its spinner, Adicionar produto
        Sessao.abrirItem(tela, 8);
        shadowOf(tela).clickMenuItem(R.id.action_adicionar);
        Fragment troca = atual(tela);
        ((Spinner) troca.getView().findViewById(R.id.spinCliente)).setSelection(1);
        // The main looper runs for 100 ms so the spinner's selection reaches the screen before the
        // product picker opens.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        tocar(troca, R.id.btAddProduto);
        assertTrue(fotoDoSeletor(tela, "Perfume Flor").contains(foto));
    }

    /** Taps the product's name in the picker on screen; the size and the source of what the photo dialog then shows, closed again. */
    private static String fotoDoSeletor(CustomDrawerLayout tela, String produto) {
        // The picker's rows are built one by one from the adapter, and the first row whose name
        // matches exactly is tapped.
        ListView lista = atual(tela).getView().findViewById(R.id.lvItens);
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            TextView nome = lista.getAdapter().getView(i, null, lista).findViewById(R.id.tvNomeProduto);
            if (nome.getText().toString().equals(produto)) {
                nome.performClick();
                Sessao.esperar();
                DialogFragment dialogo = (DialogFragment) tela.getSupportFragmentManager().findFragmentByTag("SimpleDialog");
                ImageView imagem = dialogo.getView().findViewById(R.id.viewImagemProduto);
                Bitmap bitmap = ((BitmapDrawable) imagem.getDrawable()).getBitmap();
                // The result is "WxH " plus the description Robolectric keeps for the bitmap.
                String vista = tamanho(bitmap) + " " + shadowOf(bitmap).getDescription();
                dialogo.getView().findViewById(R.id.ibFecharViewProduto).performClick();
                Sessao.esperar();
                // The close button must remove the dialog, so each call leaves the picker as it
                // found it.
                assertNull(tela.getSupportFragmentManager().findFragmentByTag("SimpleDialog"));
                return vista;
            }
        }
        // Reaching here means no row had that exact name.
        throw new AssertionError(produto + " is not in the picker");
    }

    /** The camera app: it writes a photo to the EXTRA_OUTPUT it was given and answers OK with no data. */
    private static void fotografar(CustomDrawerLayout tela, Fragment f, int largura, int altura) throws Exception {
        tocar(f, R.id.ibCamera);
        Intent camera = shadowOf(tela).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app supplies EXTRA_OUTPUT. It must be a Uri from MediaStoreDoAparelho.registrar,
        // since arquivo reads its last segment as a list index.
        Uri saida = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written as JPEG into the registered file before the OK result arrives with
        // no data, as a real camera does.
        ImageIO.write(new BufferedImage(largura, altura, BufferedImage.TYPE_INT_RGB), "jpg", MediaStoreDoAparelho.arquivo(saida));
        shadowOf(tela).receiveResult(camera, Activity.RESULT_OK, null);
        Sessao.esperar();
    }

    private static void salvar(Fragment f, String nome) {
        // The name goes with an empty code and prices 8.00 and 12.50; the empty code keeps saves
        // from clashing on a used reference code.
        preencher(f, nome, "", "800", "1250");
        escolher(f.getView().findViewById(R.id.fornecedor_filled_exposed_dropdown), 0);
        tocar(f, R.id.btAdicionar);
        assertEquals("PRODUTO inserido com sucesso", ShadowToast.getTextOfLatestToast());
    }

    private static String foto(Fragment f) {
        return tamanho(((BitmapDrawable) ((ImageView) f.getView().findViewById(R.id.ivFoto)).getDrawable()).getBitmap());
    }

    private static String fotoSalva(CustomDrawerLayout tela, String produto) {
        Produto p = new ProdServPersistMethods(tela).findByLike(produto).get(0);
        // The stored photo is reloaded from its saved path, so its size is that of the file on
        // disk, not of the form's preview.
        return tamanho(KontroleSaveImage.getProdutoImageOffline(p.getMidia().getPath(), tela));
    }

    private static String tamanho(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    /** The phone's media store (authority "media"): it scans a file into a content Uri and answers the file's path. */
    public static class MediaStoreDoAparelho extends ContentProvider {
        /**
         * Static and shared by every provider instance, the list is also never cleared, so indexes
         * keep growing across tests run in the same JVM.
         */
        static final List<File> arquivos = new ArrayList<>();

        static Uri registrar(File arquivo) {
            arquivos.add(arquivo);
            return Uri.parse("content://media/external/images/media/" + (arquivos.size() - 1));
        }

        static File arquivo(Uri uri) {
            // Integer.parseInt throws on a non-numeric segment, and get throws on an index never
            // registered.
            return arquivos.get(Integer.parseInt(uri.getLastPathSegment()));
        }

        @Override public Bundle call(String metodo, String caminho, Bundle extras) {
            Bundle resposta = new Bundle();
            // call registers the path it is given and answers its content Uri under
            // Intent.EXTRA_STREAM; the method name and extras are ignored.
            resposta.putParcelable(Intent.EXTRA_STREAM, registrar(new File(caminho)));
            return resposta;
        }
        @Override public Cursor query(Uri uri, String[] colunas, String s, String[] a, String o) {
            // Projection, selection and order are ignored: every query returns one row with only
            // the DATA path of the Uri's file.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {arquivo(uri).getAbsolutePath()});
            return cursor;
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Inserts, deletes and updates do nothing here: insert returns null and the others return
         * 0.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static File imagem(File arquivo, int largura, int altura) throws Exception {
        // Parent folders are created first, because ImageIO.write does not create missing
        // directories.
        arquivo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(largura, altura, BufferedImage.TYPE_INT_RGB), "png", arquivo);
        return arquivo;
    }

    private static Empresa fornecedor(CustomDrawerLayout tela, String nome) {
        Empresa empresa = new Empresa();
        empresa.setNome(nome);
        // Suppliers are saved as active, as the pickers offer them.
        empresa.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        empresa.setUsuario(KontroleConfigs.getUsuario(tela));
        assertTrue(new EmpresaPersistMethods(tela).insert(empresa));
        return empresa;
    }

    private static Produto produto(CustomDrawerLayout tela, Empresa empresa, String nome, String tipo, String venda) {
        Produto produto = new Produto();
        produto.setNome(nome);
        produto.setTipo(tipo);
        produto.setEmpresa(empresa);
        // Every seeded item starts with a quantity of 5 and a cost of 8.00; the stock arithmetic
        // in alteraEstoqueEPrecos builds on this 5.
        produto.setQuantidade(5);
        produto.setPreco_compra(new BigDecimal("8.00"));
        produto.setPreco_venda(new BigDecimal(venda));
        produto.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        produto.setUsuario(KontroleConfigs.getUsuario(tela));
        assertTrue(new ProdServPersistMethods(tela).insert(produto));
        return produto;
    }

    private static Fragment atual(CustomDrawerLayout tela) {
        // It waits first, so a fragment change set off by the last tap has reached R.id.fl before
        // it is read.
        Sessao.esperar();
        return tela.getSupportFragmentManager().findFragmentById(R.id.fl);
    }

    /** Picks row {@code posicao} of a drop-down as a tap on its popup does. */
    private static void escolher(AutoCompleteTextView campo, int posicao) {
        // The popup must be showing first, because setListSelection acts on the open popup list;
        // performCompletion then commits the selected row into the field.
        campo.showDropDown();
        Sessao.esperar();
        campo.setListSelection(posicao);
        Sessao.esperar();
        campo.performCompletion();
    }

    private static void preencher(Fragment f, String nome, String codigo, String compra, String venda) {
        texto(f, R.id.input_descricao_produto, nome);
        texto(f, R.id.input_codigo_ean_produto, codigo);
        texto(f, R.id.input_valor_compra, compra);
        texto(f, R.id.input_valor_venda, venda);
    }

    private static void tocar(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        Sessao.esperar();
    }

    /**
     * It sets the text only and does not wait, so fields that recompute on change are read right
     * after.
     */
    private static void texto(Fragment f, int id, String s) {
        ((TextView) f.getView().findViewById(id)).setText(s);
    }

    private static String texto(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static String erro(Fragment f, int id) {
        CharSequence erro = ((EditText) f.getView().findViewById(id)).getError();
        // A field with no error gives null, which the tests assert directly.
        return erro == null ? null : erro.toString();
    }
}
