/*
 * Declares the local music store operations: adding, removing and deleting songs and playlists,
 * loading favorites, device songs, playlists and their songs, and syncing pairs of items. Most
 * methods report through a LoadCallback, while the lookup and membership checks return their
 * answer directly.
 */
package com.android.musiconline.service;

import android.content.Context;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.model.PlaybackItem;
import com.android.musiconline.model.SearchResult;
import com.android.musiconline.model.SongInfo;

import java.util.ArrayList;

public interface MusicService {
	public void addPlaylist(Context context, SearchResult playlist, LoadCallback callback);

	public void addSongs(Context context, ArrayList songs, LoadCallback callback);

	public void addSongsAt(Context context, ArrayList songs,
            SearchResult playlist, LoadCallback callback);

	/**
	 * Along with getSongCount, isInPlaylist and isCollected, this returns a value instead of
	 * reporting through a callback; unlike the others, it takes no Context.
	 */
	public SearchResult findPlaylist(String name);

    public int getSongCount(Context context);

    public boolean isInPlaylist(Context context, SongInfo song, SearchResult playlist);

	public boolean isCollected(Context context, SongInfo song);

    public void loadFavorites(Context context, LoadCallback callback);

	public void loadDeviceSongs(Context context, LoadCallback callback);

	public void loadPlaylistSongs(Context context, SearchResult playlist, LoadCallback callback);
    public void addPlaylists(Context context, ArrayList playlists, LoadCallback callback);

    public void removeSongsAt(Context context, ArrayList songs,
            SearchResult playlist, LoadCallback callback);

    public void loadPlaylists(Context context, LoadCallback callback);

    public void deleteSongs(Context context, ArrayList songs, LoadCallback callback);
    public void deletePlaylists(Context context, ArrayList playlists, LoadCallback callback);

    /**
     * Each sync method takes two items of the same type, PlaybackItem here and SongInfo in
     * syncItems, plus a callback.
     */
    public void syncEntries(Context context, PlaybackItem left, PlaybackItem right, LoadCallback callback);
    public void syncItems(Context context, SongInfo left, SongInfo right, LoadCallback callback);
}
