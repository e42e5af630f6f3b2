package com.android.musiconline.service;

import com.android.musiconline.callback.LoadCallback;

public interface AccountService {

	public void loadItunesRankLists(LoadCallback callback);

	public void loadItunesRank(String param, LoadCallback callback);

	public void loadRankSongs(String param1, String param2, LoadCallback callback);

	public void loadRankLists(String param, LoadCallback callback);

	public void loadSuggestions(String param, LoadCallback callback);
}
