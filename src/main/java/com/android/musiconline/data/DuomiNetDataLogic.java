/*
 * Implements CollectionService on top of the Duomi web endpoints. Each load method creates a
 * CallbackHandler for the caller's LoadCallback. Except for loadAlbum, it starts a new thread
 * running one task. The task checks the play-enabled flag, issues the HTTP GET, and passes the
 * body to a task-specific callback that parses it and posts what 0, 1 or -1 back through the
 * handler. loadAlbum needs no network: it fills in the audio URL and posts the result directly.
 */
package com.android.musiconline.data;

import android.os.Handler;
import android.os.Message;

import com.android.musiconline.error.Result;
import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.service.CollectionService;
import com.android.musiconline.model.SongInfo;
import com.android.musiconline.model.Track;
import com.android.musiconline.points.GlobalState;

import java.util.HashMap;

public final class DuomiNetDataLogic implements CollectionService {

    /**
     * The tasks and callbacks post the literal values 0, 1 and -1, matching these constants and
     * the cases in CallbackHandler.
     */
    private final int MSG_ERROR = 0;
    private final int MSG_SUCCESS = 1;
    private final int MSG_CANCEL = -1;
    private final String LOG_TAG = "DuomiNetDataLogicImpl";

    /**
     * The Handler binds to the Looper of the calling thread, so the load methods must be called
     * from a thread that has one, and callbacks arrive on that thread.
     */
    private Handler createHandler(LoadCallback callback) {
        return new CallbackHandler(this, callback);
    }

    // 多米歌曲详细信息
    @Override
    public final void loadAlbum(SongInfo info, LoadCallback callback) {
        // The result is still delivered asynchronously through the handler's message queue, not
        // inside this call.
        Handler handler = createHandler(callback);
        if (GlobalState.getInstance().getPlayEnabled() == 0) {
            handler.sendEmptyMessage(MSG_CANCEL);
        } else {
            // A null song id leaves audioUrl unchanged, and the call still reports success.
            if (info != null && info.getSongId() != null) {
                info.setAudioUrl(String.format(
                        "http://www.duomi.com/third-ajaxthird-play?id=%s",
                        info.getSongId()));
            }
            Message msg = handler.obtainMessage();
            // A null info yields error -2 even though no JSON was parsed.
            if (info != null) {
                msg.what = MSG_SUCCESS;
                HashMap<String, Object> dataMap = new HashMap<String, Object>();
                dataMap.put("data_key", info);
                msg.obj = dataMap;
            } else {
                msg.what = MSG_ERROR;
                msg.obj = (new Result(-2, "json解析出错"));
            }
            handler.sendMessage(msg);
        }
    }

    @Override
    public final void loadArtist(String artistsName, LoadCallback callback) {
        Handler handler = createHandler(callback);
        // The artist name is passed to AlbumDetailTask, which places it unencoded in the
        // album-songs id parameter.
        new Thread(new AlbumDetailTask(this, artistsName, handler)).start();
    }

    @Override
    public final void loadSearch(String karyword, LoadCallback callback) {
        Handler handler = createHandler(callback);
        // loadSearch and loadRecommend request the same searchall URL; this one parses the
        // response as tracks.
        new Thread(new SearchMusicTask(this, karyword, handler)).start();
    }

    @Override
    public final void loadRecommend(String karyword, LoadCallback callback) {
        Handler handler = createHandler(callback);
        // The same response is parsed here as albums by SearchSongsCallback.
        new Thread(new SearchSongsTask(this, karyword, handler)).start();
    }

    @Override
    public final void loadRank(String karyword, LoadCallback callback) {
        Handler handler = createHandler(callback);
        // Uses the singer search endpoint, so the result is a list of Track objects parsed as
        // artists.
        new Thread(new SearchArtistTask(this, karyword, handler)).start();
    }

    @Override
    public final void loadCollection(Track artist, LoadCallback callback) {
        Handler handler = createHandler(callback);

        // Fetches the albums of the artist named by the Track's title.
        new Thread(new ArtistAlbumsTask(this, artist, handler)).start();
    }
}
