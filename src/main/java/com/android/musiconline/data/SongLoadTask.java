package com.android.musiconline.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.musiconline.error.Result;
import com.android.musiconline.utils.SongLoader;

import java.util.ArrayList;
import java.util.HashMap;

final class SongLoadTask implements Runnable
{
	/**
	 * Loads songs through SongLoader using the given Context. It uses no database and no
	 * transaction.
	 */
	final LocalDataLogicImpl owner;
	private final Context context;
	private final Handler handler;

	SongLoadTask(LocalDataLogicImpl addPlaylistsTask, Context paramContext, Handler paramHandler)
	{
		owner = addPlaylistsTask;
		context = paramContext;
		handler = paramHandler;
	}


	@Override
	public final void run()
	{
		try
		{
			ArrayList localArrayList = SongLoader.loadSongs(context);
			HashMap localHashMap = new HashMap();
			// The list is sent as returned, so a null list would still arrive as a success with a
			// null entry.
			localHashMap.put("data_key", localArrayList);
			Message localMessage = handler.obtainMessage();
			localMessage.what = 1;
			localMessage.obj = localHashMap;
			handler.sendMessage(localMessage);
		}
		catch (Exception localException)
		{
			// There is no transaction to end here; only the error is reported.
			localException.printStackTrace();
			Message localMessage = handler.obtainMessage();
			localMessage.what = 0;
			localMessage.obj = new Result(-1000, localException.getMessage(), localException);
			handler.sendMessage(localMessage);
		}
	}
}
