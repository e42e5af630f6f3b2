/*
 * Runs on the worker thread started by DuomiNetDataLogic.loadArtist. It builds the album-songs URL
 * from the given value and starts an HTTP GET whose response AlbumDetailCallback turns into a
 * handler message.
 */
package com.android.musiconline.data;

import android.os.Handler;

import com.android.musiconline.request.HttpClient;
import com.android.musiconline.points.GlobalState;

final class AlbumDetailTask implements Runnable {
    final DuomiNetDataLogic owner;
    private final String artist;
    private final Handler handler;

    AlbumDetailTask(DuomiNetDataLogic owner, String artist, Handler handler) {
        this.owner = owner;
        this.artist = artist;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // The value is inserted without URL encoding, unlike the search tasks, so it must already
        // be URL-safe.
        String url = String
                .format("http://v5.pc.duomi.com/singer-ajaxsinger-albumsongs?id=%s&pi=1&pz=200&_=280893235&lckey=YOUR_ALBUM_SONGS_LCKEY", artist);
        String llonWord = "getAlbumDetail URL:";
        llonWord += url;
        
        // A play-enabled value of 0 posts what -1, which reaches the caller's onCancel, and no
        // request is made.
        if (GlobalState.getInstance().getPlayEnabled() == 0) {
            handler.sendEmptyMessage(-1);
        } else {
            HttpClient.getInstance().get(url, "UTF-8",
                    new AlbumDetailCallback(this, handler));
        }
    }

}
