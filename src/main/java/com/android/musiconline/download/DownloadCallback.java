package com.android.musiconline.download;

import com.android.musiconline.error.Result;

import java.util.HashMap;

/**
 * Receives a download's cancel, error, percentage progress, or completion with a result map.
 */
public interface DownloadCallback {
    public void onCancel();

    public void onError(Result error);

    public void onProgress(int rate);

    public void onComplete(HashMap result);
}
