/*
 * Keeps PlayingListActivity's current-row marker and loading indicator in step with playback
 * broadcasts, handling only the first extra found.
 */
package com.android.musiconline.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.musiconline.play.MusicPlayer;

final class PlayingListReceiver extends BroadcastReceiver {

	final PlayingListActivity activity;

	PlayingListReceiver(PlayingListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.hasExtra("switch_music")) {
			// Takes the index from the player and redraws so the adapter moves the marker.
			activity.currentIndex = MusicPlayer.getInstance().getCurrentIndex();
			activity.adapter.notifyDataSetChanged();
		} else if (intent.hasExtra("info_get")) {
			activity.loadingBar.setVisibility(View.VISIBLE);
			activity.rightButton.setVisibility(View.INVISIBLE);
		} else if (intent.hasExtra("play_error")) {
			// -1 clears the marker, as no row has that position.
			activity.currentIndex = -1;
			activity.adapter.notifyDataSetChanged();
		} else if (intent.hasExtra("start_play")) {
			activity.loadingBar.setVisibility(View.INVISIBLE);
			activity.rightButton.setVisibility(View.VISIBLE);
		} else if (!intent.hasExtra("state_change") && intent.hasExtra("play_done")) {
			activity.currentIndex = -1;
			activity.adapter.notifyDataSetChanged();
		}
	}

}
