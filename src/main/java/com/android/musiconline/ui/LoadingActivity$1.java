package com.android.musiconline.ui;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.error.Result;

import java.util.HashMap;

/**
 * Callback for the collection update sent when leaving the loading screen. Every outcome is
 * ignored.
 */
final class LoadingActivity$1 implements LoadCallback {
  final LoadingActivity host;

  LoadingActivity$1(LoadingActivity arg1) {
    host = arg1;
  }

  @Override
  public void onError(Result arg1) {
  }

  @Override
  public void onCancel() {
  }

  @Override
  public void onComplete(HashMap arg1) {
  }
}
