package com.android.musiconline.ui;

final class TabSearchActivity$2$1 implements Runnable {

	final TabSearchActivity$2 owner;
	
	TabSearchActivity$2$1(TabSearchActivity$2 tabsearchactivity_2) {
		owner = tabsearchactivity_2;
	}

	/**
	 * Waits 500 ms, then posts message 0 to redraw the song list. The guard flag is cleared after
	 * posting.
	 */
	public final void run() {
		try {
			Thread.sleep(500L);
		} catch(InterruptedException e) {
			e.printStackTrace();
		}
		owner.activity.uiHandler.sendEmptyMessage(0);
		owner.activity.songScrolling = false;
	}
}
