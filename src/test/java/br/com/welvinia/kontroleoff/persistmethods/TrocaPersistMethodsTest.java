package br.com.welvinia.kontroleoff.persistmethods;

import android.content.Context;

import br.com.welvinia.kontroleoff.bean.ItemTroca;
import br.com.welvinia.kontroleoff.bean.Produto;
import br.com.welvinia.kontroleoff.bean.Troca;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TrocaPersistMethodsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * An exchange built in TrocasFrag (items from DialogViewQuantidadeProdutoTroca, then
     * finalizaTrocaOffline) and finished in MinhasTrocasFrag: the returned product goes back into
     * stock and the one taken goes out.
     */
    @Test
    public void finalizarTrocaEntraODevolvidoESaiOLevado() {
        UsuarioLogado.entrar(ctx);
        TrocaPersistMethods trocas = new TrocaPersistMethods(ctx);
        Produto devolvido = produto(null, 5);
        Produto levado = produto(502, 5);

        Troca troca = trocas.isTrocaAberta();
        troca.setNomeCliente("Bia");
        troca.setIdCliente(1);
        troca.setClienteLocal(1);
        adicionarItem(trocas, troca, devolvido, 2, 1);
        adicionarItem(trocas, trocas.isTrocaAberta(), levado, 1, 0);

        troca = trocas.isTrocaAberta();
        troca.setData(new Date());
        troca.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        troca.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        assertTrue(trocas.update(troca));

        // MinhasTrocasFrag, "finalizar a troca" (cancelamentoVenda)
        troca = trocas.findAllTrocaFinalizadaByData().get(0);
        troca.setStatus(EnumStatusCadastro.EXCLUIDO.getStatus());
        troca.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        assertTrue(trocas.update(troca));
        ProdServPersistMethods produtos = new ProdServPersistMethods(ctx);
        for (ItemTroca item : trocas.findItensTroca(troca.getId())) {
            produtos.entradaSaidaEstoque(item.getEntradaSaida() == 1 ? "ENTRADA" : "S", item.getQuantidade(), item.getIdProduto());
        }

        assertEquals(7, produtos.findProdServById(devolvido.getProduto_id()).getQuantidade().intValue());
        assertEquals(4, produtos.findProdServById(levado.getProduto_id()).getQuantidade().intValue());
    }

    private Produto produto(Integer idServidor, int quantidade) {
        Produto produto = new Produto();
        produto.setId(idServidor);
        produto.setNome("Produto " + idServidor);
        produto.setTipo("P");
        produto.setQuantidade(quantidade);
        produto.setPreco_venda(new BigDecimal("10.00"));
        produto.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        produto.setUsuario(KontroleConfigs.getUsuario(ctx));
        new ProdServPersistMethods(ctx).insert(produto);
        return produto;
    }

    /** DialogViewQuantidadeProdutoTroca's save; entradaSaida 1 is an item coming in. */
    private void adicionarItem(TrocaPersistMethods trocas, Troca troca, Produto produto, int quantidade, int entradaSaida) {
        ItemTroca item = new ItemTroca();
        item.setQuantidade(quantidade);
        item.setPreco(produto.getPreco_venda());
        item.setEntradaSaida(entradaSaida);
        item.setTotal(new BigDecimal(quantidade).multiply(item.getPreco()));
        if (produto.getId() != null && produto.getId() > 0) {
            item.setIdProduto(produto.getId());
        } else {
            item.setIdProduto(produto.getProduto_id());
            item.setLocal(1);
        }
        item.setNome(produto.getNome());
        troca.setItens(new ArrayList<>(Collections.singletonList(item)));
        troca.setUsuario(KontroleConfigs.getUsuario(ctx));
        troca.setSincronizado(EnumStatusSincronizacao.SINCRONIZADO.getStatus());
        assertTrue(trocas.insert(troca));
    }
}
