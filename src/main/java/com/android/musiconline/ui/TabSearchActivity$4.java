package com.android.musiconline.ui;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.error.Result;

import java.util.ArrayList;
import java.util.HashMap;

final class TabSearchActivity$4 implements LoadCallback {

	final TabSearchActivity activity;
	
	TabSearchActivity$4(TabSearchActivity tabsearchactivity) {
		activity = tabsearchactivity;
	}

	public final void onError(Result result) {
		
	}

	public final void onComplete(HashMap data) {
		(new StringBuilder()).append(!activity.suggestionsPaused).toString();
		// Replies arriving after a search has started are dropped by this check. A null list
		// leaves the previous suggestions on screen.
		if(!activity.suggestionsPaused) {
			activity.suggestions = (ArrayList)data.get("data_key");
			if(activity.suggestions != null) {
				activity.suggestAdapter.setItems(activity.suggestions);
				activity.suggestAdapter.notifyDataSetChanged();
				activity.suggestList.setVisibility(0);
			}
		}
	}

	public final void onCancel() {
		
	}
}
