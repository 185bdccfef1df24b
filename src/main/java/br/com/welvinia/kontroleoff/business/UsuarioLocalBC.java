/*
 * Updates the local database row of the logged-in user after an online login. atualizar edits the
 * static KontroleConfigs.PESSOA object in place, setting the password, the first-login flag, the
 * sync date and any new photo. It then copies the stored row's id, and its plan if none is set,
 * from the row with the same email, and writes the object back. isExist checks an email and
 * password pair against the stored rows.
 */
package br.com.welvinia.kontroleoff.business;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.persistmethods.UsuarioPersistMethods;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import java.util.Date;

public class UsuarioLocalBC {
    private UsuarioPersistMethods usuarioPersistMethods;

    public UsuarioLocalBC(Context context) {
        this.usuarioPersistMethods = new UsuarioPersistMethods(context);
    }

    public boolean atualizar(Usuario usuarioOnline, String senha) {
        Log.i("atualizar - Email: ", usuarioOnline.getEmail());
        // A reference to the shared session object, not a copy, so every change below is also
        // visible through KontroleConfigs.PESSOA.
        Usuario usuarioLocal = KontroleConfigs.PESSOA;

        //Preencher dados
        usuarioLocal.setSenha(senha);
        usuarioLocal.setPrimeiroLogin(1);
        usuarioLocal.setDataSinc(new Date());
        // a new profile photo (Meus Dados) comes on the user passed in
        if (usuarioOnline.getMidia() != null)
            usuarioLocal.setMidia(usuarioOnline.getMidia());

        boolean atualizou = false;
        try {
            //Preencher campos com os dados que devem ser preservados do registro original
            Usuario usuarioBD = usuarioPersistMethods.getEmailCadastrado(usuarioLocal.getEmail());
            // The row is matched by email so the update keeps the stored usuario_id; a plan
            // already set in memory takes priority over the stored one.
            if (usuarioBD != null) {
                usuarioLocal.setUsuario_id(usuarioBD.getUsuario_id());
                if (usuarioLocal.getPlano() == null) {
                    usuarioLocal.setPlano(usuarioBD.getPlano());
                }
            }
            atualizou = usuarioPersistMethods.update(usuarioLocal);

            Log.i("atualizar - Atualizou: ", Boolean.toString(atualizou));
        } catch (Exception ex) {
            // A failed lookup or update is logged and reported as false.
            Log.e("atualizar", "Exception: ", ex);
        }

        return atualizou;
    }


    public boolean isExist(Usuario usuario) {
        Log.i("isExist - Email: ", usuario.getEmail());
        return usuarioPersistMethods.isLoginExist(usuario.getEmail(), usuario.getSenha());
    }

}
