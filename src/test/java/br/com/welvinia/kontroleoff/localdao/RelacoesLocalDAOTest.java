/*
 * These Robolectric tests build rows in the app's local database through the local DAOs and check
 * the ORMLite joins that select a sale, an exchange or clients by their user's e-mail. setUp
 * creates two users that every test shares. The first user owns the rows that should come back,
 * and the second user's rows or e-mail show that the join leaves the rest out. doUsuario returns a
 * user query that is never run by itself. Each test passes it to join on the other entity's
 * builder, so its e-mail filter becomes part of that query.
 */
package br.com.welvinia.kontroleoff.localdao;

import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.bean.ItemTroca;
import br.com.welvinia.kontroleoff.bean.ItensVenda;
import br.com.welvinia.kontroleoff.bean.Troca;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.db.DatabaseHelper;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The joins the persist methods query with: a sale, an exchange and a client found through their
 * user's e-mail, with their items loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class RelacoesLocalDAOTest {

    /**
     * Built in setUp before each test, and every DAO in a test is made from it, so rows written by
     * one DAO are visible to another's join.
     */
    private ConnectionSource cs;
    private UsuarioLocalDAO usuarioDAO;
    private Usuario ana;
    private Usuario bia;

    @Before
    public void setUp() throws Exception {
        cs = new DatabaseHelper(RuntimeEnvironment.getApplication()).getConnectionSource();
        usuarioDAO = new UsuarioLocalDAO(cs);
        // Both users exist before any test body runs, so each sale, exchange or client can point
        // at a stored user id.
        ana = usuario("ana@x.com");
        bia = usuario("bia@x.com");
    }

    @Test
    public void vendaComItensDoUsuario() throws Exception {
        VendaLocalDAO vendaDAO = new VendaLocalDAO(cs);
        ItemVendaLocalDAO itemDAO = new ItemVendaLocalDAO(cs);
        Venda venda = new Venda();
        venda.setUsuario(ana);
        // The sale is written before its items so it already has an id when each item's setVenda
        // links to it.
        vendaDAO.createIfNotExists(venda);
        for (String nome : new String[]{"Batom", "Perfume"}) {
            ItensVenda item = new ItensVenda();
            item.setNome(nome);
            item.setQuantidade(2);
            item.setTotal(new BigDecimal("5.00"));
            item.setVenda(venda);
            itemDAO.createOrUpdate(item);
        }
        // The second user's sale is the row the join must drop, which is why exactly one sale is
        // expected.
        Venda outra = new Venda();
        outra.setUsuario(bia);
        vendaDAO.create(outra);

        QueryBuilder<Venda, Integer> qb = vendaDAO.queryBuilder();
        qb.join(doUsuario("ana@x.com"));
        List<Venda> vendas = qb.query();
        assertEquals(1, vendas.size());
        assertEquals(2, vendas.get(0).getItens().size());
        ItensVenda item = vendas.get(0).getItens().iterator().next();
        assertEquals(venda.getId(), item.getVenda().getId());
        assertEquals("ana@x.com", item.getVenda().getUsuario().getEmail());

        // Joining on qb limits the sum to items of the first user's sales: two items at 5.00 each
        // give 10.0. queryRaw returns strings, hence parseDouble with a tolerance.
        QueryBuilder<ItensVenda, Integer> soma = itemDAO.queryBuilder();
        soma.selectRaw("SUM(total)").join(qb);
        assertEquals(10.0, Double.parseDouble(itemDAO.queryRaw(soma.prepareStatementString()).getFirstResult()[0]), 0.001);
    }

    @Test
    public void trocaAbertaComItensDoUsuario() throws Exception {
        TrocaLocalDAO trocaDAO = new TrocaLocalDAO(cs);
        ItemTrocaLocalDAO itemDAO = new ItemTrocaLocalDAO(cs);
        Troca troca = new Troca();
        troca.setUsuario(ana);
        // The two items are only attached in memory, with entradaSaida 1 and 0. The loop below
        // points each one at the stored exchange and writes it itself.
        troca.addItemTroca(itemTroca(1));
        troca.addItemTroca(itemTroca(0));
        Troca gravada = trocaDAO.createIfNotExists(troca);
        for (ItemTroca item : troca.getItens()) {
            item.setTroca(gravada);
            itemDAO.create(item);
        }

        QueryBuilder<Troca, Integer> qb = trocaDAO.queryBuilder();
        qb.join(doUsuario("ana@x.com"));
        // On top of the user join, only exchanges with status 0 pass.
        qb.where().eq("status", 0);
        List<Troca> abertas = trocaDAO.query(qb.prepare());
        assertEquals(1, abertas.size());
        assertEquals(2, abertas.get(0).getItens().size());

        // Joined from the item side, this counts the items whose exchange has the stored id, which
        // gives 2.
        QueryBuilder<Troca, Integer> daTroca = trocaDAO.queryBuilder();
        daTroca.where().eq("id", gravada.getId());
        assertEquals(2, itemDAO.queryBuilder().join(daTroca).query().size());
        // A new builder is needed because qb already carries the status filter. The second user
        // has no exchanges, so the result is empty.
        qb = trocaDAO.queryBuilder();
        qb.join(doUsuario("bia@x.com"));
        assertEquals(0, qb.query().size());
    }

    @Test
    public void clienteDoUsuario() throws Exception {
        ClienteLocalDAO clienteDAO = new ClienteLocalDAO(cs);
        clienteDAO.createIfNotExists(cliente("carla", ana));
        clienteDAO.createIfNotExists(cliente("Bruno", ana));
        // Only the two clients of the first user should survive the join, and all three have
        // status 1.
        clienteDAO.createIfNotExists(cliente("Davi", bia));

        QueryBuilder<Cliente, Integer> qb = clienteDAO.queryBuilder();
        qb.join(doUsuario("ana@x.com"));
        qb.where().eq("status", 1);
        // Names are ordered ignoring case, so "Bruno" comes before "carla".
        qb.orderByRaw("nome COLLATE NOCASE");
        List<Cliente> clientes = qb.query();
        assertEquals(2, clientes.size());
        assertEquals("Bruno", clientes.get(0).getNome());
        assertEquals("carla", clientes.get(1).getNome());
    }

    /**
     * Saves a user with only the e-mail set; the saved object is then used as the foreign user of
     * other rows.
     */
    private Usuario usuario(String email) throws Exception {
        Usuario usuario = new Usuario();
        usuario.setEmail(email);
        usuarioDAO.create(usuario);
        return usuario;
    }

    private QueryBuilder<Usuario, Integer> doUsuario(String email) throws Exception {
        QueryBuilder<Usuario, Integer> qb = usuarioDAO.queryBuilder();
        qb.where().eq("email", email);
        return qb;
    }

    private static ItemTroca itemTroca(int entradaSaida) {
        ItemTroca item = new ItemTroca();
        item.setEntradaSaida(entradaSaida);
        item.setQuantidade(1);
        return item;
    }

    private static Cliente cliente(String nome, Usuario usuario) {
        Cliente cliente = new Cliente();
        cliente.setNome(nome);
        cliente.setStatus(1);
        cliente.setUsuario(usuario);
        return cliente;
    }
}
