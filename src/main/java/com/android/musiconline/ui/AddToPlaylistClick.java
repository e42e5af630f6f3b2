/*
 * Opens TabMusicListActivity for one song. Each click builds a new one-element list holding the
 * song and passes it under the "data_key" extra, so the next screen receives a list even for a
 * single song.
 */
package com.android.musiconline.ui;

import android.content.Intent;
import android.view.View;

import com.android.musiconline.model.SongInfo;

import java.util.ArrayList;

final class AddToPlaylistClick implements View.OnClickListener {

	final TabSearchActivity activity;
	private final SongInfo song;
	
	AddToPlaylistClick(TabSearchActivity activity, SongInfo song) {
		this.activity = activity;
		this.song = song;
	}

	public final void onClick(View v) {
		ArrayList collectSongs = new ArrayList();
		collectSongs.add(song);
		Intent intent = new Intent(activity, TabMusicListActivity.class);
		intent.putExtra("data_key", collectSongs);
		activity.startActivity(intent);
	}
}
