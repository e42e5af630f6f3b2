/*
 * Removes entries from one playlist on a worker thread in a single transaction. Each item is a
 * PlaybackItem. The first -1 result rolls back every removal in the run and sends -1. Otherwise
 * the run commits and sends code 1.
 */
package com.android.musiconline.data;

import android.os.Handler;
import android.os.Message;

import com.android.musiconline.error.Result;
import com.android.musiconline.model.PlaybackItem;
import com.android.musiconline.model.SearchResult;
import com.android.musiconline.model.SongInfo;

import java.util.ArrayList;

/** 删除列表中歌曲 **/
final class RemoveSongsAtTask implements Runnable
{
	final LocalDataLogicImpl owner;
    private final ArrayList items;
    private final SearchResult playlist;
    private final Handler handler;


    RemoveSongsAtTask(LocalDataLogicImpl owner, ArrayList items, SearchResult playlist, Handler handler)
    {
        this.owner = owner;
        this.items = items;
        this.playlist = playlist;
        this.handler = handler;
    }

    @Override
    public final void run() {
    	try {
			owner.database.beginTransaction();
			for(int i = 0; i < items.size(); i++)
			{
				PlaybackItem aPlaybackItem = (PlaybackItem) items.get(i);
				SongInfo aSongInfo = aPlaybackItem.getSong();
				long l1;
				// A song with an id is removed by song id and playlist id. A song without one
				// falls back to the entry's own position. Example: a null-id entry at position 12
				// is deleted by position 12.
				if( aSongInfo.getSongId() != null)
					l1 = owner.database.deleteMusicFromPlaylist(aSongInfo.getSongId(), playlist.getId());
				else
					l1 = owner.database.deletePlaylistMusic(( (PlaybackItem)items.get(i) ).getPosition());
					// Despite its indent, this check follows the whole if/else, so it covers both
					// branches.
					if (l1 == -1)
					{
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
