/*
 * Swaps the content of two playlist entries in one transaction, while each entry keeps its own
 * position. Example: if position 4 holds song A and position 9 holds song B, afterwards B is at 4
 * and A is at 9.
 */
package com.android.musiconline.data;

import android.os.Handler;
import android.os.Message;

import com.android.musiconline.error.Result;
import com.android.musiconline.model.PlaybackItem;

final class SyncEntriesTask implements Runnable
{
	final LocalDataLogicImpl owner;
	private final PlaybackItem first;
	private final PlaybackItem second;
	private final Handler handler;

	SyncEntriesTask(LocalDataLogicImpl owner, PlaybackItem first, PlaybackItem second, Handler handler)
	{
		super();
		this.owner = owner;
		this.first = first;
		this.second = second;
		this.handler = handler;
	}

	@Override
	public final void run()
	{
		try
		{
			owner.database.beginTransaction();
			PlaybackItem firstUpdate = new PlaybackItem();
			firstUpdate.setPosition(this.first.getPosition());
			// The duration field, which carries the playlist id, moves along with the song.
			firstUpdate.setDuration(this.second.getDuration());
			firstUpdate.setSong(this.second.getSong());
			this.owner.database.updatePlaylistMusic(firstUpdate);
			PlaybackItem secondUpdate = new PlaybackItem();
			secondUpdate.setPosition(this.second.getPosition());
			secondUpdate.setDuration(this.first.getDuration());
			secondUpdate.setSong(this.first.getSong());
			this.owner.database.updatePlaylistMusic(secondUpdate);
			// The update results are not checked; only an exception rolls the swap back.
			this.owner.database.endTransaction(true);
			this.handler.sendEmptyMessage(1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			this.owner.database.endTransaction(false);
			Message message = this.handler.obtainMessage();
			message.what = 0;
			message.obj = new Result(-1000, e.getMessage(), e);
			this.handler.sendMessage(message);
		}
	}
}
