// Stand-in for the card library's card, under the name the app calls: a card made for a context.
package it.gmariotti.cardslib.library.a;

import android.content.Context;

public class b_2
{
    protected final Context v;

    public b_2(Context context)
    {
        v = context;
    }
}
