/*
 * Single-callback contract that delivers a list of Empresa objects to the caller.
 */
package br.com.welvinia.kontroleoff.adap;

import br.com.welvinia.kontroleoff.bean.Empresa;

import java.util.List;

public interface EmpresaListener {

    public void getAllEmpresasUsuario(List<Empresa> empresaList);

}
