/*
 * Walks an expense from entry to payment. A cash book is opened, one account type is synced in
 * from JSON, and an unpaid expense due today is inserted and seen as pending. It is then read
 * back, marked paid and written to the cash book as an automatic outgoing entry. The order
 * matters: the cash book must exist before getInfoUltimoLivroCaixa picks the latest one, and the
 * type must exist before the expense refers to it.
 */
package br.com.welvinia.kontroleoff.persistmethods;

import android.content.Context;

import br.com.welvinia.kontroleoff.bean.Lancamento;
import br.com.welvinia.kontroleoff.bean.LancamentoLivroCaixa;
import br.com.welvinia.kontroleoff.bean.LivroCaixa;
import br.com.welvinia.kontroleoff.bean.PlanoConta;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.enums.EnumOrigemLancamento;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.enums.EnumTipo;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.FormataValoresR$;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LancamentoPersistMethodsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * An expense due today, entered in CadastroDespesaFrag with a type that the sync brought, is
     * pending; paying it in the expenses list (DespesasAtivaListAdapter.confirmaBaixa) marks it paid
     * and puts it in the cash book as an outgoing expense.
     */
    @Test
    public void pagarDespesa() {
        // The returned user is read back through KontroleConfigs, and it serves as the expense's
        // owner and person.
        Usuario usuario = UsuarioLogado.entrar(ctx);
        LivroCaixa livro = new LivroCaixa();
        livro.setDataInicio(new Date());
        livro.setUsuario(usuario);
        // This is the book that getInfoUltimoLivroCaixa later returns, and its id keys the final
        // sum.
        new LivroCaixaPersistMethods(ctx).insert(livro);
        PlanoContaPersistMethods planos = new PlanoContaPersistMethods(ctx);
        // This is the only type synced, so findAll().get(0) can only be this one.
        planos.sincronizar(Collections.singletonList(new Gson().fromJson("{\"id\":3,\"nome\":\"Aluguel\",\"descricao\":\"Aluguel\"}", PlanoConta.class)));
        PlanoConta planoConta = planos.findAll().get(0);
        LancamentoPersistMethods lancamentos = new LancamentoPersistMethods(ctx);
        DateControl dc = new DateControl();

        Lancamento despesa = new Lancamento();
        // Uses the Brazilian format, with a dot for thousands and a comma for decimals; the last
        // assertion expects 1150.00.
        despesa.setValor(FormataValoresR$.format("1.150,00"));
        // Formats today as "d-M-yyyy" and parses it back, as a screen-picked date would be, so the
        // expense is due today.
        despesa.setDtVencimentoDespesa(dc.getDateUSAFormat(dc.getDataFormatada(new Date(), "d-M-yyyy")));
        despesa.setEvento("D");
        despesa.setPlanoConta(planoConta);
        despesa.setUsuarioDespesa(usuario);
        despesa.setPessoa_id(usuario.getPessoa_id());
        despesa.setData(dc.getDataFormatada(new Date(), "yyyy-MM-dd"));
        despesa.setDataLancamento(new Date());
        despesa.setDescricao(planoConta.getNome());
        despesa.setTipo_id(planoConta.getPlano_id());
        despesa.setBaixaDespesa(0);
        despesa.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        despesa.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        assertTrue(lancamentos.insert(despesa));
        assertTrue(lancamentos.isDespesasPendentes());

        // This is the only active expense, and it is reloaded so the update works on the stored
        // row.
        Lancamento paga = lancamentos.findDespesasAtiva().get(0);
        paga.setBaixaDespesa(1);
        paga.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        assertTrue(lancamentos.update(paga));
        LancamentoLivroCaixa saida = new LancamentoLivroCaixa();
        saida.setDespesa(paga);
        saida.setTipo(EnumTipo.SAIDA.getTipo());
        saida.setTipoLancamento("AUTOMATICO");
        saida.setDescricao("DESPESA : PAGAMENTO");
        // The amount comes from the reloaded expense, so the cash-book outflow equals what was
        // stored.
        saida.setValor(paga.getValor());
        saida.setOrigem(EnumOrigemLancamento.DESPESAS.getOrigem());
        saida.setDataLancamento(new Date());
        saida.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        // Takes the latest cash book, which is the one inserted above.
        saida.setLivrocaixa(new LivroCaixaPersistMethods(ctx).getInfoUltimoLivroCaixa());
        assertTrue(new LancamentoLivroCaixaPersistMethods(ctx).insert(saida));

        assertFalse(lancamentos.isDespesasPendentes());
        assertEquals(1, lancamentos.findDespesasAtiva().get(0).getBaixaDespesa().intValue());
        // Uses compareTo rather than equals, because BigDecimal.equals also compares scale: 1150.0
        // and 1150.00 differ under equals but compare as 0.
        assertEquals(0, new BigDecimal("1150.00").compareTo(new LancamentoLivroCaixaPersistMethods(ctx).findDespesas(livro.getId())));
    }
}
