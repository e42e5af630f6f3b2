/*
 * Worker-thread task: it sleeps 500 ms, posts message 0 so SearchListHandler refreshes the song
 * adapter, then clears songScrolling so the next idle state can schedule another refresh.
 */
package com.android.musiconline.ui;

final class SongListRedraw implements Runnable {

	final SongListScrollListener owner;
	
	SongListRedraw(SongListScrollListener owner) {
		this.owner = owner;
	}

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
