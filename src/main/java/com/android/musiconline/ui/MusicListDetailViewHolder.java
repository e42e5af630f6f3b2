/*
 * Caches the views of one list detail row so they are looked up only once per inflate.
 */
package com.android.musiconline.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class MusicListDetailViewHolder {
	TextView musicName;

	ImageView headImage;

	TextView authorName;

	TextView albumName;

	CheckBox checkBox;

	ImageView dragger;
}
