/*
 * Reads the songs on the device through SongLoader on a worker thread and sends them under
 * "data_key" as code 1. It uses no database and no transaction, so an exception only produces code
 * 0 with -1000.
 */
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
	final LocalDataLogicImpl owner;
	private final Context context;
	private final Handler handler;

	SongLoadTask(LocalDataLogicImpl owner, Context context, Handler handler)
	{
		this.owner = owner;
		this.context = context;
		this.handler = handler;
	}


	@Override
	public final void run()
	{
		try
		{
			// The list is sent as returned; it is not checked for null before it is wrapped.
			ArrayList songs = SongLoader.loadSongs(context);
			HashMap result = new HashMap();
			result.put("data_key", songs);
			Message message = handler.obtainMessage();
			message.what = 1;
			message.obj = result;
			handler.sendMessage(message);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Message message = handler.obtainMessage();
			message.what = 0;
			message.obj = new Result(-1000, e.getMessage(), e);
			handler.sendMessage(message);
		}
	}
}
