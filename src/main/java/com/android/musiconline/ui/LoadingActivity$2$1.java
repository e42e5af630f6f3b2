package com.android.musiconline.ui;

import android.content.DialogInterface;

final class LoadingActivity$2$1 implements DialogInterface.OnClickListener {
  final LoadingActivity$2 host;

  LoadingActivity$2$1(LoadingActivity$2 arg1) {
    host = arg1;
  }

  @Override
  public void onClick(DialogInterface arg1, int arg2) {
    // Retry runs the whole account check again with a fresh callback.
    host.host.verifyAccount();
  }
}
