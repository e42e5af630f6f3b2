/*
 * Caches the views of one list detail search row so they are looked up only once per inflate.
 */
package com.android.musiconline.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class DetailSearchViewHolder {
	ImageView addButton;

	TextView albumName;

	TextView authorName;

	ImageView collectionButton;

	ImageView headImage;

	TextView name;

	TextView numText;

	View backView;
}
