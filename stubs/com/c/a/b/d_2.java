/* Stand-in for the image loader's display options under their shortened name; wraps Universal Image Loader's. */
package com.c.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public final class d_2 {
    final DisplayImageOptions options;

    d_2(DisplayImageOptions options) {
        this.options = options;
    }
}
