/*
 * Updates the play-status icon and loading bar in CategoryActivity's popup from player broadcasts.
 * Each branch acts only while the popup is showing and the song selected there is the one
 * MusicPlayer is currently playing, so broadcasts for other songs leave the popup alone. Only the
 * first matching extra, in the order tested, is handled.
 */
package com.android.musiconline.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.musiconline.play.MusicPlayer;
import com.mmd.jpbest.R;

final class CategoryReceiver extends BroadcastReceiver {

	final CategoryActivity activity;

	CategoryReceiver(CategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Song info is being fetched: the status icon gives way to the loading bar.
		if (intent.hasExtra("info_get")) {
			if (activity.popupWindow.isShowing() && activity.selectedMusic.getSongId().equals(MusicPlayer.getInstance().getCurrentSong().getSongId())) {
				activity.playProgressStatus.setVisibility(View.GONE);
				activity.popLoadingBar.setVisibility(View.VISIBLE);
			}
		} else if (intent.hasExtra("play_error")) {
			if (activity.popupWindow.isShowing() && activity.selectedMusic.getSongId().equals(MusicPlayer.getInstance().getCurrentSong().getSongId())) {
				activity.playProgressStatus.setVisibility(View.VISIBLE);
				activity.playProgressStatus.setImageResource(R.drawable.page_pause);
				activity.popLoadingBar.setVisibility(View.GONE);
			}
		} else if (intent.hasExtra("start_play")) {
			if (activity.popupWindow.isShowing() && activity.selectedMusic.getSongId().equals(MusicPlayer.getInstance().getCurrentSong().getSongId())) {
				activity.playProgressStatus.setVisibility(View.VISIBLE);
				activity.playProgressStatus.setImageResource(R.drawable.page_plaing);
				activity.popLoadingBar.setVisibility(View.GONE);
			}
		} else if (intent.hasExtra("state_change")) {
			if (activity.popupWindow.isShowing() && activity.selectedMusic.getSongId().equals(MusicPlayer.getInstance().getCurrentSong().getSongId())) {
				// A state_change value of 1 shows the playing icon; any other value, including a
				// missing extra read as 0, shows the paused icon.
				if (intent.getIntExtra("state_change", 0) == 1) {
					activity.playProgressStatus.setImageResource(R.drawable.page_plaing);
				} else {
					activity.playProgressStatus.setImageResource(R.drawable.page_pause);
				}
			}
		} else {
			intent.hasExtra("play_done");
		}
	}

}
