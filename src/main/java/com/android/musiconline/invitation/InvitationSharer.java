/*
 * Implements the invitation service: loading and refreshing the user's invitation data, submitting
 * an invite code, and sharing text through the clipboard or other apps. Both network methods go
 * through InvitationClient and parse its reply, a JSON object whose c field is zero on success and
 * whose d object carries the details. loadInvitation caches the invite id and friend count in the
 * invitation_config preferences and pushes server settings into GlobalState and AdManager.
 * submitInviteCode records in the same preferences whether an invite went through. Several share
 * methods copy the text to the clipboard before starting the target app and show a dialog or open
 * a web URL when that app is missing.
 */
package com.android.musiconline.invitation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.ClipboardManager;

import com.android.musiconline.ads.AdManager;
import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.config.DataSource;
import com.android.musiconline.customView.DialogHelper;
import com.android.musiconline.error.Result;
import com.android.musiconline.points.GlobalState;
import com.android.musiconline.utils.AppHelper;
import com.android.musiconline.utils.DeviceInfo;
import com.android.musiconline.utils.StoreUtil;
import com.mmd.jpbest.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class InvitationSharer implements InvitationService {
    private final String logTag = "InvitationLogic";

    @Override
    public final void copyToClipboard(Context context, String param) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(param);

        DialogHelper.dismissAll();

        Dialog dialog = DialogHelper.createDialog(
                context,
                context.getString(R.string.app_name),
                context.getString(R.string.copy_done),
                null);
        dialog.show();
    }

    @Override
    public final InvitationInfo loadInvitation(final Context context, boolean load, final LoadCallback callback) {
        // Mode 0 is MODE_PRIVATE; on a first run nothing is stored, so the id is null and the
        // count is 0.
        SharedPreferences inviteSp = context.getSharedPreferences("invitation_config", 0);
        String inviteId = inviteSp.getString("invitationId_key", null);
        int inviteCount = inviteSp.getInt("invitationId_num_key", 0);
        InvitationInfo info = new InvitationInfo();
        info.setDeviceId(DeviceInfo.getDeviceId(context));
        info.setInvitationId(inviteId);
        info.setInvitationCount(inviteCount);

        String idLog = "InvitationId:" + inviteId;
        String countLog = "InvitationCount:" + inviteCount;

        if (load) {
            // A null invite code makes InvitationClient send the user/login request, whose reply
            // carries both the invitation data and the app settings applied below.
            InvitationClient.getInstance().requestInvite(context, null, new LoadCallback() {
                @Override
                public final void onError(Result info) {
                    // On failure the play setting is taken from config_info, defaulting to 0, so
                    // GlobalState still receives a value when the server cannot be reached.
                    SharedPreferences configSp = context.getSharedPreferences("config_info", 0);
                    int enable = configSp.getInt("playEnble_aaa", 0);
                    GlobalState.getInstance().savePlayEnabled(context, enable);

                    if (callback != null) {
                        callback.onError(info);
                    }
                }

                @Override
                public final void onComplete(HashMap param) {
                    String response = (String) param.get("data_key");
                    String respkLog = "login response:" + response;

                    try {
                        JSONObject temp = new JSONObject(response);

                        // Any missing or mistyped field throws JSONException, which the catch
                        // below turns into a -1 error.
                        int status = temp.getInt("c");
                        if (status == 0) {
                            SharedPreferences inviteSp = context.getSharedPreferences("invitation_config", 0);

                            SharedPreferences.Editor editor = inviteSp.edit();

                            // Every field is read before any state changes, so a reply lacking one
                            // of them leaves GlobalState, AdManager and the cached preferences
                            // untouched.
                            String inviteId = temp.getJSONObject("d").getString("code");
                            int inviteCount = temp.getJSONObject("d").getInt("friends");
                            int limit = temp.getJSONObject("d").getInt("limitation");
                            String packageName = temp.getJSONObject("s").getString("and_play_enble_pack");
                            int enable = temp.getJSONObject("s").getInt("play_enable");
                            int pager = temp.getJSONObject("s").getInt("society");
                            int index = temp.getJSONObject("s").getInt("source");
                            String keyword = temp.getJSONObject("s").getString("mchat");
                            int mode = temp.getJSONObject("s").getInt("ad_type");

                            DataSource dataSource = null;
                            // Source 1 and every unknown value select DATA_XIAMI; for example,
                            // source 3 selects DATA_KUWO and source 7 falls back to DATA_XIAMI.
                            switch (index) {
                                case 1:
                                    dataSource = DataSource.DATA_XIAMI;
                                    break;
                                case 2:
                                    dataSource = DataSource.DATA_DUOMI;
                                    break;
                                case 3:
                                    dataSource = DataSource.DATA_KUWO;
                                    break;
                                default:
                                    dataSource = DataSource.DATA_XIAMI;
                                    break;
                            }

                            // For example, a limitation of 20 becomes a page size of 25 when
                            // AppHelper.isCommented is true, and stays 20 otherwise.
                            if (AppHelper.isCommented(context)) {
                                limit += 5;
                            }

                            GlobalState.getInstance().setDataSource(dataSource);
                            GlobalState.getInstance().setPageSize(limit);
                            GlobalState.getInstance().setPageIndex(pager);
                            GlobalState.getInstance().setKeyword(keyword);

                            // When the server's and_play_enble_pack string equals the device's
                            // network type, play is saved as 0 whatever play_enable says;
                            // otherwise play_enable is saved as sent.
                            if (packageName.equals(DeviceInfo.getNetworkType(context))) {
                                GlobalState.getInstance().savePlayEnabled(context, 0);
                            } else {
                                GlobalState.getInstance().savePlayEnabled(context, enable);
                            }

                            AdManager.setMode(mode);

                            String limitLog = "收藏上限：" + limit;
                            String enebleLog = "播放限制：" + enable;
                            String pagerLog = "社交开关：" + pager;
                            String chatLog = "社交链接：" + keyword;
                            String modeLog = "广告类型：" + mode;
                            String invitationIdLog = "invitationId:" + inviteId;
                            String countLog = "invitationCount:" + inviteCount;

                            // commit writes synchronously, so a later loadInvitation call reads
                            // the new id and count from the cache.
                            editor.putString("invitationId_key", inviteId);
                            editor.putInt("invitationId_num_key", inviteCount);
                            editor.commit();

                            InvitationInfo info = new InvitationInfo();
                            info.setDeviceId(DeviceInfo.getDeviceId(context));
                            info.setInvitationId(inviteId);
                            info.setInvitationCount(inviteCount);

                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("data_key", info);
                            if (callback != null) {
                                callback.onComplete(map);
                            }
                        } else {
                            // A non-zero c reaches the caller as a Result with that code and
                            // d.error_string; if error_string is missing, the JSONException path
                            // reports -1 instead.
                            String text = temp.getJSONObject("d").getString("error_string");
                            if (callback != null) {
                                callback.onError(new Result(status, text));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        if (callback != null) {
                            callback.onError(new Result(-1, e.getMessage(), e));
                        }
                    }

                }

                @Override
                public final void onCancel() {

                }
            });
        }

        return info;
    }

    @Override
    public final void shareAsText(Context context, String text) {
        // Plain ACTION_SEND through a chooser titled with the app name; it differs from
        // shareBySystem only by setting no subject.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);

        context.startActivity(Intent.createChooser(share, context.getText(R.string.app_name)));
    }

    @Override
    public final void shareBySystem(Context context, String text) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The app name also goes in as EXTRA_SUBJECT for share targets that read a subject.
        share.putExtra(Intent.EXTRA_SUBJECT, context.getText(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, text);

        context.startActivity(Intent.createChooser(share, context.getText(R.string.app_name)));
    }

    @Override
    public final void shareToFacebook(Activity activity, String text) {
        // The text is copied first because the intent below carries no EXTRA_TEXT, so it reaches
        // Facebook only through the clipboard.
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(text);

        // When the app is absent, only a not_installed dialog is shown and nothing is sent.
        boolean isInstalled = StoreUtil.isAppInstalled(activity, "com.facebook.katana");
        if (!isInstalled) {
            DialogHelper.dismissAll();
            Dialog dialog = DialogHelper.createDialog(activity, activity.getString(R.string.app_name),
                    activity.getString(R.string.not_installed), null);
            dialog.show();
        } else {
            Intent fb = new Intent(Intent.ACTION_SEND);
            fb.setType("text/plain");
            // Make sure only Facebook will handle the intent
            fb.setPackage("com.facebook.katana");
            activity.startActivity(Intent.createChooser(fb, activity.getText(R.string.app_name)));
        }
    }

    @Override
    public final void shareToMixi(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(text);

        // Same pattern as shareToFacebook, except that the text is also sent as EXTRA_TEXT to the
        // Mixi package.
        boolean isInstalled = StoreUtil.isAppInstalled(context, "jp.mixi");
        if (!isInstalled) {
            DialogHelper.dismissAll();
            Dialog dialog = DialogHelper.createDialog(
                    context,
                    context.getString(R.string.app_name),
                    context.getString(R.string.not_installed),
                    null);
            dialog.show();
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setPackage("jp.mixi");
            context.startActivity(Intent.createChooser(intent, context.getText(R.string.app_name)));
        }
    }

    @Override
    public final void shareToLine(Context context, String text) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String url = "http://line.naver.jp/R/msg/text/?" + text;
        intent.setData(Uri.parse(url));

        // If no activity handles the URL, startActivity throws and the fallback below sends the
        // text straight to the Line app; when Line is not installed either, the call ends after
        // logging the exception.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

            boolean isInstalled = StoreUtil.isAppInstalled(context, "jp.naver.line.android");
            if (isInstalled) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(text);

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                // Make sure only Line will handle the intent
                share.setPackage("jp.naver.line.android");
                share.putExtra(Intent.EXTRA_SUBJECT, context.getText(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, text);
                context.startActivity(Intent.createChooser(share, context.getText(R.string.app_name)));
            }
        }
    }

    @Override
    public final void shareToTwitter(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(text);

        // Without the Twitter app, the text is appended to the web tweet URL and opened with
        // ACTION_VIEW; with it, an ACTION_SEND limited to that package is used.
        boolean isInstalled = StoreUtil.isAppInstalled(context, "com.twitter.android");
        if (!isInstalled) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            String url = "https://twitter.com/intent/tweet?text=" + text;
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } else {
            Intent tweet = new Intent(Intent.ACTION_SEND);
            tweet.setType("text/plain");
            tweet.putExtra(Intent.EXTRA_TEXT, text);
            tweet.setPackage("com.twitter.android");
            context.startActivity(Intent.createChooser(tweet, context.getText(R.string.app_name)));
        }
    }

    @Override
    public final void submitInviteCode(final Context context, String param, final LoadCallback callback) {
        InvitationClient.getInstance().requestInvite(context, param, new LoadCallback() {
            @Override
            public final void onError(Result param) {
                if (callback != null) {
                    callback.onError(param);
                }
            }

            @Override
            public final void onComplete(HashMap param) {
                String v = (String) param.get("data_key");
                String log = "invitation response:" + v;
                try {
                    JSONObject root = new JSONObject(v);
                    int result = root.getInt("c");
                    if (result == 0) {
                        // c tells whether the server accepted the request at all; d.status is the
                        // outcome of the invite itself, and only 0 takes the success path.
                        int status = root.getJSONObject("d").getInt("status");

                        SharedPreferences inviteSp = context.getSharedPreferences("invitation_config", 0);

                        if (status == 0) {
                            SharedPreferences.Editor editor = inviteSp.edit();
                            // Marks in invitation_config that an invite code went through; the
                            // same flag is also set below for status -10001.
                            editor.putBoolean("invitationId_invitated_key", true);
                            editor.commit();

                            if (callback != null) {
                                callback.onComplete(null);
                            }
                        } else {
                            // The flag is written only when it is still false and the status is
                            // -10001; the error is reported as a Result with the status either
                            // way.
                            boolean invitated = inviteSp.getBoolean("invitationId_invitated_key", false);
                            if (!invitated && status == -10001) {
                                SharedPreferences.Editor editor = inviteSp.edit();
                                editor.putBoolean("invitationId_invitated_key", true);
                                editor.commit();
                            }

                            callback.onError(new Result(status));
                        }
                    } else {
                        if (callback != null) {
                            // Any non-zero c is reported as -1 with a fixed message, so the
                            // server's own code is not passed on.
                            callback.onError(new Result(-1, "数据错误"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (callback != null) {
                        // Parse failures, including a d that is not an object, arrive as -1 with
                        // the exception attached.
                        callback.onError(new Result(-1, e.getMessage(), e));
                    }
                }
            }

            @Override
            public final void onCancel() {

            }
        });
    }
}
