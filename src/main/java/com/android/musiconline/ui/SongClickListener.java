package com.android.musiconline.ui;

import android.view.View;
import android.widget.AdapterView;

import com.android.musiconline.ads.AdDialog;
import com.android.musiconline.model.SongInfo;
import com.mmd.jpbest.R;

final class SongClickListener implements AdapterView.OnItemClickListener {

	final TabSearchActivity activity;
	
	SongClickListener(TabSearchActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		// The position maps into songResults because songShown is its prefix. Playback only starts
		// if the dialog invokes the listener built from PlaySongClick.
		SongInfo song = (SongInfo)activity.songResults.get(position);
		AdDialog.getInstance().showTwoButtonAdDialog(activity, activity.getString(R.string.play), null, new PlaySongClick(activity, song), null);
	}
}
