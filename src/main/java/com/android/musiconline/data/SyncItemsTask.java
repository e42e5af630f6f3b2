package com.android.musiconline.data;

import android.os.Handler;
import android.os.Message;

import com.android.musiconline.error.Result;
import com.android.musiconline.model.SongInfo;

final class SyncItemsTask implements Runnable
{
	/**
	 * Swaps the stored data of two music rows. Each index keeps its row but takes every field
	 * copied below from the other song.
	 */
	final LocalDataLogicImpl owner;
	private final SongInfo first;
	private final SongInfo second;
	private final Handler handler;

	SyncItemsTask(LocalDataLogicImpl paramAddItemsTask, SongInfo paramSongInfo1, SongInfo paramSongInfo2, Handler paramHandler)
	{

		owner = paramAddItemsTask;
		first = paramSongInfo1;
		second = paramSongInfo2;
		handler = paramHandler;
	}

	@Override
	public final void run()
	{
		try
		{
            owner.database.beginTransaction();
			// A new SongInfo is used so that first and second stay unchanged, and the second
			// update still reads first's original values.
			SongInfo localSongInfo1 = new SongInfo();
            // Only the fields copied here move between rows. Any other SongInfo field is not set
            // on the update objects.
            localSongInfo1.setIndex(first.getIndex());
            localSongInfo1.setAlbumId(second.getAlbumId());
            localSongInfo1.setAlbumName(second.getAlbumName());
            localSongInfo1.setArtistId(second.getArtistId());
            localSongInfo1.setArtistName(second.getArtistName());
            localSongInfo1.setSongId(second.getSongId());
            localSongInfo1.setAlbumPicUrl(second.getAlbumPicUrl());
            localSongInfo1.setAudioUrl(second.getAudioUrl());
            localSongInfo1.setLyricUrl(second.getLyricUrl());
            localSongInfo1.setSongName(second.getSongName());
            localSongInfo1.setFilePath(second.getFilePath());
            // The result of updateMusic is not looked at. Only an exception rolls the swap back.
            owner.database.updateMusic(localSongInfo1);
            SongInfo localSongInfo2 = new SongInfo();
            localSongInfo2.setIndex(second.getIndex());
            localSongInfo2.setAlbumId(first.getAlbumId());
            localSongInfo2.setAlbumName(first.getAlbumName());
            localSongInfo2.setArtistId(first.getArtistId());
            localSongInfo2.setArtistName(first.getArtistName());
            localSongInfo2.setSongId(first.getSongId());
            localSongInfo2.setAlbumPicUrl(first.getAlbumPicUrl());
            localSongInfo2.setAudioUrl(first.getAudioUrl());
            localSongInfo2.setLyricUrl(first.getLyricUrl());
            localSongInfo2.setSongName(first.getSongName());
            localSongInfo2.setFilePath(first.getFilePath());
            owner.database.updateMusic(localSongInfo2);
            // Both row updates commit together, so an exception in the second one also undoes the
            // first.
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
