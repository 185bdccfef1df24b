/*
 * Relaunches the app through Sessao.reabrirApp with different intents to SplashView and checks
 * where it lands. A stored session reaches the main screen, even with the server stopped. Push
 * extras "title" and "description" add a dialog tagged SimpleDialog over the home screen. A
 * notification action from "1" to "5" opens its own fragment with home underneath. Each test first
 * enters through Sessao.entrar, so a stored user exists before every relaunch.
 */
package br.com.welvinia.kontroleoff.act;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.Sessao;
import br.com.welvinia.kontroleoff.frags.BaixaDespesasFrag;
import br.com.welvinia.kontroleoff.frags.ConsultaAgendaFrag;
import br.com.welvinia.kontroleoff.frags.ConsultaClienteFrag;
import br.com.welvinia.kontroleoff.frags.EntregaPendenteFrag;
import br.com.welvinia.kontroleoff.frags.PrincipalFrag;
import br.com.welvinia.kontroleoff.frags.RecebimentoPendenteFrag2;
import br.com.welvinia.kontroleoff.menu.CustomDrawerLayout;
import br.com.welvinia.kontroleoff.stub.ServidorSubstituto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The launch: a stored session, a tap on a notification, a push message (SplashView to the main screen). */
@RunWith(RobolectricTestRunner.class)
public class SplashViewTest {

    /**
     * The plan the notification test enters with, naming the agenda, pending-receipt,
     * pending-delivery and stock-control permissions.
     */
    private static final String PRATA = "{\"nome\":\"Prata\",\"permissoes\":{\"agenda\":1,\"recebimentos_pendentes\":1,"
            + "\"entregas_pendentes\":1,\"controle_estoque\":1}}";

    @Test
    public void umaSessaoGuardadaEntraSozinha() {
        Sessao.entrar();
        // A null intent relaunches as a plain launcher start, with no push or notification data.
        CustomDrawerLayout tela = Sessao.reabrirApp(null, CustomDrawerLayout.class);
        assertTrue(tela.getSupportFragmentManager().findFragmentById(R.id.fl) instanceof PrincipalFrag);
        // the stand-in unreachable: the login's error path falls back to the local copy of the user
        ServidorSubstituto.stop();
        try {
            tela = Sessao.reabrirApp(null, CustomDrawerLayout.class);
            assertTrue(tela.getSupportFragmentManager().findFragmentById(R.id.fl) instanceof PrincipalFrag);
        } finally {
            Sessao.servidor();
        }
    }

    @Test
    public void umaMensagemPushMostraSeuDialogo() {
        Sessao.entrar();
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashView.class)
                .putExtra("title", "Novidade").putExtra("description", "Agora com catálogos on-line");
        CustomDrawerLayout tela = Sessao.reabrirApp(push, CustomDrawerLayout.class);
        DialogFragment dialogo = (DialogFragment) tela.getSupportFragmentManager().findFragmentByTag("SimpleDialog");
        // the heading, then the text
        ViewGroup corpo = (ViewGroup) dialogo.requireView();
        assertEquals("Novidade", ((TextView) corpo.getChildAt(0)).getText().toString());
        assertEquals("Agora com catálogos on-line", ((TextView) corpo.getChildAt(1)).getText().toString());
        // The dialog sits over the home screen instead of replacing it.
        assertTrue(tela.getSupportFragmentManager().findFragmentById(R.id.fl) instanceof PrincipalFrag);

        // no description: no dialog
        tela = Sessao.reabrirApp(push.putExtra("description", ""), CustomDrawerLayout.class);
        assertNull(tela.getSupportFragmentManager().findFragmentByTag("SimpleDialog"));
    }

    @Test
    public void umaNotificacaoAbreSuaTela() {
        Sessao.entrar(PRATA);
        // Indexed by action minus one: 1 opens RecebimentoPendenteFrag2, 2 EntregaPendenteFrag, 3
        // BaixaDespesasFrag, 4 ConsultaClienteFrag and 5 ConsultaAgendaFrag.
        Class<?>[] telas = {RecebimentoPendenteFrag2.class, EntregaPendenteFrag.class, BaixaDespesasFrag.class,
                ConsultaClienteFrag.class, ConsultaAgendaFrag.class};
        CustomDrawerLayout tela = null;
        for (int acao = 1; acao <= 5; acao++) {
            // The action is the number as a string, so "1" through "5"; title and description are
            // set as a notification tap would deliver them.
            Intent notificacao = new Intent(RuntimeEnvironment.getApplication(), SplashView.class)
                    .setAction(String.valueOf(acao)).putExtra("title", "Lembrete").putExtra("description", "Você tem pendências");
            tela = Sessao.reabrirApp(notificacao, CustomDrawerLayout.class);
            Fragment frag = tela.getSupportFragmentManager().findFragmentById(R.id.fl);
            // The message names the action, so a failure shows which of the five went wrong.
            assertEquals("ação " + acao, telas[acao - 1], frag.getClass());
            // Action 4 opens the client list with the Aniversariantes argument set to true.
            if (acao == 4) assertTrue(frag.getArguments().getBoolean("Aniversariantes"));
        }
        // home lies under it
        tela.onBackPressed();
        Sessao.esperar();
        assertTrue(tela.getSupportFragmentManager().findFragmentById(R.id.fl) instanceof PrincipalFrag);
    }
}
