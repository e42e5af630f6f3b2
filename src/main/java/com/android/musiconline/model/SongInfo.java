package com.android.musiconline.model;

import java.io.Serializable;

/**
 * 歌曲Bean类，封装一首歌曲包含的所有信息
 */
public final class SongInfo implements Serializable {
    /**
     * -1 marks an unset index and is what getIndex returns until setIndex is called. The class is
     * Serializable, so an Album holding a list of these can be serialized as a whole.
     */
    private int index = -1;

    /**
     * XiamiDataLogic.loadAlbum compares this id with equals to skip repeat requests and formats it
     * into the detail URL with %s, where a null id turns into the text "null".
     */
    private String songId;

    private String songName;

    private String albumName;

    private String artistName;

    private String lyricUrl;

    private String audioUrl;

    private String picUrl;

    private String albumPicUrl;

    private String genre;

    private String language;

    /**
     * 获取排序
     * 
     * @return 如果返回为-1，则表示无效值
     */
    public int getIndex() {
        return index;
    }

    /**
     * 设置排序
     * 
     * @param index
     *            排序值
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 获取歌曲ID
     * 
     * @return 歌曲ID
     */
    public String getSongId() {
        return songId;
    }

    /**
     * 设置歌曲ID
     * 
     * @param songId
     *            歌曲ID
     */
    public void setSongId(String songId) {
        this.songId = songId;
    }

    /**
     * 获取歌曲名称
     * 
     * @return 歌曲名称
     */
    public String getSongName() {
        return songName;
    }

    /**
     * 设置歌曲名称
     * 
     * @param songName
     *            歌曲名称
     */
    public void setSongName(String songName) {
        this.songName = songName;
    }

    /**
     * 获取专辑名称
     * 
     * @return 专辑名称
     */
    public String getAlbumName() {
        return albumName;
    }

    /**
     * 设置专辑名称
     * 
     * @param albumName
     *            专辑名称
     */
    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    /**
     * 获取艺人名称
     * 
     * @return 艺人名称
     */
    public String getArtistName() {
        return artistName;
    }

    /**
     * 设置艺人名称
     * 
     * @param artistName
     *            艺人名称
     */
    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    /**
     * 获取歌词地址
     * 
     * @return 歌词地址
     */
    public String getLyricUrl() {
        return lyricUrl;
    }

    /**
     * 设置歌词地址
     * 
     * @param lyricUrl
     *            歌词地址
     */
    public void setLyricUrl(String lyricUrl) {
        this.lyricUrl = lyricUrl;
    }

    /**
     * 获取音频地址
     * 
     * @return 音频地址
     */
    public String getAudioUrl() {
        return audioUrl;
    }

    /**
     * 设置音频地址
     * 
     * @param audioUrl
     *            音频地址
     */
    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    /**
     * 获取图片地址
     * 
     * @return 图片地址
     */
    public String getPicUrl() {
        return picUrl;
    }

    /**
     * 设置图片地址
     * 
     * @param picUrl
     *            图片地址
     */
    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Kept apart from picUrl. Both start null, and neither getter falls back to the other.
     */
    public String getAlbumPicUrl() {
        return albumPicUrl;
    }

    public void setAlbumPicUrl(String albumPicUrl) {
        this.albumPicUrl = albumPicUrl;
    }

    /**
     * 获取流派
     * 
     * @return 流派
     */
    public String getGenre() {
        return genre;
    }

    /**
     * 设置流派
     * 
     * @param genre
     *            流派
     */
    public void setGenre(String genre) {
        this.genre = genre;
    }

    /**
     * 获取语言
     * 
     * @return 语言
     */
    public String getLanguage() {
        return language;
    }

    /**
     * 设置语言
     * 
     * @param language
     *            语言
     */
    public void setLanguage(String language) {
        this.language = language;
    }
}
