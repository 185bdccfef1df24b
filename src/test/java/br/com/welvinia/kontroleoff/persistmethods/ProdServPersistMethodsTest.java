/*
 * Inserts two active products with different reference codes and checks
 * existeEsseCodigoDeReferencia. Its second argument is the product being edited, and it is left
 * out of the match; null stands for a new product, so any holder of the code counts.
 */
package br.com.welvinia.kontroleoff.persistmethods;

import android.content.Context;

import br.com.welvinia.kontroleoff.bean.Produto;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProdServPersistMethodsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** CadastroProdServFrag refuses a reference code another product has, but not the product's own. */
    @Test
    public void codigoDeReferenciaJaUsadoPorOutroProduto() {
        UsuarioLogado.entrar(ctx);
        ProdServPersistMethods produtos = new ProdServPersistMethods(ctx);
        Produto batom = produto("7891000100103");
        Produto perfume = produto("7891000200209");

        assertTrue(produtos.existeEsseCodigoDeReferencia("7891000100103", null));
        // The code belongs to the first product, but the second one is being edited, so it is
        // taken.
        assertTrue(produtos.existeEsseCodigoDeReferencia("7891000100103", perfume));
        // The product's own code doesn't count against it.
        assertFalse(produtos.existeEsseCodigoDeReferencia("7891000100103", batom));
        // No product has this code.
        assertFalse(produtos.existeEsseCodigoDeReferencia("7891000300305", null));
    }

    /**
     * The name is derived from the code, which keeps each inserted product distinct.
     */
    private Produto produto(String codigo) {
        Produto produto = new Produto();
        produto.setNome("Produto " + codigo);
        produto.setTipo("P");
        produto.setCodigo(codigo);
        produto.setStatus(EnumStatusCadastro.ATIVO.getStatus());
        produto.setUsuario(KontroleConfigs.getUsuario(ctx));
        assertTrue(new ProdServPersistMethods(ctx).insert(produto));
        return produto;
    }
}
