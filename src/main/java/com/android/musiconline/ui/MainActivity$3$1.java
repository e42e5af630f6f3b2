package com.android.musiconline.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Close icon: dismisses the notice dialog and does nothing else.
 */
final class MainActivity$3$1 implements View.OnClickListener {
  final MainActivity$3 host;
  private final Dialog dialog;

  MainActivity$3$1(MainActivity$3 arg1, Dialog arg2) {
    host = arg1;
    dialog = arg2;
  }

  @Override
  public void onClick(View arg1) {
    dialog.dismiss();
  }
}
