package com.android.musiconline.ui;

import android.view.KeyEvent;
import android.view.View;

final class SearchKeyListener implements View.OnKeyListener {

	final TabSearchActivity activity;
	
	SearchKeyListener(TabSearchActivity activity) {
		this.activity = activity;
	}

	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key's press searches, so one press searches once. Returning true consumes the key.
		if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			activity.search();
			return true;
		} else {
			return false;
		}
	}
}
