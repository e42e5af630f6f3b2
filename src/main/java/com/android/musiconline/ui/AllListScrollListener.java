/*
 * Tracks scrolling of the combined results list. allAdapter skips images while the list flings or
 * is dragged; when the list goes idle, images are re-enabled and an AllListRedraw thread is
 * started, guarded by allScrolling.
 */
package com.android.musiconline.ui;

import android.widget.AbsListView;

final class AllListScrollListener implements AbsListView.OnScrollListener {

	final TabSearchActivity activity;
	
	AllListScrollListener(TabSearchActivity activity) {
		this.activity = activity;
	}

	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// images are skipped while scrolling and reloaded shortly after the list stops
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			activity.allAdapter.setSkipImages(true);
		} else
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			activity.allAdapter.setSkipImages(true);
		} else
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			activity.allAdapter.setSkipImages(false);
			// The flag is cleared only by that thread, so idle events during its 500 ms wait start
			// no second thread.
			if(!activity.allScrolling) {
				activity.allScrolling = true;
				(new Thread(new AllListRedraw(this))).start();
			}
		}
	}
}
