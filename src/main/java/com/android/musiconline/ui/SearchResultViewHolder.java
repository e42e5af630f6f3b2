/*
 * Holds one search-result row's root view plus its state icon, picture, icon and four text fields.
 */
package com.android.musiconline.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class SearchResultViewHolder {
	
	View itemView;
	ImageView playState;
	ImageView head;
	TextView rank;
	TextView title;
	TextView subtitle;
	TextView author;
	ImageView icon;

	SearchResultViewHolder() {
	}

}
