/*
 * Checks logins against the users stored in the local ORMLite database, and saves users together
 * with their plan. A successful login check writes the found user into static KontroleConfigs
 * fields (USUARIO_ID, PESSOA, USUARIO_FOTO). getUsuario later reads USUARIO_ID back, so a login
 * must succeed before getUsuario can find anyone. Saving a user stores its Plano first, because
 * the user row points at the stored plan. Its SincronizacaoBD methods do no work and return false
 * or null.
 */
package br.com.welvinia.kontroleoff.persistmethods;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.Plano;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.db.DatabaseHelper;
import br.com.welvinia.kontroleoff.localdao.PlanoLocalDAO;
import br.com.welvinia.kontroleoff.localdao.UsuarioLocalDAO;
import br.com.welvinia.kontroleoff.utils.ImageUtil;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UsuarioPersistMethods implements SincronizacaoBD, Serializable {

    private final String TAG = getClass().getSimpleName()+"->";

    private DatabaseHelper dh;
    private UsuarioLocalDAO usuarioLocalDAO;
    private PlanoLocalDAO planoLocalDAO;
    private Context context;

    public UsuarioPersistMethods(Context context){
        dh = new DatabaseHelper(context);
        try {
            usuarioLocalDAO = new UsuarioLocalDAO(dh.getConnectionSource());
            planoLocalDAO = new PlanoLocalDAO(dh.getConnectionSource());
            this.context = context;
        }catch (SQLException e){
            Log.e(TAG,e.getLocalizedMessage());
        }
    }

   /**
    * Matches email and senha exactly as stored, stopping at one row. On a match the static session
    * fields are set, and the photo is the user's media URL when present or otherwise the default
    * image path. No match, or a query error, returns false and leaves the static fields as they
    * were.
    */
   public Boolean isLoginExist(String email, String senha){
       List<Usuario> usuarios = new ArrayList<>();
       Boolean estaCadastrado = false;
       try {
           QueryBuilder<Usuario,Integer> queryBuilder = usuarioLocalDAO.queryBuilder();
           Where<Usuario,Integer> where = queryBuilder.where();
           where.eq("email", email);
           where.and();
           where.eq("senha", senha);
           queryBuilder.limit(1L);
           PreparedQuery<Usuario> preparedQuery= queryBuilder.prepare();
           usuarios = usuarioLocalDAO.query(preparedQuery);
           if(usuarios.size() >0){
               Usuario usuario = usuarios.get(0);
               KontroleConfigs.USUARIO_ID = usuario.getId();
               KontroleConfigs.PESSOA =  usuario;
               KontroleConfigs.USUARIO_FOTO = usuario.getMidia() !=null? usuario.getMidia().getUrl() : ImageUtil.getCaminhoImagemDefault(Resources.getSystem(), context);
               estaCadastrado = true;
           }
       }catch (SQLException e){
           Log.e(TAG,e.getLocalizedMessage());
       }
       return estaCadastrado;
   }

    /**
     * Uses the same match as isLoginExist plus primeiroLogin = 0. A hit sets only PESSOA, not
     * USUARIO_ID or the photo, and returns true.
     */
    public Boolean isPrimeiroLogin(String email, String senha) {
        List<Usuario> usuarios = new ArrayList<>();
        Boolean primeiroLogin = false;
        try {
            QueryBuilder<Usuario, Integer> queryBuilder = usuarioLocalDAO.queryBuilder();
            Where<Usuario, Integer> where = queryBuilder.where();
            where.eq("email",email);
            where.and();
            where.eq("senha",senha);
            where.and();
            where.eq("primeiroLogin",0);
            queryBuilder.limit(1L);
            PreparedQuery<Usuario> preparedQuery = queryBuilder.prepare();
            usuarios = usuarioLocalDAO.query(preparedQuery);
            if(usuarios.size()>0){
                KontroleConfigs.PESSOA = usuarios.get(0);
                primeiroLogin = true;
            }
        } catch(SQLException e){
            Log.e(TAG,e.getLocalizedMessage());
        }
        return primeiroLogin;
    }

    /**
     * The plan must be stored first and have a positive id before the user is attached and
     * created. If createIfNotExists finds that the user's id already exists, it returns that row,
     * which also counts as success. A plan row with a non-positive id leaves the user unsaved and
     * returns false.
     */
    public Boolean insert(Usuario usuario){

        Boolean concluido = false;
        try {
            Plano plano = planoLocalDAO.createIfNotExists(usuario.getPlano());
            if(plano != null){
                if(plano.getPlano_id()> 0){
                    usuario.setPlano(plano);
                    Usuario usuario1 = usuarioLocalDAO.createIfNotExists(usuario);
                    if(usuario1 != null && usuario1.getUsuario_id()>0){
                        concluido = true;
                        Log.i("USUARIO INSERIDO ->",""+concluido);
                    }else{
                        Log.i("USUARIO INSERIDO ->",""+concluido);
                    }
                }
            }
        } catch(SQLException e){
            Log.e(TAG,e.getLocalizedMessage());
        }
        return concluido;
    }

    /**
     * Same plan step as insert, then createOrUpdate either inserts or updates the user. Both
     * outcomes return true.
     */
    public Boolean update(Usuario usuario) {
        Boolean concluido = false;
        try {
            Plano plano = planoLocalDAO.createIfNotExists(usuario.getPlano());
            if(plano != null){
                if(plano.getPlano_id()> 0){
                    usuario.setPlano(plano);
                    Dao.CreateOrUpdateStatus status = usuarioLocalDAO.createOrUpdate(usuario);
                    if(status.isUpdated() || status.isCreated()){
                        concluido = true;
                        Log.i("USUARIO ALTERADO ->",""+concluido);
                    }else{
                        Log.i("USUARIO ALTERADO ->",""+concluido);
                    }

                }
            }
        } catch(SQLException e){
            Log.e(TAG,e.getLocalizedMessage());
        }
        return concluido;
    }

    /**
     * Unlike isLoginExist, this returns the first matching user with no row limit and no change to
     * the static fields. It returns null when nothing matches or the query fails.
     */
    public Usuario getUsuarioCadastrado(String email, String senha){
        Usuario usuario = null;
        try {
            QueryBuilder<Usuario, Integer> queryBuilder = usuarioLocalDAO.queryBuilder();
            Where<Usuario, Integer> where = queryBuilder.where();
            where.eq("email",email);
            where.and();
            where.eq("senha",senha);
            PreparedQuery<Usuario> preparedQuery = queryBuilder.prepare();
            usuario = usuarioLocalDAO.queryForFirst(preparedQuery);
        } catch (SQLException e) {
            Log.e(TAG,e.getLocalizedMessage());
        }
        return usuario;
    }

    /**
     * Returns the first user with this email regardless of password, or null when none exists or
     * the query fails.
     */
    public Usuario getEmailCadastrado(String email){
        Usuario usuario = null;
        try {
            QueryBuilder<Usuario, Integer> queryBuilder = usuarioLocalDAO.queryBuilder();
            Where<Usuario, Integer> where = queryBuilder.where();
            where.eq("email",email);
            PreparedQuery<Usuario> preparedQuery = queryBuilder.prepare();
            usuario = usuarioLocalDAO.queryForFirst(preparedQuery);

        } catch (SQLException e) {
            Log.e(TAG,e.getLocalizedMessage());
        }
        return usuario;
    }

    public List<Usuario> findAll(){
        List<Usuario> usuarios = new ArrayList<>();
        try {
            usuarios =  usuarioLocalDAO.queryForAll();
        }catch (SQLException e){
            Log.e(TAG,e.getLocalizedMessage());
        }
        return usuarios;
    }

    /**
     * Looks up the user by the USUARIO_ID that isLoginExist set; the value is turned into text and
     * parsed back to an int for queryForId. Returns null when no such row exists or on a SQL
     * error. The plan name is logged only when both the user and the plan are present.
     */
    public Usuario getUsuario(){
        Usuario usuario = null;
        try {
            usuario =  usuarioLocalDAO.queryForId(Integer.parseInt(String.valueOf(KontroleConfigs.USUARIO_ID)));
            if (usuario != null && usuario.getPlano() != null) {
                Log.i("USUARIO LOGADO->", usuario.getPlano().getNome());
            }
        }catch (SQLException e){
            Log.e(TAG,e.getLocalizedMessage());
        }
        return usuario;
    }

    @Override
    public boolean sincronizar(Object object,Object... params) {
        return false;
    }

    @Override
    public Object getDadosPendentesSincronizacao() {
        return null;
    }

    @Override
    public boolean atualizarSincronizado(Integer idSincronizado, Integer idSite) {
        return false;
    }

}
