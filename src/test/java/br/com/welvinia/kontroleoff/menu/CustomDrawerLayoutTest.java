package br.com.welvinia.kontroleoff.menu;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.Sessao;
import br.com.welvinia.kontroleoff.act.SplashView;
import br.com.welvinia.kontroleoff.frags.CadastroDespesaFrag;
import br.com.welvinia.kontroleoff.frags.CadastroFrag;
import br.com.welvinia.kontroleoff.frags.CarrinhoFrag;
import br.com.welvinia.kontroleoff.frags.ConsultaClienteFrag;
import br.com.welvinia.kontroleoff.frags.ConsultaProdServFrag;
import br.com.welvinia.kontroleoff.frags.ContatoFrag;
import br.com.welvinia.kontroleoff.frags.EntregaPendenteFrag;
import br.com.welvinia.kontroleoff.frags.ManutencaoEstoqueFrag;
import br.com.welvinia.kontroleoff.frags.MeusDadosFrag;
import br.com.welvinia.kontroleoff.frags.MinhasTrocasFrag;
import br.com.welvinia.kontroleoff.frags.PrincipalFrag;
import br.com.welvinia.kontroleoff.frags.RecebimentoPendenteFrag2;
import br.com.welvinia.kontroleoff.frags.SobreFrag;
import br.com.welvinia.kontroleoff.utils.SessionUsuario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Every drawer entry, tapped as a user taps it (CustomDrawerLayout.selectedItem). */
@RunWith(RobolectricTestRunner.class)
public class CustomDrawerLayoutTest {

    private static final Class<?>[] TELAS = {PrincipalFrag.class, ConsultaClienteFrag.class, ConsultaProdServFrag.class,
            CadastroFrag.class, CarrinhoFrag.class, null, RecebimentoPendenteFrag2.class, EntregaPendenteFrag.class,
            MinhasTrocasFrag.class, CadastroDespesaFrag.class, ManutencaoEstoqueFrag.class, MeusDadosFrag.class,
            null, null, SobreFrag.class, ContatoFrag.class};
    // agenda, recebimentos, entregas, alterar estoque: off in the free plan
    private static final int[] BLOQUEADOS = {5, 6, 7, 10};
    private static final String PRATA = "{\"nome\":\"Prata\",\"permissoes\":{\"agenda\":1,\"recebimentos_pendentes\":1,"
            + "\"entregas_pendentes\":1,\"controle_estoque\":1,\"alterar_estoque\":1}}";

    @Test
    public void cadaItemAbreSuaTelaNoPlanoGratuito() {
        CustomDrawerLayout tela = Sessao.entrar();
        for (int i = 0; i < TELAS.length; i++) {
            Fragment antes = tela.getSupportFragmentManager().findFragmentById(R.id.fl);
            Fragment frag = Sessao.abrirItem(tela, i);
            if (bloqueado(i)) {
                Dialog aviso = ShadowDialog.getLatestDialog();
                assertTrue("item " + i, aviso.isShowing());
                assertTrue("item " + i, ((TextView) aviso.findViewById(android.R.id.message)).getText().toString().contains("não está disponível no seu plano"));
                aviso.dismiss();
                assertEquals("item " + i, antes, frag);
            } else if (TELAS[i] != null) {
                assertEquals("item " + i, TELAS[i], frag.getClass());
            } else {
                // upgrade and videos: the browser gets the page
                Intent navegador = shadowOf(tela).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, navegador.getAction());
                assertTrue(navegador.getDataString(), navegador.getDataString().startsWith(i == 12
                        ? "https://servidor-gestao.example/mobile/planos/planos/upgrade/email:" : "https://videos.example/"));
            }
        }

        Sessao.abrirItem(tela, 16);
        assertEquals(SplashView.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SessionUsuario.isLogged(tela));
    }

    @Test
    public void osItensDoPlanoAbremComUmPlanoPago() {
        Sessao.entrar();
        PackageInfo agenda = new PackageInfo();
        agenda.packageName = "com.android.calendar";
        CustomDrawerLayout tela = Sessao.trocarPlano(PRATA);
        shadowOf(tela.getPackageManager()).installPackage(agenda);
        for (int i : BLOQUEADOS) {
            Fragment frag = Sessao.abrirItem(tela, i);
            if (TELAS[i] != null) assertEquals("item " + i, TELAS[i], frag.getClass());
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent calendario = shadowOf(tela).getNextStartedActivity();
        assertEquals("com.android.calendar", calendario.getComponent().getPackageName());
        assertEquals("com.android.calendar.LaunchActivity", calendario.getComponent().getClassName());
    }

    private static boolean bloqueado(int item) {
        for (int i : BLOQUEADOS) if (i == item) return true;
        return false;
    }
}
