/*
 * Loads all playlists on a worker thread, fills in each one's song count from the database and
 * sends the list under "data_key" as code 1. The reads run inside a transaction. It is committed
 * on success and rolled back on a null list or an exception.
 */
package com.android.musiconline.data;

import android.os.Handler;
import android.os.Message;

import com.android.musiconline.error.Result;
import com.android.musiconline.model.SearchResult;

import java.util.ArrayList;
import java.util.HashMap;

final class PlaylistListTask implements Runnable
{
	final LocalDataLogicImpl owner;
	private final Handler handler;

	PlaylistListTask(LocalDataLogicImpl owner, Handler handler)
	{
		super();
		this.owner = owner;
		this.handler = handler;
	}

	@Override
	public final void run()
	{
		try
		{
			owner.database.beginTransaction();
			ArrayList playlists = this.owner.database.getAllPlaylists();
			if (playlists == null)
			{
				Message message = this.handler.obtainMessage();
				message.what = 0;
				message.obj = new Result(-1, "数据库操作失败");
				this.handler.sendMessage(message);
				this.owner.database.endTransaction(false);
			}
			else
			{
				if (playlists.size() != 0)
				{
					// Each count comes from countPlaylistMusic by getId(), so it is recomputed on
					// every load.
					for (int i = 0; i < playlists.size(); i++)
					{
						// The count is looked up by getId() and cast from long to int.
						SearchResult playlist = (SearchResult)playlists.get(i);
						((SearchResult)playlists.get(i)).setCount((int)this.owner.database.countPlaylistMusic(playlist.getId()));
					}
					// 最后一个列表移到最前
					SearchResult playlist = (SearchResult)playlists.get(-1 + playlists.size());
		            // Example: [A, B, C] becomes [C, A, B]. An empty list skips the move and is
		            // still sent as success.
		            playlists.remove(playlist);
		            playlists.add(0, playlist);
				}
				this.owner.database.endTransaction(true);
				HashMap result = new HashMap();
				result.put("data_key", playlists);
				Message message = this.handler.obtainMessage();
				message.what = 1;
				message.obj = result;
				this.handler.sendMessage(message);
			}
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
