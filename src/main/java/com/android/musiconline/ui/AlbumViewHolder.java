/*
 * Caches the views of one album row so they are looked up only once, when the row is inflated.
 */
package com.android.musiconline.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class AlbumViewHolder {
	ImageView addButton;

	ImageView collectionButton;

	TextView name;

	TextView rankNum;

	View backView;
}
