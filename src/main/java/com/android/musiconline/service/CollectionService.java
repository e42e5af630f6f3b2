/*
 * Declares loaders for a track's collection, a song's album, an artist by id, keyword search and
 * recommendations, and a rank by id; each of the six methods takes a LoadCallback.
 */
package com.android.musiconline.service;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.model.SongInfo;
import com.android.musiconline.model.Track;

public interface CollectionService {
	public void loadCollection(Track track, LoadCallback callback);

	public void loadAlbum(SongInfo songInfo, LoadCallback callback);

	public void loadArtist(String id, LoadCallback callback);

	public void loadSearch(String keyword, LoadCallback callback);

	public void loadRecommend(String keyword, LoadCallback callback);

	public void loadRank(String id, LoadCallback callback);
}
