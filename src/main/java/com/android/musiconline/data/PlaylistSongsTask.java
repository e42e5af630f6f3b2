/*
 * Fetches one playlist's entries on a worker thread inside a transaction and hands them to the
 * handler. A null list means the read failed, so the transaction is rolled back and code 0 with -1
 * is sent. Any other list, empty included, is committed and sent as code 1.
 */
package com.android.musiconline.data;

import android.os.Handler;
import android.os.Message;

import com.android.musiconline.error.Result;
import com.android.musiconline.model.SearchResult;

import java.util.ArrayList;
import java.util.HashMap;

final class PlaylistSongsTask implements Runnable
{
	/**
	 * Returns the songs of one playlist, looked up by getId(), under "data_key".
	 */
	final LocalDataLogicImpl owner;
	private final SearchResult playlist;
	private final Handler handler;

	PlaylistSongsTask(LocalDataLogicImpl owner, SearchResult playlist, Handler handler)
	{
		super();
		this.owner = owner;
		this.playlist = playlist;
		this.handler = handler;
	}

	@Override
	public final void run()
	{
		try
		{
			owner.database.beginTransaction();
			// Only getId() of the playlist is used; its name and count play no part.
			ArrayList songs = this.owner.database.getPlaylistMusicList(playlist.getId());
			if (songs == null)
			{
				Message message = this.handler.obtainMessage();
				message.what = 0;
				message.obj = new Result(-1, "数据库操作失败");
				this.handler.sendMessage(message);
				this.owner.database.endTransaction(false);
			}
			else
			{
				this.owner.database.endTransaction(true);
				HashMap result = new HashMap();
				result.put("data_key", songs);
				Message message = this.handler.obtainMessage();
				message.what = 1;
				message.obj = result;
				this.handler.sendMessage(message);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// An exception rolls back the transaction and sends -1000 with the exception attached.
			this.owner.database.endTransaction(false);
			Message message = this.handler.obtainMessage();
			message.what = 0;
			message.obj = new Result(-1000, e.getMessage(), e);
			this.handler.sendMessage(message);
		}
	}
}
