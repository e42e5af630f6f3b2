/*
 * Binds PlaybackItem rows on the list detail screen in the coll_drag_list_item layout, which
 * CollectionAdapter also uses. Each row shows a check box, title, artist and album picture. The
 * checks mirror the activity's selectedItems on every bind, and setImagesPaused switches picture
 * loading off and on.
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

import com.android.musiconline.model.PlaybackItem;
import com.mmd.jpbest.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

final class MusicListDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * Private copy holding PlaybackItem objects; getView casts each one to that type.
	 */
	private List items;

	/**
	 * While true, getView skips the ImageLoader call and the default image stays.
	 */
	private boolean imagesPaused = false;

	final TabMusicListDetailActivity activity;

	public MusicListDetailAdapter(TabMusicListDetailActivity activity,
			Context context) {
		super();
		this.items = new ArrayList();
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
	}

	public final void setImagesPaused(boolean flag) {
		imagesPaused = flag;
	}

	/**
	 * Copies into the private list, and a null list empties it. No change notification is sent.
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

	public final long getItemId(int i) {
		return i;
	}

	public final View getView(int itemPos, View view, ViewGroup vg) {
		MusicListDetailViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.coll_drag_list_item, null);
			holder = new MusicListDetailViewHolder();
			holder.checkBox = (CheckBox) view.findViewById(R.id.check);
			holder.headImage = (ImageView) view.findViewById(R.id.head);
			holder.musicName = (TextView) view.findViewById(R.id.music_name);
			holder.authorName = (TextView) view.findViewById(R.id.author_name);
			holder.albumName = (TextView) view.findViewById(R.id.album_name);
			holder.dragger = (ImageView) view.findViewById(R.id.dragger);
			view.setTag(holder);
		} else {
			holder = (MusicListDetailViewHolder) view.getTag();
		}
		// The song data is reached through item.getSong() on each line below.
		PlaybackItem item = (PlaybackItem) getItem(itemPos);
		// Reset first so a recycled row does not briefly show, or keep while paused, the previous
		// picture.
		holder.headImage.setImageResource(R.drawable.default_image);
		// Compares the whole PlaybackItem, not its song, against the activity's selection.
		holder.checkBox.setChecked(activity.selectedItems.contains(item));
		holder.musicName.setText(item.getSong().getSongName());
		holder.authorName.setText(item.getSong().getArtistName());
		if (!imagesPaused) {
			ImageLoader.getInstance().displayImage(item.getSong().getAlbumPicUrl(), holder.headImage,
					activity.imageOptions, activity.fadeInListener);
		}
		return view;
	}
}
