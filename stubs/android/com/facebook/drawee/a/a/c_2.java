// Stand-in for the image library's controller builder, under the name the app calls. The stand-in
// shows still images only, through ImageView, so autoplay and the old controller change nothing;
// c() builds the controller, which is the builder holding its request.
package com.facebook.drawee.a.a;

import com.facebook.imagepipeline.l.b_2;

public final class c_2
{
    public b_2 request;

    public c_2 a(b_2 request)
    {
        this.request = request;
        return this;
    }

    public c_2 a(boolean autoPlay)
    {
        // Ignores the flag, unlike the real builder, which keeps it.
        return this;
    }

    public c_2 a(c_2 oldController)
    {
        return this;
    }

    public c_2 c()
    {
        return this;
    }
}
