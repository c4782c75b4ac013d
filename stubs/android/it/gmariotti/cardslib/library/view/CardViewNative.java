// Stand-in for the card library's card view, under the name the app calls: shows the card's header
// and one row per list item from the card's layouts; a row tap reaches the item's listener.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.prototypes.a_2;

public class CardViewNative extends LinearLayout
{
    private a_2 card;

    public CardViewNative(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public a_2 getCard()
    {
        return card;
    }

    public void setCard(a_2 card)
    {
        this.card = card;
        removeAllViews();
        setClickable(card.clickable);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View header = inflater.inflate(card.header.layoutId, this, false);
        card.header.a(header);
        addView(header);
        for (final a_2.c_2 item : card.listItems)
        {
            View row = card.a(item, inflater.inflate(card.d(), this, false));
            // Each item must be an a_3 here or the cast throws, unlike the real view, which
            // accepts any list object.
            final a_2.d_2 listener = ((a_2.a_3) item).listener;
            row.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (listener != null)
                    {
                        listener.a(item);
                    }
                }
            });
            addView(row);
        }
    }

    /** Replaces the card shown with another. */
    public void a(a_2 card)
    {
        setCard(card);
    }
}
