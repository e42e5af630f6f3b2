package com.android.musiconline.ui;

final class TabSearchActivity$19$1 implements Runnable {

	final TabSearchActivity$19 owner;
	
	TabSearchActivity$19$1(TabSearchActivity$19 tabsearchactivity_19) {
		owner = tabsearchactivity_19;
	}

	/**
	 * Waits 500 ms, then posts message 2 to redraw the combined list. The guard flag is cleared
	 * after posting.
	 */
	public final void run() {
		try {
			Thread.sleep(500L);
		} catch(InterruptedException e) {
			e.printStackTrace();
		}
		owner.activity.uiHandler.sendEmptyMessage(2);
		owner.activity.allScrolling = false;
	}
}
