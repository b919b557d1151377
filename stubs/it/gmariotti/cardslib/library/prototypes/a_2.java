package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

/**
 * Stand-in for the cards library's card with a list of rows, under the release build's shrunk
 * names: a() gives the header, b() sets the card up, c() gives the rows, d() the row layout, and
 * a(row, view) fills a row's view. A() builds it all.
 */
public abstract class a_2 extends b_2 {
    /** A row. */
    public interface c {
    }

    /** Hears a tap on a row. */
    public interface d {
        void a(c row);
    }

    /** A row of a card, with the listener for a tap on it. */
    public static class a_3 implements c {
        private d listener;

        public a_3(b_2 card) {
        }

        public void a(d listener) {
            this.listener = listener;
        }

        public d getListener() {
            return this.listener;
        }
    }

    private i header;
    private List<c> rows;
    private boolean flag;

    public a_2(Context context) {
        super(context);
    }

    protected abstract i a();

    protected abstract void b();

    protected abstract List<c> c();

    public abstract int d();

    public abstract View a(c row, View view);

    public void a(boolean flag) {
        this.flag = flag;
    }

    public void A() {
        this.header = a();
        b();
        this.rows = c();
    }

    public i getHeader() {
        return this.header;
    }

    public List<c> getRows() {
        return this.rows;
    }
}
