/*
 * Serializable holder of one song's fields, with plain getters and setters and no checks. Values
 * are stored exactly as set, so null strings and zero ints stay as given. The int fields default
 * to 0 and the strings to null until their setters run.
 */
package com.app.examine.model;

import java.io.Serializable;

/**
 * One song of the device's media store; music_state is 1 chosen, 2 playing, 3 paused.
 */
public class MusicModel implements Serializable {

	private int music_id; // 媒体库ID
	private String music_name; // 歌曲名
	private String music_artist; // 歌手
	/**
	 * Location of the audio file, used as given with no check that it exists.
	 */
	private String music_path; // 文件路径
	/**
	 * Milliseconds in an int, which covers durations up to about 24.8 days (2,147,483,647 ms).
	 */
	private int music_time; // 时长（毫秒）
	private String music_real_name; // 文件名
	private String music_album; // 专辑
	/**
	 * Written only through its setter, since this class has no getter for it.
	 */
	private int music_album_id; // 专辑ID
	private String music_album_path; // 专辑封面
	/**
	 * Defaults to 0, which is outside the 1 to 3 range, until setMusic_state is called.
	 */
	private int music_state; // 播放状态

	public int getMusic_id() {
		return music_id;
	}

	public void setMusic_id(int music_id) {
		this.music_id = music_id;
	}

	public String getMusic_name() {
		return music_name;
	}

	public void setMusic_name(String music_name) {
		this.music_name = music_name;
	}

	public String getMusic_artist() {
		return music_artist;
	}

	public void setMusic_artist(String music_artist) {
		this.music_artist = music_artist;
	}

	public String getMusic_path() {
		return music_path;
	}

	public void setMusic_path(String music_path) {
		this.music_path = music_path;
	}

	public int getMusic_time() {
		return music_time;
	}

	public void setMusic_time(int music_time) {
		this.music_time = music_time;
	}

	public String getMusic_real_name() {
		return music_real_name;
	}

	public void setMusic_real_name(String music_real_name) {
		this.music_real_name = music_real_name;
	}

	public String getMusic_album() {
		return music_album;
	}

	public void setMusic_album(String music_album) {
		this.music_album = music_album;
	}

	public void setMusic_album_id(int music_album_id) {
		this.music_album_id = music_album_id;
	}

	public String getMusic_album_path() {
		return music_album_path;
	}

	public void setMusic_album_path(String music_album_path) {
		this.music_album_path = music_album_path;
	}

	public int getMusic_state() {
		return music_state;
	}

	public void setMusic_state(int music_state) {
		this.music_state = music_state;
	}
}
