/*
 * Handles a tap in the combined results by taking the item from allResults as a Track. It switches
 * to the artist tab (index 3) with a loading prompt, empties any earlier artist albums, and asks
 * searchService.loadCollection for that track's list, which ArtistAlbumListCallback then displays.
 */
package com.android.musiconline.ui;

import android.view.View;
import android.widget.AdapterView;

import com.android.musiconline.model.Track;
import com.mmd.jpbest.R;

final class AllResultClickListener implements AdapterView.OnItemClickListener {

	final TabSearchActivity activity;
	
	AllResultClickListener(TabSearchActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		Track track = (Track)activity.allResults.get(position);
		activity.selectTab(3);
		activity.promptText.setVisibility(View.VISIBLE);
		activity.promptText.setText(activity.getString(R.string.loading));
		if(activity.artistAlbumResults != null) {
			activity.artistAlbumResults.clear();
			activity.artistAlbumAdapter.setItems(activity.artistAlbumResults);
			activity.artistAlbumAdapter.notifyDataSetChanged();
		}
		activity.searchService.loadCollection(track, new ArtistAlbumListCallback(activity));
	}
}
