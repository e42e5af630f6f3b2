/*
 * Worker-thread task started by DuomiNetDataLogic.loadCollection. It requests the albums of the
 * artist named by the Track's title and hands the response to ArtistAlbumsCallback, or cancels
 * without a request when play is disabled.
 */
package com.android.musiconline.data;

import android.os.Handler;
import android.util.Log;

import com.android.musiconline.model.Track;
import com.android.musiconline.request.HttpClient;
import com.android.musiconline.points.GlobalState;

import java.net.URLEncoder;

final class ArtistAlbumsTask implements Runnable {
    final DuomiNetDataLogic owner;
    private final Handler handler;
    private final Track artist;

    ArtistAlbumsTask(DuomiNetDataLogic owner, Track artist, Handler handler) {
        this.owner = owner;
        this.artist = artist;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // The title is encoded with the single-argument URLEncoder.encode, which uses the platform
        // default charset; pz=200 asks for up to 200 albums on page 1.
        String url = String.format(
                "http://v5.pc.duomi.com/singer-ajaxsinger-albums?id=%s&pi=1&pz=200&_=790591&lckey=YOUR_LCKEY",
                URLEncoder.encode(artist.getTitle()));
        String buf = "artistAlbum URL:";
        buf += url;
        Log.e("DuomiNetDataLogicImpl", buf);
        
        // Play-enabled 0 posts what -1, so the caller receives onCancel instead of a network
        // result.
        if (GlobalState.getInstance().getPlayEnabled() == 0) {
            handler.sendEmptyMessage(-1);
        } else {
            HttpClient.getInstance().get(url, "UTF-8",
                    new ArtistAlbumsCallback(this, this.handler));
        }
    }
}
