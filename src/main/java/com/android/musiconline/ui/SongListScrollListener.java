/*
 * Limits image loading in the song results list. musicAdapter skips images while the list flings
 * or is dragged; once the list is idle, images are allowed again and a SongListRedraw thread
 * refreshes the list after 500 ms.
 */
package com.android.musiconline.ui;

import android.widget.AbsListView;

final class SongListScrollListener implements AbsListView.OnScrollListener {

	final TabSearchActivity activity;
	
	SongListScrollListener(TabSearchActivity activity) {
		this.activity = activity;
	}

	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			activity.musicAdapter.setSkipImages(true);
		} else
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			activity.musicAdapter.setSkipImages(true);
		} else
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			activity.musicAdapter.setSkipImages(false);
			// songScrolling stays set until that thread ends, so repeated idle events start only
			// one thread.
			if(!activity.songScrolling) {
				activity.songScrolling = true;
				(new Thread(new SongListRedraw(this))).start();
			}
		}
	}
}
