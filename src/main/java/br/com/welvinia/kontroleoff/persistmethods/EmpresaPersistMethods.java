/*
 * Keeps the local Empresa table in step with the server copies and answers queries limited to the
 * logged-in user, whose email is read from KontroleConfigs. Most queries join the Empresa query
 * builder to a Usuario builder filtered by that email, so only companies linked to that user come
 * back. sincronizar applies a downloaded list inside one thread connection and savepoint,
 * inserting, updating or deleting each company (with its products) and then committing or rolling
 * back. getDadosPendentesSincronizacao and atualizarSincronizado serve the upload side: first read
 * the unsynced rows, then mark each uploaded row as synced with its web id. SQLException is logged
 * and turned into false, null or an empty list rather than thrown.
 */
package br.com.welvinia.kontroleoff.persistmethods;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.Empresa;
import br.com.welvinia.kontroleoff.bean.Produto;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.db.DatabaseHelper;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.localdao.EmpresaLocalDAO;
import br.com.welvinia.kontroleoff.localdao.UsuarioLocalDAO;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseConnection;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EmpresaPersistMethods implements SincronizacaoBD {

    private DatabaseHelper dh;
    private EmpresaLocalDAO empresaLocalDAO;
    private UsuarioLocalDAO usuarioLocalDAO;
    private Context context = null;
    private final String TAG = this.getClass().getSimpleName() + "->";
    private ProdServPersistMethods prodServPersistMethods;


    /**
     * Creating the DAOs can throw SQLException, which is only logged, so after a failure the DAO
     * fields stay null and later calls fail with NullPointerException.
     */
    public EmpresaPersistMethods(Context c) {
        context = c;
        dh = new DatabaseHelper(context);
        try {
            usuarioLocalDAO = new UsuarioLocalDAO(dh.getConnectionSource());
            empresaLocalDAO = new EmpresaLocalDAO(dh.getConnectionSource());
            prodServPersistMethods = new ProdServPersistMethods(context);
        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * createIfNotExists returns the stored row when one with the same id already exists, otherwise
     * it creates it; success is judged by the returned row having empresa_id above 0.
     */
    public Boolean insert(Empresa e) {
        Boolean certo = false;
        Empresa empresa = null;
        try {
            empresa = empresaLocalDAO.createIfNotExists(e);
            if ((empresa != null) && (empresa.getEmpresa_id() > 0)) {
                certo = true;
                Log.i("EMPRESA INSERT ->", certo.toString());
            }

        } catch (SQLException e1) {
            Log.e(TAG, e1.getLocalizedMessage());
        }
        return certo;
    }

    /**
     * The update matches the row by its id field and returns the number of rows changed, so 0 (no
     * row with that key) is reported as false.
     */
    public Boolean update(Empresa empresa) {
        int status = 0;
        boolean certo = false;
        try {
            status = empresaLocalDAO.update(empresa);
            if (status > 0) {
                certo = true;
            }
        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        return certo;
    }

    /**
     * Returns only ACTIVE companies of the logged-in user, sorted by name without regard to case
     * (COLLATE NOCASE is SQLite syntax).
     */
    public List<Empresa> findByUsuarioLogado() {
        List<Empresa> dados = new ArrayList<>();

        try {
            QueryBuilder<Usuario, Integer> qbUsuario = usuarioLocalDAO.queryBuilder();
            Where<Usuario, Integer> whereUsuario = qbUsuario.where();
            whereUsuario.eq("email", KontroleConfigs.getEmail(context));

            QueryBuilder<Empresa, Integer> qbEmpresa = empresaLocalDAO.queryBuilder();
            qbEmpresa.join(qbUsuario);//inner join
            // orderByRaw inserts the text into the SQL as written, so "nome" must be the real
            // column name.
            qbEmpresa.orderByRaw("nome COLLATE NOCASE");
            qbEmpresa.where().eq("status", EnumStatusCadastro.ATIVO.getStatus());
            dados = qbEmpresa.query();

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        return dados;
    }

    /**
     * Unlike the other queries, this has no user filter and returns the companies of every user.
     */
    public List<Empresa> findAll() {
        List<Empresa> empresas = new ArrayList<>();
        try {
            empresas = empresaLocalDAO.queryForAll();
        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        return empresas;

    }

    /**
     * objeto must be a List<Empresa> and args[0] the Usuario that owns them; if objeto is not a
     * List, nothing is written and true is returned. Example: for three rows where the second
     * update returns false, the loop stops and the first row's write is rolled back too.
     */
    @Override
    public boolean sincronizar(Object objeto, Object... args) {
        boolean certo = true;
        DatabaseConnection conn = null;
        Savepoint savePoint = null;
        Usuario usuario;
        Empresa empresaLocal;
        boolean ativo;
        Empresa emp;
        List<Produto> produtos;
        try {
            if (objeto instanceof List) {
                if ((args.length > 0) && (args[0] instanceof Usuario)) {
                    usuario = (Usuario) args[0];
                    // Holding one connection for this thread makes the DAO writes in the loop run
                    // on it, so the savepoint and the commit or rollback in finally cover them.
                    conn = empresaLocalDAO.startThreadConnection();
                    savePoint = conn.setSavePoint(null);
                    for (Empresa empresa : (List<Empresa>) objeto) {
                        // Each incoming row is stamped as synced and owned by usuario before it is
                        // written, so server rows never show up as pending upload.
                        empresa.setUsuario(usuario);
                        empresa.setSincronizado(EnumStatusSincronizacao.SINCRONIZADO.getStatus());
                        empresa.setDataSinc(new Date());
                        empresaLocal = getEmpresaLocal(empresa);
                        ativo = EnumStatusCadastro.isAtivo(empresa.getStatus());
                        if (empresaLocal != null) {//Registro ja existe
                            if (ativo) {//Ativo (Atualiza)
                                // This runs only when the local row is synchronized, so a local
                                // change not yet sent is kept. Otherwise nothing is written and
                                // certo keeps its value from the previous row.
                                if (EnumStatusSincronizacao.isSincronizado(empresaLocal.getSincronizado())) {//registro local sincronizado
                                    // Fields are copied onto the local row so its own empresa_id
                                    // is kept and update hits the existing row; setId stores the
                                    // web id so the next run finds it by id.
                                    emp = empresaLocal;
                                    emp.setNome(empresa.getNome());
                                    emp.setRazao_social(empresa.getRazao_social());
                                    emp.setTipo(empresa.getTipo());
                                    emp.setRazao_social(empresa.getRazao_social());
                                    emp.setDocumento(empresa.getDocumento());
                                    emp.setRg(empresa.getRg());
                                    emp.setData_nascimento(empresa.getData_nascimento());
                                    emp.setCep(empresa.getCep());
                                    emp.setEndereco(empresa.getEndereco());
                                    emp.setComplemento(empresa.getComplemento());
                                    emp.setBairro(empresa.getBairro());
                                    emp.setNumero(empresa.getNumero());
                                    emp.setEstado(empresa.getEstado());
                                    emp.setCidade(empresa.getCidade());
                                    emp.setEmail(empresa.getEmail());
                                    emp.setTelefone1(empresa.getTelefone1());
                                    emp.setTelefone2(empresa.getTelefone2());
                                    emp.setDataSinc(new Date());
                                    emp.setId(empresa.getId());
                                    certo = update(emp);
                                }
                            } else {//Inativo (Remove)
                                // Products are removed before the company; their delete results
                                // are not checked, so only the company delete decides certo.
                                produtos = prodServPersistMethods.findByEmpresa(empresaLocal.getEmpresa_id());
                                if ((produtos != null) && (produtos.size() > 0)) {
                                    for (Produto p : produtos) {
                                        prodServPersistMethods.deleteId(p.getProduto_id());
                                    }
                                }
                                // deleteById returns the number of rows removed; 0 sets certo
                                // false, which stops the loop and rolls back.
                                if (empresaLocalDAO.deleteById(empresaLocal.getEmpresa_id()) > 0) {
                                    certo = true;
                                } else {
                                    certo = false;
                                }
                            }
                        } else {// Não existe (Insert)
                            // An inactive company that does not exist locally is skipped and certo
                            // is left as it was.
                            if (ativo) {
                                certo = insert(empresa);
                            }
                        }
                        // The first failure ends the loop, so later rows are never tried and
                        // finally rolls back everything written in this call.
                        if (!certo) {
                            break;
                        }
                    }
                } else {
                    // Returning here happens before any connection is opened, so finally has
                    // nothing to release.
                    return false;
                }
            }
        } catch (Exception e) {
            // Any exception, for example a ClassCastException from a list of another type, marks
            // failure so finally rolls back.
            certo = false;
            Log.e(TAG, e.getLocalizedMessage());
        } finally {
            try {
                if (conn != null) {
                    if (certo) {
                        conn.commit(savePoint);
                    } else {
                        conn.rollback(savePoint);
                    }
                    // The thread connection is released after either commit or rollback.
                    empresaLocalDAO.endThreadConnection(conn);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getLocalizedMessage());
            }
        }
        return certo;
    }

    /**
     * Valida se a empresa existe no db local para o usuario logado tanto pelo id do site ou pelo nome da empresa
     *
     * @param empresa empresa a ser validada
     * @return retorna a empresa encontrada ou null se não existir
     */
    private Empresa getEmpresaLocal(Empresa empresa) {
        // A match by name is accepted only if the found row already has a web id above 0. Example:
        // incoming id 15 named "Loja", no row with id 15, a local "Loja" with id 0: null is
        // returned and the row is inserted as new.
        Empresa emp = consultarEmpresaId(empresa.getId());
        if (emp == null) {//tenta localizar empresa pelo nome
            emp = consultarEmpresaNome(empresa.getNome());
            if ((emp != null) && (emp.getId() > 0)) {
                return emp;
            }
            emp = null;
        }
        return emp;
    }

    /**
     * Looks up by the web id column "id", not the local key empresa_id, among the logged-in user's
     * companies, and returns the first match or null.
     */
    public Empresa consultarEmpresaId(int id_empresa) {
        Empresa empresa = null;
        try {
            QueryBuilder<Usuario, Integer> qbUsuario = usuarioLocalDAO.queryBuilder();
            SelectArg argUsuarioEmail = new SelectArg();
            Where<Usuario, Integer> whereUsuario = qbUsuario.where();
            whereUsuario.eq("email", argUsuarioEmail);// referencia ao argumento

            QueryBuilder<Empresa, Integer> qbEmpresa = empresaLocalDAO.queryBuilder();
            SelectArg argEmpresaId = new SelectArg();
            Where<Empresa, Integer> whereEmpresa = qbEmpresa.where();
            whereEmpresa.eq("id", argEmpresaId);
            qbEmpresa.join(qbUsuario);//inner join

            // The SelectArg placeholders are bound only after the query is built; they are sent as
            // statement arguments, so values with quotes need no escaping.
            argUsuarioEmail.setValue(KontroleConfigs.getEmail(context));
            argEmpresaId.setValue(id_empresa);

            List<Empresa> dados = qbEmpresa.query();
            if (dados.size() > 0) {
                empresa = dados.get(0);
            }
        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        return empresa;
    }

    /**
     * The name must match exactly; if several companies share it, only the first row returned is
     * used.
     */
    public Empresa consultarEmpresaNome(String nome_empresa) {
        Empresa empresa = null;
        try {
            QueryBuilder<Usuario, Integer> qbUsuario = usuarioLocalDAO.queryBuilder();
            SelectArg argUsuarioEmail = new SelectArg();
            Where<Usuario, Integer> whereUsuario = qbUsuario.where();
            whereUsuario.eq("email", argUsuarioEmail);

            QueryBuilder<Empresa, Integer> qbEmpresa = empresaLocalDAO.queryBuilder();
            SelectArg argEmpresaNome = new SelectArg();
            Where<Empresa, Integer> whereEmpresa = qbEmpresa.where();
            whereEmpresa.eq("nome", argEmpresaNome);

            qbEmpresa.join(qbUsuario);

            argUsuarioEmail.setValue(KontroleConfigs.getEmail(context));
            argEmpresaNome.setValue(nome_empresa);

            List<Empresa> dados = qbEmpresa.query();
            if (dados.size() > 0) {
                empresa = dados.get(0);
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        return empresa;
    }

    /**
     * Returns a List<Empresa> typed as Object to fit the interface: the logged-in user's rows
     * still marked NAO_SINCRONIZADO, whatever their status.
     */
    @Override
    public Object getDadosPendentesSincronizacao() {
        List<Empresa> dados = new ArrayList<>();
        try {
            QueryBuilder<Usuario, Integer> qbUsuario = usuarioLocalDAO.queryBuilder();
            SelectArg argUsuarioEmail = new SelectArg();
            Where<Usuario, Integer> whereUsuario = qbUsuario.where();
            whereUsuario.eq("email", argUsuarioEmail);// referencia ao argumento

            QueryBuilder<Empresa, Integer> qbEmpresa = empresaLocalDAO.queryBuilder();
            SelectArg argSinc = new SelectArg();
            Where<Empresa, Integer> whereEmpresa = qbEmpresa.where();
            whereEmpresa.eq("sincronizado", argSinc);//referencia ao argumento
            qbEmpresa.join(qbUsuario);//inner join

            argUsuarioEmail.setValue(KontroleConfigs.getEmail(context));
            argSinc.setValue(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());

            dados = qbEmpresa.query();
        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        return dados;
    }

    /**
     * Used after a row is uploaded. Example: local row 7 gets web id 42, so row 7 now holds id 42
     * and is SINCRONIZADO, and a later sincronizar finds it through consultarEmpresaId(42).
     * createOrUpdate updates here because the row was just loaded by its key.
     */
    @Override
    public boolean atualizarSincronizado(Integer id_local, Integer id_web) {
        Empresa empresa;
        boolean certo = false;
        try {
            empresa = empresaLocalDAO.queryForId(id_local);
            if (empresa != null) {
                empresa.setDataSinc(new Date());
                empresa.setSincronizado(EnumStatusSincronizacao.SINCRONIZADO.getStatus());
                empresa.setId(id_web);
                if (empresaLocalDAO.createOrUpdate(empresa) != null) {
                    certo = true;
                }
            }
        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        return certo;
    }

    /**
     * Filters only on the synced flag, so inactive companies are included, unlike
     * findByUsuarioLogado.
     */
    public List<Empresa> findEmpresasUsuarioSincronizado() {
        List<Empresa> empresas = new ArrayList<>();
        try {
            QueryBuilder<Usuario, Integer> qbUsuario = usuarioLocalDAO.queryBuilder();
            SelectArg argUsuarioEmail = new SelectArg();
            Where<Usuario, Integer> whereUsuario = qbUsuario.where();
            whereUsuario.eq("email", argUsuarioEmail);// referencia ao argumento

            QueryBuilder<Empresa, Integer> qbEmpresa = empresaLocalDAO.queryBuilder();
            qbEmpresa.join(qbUsuario);//inner join
            argUsuarioEmail.setValue(KontroleConfigs.getEmail(context));

            Where<Empresa, Integer> whereEmpresa = qbEmpresa.where();
            whereEmpresa.eq("sincronizado", EnumStatusSincronizacao.SINCRONIZADO.getStatus());

            empresas = qbEmpresa.query();
        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        return empresas;
    }

    /**
     * Removes only the company row, by its local key; unlike the inactive branch of sincronizar,
     * its products are left in place.
     */
    public boolean deleteEmpresa(int id_empresa) {
        boolean certo = false;
        int status = 0;
        try {
            status = empresaLocalDAO.deleteById(id_empresa);
            if (status > 0) {
                certo = true;
            }
        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
            certo = false;
        }
        return certo;
    }
}
