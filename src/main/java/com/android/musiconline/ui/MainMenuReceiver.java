/*
 * Mirrors playback broadcasts onto the main menu by writing straight into MainMenuController's
 * package-visible views and currentSong. A null intent is ignored. The branches are tested in
 * order, so only the first extra present is handled.
 */
package com.android.musiconline.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.musiconline.play.MusicPlayer;
import com.mmd.jpbest.R;
import com.nostra13.universalimageloader.core.ImageLoader;

final class MainMenuReceiver extends BroadcastReceiver {
	
	final MainMenuController controller;
	
	MainMenuReceiver(MainMenuController controller) {
		this.controller = controller;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		if (intent.hasExtra("switch_music")) {
			// Reads the song from the player rather than from the intent; if no song is current,
			// nothing on the menu changes.
			controller.currentSong = MusicPlayer.getInstance().getCurrentSong();
			if (controller.currentSong != null) {
				ImageLoader.getInstance().displayImage(
						controller.currentSong.getAlbumPicUrl(),
						controller.headImage, controller.displayOptions,
						controller.imageListener);
				controller.titleText.setText(controller.currentSong.getSongName());
				controller.subTitleText.setText(controller.currentSong.getArtistName());
				// Both controls stay hidden until a later info_get or start_play broadcast shows
				// one of them.
				controller.menuPlayButton.setVisibility(View.INVISIBLE);
				controller.loadingBar.setVisibility(View.INVISIBLE);
			}
		} else if (intent.hasExtra("info_get")) {
			controller.menuPlayButton.setVisibility(View.INVISIBLE);
			controller.loadingBar.setVisibility(View.VISIBLE);
		} else if (intent.hasExtra("play_error")) {
			controller.menuPlayButton.setVisibility(View.INVISIBLE);
			controller.loadingBar.setVisibility(View.INVISIBLE);
		} else if (intent.hasExtra("start_play")) {
			controller.menuPlayButton.setVisibility(View.VISIBLE);
			controller.loadingBar.setVisibility(View.INVISIBLE);
		} else if (intent.hasExtra("state_change")) {
			// A value of 1 shows the menu_play image; anything else, including 0 when the extra is
			// absent, shows menu_pause.
			if (intent.getIntExtra("state_change", 0) == 1) {
				controller.menuPlayButton.setImageResource(R.drawable.menu_play);
			} else {
				controller.menuPlayButton.setImageResource(R.drawable.menu_pause);
			}
		} else if (intent.hasExtra("play_done")) {
			// Finishing playback hides both controls, the same as the play_error branch.
			controller.menuPlayButton.setVisibility(View.INVISIBLE);
			controller.loadingBar.setVisibility(View.INVISIBLE);
		}
	}

}
