package com.android.musiconline.scan;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Asks the system to scan one file into the media store.
 */
public final class MediaScanner {
    private final Context context;

    private MediaScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    public static MediaScanner getInstance(Context context) {
        return new MediaScanner(context);
    }

    public void scanFile(String path, String mimeType, final ScanListener listener) {
        MediaScannerConnection.scanFile(context, new String[] { path }, new String[] { mimeType },
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String scannedPath, Uri uri) {
                        listener.onScanCompleted();
                    }
                });
    }
}
