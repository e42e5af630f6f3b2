/*
 * Binds ranking rows in the search-item layout in one of two shapes, fixed when the adapter is
 * built. In mode 1 it shows SongInfo rows, each with a button that opens the activity's collect
 * dialog. In any other mode it shows Album rows with a name, artist and cover. Pictures go through
 * ImageLoader with the activity's display options unless setImagesPaused has turned loading off.
 */
package com.android.musiconline.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.musiconline.model.Album;
import com.android.musiconline.model.SongInfo;
import com.mmd.jpbest.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

final class RankAdapter extends BaseAdapter {
	private List items;

	private LayoutInflater inflater;

	/**
	 * A value of 1 means the list holds SongInfo, and any other value means Album. setItems must
	 * supply the matching type, or the cast in getView fails.
	 */
	private int mode;

	/**
	 * While true, getView skips the ImageLoader call and the default image stays.
	 */
	private boolean imagesPaused = false;

	final TabRankActivity activity;

	public RankAdapter(TabRankActivity activity, Context context, int mode) {
		super();
		this.activity = activity;
		this.mode = mode;
		this.items = new ArrayList();
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Only affects rows bound afterwards; rows already on screen keep their state until they are
	 * bound again.
	 */
	public final void setImagesPaused(boolean paused) {
		imagesPaused = paused;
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

	public final View getView(final int i, View convertView, ViewGroup vg) {
		ListItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_list_item, null);
			holder = new ListItemHolder();
			holder.numberText = (TextView) convertView
					.findViewById(R.id.num);
			holder.coverImage = (ImageView) convertView
					.findViewById(R.id.head);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.name);
			holder.artistText = (TextView) convertView
					.findViewById(R.id.author_name);
			holder.moreImage = (ImageView) convertView
					.findViewById(R.id.add_btn);
			convertView.setTag(holder);
		} else {
			holder = (ListItemHolder) convertView.getTag();
		}
		// One-based number with a dot: position 0 shows "1.".
		holder.numberText.setText((i + 1) + ".");
		// Placeholder reset, so a recycled row never keeps an older cover while paused or loading.
		holder.coverImage.setImageResource(R.drawable.qq_new);
		if (mode == 1) {
			final SongInfo item = (SongInfo) getItem(i);
			holder.titleText.setText(item.getSongName());
			holder.artistText.setText(item.getArtistName());
			if (!imagesPaused) {
				ImageLoader.getInstance().displayImage(item.getAlbumPicUrl(), holder.coverImage,
						activity.displayImageOptions, activity.fadeInListener);
			}
			// Rebound on every call, so a recycled row opens the dialog for its current song.
			holder.moreImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					activity.showCollectDialog(item);
				}

			});
		} else {
			// Album rows never get a listener on moreImage from this adapter. Because the mode is
			// fixed per adapter, no song listener can carry over from a recycled row.
			final Album item = (Album) getItem(i);
			holder.titleText.setText(item.getName());
			holder.artistText.setText(item.getArtist());
			if (!imagesPaused) {
				ImageLoader.getInstance().displayImage(item.getCoverUrl(), holder.coverImage,
						activity.displayImageOptions, activity.fadeInListener);
			}

		}
		return convertView;
	}
}
