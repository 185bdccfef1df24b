/*
 * Single-callback contract that hands one Midia object to the listener.
 */
package br.com.welvinia.kontroleoff.adap;

import br.com.welvinia.kontroleoff.bean.Midia;

public interface MidiaListener {

    public void getMidia(Midia midia);
}
