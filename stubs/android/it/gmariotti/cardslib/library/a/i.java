// Stand-in for the card library's card header, under the name the app calls: a title A, the layout
// the header is shown with, and a(View), which binds that layout once it is inflated.
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public class i
{
    public String A;
    public final int layoutId;

    /**
     * Ignores the context, which the real header keeps.
     */
    public i(Context context, int layoutId)
    {
        this.layoutId = layoutId;
    }

    public void a(View view)
    {
    }
}
