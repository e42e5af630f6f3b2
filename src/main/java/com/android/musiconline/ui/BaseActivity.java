/*
 * Base activity that, on back press, refreshes the main view through GlobalState when GlobalState
 * holds a main activity and is loaded; otherwise it shows the exit dialog.
 */
package com.android.musiconline.ui;

import android.app.Activity;

import com.android.musiconline.ads.AdDialog;
import com.android.musiconline.points.GlobalState;

public class BaseActivity extends Activity {
	@Override
	public void onBackPressed() {
		//主界面
		if (GlobalState.getInstance().getMainActivity() != null && GlobalState.getInstance().isLoaded()) {
			GlobalState.getInstance().refreshView();
		} else {
			AdDialog.getInstance().showExitDialog(BaseActivity.this);
		}
	}
}
