/*
 * Binds SongInfo search results for the collection screen, showing a number, title, artist and,
 * when a URL exists, an album picture. Rows with no picture URL hide the picture view. The
 * collection button deletes only that song through the activity's confirmDelete path. The add
 * button opens a two-button ad dialog whose listener passes the song to openMusicList.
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
import com.android.musiconline.model.SongInfo;
import com.mmd.jpbest.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

final class SearchAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private List items;

	/**
	 * While true, getView skips the ImageLoader call and the default image stays.
	 */
	private boolean imagesPaused;

	/**
	 * Supplies the selectedList, image options, fade-in listener and dialog actions that the rows
	 * use.
	 */
	final TabCollectionActivity activity;

	public SearchAdapter(TabCollectionActivity activity, Context context) {
		imagesPaused = false;
		items = new ArrayList();
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	public final void setImagesPaused(boolean flag) {
		imagesPaused = flag;
	}

	/**
	 * Copies into the private list, and a null list empties it. The list view is not notified.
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

	public final View getView(final int itemPos, View v, ViewGroup vg) {
		SearchItemViewHolder holder;
		if (v == null) {
			v = inflater.inflate(R.layout.search_list_item, null);
			holder = new SearchItemViewHolder();
			holder.backView = v.findViewById(R.id.back);
			holder.headImage = (ImageView) v.findViewById(R.id.head);
			holder.numText = (TextView) v.findViewById(R.id.num);
			holder.name = (TextView) v.findViewById(R.id.name);
			holder.authorName = (TextView) v.findViewById(R.id.author_name);
			holder.albumName = (TextView) v.findViewById(R.id.album_name);
			holder.collectionButton = (ImageView) v
					.findViewById(R.id.collection_btn);
			holder.addButton = (ImageView) v.findViewById(R.id.add_btn);
			// Set once at inflate, since every row uses the same icon.
			holder.collectionButton.setImageResource(R.drawable.coll_sanc);
			v.setTag(holder);
		} else {
			holder = (SearchItemViewHolder) v.getTag();
		}
		// One-based number with a dot: position 2 shows "3.".
		holder.numText.setText((itemPos + 1) + ".");
		final SongInfo song = (SongInfo) getItem(itemPos);
		holder.headImage.setImageResource(R.drawable.default_image);
		// Visibility is set in both branches because rows are recycled. A row that hid its picture
		// must show it again for a song that has a URL.
		if (song.getAlbumPicUrl() == null) {
			holder.headImage.setVisibility(View.GONE);
		} else {
			holder.headImage.setVisibility(View.VISIBLE);
			// addButton visibility changes only here. In the null-URL branch it stays as the
			// recycled row left it.
			holder.addButton.setVisibility(View.VISIBLE);
		}
		holder.name.setText(song.getSongName());
		holder.authorName.setText(song.getArtistName());
		// Null URLs are filtered out here as well, so ImageLoader never gets null from this adapter.
		if (!imagesPaused && song.getAlbumPicUrl() != null) {
			ImageLoader.getInstance().displayImage(song.getAlbumPicUrl(), holder.headImage,
					activity.imageOptions, activity.fadeInListener);
		}
		holder.collectionButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// Clearing first makes confirmDelete act on this one song only, not on any earlier
				// selection.
				activity.selectedList.clear();
				activity.selectedList.add(getItem(itemPos));
				activity.confirmDelete();
			}

		});
		holder.addButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				AdDialog.getInstance().showTwoButtonAdDialog(activity,
						activity.getString(R.string.add_to_playlist), null,
						new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								// Looks up the song by position when the dialog is confirmed, not
								// when the row was bound.
								activity.openMusicList((SongInfo) getItem(itemPos));
							}

						}, null);
			}
		});
		return v;
	}
}
