/*
 * Robolectric tests that drive the client screens through the drawer, the client form, row dialogs
 * and menus, and then check both the widgets and the rows read back through ClientePersistMethods.
 * Each test starts from Sessao.entrar(), which returns the logged-in drawer activity. The helpers
 * find the fragment shown in R.id.fl, build list rows straight from the adapter, and pick dialog
 * options by index. The last test registers Contatos under ContactsContract.AUTHORITY, so the
 * import screen's queries read the rows the test inserts.
 */
package br.com.welvinia.kontroleoff.frags;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.Sessao;
import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.enums.EnumTipoPessoa;
import br.com.welvinia.kontroleoff.menu.CustomDrawerLayout;
import br.com.welvinia.kontroleoff.persistmethods.ClientePersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The clients. */
@RunWith(RobolectricTestRunner.class)
public class ClientesTest {

    /**
     * A person and a company added on the form (Cadastro → Clientes) with their masks, after an
     * empty name and before a document already used; the list shows both by name, the details, the dialer.
     */
    @Test
    public void cadastraEConsultaClientes() {
        // Every later screen lookup goes through this activity's fragment manager. The test
        // replaces it only when the plan changes.
        CustomDrawerLayout tela = Sessao.entrar();
        View form = abrirCadastroCliente(tela).getView();
        // The "client since" field starts at today's date, so the expected text is computed at run
        // time in the same dd-MM-yyyy pattern.
        assertEquals(new DateControl().getDataFormatada(new Date(), "dd-MM-yyyy"), texto(form, R.id.input_data_cliente_desde));
        // Tapping Adicionar with the name still empty must be refused with the "fill in every
        // field" toast. The count of two saved clients at the end also relies on nothing being
        // stored here.
        form.findViewById(R.id.btAdicionar).performClick();
        assertEquals(tela.getString(R.string.msg_informe_todos_campos), ShadowToast.getTextOfLatestToast());

        // Fields are typed as bare digits and letters. The stored values later show the form's
        // formatting: 12345678909 becomes 123.456.789-09, 0703 becomes 07-03, 01310100 becomes
        // 01310-100 and sp becomes SP.
        digitar(form, R.id.input_documento, "12345678909");
        digitar(form, R.id.input_data_nascimento, "0703");
        digitar(form, R.id.input_cep, "01310100");
        digitar(form, R.id.input_endereco, "Av. Paulista, 1000");
        digitar(form, R.id.input_estado, "sp");
        digitar(form, R.id.input_email, "bia@mail.com");
        digitar(form, R.id.input_telefone1, "11987654321");
        // Clicking the date field opens a DatePickerDialog. Calendar.JANUARY is month 0, so
        // 2020/0/15 shows as 15-01-2020 in the field and is saved as a Date that formats as
        // 2020-01-15.
        form.findViewById(R.id.input_data_cliente_desde).performClick();
        DatePickerDialog desde = (DatePickerDialog) ShadowDialog.getLatestDialog();
        desde.updateDate(2020, Calendar.JANUARY, 15);
        desde.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Sessao.esperar();
        assertEquals("15-01-2020", texto(form, R.id.input_data_cliente_desde));
        salvar(form, "Bia Costa");
        assertEquals(tela.getString(R.string.msg_sucesso_cadastrar_cliente), ShadowToast.getTextOfLatestToast());
        // A successful save clears the name, so the same form view is reused for the next client
        // without reopening it.
        assertEquals("", texto(form, R.id.input_nome_cliente));

        // Choosing the company type enables razão social and takes a 14-digit document, stored as
        // 12.345.678/0001-99.
        form.findViewById(R.id.radio_pessoa_juridica).performClick();
        digitar(form, R.id.input_razao_social, "Azul Comércio Ltda");
        digitar(form, R.id.input_documento, "12345678000199");
        salvar(form, "Mercado Azul");
        assertEquals(tela.getString(R.string.msg_sucesso_cadastrar_cliente), ShadowToast.getTextOfLatestToast());
        // Typing a document that is already stored sets the field error at once, before any save.
        // Saving anyway gives the duplicate toast and adds no row.
        digitar(form, R.id.input_documento, "12345678000199");
        assertEquals("Já cadastrado.", ((EditText) form.findViewById(R.id.input_documento)).getError().toString());
        salvar(form, "Outro Mercado");
        assertEquals("CPF/CNPJ já existe. Não Permitido.", ShadowToast.getTextOfLatestToast());

        // The test expects Bia at index 0 and the company at index 1 of this list.
        List<Cliente> salvos = new ClientePersistMethods(tela).findByUsuarioLogado();
        assertEquals(2, salvos.size());
        Cliente bia = salvos.get(0), azul = salvos.get(1);
        assertEquals("123.456.789-09", bia.getDocumento());
        assertEquals("07-03", bia.getDtAniversario());
        assertEquals("2020-01-15", new DateControl().getDataFormatada(bia.getDtClienteDesde(), "yyyy-MM-dd"));
        assertEquals("01310-100", bia.getCep());
        assertEquals("SP", bia.getEstado());
        assertEquals(EnumTipoPessoa.FISICA.getTipo(), bia.getTipo());
        assertEquals("12.345.678/0001-99", azul.getDocumento());
        assertEquals("Azul Comércio Ltda", azul.getRazao_social());
        assertEquals(EnumTipoPessoa.JURIDICA.getTipo(), azul.getTipo());

        // Drawer item 1 is the client list. Rows are read with linha, which builds them from the
        // adapter rather than from what the ListView has laid out.
        ListView lv = Sessao.abrirItem(tela, 1).getView().findViewById(R.id.lvCliente);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("Bia Costa", texto(linha(lv, 0), R.id.tvNome));
        // The phone typed as 11987654321 is shown with an area code in parentheses and a dash
        // after the fifth digit.
        assertEquals("(11)98765-4321", texto(linha(lv, 0), R.id.tvTelefone));
        assertEquals("Mercado Azul", texto(linha(lv, 1), R.id.tvNome));
        // Option 0 of the row dialog opens the details dialog. getRootView climbs from one of its
        // fields to the whole dialog view so the other fields can be read.
        escolher(lv, 0, 0);
        View detalhes = ShadowDialog.getLatestDialog().findViewById(R.id.tvCliente).getRootView();
        assertEquals("Bia Costa", texto(detalhes, R.id.tvCliente));
        assertEquals("Av. Paulista, 1000", texto(detalhes, R.id.tvEndereco));
        assertEquals("bia@mail.com", texto(detalhes, R.id.tvEmail));
        detalhes.findViewById(R.id.btSair).performClick();

        // Option 3 starts ACTION_DIAL with a tel: URI built from the formatted phone.
        // getNextStartedActivity consumes that intent, so the null check further down only sees
        // activities started after it.
        escolher(lv, 0, 3);
        Intent discador = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, discador.getAction());
        assertEquals("tel:(11)98765-4321", discador.getDataString());
        // The company row has no phone, so its option 3 is labelled "Telefone não informado", and
        // picking it starts no activity.
        lv.performItemClick(linha(lv, 1), 1, 1);
        assertEquals("Telefone não informado", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[3]);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertNull(shadowOf(tela).getNextStartedActivity());
    }

    /**
     * A client edited and another deleted from the list; with a plan
     * without client registration the "+" hides and editing gets the plan notice.
     */
    @Test
    public void alteraEExcluiClientes() {
        CustomDrawerLayout tela = Sessao.entrar();
        // Ana is saved from the form opened through Cadastro. Bruno is then added from the list's
        // own add action.
        salvar(abrirCadastroCliente(tela).getView(), "Ana");
        ListView lv = Sessao.abrirItem(tela, 1).getView().findViewById(R.id.lvCliente);
        Sessao.tocarMenu(tela, R.id.action_adicionar);
        View form = atual(tela).getView();
        digitar(form, R.id.input_telefone1, "1133334444");
        salvar(form, "Bruno");
        // Popping the back stack returns to the list. The ListView is fetched again because the
        // list fragment's view may have been rebuilt.
        tela.getSupportFragmentManager().popBackStackImmediate();
        Sessao.esperar();
        lv = atual(tela).getView().findViewById(R.id.lvCliente);
        assertEquals(2, lv.getAdapter().getCount());

        // Option 1 on row 1 opens Bruno in the same form in edit mode. The button reads Alterar,
        // and the ten-digit phone 1133334444 comes back as (11)3333-4444.
        escolher(lv, 1, 1);
        form = atual(tela).getView();
        assertEquals("Alterar", texto(form, R.id.btAdicionar));
        assertEquals("(11)3333-4444", texto(form, R.id.input_telefone1));
        digitar(form, R.id.input_telefone1, "11955556666");
        // Bruno gets a document during the edit. Typing the same document on a new form later
        // shows "Já cadastrado.", which proves the edit stored it.
        digitar(form, R.id.input_documento, "12345678909");
        salvar(form, "Bruno Alves");
        assertEquals(tela.getString(R.string.msg_sucesso_alterar_cliente), ShadowToast.getTextOfLatestToast());
        // After the change, the list is the current screen again without any back-stack pop, so
        // the list is looked up afresh.
        Sessao.esperar();
        lv = atual(tela).getView().findViewById(R.id.lvCliente);
        assertEquals("Bruno Alves", texto(linha(lv, 1), R.id.tvNome));
        assertEquals("(11)95555-6666", texto(linha(lv, 1), R.id.tvTelefone));
        Sessao.tocarMenu(tela, R.id.action_adicionar);
        form = atual(tela).getView();
        digitar(form, R.id.input_documento, "12345678909");
        assertEquals("Já cadastrado.", ((EditText) form.findViewById(R.id.input_documento)).getError().toString());
        tela.getSupportFragmentManager().popBackStackImmediate();
        Sessao.esperar();
        lv = atual(tela).getView().findViewById(R.id.lvCliente);

        // Option 2 on row 0 (Ana) asks for confirmation, and the positive button deletes her.
        escolher(lv, 0, 2);
        android.app.AlertDialog confirma = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Deseja realmente excluir esse cliente ?", shadowOf(confirma).getMessage().toString());
        confirma.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Sessao.esperar();
        // The same ListView now has one row, so the adapter refreshes in place after the delete.
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Bruno Alves", texto(linha(lv, 0), R.id.tvNome));
        // findAll still returns Ana, now marked INATIVO, so deleting only changes her status.
        // Bruno, at index 1, is marked not synced after his edit.
        List<Cliente> todos = new ClientePersistMethods(tela).findAll();
        assertEquals(EnumStatusCadastro.INATIVO.getStatus(), (int) todos.get(0).getStatus());
        assertEquals(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus(), (int) todos.get(1).getSincronizado());
        // the lookup by local id that receipts and the agenda use no longer finds the deleted client
        assertEquals("", new ClientePersistMethods(tela).findClienteById(todos.get(0).getCliente_id()).getNome());

        // trocarPlano returns a new activity with client registration turned off. The add action
        // is hidden, and choosing edit shows the plan notice while the list stays the current
        // fragment.
        tela = Sessao.trocarPlano("{\"permissoes\":{\"cadastro_cliente\":0}}");
        lv = Sessao.abrirItem(tela, 1).getView().findViewById(R.id.lvCliente);
        assertFalse(Sessao.menu(tela).findItem(R.id.action_adicionar).isVisible());
        Fragment lista = atual(tela);
        escolher(lv, 0, 1);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("não está disponível no seu plano"));
        assertSame(lista, atual(tela));
    }

    /** A client's sales (option 4) show that client's finished sales and totals, not another's. */
    @Test
    public void vendasDoCliente() {
        CustomDrawerLayout tela = Sessao.entrar();
        View form = abrirCadastroCliente(tela).getView();
        // Both clients come from the same form, which clears itself after each save.
        salvar(form, "Ana");
        salvar(form, "Bruno");
        List<Cliente> clientes = new ClientePersistMethods(tela).findByUsuarioLogado();
        // vender writes finished sales directly. Ana's 100.00 + 50.50 = 150.50 is shown as
        // "150,50", and Bruno's 70.00 must not be counted.
        vender(tela, clientes.get(0), "100.00");
        vender(tela, clientes.get(0), "50.50");
        vender(tela, clientes.get(1), "70.00");

        ListView lv = Sessao.abrirItem(tela, 1).getView().findViewById(R.id.lvCliente);
        // Option 4 on Ana's row replaces the list with her sales screen.
        escolher(lv, 0, 4);
        View vendas = atual(tela).getView();
        assertEquals("Vendas para o cliente Ana", texto(vendas, R.id.TextViewVendaDe));
        assertEquals(2, ((ListView) vendas.findViewById(R.id.lvMinhasVendas)).getAdapter().getCount());
        assertEquals("Total Vendas R$: 150,50", texto(vendas, R.id.tvTotalVendaDia));
    }

    /**
     * The bell lists today's birthdays (not another day's); one marked seen from its options, the
     * other with its row's box, and the bell goes; the call option dials.
     */
    @Test
    public void aniversariantesDeHoje() {
        CustomDrawerLayout tela = Sessao.entrar();
        Calendar hoje = Calendar.getInstance();
        // dia is the day then the month, two digits each, as the birth date field takes it. On 7
        // March it is "0703", and dataHoje is "07/03", the prefix the list puts before each name.
        // One is added to the month because Calendar months start at 0.
        String dia = String.format("%02d%02d", hoje.get(Calendar.DAY_OF_MONTH), hoje.get(Calendar.MONTH) + 1);
        String dataHoje = dia.substring(0, 2) + "/" + dia.substring(2);
        View form = abrirCadastroCliente(tela).getView();
        digitar(form, R.id.input_data_nascimento, dia);
        digitar(form, R.id.input_telefone1, "11987654321");
        salvar(form, "Ana");
        digitar(form, R.id.input_data_nascimento, dia);
        salvar(form, "Bruno");
        // Carla's birthday is tomorrow. Calendar.add rolls over month and year ends, so she is
        // never listed today.
        hoje.add(Calendar.DAY_OF_MONTH, 1);
        digitar(form, R.id.input_data_nascimento, String.format("%02d%02d", hoje.get(Calendar.DAY_OF_MONTH), hoje.get(Calendar.MONTH) + 1));
        salvar(form, "Carla");

        // Drawer item 0 is home, whose bell menu has item 18. That item opens the list checked
        // below, which holds only Ana and Bruno.
        Sessao.abrirItem(tela, 0);
        Sessao.tocarMenu(tela, 18);
        ListView lv = atual(tela).getView().findViewById(R.id.lvCliente);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(dataHoje + " Ana", texto(linha(lv, 0), R.id.tvNome));
        assertEquals(dataHoje + " Bruno", texto(linha(lv, 1), R.id.tvNome));

        // Option 1 dials Ana's number. Option 0 marks her as seen once the prompt checked in
        // confirmar is accepted, and the list drops to Bruno alone.
        escolher(lv, 0, 1);
        assertEquals("tel:(11)98765-4321", shadowOf(tela).getNextStartedActivity().getDataString());
        escolher(lv, 0, 0);
        confirmar(tela);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals(dataHoje + " Bruno", texto(linha(lv, 0), R.id.tvNome));
        // Ticking Bruno's row box asks the same question. Once it is accepted, no birthdays are
        // left.
        linha(lv, 0).findViewById(R.id.cbVisualizado).performClick();
        confirmar(tela);
        assertEquals(0, lv.getAdapter().getCount());

        Sessao.abrirItem(tela, 0);
        // With every birthday marked seen, the home screen no longer shows the pending-items
        // action.
        assertFalse(Sessao.menu(tela).findItem(R.id.action_pendencias).isVisible());
    }

    /** The contacts icon on the client form, READ_CONTACTS accepted, some contacts picked and imported. */
    @Test
    public void importaContatosDoTelefone() {
        // Registering Contatos under the contacts authority routes the app's Data.CONTENT_URI
        // queries into this table.
        Contatos agenda = Robolectric.buildContentProvider(Contatos.class).create(ContactsContract.AUTHORITY).get();
        // Ana has three data rows (phone, e-mail and birthday), Bruno has one phone, and Caio has
        // only a name row, so he is shown as "Sem Telefone". Ana's birthday 1990-03-07 is stored
        // as 07-03.
        agenda.contato(1, "Ana Souza", Phone.CONTENT_ITEM_TYPE, "(11)98765-4321", Phone.TYPE_MOBILE);
        agenda.contato(1, "Ana Souza", Email.CONTENT_ITEM_TYPE, "ana@mail.com", Email.TYPE_HOME);
        agenda.contato(1, "Ana Souza", Event.CONTENT_ITEM_TYPE, "1990-03-07", Event.TYPE_BIRTHDAY);
        agenda.contato(2, "Bruno Lima", Phone.CONTENT_ITEM_TYPE, "(21)3333-4444", Phone.TYPE_HOME);
        agenda.contato(3, "Caio", StructuredName.CONTENT_ITEM_TYPE, "Caio", 0);
        CustomDrawerLayout tela = Sessao.entrar();
        Fragment form = abrirCadastroCliente(tela);

        // action_agenda first asks for READ_CONTACTS and stays on the form. The test grants the
        // permission and forwards the result to the activity by hand, as the system would.
        Sessao.tocarMenu(tela, R.id.action_agenda);
        ShadowActivity.PermissionsRequest pedido = shadowOf(tela).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, pedido.requestedPermissions[0]);
        assertSame(form, atual(tela));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        tela.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Sessao.esperar();

        View imp = atual(tela).getView();
        ListView lv = imp.findViewById(R.id.lvContatos);
        // The import screen loads its rows off the main thread, so ate polls until the count reads
        // 3: three contacts, not five data rows.
        ate(() -> "3".equals(((TextView) imp.findViewById(R.id.tvQtdContatos)).getText().toString()));
        // Importing with nothing ticked only shows the "no contact selected" toast.
        imp.findViewById(R.id.btImportarContatos).performClick();
        ate(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(tela.getString(R.string.msg_nenhum_contato_selecionado), ShadowToast.getTextOfLatestToast());

        assertEquals("Sem Telefone", texto(linha(lv, 2), R.id.tvTelefoneContato));
        // Tapping row 2 selects Caio. The search then narrows the list to Ana, and "select all"
        // ticks her, so the import takes both, and Caio stays selected though he is filtered out.
        linha(lv, 2).performClick();
        ((SearchView) imp.findViewById(R.id.searchContactImport)).setQuery("ana", false);
        ate(() -> lv.getAdapter().getCount() == 1);
        assertEquals("Ana Souza", texto(linha(lv, 0), R.id.tvNomeContato));
        imp.findViewById(R.id.SelecionarTodosCheckBox).performClick();
        imp.findViewById(R.id.btImportarContatos).performClick();
        // After importing, the app returns to the form; the polling waits for that before the
        // toast is read.
        ate(() -> atual(tela) == form);
        assertEquals("Foram importados 2 contatos", ShadowToast.getTextOfLatestToast());

        // The two imported clients are expected in the order Ana, then Caio. Bruno was never
        // selected.
        List<Cliente> clientes = new ClientePersistMethods(tela).findByUsuarioLogado();
        assertEquals(2, clientes.size());
        assertEquals("Ana Souza", clientes.get(0).getNome());
        assertEquals("(11)98765-4321", clientes.get(0).getTelefone());
        assertEquals("ana@mail.com", clientes.get(0).getEmail());
        assertEquals("07-03", clientes.get(0).getDtAniversario());
        assertEquals("Caio", clientes.get(1).getNome());
    }

    /**
     * Replaces the whole text in one call rather than key by key.
     */
    private static void digitar(View tela, int id, String texto) {
        ((EditText) tela.findViewById(id)).setText(texto);
    }

    /** Fills the client form's name and taps its button. */
    private static void salvar(View form, String nome) {
        digitar(form, R.id.input_nome_cliente, nome);
        form.findViewById(R.id.btAdicionar).performClick();
        Sessao.esperar();
    }

    /** Taps the list's row and picks an option of the dialog it opens. */
    private static void escolher(ListView lv, int linha, int opcao) {
        // The row view comes from linha. Position and id both take the row index.
        lv.performItemClick(linha(lv, linha), linha, linha);
        // clickOnItem picks by index in the most recent AlertDialog, which is the one the row tap
        // opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(opcao);
        Sessao.esperar();
    }

    private static void confirmar(CustomDrawerLayout tela) {
        // The latest dialog is cast to the androidx AlertDialog and must be the "birthday seen"
        // prompt before its positive button is pressed.
        AlertDialog confirma = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(tela.getString(R.string.msg_aniversariante_visualizado), ((TextView) confirma.findViewById(android.R.id.message)).getText().toString());
        confirma.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Sessao.esperar();
    }

    /** A finished sale as the cart stores it for a client not yet synced (its local id, clienteLocal 1). */
    private static void vender(CustomDrawerLayout tela, Cliente cliente, String total) {
        Venda venda = new Venda();
        venda.setUsuario(KontroleConfigs.getUsuario(tela));
        venda.setIdCliente(cliente.getCliente_id());
        // clienteLocal 1 goes with idCliente taken from the locally stored client.
        venda.setClienteLocal(1);
        venda.setNomeCliente(cliente.getNome());
        venda.setFormaPagto("DINHEIRO");
        venda.setDataVenda(new Date());
        venda.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        venda.setOrcamento(0);
        venda.setBgTotalVenda(new BigDecimal(total));
        // The sale is written straight to the store; addVenda must report success.
        assertTrue(new VendaPersistMethods(tela).addVenda(venda));
    }

    private static Fragment abrirCadastroCliente(CustomDrawerLayout tela) {
        // Drawer item 3 is the Cadastro screen, and its llCADClientes entry opens the client form
        // in R.id.fl.
        Sessao.abrirItem(tela, 3).getView().findViewById(R.id.llCADClientes).performClick();
        Sessao.esperar();
        return atual(tela);
    }

    private static Fragment atual(CustomDrawerLayout tela) {
        // Every screen in these tests is a fragment in the R.id.fl container of the drawer
        // activity.
        return tela.getSupportFragmentManager().findFragmentById(R.id.fl);
    }

    private static View linha(ListView lv, int posicao) {
        // A null convertView builds a fresh row each time, so rows beyond the visible area can be
        // read too.
        return lv.getAdapter().getView(posicao, null, lv);
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds (AsyncTasks and filters run on their own threads). */
    private static void ate(BooleanSupplier condicao) {
        // Runs at most 500 rounds of about 20 ms each, roughly ten seconds. Each round idles the
        // main looper so results posted from other threads are delivered. The final assert fails
        // the test instead of letting it hang.
        for (int i = 0; i < 500 && !condicao.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted sleep stops the wait with an unchecked exception.
                throw new IllegalStateException(e);
            }
        }
        assertTrue(condicao.getAsBoolean());
    }

    /** The phone's contacts provider: ContactsContract.Data rows in a table, queried as the provider does. */
    public static class Contatos extends ContentProvider {
        /**
         * A null path makes SQLite keep the table in memory for as long as this provider exists.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // Only the five Data columns the rows fill are created. Column names come from the
            // ContactsContract constants, so the app's projections and selections on them match.
            db.execSQL("CREATE TABLE data (" + Data.CONTACT_ID + ", " + Data.DISPLAY_NAME + ", " + Data.MIMETYPE + ", " + Data.DATA1 + ", " + Data.DATA2 + ")");
            return true;
        }

        /**
         * Adds one Data row per call. Repeating the same id and name ties several rows to one
         * contact, as with Ana's three.
         */
        void contato(int id, String nome, String tipo, String valor, int subtipo) {
            ContentValues v = new ContentValues();
            v.put(Data.CONTACT_ID, id);
            v.put(Data.DISPLAY_NAME, nome);
            v.put(Data.MIMETYPE, tipo);
            v.put(Data.DATA1, valor);
            v.put(Data.DATA2, subtipo);
            db.insert("data", null, v);
        }

        @Override
        public Cursor query(Uri uri, String[] projecao, String selecao, String[] args, String ordem) {
            // Only Data.CONTENT_URI is answered, and any other URI gets null. Projection,
            // selection, arguments and sort order go to SQLite unchanged, so they may only use the
            // five columns above.
            return Data.CONTENT_URI.equals(uri) ? db.query("data", projecao, selecao, args, null, null, ordem) : null;
        }

        @Override
        public String getType(Uri uri) {
            // Nothing beyond query is used, so type, insert, delete and update return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
