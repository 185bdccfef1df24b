/*
 * Callback contract for a registration result with client and site ids, a team result, and a
 * client list.
 */
package br.com.welvinia.kontroleoff.adap;

import br.com.welvinia.kontroleoff.bean.Cliente;

import java.util.List;

public interface ClienteListener {
    public void onUsuarioCadastrado(boolean value, Integer idCliente, Integer idSite);
    public void onEquipeCadastrada(boolean value);
    public void getAllClientesUsuario(List<Cliente> clienteList);
}
