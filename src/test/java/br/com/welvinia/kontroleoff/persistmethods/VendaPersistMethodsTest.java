package br.com.welvinia.kontroleoff.persistmethods;

import android.content.Context;

import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.bean.ItensVenda;
import br.com.welvinia.kontroleoff.bean.Lancamento;
import br.com.welvinia.kontroleoff.bean.LancamentoLivroCaixa;
import br.com.welvinia.kontroleoff.bean.LivroCaixa;
import br.com.welvinia.kontroleoff.bean.Produto;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.enums.EnumOrigemLancamento;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.enums.EnumTipo;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Finishing a sale as the cart does (frags/CarrinhoFrag: the item dialog's addVenda and stock out,
 * then finalizaVendaOffline, gerarLancamento and lancamentoLivroCaixa), read back through the
 * app's own queries.
 */
@RunWith(RobolectricTestRunner.class)
public class VendaPersistMethodsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private VendaPersistMethods vendas;
    private LancamentoLivroCaixaPersistMethods caixa;
    private LivroCaixa livro;
    private Produto produto;
    private Cliente cliente;

    @Before
    public void setUp() {
        UsuarioLogado.entrar(ctx);
        vendas = new VendaPersistMethods(ctx);
        caixa = new LancamentoLivroCaixaPersistMethods(ctx);
        livro = new LivroCaixa();
        livro.setDataInicio(new Date());
        livro.setUsuario(KontroleConfigs.getUsuario(ctx));
        new LivroCaixaPersistMethods(ctx).insert(livro);

        produto = new Produto();
        produto.setId(501);
        produto.setNome("Perfume");
        produto.setTipo("P");
        produto.setQuantidade(10);
        produto.setPreco_venda(new BigDecimal("25.00"));
        produto.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        produto.setUsuario(KontroleConfigs.getUsuario(ctx));
        new ProdServPersistMethods(ctx).insert(produto);

        cliente = new Cliente();
        cliente.setNome("Bia");
        cliente.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        cliente.setUsuario(KontroleConfigs.getUsuario(ctx));
        new ClientePersistMethods(ctx).insert(cliente);
    }

    @Test
    public void vendaEmDinheiroGravaItensBaixaEstoqueEEntraNoCaixa() {
        Venda venda = adicionarItem(2, false);
        finalizar(venda, "DINHEIRO", "", BigDecimal.ZERO);

        List<ItensVenda> itens = vendas.consultarItensVenda(venda.getId());
        assertEquals(1, itens.size());
        assertEquals(2, itens.get(0).getQuantidade().intValue());
        assertEquals(0, new BigDecimal("50.00").compareTo(vendas.consultarTotalVenda(venda.getId())));
        assertEquals(8, estoque());
        assertEquals(0, new BigDecimal("50.00").compareTo(vendas.findTotalVendaOfDay()));
        assertEquals(0, new BigDecimal("50.00").compareTo(caixa.findTotalDinheiroVenda(livro.getId())));
        assertEquals(0, vendas.findAllParcelasVenda(venda.getId()).size());
    }

    @Test
    public void vendaNoCartaoFicaComoRegistroNoCaixa() {
        Venda venda = adicionarItem(2, false);
        finalizar(venda, "CARTÃO-CRÉDITO", "", BigDecimal.ZERO);

        assertEquals(0, new BigDecimal("50.00").compareTo(caixa.findTotalCartaoCredito(livro.getId())));
        assertEquals(0, BigDecimal.ZERO.compareTo(caixa.findSaldoEntrada(livro.getId())));
    }

    @Test
    public void vendaNaCarteiraGeraEntradaEParcelas() {
        Venda venda = adicionarItem(2, false);
        finalizar(venda, "CARTEIRA", "", new BigDecimal("20.00"), new BigDecimal("15.00"), new BigDecimal("15.00"));

        assertEquals(3, vendas.findAllParcelasVenda(venda.getId()).size());
        assertEquals(0, new BigDecimal("20.00").compareTo(vendas.findEntradaDaVenda(venda.getId())));
        List<Lancamento> abertas = vendas.findParcelasAbertoVenda(venda.getId());
        assertEquals(2, abertas.size());
        assertTrue(abertas.get(0).getDtVencimentoDespesa().before(abertas.get(1).getDtVencimentoDespesa()));
        assertEquals(0, new BigDecimal("20.00").compareTo(caixa.findSaldoEntrada(livro.getId())));
        assertEquals(0, new BigDecimal("30.00").compareTo(caixa.findTotalCarteira(livro.getId())));
    }

    @Test
    public void entregaFuturaSoBaixaEstoqueNaEntrega() {
        Venda venda = adicionarItem(3, true);
        assertEquals(10, estoque());
        Calendar amanha = Calendar.getInstance();
        amanha.add(Calendar.DAY_OF_MONTH, 1);
        finalizar(venda, "DINHEIRO", amanha.get(Calendar.DAY_OF_MONTH) + "-" + (amanha.get(Calendar.MONTH) + 1) + "-" + amanha.get(Calendar.YEAR), BigDecimal.ZERO);
        assertEquals(1, vendas.findVendaEntregaPendente().size());

        // listadap/BaixaItensVendaEntregaFuturaListAdapter.entregaProduto
        ItensVenda item = vendas.findItensVendaFutura(venda.getId()).get(0);
        item.setItemEntregue(1);
        assertTrue(vendas.updateItemEntregaFutura(item));
        item.getVenda().setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        vendas.updateVenda(item.getVenda());
        new ProdServPersistMethods(ctx).entradaSaidaEstoque("S", item.getQuantidade(), item.getIdProduto());

        assertEquals(7, estoque());
        assertTrue(vendas.isAllItemEntregue(venda));
        assertEquals(0, vendas.findVendaEntregaPendente().size());
    }

    private int estoque() {
        return new ProdServPersistMethods(ctx).findProdServById(produto.getProduto_id()).getQuantidade();
    }

    /** The open sale of the cart with its client, and the item dialog's (frags/DialogViewQuantidadeProduto) save. */
    private Venda adicionarItem(int quantidade, boolean entregaFutura) {
        Venda venda = vendas.isVendaAberta();
        venda.setNomeCliente(cliente.getNome());
        venda.setIdCliente(cliente.getCliente_id());
        venda.setClienteLocal(1);

        ItensVenda item = new ItensVenda();
        item.setBrinde(0);
        item.setEntregaFutura(entregaFutura ? 1 : 0);
        item.setItemEntregue(entregaFutura ? 0 : 1);
        item.setQuantidade(quantidade);
        item.setPreco(produto.getPreco_venda());
        item.setTotal(new BigDecimal(quantidade).multiply(produto.getPreco_venda()));
        item.setIdProduto(produto.getId());
        item.setNome(produto.getNome());
        venda.setItens(new ArrayList<>(Collections.singletonList(item)));
        venda.setUsuario(KontroleConfigs.getUsuario(ctx));
        venda.setStatus(0);
        assertTrue(vendas.addVenda(venda));
        if (!entregaFutura) {
            new ProdServPersistMethods(ctx).entradaSaidaEstoque("S", item.getQuantidade(), item.getIdProduto());
        }
        return vendas.isVendaAberta();
    }

    /**
     * CarrinhoFrag.finalizaVendaOffline without discount, the delivery date as its picker writes it
     * ("d-M-yyyy", or none); parcelas are due one month apart.
     */
    private void finalizar(Venda venda, String formaPagto, String dataEntregaTela, BigDecimal entrada, BigDecimal... parcelas) {
        DateControl dc = new DateControl();
        String dataEntrega = dc.isValidDate(dataEntregaTela) ? dc.getDataUSAFormat(dataEntregaTela) : "";
        BigDecimal total = vendas.consultarTotalVenda(venda.getId());
        venda.setFormaPagto(formaPagto);
        venda.setDataVenda(new Date());
        venda.setDataEntrega(dc.getUSADateFormat(dataEntrega));
        venda.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        venda.setBgTotalVendaDesconto(total);
        venda.setBgTotalVenda(total);
        venda.setValorDesconto(0.0);
        venda.setOrcamento(0);
        BigDecimal restante = BigDecimal.ZERO;
        if (formaPagto.equals("CARTÃO-CRÉDITO")) {
            venda.setQtdeParcelamento(3);
        } else if (formaPagto.equals("CARTEIRA")) {
            venda.setLancamentos(new ArrayList<Lancamento>());
            gerarLancamento(venda, entrada, "entrada", new Date(), 1);
            for (int i = 0; i < parcelas.length; i++) {
                gerarLancamento(venda, parcelas[i], "parcela" + (i + 1), new DateControl().getDateVencimento(i + 1, 10), 0);
                restante = restante.add(parcelas[i]);
            }
        }
        venda.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        assertTrue(vendas.updateVenda(venda));

        LivroCaixa livroBd = new LivroCaixaPersistMethods(ctx).getInfoUltimoLivroCaixa();
        if (entrada.signum() != 0) {
            lancamentoCaixa(venda, EnumTipo.ENTRADA.getTipo(), "VENDA: " + formaPagto + ": ENTRADA", entrada, livroBd);
        }
        lancamentoCaixa(venda, formaPagto.equals("DINHEIRO") ? EnumTipo.ENTRADA.getTipo() : EnumTipo.REGISTRO.getTipo(),
                "VENDA: " + formaPagto, entrada.signum() != 0 ? restante : venda.getBgTotalVenda(), livroBd);
    }

    private void gerarLancamento(Venda venda, BigDecimal valor, String descricao, Date vencimento, int baixa) {
        Lancamento lancamento = new Lancamento();
        lancamento.setEvento("R");
        lancamento.setValor(valor);
        lancamento.setDataLancamento(new Date());
        lancamento.setData(new DateControl().getDataFormatada(new Date(), "yyyy-MM-dd"));
        lancamento.setNome(descricao);
        lancamento.setDescricao(descricao);
        lancamento.setBaixaDespesa(baixa);
        lancamento.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        lancamento.setUsuarioDespesa(venda.getUsuario());
        lancamento.setDtVencimentoDespesa(vencimento);
        lancamento.setVenda(venda);
        assertTrue(new LancamentoPersistMethods(ctx).insert(lancamento));
        venda.getLancamentos().add(lancamento);
    }

    private void lancamentoCaixa(Venda venda, String tipo, String descricao, BigDecimal valor, LivroCaixa livroBd) {
        LancamentoLivroCaixa lancamento = new LancamentoLivroCaixa();
        lancamento.setCarrinho(venda);
        lancamento.setTipo(tipo);
        lancamento.setTipoLancamento("AUTOMATICO");
        lancamento.setDescricao(descricao);
        lancamento.setValor(valor);
        lancamento.setOrigem(EnumOrigemLancamento.VENDA.getOrigem());
        lancamento.setDataLancamento(new Date());
        lancamento.setUsuario(KontroleConfigs.getUsuario(ctx));
        lancamento.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        lancamento.setLivrocaixa(livroBd);
        assertTrue(caixa.insert(lancamento));
    }
}
