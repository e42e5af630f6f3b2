package com.android.musiconline.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 专辑类
 */
public final class Album implements Serializable{
    private String id;
    
    private String name;
    
    private String artist;
    
    private String coverUrl;
    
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
     * 获取专辑ID
     * 
     * @return 专辑ID，未设置时为空字符串
     */
    public String getId() {
        // Never returns null: an unset id reads as an empty string, while the other getters
        // return null until set.
        return id == null ? "" : id;
    }

    /**
     * 设置专辑ID
     * 
     * @param id
     *            专辑ID
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 获取专辑名称
     * 
     * @return 专辑名称
     */
    public String getName() {
        return name;
    }

    /**
     * 设置专辑名称
     * 
     * @param name
     *            专辑名称
     */
    public void setName(String name) {
        this.name = name;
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
     * 获取封面地址
     * 
     * @return 封面地址
     */
    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * 设置封面地址
     * 
     * @param coverUrl
     *            封面地址
     */
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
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
