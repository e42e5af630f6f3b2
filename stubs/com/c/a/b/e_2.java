/* Stand-in for the image loader's display options builder under its shortened name; hands on to Universal Image Loader. */
package com.c.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public final class e_2 {
    private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

    /** Clears the view before a new image loads into it. */
    public e_2 a() {
        builder.resetViewBeforeLoading(true);
        return this;
    }

    /** Image shown while loading and for an empty address. */
    public e_2 b(int drawable) {
        builder.showImageOnLoading(drawable).showImageForEmptyUri(drawable);
        return this;
    }

    /** Image shown when loading fails. */
    public e_2 a(int drawable) {
        builder.showImageOnFail(drawable);
        return this;
    }

    public e_2 b() {
        builder.cacheInMemory(true);
        return this;
    }

    public e_2 c() {
        builder.cacheOnDisk(true);
        return this;
    }

    public d_2 d() {
        return new d_2(builder.build());
    }
}
