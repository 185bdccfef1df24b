/*
 * No-op UsuarioListener with four empty callbacks. For example, SplashView subclasses it
 * anonymously and overrides only isLogin to react to the login result.
 */
package br.com.welvinia.kontroleoff.adap;

import br.com.welvinia.kontroleoff.bean.Usuario;

public class UsuarioAdapter implements UsuarioListener {

    @Override
    public void isLogin(Boolean result, Boolean loginOffLine, String msg) {

    }

    @Override
    public void isUsuarioAdded(Boolean result, String msg) {

    }

    @Override
    public void setRecuperarSenha(Boolean result, String msg) {

    }

    @Override
    public void getUsuarioInformations(Usuario usuario) {

    }
}
