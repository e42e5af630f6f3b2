/*
 * Holds the single text view of a reused search row.
 */
package com.android.musiconline.ui;

import android.widget.TextView;

final class TabSearchViewHolder {
	
	TextView text;

	TabSearchViewHolder() {
	}

}
