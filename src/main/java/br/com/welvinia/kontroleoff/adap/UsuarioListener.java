/*
 * Callback contract for login, registration and password-recovery results with messages, plus a
 * delivered Usuario.
 */
package br.com.welvinia.kontroleoff.adap;

import br.com.welvinia.kontroleoff.bean.Usuario;

public interface UsuarioListener {
    public void isLogin(Boolean result, Boolean offLine, String msg);
    public void isUsuarioAdded(Boolean result, String msg);
    public void setRecuperarSenha(Boolean result, String msg);
    public void getUsuarioInformations(Usuario usuario);
}
