package com.app.examine.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Parsed lyrics: title, singer, album, and infos mapping a time in ms (Long) to its line.
 */
public class LrcInfo implements Serializable {

	private String title; // 歌名
	private String singer; // 歌手
	private String album; // 专辑
	private HashMap infos; // 时间 -> 歌词

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public HashMap getInfos() {
		return infos;
	}

	public void setInfos(HashMap infos) {
		this.infos = infos;
	}
}
