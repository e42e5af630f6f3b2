/*
 * Implements MusicService over a local database helper. Each asynchronous call creates the helper
 * on first use from the given Context, wraps the callback in a ResultHandler and starts a new
 * Thread that runs one task. The task reaches the shared helper through its owner field and
 * answers with message code 0, 1 or 2. The query methods isCollected, isInPlaylist,
 * containsPlaylist, getSongCount and findPlaylist run on the caller's thread instead. Calls are
 * not queued, so tasks started one after another may run at the same time against the same helper.
 */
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

public final class LocalDataLogicImpl implements MusicService
{
  /**
   * These codes match the cases in ResultHandler. The tasks send the same numbers as literals, so
   * any change must be made in both places.
   */
  private final int MSG_ERROR = 0;
  private final int MSG_COMPLETE = 1;
  private final int MSG_CANCEL = 2;
  private final String TAG = "LocalDataLogicImpl";
  /**
   * Null until the first call that receives a Context. It is package-private so that every task
   * can read it through owner.
   */
  MusicDatabaseHelper database;

  @Override
  public final void addPlaylist(Context context, SearchResult playlist, LoadCallback callback) {
    if (this.database == null)
      this.database = new MusicDatabaseHelper(context);
    // ResultHandler uses Handler's no-argument constructor, so it binds to the Looper of the
    // calling thread and the callback runs there. The call must therefore come from a thread that
    // has a Looper.
    Handler handler = createHandler(callback);
    new Thread(new AddPlaylistTask(this, context, playlist, handler)).start();
  }

  @Override
  public final void addSongs(Context context, ArrayList songs, LoadCallback callback) {
    if (this.database == null) {
      this.database = new MusicDatabaseHelper(context);
    }
    Handler handler = createHandler(callback);
    // A null or empty list is refused at once with -1000, and no thread is started.
    if ((songs != null) && (songs.size() != 0)) {
      // A pageSize of -1 means no limit. Otherwise the stored songs plus the new ones must not
      // exceed it. Example: with 95 stored and a limit of 100, five songs pass and six are
      // cancelled with code 2. Songs that turn out to be stored already still count toward this
      // sum.
      if (this.database.countMusic(true) + songs.size() <= GlobalState.getInstance().getPageSize() || GlobalState.getInstance().getPageSize() == -1) {
        GlobalState.getInstance().setEnabled(true);
        new Thread(new AddSongsTask(this, songs, context, handler)).start();
      }
      else {
        // MSG_CANCEL reaches the callback as onCancel, not as an error.
        handler.sendEmptyMessage(MSG_CANCEL);
      }
    }
    else {
      Message message = handler.obtainMessage();
      message.what = MSG_ERROR;
      message.obj = new Result(-1000, "数据为空");
      handler.sendMessage(message);
    }
  }

  @Override
  public final void addSongsAt(Context context, ArrayList songs, SearchResult playlist, LoadCallback callback) {
    if (this.database == null) {
      this.database = new MusicDatabaseHelper(context);
    }
    Handler handler = createHandler(callback);
    // No limit check is made here; AddSongsAtTask checks the limit for each song it has to insert.
    new Thread(new AddSongsAtTask(this, songs, context, handler, playlist)).start();
  }

  @Override
  public final void loadPlaylists(Context context, LoadCallback callback) {
    if (this.database == null) {
      this.database = new MusicDatabaseHelper(context);
    }
    Handler handler = createHandler(callback);
    new Thread(new PlaylistListTask(this, handler)).start();
  }

  @Override
  public final void deletePlaylists(Context context, ArrayList playlists, LoadCallback callback) {
    if (this.database == null) {
      this.database = new MusicDatabaseHelper(context);
    }
    Handler handler = createHandler(callback);
    new Thread(new DeletePlaylistsTask(this, playlists, handler)).start();
  }

  @Override
  public final SearchResult findPlaylist(String name) {
    // Uses database without creating it, so an earlier call with a Context must have set it. The
    // lookup is by name.
    return this.database.getPlaylistByName(name);
  }

