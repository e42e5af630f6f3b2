package com.android.musiconline.ui;

import android.content.Intent;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.error.Result;
import com.android.musiconline.points.GlobalState;
import com.mmd.jpbest.R;

import java.util.HashMap;

/**
 * Handles the login reward reply.
 */
final class LoadingActivity$3 implements LoadCallback {
  final LoadingActivity host;

  LoadingActivity$3(LoadingActivity arg1) {
    host = arg1;
  }

  @Override
  public void onError(Result arg1) {
    host.goToMain();
  }

  @Override
  public void onCancel() {
  }

  @Override
  public void onComplete(HashMap result) {
    try {
      // The keys number, days and first must hold Integers. A missing key or another type throws,
      // and the catch below falls back to goToMain.
      int reward = ((Integer) result.get("number")).intValue();
      // The day count is passed on reduced by one. Days 3 becomes 2, but days 1 becomes -1, which
      // MainActivity reads as no reward.
      int days = ((Integer) result.get("days")).intValue() - 1;
      String time = String.valueOf(result.get("nextTime"));
      // The formatted message is not shown; a format failure falls back to the main screen
      String.format(
          host.getString(R.string.login_suss),
          days,
          reward, time);

      // Only a first value of 1 carries the day extra. Any other value opens the screen without
      // it.
      if (((Integer) result.get("first")).intValue() == 1) {
        Intent intent = null;
        if (host.getSharedPreferences("config_info", 0).getBoolean("statement", false)) {
          intent = new Intent(host, MainActivity.class);
        } else {
          intent = new Intent(host, MainActivity.class);
        }
        if (GlobalState.getInstance().getPlayEnabled() == 0) {
          host.loadAndStart();
        } else {
          // MainActivity shows the daily reward only when this extra is not -1 and play is
          // enabled.
          intent.putExtra("day", days);
          host.startActivity(intent);
          host.finish();
        }
      } else {
        host.goToMain();
      }
    } catch (Exception e) {
      host.goToMain();
    }
  }
}
