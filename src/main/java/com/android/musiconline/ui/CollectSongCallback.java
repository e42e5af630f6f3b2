/*
 * Reports the outcome of adding one song to the collection. Success, or the already-collected
 * error, hides the optional view and shows a toast. Any other error closes open dialogs and shows
 * a failure dialog whose listener retries the add, and cancellation shows GlobalState's invite
 * dialog.
 */
package com.android.musiconline.ui;

import android.view.View;
import android.widget.Toast;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.customView.DialogHelper;
import com.android.musiconline.error.Result;
import com.android.musiconline.model.SongInfo;
import com.android.musiconline.points.GlobalState;
import com.mmd.jpbest.R;

import java.util.HashMap;

final class CollectSongCallback implements LoadCallback {

	final TabSearchActivity activity;
	private final View view;
	private final SongInfo song;
	
	CollectSongCallback(TabSearchActivity activity, View view, SongInfo song) {
		this.activity = activity;
		this.view = view;
		this.song = song;
	}

	public final void onError(Result result) {
		// -101: the song is already in the collection
		if(result.getCode() == -101) {
			// view is null when the add came from CollectSongClick, so nothing is hidden then.
			if(view != null) {
				view.setVisibility(View.GONE);
			}
			Toast.makeText(activity, activity.getString(R.string.collected_before), Toast.LENGTH_SHORT).show();
		} else {
			DialogHelper.dismissAll();
			DialogHelper.createDialog(activity, activity.getString(R.string.app_name), activity.getString(R.string.ope_fail), new CollectRetryListener(this, song, view)).show();
		}
	}

	public final void onComplete(HashMap data) {
		// The same null rule applies as in onError.
		if(view != null) {
			view.setVisibility(View.GONE);
		}
		Toast.makeText(activity, activity.getString(R.string.done), Toast.LENGTH_SHORT).show();
	}

	public final void onCancel() {
		GlobalState.getInstance().showInviteDialog(activity);
	}
}
