/*
 * Caches a playing-list row's state icon, picture, rank, song and artist views.
 */
package com.android.musiconline.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class PlayingListViewHolder {
	
	ImageView playState;
	ImageView head;
	TextView rankNum;
	TextView name;
	TextView authorName;

	PlayingListViewHolder() {
	}

}
