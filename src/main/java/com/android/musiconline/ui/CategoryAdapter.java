/*
 * Supplies rows for a song list: each row shows a song's name and its album picture. The picture
 * is loaded through the shared ImageLoader, using display options and a listener read from the
 * owning CategoryActivity. setItems swaps the backing list, and getView reuses recycled rows
 * through a CategoryViewHolder stored as the row's tag.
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

final class CategoryAdapter extends BaseAdapter {

	final CategoryActivity activity;
	private LayoutInflater inflater;
	/**
	 * The adapter keeps its own list of rows and setItems fills it, so later changes to the
	 * caller's list are not seen here.
	 */
	private List items = new ArrayList();

	public CategoryAdapter(CategoryActivity activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Clears before copying, so null leaves the adapter empty; the view shows the new rows once
	 * notifyDataSetChanged runs.
	 */
	public final void setItems(List list) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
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
		CategoryViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.music_rank_item, null);
			holder = new CategoryViewHolder();
			holder.headImage = (ImageView) convertView
					.findViewById(R.id.head);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}

		SongInfo song = (SongInfo) getItem(position);
		holder.nameText.setText(song.getSongName());
		ImageLoader.getInstance().displayImage(song.getAlbumPicUrl(), holder.headImage, activity.imageOptions, activity.loadingListener);
		return convertView;
	}

}
