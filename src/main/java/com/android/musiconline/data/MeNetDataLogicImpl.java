/*
 * Fetches ranking lists and search suggestions over HTTP, with a new worker thread for each call,
 * and hands results back through a LoadCallback on the thread that made the call. Each public
 * method first builds a Handler with createHandler and then starts its thread. The thread formats
 * a URL from an ApiUrls template and GlobalState, and passes the response string that HttpClient
 * stores under "data_key" to a MixedJsonParser method. A parsed result is wrapped in a new
 * HashMap, again under "data_key", and posted as a complete message; request errors and parse
 * failures become error messages carrying a Result. When GlobalState's play flag is 0, three rank
 * methods report onCancel without making a request, loadItunesRank switches to a fixed URL, and
 * loadSuggestions ignores the flag.
 */
package com.android.musiconline.data;

import android.os.Handler;
import android.os.Message;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.error.Result;
import com.android.musiconline.service.AccountService;
import com.android.musiconline.model.Artist;
import com.android.musiconline.request.HttpClient;
import com.android.musiconline.parser.MixedJsonParser;
import com.android.musiconline.points.ApiUrls;
import com.android.musiconline.points.GlobalState;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps no state between calls beyond the constant message codes. Each call gets its own Handler
 * and thread, so concurrent calls never mix their results.
 */
public final class MeNetDataLogicImpl implements AccountService {
    /**
     * These are the Message.what codes shared by the worker callbacks and the handler; the handler
     * matches 0 and 1 through these fields and -1 as a literal, and it drops any other value.
     */
    private final int messageError = 0;
    private final int messageComplete = 1;
    private final int messageCancel = -1;
    private final String tag = "MeNetDataLogicImpl";

