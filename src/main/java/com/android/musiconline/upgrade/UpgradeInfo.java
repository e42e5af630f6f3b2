/*
 * Immutable holder for one parsed update reply: the force flag (nonzero shows the prompt even on a
 * silent check), the server's version string, the store URL and an optional description that may
 * be null.
 */
package com.android.musiconline.upgrade;

/**
 * 升级数据
 */
public final class UpgradeInfo {
    // 是否强制升级
    private int newForce;
    // 版本号
    private String version;
    // 市场路径
    private String url;
    // 升级信息
    private String desc;
    
    public UpgradeInfo(int newForce, String version, String url, String desc) {
        super();
        this.newForce = newForce;
        this.version = version;
        this.url = url;
        this.desc = desc;
    }
    public String getVersion() {
        return version;
    }
    public int getNewForce() {
        return newForce;
    }
    public String getUrl() {
        return url;
    }
    public String getDesc() {
        return desc;
    }
    
}
