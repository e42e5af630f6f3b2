/* Stand-in for the image loader's listener base class under its shortened name. */
package com.c.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

public class c implements a {
    @Override
    public void a(String uri, View view, Bitmap bitmap) {
    }
}
