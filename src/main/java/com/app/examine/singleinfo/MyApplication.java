/*
 * Keeps the music player's app-wide state in one shared object that getInstance creates on first
 * use: the main page, the current and playing list, the playing track, its position and play mode,
 * the map of all lists, and UI choices. clearData ends a session by emptying the collections,
 * resetting the playback fields and dropping the static reference, so the next getInstance builds
 * a fresh object with default values.
 */
package com.app.examine.singleinfo;

import com.app.examine.MainActivity;
import com.app.examine.model.MusicModel;
import com.app.examine.service.MusicPlayService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全局参数单例
 */
public class MyApplication {

	private static MyApplication myApplication = null;

	//主页面
	private MainActivity mainPage;
	//音乐列表详情的标题
	private String listName;
	//播放的列表名称
	private String playingListName;
	//当前音乐列表
	private ArrayList musicList;
	//当前播放音乐
	private MusicModel playingMusic;
	//当前播放位置
	private int playingLocation=-1;
	//播放模式
	private int playModel = MusicPlayService.ALLLOOP;
	//所有音乐列表
	private HashMap allMusicMap;
	//当前标签
	private int currentTab=0;
	//要添加到列表中的音乐
	private MusicModel addMusicModel;

	/**
	 * Lazy creation: the first call, and the first call after clearData, makes a new object.
	 */
	public static MyApplication getInstance(){
		if(myApplication==null){
			myApplication = new MyApplication();
		}
		return myApplication;
	}

	public void clearData(){
		mainPage = null;
		listName = null;
		playingListName = null;
		if(musicList!=null){
			musicList.clear();
			musicList = null;
		}
		if(allMusicMap!=null){
			allMusicMap.clear();
			allMusicMap = null;
		}
		playingMusic = null;
		playingLocation = -1;
		playModel = MusicPlayService.ALLLOOP;
		// Dropping the static reference is what makes getInstance start over; currentTab and
		// addMusicModel are not reset, but they stay on the discarded object.
		myApplication = null;
	}

	public MainActivity getMainPage() {
		return mainPage;
	}

	public void setMainPage(MainActivity mainPage) {
		this.mainPage = mainPage;
	}

	public ArrayList getMusicList() {
		return musicList;
	}

	public void setMusicList(ArrayList musicList) {
		this.musicList = musicList;
	}

	public MusicModel getPlayingMusic() {
		return playingMusic;
	}

	public void setPlayingMusic(MusicModel playingMusic) {
		this.playingMusic = playingMusic;
	}

	public int getPlayingLocation() {
		return playingLocation;
	}

	public void setPlayingLocation(int playingLocation) {
		this.playingLocation = playingLocation;
	}

	public int getPlayModel() {
		return playModel;
	}

	public void setPlayModel(int playModel) {
		this.playModel = playModel;
	}

	public String getListName() {
		return listName;
	}

	public void setListName(String listName) {
		this.listName = listName;
	}

	public String getPlayingListName() {
		return playingListName;
	}

	public void setPlayingListName(String playingListName) {
		this.playingListName = playingListName;
	}

	public HashMap getAllMusicMap() {
		// Created on demand, so unlike getMusicList this getter never returns null.
		if(allMusicMap==null){
			allMusicMap = new HashMap();
		}
		return allMusicMap;
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public void setCurrentTab(int currentTab) {
		this.currentTab = currentTab;
	}

	public MusicModel getAddMusicModel() {
		return addMusicModel;
	}

	public void setAddMusicModel(MusicModel addMusicModel) {
		this.addMusicModel = addMusicModel;
	}
}
