package com.android.musiconline.data;

import android.os.Handler;
import android.os.Message;

import com.android.musiconline.error.Result;

import java.util.ArrayList;
import java.util.HashMap;

final class FavoriteListTask implements Runnable
{
	/**
	 * Reads every stored song without opening a transaction and returns them under "data_key".
	 */
	final LocalDataLogicImpl owner;
	private final Handler handler;

	FavoriteListTask(LocalDataLogicImpl paramAddSongsTask, Handler paramHandler)
	{
		super();
		owner = paramAddSongsTask;
		handler = paramHandler;
	}

	@Override
	public final void run()
	{
		try
		{
			ArrayList local1 = this.owner.database.getAllMusic();
			// Null means the query failed. An empty list still counts as success and is returned.
			if (local1 == null)
			{
				Message localMessage = this.handler.obtainMessage();
				localMessage.what = 0;
				localMessage.obj = new Result(-1, "数据库操作失败");
				this.handler.sendMessage(localMessage);
			}
			else
			{
				HashMap localHashMap = new HashMap();
				// Callbacks read the list from the "data_key" entry.
				localHashMap.put("data_key", local1);
				String str = "收藏歌曲数目：" + local1.size();
				Message localMessage = this.handler.obtainMessage();
				localMessage.what = 1;
				localMessage.obj = localHashMap;
				this.handler.sendMessage(localMessage);
			}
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
