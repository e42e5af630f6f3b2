package com.android.musiconline.ui;

import android.content.Intent;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.error.Result;
import com.android.musiconline.messagePush.LocalPushService;

import java.util.HashMap;

/**
 * Starts LocalPushService with the push times from getLocalPushTime. Errors and cancels schedule
 * nothing.
 */
final class MainActivity$4 implements LoadCallback {
  final MainActivity host;

  MainActivity$4(MainActivity arg1) {
    host = arg1;
  }

  @Override
  public void onError(Result arg1) {
  }

  @Override
  public void onCancel() {
  }

  @Override
  public void onComplete(HashMap result) {
    // "data_key" must hold a String[]; any other type throws ClassCastException here.
    String[] times = (String[])result.get("data_key");
    Intent service = new Intent(host, LocalPushService.class);
    service.putExtra("times", times);
    host.startService(service);
  }
}
