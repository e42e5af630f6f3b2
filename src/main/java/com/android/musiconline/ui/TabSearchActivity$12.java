package com.android.musiconline.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class TabSearchActivity$12 implements TextWatcher {

	final TabSearchActivity activity;
	
	TabSearchActivity$12(TabSearchActivity tabsearchactivity) {
		activity = tabsearchactivity;
	}

	/**
	 * Every change, including setText from code, requests suggestions unless a search has paused
	 * them.
	 */
	public final void afterTextChanged(Editable s) {
		String text = s.toString();
		if(!activity.suggestionsPaused) {
			activity.suggestService.loadLyric(text, new TabSearchActivity$4(activity));
		}
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}
