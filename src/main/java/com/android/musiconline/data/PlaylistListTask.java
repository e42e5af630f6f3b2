package com.android.musiconline.data;

import android.os.Handler;
import android.os.Message;

import com.android.musiconline.error.Result;
import com.android.musiconline.model.SearchResult;

import java.util.ArrayList;
import java.util.HashMap;

final class PlaylistListTask implements Runnable
{
	/**
	 * Loads every playlist, stores each one's song count through setPage, and moves the last
	 * playlist to the front.
	 */
	final LocalDataLogicImpl owner;
	private final Handler handler;

	PlaylistListTask(LocalDataLogicImpl paramAddSongsAtTask, Handler paramHandler)
	{
		super();
		owner = paramAddSongsAtTask;
		handler = paramHandler;
	}

	@Override
	public final void run()
	{
		try
		{
			owner.database.beginTransaction();
			ArrayList local1 = this.owner.database.getAllPlaylists();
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
				if (local1.size() != 0)
				{
					for (int i = 0; i < local1.size(); i++)
					{
						// The count is looked up by getId() and cast from long to int.
						SearchResult localSearchResult = (SearchResult)local1.get(i);
						((SearchResult)local1.get(i)).setCount((int)this.owner.database.countPlaylistMusic(localSearchResult.getId()));
					}
					// 最后一个列表移到最前
					SearchResult localSearchResult = (SearchResult)local1.get(-1 + local1.size());
		            // The last playlist returned becomes the first. For example, [A, B, C] becomes
		            // [C, A, B]. The size check above keeps this from reading index -1 on an empty
		            // list.
		            local1.remove(localSearchResult);
		            local1.add(0, localSearchResult);
				}
				// An empty list is still committed and returned as a success.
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
			this.owner.database.endTransaction(false);
			Message localMessage3 = this.handler.obtainMessage();
			localMessage3.what = 0;
			localMessage3.obj = new Result(-1000, localException.getMessage(), localException);
			this.handler.sendMessage(localMessage3);
		}
	}
}
