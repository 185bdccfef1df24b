/*
 * Drives the expense screens through Robolectric as a user would, then checks both the text on
 * screen and what the persistence classes read back. Each test logs in and syncs the expense types
 * with entrarComTipos, opens the expense form (home tile 3 or drawer item 9), and posts expenses
 * with lancar. lancar fills the type drop-down, the value, the date picker, the "Pago" box and the
 * note, then taps ADICIONAR. Payments are checked against the current month's cash-book entries
 * from caixaDoMes: a payment shows as an "S" exit, and an undo or a delete shows as an "E" entry.
 * abrirBloco and texto are package-visible and LivroCaixaTest imports them.
 */
package br.com.welvinia.kontroleoff.frags;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.Sessao;
import br.com.welvinia.kontroleoff.bean.Lancamento;
import br.com.welvinia.kontroleoff.bean.LancamentoLivroCaixa;
import br.com.welvinia.kontroleoff.business.SincronismoBC;
import br.com.welvinia.kontroleoff.enums.EnumTabelasSincronizacao;
import br.com.welvinia.kontroleoff.menu.CustomDrawerLayout;
import br.com.welvinia.kontroleoff.persistmethods.LancamentoLivroCaixaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.LancamentoPersistMethods;
import br.com.welvinia.kontroleoff.stub.ServidorSubstituto;
import br.com.welvinia.kontroleoff.utils.DateControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Expenses: the expense form, the list of open expenses, paying, editing, deleting, the month summary. */
@RunWith(RobolectricTestRunner.class)
public class DespesasTest {

    /**
     * Keeps the two types from being added to ServidorSubstituto again while it stays true; being
     * static, the flag is shared by every test instance of this class and is not reset per test.
     */
    private static boolean tiposNoServidor;

    /** The tile "Despesas"; a type from the accounts plan is required; a paid expense goes out of the cash book. */
    @Test
    public void cadastrarDespesasPeloBloco() throws Exception {
        // Index 3 of the home grid is the tile that must open CadastroDespesaFrag.
        CustomDrawerLayout tela = entrarComTipos();
        Fragment f = abrirBloco(tela, 3);
        assertTrue(f instanceof CadastroDespesaFrag);
        View v = f.getView();

        // A null type skips the drop-down, so the form must refuse the save with the type toast
        // and store nothing.
        lancar(v, null, "150000", 0, false, "");
        assertEquals("Informe o tipo de despesa.", ShadowToast.getTextOfLatestToast());
        assertTrue(new LancamentoPersistMethods(tela).findDespesasAtiva().isEmpty());

        lancar(v, "Aluguel", "150000", 0, true, "aluguel de dezembro");
        assertEquals("Despesa cadastrada com sucesso.", ShadowToast.getTextOfLatestToast());
        // After a successful save the form resets: value back to "0,00", date empty, "Pago"
        // unticked, ready for the next expense.
        assertEquals("0,00", texto(v, R.id.input_valor_despesa));
        assertEquals("", texto(v, R.id.input_data_despesa));
        assertFalse(((CheckBox) v.findViewById(R.id.cbPago)).isChecked());
        // An offset of -40 sets the due date on the picker to 40 days before today, so Energia is
        // overdue and unpaid.
        lancar(v, "Energia", "23000", -40, false, "");

        List<Lancamento> despesas = new LancamentoPersistMethods(tela).findDespesasAtiva();
        assertEquals(2, despesas.size());
        // The checks below expect the order of saving: index 0 is the first expense posted.
        Lancamento aluguel = despesas.get(0), energia = despesas.get(1);
        assertEquals("Aluguel", aluguel.getPlanoConta().getNome());
        assertEquals("D", aluguel.getEvento());
        // The digits typed are read as cents by the value field, so 150000 becomes 1500; compareTo
        // is used because it ignores BigDecimal scale, where equals would not.
        assertEquals(0, new BigDecimal("1500").compareTo(aluguel.getValor()));
        // getBaixaDespesa is 1 for the expense saved with "Pago" ticked and 0 for the other, as
        // the two checks show.
        assertEquals(1, aluguel.getBaixaDespesa().intValue());
        assertEquals("aluguel de dezembro", aluguel.getObservacao());
        assertEquals("Energia", energia.getPlanoConta().getNome());
        assertEquals(0, energia.getBaixaDespesa().intValue());
        // The due date picked 40 days back must give 40 from getDiasVencido.
        assertEquals(40, new DateControl().getDiasVencido(energia.getDtVencimentoDespesa()).intValue());
        // only the paid one went out of the cash book
        List<LancamentoLivroCaixa> caixa = caixaDoMes(tela);
        assertEquals(1, caixa.size());
        // Type "S" is an exit and origin "D" ties it to an expense; the next line checks that it
        // points back to Aluguel.
        assertEquals("S", caixa.get(0).getTipo());
        assertEquals("D", caixa.get(0).getOrigem());
        assertEquals(aluguel.getId(), caixa.get(0).getDespesa().getId());
    }

