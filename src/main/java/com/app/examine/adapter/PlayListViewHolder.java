/*
 * Caches a playlist row's child views so getView skips repeated lookups.
 */
package com.app.examine.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class PlayListViewHolder {
	CheckBox checkBox;
	TextView title;
	TextView desc;
	ImageView addImage;
}
