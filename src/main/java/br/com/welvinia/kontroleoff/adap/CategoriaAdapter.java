/*
 * No-op implementation of CategoriaListener, so subclasses override only the callbacks they need.
 */
package br.com.welvinia.kontroleoff.adap;

public class CategoriaAdapter implements CategoriaListener {
    @Override
    public void onCategoriasVinculoAdd(Integer result, Integer idCategoria) {

    }

    @Override
    public void onCategoriaAdd(Integer result, Integer idCategoria) {

    }
}
