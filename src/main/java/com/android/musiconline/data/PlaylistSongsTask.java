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

	PlaylistSongsTask(LocalDataLogicImpl paramAddPlaylistsTask, SearchResult paramSearchResult, Handler paramHandler)
	{
		super();
		owner = paramAddPlaylistsTask;
		playlist = paramSearchResult;
		handler = paramHandler;
	}

	@Override
	public final void run()
	{
		try
		{
			owner.database.beginTransaction();
			ArrayList local1 = this.owner.database.getPlaylistMusicList(playlist.getId());
			// Null means the query failed and is reported as error -1.
			if (local1 == null)
			{
				Message localMessage1 = this.handler.obtainMessage();
				localMessage1.what = 0;
				localMessage1.obj = new Result(-1, "数据库操作失败");
				this.handler.sendMessage(localMessage1);
				this.owner.database.endTransaction(false);
			}
			else
			{
				// Any non-null list, including an empty one, is reported as success.
				this.owner.database.endTransaction(true);
				HashMap localHashMap = new HashMap();
				localHashMap.put("data_key", local1);
				Message localMessage2 = this.handler.obtainMessage();
				localMessage2.what = 1;
				localMessage2.obj = localHashMap;
				this.handler.sendMessage(localMessage2);
			}
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
			// Error -1000 carries both the exception message and the exception itself.
			this.owner.database.endTransaction(false);
			Message localMessage3 = this.handler.obtainMessage();
			localMessage3.what = 0;
			localMessage3.obj = new Result(-1000, localException.getMessage(), localException);
			this.handler.sendMessage(localMessage3);
		}
	}
}
