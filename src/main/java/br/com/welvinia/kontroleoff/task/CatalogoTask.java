package br.com.welvinia.kontroleoff.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.Catalogo;
import br.com.welvinia.kontroleoff.dao.CatalogoDAO;
import br.com.welvinia.kontroleoff.frags.CatalogoFrag;

import java.util.ArrayList;

/**
 * Busca no webservice os catálogos do usuário em segundo plano e os entrega à CatalogoFrag; em caso
 * de erro entrega uma lista vazia, para a tela fechar o aviso de carregamento.
 */
public class CatalogoTask extends AsyncTask<Context, Void, ArrayList<Catalogo>> {

    private CatalogoFrag frag;
    /**
     * Kept from the constructor, while doInBackground ignores the contexts passed to execute.
     */
    private Context context;

    public CatalogoTask(CatalogoFrag frag, Context context) {
        this.frag = frag;
        this.context = context;
    }

    @Override
    protected ArrayList<Catalogo> doInBackground(Context... contexts) {
        try {
            return new CatalogoDAO(context).getAllCatalogosUsuario();
        } catch (Exception e) {
            Log.e("CatalogoTask", "doInBackground: " + e.getMessage());
        }
        // Reached after an exception, so an error gives the callback an empty list rather than
        // null.
        return new ArrayList<Catalogo>();
    }

    @Override
    protected void onPostExecute(ArrayList<Catalogo> catalogos) {
        // AsyncTask runs this on the main thread, so the fragment can update its views here.
        frag.catalogoTaskCallback(catalogos);
    }
}
