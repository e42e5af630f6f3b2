package com.android.musiconline.service;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.model.SongInfo;
import com.android.musiconline.model.Track;

public interface CollectionService {
	public void loadCollection(Track object, LoadCallback callback);

	public void loadAlbum(SongInfo param, LoadCallback callback);

	public void loadArtist(String param, LoadCallback callback);

	public void loadSearch(String param, LoadCallback callback);

	public void loadRecommend(String param, LoadCallback callback);

	public void loadRank(String param, LoadCallback callback);
}
