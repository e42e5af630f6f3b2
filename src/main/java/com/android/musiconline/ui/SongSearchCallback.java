/*
 * Handles the song search started by TabSearchActivity.search. On success it stores the full list
 * in songResults and gives musicAdapter songShown, a prefix of at most 10 songs. Success and error
 * both set songsFetched, and updateEmptyPrompt runs only when the album and combined loads have
 * finished too.
 */
package com.android.musiconline.ui;

import android.view.View;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.error.Result;
import com.mmd.jpbest.R;

import java.util.ArrayList;
import java.util.HashMap;

final class SongSearchCallback implements LoadCallback {

	final TabSearchActivity activity;
	
	SongSearchCallback(TabSearchActivity activity) {
		this.activity = activity;
	}

	public final void onError(Result result) {
		activity.songsFetched = true;
		activity.songsFailed = true;
		if(activity.albumsFetched && activity.allFetched) {
			activity.updateEmptyPrompt();
		}
	}

	public final void onComplete(HashMap data) {
		activity.songResults = (ArrayList)data.get("data_key");
		if(activity.songShown == null) {
			activity.songShown = new ArrayList();
		}
		activity.songShown.clear();
		if(activity.songResults != null) {
			int num;
			// Example: 23 songs give num 10, leaving 13 for later more_layout clicks; a null list
			// leaves songShown empty.
			if(activity.songResults.size() > 10) {
				num = 10;
			} else {
				num = activity.songResults.size();
			}
			for(int i = 0; i < num; i++) {
				activity.songShown.add(activity.songResults.get(i));
			}
		}
		activity.musicAdapter.setItems(activity.songShown);
		activity.musicAdapter.notifyDataSetChanged();
		activity.songsFetched = true;
		if(activity.albumsFetched && activity.allFetched) {
			activity.updateEmptyPrompt();
		}
	}

	public final void onCancel() {
		// Cancellation shows the play_not_enable text.
		activity.promptText.setVisibility(View.VISIBLE);
		activity.promptText.setText(activity.getString(R.string.play_not_enable));
	}
}
