/*
 * Handles a tap in the album results. It takes the album at that position from albumResults, of
 * which the adapter shows a prefix, stores it in GlobalState and calls jumpToPosition(6).
 */
package com.android.musiconline.ui;

import android.view.View;
import android.widget.AdapterView;

import com.android.musiconline.model.Album;
import com.android.musiconline.points.GlobalState;

final class AlbumClickListener implements AdapterView.OnItemClickListener {

	final TabSearchActivity activity;
	
	AlbumClickListener(TabSearchActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		Album album = (Album)activity.albumResults.get(position);
		GlobalState.getInstance().setAlbum(album);
		GlobalState.getInstance().jumpToPosition(6);
	}
}
