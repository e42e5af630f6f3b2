/*
 * Worker-thread task for DuomiNetDataLogic.loadRank. It URL-encodes the keyword into the singer
 * search URL, then either cancels when play is disabled or issues the GET with a
 * SearchArtistCallback that parses and posts the result.
 */
package com.android.musiconline.data;

import android.os.Handler;

import com.android.musiconline.request.HttpClient;
import com.android.musiconline.points.GlobalState;

import java.net.URLEncoder;

final class SearchArtistTask implements Runnable {
    final DuomiNetDataLogic owner;
    private final Handler handler;
    private final String karyword;

    SearchArtistTask(DuomiNetDataLogic owner, String karyword,
            Handler handler) {
        this.owner = owner;
        this.karyword = karyword;
        this.handler = handler;
    }

    public final void run() {
        // The keyword is encoded with the platform default charset; results are limited to the
        // first page of up to 200 entries.
        String url = String.format("http://v5.pc.duomi.com/search-ajaxsearch-searchsinger?kw=%s&pi=1&pz=200&_=284612851&lckey=YOUR_LCKEY",
                URLEncoder.encode(karyword));
        String llonWord = "searchArtist URL:";
        llonWord += url;
        
        // A play-enabled value of 0 posts what -1, so the caller gets onCancel and no request is
        // made.
        if (GlobalState.getInstance().getPlayEnabled() == 0) {
            handler.sendEmptyMessage(-1);
        } else {
            HttpClient.getInstance().get(url, "UTF-8",
                    new SearchArtistCallback(this, handler));
        }
    }
}
