package com.app.examine.model;

import java.io.Serializable;

/**
 * A song list by name; list_num is an Integer and stays null unless set, so DBManager leaves it
 * out of a delete.
 */
public class MusicListModel implements Serializable {

	private String list_name; // 歌单名
	private Integer list_num; // 歌曲数

	public String getList_name() {
		return list_name;
	}

	public void setList_name(String list_name) {
		this.list_name = list_name;
	}

	public Integer getList_num() {
		return list_num;
	}

	public void setList_num(Integer list_num) {
		this.list_num = list_num;
	}
}
