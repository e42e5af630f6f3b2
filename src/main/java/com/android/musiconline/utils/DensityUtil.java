/*
 * Converts dp to pixels, rounding to nearest: 10 dp at density 1.5 gives 15.5, which truncates to
 * 15.
 */
package com.android.musiconline.utils;

import android.content.Context;

public final class DensityUtil {
	public static int dip2px(Context context, float dp) {
		return (int) (dp * DeviceInfo.getDensity(context) + 0.5f);
	}
}
