package br.com.welvinia.kontroleoff.persistmethods;

import android.content.Context;

import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.business.UsuarioLocalBC;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import com.google.gson.Gson;

/**
 * Logs a user in the way the app stores an online login: UsuarioDAO.doLogin parses the server's user
 * into KontroleConfigs.PESSOA, then the login screen's UsuarioLocalBC.atualizar writes it to the
 * local database. The plan is a paid one with stock control, as the server hands out to such users.
 */
class UsuarioLogado {

    static Usuario entrar(Context ctx) {
        Usuario usuario = new Gson().fromJson("{\"id\":7,\"pessoa_id\":70,\"nome\":\"Ana\",\"email\":\"ana@x.com\",\"status\":\"1\","
                + "\"plano\":{\"id\":2,\"nome\":\"Prata\",\"planoCreated\":\"2024-05-01 10:00:00\",\"planoVencimento\":\"2099-12-31 23:59:59\","
                + "\"permissoes\":{\"venda\":1,\"cadastro_cliente\":1,\"cadastro_produto\":1,\"cadastrar_empresa\":1,\"publicidade\":0,"
                + "\"controle_estoque\":1,\"alterar_estoque\":1,\"agenda\":0,\"entregas_pendentes\":1,\"recebimentos_pendentes\":1,"
                + "\"troca_produtos\":1,\"lancamento_dispesas\":1,\"livro_caixa\":1}}}", Usuario.class);
        // Process-wide statics: each call replaces the user any earlier test logged in.
        KontroleConfigs.PESSOA = usuario;
        KontroleConfigs.USUARIO_ID = usuario.getId();
        new UsuarioLocalBC(ctx).atualizar(usuario, "segredo");
        // The user as KontroleConfigs reads it back, not the parsed object.
        return KontroleConfigs.getUsuario(ctx);
    }
}
