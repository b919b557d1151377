package it.gmariotti.cardslib.library.a;

import android.content.Context;

/**
 * Stand-in for the cards library's card, under the release build's shrunk name: a card that
 * knows its context.
 */
public class b_2 {
    private final Context context;

    public b_2(Context context) {
        this.context = context;
    }

    public Context m() {
        return this.context;
    }
}
