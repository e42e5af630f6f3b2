package com.android.musiconline.ui;

import android.view.View;

/**
 * Back button: finishes the notice screen.
 */
final class NoticeActivity$1 implements View.OnClickListener {
  final NoticeActivity host;

  NoticeActivity$1(NoticeActivity arg1) {
    host = arg1;
  }

  @Override
  public void onClick(View arg1) {
    host.finish();
  }
}
