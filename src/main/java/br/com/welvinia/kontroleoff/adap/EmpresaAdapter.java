/*
 * No-op EmpresaListener, so a caller can subclass it and override only the list callback.
 */
package br.com.welvinia.kontroleoff.adap;

import br.com.welvinia.kontroleoff.bean.Empresa;

import java.util.List;

public class EmpresaAdapter implements EmpresaListener {

    @Override
    public void getAllEmpresasUsuario(List<Empresa> empresaList) {

    }
}
