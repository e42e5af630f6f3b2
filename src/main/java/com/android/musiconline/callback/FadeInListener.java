package com.android.musiconline.callback;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.c.a.b.f.c;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Shared across every instance of this listener: a URI added here is never removed, so the 500
 * call runs at most once per URI for the process's lifetime.
 */
public final class FadeInListener extends c
{

    static final List loadedUrls = Collections.synchronizedList(new LinkedList());

    // Fades an image in only the first time its URI is shown
    @Override
    public final void a(String s, View view, Bitmap bitmap)
    {
        // A null bitmap leaves the URI unrecorded, so a later successful load still gets the call.
        if (bitmap != null)
        {
            ImageView imageView = (ImageView)view;
            if (!loadedUrls.contains(s))
            {
                com.c.a.b.c.b.a(imageView, 500);
                loadedUrls.add(s);
            }
        }
    }

}
