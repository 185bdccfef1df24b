/*
 * Exercises supplier registration through the screens: the company form, reached from Cadastro
 * (drawer item 3) or from the list's add menu, and the company list under Meus Dados (drawer item
 * 11). Tests log in with Sessao, fill fields with digitar, save with salvar and read list rows
 * with nome, then read the stored companies back through EmpresaPersistMethods. A name already
 * used by another company is refused. A deleted company is kept with status EXCLUIDO. A plan
 * without company registration must block every entry point with the notice that aviso checks.
 */
package br.com.welvinia.kontroleoff.frags;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.Sessao;
import br.com.welvinia.kontroleoff.bean.Empresa;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.enums.EnumTipoPessoa;
import br.com.welvinia.kontroleoff.menu.CustomDrawerLayout;
import br.com.welvinia.kontroleoff.persistmethods.EmpresaPersistMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The companies (suppliers, "Fornecedores"). */
@RunWith(RobolectricTestRunner.class)
public class EmpresasTest {

    /**
     * A company added from Cadastro → Empresas with its masks (after an empty name), another from
     * the list's "+" (after a name already used); Meus Dados → Minhas Empresas lists both by name.
     */
    @Test
    public void cadastraEListaEmpresas() {
        CustomDrawerLayout tela = Sessao.entrar();
        View form = abrirCadastroEmpresa(tela);
        // The blank form must be refused with the all-fields message.
        form.findViewById(R.id.btAdicionar).performClick();
        assertEquals(tela.getString(R.string.msg_informe_todos_campos), ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.radio_pessoa_juridica).performClick();
        digitar(form, R.id.input_razao_social, "Sol Distribuição Ltda");
        // Fields take raw digits and are stored masked: 12345678000199 becomes 12.345.678/0001-99,
        // 01310100 becomes 01310-100, "sp" is stored upper-cased as SP and 1133334444 as
        // (11)3333-4444.
        digitar(form, R.id.input_documento, "12345678000199");
        digitar(form, R.id.input_cep, "01310100");
        digitar(form, R.id.input_estado, "sp");
        digitar(form, R.id.input_telefone1, "1133334444");
        salvar(form, "Distribuidora Sol");
        assertEquals(tela.getString(R.string.msg_sucesso_cadastrar_empresa), ShadowToast.getTextOfLatestToast());
        // After a save begun from Cadastro, the frame goes back to CadastroFrag.
        assertTrue(atual(tela) instanceof CadastroFrag);

        Empresa sol = new EmpresaPersistMethods(tela).findByUsuarioLogado().get(0);
        assertEquals(EnumTipoPessoa.JURIDICA.getTipo(), sol.getTipo());
        assertEquals("Sol Distribuição Ltda", sol.getRazao_social());
        assertEquals("12.345.678/0001-99", sol.getDocumento());
        assertEquals("01310-100", sol.getCep());
        assertEquals("SP", sol.getEstado());
        assertEquals("(11)3333-4444", sol.getTelefone1());

        // This lv is discarded; after the add form closes, the list is looked up again from the
        // current fragment.
        ListView lv = abrirLista(tela);
        Sessao.tocarMenu(tela, R.id.action_adicionar);
        form = atual(tela).getView();
        // A name already saved is refused with the already-registered message, and the form view
        // stays so the next salvar can reuse it.
        salvar(form, "Distribuidora Sol");
        assertEquals(tela.getString(R.string.msg_empresa_cadastrada), ShadowToast.getTextOfLatestToast());
        salvar(form, "Atacado Lua");
        assertEquals(tela.getString(R.string.msg_sucesso_cadastrar_empresa), ShadowToast.getTextOfLatestToast());
        lv = atual(tela).getView().findViewById(R.id.lvEmpresa);
        assertEquals(2, lv.getAdapter().getCount());
        // Rows come in name order, Atacado before Distribuidora, not in the order they were saved.
        assertEquals("Atacado Lua", nome(lv, 0));
        assertEquals("Distribuidora Sol", nome(lv, 1));
    }

