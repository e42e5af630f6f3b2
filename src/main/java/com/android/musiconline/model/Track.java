/*
 * Holds one track's title, artist, album name, integer id and duration; each setter stores its
 * value as given, and duration can be set but has no getter here.
 */
package com.android.musiconline.model;

/**
 * 这是一个曲目，也就是一首歌
 */
public final class Track {
    /* 标题，也就是常说的“歌名” */
    private String title;

    /* 演唱者 */
    private String artist;

    /* 专辑名 */
    private String album;

    /* 歌曲id */
    private int trackId;

    /* 时长 */
    private int duration;

    public String getTitle() {
        return title;
    }

    public void setTitle(String mTitle) {
        this.title = mTitle;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String mArtist) {
        this.artist = mArtist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String mAlbum) {
        this.album = mAlbum;
    }

    public int getTrackId() {
        return trackId;
    }

    /**
     * trackId is an int, while SongInfo keeps its song id as a String.
     */
    public void setTrackId(int mId) {
        this.trackId = mId;
    }

    public void setDuration(int mDuration) {
        this.duration = mDuration;
    }
}
