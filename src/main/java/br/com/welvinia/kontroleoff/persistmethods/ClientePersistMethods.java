/*
 * Keeps the local client table in step with the logged-in user and with the sync process, using
 * ORMLite DAOs for clients and users. Most queries join clients to the Usuario row whose email is
 * stored in KontroleConfigs, so each user sees only their own clients. During a sync, sincronizar
 * takes a list of ClienteVO, finds each local row by id_vinculo through consultarClienteId, then
 * inserts, overwrites or deletes it, all inside one savepoint. getDadosPendentesSincronizacao and
 * selectCountPendentesSincronizacao read rows still marked NAO_SINCRONIZADO, and
 * atualizarSincronizado marks one as sent. getAniversariantesHoje asks
 * ControleAniversariantePersistMethods which of today's birthdays were already recorded. Most
 * methods catch database errors, log them and return false, an empty list, zero or null instead of
 * throwing.
 */
package br.com.welvinia.kontroleoff.persistmethods;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.bean.Empresa;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.db.DatabaseHelper;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.localdao.ClienteLocalDAO;
import br.com.welvinia.kontroleoff.localdao.UsuarioLocalDAO;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;
import br.com.welvinia.kontroleoff.vo.ClienteVO;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseConnection;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClientePersistMethods implements SincronizacaoBD {

    private final String TAG = getClass().getSimpleName() + "->";
    private UsuarioLocalDAO usuarioLocalDAO;
    private ClienteLocalDAO clienteLocalDAO;
    /**
     * Each instance builds its own DatabaseHelper; ControleAniversariantePersistMethods builds a
     * separate one of its own.
     */
    private DatabaseHelper dh;
    private ControleAniversariantePersistMethods ctrAniversariantePersists;
    private Context context;

    /**
     * A failure while building the DAOs is only logged. ctrAniversariantePersists is created last,
     * so it stays null if either DAO fails.
     */
    public ClientePersistMethods(Context context) {
        this.context = context;
        dh = new DatabaseHelper(context);
        try {
            usuarioLocalDAO = new UsuarioLocalDAO(dh.getConnectionSource());
            clienteLocalDAO = new ClienteLocalDAO(dh.getConnectionSource());
            ctrAniversariantePersists = new ControleAniversariantePersistMethods(context);
        } catch (SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
    }

    /**
     * ORMLite's createIfNotExists returns the row already stored under the same id when there is
     * one, so an existing client also yields true if its cliente_id is positive. The loops only
     * log the name and the linked companies. A null result or a cliente_id of zero or less gives
     * false.
     */
    public Boolean insert(Cliente cli) {
        Boolean isSalvo = false;
        try {
            Cliente cliente = clienteLocalDAO.createIfNotExists(cli);
            if (cliente != null) {
                Log.i("CLIENTE INSERIDO->", String.valueOf(cliente.getNome()));
                if (cliente.getEmpresas() != null) {
                    for (Empresa emp : cliente.getEmpresas()) {
                        Log.i("EMPRESA CLIENTE->", String.valueOf(emp.getNome()));
                    }
                }
            }
            if (cliente != null && cliente.getCliente_id() > 0) {
                isSalvo = true;
            }
        } catch (SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return isSalvo;
    }

    /**
     * Only the outcome for the last client is returned. An earlier failure is overwritten by a
     * later success, and an empty list returns false. A null list throws NullPointerException,
     * which the broad catch logs.
     */
    public Boolean insertList(List<Cliente> clientesList) {
        Boolean retorno = false;
        try {
            for (Cliente cli : clientesList) {
                retorno = insert(cli);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return retorno;
    }

    /**
     * True only when at least one row changed. ORMLite updates by the entity's id field, so an
     * object that was never stored returns false.
     */
    public Boolean update(Cliente cli) {
        Boolean retorno = false;
        try {
            if (clienteLocalDAO.update(cli) > 0) {
                retorno = true;
            }
        } catch (SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return retorno;
    }

    /**
     * Returns active clients whose Usuario has the stored email, sorted by name. If no user has
     * that email, or the query fails, the list is empty.
     */
    public List<Cliente> findByUsuarioLogado() {
        List<Cliente> clientesList = new ArrayList<>();
        QueryBuilder<Usuario, Integer> usuarioQuery;
        QueryBuilder<Cliente, Integer> clienteQuery;
        try {
            usuarioQuery = usuarioLocalDAO.queryBuilder();
            usuarioQuery.where().eq("email", KontroleConfigs.getEmail(context));
            clienteQuery = clienteLocalDAO.queryBuilder();
            // ORMLite's join needs a foreign field linking Cliente to Usuario. Only clients tied
            // to the user matched above are returned.
            clienteQuery.join(usuarioQuery);
            clienteQuery.where().eq("status", EnumStatusCadastro.ATIVO.getStatus());
            // The raw NOCASE collation makes SQLite ignore case, so "ana" sorts before "Bruno"
            // instead of after every uppercase name.
            clienteQuery.orderByRaw("nome COLLATE NOCASE");
            clientesList = clienteQuery.query();
        } catch (SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return clientesList;
    }

    /**
     * Never returns null. A blank client with empty strings and today's date is prepared first. It
     * is returned unchanged when nothing matches or the query fails, so callers must inspect its
     * fields rather than test for null.
     */
    public Cliente findClienteById(int IdCliente) {
        Cliente cliente = new Cliente();
        cliente.setNome("");
        cliente.setTelefone("");
        cliente.setDtClienteDesde(new Date());
        cliente.setEmail("");
        cliente.setDtAniversario("");
        cliente.setEndereco("");
        cliente.setCidade("");
        cliente.setBairro("");
        cliente.setEstado("");
        cliente.setResponsavel("");
        QueryBuilder<Usuario, Integer> usuarioQuery;
        QueryBuilder<Cliente, Integer> clienteQuery;
        Where<Cliente, Integer> clienteWhere;
        try {
            usuarioQuery = usuarioLocalDAO.queryBuilder();
            usuarioQuery.where().eq("email", KontroleConfigs.getEmail(context));
            clienteQuery = clienteLocalDAO.queryBuilder();
            clienteQuery.join(usuarioQuery);
            clienteWhere = clienteQuery.where();
            // The id is matched against either the "id" column or the local "cliente_id" column,
            // and either way the client must be active.
            clienteWhere.and(clienteWhere.eq("status", EnumStatusCadastro.ATIVO.getStatus()),
                    clienteWhere.or(clienteWhere.eq("id", IdCliente), clienteWhere.eq("cliente_id", IdCliente)));

            clienteQuery.orderByRaw("nome COLLATE NOCASE");
            List<Cliente> resultado = clienteQuery.query();
            // If several rows match, the first in name order wins. For example, one row may match
            // by id and another by cliente_id with the same number.
            if (!resultado.isEmpty() && resultado.get(0) != null) {
                cliente = resultado.get(0);
            } else {
                return cliente;
            }
        } catch (SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return cliente;
    }

    /**
     * Unlike the other finders, this does not join to the logged-in user or filter by status. It
     * returns every stored row, inactive ones included.
     */
    public List<Cliente> findAll() {
        List<Cliente> clientesList = new ArrayList<>();
        try {
            clientesList = clienteLocalDAO.queryForAll();
        } catch (SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return clientesList;
    }

    /**
     * objeto must be a List of ClienteVO; any other object leaves retorno true and touches
     * nothing. Each VO is matched locally by id_vinculo, with four outcomes. A missing active
     * client is inserted. An existing active client has its fields overwritten. An existing
     * inactive client is deleted. A missing inactive client is ignored. The first false result
     * stops the loop. The finally block then commits the savepoint on success or rolls it back.
     */
    @Override
    public boolean sincronizar(Object objeto, Object... outros) {
        boolean retorno = true;
        DatabaseConnection databaseConnection = null;
        Savepoint savepoint = null;
        try {
            if (objeto instanceof List) {
                // startThreadConnection binds one connection to this thread for the DAO calls that
                // follow, so the writes below fall under the savepoint.
                databaseConnection = clienteLocalDAO.startThreadConnection();
                savepoint = databaseConnection.setSavePoint(null);

                // The cast is unchecked. A list holding anything but ClienteVO throws
                // ClassCastException in the loop, which sets retorno to false and rolls back the
                // batch.
                List<ClienteVO> clienteVOList = (List<ClienteVO>) objeto;
                Cliente cliente;
                Cliente clienteLocal;
                boolean isAtivo;
                // An empty list runs no iteration, so the savepoint is committed with nothing in
                // it and true is returned.
                for (ClienteVO vo : clienteVOList) {
                    cliente = vo.getCliente();
                    // The lookup is limited to the logged-in user's rows. A row with the same
                    // id_vinculo under another user counts as missing and leads to an insert.
                    clienteLocal = consultarClienteId(cliente.getId_vinculo());
                    isAtivo = EnumStatusCadastro.isAtivo(cliente.getStatus());
                    // The result of insert, update or delete becomes retorno, so one false ends
                    // the batch and causes a rollback.
                    if (clienteLocal == null && isAtivo) {
                        retorno = insert(cliente);
                    } else if (clienteLocal != null) {
                        if (isAtivo) {
                            // Each optional field copies the incoming value, or clears the local
                            // one when the incoming value is null. Consultor becomes 0,
                            // dtClienteDesde becomes the current date, and the rest become empty
                            // strings, so a null from the VO never keeps an older local value.
                            if (cliente.getConsultor() != null) {
                                clienteLocal.setConsultor(cliente.getConsultor());
                            } else {
                                clienteLocal.setConsultor(0);
                            }
                            if (cliente.getConsultorModo() != null) {
                                clienteLocal.setConsultorModo(cliente.getConsultorModo());
                            } else {
                                clienteLocal.setConsultorModo("");
                            }
                            if (cliente.getFreqCompra() != null) {
                                clienteLocal.setFreqCompra(cliente.getFreqCompra());
                            } else {
                                clienteLocal.setFreqCompra("");
                            }
                            if (cliente.getDtAniversario() != null) {
                                clienteLocal.setDtAniversario(cliente.getDtAniversario());
                            } else {
                                clienteLocal.setDtAniversario("");
                            }
                            if (cliente.getDtClienteDesde() != null) {
                                clienteLocal.setDtClienteDesde(cliente.getDtClienteDesde());
                            } else {
                                clienteLocal.setDtClienteDesde(new Date());
                            }
                            if (cliente.getTelefone2() != null) {
                                clienteLocal.setTelefone2(cliente.getTelefone2());
                            } else {
                                clienteLocal.setTelefone2("");
                            }
                            if (cliente.getTelefone() != null) {
                                clienteLocal.setTelefone(cliente.getTelefone());
                            } else {
                                clienteLocal.setTelefone("");
                            }
                            if (cliente.getEmail() != null) {
                                clienteLocal.setEmail(cliente.getEmail());
                            } else {
                                clienteLocal.setEmail("");
                            }
                            if (cliente.getResponsavel() != null) {
                                clienteLocal.setResponsavel(cliente.getResponsavel());
                            } else {
                                clienteLocal.setResponsavel("");
                            }
                            if (cliente.getEstado() != null) {
                                clienteLocal.setEstado(cliente.getEstado());
                            } else {
                                clienteLocal.setEstado("");
                            }
                            if (cliente.getCidade() != null) {
                                clienteLocal.setCidade(cliente.getCidade());
                            } else {
                                clienteLocal.setCidade("");
                            }
                            if (cliente.getNumero() != null) {
                                clienteLocal.setNumero(cliente.getNumero());
                            } else {
                                clienteLocal.setNumero("");
                            }
                            if (cliente.getBairro() != null) {
                                clienteLocal.setBairro(cliente.getBairro());
                            } else {
                                clienteLocal.setBairro("");
                            }
                            if (cliente.getComplemento() != null) {
                                clienteLocal.setComplemento(cliente.getComplemento());
                            } else {
                                clienteLocal.setComplemento("");
                            }
                            if (cliente.getCep() != null) {
                                clienteLocal.setCep(cliente.getCep());
                            } else {
                                clienteLocal.setCep("");
                            }
                            if (cliente.getEndereco() != null) {
                                clienteLocal.setEndereco(cliente.getEndereco());
                            } else {
                                clienteLocal.setEndereco("");
                            }
                            if (cliente.getIe() != null) {
                                clienteLocal.setIe(cliente.getIe());
                            } else {
                                clienteLocal.setIe("");
                            }
                            if (cliente.getRg() != null) {
                                clienteLocal.setRg(cliente.getRg());
                            } else {
                                clienteLocal.setRg("");
                            }
                            if (cliente.getDocumento() != null) {
                                clienteLocal.setDocumento(cliente.getDocumento());
                            } else {
                                clienteLocal.setDocumento("");
                            }
                            if (cliente.getTipo() != null) {
                                clienteLocal.setTipo(cliente.getTipo());
                            } else {
                                clienteLocal.setTipo("");
                            }
                            if (cliente.getRazao_social() != null) {
                                clienteLocal.setRazao_social(cliente.getRazao_social());
                            } else {
                                clienteLocal.setRazao_social("");
                            }
                            // nome and status are copied without a null check.
                            clienteLocal.setNome(cliente.getNome());
                            clienteLocal.setStatus(cliente.getStatus());
                            retorno = update(clienteLocal);
                        } else {
                            //exclusão do cliente inativo
                            if (clienteLocalDAO.deleteById(clienteLocal.getCliente_id()) > 0) {
                                retorno = true;
                            } else {
                                retorno = false;
                            }
                        }
                    }
                    if (!retorno) {
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            // Forcing false here makes the finally block roll back everything done before the
            // exception.
            retorno = false;
            Log.e(TAG, ex.getLocalizedMessage());
        } finally {
            // A connection exists only in the List case, so other inputs skip commit and rollback.
            // endThreadConnection releases the thread-bound connection after the savepoint is
            // closed.
            if (databaseConnection != null) {
                try {
                    if (retorno) {
                        databaseConnection.commit(savepoint);
                    } else {
                        databaseConnection.rollback(savepoint);
                    }
                    clienteLocalDAO.endThreadConnection(databaseConnection);
                } catch (Exception ex) {
                    Log.e(TAG, ex.getLocalizedMessage());
                }
            }
        }
        return retorno;
    }

    /**
     * Returns the logged-in user's clients marked SINCRONIZADO, with no status filter. The
     * SelectArg values are set after the builders are wired up; they are read only when query
     * runs, so email and status are sent as bound parameters rather than SQL text.
     */
    public List<Cliente> findClientesUsuarioSincronizado() {
        List<Cliente> clientesList = new ArrayList<>();
        try {
            QueryBuilder<Usuario, Integer> usuarioQuery = usuarioLocalDAO.queryBuilder();
            SelectArg usuarioSelectArg = new SelectArg();
            usuarioQuery.where().eq("email", usuarioSelectArg);

            QueryBuilder<Cliente, Integer> clienteQuery = clienteLocalDAO.queryBuilder();
            SelectArg clienteSelectArg = new SelectArg();
            clienteQuery.where().eq("sincronizado", clienteSelectArg);
            clienteQuery.join(usuarioQuery);

            usuarioSelectArg.setValue(KontroleConfigs.getEmail(context));
            clienteSelectArg.setValue(EnumStatusSincronizacao.SINCRONIZADO.getStatus());

            clientesList = clienteQuery.query();
        } catch (SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return clientesList;
    }

    /**
     * Returns, typed as Object for the interface, the logged-in user's clients still marked
     * NAO_SINCRONIZADO. There is no status filter, so inactive clients are included.
     */
    @Override
    public Object getDadosPendentesSincronizacao() {
        List<Cliente> clienteList = new ArrayList<>();
        try {
            QueryBuilder<Usuario, Integer> usuarioQuery = usuarioLocalDAO.queryBuilder();
            SelectArg usuarioSelectArg = new SelectArg();
            usuarioQuery.where().eq("email", usuarioSelectArg);

            QueryBuilder<Cliente, Integer> clienteQuery = clienteLocalDAO.queryBuilder();
            SelectArg clienteSelectArg = new SelectArg();
            clienteQuery.where().eq("sincronizado", clienteSelectArg);
            clienteQuery.join(usuarioQuery);

            usuarioSelectArg.setValue(KontroleConfigs.getEmail(context));
            clienteSelectArg.setValue(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());

            clienteList = clienteQuery.query();
        } catch (SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return clienteList;
    }

    /**
     * Loads the row by DAO id, stamps the current date as sync time and marks it SINCRONIZADO. It
     * writes idVinculo into both id_vinculo and id, so sincronizar can then find the row by
     * id_vinculo and findClienteById by id. A missing row returns false.
     */
    @Override
    public boolean atualizarSincronizado(Integer idCliente, Integer idVinculo) {
        boolean retorno = false;
        try {
            Cliente cliente = clienteLocalDAO.queryForId(idCliente);
            if (cliente != null) {
                cliente.setDataSinc(new Date());
                cliente.setSincronizado(EnumStatusSincronizacao.SINCRONIZADO.getStatus());
                cliente.setId_vinculo(idVinculo);
                cliente.setId(idVinculo);
                if (clienteLocalDAO.createOrUpdate(cliente) != null) {
                    retorno = true;
                }
            }
        } catch (SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return retorno;
    }

    /**
     * True only when a row was removed. An unknown id returns false without any logged error.
     */
    public boolean deleteId(Integer idCliente) {
        boolean retorno = false;
        try {
            if (clienteLocalDAO.deleteById(idCliente) > 0) {
                retorno = true;
            }
        } catch (SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
            retorno = false;
        }
        return retorno;
    }

    /**
     * Today's key is formatted with two digits each for day then month, so day 5 and month 3 give
     * "05-03". It is compared case-insensitively with dtAniversario, so only birthdays stored in
     * exactly that form match. Only active clients of the logged-in user are checked.
     */
    public List<Cliente> getAniversariantesHoje() {
        List<Cliente> listaClientes = findByUsuarioLogado();
        List<Cliente> listaAniversariantesID = new ArrayList<>();
        String dataAniversarioID;
        int IDCliente;
        dataAniversarioID = String.format("%02d-%02d", new DateControl().getDia(new Date()),new DateControl().getMes(new Date()));
        for (Cliente cli : listaClientes) {
            if (dataAniversarioID.equalsIgnoreCase(cli.getDtAniversario())) {
                // id is used when positive, otherwise cliente_id. isExisteControle matches
                // cliente_id against this value, so a control row saved under the other id would
                // not suppress the birthday.
                IDCliente = (cli.getId() != null && cli.getId() > 0) ? cli.getId() : cli.getCliente_id();

                if (!ctrAniversariantePersists.isExisteControle(IDCliente, new Date())) {
                    // The name gets a day/month prefix, for example "05/03 Maria". This changes
                    // the returned object in memory only; nothing is saved here.
                    cli.setNome(cli.getDtAniversario().replaceAll("-", "/") + " " + cli.getNome());
                    listaAniversariantesID.add(cli);
                }
            }
        }
        return listaAniversariantesID;
    }

    /**
     * With no current client, any row holding the document counts as a duplicate. With a current
     * client, rows count only when their documento differs from clienteAtual's. Every row found
     * already holds CPFCNPJ, so the result is true only when CPFCNPJ differs from the current
     * client's own document. The search spans all users, and a query error returns false.
     */
    public boolean existeEsseCPFCNPJ(String CPFCNPJ, Cliente clienteAtual) {
        QueryBuilder<Cliente, Integer> clienteQueryBuilder;
        SelectArg clienteSelectArg;
        Integer cont = 0;
        try {
            clienteQueryBuilder = clienteLocalDAO.queryBuilder();
            clienteSelectArg = new SelectArg();
            clienteQueryBuilder.where().eq("documento", clienteSelectArg);
            clienteSelectArg.setValue(CPFCNPJ);
            List<Cliente> cliList = clienteQueryBuilder.query();
            if (clienteAtual == null) {
                return !cliList.isEmpty();
            } else {
                for (Cliente cli : cliList) {
                    if (!cli.getDocumento().equals(clienteAtual.getDocumento())) {
                        cont++;
                    }
                }
                if (cont > 0) {
                    return true;
                }
            }
        } catch (SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Counts the same rows getDadosPendentesSincronizacao returns, using countOf instead of
     * loading them. Returns 0 on error.
     */
    public long selectCountPendentesSincronizacao() {
        long retornarListaPendentes = 0;
        try {
            QueryBuilder<Usuario, Integer> usuarioQuery = usuarioLocalDAO.queryBuilder();
            SelectArg usuarioSelectArg = new SelectArg();
            usuarioQuery.where().eq("email", usuarioSelectArg);

            QueryBuilder<Cliente, Integer> clienteQuery = clienteLocalDAO.queryBuilder();
            SelectArg clienteSelectArg = new SelectArg();
            clienteQuery.where().eq("sincronizado", clienteSelectArg);
            clienteQuery.join(usuarioQuery);

            usuarioSelectArg.setValue(KontroleConfigs.getEmail(context));
            clienteSelectArg.setValue(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
            retornarListaPendentes = clienteQuery.countOf();
        } catch (SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return retornarListaPendentes;
    }

    /**
     * The parameter is matched against id_vinculo, not the local key, and only among the logged-in
     * user's clients. Returns the first match, or null when there is none or the query fails.
     */
    public Cliente consultarClienteId(int idCliente) {
        try {
            QueryBuilder<Usuario, Integer> usuarioQuery = usuarioLocalDAO.queryBuilder();
            SelectArg usuarioSelectArg = new SelectArg();
            usuarioQuery.where().eq("email", usuarioSelectArg);

            QueryBuilder<Cliente, Integer> clienteQuery = clienteLocalDAO.queryBuilder();
            SelectArg clienteSelectArg = new SelectArg();
            clienteQuery.where().eq("id_vinculo", clienteSelectArg);
            clienteQuery.join(usuarioQuery);

            usuarioSelectArg.setValue(KontroleConfigs.getEmail(context));
            clienteSelectArg.setValue(idCliente);

            List<Cliente> clienteList = clienteQuery.query();
            if (clienteList.size() > 0) {
                return clienteList.get(0);
            }
        } catch (SQLException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
        return null;
    }
}
