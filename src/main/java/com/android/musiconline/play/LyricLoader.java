package com.android.musiconline.play;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.error.Result;
import com.android.musiconline.request.HttpClient;
import com.app.examine.model.LrcInfo;
import com.app.examine.tools.LrcParse;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * Fetches a song's LRC file into the cache and parses it. A reply for a song other than the one
 * last given to setUrl is dropped.
 */
public final class LyricLoader {
	private static final LyricLoader instance = new LyricLoader();
	private String songId;

	public static LyricLoader getInstance() {
		return instance;
	}

	public void setUrl(String songId) {
		this.songId = songId;
	}

	/**
	 * onComplete gets the cached file's path under "data_key"; onError gets code 1 when the file
	 * could not be fetched and 2 when the song has no lyrics.
	 */
	public void load(Context context, final String songId, final String lyricUrl, final LoadCallback callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		if (lyricUrl == null || lyricUrl.length() == 0) {
			callback.onError(new Result(2, "no lyrics"));
			return;
		}
		final File file = new File(context.getCacheDir(), "lrc/" + songId + ".lrc");
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient.getInstance().get(lyricUrl, "GBK", new LoadCallback() {
					@Override
					public void onError(Result result) {
						deliver(songId, handler, callback, null, new Result(1, result.getMessage()));
					}

					@Override
					public void onComplete(HashMap<String, Object> data) {
						try {
							file.getParentFile().mkdirs();
							FileOutputStream out = new FileOutputStream(file);
							out.write(((String) data.get("data_key")).getBytes("GBK"));
							out.close();
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("data_key", file.getPath());
							deliver(songId, handler, callback, map, null);
						} catch (Exception e) {
							deliver(songId, handler, callback, null, new Result(1, e.getMessage()));
						}
					}

					@Override
					public void onCancel() {
					}
				});
			}
		}).start();
	}

	private void deliver(final String forSong, Handler handler, final LoadCallback callback,
			final HashMap<String, Object> map, final Result error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!forSong.equals(songId)) {
					return;
				}
				if (error != null) {
					callback.onError(error);
				} else {
					callback.onComplete(map);
				}
			}
		});
	}

	/** Lyrics of the cached file: extras map a time in ms (Long) to its line. */
	public PlayParams parse(String path) {
		LrcInfo info = LrcParse.getInstance().parse(path);
		PlayParams params = new PlayParams();
		params.setExtras(info.getInfos());
		return params;
	}
}
