/*
 * Contract for objects that react to back presses through their own onBackPressed method.
 */
package br.com.welvinia.kontroleoff.adap;

public interface OnBackPressed {
    public void onBackPressed();
}
