/*
 * Worker-thread task: it sleeps 500 ms, posts message 1 so SearchListHandler refreshes the album
 * adapter, then clears albumScrolling so a later idle state may schedule another refresh.
 */
package com.android.musiconline.ui;

final class AlbumListRedraw implements Runnable {

	final AlbumListScrollListener owner;
	
	AlbumListRedraw(AlbumListScrollListener owner) {
		this.owner = owner;
	}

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
