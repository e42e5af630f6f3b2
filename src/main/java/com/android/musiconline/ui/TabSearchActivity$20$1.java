package com.android.musiconline.ui;

final class TabSearchActivity$20$1 implements Runnable {

	final TabSearchActivity$20 owner;
	
	TabSearchActivity$20$1(TabSearchActivity$20 tabsearchactivity_20) {
		owner = tabsearchactivity_20;
	}

	/**
	 * Waits 500 ms, then posts message 1 to redraw the album list. The guard flag is cleared after
	 * posting.
	 */
	public final void run() {
		try {
			Thread.sleep(500L);
		} catch(InterruptedException e) {
			e.printStackTrace();
		}
		owner.activity.uiHandler.sendEmptyMessage(1);
		owner.activity.albumScrolling = false;
	}
}
