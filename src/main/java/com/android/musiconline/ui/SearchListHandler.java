/*
 * Refreshes one results adapter per message code from the redraw threads: 0 for songs, 1 for
 * albums and 2 for the combined list; other codes do nothing. It is built in onCreate, so it
 * handles messages on the UI thread.
 */
package com.android.musiconline.ui;

import android.os.Handler;
import android.os.Message;

final class SearchListHandler extends Handler {

	final TabSearchActivity activity;
	
	SearchListHandler(TabSearchActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what) {
			case 0:
				activity.musicAdapter.notifyDataSetChanged();
				break;
			case 1:
				activity.albumAdapter.notifyDataSetChanged();
				break;
			case 2:
				activity.allAdapter.notifyDataSetChanged();
				break;
		}
	}
}
