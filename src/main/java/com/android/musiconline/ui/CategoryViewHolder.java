/*
 * Holds a song row's picture and name views for reuse across rows.
 */
package com.android.musiconline.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class CategoryViewHolder {
	
	ImageView headImage;
	TextView nameText;

	CategoryViewHolder() {
	}

}
