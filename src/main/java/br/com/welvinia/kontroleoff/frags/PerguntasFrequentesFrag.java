/*
 * A help screen that fills a WebView with a fixed list of frequently asked questions and answers
 * built as one HTML string. onCreateView inflates the layout, turns on this fragment's options
 * menu, and loads the markup from getWvTexto into the WebView. onCreateOptionsMenu then hides the
 * pending-items action while this screen is shown.
 */
package br.com.welvinia.kontroleoff.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import br.com.welvinia.kontroleoff.R;

public class PerguntasFrequentesFrag extends Fragment {

	private final String TAG = getClass().getSimpleName() + "->";
	/**
	 * Holds the WebView from the inflated layout. It is assigned again each time onCreateView
	 * runs, so it always points at the current view's WebView.
	 */
	private WebView wvTexto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.perguntas_frequentes_frag, container, false);
		// Without this call, onCreateOptionsMenu below would not be invoked for this fragment, and
		// the pending-items action would stay visible.
		setHasOptionsMenu(true);

		wvTexto = view.findViewById(R.id.texto_perguntas);
		// The charset in the MIME type tells the WebView to read the markup as UTF-8, so the
		// accented Portuguese text displays correctly. Passing null as the encoding means the data
		// is not treated as base64.
		wvTexto.loadData(getWvTexto(), "text/html; charset=utf-8", null);

		return view;
	}

	/**
	 * Builds the page by appending ten justified paragraphs between the opening and closing html,
	 * body and medium tags. Each paragraph has a bold numbered question, a line break and its
	 * answer. The result is rebuilt on every call and does not depend on any state.
	 */
	private String getWvTexto() {

		StringBuilder sbHtml = new StringBuilder();

		sbHtml.append("<html>");
		sbHtml.append("<body>");
		sbHtml.append("<medium>");
		// Each entry follows the same pattern: a paragraph opened with align="justify", then the
		// question in bold, then a break, then the answer. To add a question, append another block
		// of this shape before the closing tags.
		sbHtml.append("" +
				"<p align=\"justify\">"  +
				"<b>1- Existe limite para cadastros de Clientes, Produtos e Empresas? </b> </br>" +
				"R: Não existe nenhum tipo de restrição às quantidades de Produtos, Clientes e Empresas;" +
				"</p>");

		sbHtml.append("" +
				"<p align=\"justify\">"  +
				"<b>2- Preciso sempre ter um cliente para iniciar uma venda?</b> </br>" +
				"R: Sim, isso é necessário pois para vender precisa saber para quem, e se seu cadastro de cliente tiver o e-mail da pessoa essa irá receber em seu e-mail uma cópia do pedido dela(*), informamos que caso não queira cadastrar todos clientes, você pode fazer um cadastro tipo “CLIENTE PADRÃO“ e utilizar esse cadastro para todos os tipos de venda." +
				"</br>" +
				"(*) ENVIO DE EMAIL PARA O CLIENTE A PARTIR DO PLANO BRONZE. "+
				"</p>");

		sbHtml.append("" +
				"<p align=\"justify\">"  +
				"<b>3- Para que serve a SINCRONIZAÇÃO?</b> </br>" +
				"R: Com a SINCRONIZAÇÃO salvamos todos os seus dados em um ambiente seguro um SERVIDOR CLOUD que só pode ser acessado por você utilizando de LOGIN e SENHA." +
				"</p>");

		sbHtml.append("" +
				"<p align=\"justify\">"  +
				"<b>4- Existe algum limite para fazer o sincronismo por dia ou mês?</b> </br>" +
				"R: Não o sincronismo é livre e fica sempre a sua vontade, a maior vantagem é que após sincronizar pode até trocar de aparelho e para recuperar os dados anteriores basta apenas baixar gratuitamente um novo APP na GOOGLE PLAY entrar com seu e mail e senha e fazer uma nova <b> SINCRONIZAÇÃO</b>."+
				"</p>");

		sbHtml.append("" +
				"<p align=\"justify\">"  +
				"<b>5- Como acesso o SERVIDOR?</b> </br>" +
				"R: Para acessar o SERVIDOR basta ir a nosso SITE <a href=\"https://www.vendas-online.example\">www.vendas-online.example</a> clicar em LOGIN inserir seu e-mail e sua senha e pronto."+
				"</p>");

		sbHtml.append("" +
				"<p align=\"justify\">"  +
				"<b>6- Posso fazer CADASTROS no SERVIDOR?</b> </br>" +
				"R: Sim, claro que pode e os dados serão atualizados no seu APARELHO MÓVEL  a partir de seu SINCRONISMO."+
				"</p>");

		sbHtml.append("" +
				"<p align=\"justify\">"  +
				"<b>7- Se eu perder meu CELULAR perco meu APLICATIVO e meus DADOS?</b> </br>" +
				"R: Não seu APLICATIVO é sempre o mesmo que está na GOOGLE PLAY  e pode ser baixado quantas vezes você precisar, seus dados que já foram SINCRONIZADOS e estão em nosso SERVIDOR CLOUD serão transferidos para seu aparelho bastando para isso entrar com seu e-mail e senha no novo aplicativo baixado e fazer o sincronismo, pronto sua base de dados está atualizada em seu novo aparelho."+
				"</p>");

		sbHtml.append("" +
				"<p align=\"justify\">"  +
				"<b>8- Se eu trocar de computador perco tudo?</b> </br>" +
				"R: Não seus dados ficam armazenados em nosso SERVIDOR CLOUD e pode ser acessado de qualquer lugar e de qualquer computador, basta para isso utilizar seu e-mail e senha."+
				"</p>");

		// The "\n" sequences only split the source text. HTML collapses them into ordinary spaces,
		// so they do not create visible line breaks on screen.
		sbHtml.append("" +
				"<p align=\"justify\">"  +
				"<b>9- Após um ano de uso perco minhas informações?</b> </br>" +
				"R: Não após um anos seu aplicativo precisará ser renovado para o usuário LITE faça \n" +
				"isso com seu e-mail e senha antigos, preenchendo campos obrigatórios e a renovação \n" +
				"dos planos PAGOS acontece após uma nova aquisição de período no nosso SITE."+
				"</p>");

		// The warning label is wrapped in a red font tag, and the sentence after it is bold. Both
		// tags are closed inside this same paragraph.
		sbHtml.append("" +
				"<p align=\"justify\">"  +
				"<b>10- Posso comprar onde um PLANO BRONZE ou PRATA?</b> </br>" +
				"R: A ÚNICA maneira de adquirir um plano pago do APP KONTROLE é pela via que \n" +
				"disponibilizamos em nosso APP na opção UPGRADE ou em nosso SITE PLANOS, \n" +
				"<font color=\"red\"> <b> ATENÇÃO: </b> </font> <b> NÂO TEMOS NENHUM PARCEIRO AUTORIZADO A RECEBER NOSSO \n" +
				"SISTEMA DE UMA OUTRA MANEIRA. </b> " +
				"</p>");



		// The closing tags must come after every question block, in the reverse order of the
		// opening tags, so each question has to be appended above this line.
		sbHtml.append("</medium>");
		sbHtml.append("</body>");
		sbHtml.append("</html>");

		return sbHtml.toString();

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// This relies on the host activity having already inflated a menu that contains
		// action_pendencias, because findItem returns null when the item is absent.
		menu.findItem(R.id.action_pendencias).setVisible(false);
		super.onCreateOptionsMenu(menu, inflater);
	}
}
