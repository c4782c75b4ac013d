// Stand-in for the card library's card with a list, under the names the app calls. w() builds the
// card: its header from a(), its setup from b(), its list from c(); d() is the row layout and
// a(item, view) binds a row. c_2 is a list item, a_3 an item with a tap listener, d_2 that listener.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2
{
    public i header;
    public List<c_2> listItems;
    public boolean clickable = true;

    public a_2(Context context)
    {
        super(context);
    }

    protected abstract i a();

    protected abstract void b();

    protected abstract List<c_2> c();

    public abstract View a(c_2 item, View view);

    public abstract int d();

    /** Sets whether the card as a whole takes taps; its rows take them either way. */
    public void a(boolean clickable)
    {
        this.clickable = clickable;
    }

    public void w()
    {
        header = a();
        b();
        listItems = c();
    }

    public interface c_2
    {
    }

    public interface d_2
    {
        void a(c_2 item);
    }

    public static class a_3 implements c_2
    {
        public d_2 listener;

        /**
         * Ignores the card, which the real list item keeps as its parent.
         */
        public a_3(b_2 card)
        {
        }

        public void a(d_2 listener)
        {
            this.listener = listener;
        }
    }
}
