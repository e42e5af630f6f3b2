package com.android.musiconline.customView;

/**
 * DragListView calls this only for a drop inside the list's height.
 */
public interface OnItemDragListener {

    /**
     * We have to notify the DraggableList that the item in position START has been dragged to 
     * position END.
     * @param start first item is denoted by 0
     * @param end last item is denoted by itemCount - 1
     */
    public void onItemMoved(int start, int end);

}
