/* Stand-in for the image loader's fade-in display under its shortened name; hands on to Universal Image Loader. */
package com.c.a.b.c;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public final class b {
    public static void a(ImageView view, int durationMillis) {
        FadeInBitmapDisplayer.animate(view, durationMillis);
    }
}