    /** A company renamed (not to a name already used), another deleted with a long press. */
    @Test
    public void alteraEExcluiEmpresas() {
        CustomDrawerLayout tela = Sessao.entrar();
        salvar(abrirCadastroEmpresa(tela), "Atacado Lua");
        salvar(abrirCadastroEmpresa(tela), "Distribuidora Sol");
        ListView lv = abrirLista(tela);

        // Given the name order, row 1 is Distribuidora Sol; option 0 of its dialog must open it in
        // the form in edit mode.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Sessao.esperar();
        View form = atual(tela).getView();
        assertEquals("Alterar", ((TextView) form.findViewById(R.id.btAdicionar)).getText().toString());
        assertEquals("Distribuidora Sol", ((EditText) form.findViewById(R.id.input_nome_empresa)).getText().toString());
        // Renaming to a name another company holds is refused as well.
        salvar(form, "Atacado Lua");
        assertEquals(tela.getString(R.string.msg_empresa_cadastrada), ShadowToast.getTextOfLatestToast());
        // Cidade is filled before the accepted rename so the stored row can be checked for it
        // afterwards.
        digitar(form, R.id.input_cidade, "Campinas");
        salvar(form, "Distribuidora Sol Nascente");
        assertEquals(tela.getString(R.string.msg_sucesso_alterar_empresa), ShadowToast.getTextOfLatestToast());
        lv = atual(tela).getView().findViewById(R.id.lvEmpresa);
        assertEquals("Distribuidora Sol Nascente", nome(lv, 1));

        // The listener is called directly on row 0, Atacado Lua, which must ask for confirmation
        // of the delete.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(0, null, lv), 0, 0);
        android.app.AlertDialog confirma = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Deseja excluir esta empresa ?", shadowOf(confirma).getMessage().toString());
        confirma.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Sessao.esperar();
        assertEquals("Empresa inativada com sucesso !", ShadowToast.getTextOfLatestToast());
        // The same lv shows the change, so its adapter is updated in place after the delete.
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Distribuidora Sol Nascente", nome(lv, 0));

        List<Empresa> todas = new EmpresaPersistMethods(tela).findAll();
        // findAll still returns the deleted company; the first, Atacado Lua, must hold status
        // EXCLUIDO.
        assertEquals(EnumStatusCadastro.EXCLUIDO.getStatus(), (int) todas.get(0).getStatus());
        assertEquals("Campinas", todas.get(1).getCidade());
        // The edit leaves Distribuidora marked as not synchronized.
        assertEquals(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus(), (int) todas.get(1).getSincronizado());
    }

    /**
     * Plan "Vendedor" without company registration: Cadastro → Empresas, the list's "+" and the
     * long press get the plan notice; the company stays.
     */
    @Test
    public void planoVendedorNaoCadastraEmpresa() {
        CustomDrawerLayout tela = Sessao.entrar();
        salvar(abrirCadastroEmpresa(tela), "Atacado Lua");
        // trocarPlano applies a plan whose cadastrar_empresa permission is 0 and returns the
        // screen to use from then on.
        tela = Sessao.trocarPlano("{\"nome\":\"Vendedor\",\"permissoes\":{\"cadastrar_empresa\":0}}");

        Fragment cadastro = Sessao.abrirItem(tela, 3);
        cadastro.getView().findViewById(R.id.llCADEmpresas).performClick();
        aviso();
        // The notice must not navigate: Cadastro stays in the frame.
        assertSame(cadastro, atual(tela));

        ListView lv = abrirLista(tela);
        Fragment lista = atual(tela);
        Sessao.tocarMenu(tela, R.id.action_adicionar);
        aviso();
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(0, null, lv), 0, 0);
        aviso();
        assertSame(lista, atual(tela));
        // Neither the add nor the delete went through, so the one company is still there.
        assertEquals(1, new EmpresaPersistMethods(tela).findByUsuarioLogado().size());
    }

    /**
     * Drawer item 3 is Cadastro; its Empresas row must put the company form in R.id.fl, whose view
     * is returned.
     */
    private static View abrirCadastroEmpresa(CustomDrawerLayout tela) {
        Sessao.abrirItem(tela, 3).getView().findViewById(R.id.llCADEmpresas).performClick();
        Sessao.esperar();
        return atual(tela).getView();
    }

    /** Meus Dados → Minhas Empresas. */
    private static ListView abrirLista(CustomDrawerLayout tela) {
        Sessao.abrirItem(tela, 11).getView().findViewById(R.id.tvMDMinhasEmpresas).performClick();
        Sessao.esperar();
        return atual(tela).getView().findViewById(R.id.lvEmpresa);
    }

    private static Fragment atual(CustomDrawerLayout tela) {
        return tela.getSupportFragmentManager().findFragmentById(R.id.fl);
    }

    private static void digitar(View form, int id, String texto) {
        ((EditText) form.findViewById(id)).setText(texto);
    }

    /**
     * Sets only the name before tapping the add or alter button, so the other fields keep what the
     * form already holds.
     */
    private static void salvar(View form, String nome) {
        digitar(form, R.id.input_nome_empresa, nome);
        form.findViewById(R.id.btAdicionar).performClick();
        Sessao.esperar();
    }

    private static String nome(ListView lv, int posicao) {
        return ((TextView) lv.getAdapter().getView(posicao, null, lv).findViewById(R.id.tvNome)).getText().toString();
    }

    /**
     * Requires the latest dialog's message to contain the plan notice, then dismisses that dialog
     * before the next step.
     */
    private static void aviso() {
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("não está disponível no seu plano"));
        ShadowDialog.getLatestDialog().dismiss();
    }
}
