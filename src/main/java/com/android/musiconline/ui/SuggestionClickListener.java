/*
 * Tapping a suggestion copies its text into inputBox, drops focus, moves the cursor to the end of
 * the text and runs search with it at once.
 */
package com.android.musiconline.ui;

import android.view.View;
import android.widget.AdapterView;

final class SuggestionClickListener implements AdapterView.OnItemClickListener {

	final TabSearchActivity activity;
	
	SuggestionClickListener(TabSearchActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		String text = (String)activity.suggestions.get(position);
		activity.inputBox.setText(text);
		activity.inputBox.clearFocus();
		activity.inputBox.setSelection(text.length());
		activity.search();
	}
}
