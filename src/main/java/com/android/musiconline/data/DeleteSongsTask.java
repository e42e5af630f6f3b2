/*
 * Deletes songs from the database, and their downloaded files, on a worker thread inside one
 * transaction. For each song its playlist links are removed first, then its own row. The file is
 * checked and removed only when that row delete succeeds.
 */
package com.android.musiconline.data;

import android.os.Handler;
import android.os.Message;

import com.android.musiconline.config.MusicPaths;
import com.android.musiconline.error.Result;
import com.android.musiconline.model.SongInfo;

import java.io.File;
import java.util.ArrayList;

/** 删除 **/
 final class DeleteSongsTask implements Runnable
{
	 final LocalDataLogicImpl owner;
	 private final ArrayList songs;
	 private final Handler handler;

	 DeleteSongsTask(LocalDataLogicImpl owner, ArrayList songs, Handler handler)
	 {

		  this.owner = owner;
	    this.songs = songs;

	    this.handler = handler;
	 }

	 @Override
	 public final void run()
	 {
		 try
		 {
			 owner.database.beginTransaction();
			 for (int i = 0; i < songs.size(); i++)
			 {
				 SongInfo aSongInfo = (SongInfo) songs.get(i);
				 // Links are removed by song id, and the result of this call is not checked.
				 owner.database.deletePlaylistMusicByMusicId(aSongInfo.getSongId());
				 // The song row is deleted by getIndex(), not by the song id.
				 if (owner.database.deleteMusic(aSongInfo.getIndex()) != -1)
				 {
					 File songsDir = new File(MusicPaths.songsDir);
					 if (songsDir.exists())
					 {
						 // The file is named by the song id inside MusicPaths.songsDir. It is
						 // deleted before the transaction commits, so a later failure rolls back
						 // the rows but not the files already removed.
						 File songFile = new File(songsDir, aSongInfo.getSongId());
						 if (songFile.exists())
							 songFile.delete();
					 }
			     }
				 else
				 {
					 //数据库操作失败
					 Message message = handler.obtainMessage();
					 message.what = 0;
					 message.obj = new Result(-1, "数据库操作失败");
					 handler.sendMessage(message);
					 owner.database.endTransaction(false);
					 return;
				 }
			 }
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
