/*
 * Fills the artist album tab after loadCollection finishes. On success it hides the prompt, keeps
 * the full list in artistAlbumResults and shows at most its first 10 items; a null or empty list
 * brings back the no_data prompt. Errors show error_propmt, cancellation does nothing, and no
 * fetched flags are touched.
 */
package com.android.musiconline.ui;

import android.view.View;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.error.Result;
import com.mmd.jpbest.R;

import java.util.ArrayList;
import java.util.HashMap;

final class ArtistAlbumListCallback implements LoadCallback {

	final TabSearchActivity activity;
	
	ArtistAlbumListCallback(TabSearchActivity activity) {
		this.activity = activity;
	}

	public final void onError(Result result) {
		activity.promptText.setVisibility(View.VISIBLE);
		activity.promptText.setText(activity.getString(R.string.error_propmt));
	}

	public final void onComplete(HashMap data) {
		// The prompt is hidden first so the empty check at the end alone decides whether it
		// returns.
		activity.promptText.setVisibility(View.GONE);
		activity.artistAlbumResults = (ArrayList)data.get("data_key");
		if(activity.artistAlbumShown == null) {
			activity.artistAlbumShown = new ArrayList();
		}
		activity.artistAlbumShown.clear();
		if(activity.artistAlbumResults != null) {
			int num;
			// Example: 3 albums give num 3, and 40 give num 10.
			if(activity.artistAlbumResults.size() > 10) {
				num = 10;
			} else {
				num = activity.artistAlbumResults.size();
			}
			for(int i = 0; i < num; i++) {
				activity.artistAlbumShown.add(activity.artistAlbumResults.get(i));
			}
		}
		activity.artistAlbumAdapter.setItems(activity.artistAlbumShown);
		activity.artistAlbumAdapter.notifyDataSetChanged();
		if(activity.artistAlbumResults == null || activity.artistAlbumResults.size() == 0) {
			activity.promptText.setVisibility(View.VISIBLE);
			activity.promptText.setText(activity.getString(R.string.no_data));
		}
	}

	public final void onCancel() {
		
	}
}
