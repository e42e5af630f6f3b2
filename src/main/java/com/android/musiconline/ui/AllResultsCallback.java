/*
 * Handles the combined-list search started by TabSearchActivity.search. On success it keeps the
 * full list in allResults and shows at most its first 10 items through allShown. Success and error
 * both set allFetched, and updateEmptyPrompt runs only when the album and song loads have already
 * finished too.
 */
package com.android.musiconline.ui;

import android.view.View;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.error.Result;
import com.mmd.jpbest.R;

import java.util.ArrayList;
import java.util.HashMap;

final class AllResultsCallback implements LoadCallback {

	final TabSearchActivity activity;
	
	AllResultsCallback(TabSearchActivity activity) {
		this.activity = activity;
	}

	public final void onError(Result result) {
		activity.allFetched = true;
		activity.allFailed = true;
		if(activity.albumsFetched && activity.songsFetched) {
			activity.updateEmptyPrompt();
		}
	}

	public final void onComplete(HashMap data) {
		activity.allResults = (ArrayList)data.get("data_key");
		if(activity.allShown == null) {
			activity.allShown = new ArrayList();
		}
		activity.allShown.clear();
		if(activity.allResults != null) {
			int num;
			// Example: 12 results give num 10, leaving 2 for the more_layout click; 0 results give
			// an empty allShown.
			if(activity.allResults.size() > 10) {
				num = 10;
			} else {
				num = activity.allResults.size();
			}
			for(int i = 0; i < num; i++) {
				activity.allShown.add(activity.allResults.get(i));
			}
		}
		activity.allAdapter.setItems(activity.allShown);
		activity.allAdapter.notifyDataSetChanged();
		activity.allFetched = true;
		if(activity.albumsFetched && activity.songsFetched) {
			activity.updateEmptyPrompt();
		}
	}

	public final void onCancel() {
		// Cancellation shows the play_not_enable text.
		activity.promptText.setVisibility(View.VISIBLE);
		activity.promptText.setText(activity.getString(R.string.play_not_enable));
	}
}
