package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the cards library's card header, under the release build's shrunk name: a title
 * (A) and the layout that shows it; a(View) fills the inflated layout.
 */
public class i {
    public String A;
    private final int layoutResId;

    public i(Context context, int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public void a(String title) {
        this.A = title;
    }

    public void a(View view) {
    }

    public int getLayoutResId() {
        return this.layoutResId;
    }
}
