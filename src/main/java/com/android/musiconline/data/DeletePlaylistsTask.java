/*
 * Removes a list of playlists on a worker thread and reports the outcome through the handler as
 * code 1, or as code 0 with a Result.
 */
package com.android.musiconline.data;

import android.os.Handler;
import android.os.Message;

import com.android.musiconline.error.Result;
import com.android.musiconline.model.SearchResult;

import java.util.ArrayList;

final class DeletePlaylistsTask implements Runnable
{
	/**
	 * Deletes playlists by the id held in getId(), all in one transaction.
	 */
	final LocalDataLogicImpl owner;

    private final ArrayList playlists;

    private final Handler handler;


    DeletePlaylistsTask(LocalDataLogicImpl owner, ArrayList playlists, Handler handler)
    {
        this.owner = owner;
        this.playlists = playlists;
        this.handler = handler;
    }

    @Override
	public final void run() {
    	try
    	{
    		owner.database.beginTransaction();
    		for(int k = 0; k < playlists.size(); k++)
    		{
    			SearchResult aResult = (SearchResult) playlists.get(k);
    			// A -1 from deletePlaylist stops the loop and rolls back the deletions already
    			// made. Example: if the third of three playlists fails, all three stay in place
    			// and -1 is sent.
    			if(owner.database.deletePlaylist(aResult.getId()) == -1)
    			{
    				//删除列表失败
    				Message message = handler.obtainMessage();
    				message.what = 0;
    				message.obj = new Result(-1, "数据库操作失败");
    				handler.sendMessage(message);
    				owner.database.endTransaction(false);
    				return;
    			}
    		}
    		// Reached only when no delete returned -1. An empty list commits an empty transaction
    		// and still reports success.
    		owner.database.endTransaction(true);
    		//成功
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
