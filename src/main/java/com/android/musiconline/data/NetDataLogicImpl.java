/*
 * Loads a song's audio and picture links, album lists, album detail and track search results from
 * fixed HTTP endpoints. Each load runs on its own worker thread and returns through a LoadCallback
 * on the caller's Looper thread by way of a Handler. Every request reads the body from the
 * "data_key" entry that HttpClient supplies, and the parsed or updated object is sent back under
 * "data_key" in a new HashMap. loadAlbum is the only method with shared state: currentSongId marks
 * the song whose request is in flight, drops repeat calls for it, and silences replies for a song
 * that has since been replaced. loadAlbum chains the audio-URL request with a picture lookup, made
 * only when the song has no picture, before sending a single complete message.
 */
package com.android.musiconline.data;

import android.os.Handler;
import android.os.Message;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.error.Result;
import com.android.musiconline.service.CollectionService;
import com.android.musiconline.model.Album;
import com.android.musiconline.model.SongInfo;
import com.android.musiconline.model.Track;
import com.android.musiconline.request.HttpClient;
import com.android.musiconline.parser.KuwoJsonParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Only loadAlbum reads or writes instance state; the other loads are independent per call.
 */
public final class NetDataLogicImpl implements CollectionService {
    private final int messageError = 0;
    private final int messageComplete = 1;
    private final String tag = "NetDataLogicImpl";
    /**
     * Holds the id of the song whose loadAlbum request is in progress, or null when none is.
     * loadAlbum sets it before starting the thread, and the callback that reports the result
     * clears it.
     */
    String currentSongId = null;
    private boolean songDetailLoaded = false;
    private boolean urlLoaded = false;

