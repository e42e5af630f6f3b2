package com.android.musiconline.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether another app is installed.
 */
public final class StoreUtil {
	private static final StoreUtil instance = new StoreUtil();

	public static StoreUtil getInstance() {
		return instance;
	}

	public static StoreUtil init() {
		return instance;
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isInstalled(Context context, String packageName) {
		return isAppInstalled(context, packageName);
	}
}
