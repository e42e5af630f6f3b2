package com.android.musiconline.ui;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.error.Result;
import com.android.musiconline.model.SearchResult;
import com.mmd.jpbest.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Ensures the default playlists exist once the stored playlists have been read.
 */
final class MainActivity$2 implements LoadCallback {
  final MainActivity host;

  MainActivity$2(MainActivity arg1) {
    host = arg1;
  }

  @Override
  public void onError(Result arg1) {
  }

  @Override
  public void onCancel() {
  }

  @Override
  public void onComplete(HashMap result) {
    ArrayList playlist = (ArrayList)result.get("data_key");
    // A missing "data_key" list and an empty one take the same branch.
    if ((playlist == null) || (playlist.size() == 0)) {
      ArrayList defaultPlaylists = new ArrayList();
      // Both default lists are built with page 0 and their name from a string resource.
      String favoriteListName = host.getString(R.string.defalut_playlist1);
      SearchResult defaultPlaylist = new SearchResult();
      defaultPlaylist.setPage(0);
      defaultPlaylist.setKeyword(favoriteListName);
      defaultPlaylists.add(defaultPlaylist);
      String downloadListName = host.getString(R.string.download_list1);
      SearchResult downloadPlaylist = new SearchResult();
      downloadPlaylist.setPage(0);
      downloadPlaylist.setKeyword(downloadListName);
      defaultPlaylists.add(downloadPlaylist);
      host.playlistStore.removeSongs(host, defaultPlaylists, new MainActivity$5(host));
    }
    else {
      // If any stored playlist already has the download list name, nothing is added. The name
      // comes from a resource, so one saved under another locale will not match and a second list
      // is added.
      for (int i = 0; i < playlist.size(); i++) {
        if (((SearchResult)playlist.get(i)).getKeyword().equals(host.getString(R.string.download_list1))) {
          return;
        }
      }
      String downloadListName = host.getString(R.string.download_list1);
      SearchResult downloadPlaylist = new SearchResult();
      downloadPlaylist.setPage(0);
      downloadPlaylist.setKeyword(downloadListName);
      // Only the download list is added here, and the favourite list is left as it is.
      host.playlistStore.addSong(host, downloadPlaylist, new MainActivity$6(host));
    }
  }
}
