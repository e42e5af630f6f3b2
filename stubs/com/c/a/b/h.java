/* Stand-in for the image loader's configuration builder under its shortened name; hands on to Universal Image Loader. */
package com.c.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public final class h {
    private final ImageLoaderConfiguration.Builder builder;

    public h(Context context) {
        builder = new ImageLoaderConfiguration.Builder(context);
    }

    /** Keeps one size of each image in memory. */
    public h a() {
        builder.denyCacheImageMultipleSizesInMemory();
        return this;
    }

    /** Loads at a lower thread priority than the screen's. */
    public h b() {
        builder.threadPriority(Thread.NORM_PRIORITY - 2);
        return this;
    }

    /** Names the cached files with the given generator. */
    public h a(com.c.a.a.a.b.c generator) {
        builder.diskCacheFileNameGenerator(generator);
        return this;
    }

    /** Order in which queued images load. */
    public h a(com.c.a.b.a.h order) {
        builder.tasksProcessingOrder(order == com.c.a.b.a.h.LIFO ? QueueProcessingType.LIFO : QueueProcessingType.FIFO);
        return this;
    }

    /** Bounds the disk cache to 50 MB. */
    public h c() {
        builder.diskCacheSize(50 * 1024 * 1024);
        return this;
    }

    public g_2 d() {
        return new g_2(builder.build());
    }
}
