/*
 * Runs the app's update check: it asks UpgradeTool for the server reply, parses the JSON into an
 * UpgradeInfo with parseUpgradeInfo, stores it in GlobalState, and then compares it with the
 * installed version in checkUpgradeUpdate to choose a dialog. Results arrive on the thread that
 * called check, through UpgradeTool's handler. The single dialog field holds whichever dialog is
 * open; each button handler dismisses it and sets it to null, and a new dialog overwrites it.
 * Confirming an upgrade opens the store link and finishes the calling screen, so the Context given
 * to check must be an Activity.
 */
package com.android.musiconline.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.customView.DialogHelper;
import com.android.musiconline.error.Result;
import com.android.musiconline.points.GlobalState;
import com.android.musiconline.utils.DeviceInfo;
import com.android.musiconline.utils.StoreUtil;
import com.mmd.jpbest.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 升级检查接口默认实现
 */
public final class UpgradeCheckerImpl implements UpgradeChecker {
    // 日志标签
    private final String tag = "UpgradeLogicImpl";
    
    /**
     * The dialog currently on screen from this checker, or null; the failure, up-to-date and
     * new-version dialogs all share it, so only the latest one can be dismissed through it.
     */
    Dialog dialog;
    
    /**
     * Each call sends one request and returns at once. A failed request or an unusable reply shows
     * a retry dialog. A usable reply is stored, reported to the callback with null data, and then
     * compared with the installed version.
     */
    public void check(final Context context, final boolean showDialog, final LoadCallback callback) {
        
        UpgradeTool tool = UpgradeTool.getInstance();
        
        tool.startUpgradeRequest(context, new LoadCallback() {
            public void onComplete(HashMap<String, Object> data) {
                // UpgradeTool puts the raw response body under this key, and parseUpgradeInfo
                // returns null for null input.
                String responseStr = (String) data.get("data_key");
                UpgradeInfo upgradeInfo = parseUpgradeInfo(responseStr);
                // Null here covers bad JSON, a nonzero c code, and a d object missing newforce,
                // version or url; all of them get the same retry dialog.
                if (upgradeInfo == null) {
                    dialog = DialogHelper.createDialog(context, 
                            context.getString(R.string.app_name),
                            context.getString(R.string.get_version_fail), new DialogInterface.OnClickListener() {
                            // check returns at once because the request runs on another thread and
                            // its reply is posted back to this thread only after this handler
                            // finishes, so the dismiss below still closes this failure dialog, not
                            // the next one.
                            public void onClick(DialogInterface dialog, int which) {
                                // 再次检查更新
                                check(context, showDialog, callback);
                                if (UpgradeCheckerImpl.this.dialog != null) {
                                    if (UpgradeCheckerImpl.this.dialog.isShowing()) {
                                        UpgradeCheckerImpl.this.dialog.dismiss();
                                    }
                                    UpgradeCheckerImpl.this.dialog = null;
                                }
                            }
                        });
                    dialog.show();
                    
                } else {
                    // Stored before the callback fires, because the callback receives null and
                    // must read the result from GlobalState.
                    GlobalState.getInstance().setUpgradeInfo(upgradeInfo);
                    if (callback != null) {
                        callback.onComplete(null);
                    }
                    checkUpgradeUpdate(context, upgradeInfo, showDialog);
                }
            }

            public void onError(Result error) {
                // Clears any earlier result so GlobalState holds no old data after a failed
                // request; only the retry dialog follows, and the caller's callback receives
                // nothing on this path.
                GlobalState.getInstance().setUpgradeInfo(null);
                // 弹出对话框提示网络错误
                dialog = DialogHelper.createDialog(context, 
                        context.getString(R.string.app_name),
                        context.getString(R.string.get_version_fail), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // 再次检查更新
                            check(context, showDialog, callback);
                            if (UpgradeCheckerImpl.this.dialog != null) {
                                if (UpgradeCheckerImpl.this.dialog.isShowing()) {
                                    UpgradeCheckerImpl.this.dialog.dismiss();
                                }
                                UpgradeCheckerImpl.this.dialog = null;
                            }
                        }
                    });
                dialog.show();
            }

            public void onCancel() {
            }
        });
    }
    
    /**
     * Returns an UpgradeInfo only when c is 0 and d has newforce, version and url; desc is
     * optional and stays null when absent. For example
     * {"c":0,"d":{"newforce":1,"version":"2.1","url":"u"}} gives newForce 1, version 2.1, url u
     * and desc null, while {"c":3} or a d without url gives null. A missing c or a d that is not
     * an object throws JSONException, which is caught and also yields null.
     */
    static UpgradeInfo parseUpgradeInfo(String respJson) {
        UpgradeInfo upgradeInfo = null;
        if (respJson != null) {
            try {
                // 解析上传升级查询后返回的数据
                JSONObject respObj = new JSONObject(respJson);
                int c = respObj.getInt("c");
                if (c == 0) {
                    JSONObject info = respObj.getJSONObject("d");
                    if (info.has("newforce") && info.has("version") && info.has("url")) {
                        int newForce = info.getInt("newforce");
                        String version = info.getString("version");
                        String url = info.getString("url");
                        String desc = null;
                        if (info.has("desc")) {
                            desc = info.getString("desc");
                        }
                        upgradeInfo = new UpgradeInfo(newForce, version, url, desc);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return upgradeInfo;
    }
    
    /**
     * 检查升级数据
     */
    private void checkUpgradeUpdate(final Context ctx, final UpgradeInfo info, final boolean showDialog) {
        // 版本比对
        String currentVer = DeviceInfo.getAppVersion(ctx);
        
        // A nonzero newForce shows the new-version prompt even on a silent check: with showDialog
        // false, newforce 1 shows the dialog and newforce 0 shows nothing.
        int iNewForce = info.getNewForce();
        String sNewVer = info.getVersion();
        
        // Plain string equality, not an ordering: any difference, including an installed version
        // newer than the server's or 1.0 against 1.0.0, takes the new-version branch.
        if (sNewVer.equals(currentVer)) {
            // 提示已经是最新版
            if (showDialog) {
                // The up-to-date dialog appears only when showDialog is true; its positive button
                // still opens the store link from the reply.
                dialog = DialogHelper.createConfirmDialog(ctx,
                        ctx.getString(R.string.net), 
                        ctx.getString(R.string.cancel), 
                        ctx.getString(R.string.app_name),
                        ctx.getString(R.string.ver_last), 
                        new DialogInterface.OnClickListener() {
                            // Acts only if this is still the active dialog. Without Google Play it
                            // shows a notice and leaves the screen open; otherwise it opens the
                            // reply's url through a chooser and finishes ctx, whose cast throws
                            // ClassCastException if ctx is not an Activity.
                            public void onClick(DialogInterface dialog, int which) {
                                if (UpgradeCheckerImpl.this.dialog != null) {
                                    if (UpgradeCheckerImpl.this.dialog.isShowing()) {
                                        UpgradeCheckerImpl.this.dialog.dismiss();
                                    }
                                    UpgradeCheckerImpl.this.dialog = null;
                                    
                                    // 打开升级地址并关闭当前界面
                                	if (!StoreUtil.isAppInstalled(ctx, "com.android.vending")) 
                                	{	
                            			DialogHelper.createDialog(ctx, 
                            					ctx.getString(R.string.app_name), 
                            					ctx.getString(R.string.not_install_googleplay), null).show();
                                        
                                	} else {
                                    	Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);		
                                        intent.setData(Uri.parse(info.getUrl()));
                                        ctx.startActivity(Intent.createChooser(intent, ctx.getText(R.string.app_name)));
                                        ((Activity)ctx).finish();
                                	}
                                }
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (UpgradeCheckerImpl.this.dialog != null) {
                                    if (UpgradeCheckerImpl.this.dialog.isShowing()) {
                                        UpgradeCheckerImpl.this.dialog.dismiss();
                                    }
                                    UpgradeCheckerImpl.this.dialog = null;
                                }
                            }
                        });
                
                dialog.show();
            }
        } else {
            // 检查有新版本，直接提示，不需要判断当前版本和新版本的大小
            if (showDialog || (iNewForce != 0)) {
                // 提示新版本
                dialog = DialogHelper.createConfirmDialog(ctx, 
                        ctx.getString(R.string.get_ver),
                        ctx.getString(R.string.cancel),
                        ctx.getString(R.string.new_ver) + " " + info.getVersion(), 
                        info.getDesc(), 
                        new DialogInterface.OnClickListener() {
                            // Same steps as the up-to-date dialog's positive button: store link
                            // when Google Play is installed, notice otherwise.
                            public void onClick(DialogInterface dialog, int which) {
                                // 确定
                                if (UpgradeCheckerImpl.this.dialog != null) {
                                    if (UpgradeCheckerImpl.this.dialog.isShowing()) {
                                        UpgradeCheckerImpl.this.dialog.dismiss();
                                    }
                                    UpgradeCheckerImpl.this.dialog = null;
                                    
                                    // 打开升级地址并关闭当前界面
                                	if (!StoreUtil.isAppInstalled(ctx, "com.android.vending")) 
                                	{	
                            			DialogHelper.createDialog(ctx, 
                            					ctx.getString(R.string.app_name), 
                            					ctx.getString(R.string.not_install_googleplay), null).show();
                                        
                                	} else {
                                    	Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);		
                                        intent.setData(Uri.parse(info.getUrl()));
                                        ctx.startActivity(Intent.createChooser(intent, ctx.getText(R.string.app_name)));
                                        ((Activity)ctx).finish();
                                	}
                                }
                            }
                        }, 
                        new DialogInterface.OnClickListener() {
                            // Only dismisses; nothing is stored here, so the next check with
                            // showDialog true or a nonzero newforce prompts again.
                            public void onClick(DialogInterface dialog, int which) {
                                // 忽略，继续使用
                                if (UpgradeCheckerImpl.this.dialog != null) {
                                    if (UpgradeCheckerImpl.this.dialog.isShowing()) {
                                        UpgradeCheckerImpl.this.dialog.dismiss();
                                    }
                                    UpgradeCheckerImpl.this.dialog = null;
                                }
                            }
                        });
                
                dialog.show();
            }
        }
    }
}
