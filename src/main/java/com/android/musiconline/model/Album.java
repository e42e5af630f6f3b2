package com.android.musiconline.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 专辑类
 */
public final class Album implements Serializable{
    private String title;
    
    private String imageUrl;
    
    private String artist;
    
    private String publishTime;
    
    /**
     * Null until setSongs is called. The list is stored and returned by reference, so later
     * changes by the caller show through.
     */
    private ArrayList<SongInfo> songs;

    /**
     * 构造方法
     */
    public Album() { }

    /**
     * 获取标题
     * 
     * @return 标题，未设置时为空字符串
     */
    public String getTitle() {
        // Never returns null: an unset title reads as an empty string, while the other getters
        // return null until set.
        return title == null ? "" : title;
    }

    /**
     * 设置标题
     * 
     * @param title
     *            标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取图像地址
     * 
     * @return 图像地址
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * 设置图像地址
     * 
     * @param imageUrl
     *            图像地址
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * 获取作者
     * 
     * @return 作者
     */
    public String getArtist() {
        return artist;
    }

    /**
     * 设置作者
     * 
     * @param artist
     *            作者
     */
    public void setArtist(String artist) {
        this.artist = artist;
    }

    /**
     * 获取发布时间
     * 
     * @return 发布时间
     */
    public String getPublishTime() {
        return publishTime;
    }

    /**
     * 设置发布时间
     * 
     * @param publishTime
     *            发布时间
     */
    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * 获取歌曲资料
     * 
     * @return 歌曲资料
     */
    public ArrayList<SongInfo> getSongs() {
        return songs;
    }

    /**
     * 设置歌曲资料
     * 
     * @param songs
     *            歌曲资料
     */
    public void setSongs(ArrayList<SongInfo> songs) {
        this.songs = songs;
    }
}
