/*
 * Turns the response to an artist-albums request into a list of Album objects and posts the
 * outcome to the handler from ArtistAlbumsTask. Success sends what 1 with the list stored in a map
 * under "data_key". Parse failure or a transport error sends what 0 with a Result. onCancel posts
 * nothing.
 */
package com.android.musiconline.data;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.musiconline.error.Result;
import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.model.Album;
import com.android.musiconline.parser.DuomiJsonParser;

import java.util.ArrayList;
import java.util.HashMap;

final class ArtistAlbumsCallback implements LoadCallback {
    final ArtistAlbumsTask owner;
    private final Handler handler;

    ArtistAlbumsCallback(ArtistAlbumsTask owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public final void onError(Result result) {
        Message msg = this.handler.obtainMessage();
        msg.what = 0;
        msg.obj = result;
        this.handler.sendMessage(msg);
    }

    @Override
    public final void onComplete(HashMap<String, Object> data) {
        String buf = (String) data.get("data_key");
        String log = "parseSearchAlbumData->"+buf;
        // The whole response body is logged at error level, so large responses produce large log
        // entries.
        Log.e("DuomiNetDataLogicImpl", log);
        // A null list means the JSON could not be parsed; an empty list still counts as success.
        ArrayList<Album> list = DuomiJsonParser.parseAlbumsFromList(buf);
        Message msg = this.handler.obtainMessage();
        if (list != null) {
            msg.what = 1;
            msg.obj = list;
            HashMap<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("data_key", list);
            // The map replaces the earlier list assignment; CallbackHandler casts obj to HashMap,
            // so the raw list would fail that cast.
            msg.obj = dataMap;
        } else {
            msg.what = 0;
            msg.obj = (new Result(-2, "json解析出错"));
        }
        handler.sendMessage(msg);
    }

    @Override
    public final void onCancel() {
    }
}
