package com.android.musiconline.ui;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.customView.DialogHelper;
import com.android.musiconline.error.Result;
import com.mmd.jpbest.R;

import java.util.HashMap;

/**
 * Handles the result of the account check started by verifyAccount.
 */
final class LoadingActivity$2 implements LoadCallback {
  final LoadingActivity host;

  LoadingActivity$2(LoadingActivity arg1) {
    host = arg1;
  }

  @Override
  public void onError(Result result) {
    // Any open dialog is closed first, so only this retry prompt is left showing. Its buttons
    // decide: retry checks again, give up closes the screen.
    DialogHelper.dismissAll();
    DialogHelper.createConfirmDialog(host,
        host.getString(R.string.retry),
        host.getString(R.string.giveup),
        host.getString(R.string.app_name),
        result.getMessage(),
        new LoadingActivity$2$1(this),
        new LoadingActivity$2$2(this)).show();
  }

  @Override
  public void onComplete(HashMap arg1) {
    // On success the login reward is requested, and its reply decides which main screen opens.
    host.rewardService.loginRewards(host, new LoadingActivity$3(host));
  }

  @Override
  public void onCancel() {
  }
}
