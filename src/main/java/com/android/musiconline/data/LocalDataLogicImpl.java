package com.android.musiconline.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.database.MusicDatabaseHelper;
import com.android.musiconline.error.Result;
import com.android.musiconline.model.PlaybackItem;
import com.android.musiconline.model.SearchResult;
import com.android.musiconline.model.SongInfo;
import com.android.musiconline.points.GlobalState;
import com.android.musiconline.service.MusicService;

import java.util.ArrayList;

/**
 * Implements MusicService by running each database operation on a new thread. Results come back
 * through a ResultHandler made from the caller's LoadCallback. Because that Handler binds to the
 * calling thread's Looper, every method that calls createHandler must be called on a thread that
 * has a Looper, usually the main thread.
 */
public final class LocalDataLogicImpl implements MusicService
{
  /**
   * These codes match the cases in ResultHandler: 0 is error, 1 is complete, 2 is cancel.
   */
  private final int MSG_ERROR = 0;
  private final int MSG_COMPLETE = 1;
  private final int MSG_CANCEL = 2;
  private final String TAG = "LocalDataLogicImpl";
  /**
   * Created from the first Context passed in, then shared by every task through its owner field.
   */
  MusicDatabaseHelper database;

  @Override
  public final void addPlaylist(Context paramContext, SearchResult paramSearchResult, LoadCallback paramLoadCallback) {
    // The helper is created only once; later calls reuse it and their Context is not used for it.
    if (this.database == null)
      this.database = new MusicDatabaseHelper(paramContext);
    Handler localHandler = createHandler(paramLoadCallback);
    new Thread(new AddPlaylistTask(this, paramContext, paramSearchResult, localHandler)).start();
  }

  @Override
  public final void addSongs(Context paramContext, ArrayList paramArrayList, LoadCallback paramLoadCallback) {
    if (this.database == null) {
      this.database = new MusicDatabaseHelper(paramContext);
    }
    Handler localHandler = createHandler(paramLoadCallback);
    if ((paramArrayList != null) && (paramArrayList.size() != 0)) {
      // The add is refused when the stored count plus the new songs would exceed the page size,
      // unless the page size is -1, which lifts the limit. Example: 95 stored plus 10 new with a
      // page size of 100 gives 105, so a cancel is sent.
      if (this.database.countMusic(true) + paramArrayList.size() <= GlobalState.getInstance().getPageSize() || GlobalState.getInstance().getPageSize() == -1) {
        GlobalState.getInstance().setEnabled(true);
        new Thread(new AddSongsTask(this, paramArrayList, paramContext, localHandler)).start();
      }
      else {
        // Code 2 reaches the callback as onCancel, not as an error.
        localHandler.sendEmptyMessage(2);
      }
    }
    else {
      // A null or empty list reports error -1000 and starts no thread.
      Message localMessage = localHandler.obtainMessage();
      localMessage.what = 0;
      localMessage.obj = new Result(-1000, "数据为空");
      localHandler.sendMessage(localMessage);
    }
  }

  @Override
  public final void addSongsAt(Context paramContext, ArrayList paramArrayList, SearchResult paramSearchResult, LoadCallback paramLoadCallback) {
    if (this.database == null) {
      this.database = new MusicDatabaseHelper(paramContext);
    }
    Handler localHandler = createHandler(paramLoadCallback);
    new Thread(new AddSongsAtTask(this, paramArrayList, paramContext, localHandler, paramSearchResult)).start();
  }

  @Override
  public final void loadPlaylists(Context paramContext, LoadCallback paramLoadCallback) {
    if (this.database == null) {
      this.database = new MusicDatabaseHelper(paramContext);
    }
    Handler localHandler = createHandler(paramLoadCallback);
    new Thread(new PlaylistListTask(this, localHandler)).start();
  }

  @Override
  public final void deletePlaylists(Context paramContext, ArrayList paramArrayList, LoadCallback paramLoadCallback) {
    if (this.database == null) {
      this.database = new MusicDatabaseHelper(paramContext);
    }
    Handler localHandler = createHandler(paramLoadCallback);
    new Thread(new DeletePlaylistsTask(this, paramArrayList, localHandler)).start();
  }

  @Override
  public final SearchResult findPlaylist(String paramString) {
    // This does not create the helper, so an earlier call must already have created database.
    return this.database.getPlaylistByName(paramString);
  }

  @Override
  public final int getSongCount(Context paramContext) {
    if (this.database == null) {
      this.database = new MusicDatabaseHelper(paramContext);
    }
    // countMusic returns a long; the cast keeps only the int part.
    return (int)this.database.countMusic(true);
  }

