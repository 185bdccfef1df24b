package br.com.welvinia.kontroleoff.utils;

import android.content.Context;

import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.persistmethods.UsuarioPersistMethods;

/**
 * Sessão do usuário logado no processo. PESSOA, USUARIO_ID, USUARIO_EMAIL e USUARIO_SENHA são
 * gravados pelo login (online em UsuarioDAO.doLogin, offline em UsuarioPersistMethods.isLoginExist).
 */
public class KontroleConfigs {

    public static Usuario PESSOA;
    public static Long USUARIO_ID;
    public static String USUARIO_EMAIL;
    public static String USUARIO_SENHA;
    public static String USUARIO_FOTO;
    /** Diretório (não o arquivo) onde a foto de perfil foi salva como "profile.jpg". */
    public static String USUARIO_PROFILE_IMAGE_LOCAL_PATH;

    /**
     * Email do usuário logado, o valor da coluna "email" com que as consultas locais filtram os
     * registros dele. Sem login neste processo vale o usuário da sessão salva.
     */
    public static String getEmail(Context context) {
        if (PESSOA == null) {
            // Called for its side effect, which is to set PESSOA when the stored user is found.
            getUsuario(context);
        }
        // If the user is not in the local database, the session email is still returned.
        return PESSOA != null ? PESSOA.getEmail() : SessionUsuario.getEmailInSession(context);
    }

    /**
     * O usuário logado lido de novo do banco local a cada chamada, com o plano atual. Num processo
     * novo (sincronismo agendado) restaura PESSOA e as credenciais a partir dele.
     */
    public static Usuario getUsuario(Context context) {
        // PESSOA's email takes precedence over the saved session, so a login in this process
        // decides which user is read.
        String email = PESSOA != null ? PESSOA.getEmail() : SessionUsuario.getEmailInSession(context);
        if (email == null) {
            return null;
        }
        Usuario usuario = new UsuarioPersistMethods(context).getEmailCadastrado(email);
        // Filled only when empty, so a session already in place is never overwritten by this read.
        if (usuario != null && PESSOA == null) {
            PESSOA = usuario;
            USUARIO_ID = usuario.getId();
        }
        // Credentials are restored separately, because PESSOA can be set while USUARIO_EMAIL is
        // still null.
        if (usuario != null && USUARIO_EMAIL == null) {
            USUARIO_EMAIL = usuario.getEmail();
            USUARIO_SENHA = usuario.getSenha();
        }
        return usuario;
    }
}
