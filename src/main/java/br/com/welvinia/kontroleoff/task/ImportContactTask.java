/*
 * Work runs as an AsyncTask: doInBackground builds the Cliente list off the UI thread from the
 * contact list given to the constructor, and onPostExecute hands the list and its size back to the
 * fragment on the UI thread. The view argument of the constructor is not kept.
 */
package br.com.welvinia.kontroleoff.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.bean.Contato;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.enums.EnumTipoPessoa;
import br.com.welvinia.kontroleoff.frags.ImportarContatosFrag;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import java.util.ArrayList;
import java.util.List;

/**
 * Converte os contatos marcados em clientes pessoa física ativos do usuário logado, como o cadastro
 * de cliente faz, e os devolve à ImportarContatosFrag, que os grava.
 */
public class ImportContactTask extends AsyncTask<Void, Void, List<Cliente>> {

    /**
     * Used only to look up the logged user for each new client.
     */
    private Activity activity;
    private ImportarContatosFrag frag;
    private List<Contato> contatos;

    public ImportContactTask(Activity activity, View view, ImportarContatosFrag frag, List<Contato> contatos) {
        this.activity = activity;
        this.frag = frag;
        this.contatos = contatos;
    }

    @Override
    protected List<Cliente> doInBackground(Void... voids) {
        List<Cliente> clientes = new ArrayList<Cliente>();
        // A null list yields an empty result, so the fragment callback still runs, with a count of
        // 0.
        if (contatos == null) {
            return clientes;
        }
        for (Contato contato : contatos) {
            // Boolean.TRUE.equals skips contacts whose flag is null or false without unboxing;
            // three contacts flagged true, null and false give one client.
            if (Boolean.TRUE.equals(contato.getSelected())) {
                Cliente cliente = new Cliente();
                cliente.setTipo(EnumTipoPessoa.FISICA.getTipo());
                cliente.setNome(contato.getNome());
                cliente.setEmail(contato.getEmail());
                cliente.setTelefone(contato.getTelefone());
                cliente.setDtAniversario(contato.getDtAniversario());
                cliente.setEndereco(contato.getEndereco());
                cliente.setDtClienteDesde(contato.getDtClienteDesde());
                // Read from the local database once per selected contact; it is null when no
                // session email is found.
                cliente.setUsuario(KontroleConfigs.getUsuario(activity));
                cliente.setStatus(EnumStatusCadastro.ATIVO.getStatus());
                cliente.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
                clientes.add(cliente);
            }
        }
        return clientes;
    }

    @Override
    protected void onPostExecute(List<Cliente> clientes) {
        // The count always equals the list size, so with nothing selected the fragment gets 0 and
        // an empty list.
        frag.importContactTaskCallBack(clientes.size(), clientes);
    }
}
