/*
 * Holds the single date text view of a reused date row.
 */
package com.android.musiconline.ui;

import android.widget.TextView;

final class HisDateViewHolder {
	
	TextView dateText;

	HisDateViewHolder() {
	}

}
