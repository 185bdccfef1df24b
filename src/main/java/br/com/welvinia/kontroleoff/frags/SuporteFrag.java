/*
 * Shows a support screen in a single WebView whose HTML, built in getWvTexto, holds two mailto
 * links plus fixed version and build lines. While the screen is visible, the fragment hides the
 * pending-items menu action.
 */
package br.com.welvinia.kontroleoff.frags;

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

public class SuporteFrag extends Fragment {

    private WebView wvTexto;
    private final String TAG = getClass().getSimpleName() + "->";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.suporte_frag, container, false);
        // Needed so that onCreateOptionsMenu is called for this fragment and can hide the action.
        setHasOptionsMenu(true);
        wvTexto = view.findViewById(R.id.texto_suporte);
        // The UTF-8 charset in the MIME type keeps the accented text intact when the WebView
        // decodes it.
        wvTexto.loadData(getWvTexto(), "text/html; charset=utf-8", null);
        return view;
    }

    /**
     * The contact links, version and build text are literals, so they change only when edited
     * here; the markup is rebuilt on every call.
     */
    private String getWvTexto() {
        StringBuilder htmlBuilder = new StringBuilder();
        htmlBuilder.append("<html>")
                .append("<body>")
                .append("<medium>")
                .append("<p align=\"justify\">")
                .append("Precisa de ajuda? Fale conosco através de nosso email:")
                .append("</p>")
                .append("<a href=\"mailto:suporte@loja.example\">suporte@loja.example</a>")
                .append("</br>")
                .append("ou")
                .append("</br>")
                .append("<a href=\"mailto:contato@loja.example\">contato@loja.example</a>")
                .append("</p>")
                .append("</p>")
                .append("<p align=\"justify\">")
                .append("Versão do Aplicativo: 4.0.0")
                .append("</p>")
                .append("<p align=\"justify\">")
                .append("Build: 14/08/2017 - 21:30")
                .append("</p")
                .append("</medium>")
                .append("</body>")
                .append("</html>");
        return htmlBuilder.toString();
    }

    /**
     * When the pending-items action is absent, findItem returns null; the exception from
     * setVisible is caught and ignored, and the menu stays as it is.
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
