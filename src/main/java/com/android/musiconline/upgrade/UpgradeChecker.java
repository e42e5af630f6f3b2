package com.android.musiconline.upgrade;

import android.content.Context;

import com.android.musiconline.callback.LoadCallback;

/**
 * 升级检查接口
 */
public interface UpgradeChecker {
    /**
     * 检查升级 检查成功后会回调callback中的onComplete方法，成功后请从GlobalState中取升级数据。
     * 
     * @param showDialogOnError 是否主动提示（已是最新版本或有新版本时显示对话框）
     */
    public void check(Context ctx, boolean showDialogOnError, LoadCallback callback);
}
