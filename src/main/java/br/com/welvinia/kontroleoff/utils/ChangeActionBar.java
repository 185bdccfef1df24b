package br.com.welvinia.kontroleoff.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import br.com.welvinia.kontroleoff.R;

/**
 * Gives the action bar a screen's title and colour, or puts back the activity's own title and the
 * default colour (R.color.action_bar, as CustomDrawerLayout sets it).
 */
public class ChangeActionBar {

    /**
     * With personalizar true, titulo and corHex ("#rrggbb") are applied; with false both are
     * ignored and the defaults come back. Activities without a support action bar are left as
     * they are.
     */
    public static void changeActionBar(Activity act, String titulo, boolean personalizar, String corHex) {
        // Plain Activities have no support action bar, so they are left as they are.
        if (!(act instanceof AppCompatActivity)) {
            return;
        }
        ActionBar actionBar = ((AppCompatActivity) act).getSupportActionBar();
        // Themes without an action bar give null here.
        if (actionBar == null) {
            return;
        }
        if (personalizar) {
            actionBar.setTitle(titulo);
            // Color.parseColor throws on a malformed corHex, such as one without the leading '#'.
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(corHex)));
        } else {
            // This is the activity's own title, not the titulo passed in.
            actionBar.setTitle(act.getTitle());
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(act, R.color.action_bar)));
        }
    }
}
