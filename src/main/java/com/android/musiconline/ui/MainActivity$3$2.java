package com.android.musiconline.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Confirm button: dismisses the notice, the same as the close icon.
 */
final class MainActivity$3$2 implements View.OnClickListener {
  final MainActivity$3 host;
  private final Dialog dialog;

  MainActivity$3$2(MainActivity$3 arg1, Dialog arg2) {
    host = arg1;
    dialog = arg2;
  }

  @Override
  public void onClick(View arg1) {
    dialog.dismiss();
  }
}