    /** Meus Dados → Minhas Despesas lists every open expense, its delay, and the total due this month. */
    @Test
    public void despesasAbertasComOTotalDoMes() throws Exception {
        CustomDrawerLayout tela = entrarComTipos();
        // Drawer item 9 is the route to the form here; lancar fills the fields of its view.
        View v = Sessao.abrirItem(tela, 9).getView();
        lancar(v, "Aluguel", "150000", 0, false, "");
        // Energia is overdue by 40 days and carries a note, so its row can show both the delay and
        // the observation.
        lancar(v, "Energia", "23000", -40, false, "conta atrasada");

        // Drawer item 11 is Meus Dados; its Minhas Despesas link must replace the content of
        // R.id.fl with BaixaDespesasFrag.
        Fragment meusDados = Sessao.abrirItem(tela, 11);
        meusDados.getView().findViewById(R.id.tvMDMinhasDespesas).performClick();
        Sessao.esperar();
        Fragment f = tela.getSupportFragmentManager().findFragmentById(R.id.fl);
        assertTrue(f instanceof BaixaDespesasFrag);
        ListView lista = (ListView) f.getView().findViewById(R.id.lvBaixaDespesas);
        assertEquals(2, lista.getAdapter().getCount());
        // The row is built straight from the adapter with no recycled view; index 1 is Energia,
        // the second expense saved.
        View energia = lista.getAdapter().getView(1, null, lista);
        assertEquals("Tipo: Energia", texto(energia, R.id.tvPlanoConta));
        assertEquals("R$ 230,00", texto(energia, R.id.tvValor));
        assertEquals("Atraso de: 40 dias", texto(energia, R.id.tvAtraso));
        assertEquals("conta atrasada", texto(energia, R.id.tvObservacao));
        // Aluguel is due today, so its delay label is hidden but keeps its space (INVISIBLE, not
        // GONE).
        assertEquals(View.INVISIBLE, lista.getAdapter().getView(0, null, lista).findViewById(R.id.tvAtraso).getVisibility());
        // the total is this month's: the expense due 40 days ago is not in it
        assertEquals("Total R$: 1.500,00", texto(f.getView(), R.id.tvTotalDesp));
        // The period label must match DateControl.getPeriodo computed when the test runs.
        assertEquals("Período: " + new DateControl().getPeriodo(), texto(f.getView(), R.id.tvPeriodo));
    }

    /** The bell shows "Despesas pendentes"; ticking "Pagar" asks first, "Não" leaves it open, "Sim" pays it. */
    @Test
    public void pagarDespesaPeloSino() throws Exception {
        CustomDrawerLayout tela = entrarComTipos();
        // Only the overdue, unpaid Energia expense exists, so there is one pending item.
        lancar(Sessao.abrirItem(tela, 9).getView(), "Energia", "23000", -40, false, "");
        // Leaves the form before the options menu is read; the bell's submenu is then checked for
        // the expenses entry.
        tela.onBackPressed();
        Sessao.esperar();
        Menu menu = shadowOf(tela).getOptionsMenu();
        assertNotNull(menu);
        // The submenu item with id 17 must carry the title "Despesas pendentes"; the click below
        // uses that same id to reach the list.
        assertEquals("Despesas pendentes", menu.findItem(R.id.action_pendencias).getSubMenu().findItem(17).getTitle().toString());
        assertTrue(shadowOf(tela).clickMenuItem(17));
        Sessao.esperar();
        Fragment f = tela.getSupportFragmentManager().findFragmentById(R.id.fl);
        ListView lista = (ListView) f.getView().findViewById(R.id.lvBaixaDespesas);

        CheckBox pagar = (CheckBox) lista.getAdapter().getView(0, null, lista).findViewById(R.id.cbPago);
        assertEquals("Pagar", pagar.getText().toString());
        // Ticking does not pay at once: it must first raise the confirmation dialog read next.
        pagar.performClick();
        AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Efetuar pagamento ?", shadowOf(pergunta).getMessage().toString());
        // The negative button must roll the tick back and leave the expense pending.
        pergunta.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Sessao.esperar();
        assertFalse(pagar.isChecked());
        assertTrue(new LancamentoPersistMethods(tela).isDespesasPendentes());

        pagar.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Sessao.esperar();
        // The row is rebuilt from the adapter after paying, so its label and enabled state come
        // from the stored expense, not from the earlier view.
        CheckBox pago = (CheckBox) lista.getAdapter().getView(0, null, lista).findViewById(R.id.cbPago);
        assertEquals("Pago", pago.getText().toString());
        assertFalse(pago.isEnabled());
        assertFalse(new LancamentoPersistMethods(tela).isDespesasPendentes());
        List<LancamentoLivroCaixa> caixa = caixaDoMes(tela);
        assertEquals(1, caixa.size());
        assertEquals("S", caixa.get(0).getTipo());
        // The exit value is 230, from the 23000 typed and read as cents.
        assertEquals(0, new BigDecimal("230").compareTo(caixa.get(0).getValor()));
    }

