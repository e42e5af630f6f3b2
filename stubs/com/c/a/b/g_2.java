/* Stand-in for the image loader's configuration under its shortened name; wraps Universal Image Loader's. */
package com.c.a.b;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public final class g_2 {
    final ImageLoaderConfiguration configuration;

    g_2(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }
}
