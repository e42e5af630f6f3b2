package com.android.musiconline.data;

import android.os.Handler;
import android.os.Message;

import com.android.musiconline.error.Result;
import com.android.musiconline.model.PlaybackItem;

final class SyncEntriesTask implements Runnable
{
	/**
	 * Swaps two playlist entries. Each position keeps its place but takes the other entry's song
	 * and playlist id, so the two entries trade order.
	 */
	final LocalDataLogicImpl owner;
	private final PlaybackItem first;
	private final PlaybackItem second;
	private final Handler handler;

	SyncEntriesTask(LocalDataLogicImpl paramChangeSyncEntriesTask, PlaybackItem paramPlaybackItem1, PlaybackItem paramPlaybackItem2, Handler paramHandler)
	{
		super();
		owner = paramChangeSyncEntriesTask;
		first = paramPlaybackItem1;
		second = paramPlaybackItem2;
		handler = paramHandler;
	}

	@Override
	public final void run()
	{
		try
		{
			owner.database.beginTransaction();
			// New objects are built so that first and second keep their original values while both
			// updates read from them.
			PlaybackItem localPlaybackItem1 = new PlaybackItem();
			localPlaybackItem1.setPosition(this.first.getPosition());
			localPlaybackItem1.setDuration(this.second.getDuration());
			localPlaybackItem1.setSong(this.second.getSong());
			// Only an exception rolls the swap back. The return values of the two updates are not
			// looked at.
			this.owner.database.updatePlaylistMusic(localPlaybackItem1);
			PlaybackItem localPlaybackItem2 = new PlaybackItem();
			localPlaybackItem2.setPosition(this.second.getPosition());
			localPlaybackItem2.setDuration(this.first.getDuration());
			localPlaybackItem2.setSong(this.first.getSong());
			this.owner.database.updatePlaylistMusic(localPlaybackItem2);
			// Both updates commit together, so the swap is never left half-done by an exception.
			this.owner.database.endTransaction(true);
			this.handler.sendEmptyMessage(1);
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
			this.owner.database.endTransaction(false);
			Message localMessage = this.handler.obtainMessage();
			localMessage.what = 0;
			localMessage.obj = new Result(-1000, localException.getMessage(), localException);
			this.handler.sendMessage(localMessage);
		}
	}
}
