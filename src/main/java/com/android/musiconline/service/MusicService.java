package com.android.musiconline.service;

import android.content.Context;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.model.PlaybackItem;
import com.android.musiconline.model.SearchResult;
import com.android.musiconline.model.SongInfo;

import java.util.ArrayList;

public interface MusicService {
	public void addSong(Context context, SearchResult object, LoadCallback callback);

	public void addSongs(Context context, ArrayList objects, LoadCallback callback);

	public void addSongsAt(Context context, ArrayList objects,
            SearchResult object, LoadCallback callback);

	public SearchResult findSong(String param);

    public int getSongCount(Context context);

    public boolean isAllowed(Context context, SongInfo local, SearchResult object);

	public boolean isAvailable(Context context, SongInfo local);

    public void loadAll(Context context, LoadCallback callback);

	public void refresh(Context context, LoadCallback callback);

	public void removeSong(Context context, SearchResult object, LoadCallback callback);
    public void removeSongs(Context context, ArrayList objects, LoadCallback callback);

    public void removeSongsAt(Context context, ArrayList objects,
            SearchResult object, LoadCallback callback);

    public void clearAll(Context context, LoadCallback callback);

    public void moveSongs(Context context, ArrayList params, LoadCallback callback);
    public void deleteSongs(Context context, ArrayList params, LoadCallback callback);

    public void syncEntries(Context context, PlaybackItem left, PlaybackItem right, LoadCallback callback);
    public void syncItems(Context context, SongInfo left, SongInfo right, LoadCallback callback);
}
