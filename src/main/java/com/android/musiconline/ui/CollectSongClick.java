/*
 * Starts adding one song to the collection. Each click wraps the song in a one-element list and
 * calls addSongs with a CollectSongCallback that has no view to hide.
 */
package com.android.musiconline.ui;

import android.view.View;

import com.android.musiconline.model.SongInfo;

import java.util.ArrayList;

final class CollectSongClick implements View.OnClickListener {

	final TabSearchActivity activity;
	private final SongInfo song;
	
	CollectSongClick(TabSearchActivity activity, SongInfo song) {
		this.activity = activity;
		this.song = song;
	}

	public final void onClick(View v) {
		ArrayList collectSongs = new ArrayList();
		collectSongs.add(song);
		activity.collectionService.addSongs(activity, collectSongs, new CollectSongCallback(activity, null, song));
	}
}
