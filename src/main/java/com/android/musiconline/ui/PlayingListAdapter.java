/*
 * Lists the songs queued in PlayingListActivity with a 1-based rank, name, artist and album
 * picture. The row at the activity's currentIndex shows a play-state icon in place of its rank.
 * Rows are copied once in the constructor; PlayingListReceiver changes currentIndex and calls
 * notifyDataSetChanged to move the marker.
 */
package com.android.musiconline.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.musiconline.model.SongInfo;
import com.mmd.jpbest.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

final class PlayingListAdapter extends BaseAdapter {

	final PlayingListActivity activity;
	private LayoutInflater inflater;
	private List items = new ArrayList();

	/**
	 * A null list gives an empty adapter; the list is copied, and no setter exists to replace it
	 * later.
	 */
	public PlayingListAdapter(PlayingListActivity activity, Context context, List list) {
		this.activity = activity;
		if (list != null) {
			items.addAll(list);
		}
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		PlayingListViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.playing_list_item, null);
			holder = new PlayingListViewHolder();
			holder.playState = (ImageView) convertView
					.findViewById(R.id.play_state);
			holder.head = (ImageView) convertView
					.findViewById(R.id.head);
			holder.rankNum = (TextView) convertView
					.findViewById(R.id.rank_num);
			holder.name = (TextView) convertView
					.findViewById(R.id.name);
			holder.authorName = (TextView) convertView
					.findViewById(R.id.author_name);
			convertView.setTag(holder);
		} else {
			holder = (PlayingListViewHolder) convertView.getTag();
		}

		SongInfo song = (SongInfo) getItem(position);
		// Positions start at 0, so the first row reads 1.
		holder.rankNum.setText(String.valueOf(position + 1));
		holder.name.setText(song.getSongName());
		holder.authorName.setText(song.getArtistName());
		ImageLoader.getInstance().displayImage(song.getAlbumPicUrl(), holder.head, activity.imageOptions, activity.fadeInListener);
		// Both branches set both views because reused rows may carry the opposite state; a
		// currentIndex of -1 matches no row, so every row then shows its rank.
		if (position == activity.currentIndex) {
			holder.rankNum.setVisibility(View.INVISIBLE);
			holder.playState.setVisibility(View.VISIBLE);
		} else {
			holder.rankNum.setVisibility(View.VISIBLE);
			holder.playState.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

}
