/* Stand-in for the image loader's loader class under its shortened name; hands on to Universal Image Loader. */
package com.c.a.b;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public final class f_2 {
    private static final f_2 instance = new f_2();

    public static f_2 a() {
        return instance;
    }

    /** Initialises the loader with a configuration. */
    public void a(g_2 config) {
        ImageLoader.getInstance().init(config.configuration);
    }

    /** Shows the image at uri in view; the listener hears of the finished load. */
    public void a(String uri, ImageView view, d_2 options, final com.c.a.b.f.a listener) {
        ImageLoader.getInstance().displayImage(uri, view, options.options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
                if (listener != null) {
                    listener.a(imageUri, v, bitmap);
                }
            }
        });
    }
}
