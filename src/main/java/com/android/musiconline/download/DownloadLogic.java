/*
 * Declares starting a song download that reports progress and outcome through a DownloadCallback.
 */
package com.android.musiconline.download;

import android.content.Context;

import com.android.musiconline.model.SongInfo;

/**
 * 下载逻辑接口
 * 
 */
public interface DownloadLogic {
    public void startDownload(Context context, SongInfo songInfo,
            DownloadCallback callback);
}
