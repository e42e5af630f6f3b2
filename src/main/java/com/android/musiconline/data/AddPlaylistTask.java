/*
 * Adds one playlist on a worker thread and reports back through the handler: code 1 on success, or
 * code 0 with a Result. A playlist whose name is already stored is refused with -102 and is not
 * inserted.
 */
package com.android.musiconline.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.musiconline.error.Result;
import com.android.musiconline.model.SearchResult;

final class AddPlaylistTask implements Runnable
{
	final LocalDataLogicImpl owner;
	private final Context context;
	private final SearchResult playlist;
	private final Handler handler;

	AddPlaylistTask(LocalDataLogicImpl owner, Context context, SearchResult playlist, Handler handler)
	{
		this.owner = owner;
		this.context = context;
		this.playlist = playlist;
	    this.handler = handler;
	}

	@Override
	public final void run()
	{
	try
	{
		// Duplicates are found by name through containsPlaylist, so a new playlist that shares a
		// stored playlist's name is never inserted.
		if (owner.containsPlaylist(context, playlist))
		{
			//已经存在播放列表了
			Message message = handler.obtainMessage();
			message.what = 0;
			message.obj = new Result(-102, "播放列表已经存在");
			handler.sendMessage(message);
			owner.database.endTransaction(false);
		}
		else if ((int)owner.database.insertPlaylist(playlist, true) != -1)
		{
			//添加列表成功
			Message message = handler.obtainMessage();
			// No obj is attached, so ResultHandler calls onComplete(null).
			message.what = 1;
			handler.sendMessage(message);
		}
		else
		{
			Message message = handler.obtainMessage();
			message.what = 0;
			message.obj = new Result(-1, "数据库操作失败");
			handler.sendMessage(message);
			owner.database.endTransaction(false);
		}
	}catch (Exception e) {
		  // Any exception, including one thrown by the lookup, becomes code 0 with -1000 and the
		  // exception's message.
		  e.printStackTrace();
          owner.database.endTransaction(false);
          Message message = handler.obtainMessage();
          message.what = 0;
          message.obj = new Result(-1000, e.getMessage(), e);
          handler.sendMessage(message);
        }
	}
}
