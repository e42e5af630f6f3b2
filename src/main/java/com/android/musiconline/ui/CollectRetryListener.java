/*
 * Listener given to the failure dialog of CollectSongCallback. It rebuilds a one-song list and
 * calls addSongs again with a new CollectSongCallback holding the same song and view, so another
 * failure raises the dialog again.
 */
package com.android.musiconline.ui;

import android.content.DialogInterface;
import android.view.View;

import com.android.musiconline.model.SongInfo;

import java.util.ArrayList;

final class CollectRetryListener implements DialogInterface.OnClickListener {

	final CollectSongCallback owner;
	private final SongInfo song;
	private final View view;
	
	CollectRetryListener(CollectSongCallback owner, SongInfo song, View view) {
		this.owner = owner;
		this.song = song;
		this.view = view;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// retry adding the song to the collection
		ArrayList collectSongs = new ArrayList();
		collectSongs.add(song);
		owner.activity.collectionService.addSongs(owner.activity, collectSongs, new CollectSongCallback(owner.activity, view, song));
	}
}
