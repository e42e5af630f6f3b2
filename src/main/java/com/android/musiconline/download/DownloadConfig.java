/*
 * Saves one boolean under "download_flag" in the private "download_config" preferences; commit
 * writes it synchronously before returning.
 */
package com.android.musiconline.download;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 下载配置
 */
public final class DownloadConfig {
    public static void setDownloadFlag(Context context, boolean flag) {
        SharedPreferences pref = context.getSharedPreferences(
                "download_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("download_flag", flag);
        editor.commit();
    }
}
