/* Stand-in for the image loader's loading listener under its shortened name. */
package com.c.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

public interface a {
    /** An image finished loading. */
    void a(String uri, View view, Bitmap bitmap);
}
