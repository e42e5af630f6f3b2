package com.android.musiconline.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/* Dispatches player broadcasts to the play screen by the extra they carry. */
final class PlayerReceiver extends BroadcastReceiver {
	final TabMusicPlayActivity activity;

	PlayerReceiver(TabMusicPlayActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only the first extra present is handled, in this order. An intent carrying both "play_error"
	 * and "play_done" only shows the load failure. Missing int values read as 0.
	 */
	public final void onReceive(Context context, Intent intent) {
		if (intent.hasExtra("switch_music")) {
			activity.onSwitchMusic();
		} else if (intent.hasExtra("info_get")) {
			activity.onInfoGet();
		} else if (intent.hasExtra("info_get_done")) {
			activity.onInfoGetDone();
		} else if (intent.hasExtra("info_get_error")) {
			activity.onInfoGetError();
		} else if (intent.hasExtra("play_error")) {
			activity.showLoadFailed();
		} else if (intent.hasExtra("play_done")) {
			activity.onPlayDone();
		} else if (intent.hasExtra("start_play")) {
			activity.onStartPlay();
		} else if (intent.hasExtra("state_change")) {
			activity.onStateChange(intent.getIntExtra(
					"state_change", 0));
		} else if (intent.hasExtra("progress_update")) {
			activity.updateProgress(intent.getIntExtra("progress_update", 0));
		} else if (intent.hasExtra("totaltime_update")) {
			activity.onTotalTimeUpdate(
					intent.getIntExtra("totaltime_update", 0));
		}
	}
}
