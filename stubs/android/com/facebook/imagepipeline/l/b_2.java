// Stand-in for the image pipeline's image request and its builder, under the names the app calls:
// a(resId) or a(uri) starts one, a() builds it.
package com.facebook.imagepipeline.l;

import android.net.Uri;

public final class b_2
{
    public final int resId;
    public final Uri uri;

    private b_2(int resId, Uri uri)
    {
        this.resId = resId;
        this.uri = uri;
    }

    public static b_2 a(int resId)
    {
        return new b_2(resId, null);
    }

    public static b_2 a(Uri uri)
    {
        return new b_2(0, uri);
    }

    /**
     * Returns itself; the real builder builds a separate request.
     */
    public b_2 a()
    {
        return this;
    }
}
