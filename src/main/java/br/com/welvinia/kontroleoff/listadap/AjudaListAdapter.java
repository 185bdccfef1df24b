package br.com.welvinia.kontroleoff.listadap;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Lists the help topics of R.array.ajuda, one text per row in the array's order.
 */
public class AjudaListAdapter extends ArrayAdapter<String> {

    /**
     * Each string becomes one row, using the platform's one-line list item layout.
     */
    public AjudaListAdapter(Context context, String[] ajudas) {
        super(context, android.R.layout.simple_list_item_1, ajudas);
    }
}
