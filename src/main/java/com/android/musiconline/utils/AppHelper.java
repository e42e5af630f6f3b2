/*
 * Collects app-level helpers: launcher shortcut creation, flags kept in the config_info_other
 * preferences file, Play Store links, storage and network checks, setting a file as the default
 * ringtone, the rate-the-app prompt and a feedback email. Most helpers are static;
 * isSdCardMounted, createRingtone and promptComment need the shared instance from getInstance. The
 * rating flow links several: promptComment skips the first run, then offers openStoreForComment,
 * which, when Google Play is installed, records comment_or_not so isCommented stops later prompts,
 * and enlarges the page size in GlobalState.
 */
package com.android.musiconline.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.customView.DialogHelper;
import com.android.musiconline.error.Result;
import com.android.musiconline.points.GlobalState;
import com.mmd.jpbest.R;

import java.util.HashMap;

/**
 * 其他一些辅助类
 */
public final class AppHelper {
	private final String logTag = "OtherTool";
	/**
	 * The static methods pass this same file name as a literal; both must stay equal or the flags
	 * would be split across two files.
	 */
	private final String prefsName = "config_info_other";
	
	private final int modeNone = 0;
	private final int modeFirst = 1;
	private final int modeSecond = 2;
	
	private final String commentedKey = "comment_or_not";
	private final String firstRunKey = "first_into_or_not";
	private static String[] feedbackEmails = new String[] { "support@mail.example" };
	
	private static AppHelper instance = null;
	
	private final String storeUrlPrefix = "https://play.google.com/store/apps/details?id=";
	
    private final String createCutKey = "create_cut";
    
	// 单例模式
	private AppHelper() {
	}
	
	// 单例模式
	public static AppHelper getInstance() {
		if (instance == null) {
			instance = new AppHelper();
		}
		return instance;
	}
	
