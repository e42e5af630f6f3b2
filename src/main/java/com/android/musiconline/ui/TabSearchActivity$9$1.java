package com.android.musiconline.ui;

import android.content.DialogInterface;
import android.view.View;

import com.android.musiconline.model.SongInfo;

import java.util.ArrayList;

/**
 * Retry button of the failure dialog. It passes the same view and song, so a repeat failure offers
 * another retry.
 */
final class TabSearchActivity$9$1 implements android.content.DialogInterface.OnClickListener {

	final TabSearchActivity$9 owner;
	private final SongInfo song;
	private final View view;
	
	TabSearchActivity$9$1(TabSearchActivity$9 tabsearchactivity_9, SongInfo songinfo, View view1) {
		owner = tabsearchactivity_9;
		song = songinfo;
		view = view1;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// retry adding the song to the collection
		ArrayList collectSongs = new ArrayList();
		collectSongs.add(song);
		owner.activity.collectionService.addSongs(owner.activity, collectSongs, new TabSearchActivity$9(owner.activity, view, song));
	}
}
