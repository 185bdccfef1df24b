/*
 * Shows a static about screen made of two WebViews whose HTML is assembled in code. onCreateView
 * inflates the layout and fills the first view with the description from getHtmlDescricao. It
 * fills the second with the feature list from getHtmlRecursos, then gives it a purple background
 * that the white font in that HTML relies on. The fragment also joins the options menu so
 * onCreateOptionsMenu can hide the pending-items action while this screen is shown.
 */
package br.com.welvinia.kontroleoff.frags;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import br.com.welvinia.kontroleoff.R;

public class SobreFrag extends Fragment {

    /**
     * Holds the justified description paragraph; filled once in onCreateView.
     */
    private WebView wvDescricao;
    /**
     * Holds the feature list, whose white text is readable only over the background colour set in
     * onCreateView.
     */
    private WebView wvRecursos;
    private String nome;
    private String telefone;
    private String mensagem;
    private final String TAG = getClass().getSimpleName() + "->";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sobre_frag, container, false);
        // Without this call onCreateOptionsMenu is not invoked for this fragment, and the
        // pending-items action stays visible.
        setHasOptionsMenu(true);
        wvDescricao = view.findViewById(R.id.f1);
        // The charset in the MIME type makes the WebView decode the accented Portuguese text as
        // UTF-8; the null encoding means the data is not base64.
        wvDescricao.loadData(getHtmlDescricao(), "text/html; charset=utf-8", null);
        wvRecursos = view.findViewById(R.id.f2);
        wvRecursos.loadData(getHtmlRecursos(), "text/html; charset=utf-8", null);
        // The HTML from getHtmlRecursos draws its text in white, so this colour and that font must
        // change together.
        wvRecursos.setBackgroundColor(Color.parseColor("#9a2484"));
        return view;
    }

    /**
     * Concatenates one justified paragraph inside html and body tags, with </br> between sentences
     * as line breaks; a new string is built on every call.
     */
    private String getHtmlDescricao() {
        StringBuilder htmlBuilder = new StringBuilder();
        htmlBuilder.append("<html>")
                .append("<body>")
                .append("<medium>")
                .append("<p align=\"justify\">")
                .append("O App Kontrole é a ferramenta que estava faltando para facilitar o ")
                .append("gerenciamento de seu negócio pessoal de vendas diretas. Um APP que atende os mais ")
                .append("variados tipos de empresas de venda direta do Brasil e do Mundo.")
                .append("</br>")
                .append("O App Kontrole foi criado pensando em nossos usuários, visando a praticidade e agilidade ")
                .append("no momento da venda e pós venda de seus produtos.")
                .append("</br>")
                .append("Faça o controle de seu negócio pessoal desde seu estoque até as despesas gastas durante o ")
                .append("mês e receba no final do mês em seu email cadastrado relatórios automáticos para te ajudar ")
                .append("no gerenciamento de seus números.")
                .append("</p")
                .append("</medium>")
                .append("</body>")
                .append("</html>");
        return htmlBuilder.toString();
    }

    /**
     * Builds an intro sentence followed by an unordered list of nine features, each label in bold,
     * all inside a white font tag.
     */
    private String getHtmlRecursos() {
        StringBuilder htmlBuilder = new StringBuilder();
        htmlBuilder.append("<html>")
                .append("<body>")
                .append("<medium>")
                .append("<font color=white>")
                .append("Com o App Kontrole você irá ter tudo que faltava para seu negócio pessoal crescer com controle. ")
                .append("<ul>")
                    .append("<li><b>Vendas -</b> Faça vendas com agilidade e praticidade.</li>")
                    .append("<li><b>Agenda -</b> Tenha o controle de contato com os clientes e retornos.</li>")
                    .append("<li><b>Cadastro -</b> Cadastro de produtos/serviços, clientes e empresas.")
                    .append("<li><b>Despesas -</b> Lançamentos de despesas.</li>")
                    .append("<li><b>Trocas -</b> Precisou trocar produtos com alguém? Tenha controle sobre isso também.</li>")
                    .append("<li><b>Meus dados -</b> Toda informação do seu negócio na palma da sua mão.</li>")
                    .append("<li><b>Recebimentos -</b> Vendeu e ainda não recebeu? Deixa que o App Kontrole te lembra no dia combinado para o pagamento.</li>")
                    .append("<li><b>Entregas -</b> Não esqueça de entregar seus produtos, para isso o App Kontrole irá te lembrar de suas entregas futuras.</li>")
                    .append("<li><b>Estoque -</b> Controle do seu estoque.</li>")
                .append("</ul>")
                .append("</medium>")
                .append("</body>")
                .append("</html>");
        return htmlBuilder.toString();
    }

    /**
     * Runs after the activity inflates its menu. When the pending-items action is absent, findItem
     * returns null and the exception thrown by setVisible is swallowed, leaving the menu
     * unchanged.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        try{
            MenuItem mi = menu.findItem(R.id.action_pendencias);
            mi.setVisible(false);
        }catch (Exception e){
        }
    }
}