    /**
     * 创建快捷方式
     */
    public static void createShortcut(Activity act) {
        try {
            // Sent as a broadcast, so nothing reports whether a launcher created the shortcut; any
            // exception is only logged.
            Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            // 不允许重复创建
            addShortcutIntent.putExtra("duplicate", false);

            // 设置快捷方式名称
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, act.getString(R.string.app_name));
            // 设置快捷方式图标
            Parcelable icon = Intent.ShortcutIconResource.fromContext(act.getApplicationContext(), R.drawable.app_icon);
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // 点击后启动当前Activity
            intent.setClassName(act, act.getClass().getName());
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // 设置快捷方式的行为
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            act.sendBroadcast(addShortcutIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true until clearShortcutFlag has stored false, so a caller can create the shortcut
     * once and then clear the flag.
     */
    public static boolean shouldCreateShortcut(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("config_info_other", 0);
        return sp.getBoolean("create_cut", true);
    }

    public static void clearShortcutFlag(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("config_info_other", 0);
        Editor editor = sp.edit();
        editor.putBoolean("create_cut", false);
        editor.commit();
    }

    /**
     * 获取商店的URL地址
     */
	public static String getStoreUrl(Context ctx) {
		// Appends the installed package name to the same store prefix held in storeUrlPrefix.
		return "https://play.google.com/store/apps/details?id=" + DeviceInfo.getPackageName(ctx);
	}
	
	/**
	 * 判断是否存在外部存储介质
	 */
	public boolean isSdCardMounted() {
		boolean exist = false;
        try {
            // MEDIA_MOUNTED gives true; removed, bad removal and every other state except
            // MEDIA_CHECKING give false. While the card is being checked it sleeps one second and
            // asks again, so the call blocks the current thread until checking ends.
            String status = Environment.getExternalStorageState();
            if (status.equals(Environment.MEDIA_MOUNTED)) {
                exist = true;
            } else if (status.equals(Environment.MEDIA_REMOVED) || status.equals(Environment.MEDIA_BAD_REMOVAL)) {
                exist = false;
            } else if (status.equals(Environment.MEDIA_CHECKING)) {
                Thread.sleep(1000);
                exist = isSdCardMounted();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exist;
	}
	
	/**
	 * 设置铃声
	 */
	public void createRingtone(final Context ctx, final String absLocalfilePath, final LoadCallback callback) {
		// Runs on the calling thread: what 1 means success with a HashMap or null in obj, 0 an
		// error with a Result, 2 a cancel. The worker only sends 1 with no data or 0, so
		// onComplete always receives null here.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        // 加载完成
                        callback.onComplete((HashMap<String, Object>)msg.obj);
                    } else {
                        // 加载完成
                        callback.onComplete(null);
                    }
                    break;
                case 0:
                    // 加载出错
                    callback.onError((Result)msg.obj);
                    break;

                case 2:
                    // 取消加载
                    callback.onCancel();
                    break;
				}
			}			
		};
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ContentValues values = new ContentValues();
			    	values.put(MediaStore.MediaColumns.DATA, absLocalfilePath); 
			    	values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg"); 
			    	values.put(MediaStore.Audio.Media.IS_RINGTONE, true);  
					values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);  
					values.put(MediaStore.Audio.Media.IS_ALARM, false);  
					values.put(MediaStore.Audio.Media.IS_MUSIC, false); 
					Uri newUri = null;
					// The content URI is chosen from the file path, and the lookup matches the
					// DATA column exactly against that path.
					Uri uri = MediaStore.Audio.Media.getContentUriForPath(absLocalfilePath);
	                Cursor cursor = ctx.getContentResolver().query(uri, null, MediaStore.MediaColumns.DATA+"=?", new String[] { absLocalfilePath }, null);  
	                // An existing row for the path is updated in place and its id appended to the
	                // URI, so the same file is not inserted twice; otherwise a new row is
	                // inserted.
	                if (cursor!=null && cursor.getCount()>0) {  
	                    cursor.moveToFirst();  
	                    String _id = cursor.getString(0); 
	                    cursor.close();
	                    // 已存在则更新
	                    ctx.getContentResolver().update(uri, values, MediaStore.MediaColumns.DATA+"=?", new String[] { absLocalfilePath }); 
	                    Uri deleteUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));
	                    newUri = deleteUri;
	                } else {
	                		if (cursor != null) cursor.close();
	                		// 添加新的
	                		Uri insertUri = ctx.getContentResolver().insert(uri, values);
	                		newUri = insertUri;
	                }
	                // 设置为ringtone
	                RingtoneManager.setActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_RINGTONE, newUri);
	                // 加载完成
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					// 加载失败
					handler.sendMessage(handler.obtainMessage(0, new Result(-1000, e.getMessage(), e)));
				} 
			}
		}).start();
	}
	
    /** 
     * 检测网络连接是否可用. 
     */  
    public static boolean isNetworkAvailable(Context context) {  
        ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo info = connectManager.getActiveNetworkInfo();  
        // No active network gives false rather than throwing.
        return info!=null? info.isAvailable() : false;
    } 
    
    /**
     * 生成随机ip
     */
    public static String randomIp() {  
    		StringBuffer StrBuf = new StringBuffer();  
    		java.util.Random random = new java.util.Random();  
    		// The first two octets are fixed; nextInt(254) makes the third 0 to 253 and
    		// nextInt(253) + 1 makes the fourth 1 to 253.
    		StrBuf.append("123.125.").append(random.nextInt(254)).append(".").append(random.nextInt(253) + 1);
    		return StrBuf.toString();  
	}  
	
	/**
	 *	是否已经评论
	 */
	public static boolean isCommented(Context context) {
		SharedPreferences sp = context.getSharedPreferences("config_info_other", 0);
		return sp.getBoolean("comment_or_not", false);
	}
	
	/**
	 * 弹出评论对话框
	 */
	public final void promptComment(final Context context) {
		
		// Once comment_or_not is true the prompt does not show again.
		if (isCommented(context)) {
			return ;
		}
		
		SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
		boolean firstRun = sp.getBoolean(firstRunKey, true);
		
		// The first call only records that the app has run. Calls one, two and three therefore
		// show nothing, a dialog and a dialog, until the user rates.
		if (firstRun) {
			Editor spEditor = context.getSharedPreferences(prefsName, 0).edit();
			spEditor.putBoolean(firstRunKey, false);
			spEditor.commit();
			
		} else {
			// The negative button has no listener, so declining changes no flag and the prompt
			// returns on the next call.
			DialogHelper.createConfirmDialog(context,
							context.getString(R.string.five_comment_ok), 
							context.getString(R.string.five_comment_no), 
							context.getString(R.string.app_name), 
							context.getString(R.string.five_comment_message), 
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									openStoreForComment(context);
								}
							}, 
							null).show();
		}
	}
	
	/**
	 * 评分
	 */
	public static boolean openStoreForComment(Context context) {
		
		// Returns true only when Google Play is installed; the flag is saved before the store
		// opens, so a failed startActivity still counts as commented and still returns true.
		boolean result = false;
		
		// 判断是否安装googleplay
		if (!StoreUtil.isAppInstalled(context, "com.android.vending")) 
		{	
			DialogHelper.createDialog(context, 
					context.getString(R.string.app_name), 
					context.getString(R.string.not_install_googleplay), null).show();
			
		} else {
			
			Editor spEditor = context.getSharedPreferences("config_info_other", 0).edit();
			spEditor.putBoolean("comment_or_not", true);
			spEditor.commit();
			
			String url = AppHelper.getStoreUrl(context);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setPackage("com.android.vending");
			intent.setData(Uri.parse(url));
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Each call that reaches here adds 5 to the page size in GlobalState, so 20 becomes 25
			// and two calls add 10.
			int increaseSize = 5;
			GlobalState.getInstance().setPageSize(GlobalState.getInstance().getPageSize()+increaseSize);
			
			result = true;
		}
		
		return result;
	}
	
	/**
	 * 反馈
	 * @param inviteId 邀请id
	 */
	public static void sendFeedback(final Context context, String inviteId) {
		
		// Builds five labelled lines: model, OS version, app version, UUID and invite id; a null
		// inviteId is appended as the text null.
		String feedbackMessage = null;
		
		// 型号
		feedbackMessage = context.getString(R.string.device_name) + DeviceInfo.getDeviceModel() + "\n";
		// android版本号
		feedbackMessage += context.getString(R.string.android_version) + DeviceInfo.getOsVersion() + "\n";
		// app版本号
		feedbackMessage += context.getString(R.string.version) + DeviceInfo.getAppVersion(context) + "\n";
		// uuid
		feedbackMessage += "UUID:" + DeviceInfo.getUuid(context) + "\n";
		// 邀请id
		feedbackMessage += context.getString(R.string.invition_id) + ":" + inviteId + "\n\n";
		// 反馈邮件
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("plain/text");
		// EXTRA_EMAIL takes an array of recipient addresses, here the single entry in
		// feedbackEmails.
		intent.putExtra(Intent.EXTRA_EMAIL, feedbackEmails);
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback));
		intent.putExtra(Intent.EXTRA_TEXT, feedbackMessage);
		context.startActivity(Intent.createChooser(intent, context.getText(R.string.app_name)));
	}
	
}
