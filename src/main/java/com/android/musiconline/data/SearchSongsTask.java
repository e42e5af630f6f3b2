/*
 * Worker-thread task for DuomiNetDataLogic.loadRecommend. It requests the same searchall URL as
 * SearchMusicTask, but its response goes to SearchSongsCallback, which reads albums rather than
 * tracks.
 */
package com.android.musiconline.data;

import android.os.Handler;

import com.android.musiconline.request.HttpClient;
import com.android.musiconline.points.GlobalState;

import java.net.URLEncoder;

final class SearchSongsTask implements Runnable {
    final DuomiNetDataLogic owner;
    private final Handler handler;
    private final String karyword;

    SearchSongsTask(DuomiNetDataLogic owner, String karyword, Handler handler) {
        this.owner = owner;
        this.karyword = karyword;
        this.handler = handler;
    }

    public final void run() {
        // The URL matches SearchMusicTask exactly; only the callback chosen below determines how
        // the body is parsed.
        String url = String.format("http://v5.pc.duomi.com/search-ajaxsearch-searchall?kw=%s&pi=0&pz=200",
                URLEncoder.encode(karyword));
        String buf = "searchMusic URL:";
        buf += url;
        
        // A play-enabled value of 0 posts what -1, so the caller receives onCancel and no request
        // is made.
        if (GlobalState.getInstance().getPlayEnabled() == 0) {
            handler.sendEmptyMessage(-1);
        } else {
            HttpClient.getInstance().get(url, "UTF-8",
                    new SearchSongsCallback(this, handler));
        }
    }
}
