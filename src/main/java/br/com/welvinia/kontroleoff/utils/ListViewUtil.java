package br.com.welvinia.kontroleoff.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a ListView to all its rows, for lists placed inside a ScrollView.
 */
public class ListViewUtil {

    /**
     * Sets the height to the sum of the rows' measured heights plus the dividers. Returns false
     * when the list has no adapter.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView) {
        // Without an adapter there are no rows to measure, so the height is left as it is.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return false;
        }
        // Before the first layout the width is 0, and rows are then measured at their natural width.
        int largura = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int altura = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // Each row is measured with an unspecified height so it reports its full height
            // instead of one clipped by the list.
            item.measure(largura, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            altura += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. For example, 3 rows of 40 px with a 2 px divider give
        // 120 + 2×2 = 124. An empty adapter gives 0.
        params.height = altura + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
        listView.requestLayout();
        return true;
    }
}
