/*
 * Imports a list of playlists in one database transaction on a worker thread. Each playlist whose
 * name is not yet stored is inserted, and stored names are skipped. The first failed insert rolls
 * back the whole run and reports -1. Otherwise the transaction is committed and code 1 is sent.
 */
package com.android.musiconline.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.musiconline.error.Result;
import com.android.musiconline.model.SearchResult;

import java.util.ArrayList;

/**
 * 以列表形式导入数据
 */
final class AddPlaylistsTask implements Runnable
{
	final LocalDataLogicImpl owner;

    private final Context context;

    private final ArrayList playlists;

    private final Handler handler;


    AddPlaylistsTask(LocalDataLogicImpl owner, ArrayList playlists, Context context, Handler handler)
    {
        this.owner = owner;
        this.playlists = playlists;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public final void run()
    {
    	try
    	{
    		owner.database.beginTransaction();
    		for(int i = 0; i < playlists.size(); i++)
    		{
    			SearchResult aResult = (SearchResult) playlists.get(i);
    			// The && short-circuits, so insertPlaylist runs only for new names. Example: for
    			// three playlists where the second's name already exists, two rows are inserted
    			// and the run still succeeds.
    			if (!owner.containsPlaylist(context, aResult) && (int)owner.database.insertPlaylist(aResult, false) == -1)
    			{
    				//插入数据库失败
    				Message message = handler.obtainMessage();
    				message.what = 0;
    				message.obj = new Result(-1, "数据库操作失败");
    				handler.sendMessage(message);
    				owner.database.endTransaction(false);
    				return;
    			}
    		}
    		// Reached only after every element has passed.
    		owner.database.endTransaction(true);
    		Message message = handler.obtainMessage();
    		message.what = 1;
    		handler.sendMessage(message);
    	}catch (Exception e) {
    		e.printStackTrace();
    		owner.database.endTransaction(false);

    		Message message = handler.obtainMessage();
    		message.what = 0;
    		message.obj = new Result(-1000, e.getMessage(), e);
    		handler.sendMessage(message);
      }
	}
}
