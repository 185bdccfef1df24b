/*
 * Empty implementations of all three ClienteListener callbacks, letting an anonymous subclass
 * override just the one it handles.
 */
package br.com.welvinia.kontroleoff.adap;

import br.com.welvinia.kontroleoff.bean.Cliente;

import java.util.List;

public class ClienteAdapter implements ClienteListener {
    @Override
    public void onUsuarioCadastrado(boolean value, Integer idCliente, Integer idSite) {
    }

    @Override
    public void onEquipeCadastrada(boolean value) {
    }

    @Override
    public void getAllClientesUsuario(List<Cliente> clienteList) {
    }
}
