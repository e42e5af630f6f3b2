/*
 * Reads every stored song on a worker thread and sends the list to the handler under "data_key" as
 * code 1. A null list from getAllMusic is reported as code 0 with -1, and an empty list counts as
 * success.
 */
package com.android.musiconline.data;

import android.os.Handler;
import android.os.Message;

import com.android.musiconline.error.Result;

import java.util.ArrayList;
import java.util.HashMap;

final class FavoriteListTask implements Runnable
{
	final LocalDataLogicImpl owner;
	private final Handler handler;

	FavoriteListTask(LocalDataLogicImpl owner, Handler handler)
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
			// This read runs without beginTransaction, unlike the playlist loaders.
			ArrayList songs = this.owner.database.getAllMusic();
			if (songs == null)
			{
				Message message = this.handler.obtainMessage();
				message.what = 0;
				message.obj = new Result(-1, "数据库操作失败");
				this.handler.sendMessage(message);
			}
			else
			{
				// This map is what ResultHandler passes to onComplete.
				HashMap result = new HashMap();
				result.put("data_key", songs);
				String str = "收藏歌曲数目：" + songs.size();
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
