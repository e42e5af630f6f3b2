/*
 * Turns player broadcast intents into calls on the play screen. Each intent is tested against a
 * fixed chain of extra keys, and only the first key present is handled.
 */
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
	 * The order of the checks matters: an intent that carries several keys triggers only the
	 * earliest one in this chain. Intents that carry none of the keys are ignored.
	 */
	public final void onReceive(Context context, Intent intent) {
		if (intent.hasExtra("switch_music")) {
			activity.onSongChanged();
		} else if (intent.hasExtra("info_get")) {
			activity.onLoadingStarted();
		} else if (intent.hasExtra("info_get_done")) {
			activity.onSongPrepared();
		} else if (intent.hasExtra("info_get_error")) {
			activity.onLoadComplete();
		} else if (intent.hasExtra("play_error")) {
			activity.showLoadFailed();
		} else if (intent.hasExtra("play_done")) {
			activity.resetSongInfo();
		} else if (intent.hasExtra("start_play")) {
			activity.onPlayStopped();
		} else if (intent.hasExtra("state_change")) {
			// The keys are checked with hasExtra, but getIntExtra still returns 0 if the value
			// stored under the key is not an int.
			activity.updatePlayState(intent.getIntExtra(
					"state_change", 0));
		} else if (intent.hasExtra("progress_update")) {
			activity.updateProgress(intent.getIntExtra("progress_update", 0));
		} else if (intent.hasExtra("totaltime_update")) {
			activity.setDuration(
					intent.getIntExtra("totaltime_update", 0));
		}
	}
}
