package com.android.musiconline.scan;

/**
 * Told when a file has been scanned into the media store.
 */
public interface ScanListener {
    void onScanCompleted();
}
