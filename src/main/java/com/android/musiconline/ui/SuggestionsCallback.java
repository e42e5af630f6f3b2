/*
 * Receives suggestion lists for the input box. Results that arrive while suggestionsPaused is set,
 * as it is from search() until the box is tapped, are dropped so the list stays hidden. A null
 * list leaves the current suggestions shown, and errors and cancellation are ignored.
 */
package com.android.musiconline.ui;

import android.view.View;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.error.Result;

import java.util.ArrayList;
import java.util.HashMap;

final class SuggestionsCallback implements LoadCallback {

	final TabSearchActivity activity;
	
	SuggestionsCallback(TabSearchActivity activity) {
		this.activity = activity;
	}

	public final void onError(Result result) {
		
	}

	public final void onComplete(HashMap data) {
		if(!activity.suggestionsPaused) {
			activity.suggestions = (ArrayList)data.get("data_key");
			if(activity.suggestions != null) {
				activity.suggestAdapter.setItems(activity.suggestions);
				activity.suggestAdapter.notifyDataSetChanged();
				activity.suggestList.setVisibility(View.VISIBLE);
			}
		}
	}

	public final void onCancel() {
		
	}
}
