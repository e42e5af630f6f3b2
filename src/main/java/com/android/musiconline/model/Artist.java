package com.android.musiconline.model;

/**
 * 作者类
 */
public final class Artist {
    /**
     * All fields start null, and the setters store values as given, with no checks.
     */
    private String name;

    private String avatarUrl;

    private String bio;

    /**
     * 获取名称
     * 
     * @return 名称
     */
    public String getName() {
        return name;
    }

    /**
     * 设置名称
     * 
     * @param name
     *            名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取头像的URL地址
     * 
     * @return 头像的URL地址
     */
    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * 设置头像的URL地址
     * 
     * @param avatarUrl
     *            头像的URL地址
     */
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * 设置简介
     * 
     * @param bio
     *            简介
     */
    public void setBio(String bio) {
        this.bio = bio;
    }
}
