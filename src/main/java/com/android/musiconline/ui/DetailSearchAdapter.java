/*
 * Binds PlaybackItem rows on the list detail screen in the search-item layout, showing a number,
 * title, artist and album picture. Each row has two actions. The collection button deletes only
 * that item by reusing the activity's selected-items delete path. The add button opens a
 * two-button ad dialog whose listener adds the song to a play list. Both actions look up the item
 * by position again when they are clicked.
 */
package com.android.musiconline.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.musiconline.ads.AdDialog;
import com.android.musiconline.model.PlaybackItem;
import com.mmd.jpbest.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

final class DetailSearchAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * Holds PlaybackItem objects, because getView and both click handlers cast to that type.
	 */
	private List items;

	/**
	 * While true, getView skips the ImageLoader call and the default image stays.
	 */
	private boolean imagesPaused = false;

	final TabMusicListDetailActivity activity;

	public DetailSearchAdapter(TabMusicListDetailActivity activity,
			Context context) {
		super();
		this.items = new ArrayList();
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	public final void setImagesPaused(boolean flag) {
		imagesPaused = flag;
	}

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

	public final View getView(final int itemPos, View v, ViewGroup vg) {
		DetailSearchViewHolder holder;
		if (v == null) {
			v = inflater.inflate(R.layout.search_list_item, null);
			holder = new DetailSearchViewHolder();
			holder.backView = v.findViewById(R.id.back);
			holder.headImage = (ImageView) v.findViewById(R.id.head);
			holder.numText = (TextView) v.findViewById(R.id.num);
			holder.name = (TextView) v.findViewById(R.id.name);
			holder.authorName = (TextView) v.findViewById(R.id.author_name);
			holder.albumName = (TextView) v.findViewById(R.id.album_name);
			holder.collectionButton = (ImageView) v
					.findViewById(R.id.collection_btn);
			holder.addButton = (ImageView) v.findViewById(R.id.add_btn);
			// Set once at inflate, since every row shows the same icon here.
			holder.collectionButton.setImageResource(R.drawable.coll_sanc);
			// The row was inflated without a parent, so the params may be null. Fallback params
			// are built with the same width.
			ViewGroup.LayoutParams params = holder.backView.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(activity.itemWidth,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			// Width is fixed at inflate time, so recycled rows keep the itemWidth they were
			// created with.
			params.width = activity.itemWidth;
			holder.backView.setLayoutParams(params);
			v.setTag(holder);
		} else {
			holder = (DetailSearchViewHolder) v.getTag();
		}
		// One-based number with a dot: position 4 shows "5.".
		holder.numText.setText((itemPos + 1) + ".");
		final PlaybackItem item = (PlaybackItem) getItem(itemPos);
		// Reset before the load, so a recycled row does not keep an older picture when loading is
		// paused or the URL is null.
		holder.headImage.setImageResource(R.drawable.default_image);
		holder.name.setText(item.getSong().getSongName());
		holder.authorName.setText(item.getSong().getArtistName());
		// Null URLs are not passed to ImageLoader, and those rows keep the default image.
		if (!imagesPaused && item.getSong().getAlbumPicUrl() != null) {
			ImageLoader.getInstance().displayImage(item.getSong().getAlbumPicUrl(), holder.headImage,
					activity.imageOptions, activity.fadeInListener);
		}
		holder.collectionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Selection is cleared first so deleteSelected removes only this row's item and
				// none picked earlier.
				activity.selectedItems.clear();
				// Read by position at click time, so this is whatever item sits at itemPos when
				// the button is tapped.
				activity.selectedItems.add(getItem(itemPos));
				activity.deleteSelected();
			}
		});
		holder.addButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The listener given to this dialog call adds the song of the item found at
				// itemPos at that moment to a play list.
				AdDialog.getInstance().showTwoButtonAdDialog(activity,
						activity.getString(R.string.add_to_playlist), null,
						new View.OnClickListener() {
							public void onClick(View v) {
								activity.addToPlayList(((PlaybackItem) getItem(itemPos))
										.getSong());
							}
						}, null);
			}
		});
		return v;
	}
}
