/*
 * Binds SongInfo rows for the collection screen, each with a check box, song and artist names, and
 * an album picture loaded by ImageLoader. The check state is read again from the activity's
 * selectedList on every bind. setImagesPaused lets the activity switch picture loading off and on.
 */
package com.android.musiconline.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.musiconline.model.SongInfo;
import com.mmd.jpbest.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

final class CollectionAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * Private copy of the caller's list, holding SongInfo objects as getView casts them.
	 */
	private List items;

	/**
	 * While true, getView skips the ImageLoader call and the row keeps the default image.
	 */
	private boolean imagesPaused = false;

	final TabCollectionActivity activity;

	public CollectionAdapter(TabCollectionActivity activity, Context context) {
		super();
		this.items = new ArrayList();
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
	}

	public final void setImagesPaused(boolean flag) {
		imagesPaused = flag;
	}

	/**
	 * Copies into the private list, and a null list empties it. The list view is not notified
	 * here.
	 */
	public final void setItems(List list) {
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

	/**
	 * Ids are just positions, so they change when items move.
	 */
	public final long getItemId(int i) {
		return i;
	}

	public final View getView(int itemPos, View view, ViewGroup vg) {
		CollectionItemViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.coll_drag_list_item, null);
			holder = new CollectionItemViewHolder();
			holder.checkBox = (CheckBox) view.findViewById(R.id.check);
			holder.headImage = (ImageView) view.findViewById(R.id.head);
			holder.musicName = (TextView) view.findViewById(R.id.music_name);
			holder.authorName = (TextView) view.findViewById(R.id.author_name);
			holder.albumName = (TextView) view.findViewById(R.id.album_name);
			holder.dragger = (ImageView) view.findViewById(R.id.dragger);
			view.setTag(holder);
		} else {
			holder = (CollectionItemViewHolder) view.getTag();
		}
		final SongInfo song = (SongInfo) getItem(itemPos);
		// Reset first, so a recycled row never shows the previous song's picture while the new one
		// loads or while loading is paused.
		holder.headImage.setImageResource(R.drawable.default_image);
		// Depends on the selected collection's contains, and so on how SongInfo compares for
		// equality.
		holder.checkBox.setChecked(activity.selectedList.contains(song));
		holder.musicName.setText(song.getSongName());
		holder.authorName.setText(song.getArtistName());
		if (!imagesPaused) {
			ImageLoader.getInstance().displayImage(song.getAlbumPicUrl(), holder.headImage,
					activity.imageOptions, activity.fadeInListener);
		}
		return view;
	}
}
