package com.app.examine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

/**
 * Handles the service's "com.zixun.musicdownload.muiscplay" broadcasts. One intent may carry
 * several extras, and each present extra is handled in order.
 */
class MyMusicBroadcastReceiver extends BroadcastReceiver {

	final PlayingActivity activity;

	MyMusicBroadcastReceiver(PlayingActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.hasExtra("muisc_cut")) {
			activity.updateData();
		}
		if (intent.hasExtra("muisc_state_cut")) {
			activity.stateCut();
		}
		if (intent.hasExtra("muisc_progress_update")) {
			int currentTime = intent.getIntExtra("muisc_progress_update", 0);
			// The int is milliseconds, shown as a duration: 185000 shows "03:05", and a track of
			// an hour or more gains an hour field.
			activity.mCurrentTimeText.setText(DateUtils.formatElapsedTime(
					currentTime / 1000));
			// Shows the remaining time. For example, 200000 - 65000 = 135000 shows "-02:15".
			activity.mCurrentTotalTimeText.setText("-" + DateUtils.formatElapsedTime(
					(activity.playingMusicModel.getMusic_time() - currentTime) / 1000));
			activity.mTimeBar.setProgress(currentTime);
		}
	}

}
