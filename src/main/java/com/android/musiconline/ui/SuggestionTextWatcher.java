/*
 * Turns each edit of the search box into a suggestion request whose reply goes to a new
 * SuggestionsCallback. The activity's suggestionsPaused flag is checked before the request here
 * and again when the reply arrives.
 */
package com.android.musiconline.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class SuggestionTextWatcher implements TextWatcher {

	final TabSearchActivity activity;
	
	SuggestionTextWatcher(TabSearchActivity activity) {
		this.activity = activity;
	}

	/**
	 * Every change, including setText from code, requests suggestions unless a search has paused
	 * them.
	 */
	public final void afterTextChanged(Editable s) {
		String text = s.toString();
		if(!activity.suggestionsPaused) {
			// Each edit gets its own callback, so every reply that arrives while suggestions are
			// not paused replaces the shown list.
			activity.suggestService.loadSuggestions(text, new SuggestionsCallback(activity));
		}
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}
