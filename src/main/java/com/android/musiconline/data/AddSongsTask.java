/*
 * Stores a list of songs in one transaction on a worker thread, after addSongs has already checked
 * the song limit. Songs found by id are skipped and new ones are inserted. The first failed insert
 * rolls everything back with -1. Success is sent as an empty code 1.
 */
package com.android.musiconline.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.musiconline.error.Result;
import com.android.musiconline.model.SongInfo;

import java.util.ArrayList;

/**
 * 全部添加到音乐列表中
 */
final class AddSongsTask implements Runnable
{
	final LocalDataLogicImpl owner;

    private final Context context;

    private final ArrayList songs;

    private final Handler handler;


  AddSongsTask(LocalDataLogicImpl owner, ArrayList songs, Context context, Handler handler)
    {
        this.owner = owner;
        this.songs = songs;
        this.context = context;
        this.handler = handler;
    }

    //判断歌曲是否已经存在
    @Override
    public final void run()
    {
    	try
    	{
    		owner.database.beginTransaction();
    		for(int i = 0; i < songs.size(); i++)
    		{
    			SongInfo aSong = (SongInfo) songs.get(i);
    			// A stored song is an error only when it is the sole item. A one-song list reports
    			// -101, while a batch passes over it. Example: for two songs with one already
    			// stored, the other is inserted and the run succeeds.
    			if (owner.isCollected(context, aSong))
    			{
    				if(songs.size() == 1)
    				{
    					//歌曲已经存在
    					Message message = handler.obtainMessage();
    					message.what = 0;
    					message.obj = new Result(-101, "歌曲已经存在");
    					handler.sendMessage(message);
    					owner.database.endTransaction(false);
    					return;
    				}
    			}
    			else if((int)owner.database.insertMusic(aSong) == -1)
    			{
    				//添加失败
    				Message message = handler.obtainMessage();
    				message.what = 0;
    				message.obj = new Result(-1, "数据库操作失败");
    				handler.sendMessage(message);
    				owner.database.endTransaction(false);
    				return;
    			}
    		}
    		owner.database.endTransaction(true);
    		// sendEmptyMessage carries no obj, so the callback gets onComplete(null).
    		handler.sendEmptyMessage(1);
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
