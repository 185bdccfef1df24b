/*
 * Checks the birthday query against three active clients of the logged-in user: one born today,
 * one born yesterday and one with no birthday. Only today's client must come back, with its name
 * prefixed by the date in "dd/MM" form. After a greeting for that client is stored, the same query
 * must return nothing. Logging in has to happen first, because the cliente helper takes the owner
 * from KontroleConfigs.getUsuario.
 */
package br.com.welvinia.kontroleoff.persistmethods;

import android.content.Context;

import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.bean.ControleAniversariante;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ClientePersistMethodsTest {

    /**
     * Every persist-methods object in this test is built from this one Robolectric application
     * context.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Today's birthday ("dd-MM", as the client form's mask writes it) is found; a client without a
     * birthday (an imported contact) doesn't stop the search; once ControleAniversarianteBC has
     * recorded today's greeting, the client isn't found again.
     */
    @Test
    public void aniversarianteDeHoje() {
        // Must run before any cliente call, since the helper reads the logged user that this sets
        // in KontroleConfigs.
        UsuarioLogado.entrar(ctx);
        DateControl dc = new DateControl();
        Calendar ontem = Calendar.getInstance();
        ontem.add(Calendar.DAY_OF_MONTH, -1);
        // Zero-padded, with Calendar's zero-based month plus one, so it matches the "dd-MM" mask;
        // 5 March gives "05-03".
        String hoje = String.format("%02d-%02d", Calendar.getInstance().get(Calendar.DAY_OF_MONTH), Calendar.getInstance().get(Calendar.MONTH) + 1);
        Cliente ana = cliente("Ana", hoje);
        // Uses the same mask as today but one day earlier, so a match must be exact, not just
        // close.
        cliente("Bia", dc.getDataFormatada(ontem.getTime(), "dd-MM"));
        // A null birthday must be skipped without breaking the query for the other rows.
        cliente("Caio", null);

        List<Cliente> aniversariantes = new ClientePersistMethods(ctx).getAniversariantesHoje();
        assertEquals(1, aniversariantes.size());
        // The query returns the birthday in "dd/MM" form followed by a space and the name, so
        // "05-03" is expected here as "05/03 " plus the name.
        assertEquals(hoje.replace('-', '/') + " Ana", aniversariantes.get(0).getNome());

        // Uses the client id that the object carries after the insert in cliente, with 0 as the id
        // of the new greeting row.
        assertTrue(new ControleAniversariantePersistMethods(ctx).insert(new ControleAniversariante(0, ana.getCliente_id(), new Date())));
        assertEquals(0, new ClientePersistMethods(ctx).getAniversariantesHoje().size());
    }

    /**
     * Asserts the insert so that a failed save stops the test right here, not later at the count.
     */
    private Cliente cliente(String nome, String aniversario) {
        Cliente cliente = new Cliente();
        cliente.setNome(nome);
        cliente.setDtAniversario(aniversario);
        cliente.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        cliente.setUsuario(KontroleConfigs.getUsuario(ctx));
        assertTrue(new ClientePersistMethods(ctx).insert(cliente));
        return cliente;
    }
}
