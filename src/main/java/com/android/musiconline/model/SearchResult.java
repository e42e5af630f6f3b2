package com.android.musiconline.model;

/**
 * 播放列表：ID、名称、歌曲数目、描述和图片地址
 */
public final class SearchResult {
    /**
     * id and count start at 0 and the strings start null. The setters store values as given,
     * without checks or derived values.
     */
    private int id;

    private String name;

    private int count;

    private String description;

    private String imageUrl;

    /**
     * 获取播放列表ID
     * 
     * @return 播放列表ID
     */
    public int getId() {
        return id;
    }

    /**
     * 设置播放列表ID
     * 
     * @param id
     *            播放列表ID
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * 获取播放列表名称
     * 
     * @return 播放列表名称
     */
    public String getName() {
        return name;
    }

    /**
     * 设置播放列表名称
     * 
     * @param name
     *            播放列表名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取歌曲数目
     * 
     * @return 歌曲数目
     */
    public int getCount() {
        return count;
    }

    /**
     * 设置歌曲数目
     * 
     * @param count
     *            歌曲数目
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 获取播放列表描述
     * 
     * @return 播放列表描述
     */
    public String getDescription() {
        return description;
    }

    /**
     * 设置播放列表描述
     * 
     * @param description
     *            播放列表描述
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 获取图片地址
     * 
     * @return 图片地址
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * 设置图片地址
     * 
     * @param imageUrl
     *            图片地址
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
