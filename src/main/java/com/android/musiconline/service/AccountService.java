/*
 * Declares loaders for iTunes rank lists, a single iTunes rank, rank songs by id and date, rank
 * lists, and keyword suggestions, each taking a LoadCallback.
 */
package com.android.musiconline.service;

import com.android.musiconline.callback.LoadCallback;

public interface AccountService {

	public void loadItunesRankLists(LoadCallback callback);

	public void loadItunesRank(String id, LoadCallback callback);

	public void loadRankSongs(String id, String date, LoadCallback callback);

	public void loadRankLists(String id, LoadCallback callback);

	public void loadSuggestions(String keyword, LoadCallback callback);
}
