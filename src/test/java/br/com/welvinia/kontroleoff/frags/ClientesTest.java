package br.com.welvinia.kontroleoff.frags;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.fragment.app.Fragment;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.Sessao;
import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.menu.CustomDrawerLayout;
import br.com.welvinia.kontroleoff.persistmethods.ClientePersistMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs B1-B9: the clients. */
@RunWith(RobolectricTestRunner.class)
public class ClientesTest {

    /** B8: the contacts icon on the client form, READ_CONTACTS accepted, some contacts picked and imported. */
    @Test
    public void importaContatosDoTelefone() {
        Contatos agenda = Robolectric.buildContentProvider(Contatos.class).create(ContactsContract.AUTHORITY).get();
        agenda.contato(1, "Ana Souza", Phone.CONTENT_ITEM_TYPE, "(11)98765-4321", Phone.TYPE_MOBILE);
        agenda.contato(1, "Ana Souza", Email.CONTENT_ITEM_TYPE, "ana@mail.com", Email.TYPE_HOME);
        agenda.contato(1, "Ana Souza", Event.CONTENT_ITEM_TYPE, "1990-03-07", Event.TYPE_BIRTHDAY);
        agenda.contato(2, "Bruno Lima", Phone.CONTENT_ITEM_TYPE, "(21)3333-4444", Phone.TYPE_HOME);
        agenda.contato(3, "Caio", StructuredName.CONTENT_ITEM_TYPE, "Caio", 0);
        CustomDrawerLayout tela = Sessao.entrar();
        Fragment form = abrirCadastroCliente(tela);

        tocar(tela, R.id.action_agenda);
        ShadowActivity.PermissionsRequest pedido = shadowOf(tela).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, pedido.requestedPermissions[0]);
        assertSame(form, atual(tela));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        tela.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Sessao.esperar();

        View imp = atual(tela).getView();
        ListView lv = imp.findViewById(R.id.lvContatos);
        ate(() -> "3".equals(((TextView) imp.findViewById(R.id.tvQtdContatos)).getText().toString()));
        imp.findViewById(R.id.btImportarContatos).performClick();
        ate(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(tela.getString(R.string.msg_nenhum_contato_selecionado), ShadowToast.getTextOfLatestToast());

        assertEquals("Sem Telefone", texto(linha(lv, 2), R.id.tvTelefoneContato));
        linha(lv, 2).performClick();
        ((SearchView) imp.findViewById(R.id.searchContactImport)).setQuery("ana", false);
        ate(() -> lv.getAdapter().getCount() == 1);
        assertEquals("Ana Souza", texto(linha(lv, 0), R.id.tvNomeContato));
        imp.findViewById(R.id.SelecionarTodosCheckBox).performClick();
        imp.findViewById(R.id.btImportarContatos).performClick();
        ate(() -> atual(tela) == form);
        assertEquals("Foram importados 2 contatos", ShadowToast.getTextOfLatestToast());

        List<Cliente> clientes = new ClientePersistMethods(tela).findByUsuarioLogado();
        assertEquals(2, clientes.size());
        assertEquals("Ana Souza", clientes.get(0).getNome());
        assertEquals("(11)98765-4321", clientes.get(0).getTelefone());
        assertEquals("ana@mail.com", clientes.get(0).getEmail());
        assertEquals("07-03", clientes.get(0).getDtAniversario());
        assertEquals("Caio", clientes.get(1).getNome());
    }

    private static Fragment abrirCadastroCliente(CustomDrawerLayout tela) {
        Sessao.abrirItem(tela, 3).getView().findViewById(R.id.llCADClientes).performClick();
        Sessao.esperar();
        return atual(tela);
    }

    private static Fragment atual(CustomDrawerLayout tela) {
        return tela.getSupportFragmentManager().findFragmentById(R.id.fl);
    }

    private static View linha(ListView lv, int posicao) {
        return lv.getAdapter().getView(posicao, null, lv);
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps an action-bar item (or one of its sub-menu's) as a user: it must be showing. */
    private static void tocar(CustomDrawerLayout tela, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Menu menu = menu(tela.getWindow().getDecorView());
        MenuItem item = menu.findItem(id);
        assertTrue(item.getTitle() + " is hidden", item.isVisible());
        menu.performIdentifierAction(id, 0);
        Sessao.esperar();
    }

    private static Menu menu(View v) {
        if (v instanceof ActionMenuView) return ((ActionMenuView) v).getMenu();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Menu m = menu(((ViewGroup) v).getChildAt(i));
            if (m != null) return m;
        }
        return null;
    }

    /** Runs the main looper until the condition holds (AsyncTasks and filters run on their own threads). */
    private static void ate(BooleanSupplier condicao) {
        for (int i = 0; i < 500 && !condicao.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(condicao.getAsBoolean());
    }

    /** The phone's contacts provider: ContactsContract.Data rows in a table, queried as the provider does. */
    public static class Contatos extends ContentProvider {
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            db.execSQL("CREATE TABLE data (" + Data.CONTACT_ID + ", " + Data.DISPLAY_NAME + ", " + Data.MIMETYPE + ", " + Data.DATA1 + ", " + Data.DATA2 + ")");
            return true;
        }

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
            return Data.CONTENT_URI.equals(uri) ? db.query("data", projecao, selecao, args, null, null, ordem) : null;
        }

        @Override
        public String getType(Uri uri) {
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
