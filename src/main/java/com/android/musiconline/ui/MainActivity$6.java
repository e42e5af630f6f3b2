package com.android.musiconline.ui;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.error.Result;

import java.util.HashMap;

/**
 * Callback for adding the download playlist. Outcomes are ignored, and the check repeats the next
 * time MainActivity is created.
 */
final class MainActivity$6 implements LoadCallback {
  final MainActivity host;

  MainActivity$6(MainActivity arg1) {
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