  @Override
  public final int getSongCount(Context context) {
    if (this.database == null) {
      this.database = new MusicDatabaseHelper(context);
    }
    // countMusic(true) is the same count that addSongs checks against the limit. The long result
    // is cast to int.
    return (int)this.database.countMusic(true);
  }

  @Override
  public final boolean isInPlaylist(Context context, SongInfo song, SearchResult playlist) {
    if (this.database == null) {
      this.database = new MusicDatabaseHelper(context);
    }

    // True only when the playlist, keyed by getId(), already holds an entry for this song id. A
    // song with a null id always gives false.
    if (song.getSongId() != null) {
      return database.getPlaylistMusicEntry(playlist.getId(), song.getSongId()) != null;
    }

    return false;
  }

  @Override
  public final boolean isCollected(Context context, SongInfo song) {
    if (this.database == null) {
      this.database = new MusicDatabaseHelper(context);
    }
    // True when a row exists for the song's id.
    return this.database.getMusicById(song.getSongId()) != null;
  }

  public final boolean containsPlaylist(Context context, SearchResult playlist) {
    if (this.database == null) {
      this.database = new MusicDatabaseHelper(context);
    }
    // Matches by name, not id, so any stored playlist with the same name counts as present.
    return this.database.getPlaylistByName(playlist.getName()) != null;
  }

  @Override
  public final void loadFavorites(Context context, LoadCallback callback) {
    if (this.database == null) {
      this.database = new MusicDatabaseHelper(context);
    }
    Handler handler = createHandler(callback);
    new Thread(new FavoriteListTask(this, handler)).start();
  }

  @Override
  public final void deleteSongs(Context context, ArrayList songs, LoadCallback callback)
  {
    if (this.database == null) {
      this.database = new MusicDatabaseHelper(context);
    }
    Handler handler = createHandler(callback);
    new Thread(new DeleteSongsTask(this, songs, handler)).start();
  }

  @Override
  public final void loadDeviceSongs(Context context, LoadCallback callback)
  {
    // No database is needed here, because SongLoadTask reads the device songs through SongLoader.
    Handler handler = createHandler(callback);
    new Thread(new SongLoadTask(this, context, handler)).start();
  }

  @Override
  public final void loadPlaylistSongs(Context context, SearchResult playlist, LoadCallback callback) {
    if (this.database == null) {
      this.database = new MusicDatabaseHelper(context);
    }
    Handler handler = createHandler(callback);
    new Thread(new PlaylistSongsTask(this, playlist, handler)).start();
  }

  @Override
  public final void addPlaylists(Context context, ArrayList playlists, LoadCallback callback) {
    if (this.database == null) {
      this.database = new MusicDatabaseHelper(context);
    }
    Handler handler = createHandler(callback);
    new Thread(new AddPlaylistsTask(this, playlists, context, handler)).start();
  }

  /** 删除播放列表中的歌曲 **/
  @Override
  public final void removeSongsAt(Context context, ArrayList songs, SearchResult playlist, LoadCallback callback) {
    if (this.database == null) {
      this.database = new MusicDatabaseHelper(context);
    }
    Handler handler = createHandler(callback);
    new Thread(new RemoveSongsAtTask(this, songs, playlist, handler)).start();
  }

  @Override
  public final void syncItems(Context context, SongInfo fromSong, SongInfo toSong, LoadCallback callback) {
    if (this.database == null) {
      this.database = new MusicDatabaseHelper(context);
    }
    Handler handler = createHandler(callback);
    // toSong goes to the task's first slot and fromSong to its second. The task swaps both rows,
    // so the result is the same either way.
    new Thread(new SyncItemsTask(this, toSong, fromSong, handler)).start();
  }

  private Handler createHandler(LoadCallback callback)
  {
    // Each request gets its own handler, which holds its own callback.
    return new ResultHandler(this, callback);
  }

  @Override
  public final void syncEntries(Context context, PlaybackItem fromSongInfo, PlaybackItem toSongInfo, LoadCallback callback) {
    if (this.database == null) {
      this.database = new MusicDatabaseHelper(context);
    }
    Handler handler = createHandler(callback);
    new Thread(new SyncEntriesTask(this, toSongInfo, fromSongInfo, handler)).start();
  }
}
