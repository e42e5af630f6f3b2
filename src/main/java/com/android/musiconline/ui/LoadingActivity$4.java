package com.android.musiconline.ui;

import android.content.Intent;
import android.os.Bundle;

import com.android.musiconline.error.Result;
import com.app.examine.singleinfo.MyApplication;
import com.app.examine.tools.BusinessCallbackListener;

/**
 * Opens the given screen once the play mode request ends, whether it succeeded or failed.
 */
final class LoadingActivity$4 implements BusinessCallbackListener {
  final LoadingActivity host;
  private final Intent intent;

  LoadingActivity$4(LoadingActivity arg1, Intent arg2) {
    host = arg1;
    intent = arg2;
  }

  @Override
  public void onError(Result result) {
    host.startActivity(intent);
    host.finish();
  }

  @Override
  public void onComplete(Bundle result) {
    // A null bundle keeps the current play mode. A missing "data" key reads as 0 from
    // Bundle.getInt.
    if (result != null) {
    	int playModel = result.getInt("data");
    	MyApplication.getInstance().setPlayModel(playModel);
    }
    host.startActivity(intent);
    host.finish();
  }

  @Override
  public void onCancel() {
  }
}
