package com.android.musiconline.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.musiconline.error.Result;
import com.android.musiconline.model.PlaybackItem;
import com.android.musiconline.model.SearchResult;
import com.android.musiconline.model.SongInfo;
import com.android.musiconline.points.GlobalState;

import java.util.ArrayList;

final class AddSongsAtTask implements Runnable
{
	/**
	 * Adds songs to a playlist. It stores any song not yet saved, links each song to the playlist,
	 * then updates the playlist's count and cover, all in one transaction.
	 */
	final LocalDataLogicImpl owner;
	private final ArrayList songs;
	private final Context context;
	private final Handler handler;
	private final SearchResult playlist;

	AddSongsAtTask(LocalDataLogicImpl owner, ArrayList songs, Context context, Handler handler, SearchResult playlist)
	{
		this.owner = owner;
		this.songs = songs;
	    this.context = context;
	    this.handler = handler;
	    this.playlist = playlist;
	}

	@Override
	public final void run()
	{
		try
		{
			owner.database.beginTransaction();
			long l1;
			int added = 0;
			PlaybackItem entry;
			for(int i = 0; i < songs.size(); i++)
			{
				SongInfo aSong = (SongInfo) songs.get(i);
				// Songs with a null id are neither looked up nor stored. They are only linked to
				// the playlist.
				if(aSong.getSongId() != null)
				{
					if (owner.isCollected(context, aSong))
					{
						// For a song that already exists, its stored index is copied into the
						// incoming song when that song has none (-1). The row is rewritten only
						// when a file path is set.
						SongInfo aSongInfo = owner.database.getMusicById(aSong.getSongId());
						l1 = aSongInfo.getIndex();
						if (aSong.getIndex() == -1 && l1 != -1)
							aSong.setIndex((int)l1);
						if (aSong.getFilePath() != null)
	                        owner.database.updateMusic(aSong);
					}
					else
					{
						// This uses the same limit as addSongs, with countMusic(false), which already
						// counts the songs this run inserted, plus this one. Example: 98 stored
						// plus 3 new songs with a limit of 100 reaches 101 at the third, so the
						// whole run is rolled back and code 2 is sent.
						if(owner.database.countMusic(false) + 1 > GlobalState.getInstance().getPageSize() && GlobalState.getInstance().getPageSize() != -1)
						{
							owner.database.endTransaction(false);
							handler.sendEmptyMessage(2);
							return;
						}
						l1 = owner.database.insertMusic(aSong);
						GlobalState.getInstance().setEnabled(true);
					}
					// For an existing song, l1 is its stored index. So -1 here means either a
					// failed insert or a stored row without an index.
					if (l1 == -1)
					{
						//数据库操作失败
						Message message = handler.obtainMessage();
						message.what = 0;
						message.obj = new Result(-1, "数据库操作失败");
						handler.sendMessage(message);
						owner.database.endTransaction(false);
						return;
					}
					// The index is written back into the caller's SongInfo.
					aSong.setIndex((int)l1);
				}
				entry = new PlaybackItem();
				// The playlist id from getId() is stored in the entry through setDuration.
				entry.setDuration(playlist.getId());
				entry.setSong(aSong);
				// isInPlaylist is true when the song is already in this playlist. Such a song is
				// skipped in a batch, but a single-song list reports -101 and rolls back.
				if(!owner.isInPlaylist(context, aSong, playlist))
				{
					l1 = owner.database.insertPlaylistMusic(entry);
					if(l1 == -1)
					{
						Message message = handler.obtainMessage();
						message.what = 0;
						message.obj = new Result(-1, "数据库操作失败");
						handler.sendMessage(message);
						owner.database.endTransaction(false);
						return;
					}
					else {
						entry.setPosition((int)l1);
						added++;
					}
				}
				else
				{
					if(songs.size() == 1)
					{
						//歌曲已经存在该列表中
						Message message = handler.obtainMessage();
						message.what = 0;
						message.obj = new Result(-101, "歌曲已经存在该列表");
						handler.sendMessage(message);
						owner.database.endTransaction(false);
						return;
					}
				}
			}
			// The count rises by the songs linked here, not the skipped duplicates. Example: a
			// count of 5 plus 3 songs, one already present, gives 7.
			playlist.setCount(playlist.getCount() + added);
			// The cover is taken from the last song only when its album picture is non-null. An
			// empty list reaches songs.get(-1), which throws and is reported as -1000.
			if(((SongInfo)songs.get(-1 + songs.size())).getAlbumPicUrl() != null)
				playlist.setImageUrl(((SongInfo)songs.get(-1 + songs.size())).getAlbumPicUrl());
			// The playlist update is in the same transaction, so if it fails, every song and link
			// added above is undone.
			if(owner.database.updatePlaylist(playlist) == -1)
			{
				//数据库操作失败
				Message message = handler.obtainMessage();
				message.what = 0;
				message.obj = new Result(-1, "数据库操作失败");
				handler.sendMessage(message);
				owner.database.endTransaction(false);
			}
			else
			{
				owner.database.endTransaction(true);
				Message message = handler.obtainMessage();
				message.what = 1;
				handler.sendMessage(message);
			}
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
