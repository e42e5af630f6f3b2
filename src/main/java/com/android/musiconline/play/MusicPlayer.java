package com.android.musiconline.play;

import android.content.Context;
import android.content.Intent;

import com.android.musiconline.model.SongInfo;

import java.util.ArrayList;

/**
 * The online player's queue and remote. It drives MusicPlayService with "start_flag" intents
 * (1 play the current song, 2 toggle, 3 next, 4 previous, 5 seek to "time"), and its listener
 * turns the service's reports into "com.android.musiconline" broadcasts.
 */
public final class MusicPlayer {
	private static MusicPlayer instance;

	public static MusicPlayer getInstance() {
		if (instance == null) {
			instance = new MusicPlayer();
		}
		return instance;
	}

	private Context context;
	private ArrayList playList;
	private int currentIndex = -1;
	private SongInfo currentSong;
	/** 1 repeat one, 2 loop the list, 3 shuffle, 4 play the list once */
	private int playModel = 2;
	private int totalTime = -1;
	private boolean ready;
	private final Listener listener = new Listener();

	private MusicPlayer() {
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Stops the service. */
	public void release() {
		context.stopService(new Intent(context, MusicPlayService.class));
	}

	private void send(Intent intent) {
		context.startService(intent.setClass(context, MusicPlayService.class));
	}

	private void send(int flag) {
		send(new Intent().putExtra("start_flag", flag));
	}

	public void playSong(SongInfo song) {
		currentSong = song;
		send(1);
	}

	/** Toggles between playing and paused. */
	public void pause() {
		send(2);
	}

	public void next() {
		send(3);
	}

	public void previous() {
		send(4);
	}

	public void seekTo(int time) {
		send(new Intent().putExtra("start_flag", 5).putExtra("time", time));
	}

	public void switchPlayModel() {
		playModel = playModel % 4 + 1;
	}

	public int getPlayModel() {
		return playModel;
	}

	public ArrayList getPlayList() {
		return playList;
	}

	public void setPlayList(ArrayList playList) {
		this.playList = playList;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public SongInfo getCurrentSong() {
		return currentSong;
	}

	public void setCurrentSong(SongInfo currentSong) {
		this.currentSong = currentSong;
	}

	/** Total time of the current song in ms, -1 while unknown. */
	public int getTotalTime() {
		return totalTime;
	}

	public boolean isReady() {
		return ready;
	}

	public Listener getListener() {
		return listener;
	}

	/**
	 * Hears MusicPlayService and broadcasts each report with one extra.
	 */
	public final class Listener {
		private void broadcast(String key, int value) {
			context.sendBroadcast(new Intent("com.android.musiconline").putExtra(key, value));
		}

		public void onSwitchMusic() {
			totalTime = -1;
			broadcast("switch_music", 0);
		}

		public void onInfoGet() {
			broadcast("info_get", 0);
		}

		public void onInfoGetDone() {
			broadcast("info_get_done", 0);
		}

		public void onInfoGetError() {
			broadcast("info_get_error", 0);
		}

		public void onPlayError(int code) {
			broadcast("play_error", code);
		}

		public void onPlayDone() {
			broadcast("play_done", 0);
		}

		public void onPlayStart() {
			broadcast("start_play", 0);
		}

		public void onStateChange(boolean playing) {
			broadcast("state_change", playing ? 1 : 0);
		}

		public void onProgressUpdate(int time) {
			broadcast("progress_update", time);
		}

		public void onTotalTimeUpdate(int time) {
			totalTime = time;
			broadcast("totaltime_update", time);
		}

		public void onReadyChange(boolean ready) {
			MusicPlayer.this.ready = ready;
		}
	}
}