    /**
     * Dispatches the same way as the rank loader's handler but has no cancel case: only codes 0
     * and 1 reach the callback, and anything else is dropped.
     */
    private Handler createHandler(final LoadCallback callback) {
        return new Handler() {
            @Override
            public final void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    case messageError:
                        callback.onError((Result) message.obj);
                        return;
                    case messageComplete:
                        callback.onComplete((HashMap) message.obj);
                        return;
                    default:
                        return;
                }
            }
        };
    }

    @Override
    public final void loadCollection(Track track, LoadCallback callback) {
    }

    @Override
    public final void loadAlbum(final SongInfo songInfo, final LoadCallback callback) {
        // A request for the same song that is still running is not started again
        if (this.currentSongId == null || !this.currentSongId.equals(songInfo.getSongId())) {
            // A new song claims currentSongId before its thread starts, so an immediate second
            // call for the same id already sees the song as running. Example: calls for A then A
            // drop the second call, and that caller never hears back; calls for A then B let B
            // replace A, and A's later replies are ignored.
            this.songDetailLoaded = false;
            this.urlLoaded = false;
            this.currentSongId = songInfo.getSongId();
            final Handler handler = createHandler(callback);
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    // The song id fills the rid parameter, and the whole response body is taken as
                    // the audio URL without parsing.
                    String url = String.format("http://antiserver.kuwo.cn/anti.s?type=convert_url&rid=%s", songInfo.getSongId()) + "&response=url&format=mp3%7Caacc%7Cwma";
                    HttpClient.getInstance().get(url, "UTF-8", new LoadCallback() {
                        @Override
                        public final void onCancel() {
                        }

                        @Override
                        public final void onError(Result result) {
                            // A reply for a song that is no longer current returns without
                            // touching state, so it can neither clear nor report for the newer
                            // request.
                            if (NetDataLogicImpl.this.currentSongId == null || !NetDataLogicImpl.this.currentSongId.equals(songInfo.getSongId())) {
                                return;
                            }
                            // Clearing the id lets the same song be requested again after a
                            // failure.
                            NetDataLogicImpl.this.currentSongId = null;
                            Message message = handler.obtainMessage();
                            message.what = messageError;
                            message.obj = result;
                            handler.sendMessage(message);
                        }

                        @Override
                        public final void onComplete(HashMap<String, Object> data) {
                            if (NetDataLogicImpl.this.currentSongId == null || !NetDataLogicImpl.this.currentSongId.equals(songInfo.getSongId())) {
                                return;
                            }
                            // The audio URL is written onto the caller's own SongInfo, which is
                            // the same object the callback later receives.
                            songInfo.setAudioUrl((String) data.get("data_key"));
                            if (songInfo.getAlbumPicUrl() == null || songInfo.getAlbumPicUrl().equals("")) {
                                // No picture yet: the picture URL is the part after the last comma of this response
                                String picInfoUrl = String.format("http://player.kuwo.cn/webmusic/sj/dtflagdate?flag=6&rid=%s", songInfo.getSongId());
                                HttpClient.getInstance().get(picInfoUrl, "UTF-8", new LoadCallback() {
                                    @Override
                                    public final void onCancel() {
                                    }

                                    @Override
                                    public final void onError(Result result) {
                                        // As above, a song no longer asked for neither reports
                                        // nor clears the id of the one that is.
                                        if (NetDataLogicImpl.this.currentSongId == null || !NetDataLogicImpl.this.currentSongId.equals(songInfo.getSongId())) {
                                            return;
                                        }
                                        // A failed picture lookup is not reported as an error: the
                                        // song still completes, with its audio URL set and no
                                        // picture.
                                        NetDataLogicImpl.this.currentSongId = null;
                                        Message message = handler.obtainMessage();
                                        if (songInfo != null) {
                                            message.what = messageComplete;
                                            HashMap payload = new HashMap();
                                            payload.put("data_key", songInfo);
                                            message.obj = payload;
                                        }
                                        handler.sendMessage(message);
                                    }

                                    @Override
                                    public final void onComplete(HashMap<String, Object> picData) {
                                        if (NetDataLogicImpl.this.currentSongId == null || !NetDataLogicImpl.this.currentSongId.equals(songInfo.getSongId())) {
                                            return;
                                        }
                                        String response = (String) picData.get("data_key");
                                        // Example: a body "a,b,c" gives the picture URL "c"; a
                                        // null body, or one without a comma, leaves the picture
                                        // field unchanged.
                                        if (response != null && response.contains(",")) {
                                            String picUrl = response.substring(response.lastIndexOf(",") + 1);
                                            songInfo.setAlbumPicUrl(picUrl);
                                        }
                                        // The id is cleared on every path that reaches the end, so
                                        // the next loadAlbum for this song starts a fresh request.
                                        NetDataLogicImpl.this.currentSongId = null;
                                        Message message = handler.obtainMessage();
                                        if (songInfo != null) {
                                            message.what = messageComplete;
                                            HashMap payload = new HashMap();
                                            payload.put("data_key", songInfo);
                                            message.obj = payload;
                                        }
                                        handler.sendMessage(message);
                                    }
                                });
                                // Returning here stops the completion below from firing as well;
                                // the picture callbacks send the one and only result instead.
                                return;
                            }
                            // The song already had a picture, so the result is sent as soon as the
                            // audio URL is set.
                            NetDataLogicImpl.this.currentSongId = null;
                            Message message = handler.obtainMessage();
                            if (songInfo != null) {
                                message.what = messageComplete;
                                HashMap payload = new HashMap();
                                payload.put("data_key", songInfo);
                                message.obj = payload;
                            }
                            handler.sendMessage(message);
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public final void loadRecommend(final String keyword, final LoadCallback callback) {
        final Handler handler = createHandler(callback);
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // The keyword is URL-encoded before it goes into the query string, and the other
                // query values are fixed.
                String url = String.format("http://search.kuwo.cn/r.s?all=%s&ft=album&newsearch=1&itemset=web_2013&client=kt&cluster=0&pn=0&rn=20&rformat=json&encoding=utf8", URLEncoder.encode(keyword));
                HttpClient.getInstance().get(url, "UTF-8", new LoadCallback() {
                    @Override
                    public final void onCancel() {
                    }

                    @Override
                    public final void onError(Result result) {
                        Message message = handler.obtainMessage();
                        message.what = messageError;
                        message.obj = result;
                        handler.sendMessage(message);
                    }

                    @Override
                    public final void onComplete(HashMap<String, Object> data) {
                        // The body is parsed into a list of albums, and a null result becomes an
                        // error with code -2.
                        ArrayList albums = KuwoJsonParser.parseAlbums((String) data.get("data_key"));
                        Message message = handler.obtainMessage();
                        if (albums != null) {
                            message.what = messageComplete;
                            HashMap payload = new HashMap();
                            payload.put("data_key", albums);
                            message.obj = payload;
                        } else {
                            message.what = messageError;
                            message.obj = new Result(-2, "json解析出错");
                        }
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();
    }

    @Override
    public final void loadRank(String id, LoadCallback callback) {
    }

    @Override
    public final void loadArtist(final String albumId, final LoadCallback callback) {
        final Handler handler = createHandler(callback);
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // albumId fills the albumid parameter, and every other query value is constant.
                String url = String.format("http://search.kuwo.cn/r.s?stype=albuminfo&albumid=%s&ttime=2014532046", albumId);
                HttpClient.getInstance().get(url, "UTF-8", new LoadCallback() {
                    @Override
                    public final void onCancel() {
                    }

                    @Override
                    public final void onError(Result result) {
                        Message message = handler.obtainMessage();
                        message.what = messageError;
                        message.obj = result;
                        handler.sendMessage(message);
                    }

                    @Override
                    public final void onComplete(HashMap<String, Object> data) {
                        // A single Album, not a list, is delivered under "data_key" when parsing
                        // succeeds.
                        Album album = KuwoJsonParser.parseAlbumDetail((String) data.get("data_key"));
                        Message message = handler.obtainMessage();
                        if (album != null) {
                            message.what = messageComplete;
                            HashMap payload = new HashMap();
                            payload.put("data_key", album);
                            message.obj = payload;
                        } else {
                            message.what = messageError;
                            message.obj = new Result(-2, "json解析出错");
                        }
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();
    }

    @Override
    public final void loadSearch(final String keyword, final LoadCallback callback) {
        final Handler handler = createHandler(callback);
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // The keyword is URL-encoded just as in loadRecommend; only the fixed query values
                // differ.
                String url = String.format("http://search.kuwo.cn/r.s?all=%s&ft=music&newsearch=1&itemset=web_2013&client=kt&cluster=0&pn=0&rn=20&rformat=json&encoding=utf8&ver=MUSIC_7.5.0.6_BCS1", URLEncoder.encode(keyword));
                HttpClient.getInstance().get(url, "UTF-8", new LoadCallback() {
                    @Override
                    public final void onCancel() {
                    }

                    @Override
                    public final void onError(Result result) {
                        Message message = handler.obtainMessage();
                        message.what = messageError;
                        message.obj = result;
                        handler.sendMessage(message);
                    }

                    @Override
                    public final void onComplete(HashMap<String, Object> data) {
                        // Only the wrapping map reaches the callback, because message.obj is
                        // assigned the payload last; a null parse becomes an error with code -2.
                        ArrayList tracks = KuwoJsonParser.parseSearchTracks((String) data.get("data_key"));
                        Message message = handler.obtainMessage();
                        if (tracks != null) {
                            message.what = messageComplete;
                            message.obj = tracks;
                            HashMap payload = new HashMap();
                            payload.put("data_key", tracks);
                            message.obj = payload;
                        } else {
                            message.what = messageError;
                            message.obj = new Result(-2, "json解析出错");
                        }
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();
    }
}
