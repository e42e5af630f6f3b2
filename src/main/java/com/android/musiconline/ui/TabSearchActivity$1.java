package com.android.musiconline.ui;

import android.view.KeyEvent;
import android.view.View;

final class TabSearchActivity$1 implements View.OnKeyListener {

	final TabSearchActivity activity;
	
	TabSearchActivity$1(TabSearchActivity tabsearchactivity) {
		activity = tabsearchactivity;
	}

	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// Key code 66 is Enter and action 0 is ACTION_DOWN, so one press searches once. Returning
		// true consumes the key.
		if(keyCode == 66 && event.getAction() == 0) {
			activity.search();
			return true;
		} else {
			return false;
		}
	}
}
