/*
 * Contract for anything that can report how many items it holds.
 */
package com.android.musiconline.customView;

public interface ItemCounter {
    /**
     * 获取列表内容的数目
     */
    public int getCount();
}
