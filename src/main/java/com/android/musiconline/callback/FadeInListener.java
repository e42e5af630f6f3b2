package com.android.musiconline.callback;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;


import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shared across every instance of this listener: a URI added here is never removed, so the fade-in
 * runs at most once per URI for the process's lifetime.
 */
public final class FadeInListener extends SimpleImageLoadingListener
{

    static final List loadedUrls = Collections.synchronizedList(new LinkedList());

    // Fades an image in only the first time its URI is shown
    @Override
    public final void onLoadingComplete(String s, View view, Bitmap bitmap)
    {
        // A null bitmap leaves the URI unrecorded, so a later successful load still gets the call.
        if (bitmap != null)
        {
            ImageView imageView = (ImageView)view;
            if (!loadedUrls.contains(s))
            {
                FadeInBitmapDisplayer.animate(imageView, 500);
                loadedUrls.add(s);
            }
        }
    }

}
