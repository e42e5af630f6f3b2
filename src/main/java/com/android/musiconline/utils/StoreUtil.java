/*
 * Checks whether a package is installed by asking the package manager for its info, treating
 * NameNotFoundException as absent.
 */
package com.android.musiconline.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether another app is installed.
 */
public final class StoreUtil {
	/**
	 * No instances, because the only method is static.
	 */
	private StoreUtil() {
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