    /**
     * The list icon on the form, an expense's "Alterar": the form comes filled; an emptied value is refused;
     * a new type is saved and "Pago" ticked posts its exit; edited again as it stands, it stays paid with that one exit.
     */
    @Test
    public void alterarDespesa() throws Exception {
        CustomDrawerLayout tela = entrarComTipos();
        lancar(Sessao.abrirItem(tela, 9).getView(), "Aluguel", "150000", 0, false, "dezembro");
        // Option 0 of the first listed expense's dialog must bring back the form filled with that
        // expense.
        Fragment f = opcaoDaLista(tela, 0);
        assertTrue(f instanceof CadastroDespesaFrag);
        View v = f.getView();
        assertEquals("1.500,00", texto(v, R.id.input_valor_despesa));
        // The due date shows as dd-MM-yyyy and, with no day offset given to lancar, equals today.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), texto(v, R.id.input_data_despesa));
        assertEquals("Aluguel", texto(v, R.id.despesa_filled_exposed_dropdown));
        assertFalse(((CheckBox) v.findViewById(R.id.cbPago)).isChecked());
        assertEquals("ALTERAR", texto(v, R.id.btAdicionar));

        ((EditText) v.findViewById(R.id.input_valor_despesa)).setText("");
        // With the value emptied, the edit is refused with the required-fields toast and nothing
        // is stored.
        v.findViewById(R.id.btAdicionar).performClick();
        assertEquals("Preencha todos os campos obrigatórios.", ShadowToast.getTextOfLatestToast());

        // The type is changed through the drop-down, as in a new post, so the form's item-click
        // handling runs.
        escolherTipo(v, "Energia");
        ((EditText) v.findViewById(R.id.input_valor_despesa)).setText("160000");
        ((EditText) v.findViewById(R.id.input_observacao)).setText("dezembro, com reajuste");
        // Ticking "Pago" during the edit turns the unpaid expense into a paid one, which must post
        // exactly one exit.
        v.findViewById(R.id.cbPago).performClick();
        v.findViewById(R.id.btAdicionar).performClick();
        assertEquals("Despesa alterada com sucesso!", ShadowToast.getTextOfLatestToast());
        List<Lancamento> despesas = new LancamentoPersistMethods(tela).findDespesasAtiva();
        assertEquals(1, despesas.size());
        // 160000 read as cents is 1600; the exit checked below carries this new value, not the old
        // 1500.
        assertEquals(0, new BigDecimal("1600").compareTo(despesas.get(0).getValor()));
        assertEquals("dezembro, com reajuste", despesas.get(0).getObservacao());
        assertEquals("Energia", despesas.get(0).getPlanoConta().getNome());
        assertEquals(1, despesas.get(0).getBaixaDespesa().intValue());
        List<LancamentoLivroCaixa> caixa = caixaDoMes(tela);
        assertEquals(1, caixa.size());
        assertEquals("S", caixa.get(0).getTipo());
        assertEquals(0, new BigDecimal("1600").compareTo(caixa.get(0).getValor()));

        // Reopened right after the edit, the box shows ticked; saving it unchanged must not post a
        // second exit, so the cash count stays 1.
        v = opcaoDaLista(tela, 0).getView();
        assertTrue(((CheckBox) v.findViewById(R.id.cbPago)).isChecked());
        v.findViewById(R.id.btAdicionar).performClick();
        assertEquals("Despesa alterada com sucesso!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new LancamentoPersistMethods(tela).findDespesasAtiva().get(0).getBaixaDespesa().intValue());
        assertEquals(1, caixaDoMes(tela).size());

        // "Pago" unticked posts the reversal; the cleared form then adds a new expense
        v = opcaoDaLista(tela, 0).getView();
        // Unticking a paid expense posts an "E" entry next to the earlier exit, two entries in
        // all.
        v.findViewById(R.id.cbPago).performClick();
        v.findViewById(R.id.btAdicionar).performClick();
        assertEquals(2, caixaDoMes(tela).size());
        assertTrue(caixaDoMes(tela).stream().anyMatch(l -> "E".equals(l.getTipo())));
        // Reuses the same view v without reopening the form, so lancar's save must add a second
        // expense rather than edit the first.
        lancar(v, "Aluguel", "50000", 0, false, "janeiro");
        assertEquals(2, new LancamentoPersistMethods(tela).findDespesasAtiva().size());
    }

    /** An expense's "Excluir" takes it off the list; a paid one comes back into the cash book. */
    @Test
    public void excluirDespesaPaga() throws Exception {
        CustomDrawerLayout tela = entrarComTipos();
        View v = Sessao.abrirItem(tela, 9).getView();
        lancar(v, "Aluguel", "150000", 0, true, "");
        lancar(v, "Energia", "23000", -40, false, "");
        // Option 1 on the first listed expense (Aluguel, paid) deletes it, and the list screen
        // must stay in the frame.
        Fragment f = opcaoDaLista(tela, 1);
        assertTrue(f instanceof BaixaDespesasFrag);
        ListView lista = (ListView) f.getView().findViewById(R.id.lvBaixaDespesas);
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("Tipo: Energia", texto(lista.getAdapter().getView(0, null, lista), R.id.tvPlanoConta));
        // Only Energia is still active after the delete.
        assertEquals(1, new LancamentoPersistMethods(tela).findDespesasAtiva().size());
        List<LancamentoLivroCaixa> caixa = caixaDoMes(tela);
        assertEquals(2, caixa.size());
        // The order of the two cash entries is not assumed; the reversal is picked by its type
        // "E".
        LancamentoLivroCaixa estorno = caixa.get(0).getTipo().equals("E") ? caixa.get(0) : caixa.get(1);
        // This reversal must carry origin "ED", unlike the "D" of a payment exit, and the full
        // 1500.
        assertEquals("ED", estorno.getOrigem());
        assertEquals(0, new BigDecimal("1500").compareTo(estorno.getValor()));
    }

    /** Picking a type on the form shows its month: total, open, paid and count. */
    @Test
    public void resumoDoMesPorTipo() throws Exception {
        CustomDrawerLayout tela = entrarComTipos();
        View v = Sessao.abrirItem(tela, 9).getView();
        // Two Aluguel expenses, 1500 paid and 300 open, plus an Energia one that the Aluguel
        // summary must leave out.
        lancar(v, "Aluguel", "150000", 0, true, "");
        lancar(v, "Aluguel", "30000", 0, false, "");
        lancar(v, "Energia", "23000", 0, false, "");
        // Choosing the type alone fills the summary; nothing is saved here.
        escolherTipo(v, "Aluguel");
        assertEquals("Mês: " + new DateControl().getPeriodo(), texto(v, R.id.displayMes));
        // The expected figures are 1500 + 300 = 1800 in total, 300 open, 1500 paid and a count of
        // 2, with Energia excluded; the double space after R$ is part of the label.
        assertEquals("Total Lançado : R$  1.800,00", texto(v, R.id.displayTotalLancado));
        assertEquals("Total Abertos : R$  300,00", texto(v, R.id.displayAbertos));
        assertEquals("Total Pagos   : R$  1.500,00", texto(v, R.id.displayPagos));
        assertEquals("Qtde de Lançamentos: 2", texto(v, R.id.displayQtdeLancamentos));
    }

    /** The user logged in, with the expense types the stand-in serves brought down by the app's sync of that table. */
    private static CustomDrawerLayout entrarComTipos() throws Exception {
        // Every call logs in anew; only adding the types on the server side is guarded.
        CustomDrawerLayout tela = Sessao.entrar();
        if (!tiposNoServidor) {
            ServidorSubstituto.addTipoLancamento("Aluguel");
            ServidorSubstituto.addTipoLancamento("Energia");
            tiposNoServidor = true;
        }
        SincronismoBC sinc = SincronismoBC.getInstance();
        // Runs the app's sync for the TIPO_LANCAMENTO table and requires success, since
        // escolherTipo needs both types in the drop-down's adapter.
        assertTrue(sinc.executarSincronizacao(EnumTabelasSincronizacao.TIPO_LANCAMENTO, tela, sinc.getSincronismo(tela)));
        return tela;
    }

    /**
     * Clicks the ibPlano button of the grid tile at position bloco and returns the fragment that
     * then fills R.id.fl. The tile is built fresh by the adapter instead of being taken from the
     * laid-out grid, so its click handler has to be attached when the adapter builds it.
     */
    static Fragment abrirBloco(CustomDrawerLayout tela, int bloco) {
        GridView grade = (GridView) tela.findViewById(R.id.gridView);
        grade.getAdapter().getView(bloco, null, grade).findViewById(R.id.ibPlano).performClick();
        Sessao.esperar();
        return tela.getSupportFragmentManager().findFragmentById(R.id.fl);
    }

    /** From the expense form, its list icon, then option {@code opcao} of the first expense. */
    private static Fragment opcaoDaLista(CustomDrawerLayout tela, int opcao) {
        // The action_lista menu item of the activity must open the expense list in R.id.fl.
        assertTrue(shadowOf(tela).clickMenuItem(R.id.action_lista));
        Sessao.esperar();
        ListView lista = (ListView) tela.getSupportFragmentManager().findFragmentById(R.id.fl).getView().findViewById(R.id.lvBaixaDespesas);
        // Clicking row 0 opens its options dialog; clickOnItem then picks option opcao from it.
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(opcao);
        Sessao.esperar();
        return tela.getSupportFragmentManager().findFragmentById(R.id.fl);
    }

    /** Fills the expense form as a user does (type from the drop-down, value typed, due date on the picker) and taps ADICIONAR. */
    private static void lancar(View v, String tipo, String valor, int dias, boolean pago, String obs) {
        // A null tipo skips the drop-down so that callers can test the form's refusal.
        if (tipo != null) escolherTipo(v, tipo);
        ((EditText) v.findViewById(R.id.input_valor_despesa)).setText(valor);
        // Tapping the date field must open a DatePickerDialog, taken as the latest dialog.
        v.findViewById(R.id.input_data_despesa).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dias);
        // Calendar moves today by dias, with the month rolling over as needed, and its zero-based
        // month matches what DatePickerDialog.updateDate expects.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Sessao.esperar();
        // performClick toggles the box, so this relies on it starting unticked, as it does after a
        // reset.
        if (pago) v.findViewById(R.id.cbPago).performClick();
        ((EditText) v.findViewById(R.id.input_observacao)).setText(obs);
        v.findViewById(R.id.btAdicionar).performClick();
        Sessao.esperar();
    }

    /**
     * Finds the index of the type in the adapter, then selects it through the opened drop-down so
     * the text is replaced and the form's item-click listener runs, unlike a plain setText.
     */
    private static void escolherTipo(View v, String tipo) {
        AutoCompleteTextView tipos = (AutoCompleteTextView) v.findViewById(R.id.despesa_filled_exposed_dropdown);
        ListAdapter adapter = tipos.getAdapter();
        int i = 0;
        while (!adapter.getItem(i).toString().equals(tipo)) i++;
        tipos.showDropDown();
        Sessao.esperar();
        tipos.setListSelection(i);
        tipos.performCompletion();
        assertEquals(tipo, tipos.getText().toString());
    }

    /**
     * Returns every cash-book entry whose date falls in the current month, passing that month as
     * MM/yyyy.
     */
    private static List<LancamentoLivroCaixa> caixaDoMes(CustomDrawerLayout tela) {
        return new LancamentoLivroCaixaPersistMethods(tela).findAllLancamentosByData(new SimpleDateFormat("MM/yyyy").format(new Date()));
    }

    /**
     * Reads the text of a TextView found by id inside v; an id that is missing or not a TextView
     * throws.
     */
    static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
