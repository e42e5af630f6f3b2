package com.android.musiconline.model;

/**
 * 回放条目类
 * 包含歌曲，以及播放进度信息
 *
 */
public final class PlaybackItem {
    /**
     * Position and duration are stored as given, and nothing keeps position between 0 and
     * duration, so callers must. Both start at 0, and song starts null.
     */
    private int position;
    private int duration;
    private SongInfo song;
    
    /**
     * 获取当前播放位置
     * 
     * @return 当前播放位置
     */
    public int getPosition() {
        return position;
    }

    /**
     * 设置当前播放位置
     * 
     * @param position
     *            当前播放位置
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 获取播放总时长
     * 
     * @return 播放总时长
     */
    public int getDuration() {
        return duration;
    }

    /**
     * 设置播放总时长
     * 
     * @param duration
     *            播放总时长
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * 获取歌曲资料
     * 
     * @return 歌曲资料
     */
    public SongInfo getSong() {
        return song;
    }

    /**
     * 设置歌曲资料
     * 
     * @param song
     *            歌曲资料
     */
    public void setSong(SongInfo song) {
        this.song = song;
    }
}
