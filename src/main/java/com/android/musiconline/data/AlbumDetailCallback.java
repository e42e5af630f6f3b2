/*
 * Parses the raw HTTP response for an album-songs request into an Album and relays the outcome to
 * the handler supplied by AlbumDetailTask. Success sends what 1 with a map holding the Album under
 * "data_key". Failure sends what 0 with a Result: either the one passed to onError, or code -2
 * when parsing fails. onCancel posts nothing.
 */
package com.android.musiconline.data;

import android.os.Handler;
import android.os.Message;

import com.android.musiconline.error.Result;
import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.model.Album;
import com.android.musiconline.parser.DuomiJsonParser;

import java.util.HashMap;

final class AlbumDetailCallback implements LoadCallback {
    final AlbumDetailTask owner;
    private final Handler handler;

    AlbumDetailCallback(AlbumDetailTask owner, Handler handler) {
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
        // The response body is expected as a String under "data_key"; a null parse result is
        // treated as malformed JSON rather than an empty album.
        Album album = DuomiJsonParser
                .parseAlbumDetail((String) data.get("data_key"));
        Message msg = this.handler.obtainMessage();
        if (album != null) {
            msg.what = 1;
            HashMap<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("data_key", album);
            // The Album is wrapped in a map because CallbackHandler casts obj to HashMap for
            // success messages.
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
