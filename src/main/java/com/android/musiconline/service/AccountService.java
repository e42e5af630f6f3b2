package com.android.musiconline.service;

import com.android.musiconline.callback.LoadCallback;

public interface AccountService {

	public void loadUserInfo(LoadCallback callback);

	public void loadPlaylist(String param, LoadCallback callback);

	public void loadSongs(String param1, String param2, LoadCallback callback);

	public void searchSongs(String param, LoadCallback callback);

	public void loadLyric(String param, LoadCallback callback);
}
