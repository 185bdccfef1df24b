/*
 * Keeps the local database copy of products and services, reached through ORMLite DAOs that share
 * one DatabaseHelper connection source. Each record has a DAO key, produto_id, and a separate id
 * column that atualizarSincronizado fills with the server id, so several lookups match either one.
 * Local stock changes mark a record NAO_SINCRONIZADO, and getDadosPendentesSincronizacao later
 * returns those records for upload. sincronizar merges a server batch inside one thread connection
 * and savepoint, then commits or rolls back as a whole. The listing queries scope results through
 * the logged-in user's email, the company status and the product status.
 */
package br.com.welvinia.kontroleoff.persistmethods;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.Empresa;
import br.com.welvinia.kontroleoff.bean.ItensVenda;
import br.com.welvinia.kontroleoff.bean.Midia;
import br.com.welvinia.kontroleoff.bean.Produto;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.dao.ProdutoServicoDAO;
import br.com.welvinia.kontroleoff.db.DatabaseHelper;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.localdao.EmpresaLocalDAO;
import br.com.welvinia.kontroleoff.localdao.MidiaLocalDAO;
import br.com.welvinia.kontroleoff.localdao.ProdServLocalDAO;
import br.com.welvinia.kontroleoff.localdao.UsuarioLocalDAO;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;
import br.com.welvinia.kontroleoff.utils.SaveLocalImageProdutoAsync;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseConnection;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProdServPersistMethods implements SincronizacaoBD {

    private Context context;
    private final String TAG = getClass().getSimpleName() + "->";
    private ProdServLocalDAO prodServLocalDAO;
    private UsuarioLocalDAO usuarioLocalDAO;
    private ProdutoServicoDAO produtoServicoDAO;
    private EmpresaLocalDAO empresaLocalDAO;
    private MidiaLocalDAO midiaLocalDAO;
    private DatabaseHelper dh;

    public ProdServPersistMethods(Context context) {
        this.context = context;
        // If creating any DAO throws, the error is only logged, so that DAO and every DAO assigned
        // after it stay null for the life of this instance.
        dh = new DatabaseHelper(context);

        try {
            usuarioLocalDAO = new UsuarioLocalDAO(dh.getConnectionSource());
            prodServLocalDAO = new ProdServLocalDAO(dh.getConnectionSource());
            empresaLocalDAO = new EmpresaLocalDAO(dh.getConnectionSource());
            midiaLocalDAO = new MidiaLocalDAO(dh.getConnectionSource());
        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

    }

    /**
    * Atualiza o Estoque
    * @param transact O tipo de transação que será feita no estoque: ENTRADA OU SAIDA
    * @param qtd A quantidade reposta
    * @param idProduto A id do Produto/Serviço
    * @return resultado
    */
    public Boolean entradaSaidaEstoque(String transact, Integer qtd, Integer idProduto) {
        boolean ok = false;
        try {
            // The filter matches produto_id or id against idProduto, so callers may pass either
            // key, and queryForFirst takes the first row that matches.
            QueryBuilder<Produto, Integer> prodServQB = prodServLocalDAO.queryBuilder();
            Where<Produto,Integer> condicao = prodServQB.where();
            condicao.eq("produto_id", idProduto );
            condicao.or();
            condicao.eq("id", idProduto );

            Produto produtoServico = prodServQB.queryForFirst();

            // Nothing changes unless the logged-in user controls stock. A service (tipo other than
            // "P") is still marked unsynced and updated, but its quantity is left as it is.
            if (KontroleConfigs.getUsuario(context).isControlarEstoque() && produtoServico != null) {
                produtoServico.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());

                if (produtoServico.getTipo().equals("P")) {
                    if (produtoServico.getQuantidade() == null)
                        produtoServico.setQuantidade(0);
                    // Only the exact string "ENTRADA" adds; any other value subtracts. For
                    // example, quantity 10 with qtd 3 becomes 13 on "ENTRADA" and 7 on "SAIDA".
                    // There is no lower bound, so stock can go below zero.
                    if (transact.equals("ENTRADA")) {
                        produtoServico.setQuantidade(produtoServico.getQuantidade() + qtd);
                    } else {
                        produtoServico.setQuantidade(produtoServico.getQuantidade() - qtd);
                    }

                }
                ok = update(produtoServico);
            }
        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        // Returns false when no product matches, when stock control is off, or when the query or
        // update fails.
        return ok;
    }

    public Boolean insert(Produto p) {
        boolean ok = false;

        try {
            // createOrUpdate looks the row up by the DAO key, so one call serves both new and
            // existing products. Any SQL error is logged and gives false.
            Dao.CreateOrUpdateStatus status = prodServLocalDAO.createOrUpdate(p);
            if (status.isCreated() || status.isUpdated()) {
                Log.i("PRODUTO INSERIDO->", p.getNome());
                ok = true;
            }
        } catch (SQLException sql) {
            Log.e(TAG, sql.getLocalizedMessage());
        }

        return ok;
    }

    public Boolean update(Produto p) {
        boolean ok = false;
        try {
            // True only if a row was written. An object whose DAO key is not in the table updates
            // 0 rows and gives false.
            if (prodServLocalDAO.update(p) > 0) {
                ok = true;
            }
        } catch (SQLException sql) {
            Log.e(TAG, sql.getLocalizedMessage());
        }

        return ok;
    }

    public List<Produto> findByUsuarioLogado() {
        List<Produto> pl = new ArrayList<>();

        // Joins Produto to Empresa to Usuario. The user is matched by the stored email, the
        // company by status 1, and the product must be ATIVO. Rows are sorted by nome
        // case-insensitively, and an error leaves the empty list.
        try {
            //Chave Estrangeira
            QueryBuilder<Usuario, Integer> usuarioQueryBuilder = usuarioLocalDAO.queryBuilder();
            Where<Usuario, Integer> condicaoUsuario = usuarioQueryBuilder.where();// aqui irá conter a clausula WHERE
            condicaoUsuario.eq("email", KontroleConfigs.getEmail(context));

            //Chave Estrangeira
            QueryBuilder<Empresa, Integer> empresaBuilder = empresaLocalDAO.queryBuilder();
            empresaBuilder.join(usuarioQueryBuilder);
            Where<Empresa, Integer> whereEmpresa = empresaBuilder.where();
            whereEmpresa.eq("status", 1);

            //Tabela Principal
            QueryBuilder<Produto, Integer> produtoServicoQueryBuilder = prodServLocalDAO.queryBuilder();
            produtoServicoQueryBuilder.join(empresaBuilder);
            produtoServicoQueryBuilder.orderByRaw("nome COLLATE NOCASE");//ignorando Case
            Where<Produto, Integer> condicoes = produtoServicoQueryBuilder.where();//aqui irá conter a clausula WHERE
            condicoes.eq("status", EnumStatusCadastro.ATIVO.getStatus());

            pl = produtoServicoQueryBuilder.query();

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return pl;

    }

    public List<Produto> findByUsuarioLogadoProductOnly() {
        List<Produto> pl = new ArrayList<>();

        // Same join and filters as findByUsuarioLogado, narrowed to tipo "P".
        try {
            //Chave Estrangeira
            QueryBuilder<Usuario, Integer> usuarioQueryBuilder = usuarioLocalDAO.queryBuilder();
            Where<Usuario, Integer> condicaoUsuario = usuarioQueryBuilder.where();// aqui irá conter a clausula WHERE
            condicaoUsuario.eq("email", KontroleConfigs.getEmail(context));

            //Chave Estrangeira
            QueryBuilder<Empresa, Integer> empresaBuilder = empresaLocalDAO.queryBuilder();
            empresaBuilder.join(usuarioQueryBuilder);
            Where<Empresa, Integer> whereEmpresa = empresaBuilder.where();
            whereEmpresa.eq("status", 1);

            //Tabela Principal
            QueryBuilder<Produto, Integer> produtoServicoQueryBuilder = prodServLocalDAO.queryBuilder();
            produtoServicoQueryBuilder.join(empresaBuilder);
            produtoServicoQueryBuilder.orderByRaw("nome COLLATE NOCASE");//ignorando Case
            Where<Produto, Integer> condicoes = produtoServicoQueryBuilder.where();//aqui irá conter a clausula WHERE
            // and(a, b) merges the two eq clauses into one AND group, so both conditions apply.
            condicoes.and(
                    condicoes.eq("status", EnumStatusCadastro.ATIVO.getStatus()),
                    condicoes.eq("tipo", "P")
            );


            pl = produtoServicoQueryBuilder.query();

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return pl;

    }

    public List<Produto> findByLike(String parametro) {
        List<Produto> pl = new ArrayList<>();

        try {
            //Chave Estrangeira
            QueryBuilder<Usuario, Integer> usuarioQueryBuilder = usuarioLocalDAO.queryBuilder();
            // The SelectArg is bound later, just before the query runs. The placeholder only needs
            // a value by execution time.
            SelectArg arg1 = new SelectArg();
            usuarioQueryBuilder.where().eq("email", arg1);

            //Chave Estrangeira
            QueryBuilder<Empresa, Integer> empresaBuilder = empresaLocalDAO.queryBuilder();
            empresaBuilder.join(usuarioQueryBuilder);
            Where<Empresa, Integer> whereEmpresa = empresaBuilder.where();
            whereEmpresa.eq("status", 1);
            arg1.setValue(KontroleConfigs.getEmail(context));

            //Tabela Principal
            QueryBuilder<Produto, Integer> produtoServicoQueryBuilder = prodServLocalDAO.queryBuilder();
            produtoServicoQueryBuilder.orderBy("nome", true);//ordenado Crescente
            Where<Produto, Integer> condicoes = produtoServicoQueryBuilder.where();//aqui irá conter a clausula WHERE

            // A null or empty parametro drops the name filter and returns every joined product
            // with status 1.
            if (parametro != null && !parametro.isEmpty()) {
                produtoServicoQueryBuilder.join(empresaBuilder);
                // The text is wrapped in %, so "abc" becomes "%abc%" and matches any name that
                // contains it.
                condicoes.like("nome", "%" + parametro + "%");
                condicoes.and();
                condicoes.eq("status", 1);

                pl = produtoServicoQueryBuilder.query();
            } else {
                produtoServicoQueryBuilder.join(empresaBuilder);
                condicoes.eq("status", 1);
                pl = produtoServicoQueryBuilder.query();
            }

            // Logs the prepared SQL after the query has already run.
            Log.i("STM->", produtoServicoQueryBuilder.prepareStatementString());
        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return pl;

    }

    public List<Produto> findByLike(String parametro, String parametroEmpresa) {
        List<Produto> pl = new ArrayList<>();

        try {
            //Chave Estrangeira
            QueryBuilder<Usuario, Integer> usuarioQueryBuilder = usuarioLocalDAO.queryBuilder();
            SelectArg arg1 = new SelectArg();
            usuarioQueryBuilder.where().eq("email", arg1);

            //Chave Estrangeira
            QueryBuilder<Empresa, Integer> empresaBuilder = empresaLocalDAO.queryBuilder();
            Where<Empresa, Integer> whereEmpresa = empresaBuilder.where();
            // When parametroEmpresa is set, the company must have status 1 and a nome containing
            // it. Otherwise only status 1 is required. Both branches join the company to the user
            // the same way.
            if (parametroEmpresa != null && !parametroEmpresa.isEmpty()) {

                empresaBuilder.join(usuarioQueryBuilder);
                whereEmpresa.like("nome", "%" + parametroEmpresa + "%");
                whereEmpresa.and();
                whereEmpresa.eq("status", 1);
                arg1.setValue(KontroleConfigs.getEmail(context));

            } else {

                empresaBuilder.join(usuarioQueryBuilder);
                whereEmpresa.eq("status", 1);
                arg1.setValue(KontroleConfigs.getEmail(context));
            }

            //Tabela Principal
            QueryBuilder<Produto, Integer> produtoServicoQueryBuilder = prodServLocalDAO.queryBuilder();
            produtoServicoQueryBuilder.orderBy("nome", true);//ordenado Crescente
            Where<Produto, Integer> condicoes = produtoServicoQueryBuilder.where();//aqui irá conter a clausula WHERE

            // The product filter works as in the one-argument findByLike: a substring match on
            // nome when parametro is non-empty, and status 1 in either case.
            if (parametro != null && !parametro.isEmpty()) {
                produtoServicoQueryBuilder.join(empresaBuilder);
                condicoes.like("nome", "%" + parametro + "%");
                condicoes.and();
                condicoes.eq("status", 1);

                pl = produtoServicoQueryBuilder.query();
            } else {
                produtoServicoQueryBuilder.join(empresaBuilder);
                condicoes.eq("status", 1);
                pl = produtoServicoQueryBuilder.query();
            }

            Log.i("STM->", produtoServicoQueryBuilder.prepareStatementString());
        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return pl;

    }

    public List<Produto> findByEmpresa(Integer id) {
        List<Produto> pl = new ArrayList<>();

        try {

            QueryBuilder<Empresa, Integer> empresaBuilder = empresaLocalDAO.queryBuilder();
            SelectArg arg1 = new SelectArg();
            // The company is matched by its empresa_id column, bound to the id argument through
            // arg1. The result is not sorted.
            empresaBuilder.where().eq("empresa_id", arg1);

            QueryBuilder<Produto, Integer> query = prodServLocalDAO.queryBuilder();
            query.join(empresaBuilder);
            arg1.setValue(id);

            Where<Produto, Integer> condicoes = query.where();
            condicoes.eq("status", EnumStatusCadastro.ATIVO.getStatus());//Verifica se este produto ou servico está ativo ou é inativo

            pl = query.query();

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return pl;

    }

    public List<Produto> findByEmpresaTipoProduto(Integer id, String tipo) {
        List<Produto> pl = new ArrayList<>();

        try {

            QueryBuilder<Empresa, Integer> empresaBuilder = empresaLocalDAO.queryBuilder();
            SelectArg arg1 = new SelectArg();
            empresaBuilder.where().eq("empresa_id", arg1);

            QueryBuilder<Produto, Integer> query = prodServLocalDAO.queryBuilder();
            query.join(empresaBuilder);
            arg1.setValue(id);

            Where<Produto, Integer> condicoes = query.where();
            // Adds the tipo filter, for example "P" for products only, on top of the ATIVO status
            // check.
            condicoes.eq("status", EnumStatusCadastro.ATIVO.getStatus());//Verifica se este produto ou servico está ativo ou é inativo
            condicoes.and();
            condicoes.eq("tipo", tipo);//filtro por Tipo de Produto: Produto ou Serviço

            pl = query.query();

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return pl;

    }

    public List<Produto> findByEmpresaSincronizado(Integer id) {
        List<Produto> pl = new ArrayList<>();

        try {

            QueryBuilder<Empresa, Integer> empresaBuilder = empresaLocalDAO.queryBuilder();
            SelectArg arg1 = new SelectArg();
            empresaBuilder.where().eq("empresa_id", arg1);

            QueryBuilder<Produto, Integer> query = prodServLocalDAO.queryBuilder();
            query.join(empresaBuilder);
            arg1.setValue(id);

            Where<Produto, Integer> condicoes = query.where();
            // Filters only on the sync flag with no status check, so inactive synced products are
            // included too.
            condicoes.eq("sincronizado", EnumStatusSincronizacao.SINCRONIZADO.getStatus());

            pl = query.query();

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return pl;

    }

    public List<Produto> findAll() {
        List<Produto> pl = new ArrayList<>();

        try {

            // Returns every stored product, with no user, company or status filter.
            pl = prodServLocalDAO.queryForAll();

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return pl;
    }



    public boolean deleteId(int id) {
        boolean ok = false;
        try {

            // Deletes by the DAO key, produto_id. This method catches any Exception, not just
            // SQLException, and returns false.
            if (prodServLocalDAO.deleteById(id) > 0) {
                ok = true;
            }

        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        return ok;
    }

    @Override
    public Object getDadosPendentesSincronizacao() {
        // Returns a List<Produto> typed as Object, for the SincronizacaoBD contract. The list
        // holds the logged-in user's products still marked NAO_SINCRONIZADO and is empty on error.
        List<Produto> pl = new ArrayList<>();

        try {
            //Chave Estrangeira
            QueryBuilder<Usuario, Integer> usuarioQueryBuilder = usuarioLocalDAO.queryBuilder();
            SelectArg arg1 = new SelectArg();
            usuarioQueryBuilder.where().eq("email", arg1);

            QueryBuilder<Produto, Integer> qb = prodServLocalDAO.queryBuilder();
            SelectArg argum = new SelectArg();
            qb.where().eq("sincronizado", argum);
            // Products are joined straight to Usuario by email here, with no Empresa level, unlike
            // the listing queries.
            qb.join(usuarioQueryBuilder);//informando o JOIN

            arg1.setValue(KontroleConfigs.getEmail(context));
            argum.setValue(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
            pl = qb.query();

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return pl;
    }

    public Produto consultarProduto(int idSite) {

        Produto p = null;

        try {
            QueryBuilder<Produto, Integer> qb = prodServLocalDAO.queryBuilder();
            SelectArg sa = new SelectArg();
            // Looks up the id column, not the DAO key, and returns the first match or null.
            qb.where().eq("id", sa);

            sa.setValue(idSite);
            List<Produto> pp = qb.query();

            if (pp.size() > 0) {
                p = pp.get(0);
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return p;


    }

    @Override
    public boolean atualizarSincronizado(Integer idOffline, Integer id) {
        boolean ok = false;

        try {
            // idOffline is tried first against the id column and then as the DAO key, so either
            // form of the local identifier is found.
            Produto produto = consultarProduto(idOffline);

            if (produto == null)
                produto = prodServLocalDAO.queryForId(idOffline);

            if (produto != null) {

                produto.setDataSinc(new Date());
                produto.setSincronizado(EnumStatusSincronizacao.SINCRONIZADO.getStatus());
                //atualiza o id OFFILINE PARA O WEB
                produto.setId(id);
                Dao.CreateOrUpdateStatus createOrUpdateStatus = prodServLocalDAO.createOrUpdate(produto);

                // ok becomes true once createOrUpdate returns a status without throwing.
                if (createOrUpdateStatus != null)
                    ok = true;
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return ok;
    }

    // Tratamento de Erro na Sincronização em Batch
    @Override
    public boolean sincronizar(Object object, Object... parametros) {

        // ok starts true. An object that is not a List therefore returns true without touching the
        // database, and so does an empty list.
        boolean ok = true;
        DatabaseConnection conexaoTransaction = null;
        Savepoint savePoint = null;

        try {

            if (object instanceof List<?>) {

                // Exactly two parameters are required, a Usuario then an Empresa. Anything else
                // returns false before any connection is opened.
                if (parametros.length == 2 && parametros[0] instanceof Usuario && parametros[1] instanceof Empresa) {


                    Usuario usuario = (Usuario) parametros[0];
                    Empresa empresa = (Empresa) parametros[1];

                    //Recuperar a conexao
                    conexaoTransaction = prodServLocalDAO.startThreadConnection();
                    savePoint = conexaoTransaction.setSavePoint(null);

                    List<Produto> produtos = (List<Produto>) object;

                    // The loop stops at the first item whose write gives false. The finally block
                    // then rolls back every earlier write in the batch.
                    for (Produto produto : produtos) {

                        produto.setUsuario(usuario);
                        produto.setSincronizado(EnumStatusSincronizacao.SINCRONIZADO.getStatus());
                        produto.setDataSinc(new Date());
                        produto.setEmpresa(empresa);

                        //Consultar se já existe aquele Produto com esse id do Site
                        Produto produtoConsulta = consultarProduto(produto.getId());

                        boolean existeAtivo = EnumStatusCadastro.isAtivo(produto.getStatus());


                        // There are four outcomes. A new active item is inserted. A locally synced
                        // item is updated if it is active, or deleted if it is not. A local item
                        // with unsynced edits is left alone, so those edits survive. A new
                        // inactive item is skipped. Skipped items leave ok at its previous value.
                        if (produtoConsulta == null && existeAtivo) {


                            // The media path is resolved from the remote URL through
                            // SaveLocalImageProdutoAsync before the product is inserted.
                            if (produto.getMidia() != null) {
                                produto.getMidia().setPath(new SaveLocalImageProdutoAsync(context).getRemotePath(produto.getMidia().getUrl()));
                            }
                            ok = insert(produto);

                        } else if (produtoConsulta != null && EnumStatusSincronizacao.isSincronizado(produtoConsulta.getSincronizado())) {

                            if (existeAtivo) {

                                produtoConsulta.setDescricao(produto.getDescricao());
                                produtoConsulta.setNome(produto.getNome());
                                produtoConsulta.setTipo(produto.getTipo());
                                produtoConsulta.setPreco_compra(produto.getPreco_compra());
                                produtoConsulta.setPreco_venda(produto.getPreco_venda());
                                produtoConsulta.setQuantidade(produto.getQuantidade());
                                produtoConsulta.setDataSinc(new Date());
                                produtoConsulta.setEmpresa(produto.getEmpresa());

                                // An existing record gets a blank Midia first, so the later
                                // setPath call has an object to write into.
                                if (produtoConsulta.getMidia() == null)
                                    produtoConsulta.setMidia(new Midia());

                                // Incoming media without a URL resets the local media to a blank
                                // Midia. With a URL, the path is resolved and the media row is
                                // saved through midiaLocalDAO before the product update. Null
                                // incoming media keeps the existing media.
                                if (produto.getMidia() != null && produto.getMidia().getUrl() == null) {

                                    produtoConsulta.setMidia(new Midia());

                                } else if (produto.getMidia() != null && produto.getMidia().getUrl() != null) {

                                    String pathSave = new SaveLocalImageProdutoAsync(context).getRemotePath(produto.getMidia().getUrl());
                                    produtoConsulta.getMidia().setPath(pathSave);
                                    midiaLocalDAO.createOrUpdate(produtoConsulta.getMidia());

                                }

                                //PRODUTO
                                produtoConsulta.setQuant_minima(produto.getQuant_minima());
                                produtoConsulta.setQuant_maxima(produto.getQuant_maxima());
                                produtoConsulta.setCodigo(produto.getCodigo());
                                produtoConsulta.setReceita(produto.getReceita());
                                produtoConsulta.setUnidade_medida(produto.getUnidade_medida());

                                ok = update(produtoConsulta);

                            } else {

                                // Deletes by the local DAO key. If 0 rows are removed, ok becomes
                                // false, which stops the loop and rolls the batch back.
                                if (prodServLocalDAO.deleteById(produtoConsulta.getProduto_id()) > 0) {
                                    ok = true;
                                } else
                                    ok = false;
                            }

                        }

                        //Se uma falha durante a sincronizacao
                        if (!ok)
                            break;

                    }

                } else {
                    return false;
                }

            }


        } catch (Exception erroSincronizar) {
            // An exception marks the batch as failed, so it is rolled back.
            ok = false;
            Log.e(TAG, erroSincronizar.getLocalizedMessage());
        } finally {

            if (conexaoTransaction != null) {

                try {

                    // The commit or rollback happens only when a connection was opened. It is
                    // based on ok, whether that came from a write result or from the catch block.
                    if (ok)
                        conexaoTransaction.commit(savePoint);
                    else
                        conexaoTransaction.rollback(savePoint);

                    // Releases the thread connection. Errors while committing, rolling back or
                    // releasing are only logged and do not change the returned ok.
                    prodServLocalDAO.endThreadConnection(conexaoTransaction);

                } catch (Exception erroFinaliza) {
                    Log.e(TAG, erroFinaliza.getLocalizedMessage());
                }

            }
        }

        return ok;
    }

    public boolean atualizarEstoque(ItensVenda iv) {
        boolean ok = false;
        try {

            Produto produto;
            // When getLocal() is 1, the sale item refers to the DAO key. Otherwise it refers to
            // the id column and is looked up through consultarProduto.
            if (iv.getLocal() == 1) {
                produto = prodServLocalDAO.queryForId(iv.getIdProduto());
            } else {
                produto = consultarProduto(iv.getIdProduto());
            }
            if (produto != null) {

                // A null quantity counts as 0; no stock-control check here,
                // unlike entradaSaidaEstoque.
                if (produto.getQuantidade() == null)
                    produto.setQuantidade(0);
                // For example, stock 5 with an item quantity of 2 leaves 3. The product is then
                // marked unsynced so the change is uploaded.
                produto.setQuantidade(produto.getQuantidade() - iv.getQuantidade());
                produto.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
                ok = update(produto);
            }

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return ok;
    }

    public boolean existeEsseCodigoDeReferencia(String codigoEAN, Produto produto){

        Integer count = 0;
        List<Produto> items = new ArrayList<>();
        try {

            QueryBuilder<Produto, Integer> produtoQueryBuilder = prodServLocalDAO.queryBuilder();
            SelectArg arg1 = new SelectArg();
            // Finds every product whose codigo equals codigoEAN, across all users and companies.
            produtoQueryBuilder.where().eq("codigo", arg1);
            arg1.setValue(codigoEAN);

            items = produtoQueryBuilder.query();

            // With no product given, any match counts as a duplicate. With a product, only matches
            // that have a different produto_id count. For example, if the code belongs only to
            // produto_id 7, checking product 7 gives false and checking product 8 gives true.
            // Query errors give false.
            if(produto == null){
                if(!items.isEmpty()){
                    return true;
                }
            }else{
                for(Produto p : items){
                    if(!p.getProduto_id().equals(produto.getProduto_id())){
                        count++;
                    }
                }

                if(count > 0){
                    return true;
                }
            }

        } catch (SQLException e) {

            Log.e(TAG, e.getLocalizedMessage());
        }


        return false;
    }

    public Produto findProdServById(Integer idProduto){
        Produto prod = null;

        try {
            QueryBuilder<Produto, Integer> produtoQueryBuilder = prodServLocalDAO.queryBuilder();
            // Uses the same either-key match as entradaSaidaEstoque: produto_id or id equal to
            // idProduto, taking the first row found. The result is null if nothing matches or the
            // query fails.
            Where<Produto, Integer> where = produtoQueryBuilder.where();
            where.eq("produto_id", idProduto );
            where.or();
            where.eq("id", idProduto );

            prod = produtoQueryBuilder.queryForFirst();

            Log.e("IdProduto", "parametro " + produtoQueryBuilder.queryForFirst());

        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return prod;
    }
}
