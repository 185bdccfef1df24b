package br.com.welvinia.kontroleoff.persistmethods;

/**
 * Contract for entities pulled from and pushed to the server.
 */
public interface SincronizacaoBD {

    //Obter todos os itens pendentes de Sincronização
    Object getDadosPendentesSincronizacao();

    //Salvar Dados localmente e Atualizar o Status do Sincronizado
    //param: o Usuario e a Empresa dos dados
    boolean sincronizar(Object obj , Object... param );

    //Atualizar o Item Sincronizado
    boolean atualizarSincronizado(Integer idOffline , Integer id);


}
