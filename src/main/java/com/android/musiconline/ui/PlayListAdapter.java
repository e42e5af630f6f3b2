package com.android.musiconline.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.musiconline.model.SearchResult;
import com.mmd.jpbest.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for play lists held as SearchResult. The name is the title, getCount() plus
 * R.string.qu is the subtitle, and the image URL is given to ImageLoader.
 */
final class PlayListAdapter extends BaseAdapter {
	private List items;

	private LayoutInflater inflater;

	final TabMusicListActivity activity;

	public PlayListAdapter(TabMusicListActivity activity, Context context) {
		this.items = new ArrayList();
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Copies the list, and null leaves the adapter empty. The list view is not notified here.
	 */
	public final void setItems(List categories) {
		items.clear();
		if (categories != null) {
			items.addAll(categories);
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
		PlayListViewHolder holder;
		if (v == null) {
			v = inflater.inflate(R.layout.play_list_item, null);
			holder = new PlayListViewHolder();
			holder.headImage = (ImageView) v.findViewById(R.id.head);
			holder.title = (TextView) v.findViewById(R.id.title);
			holder.subtitle = (TextView) v.findViewById(R.id.subtitle);
			holder.checkBox = (CheckBox) v.findViewById(R.id.check);
			v.setTag(holder);
		} else {
			holder = (PlayListViewHolder) v.getTag();
		}
		// The default picture is reset on every bind so recycled rows drop the old one.
		holder.headImage.setImageResource(R.drawable.qq_new);
		final SearchResult item = (SearchResult) getItem(itemPos);
		// In edit mode, check boxes bound to selectedItems appear on every list except the one
		// whose name equals defalut_playlist1.
		if (activity.editMode) {
			if (!item.getName().equals(
					activity.getString(R.string.defalut_playlist1))) {
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkBox.setChecked(activity.selectedItems
						.contains(item));
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		holder.title.setText(item.getName());
		// The stored keywords defalut_playlist1 and download_list1 are shown as the display
		// strings defalut_playlist and download_list. Other keywords show as stored.
		if (item.getName().equals(
				activity.getString(R.string.defalut_playlist1))) {
			holder.title
					.setText(activity.getString(R.string.defalut_playlist));
		}
		if (item.getName().equals(
				activity.getString(R.string.download_list1))) {
			holder.title.setText(activity.getString(R.string.download_list));
		}
		// Example: a count of 12 shows "12" followed by the qu text.
		holder.subtitle.setText(item.getCount() + activity.getString(R.string.qu));
		// With no image URL, the default picture stays.
		if (item.getImageUrl() != null) {
			ImageLoader.getInstance().displayImage(item.getImageUrl(), holder.headImage,
					activity.imageOptions, activity.fadeInListener);
		}
		return v;
	}
}
