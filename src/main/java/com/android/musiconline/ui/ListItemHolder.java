/*
 * Holds the number, cover, title, artist and more views of one list row.
 */
package com.android.musiconline.ui;

import android.widget.ImageView;
import android.widget.TextView;

/** 列表项的控件缓存	*/
final class ListItemHolder {
	TextView numberText;
	ImageView coverImage;
	TextView titleText;
	TextView artistText;
	ImageView moreImage;

}
