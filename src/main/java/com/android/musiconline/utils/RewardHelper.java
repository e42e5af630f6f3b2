/*
 * Keeps one shared instance that shows a dialog titled with the app name, reporting the login
 * reward day the caller passes in.
 */
package com.android.musiconline.utils;

import com.android.musiconline.customView.DialogHelper;
import com.android.musiconline.ui.MainActivity;
import com.mmd.jpbest.R;

/**
 * Shows the daily login reward that the server granted.
 */
public final class RewardHelper {
	private static final RewardHelper instance = new RewardHelper();

	public static RewardHelper getInstance() {
		return instance;
	}

	public void showDailyReward(MainActivity activity, int day) {
		// The day fills the format specifier in login_suss, using the default locale's formatting.
		DialogHelper.createDialog(activity, activity.getString(R.string.app_name),
				String.format(activity.getString(R.string.login_suss), day), null).show();
	}
}
