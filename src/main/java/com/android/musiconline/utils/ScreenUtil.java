package com.android.musiconline.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtil {
	/** {width, height} of the screen in pixels. */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}
}
