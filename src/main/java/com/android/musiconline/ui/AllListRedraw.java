/*
 * Worker-thread task that sleeps 500 ms, posts message 2 so SearchListHandler refreshes the
 * combined results adapter, then clears allScrolling to allow the next refresh.
 */
package com.android.musiconline.ui;

final class AllListRedraw implements Runnable {

	final AllListScrollListener owner;
	
	AllListRedraw(AllListScrollListener owner) {
		this.owner = owner;
	}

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
