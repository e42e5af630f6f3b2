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

    private String albumId;

    private String albumName;

    private String artistId;

    private String artistName;

    private String lyricUrl;

    private String albumPicUrl;

    private String audioUrl;

    private String filePath;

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
     * 获取专辑ID
     * 
     * @return 专辑ID
     */
    public String getAlbumId() {
        return albumId;
    }

    /**
     * 设置专辑ID
     * 
     * @param albumId
     *            专辑ID
     */
    public void setAlbumId(String albumId) {
        this.albumId = albumId;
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
     * 获取艺人ID
     * 
     * @return 艺人ID
     */
    public String getArtistId() {
        return artistId;
    }

    /**
     * 设置艺人ID
     * 
     * @param artistId
     *            艺人ID
     */
    public void setArtistId(String artistId) {
        this.artistId = artistId;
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

    public String getAlbumPicUrl() {
        return albumPicUrl;
    }

    public void setAlbumPicUrl(String albumPicUrl) {
        this.albumPicUrl = albumPicUrl;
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
     * 获取文件路径
     * 
     * @return 文件路径
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * 设置文件路径
     * 
     * @param filePath
     *            文件路径
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
