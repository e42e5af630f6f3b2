package com.android.musiconline.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Locale;
import java.util.UUID;

/**
 * Facts about the device and this app, as sent to the server and shown in feedback.
 */
public final class DeviceInfo {

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** A random id made on first use and kept in the preferences. */
	public static String getUuid(Context context) {
		SharedPreferences sp = context.getSharedPreferences("config_info_other", 0);
		String uuid = sp.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}

	public static String getDeviceId(Context context) {
		return getUuid(context);
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getLocale() {
		return Locale.getDefault().toString();
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/** Name of the active network's type, such as WIFI or MOBILE; empty when offline. */
	public static String getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null ? info.getTypeName() : "";
	}

	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}
