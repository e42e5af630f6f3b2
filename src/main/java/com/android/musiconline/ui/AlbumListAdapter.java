/*
 * Binds a list of SongInfo rows for the album screen. setItems copies the caller's list into a
 * private one, and getView reuses each row's AlbumViewHolder through the view tag. Each row's
 * width comes from the activity's itemWidth, and its add button passes the row's song to the
 * activity's song dialog.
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

import java.util.ArrayList;
import java.util.List;

final class AlbumListAdapter extends BaseAdapter {
	/**
	 * Private copy filled by setItems; getView casts its elements to SongInfo, so it may hold only
	 * SongInfo objects.
	 */
	private List items;

	private LayoutInflater inflater;

	final TabAlbumListActivity activity;

	private Context context;

	public AlbumListAdapter(TabAlbumListActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		this.items = new ArrayList();
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the contents rather than the reference, so a null list leaves the adapter empty. It
	 * does not notify the list view itself.
	 */
	public final void setItems(ArrayList list) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int i) {
		return items.get(i);
	}

	public final long getItemId(int i) {
		return i;
	}

	public final View getView(int itemPos, View view, ViewGroup vg) {
		AlbumViewHolder holder;
		if (view == null) {
			// Inflated with no parent, so the root may carry no layout params; the check below
			// builds some in that case.
			view = inflater.inflate(R.layout.album_list_item, null);
			holder = new AlbumViewHolder();
			holder.backView = view.findViewById(R.id.back);
			holder.rankNum = (TextView) view.findViewById(R.id.rank_num);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.collectionButton = (ImageView) view
					.findViewById(R.id.collection_btn);
			holder.addButton = (ImageView) view.findViewById(R.id.add_btn);
			ViewGroup.LayoutParams params = holder.backView.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(activity.itemWidth,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			// Width is applied only when a row is first inflated, so a recycled row keeps the
			// itemWidth it had then.
			params.width = activity.itemWidth;
			holder.backView.setLayoutParams(params);
			view.setTag(holder);
		} else {
			holder = (AlbumViewHolder) view.getTag();
		}

		final SongInfo song = (SongInfo) getItem(itemPos);
		// Rank is one-based: position 0 shows 1.
		holder.rankNum.setText(String.valueOf(itemPos + 1));
		holder.name.setText(song.getSongName());
		holder.collectionButton.setVisibility(View.GONE);
		// A new listener on every bind makes a recycled row open the dialog for its current song,
		// not the song it first showed.
		holder.addButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.showSongDialog(song);
			}
		});

		return view;
	}
}
