/*
 * Plays one song on click. After calling jumpToPosition(2) on GlobalState, it replaces the
 * MusicPlayer playlist with a list holding only this song, sets the current index to 0, which is
 * that song, and starts playing it.
 */
package com.android.musiconline.ui;

import android.view.View;

import com.android.musiconline.model.SongInfo;
import com.android.musiconline.play.MusicPlayer;
import com.android.musiconline.points.GlobalState;

import java.util.ArrayList;

final class PlaySongClick implements View.OnClickListener {

	final TabSearchActivity activity;
	private final SongInfo song;
	
	PlaySongClick(TabSearchActivity activity, SongInfo song) {
		this.activity = activity;
		this.song = song;
	}

	public final void onClick(View v) {
		GlobalState.getInstance().jumpToPosition(2);
		ArrayList playList = new ArrayList();
		playList.add(song);
		MusicPlayer.getInstance().setPlayList(playList);
		MusicPlayer.getInstance().setCurrentIndex(0);
		MusicPlayer.getInstance().playSong(song);
	}
}
