/*
 * Holds one playlist entry: an item ID, the playlist name and the path of one song in that
 * playlist, with plain getters and setters.
 */
package com.app.examine.model;

public class MusicListDetailModel {

	/**
	 * An Integer rather than an int, so it stays null until set.
	 */
	private Integer item_id; // ID
	private String list_name;	// 歌单名
	private String music_path; // 音乐路径
	
	public Integer getItem_id() {
		return item_id;
	}
	
	public void setItem_id(Integer item_id) {
		this.item_id = item_id;
	}
	
	public String getList_name() {
		return list_name;
	}
	
	public void setList_name(String list_name) {
		this.list_name = list_name;
	}
	
	public String getMusic_path() {
		return music_path;
	}
	
	public void setMusic_path(String music_path) {
		this.music_path = music_path;
	}
	
}
