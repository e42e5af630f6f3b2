/*
 * Caches the views of one play list row: picture, title, subtitle and check box.
 */
package com.android.musiconline.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class PlayListViewHolder {
	CheckBox checkBox;

	ImageView headImage;

	TextView subtitle;

	TextView title;
}
