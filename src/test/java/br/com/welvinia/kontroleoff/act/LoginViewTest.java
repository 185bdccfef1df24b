package br.com.welvinia.kontroleoff.act;

import android.widget.GridView;
import android.widget.TextView;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.Sessao;
import br.com.welvinia.kontroleoff.frags.PrincipalFrag;
import br.com.welvinia.kontroleoff.menu.CustomDrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginViewTest {

    @Test
    public void oLoginAbreATelaPrincipalComSeusBlocos() {
        CustomDrawerLayout tela = Sessao.entrar();

        assertTrue(tela.getSupportFragmentManager().findFragmentById(R.id.fl) instanceof PrincipalFrag);
        GridView blocos = (GridView) tela.findViewById(R.id.gridView);
        assertEquals(15, blocos.getAdapter().getCount());
        // the tiles on screen
        assertEquals("Vendas", ((TextView) blocos.getChildAt(0).findViewById(R.id.tvPlano)).getText().toString());
        assertEquals("Sincronizar ( Backup )", ((TextView) blocos.getAdapter().getView(14, null, blocos).findViewById(R.id.tvPlano)).getText().toString());
    }
}
