/*
 * Contract for reading and switching whether a view allows dragging.
 */
package com.android.musiconline.customView;

public interface DragController {

    public boolean isDragEnabled();

    /**
     * 设置可拖拽状态
     */
    public abstract void setDragEnabled(boolean enabled);

}
