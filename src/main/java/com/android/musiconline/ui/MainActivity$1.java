package com.android.musiconline.ui;

import com.android.musiconline.customView.DragController;
import com.android.musiconline.points.GlobalState;

/**
 * Slider drag hooks. Dragging follows GlobalState's auto-load flag, and enabling it refreshes the
 * menu's collection count.
 */
final class MainActivity$1 implements DragController {
  final MainActivity host;

  MainActivity$1(MainActivity arg1) {
    host = arg1;
  }

  @Override
  public void setDragEnabled(boolean enabled) {
    if (enabled) {
      MainMenuController.getInstance().refreshCollectionCount();
    }
  }

  @Override
  public boolean isDragEnabled() {
    return GlobalState.getInstance().isAutoLoad();
  }

}
