/*
 * Limits image loading in the album results list. While the list flings or is dragged, the album
 * adapter skips images; when it becomes idle, images are allowed again and an AlbumListRedraw
 * thread refreshes the list 500 ms later.
 */
package com.android.musiconline.ui;

import android.widget.AbsListView;

final class AlbumListScrollListener implements AbsListView.OnScrollListener {

	final TabSearchActivity activity;
	
	AlbumListScrollListener(TabSearchActivity activity) {
		this.activity = activity;
	}

	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			activity.albumAdapter.setSkipImages(true);
		} else
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			activity.albumAdapter.setSkipImages(true);
		} else
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			activity.albumAdapter.setSkipImages(false);
			// albumScrolling stays set until that thread finishes, so idle events during the wait
			// start no second thread.
			if(!activity.albumScrolling) {
				activity.albumScrolling = true;
				(new Thread(new AlbumListRedraw(this))).start();
			}
		}
	}
}
