package com.android.musiconline.config;

import android.os.Environment;

/**
 * Paths used by the app on the external storage.
 */
public final class MusicPaths {
    /**
     * The root dir on the external storage.
     */
    private static final String rootDirName = ".musicDirPath";

    /**
     * Computed once when the class loads, so it never tracks later storage changes.
     */
    public static final String songsDir = Environment
            .getExternalStorageDirectory() + "/" + rootDirName + "/songs";
}
