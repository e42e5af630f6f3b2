/*
 * Worker-thread task for DuomiNetDataLogic.loadSearch. It encodes the keyword into the searchall
 * URL and hands the response to SearchMusicCallback, or cancels without a request when play is
 * disabled.
 */
package com.android.musiconline.data;

import android.os.Handler;

import com.android.musiconline.request.HttpClient;
import com.android.musiconline.points.GlobalState;

import java.net.URLEncoder;

final class SearchMusicTask implements Runnable {
    final DuomiNetDataLogic owner;
    private final Handler handler;
    private final String karyword;

    SearchMusicTask(DuomiNetDataLogic owner, String karyword, Handler handler) {
        this.owner = owner;
        this.karyword = karyword;
        this.handler = handler;
    }

    public final void run() {
        // pi=0 and pz=200 request one page of up to 200 results; the keyword uses the platform
        // default charset encoding.
        String url = String.format("http://v5.pc.duomi.com/search-ajaxsearch-searchall?kw=%s&pi=0&pz=200",
                URLEncoder.encode(karyword));
        String buf = "searchMusic URL:";
        buf += url;
        
        // Play-enabled 0 posts what -1, which reaches the caller's onCancel.
        if (GlobalState.getInstance().getPlayEnabled() == 0) {
            handler.sendEmptyMessage(-1);
        } else {
            HttpClient.getInstance().get(url, "UTF-8",
                    new SearchMusicCallback(this, handler));
        }
    }
}
