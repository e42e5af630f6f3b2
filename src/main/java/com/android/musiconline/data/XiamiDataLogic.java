/*
 * Fetches song details, album details, album search results and song search results from a remote
 * HTTP JSON API. Each fetch runs on a new thread, and the outcome goes to a LoadCallback through a
 * Handler built on the caller's thread. Each load method builds a URL and calls HttpClient's get
 * with UTF-8 and an inner callback. That callback parses the string stored under "data_key" with
 * ResponseJsonParser, then posts either a HashMap holding the parsed object under "data_key" or a
 * Result. Song-detail loading shares currentSongId across calls. loadRank and loadCollection do
 * nothing.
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
import com.android.musiconline.parser.ResponseJsonParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 虾米网络数据逻辑
 * 无UI模块
 * 发起虾米URL请求并解析返回的Json，使用Handler传递结果
 */
public final class XiamiDataLogic implements CollectionService {
    /** 程序错误Handle what参数：0 */
    private final int whatError = 0;
    /** 网络操作完成Handle what参数：1 */
    private final int whatComplete = 1;
  
    /** TAG */
     private final String tag = "XiamiNetDataLogicImpl";
     /** 当前歌曲ID */
     String currentSongId = null;
    
    public XiamiDataLogic() {
    }
    
    /**
     * Builds a Handler on the calling thread's Looper, so callbacks run on the thread that called
     * the load method, and that thread must have a Looper or the constructor throws. whatError goes
     * to onError with a Result, whatComplete to onComplete with a HashMap, and any other value is ignored.
     */
    private Handler createHandler(final LoadCallback callback) {
        return new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The cast in each case relies on the sender pairing whatError with a Result and
                // whatComplete with a HashMap, as every sender in this class does.
                switch (msg.what) {
                case whatError:
                    callback.onError((Result)msg.obj);
                    break;
                case whatComplete:
                    callback.onComplete((HashMap)msg.obj);
                    break;
                }
            }
        };
    }

    /** 异步加载歌曲详情，并通过callback回调；同一歌曲的请求未结束时不再重复请求 */
    @Override
    public final void loadAlbum(final SongInfo songInfo, final LoadCallback callback) {
        // A call for the song whose request is still pending starts no thread, and its callback is
        // never called. A different id replaces currentSongId. For example, if A is loaded and
        // then B is loaded before A answers, A's responses find B as current and post nothing.
        if (currentSongId == null || !currentSongId.equals(songInfo.getSongId())) {
            currentSongId = songInfo.getSongId();
            // The Handler is made here on the calling thread, not inside run(), so results return
            // to the caller's Looper rather than to the worker thread.
            final Handler handler = createHandler(callback);
            Thread musicDetailThread = new Thread(new Runnable() {
                @Override
                final public void run() {
                    // The song id is inserted as given; only the search methods URL-encode their
                    // input.
                    String music_detail_url = String.format("http://api.xiami.com/app/android/song?id=%s", songInfo.getSongId());
                    String logMessage = "getMusicDetail URL:" + music_detail_url;
                    HttpClient.getInstance().get(music_detail_url, "UTF-8", new LoadCallback() {
                        @Override
                        public final void onError(Result result) {
                            // Only the request whose id is still current may report. Resetting
                            // currentSongId to null before posting lets the same song be requested
                            // again once this answer is out.
                            if (currentSongId != null && currentSongId.equals(songInfo.getSongId())) {
                                currentSongId = null;
                                Message msg = handler.obtainMessage();
                                msg.what = whatError;
                                msg.obj = result;
                                handler.sendMessage(msg);
                            }
                        }
                        
                        @Override
                        public final void onComplete(HashMap hash) {
                            if (currentSongId != null && currentSongId.equals(songInfo.getSongId())) {
                                currentSongId = null;
                                // HttpClient hands back the raw response string under "data_key".
                                // The parsed SongInfo goes back to the caller under the same key.
                                SongInfo newSong = ResponseJsonParser.parseSongDetail((String)hash.get("data_key"));
                                Message msg = handler.obtainMessage();
                                // A null from the parser is the only failure checked here, and it
                                // becomes a Result with code -2.
                                if (newSong != null) {
                                    msg.what = whatComplete;
                                    HashMap map = new HashMap();
                                    map.put("data_key", newSong);
                                    msg.obj = map;
                                }else {
                                    msg.what = whatError;
                                    msg.obj = new Result(-2, "json解析出错");
                                }
                                handler.sendMessage(msg);
                            }
                        }

                        // A cancel posts no message, so the caller's callback hears nothing for
                        // this request.
                        @Override
                        public final void onCancel() {
                        }
                    });
                }
            });
            musicDetailThread.start();
        }
    }

    /** 异步加载专辑详情，并通过callback回调 */
    @Override
    public final void loadArtist(final String artistId, final LoadCallback callback) {
        // Unlike loadAlbum, there is no check for a request already in flight, so every call
        // starts a thread and every response is delivered.
        final Handler handler = createHandler(callback);
        Thread artistDetailThread = new Thread(new Runnable() {
            @Override
            final public void run() {
                // The given id is sent as the id of the album endpoint, so the reply is parsed as
                // album detail.
                String artistDetailUrl = String.format("http://api.xiami.com/app/android/album?id=%s", artistId);
                String logMessage = "getAlbumDetail URL:" + artistDetailUrl;
                HttpClient.getInstance().get(artistDetailUrl, "UTF-8", new LoadCallback() {
                    @Override
                    public final void onError(Result result) {
                        Message msg = handler.obtainMessage();
                        msg.what = whatError;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                    
                    @Override
                    public final void onComplete(HashMap hash) {
                        // Any non-null Album counts as success; a null parse result is reported as
                        // a Result with code -2.
                        Album album = ResponseJsonParser.parseAlbumDetailResponse((String)hash.get("data_key"));
                        Message msg = handler.obtainMessage();
                        if (album != null) {
                            msg.what = whatComplete;
                            HashMap map = new HashMap();
                            map.put("data_key", album);
                            msg.obj = map;
                        }else {
                            msg.what = whatError;
                            msg.obj = new Result(-2, "json解析出错");
                        }
                        handler.sendMessage(msg);
                    }
                    
                    @Override
                    public final void onCancel() {
                    }
                });
            }
        });
        artistDetailThread.start();
    }

    /** 异步搜索专辑（第1页），并通过callback回调 */
    @Override
    public final void loadRecommend(final String categoryName, final LoadCallback callback) {
        final Handler handler = createHandler(callback);
        // The page is fixed at 1, so only the first page of album matches is ever fetched.
        final int page = 1;
        Thread recommendThread = new Thread(new Runnable() {
            @Override
            final public void run() {
                // URLEncoder.encode(String) uses the platform default charset, so spaces and
                // non-ASCII text in the name reach the query string encoded.
                String searchUrl = String.format("http://api.xiami.com/app/android/search-part?key=%s&type=albums&page=%d", URLEncoder.encode(categoryName), page);
                String logMessage = "searchAlbum URL:" + searchUrl;
                HttpClient.getInstance().get(searchUrl, "UTF-8", new LoadCallback() {
                    @Override
                    public final void onError(Result result) {
                        Message msg = handler.obtainMessage();
                        msg.what = whatError;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                    
                    @Override
                    public final void onComplete(HashMap hash) {
                        // Only null is treated as a failure, so an empty list is still delivered
                        // through onComplete.
                        ArrayList<Album> list = ResponseJsonParser.parseAlbumResponseList((String)hash.get("data_key"));
                        Message msg = handler.obtainMessage();
                        if (list != null) {
                            msg.what = whatComplete;
                            HashMap map = new HashMap();
                            map.put("data_key", list);
                            msg.obj = map;
                        }else {
                            msg.what = whatError;
                            msg.obj = new Result(-2, "json解析出错");
                        }
                        handler.sendMessage(msg);
                    }
                    
                    @Override
                    public final void onCancel() {
                    }
                });
            }
        });
        recommendThread.start();
    }

    /** 异步搜索歌曲（第1页），并通过callback回调 */
    @Override
    public final void loadSearch(final String categoryName, final LoadCallback callback) {
    	final Handler handler = createHandler(callback);
    	// As with album search, only page 1 of the song results is requested.
    	final int page = 1;
    	Thread threads = new Thread(new Runnable() {
    		@Override
    		final public void run() {
    			// The same search endpoint as loadRecommend, but with type=songs, parsed into
    			// Track objects.
    			String searchUrl = String.format("http://api.xiami.com/app/android/search-part?key=%s&type=songs&page=%d", URLEncoder.encode(categoryName), page);
    			String logMessage = "searchMusic URL:" + searchUrl;
    			HttpClient.getInstance().get(searchUrl, "UTF-8", new LoadCallback() {
    				@Override
    				public final void onError(Result result) {
    					Message msg = handler.obtainMessage();
    					msg.what = whatError;
    					msg.obj = result;
    					handler.sendMessage(msg);
    				}
    				
    				@Override
    				public final void onComplete(HashMap hash) {
    					ArrayList<Track> list = ResponseJsonParser.parseSongList((String)hash.get("data_key"));
    					Message msg = handler.obtainMessage();
    					if (list != null) {
    						msg.what = whatComplete;
    						msg.obj = list;
    						// The map replaces the list in obj, so onComplete receives a HashMap
    						// with the list under "data_key", as in the other methods.
    						HashMap map = new HashMap();
                            map.put("data_key", list);
                            msg.obj = map;
    					}else {
    						msg.what = whatError;
    						msg.obj = new Result(-2, "json解析出错");
    					}
    					handler.sendMessage(msg);
    				}
    				
    				@Override
    				public final void onCancel() {
    				}
    			});
    		}
    	});
    	threads.start();
    }
    
    /**
     * The body is empty, so the callback is never called for rank requests.
     */
    @Override
    public final void loadRank(String rankCategory, LoadCallback callback) {
    }

	/**
	 * The body is empty, so the callback is never called for collection requests.
	 */
	@Override
	public final void loadCollection(Track track, LoadCallback callback) {
	}
}
