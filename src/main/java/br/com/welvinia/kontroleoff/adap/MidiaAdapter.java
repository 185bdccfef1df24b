/*
 * Empty MidiaListener implementation whose getMidia ignores the Midia it receives.
 */
package br.com.welvinia.kontroleoff.adap;

import br.com.welvinia.kontroleoff.bean.Midia;

public class MidiaAdapter implements MidiaListener {

    @Override
    public void getMidia(Midia midia) {

    }
}
