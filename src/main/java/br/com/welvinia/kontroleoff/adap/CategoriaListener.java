/*
 * Callback contract with two methods, each receiving an Integer result and a category id.
 */
package br.com.welvinia.kontroleoff.adap;

public interface CategoriaListener {
    public void onCategoriasVinculoAdd(Integer result, Integer idCategoria);
    public void onCategoriaAdd(Integer result, Integer idCategoria);
}
