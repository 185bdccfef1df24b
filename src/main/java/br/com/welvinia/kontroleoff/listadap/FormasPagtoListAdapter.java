package br.com.welvinia.kontroleoff.listadap;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter for the payment forms of R.array.formasPagto, one text per row; position i is
 * lista[i], as CarrinhoFrag reads it.
 */
public class FormasPagtoListAdapter extends ArrayAdapter<String> {

    public FormasPagtoListAdapter(Context context, String[] lista) {
        super(context, android.R.layout.simple_spinner_item, lista);
        // The closed spinner uses the compact item layout, and the open list uses the drop-down
        // layout.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
