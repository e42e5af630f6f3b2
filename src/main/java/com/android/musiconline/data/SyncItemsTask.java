/*
 * Swaps the stored data of two songs in one transaction, while each row keeps its own index. Two
 * new SongInfo objects are built, each taking the other song's id, names, album and artist fields,
 * URLs and file path. Both are written with updateMusic, the pair is committed, and then code 1 is
 * sent with no obj.
 */
package com.android.musiconline.data;

import android.os.Handler;
import android.os.Message;

import com.android.musiconline.error.Result;
import com.android.musiconline.model.SongInfo;

final class SyncItemsTask implements Runnable
{
	final LocalDataLogicImpl owner;
	private final SongInfo first;
	private final SongInfo second;
	private final Handler handler;

	SyncItemsTask(LocalDataLogicImpl owner, SongInfo first, SongInfo second, Handler handler)
	{

		this.owner = owner;
		this.first = first;
		this.second = second;
		this.handler = handler;
	}

	@Override
	public final void run()
	{
		try
		{
            owner.database.beginTransaction();
			SongInfo firstUpdate = new SongInfo();
            // The index picks the row to rewrite, so it comes from first while every other field
            // comes from second. Example: if index 3 holds song A and index 7 holds B, afterwards
            // 3 holds B and 7 holds A.
            firstUpdate.setIndex(first.getIndex());
            firstUpdate.setAlbumId(second.getAlbumId());
            firstUpdate.setAlbumName(second.getAlbumName());
            firstUpdate.setArtistId(second.getArtistId());
            firstUpdate.setArtistName(second.getArtistName());
            firstUpdate.setSongId(second.getSongId());
            firstUpdate.setAlbumPicUrl(second.getAlbumPicUrl());
            firstUpdate.setAudioUrl(second.getAudioUrl());
            firstUpdate.setLyricUrl(second.getLyricUrl());
            firstUpdate.setSongName(second.getSongName());
            firstUpdate.setFilePath(second.getFilePath());
            owner.database.updateMusic(firstUpdate);
            SongInfo secondUpdate = new SongInfo();
            secondUpdate.setIndex(second.getIndex());
            secondUpdate.setAlbumId(first.getAlbumId());
            secondUpdate.setAlbumName(first.getAlbumName());
            secondUpdate.setArtistId(first.getArtistId());
            secondUpdate.setArtistName(first.getArtistName());
            secondUpdate.setSongId(first.getSongId());
            secondUpdate.setAlbumPicUrl(first.getAlbumPicUrl());
            secondUpdate.setAudioUrl(first.getAudioUrl());
            secondUpdate.setLyricUrl(first.getLyricUrl());
            secondUpdate.setSongName(first.getSongName());
            secondUpdate.setFilePath(first.getFilePath());
            owner.database.updateMusic(secondUpdate);
            // The two updateMusic results are not checked; only an exception rolls back the first
            // rewrite.
            owner.database.endTransaction(true);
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