  @Override
  public final boolean isInPlaylist(Context paramContext, SongInfo paramSongInfo, SearchResult paramSearchResult) {
    if (this.database == null) {
      this.database = new MusicDatabaseHelper(paramContext);
    }

    // True only when the playlist, keyed by getId(), already holds an entry for this song id. A
    // song with a null id always gives false.
    if (paramSongInfo.getSongId() != null) {
      return database.getPlaylistMusicEntry(paramSearchResult.getId(), paramSongInfo.getSongId()) != null;
    }

    return false;
  }

  @Override
  public final boolean isCollected(Context paramContext, SongInfo paramSongInfo) {
    if (this.database == null) {
      this.database = new MusicDatabaseHelper(paramContext);
    }
    return this.database.getMusicById(paramSongInfo.getSongId()) != null;
  }

  public final boolean containsPlaylist(Context paramContext, SearchResult paramSearchResult) {
    if (this.database == null) {
      this.database = new MusicDatabaseHelper(paramContext);
    }
    // Matches by name only, so two playlists with the same name count as one.
    return this.database.getPlaylistByName(paramSearchResult.getName()) != null;
  }

  @Override
  public final void loadFavorites(Context paramContext, LoadCallback paramLoadCallback) {
    if (this.database == null) {
      this.database = new MusicDatabaseHelper(paramContext);
    }
    Handler localHandler = createHandler(paramLoadCallback);
    new Thread(new FavoriteListTask(this, localHandler)).start();
  }

  @Override
  public final void deleteSongs(Context context, ArrayList paramArrayList, LoadCallback paramLoadCallback)
  {
    if (this.database == null) {
      this.database = new MusicDatabaseHelper(context);
    }
    Handler localHandler = createHandler(paramLoadCallback);
    new Thread(new DeleteSongsTask(this, paramArrayList, localHandler)).start();
  }

  @Override
  public final void loadDeviceSongs(Context context, LoadCallback paramLoadCallback)
  {
    // This loads songs without the database, so the helper is not created here.
    Handler localHandler = createHandler(paramLoadCallback);
    new Thread(new SongLoadTask(this, context, localHandler)).start();
  }

  @Override
  public final void loadPlaylistSongs(Context paramContext, SearchResult paramSearchResult, LoadCallback paramLoadCallback) {
    if (this.database == null) {
      this.database = new MusicDatabaseHelper(paramContext);
    }
    Handler localHandler = createHandler(paramLoadCallback);
    new Thread(new PlaylistSongsTask(this, paramSearchResult, localHandler)).start();
  }

  @Override
  public final void addPlaylists(Context paramContext, ArrayList paramArrayList, LoadCallback paramLoadCallback) {
    if (this.database == null) {
      this.database = new MusicDatabaseHelper(paramContext);
    }
    Handler localHandler = createHandler(paramLoadCallback);
    new Thread(new AddPlaylistsTask(this, paramArrayList, paramContext, localHandler)).start();
  }

  /** 删除播放列表中的歌曲 **/
  @Override
  public final void removeSongsAt(Context paramContext, ArrayList paramArrayList, SearchResult paramSearchResult, LoadCallback paramLoadCallback) {
    if (this.database == null) {
      this.database = new MusicDatabaseHelper(paramContext);
    }
    Handler localHandler = createHandler(paramLoadCallback);
    new Thread(new RemoveSongsAtTask(this, paramArrayList, paramSearchResult, localHandler)).start();
  }

  @Override
  public final void syncItems(Context paramContext, SongInfo fromSong, SongInfo toSong, LoadCallback paramLoadCallback) {
    if (this.database == null) {
      this.database = new MusicDatabaseHelper(paramContext);
    }
    Handler localHandler = createHandler(paramLoadCallback);
    // The songs are passed to SyncItemsTask as toSong then fromSong. The swap is symmetric, so
    // this order does not change the result.
    new Thread(new SyncItemsTask(this, toSong, fromSong, localHandler)).start();
  }

  /**
   * A new ResultHandler is made per call, so each operation reports to its own callback.
   */
  private Handler createHandler(LoadCallback callback)
  {
    return new ResultHandler(this, callback);
  }

  @Override
  public final void syncEntries(Context context, PlaybackItem fromSongInfo, PlaybackItem toSongInfo, LoadCallback callback) {
    if (this.database == null) {
      this.database = new MusicDatabaseHelper(context);
    }
    Handler localHandler = createHandler(callback);
    // toSongInfo goes in as the first entry. The swap is symmetric, so the order does not change
    // the result.
    new Thread(new SyncEntriesTask(this, toSongInfo, fromSongInfo, localHandler)).start();
  }
}
