package com.android.musiconline.ui;

import android.content.DialogInterface;

final class LoadingActivity$2$2 implements DialogInterface.OnClickListener {
  final LoadingActivity$2 host;

  LoadingActivity$2$2(LoadingActivity$2 arg1) {
    host = arg1;
  }

  @Override
  public void onClick(DialogInterface arg1, int arg2) {
    // Giving up closes the loading screen.
    host.host.finish();
  }
}