    /**
     * Uses the no-argument Handler constructor, which binds to the Looper of the thread calling
     * the load method, so the callback runs on that thread and not on the worker thread. That
     * thread must have a Looper, or the constructor throws. Every method creates the handler
     * before starting its thread, which is what ties the handler to the caller's thread.
     */
    private Handler createHandler(final LoadCallback callback) {
        return new Handler() {
            @Override
            public final void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    case -1:
                        callback.onCancel();
                        return;
                    case messageError:
                        // An error message always carries a Result in obj, while a complete
                        // message carries the wrapping HashMap.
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
    public final void loadItunesRankLists(final LoadCallback callback) {
        final Handler handler = createHandler(callback);
        // The URL building, the blocking request and the JSON parsing all run off the caller's
        // thread, and results return only through the handler.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // The data-source code fills the template's single placeholder.
                String url = String.format(ApiUrls.getInstance().getItunesRankListUrl(), GlobalState.getInstance().getDataSourceCode());
                // With play disabled, no request is made; the -1 message reaches callback.onCancel
                // on the caller's thread.
                if (GlobalState.getInstance().getPlayEnabled() == 0) {
                    handler.sendEmptyMessage(-1);
                } else {
                    // The cancel hook is empty, so if HttpClient cancels, the caller gets no
                    // callback at all.
                    HttpClient.getInstance().get(url, "UTF-8", new LoadCallback() {
                        @Override
                        public final void onCancel() {
                        }

                        @Override
                        public final void onError(Result result) {
                            // obtainMessage takes a pooled Message that already targets this
                            // handler, so sendMessage delivers it to the handler's switch.
                            Message message = handler.obtainMessage();
                            message.what = messageError;
                            message.obj = result;
                            handler.sendMessage(message);
                        }

                        @Override
                        public final void onComplete(HashMap<String, Object> data) {
                            // The raw body under "data_key" is parsed in reverse order; a null
                            // return means the body could not be read as the expected JSON.
                            ArrayList items = MixedJsonParser.parseReversedDatedItems((String) data.get("data_key"));
                            Message message = handler.obtainMessage();
                            if (items != null) {
                                // A marker Artist (avatar "last", name "Now") goes in at index 0
                                // ahead of the parsed entries. For example, a parsed [a, b] is
                                // delivered as [marker, a, b], and an empty parse still delivers a
                                // one-entry list.
                                Artist artist = new Artist();
                                artist.setAvatarUrl("last");
                                artist.setName("Now");
                                items.add(0, artist);
                                message.what = messageComplete;
                                HashMap payload = new HashMap();
                                payload.put("data_key", items);
                                message.obj = payload;
                            } else {
                                message.what = messageError;
                                // This is the single-argument Result constructor, unlike the (-2,
                                // message) form that loadItunesRank, loadRankSongs and
                                // loadSuggestions use.
                                message.obj = new Result("json解析出错");
                            }
                            handler.sendMessage(message);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public final void loadItunesRank(final String id, final LoadCallback callback) {
        final Handler handler = createHandler(callback);
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // The data-source code fills the first placeholder and id fills the second.
                String url = String.format(ApiUrls.getInstance().getItunesRankUrl(), GlobalState.getInstance().getDataSourceCode(), id);
                // Unlike the other rank methods, a disabled play flag does not cancel here: the
                // request still goes out, but to a fixed URL instead of the template.
                if (GlobalState.getInstance().getPlayEnabled() == 0) {
                    url = "http://203.0.113.10:8301/beethove.json";
                }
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
                        // parseSearchResults returns a map, and that map becomes the value of
                        // "data_key", so the callback receives a map nested inside the payload
                        // map.
                        HashMap results = MixedJsonParser.parseSearchResults((String) data.get("data_key"));
                        Message message = handler.obtainMessage();
                        if (results != null) {
                            message.what = messageComplete;
                            HashMap payload = new HashMap();
                            payload.put("data_key", results);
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

    /**
     * Behaves like loadItunesRankLists but with id as the second template argument. The callback gets
     * onCancel without a request when play is disabled.
     */
    @Override
    public final void loadRankLists(final String id, final LoadCallback callback) {
        final Handler handler = createHandler(callback);
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // The template takes the data-source code and then id; the flag check below still
                // happens after formatting, so formatting runs even when the call is cancelled.
                String url = String.format(ApiUrls.getInstance().getRankListUrl(), GlobalState.getInstance().getDataSourceCode(), id);
                if (GlobalState.getInstance().getPlayEnabled() == 0) {
                    handler.sendEmptyMessage(-1);
                } else {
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
                            // This uses parseDatedItems, where loadItunesRankLists uses
                            // parseReversedDatedItems. The same marker entry is then put at index
                            // 0.
                            ArrayList items = MixedJsonParser.parseDatedItems((String) data.get("data_key"));
                            Message message = handler.obtainMessage();
                            if (items != null) {
                                Artist artist = new Artist();
                                artist.setAvatarUrl("last");
                                artist.setName("Now");
                                // Inserting at index 0 shifts every parsed entry up by one, so the
                                // first real ranking is at index 1 for the callback.
                                items.add(0, artist);
                                message.what = messageComplete;
                                HashMap payload = new HashMap();
                                payload.put("data_key", items);
                                message.obj = payload;
                            } else {
                                message.what = messageError;
                                message.obj = new Result("json解析出错");
                            }
                            handler.sendMessage(message);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public final void loadRankSongs(final String id, final String date, final LoadCallback callback) {
        final Handler handler = createHandler(callback);
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // Three placeholders are filled in order: data-source code, id, then date.
                String url = String.format(ApiUrls.getInstance().getRankUrl(), GlobalState.getInstance().getDataSourceCode(), id, date);
                if (GlobalState.getInstance().getPlayEnabled() == 0) {
                    handler.sendEmptyMessage(-1);
                } else {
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
                            // The body is parsed as a track array, and a null result is reported
                            // as an error with code -2.
                            ArrayList tracks = MixedJsonParser.parseTrackArray((String) data.get("data_key"));
                            Message message = handler.obtainMessage();
                            if (tracks != null) {
                                message.what = messageComplete;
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
            }
        }).start();
    }

    @Override
    public final void loadSuggestions(final String keyword, final LoadCallback callback) {
        final Handler handler = createHandler(callback);
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // The keyword is URL-encoded so that spaces and symbols survive in the query, for
                // example "a b" becomes "a+b". This method has no play-flag check, so suggestions
                // load even when play is disabled.
                String url = String.format(ApiUrls.getInstance().getSearchUrl(), URLEncoder.encode(keyword));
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
                        // assigned the payload last.
                        ArrayList strings = MixedJsonParser.parseStrings((String) data.get("data_key"));
                        Message message = handler.obtainMessage();
                        if (strings != null) {
                            message.what = messageComplete;
                            message.obj = strings;
                            HashMap payload = new HashMap();
                            payload.put("data_key", strings);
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
