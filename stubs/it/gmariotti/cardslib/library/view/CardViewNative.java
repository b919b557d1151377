package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;
import it.gmariotti.cardslib.library.prototypes.a_2;

/**
 * Stand-in for the cards library's card view: shows a card's header and one view per row, and
 * hands a tap on a row to the row's listener. a(card) replaces the card shown.
 */
public class CardViewNative extends LinearLayout {
    private b_2 card;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public b_2 getCard() {
        return this.card;
    }

    public void setCard(b_2 card) {
        this.card = card;
        removeAllViews();
        a_2 list = (a_2) card;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        i header = list.getHeader();
        View headerView = inflater.inflate(header.getLayoutResId(), this, false);
        header.a(headerView);
        addView(headerView);
        for (a_2.c row : list.getRows()) {
            View rowView = list.a(row, inflater.inflate(list.d(), this, false));
            rowView.setOnClickListener(v -> ((a_2.a_3) row).getListener().a(row));
            addView(rowView);
        }
    }

    public void a(b_2 card) {
        setCard(card);
    }
}
