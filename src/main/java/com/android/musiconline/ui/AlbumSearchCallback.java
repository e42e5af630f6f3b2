/*
 * Handles the album search started by TabSearchActivity.search. On success it stores the full list
 * in albumResults and hands the adapter albumShown, a fresh prefix of at most 10 items. Success
 * and error both mark albums as fetched, and whichever of the three search callbacks sees the
 * other two already fetched calls updateEmptyPrompt.
 */
package com.android.musiconline.ui;

import android.view.View;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.error.Result;
import com.mmd.jpbest.R;

import java.util.ArrayList;
import java.util.HashMap;

final class AlbumSearchCallback implements LoadCallback {

	final TabSearchActivity activity;
	
	AlbumSearchCallback(TabSearchActivity activity) {
		this.activity = activity;
	}

	public final void onError(Result result) {
		activity.albumsFetched = true;
		activity.albumsFailed = true;
		if(activity.songsFetched && activity.allFetched) {
			activity.updateEmptyPrompt();
		}
	}

	public final void onComplete(HashMap data) {
		activity.albumResults = (ArrayList)data.get("data_key");
		if(activity.albumShown == null) {
			activity.albumShown = new ArrayList();
		}
		activity.albumShown.clear();
		if(activity.albumResults != null) {
			int num;
			// Example: 25 albums give num 10 and 4 give num 4; the more_layout click appends
			// further items later.
			if(activity.albumResults.size() > 10) {
				num = 10;
			} else {
				num = activity.albumResults.size();
			}
			for(int i = 0; i < num; i++) {
				activity.albumShown.add(activity.albumResults.get(i));
			}
		}
		activity.albumAdapter.setItems(activity.albumShown);
		activity.albumAdapter.notifyDataSetChanged();
		activity.albumsFetched = true;
		if(activity.songsFetched && activity.allFetched) {
			activity.updateEmptyPrompt();
		}
	}

	public final void onCancel() {
		// Cancellation only shows the play_not_enable text in the prompt.
		activity.promptText.setVisibility(View.VISIBLE);
		activity.promptText.setText(activity.getString(R.string.play_not_enable));
	}
}
