/*
 * Backs the search result list by keeping its own copy of the result items and binding each one to
 * a recycled search_list_item row. The type passed to the constructor decides how getView casts
 * each item: 0 as SongInfo, 1 or 3 as Album, and 2 as Track. Cover images load through ImageLoader
 * with the owning TabSearchActivity's imageOptions and fadeInListener, unless setSkipImages(true)
 * is in effect. Row width is taken from that activity's pageIndex field.
 */
package com.android.musiconline.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.musiconline.model.Album;
import com.android.musiconline.model.SongInfo;
import com.android.musiconline.model.Track;
import com.mmd.jpbest.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Package-private and final; it reads imageOptions, fadeInListener and pageIndex from the activity
 * and calls back into it when song rows are clicked.
 */
final class SearchResultAdapter extends BaseAdapter {
	final TabSearchActivity activity;
	/**
	 * When true, getView leaves each row on the default_image placeholder and starts no image
	 * load; a change only shows on rows bound afterwards.
	 */
	private boolean skipImages = false;
	private Context context;
	/**
	 * Raw list owned by the adapter; setItems refills it in place, so later changes to the
	 * caller's list do not reach the rows.
	 */
	private List items;
	/* 列表类型，决定每项的数据类型 */
	private int listType;
	private LayoutInflater inflater;

	public SearchResultAdapter(TabSearchActivity activity ,Context context, int type) {
		this.activity = activity;
		this.context = context;
		this.listType = type;
		items = new ArrayList();
		inflater = LayoutInflater.from(context);
	}

	public final void setSkipImages(boolean skip) {
		this.skipImages = skip;
	}

	/**
	 * Clears the list, then copies the new items; a null argument leaves the adapter empty. It
	 * does not call notifyDataSetChanged, so the list only redraws once someone else does.
	 */
	public final void setItems(List items) {
		this.items.clear();
		if (items != null) {
			this.items.addAll(items);
		}
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int index) {
		return this.items.get(index);
	}

	@Override
	public final long getItemId(int index) {
		// The id is just the position, so ids are not stable across setItems calls.
		return index;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SearchResultViewHolder holder;
		// Only a newly inflated row does the findViewById lookups and width setup; a recycled row
		// reuses the holder stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_list_item, null);
			holder = new SearchResultViewHolder();
			holder.itemView=(View) convertView.findViewById(R.id.back);
			holder.icon = (ImageView) convertView.findViewById(R.id.head);
			holder.title = (TextView) convertView.findViewById(R.id.num);
			holder.subtitle = (TextView) convertView.findViewById(R.id.name);
			holder.rank = (TextView) convertView.findViewById(R.id.author_name);
			holder.author=(TextView) convertView.findViewById(R.id.album_name);
			holder.playState = (ImageView) convertView.findViewById(R.id.collection_btn);
			holder.head = (ImageView) convertView.findViewById(R.id.add_btn);
			// The row width is forced to activity.pageIndex; when the inflated view has no layout
			// params yet, new ones are built with MATCH_PARENT height.
			LayoutParams lp=holder.itemView.getLayoutParams();
			if(lp==null){
				lp=new LayoutParams(activity.pageIndex,LayoutParams.MATCH_PARENT);
			}
			lp.width=activity.pageIndex;
			holder.itemView.setLayoutParams(lp);
			 
			convertView.setTag(holder);
		} else {
			holder = (SearchResultViewHolder) convertView.getTag();
		}
		// Numbering is one-based, so position 0 shows "1.". The next lines reset state a recycled
		// row may still carry from an earlier binding, before the type branch overrides it.
		holder.title.setText((position + 1) + ".");
		holder.head.setVisibility(View.VISIBLE);
		holder.author.setVisibility(View.GONE);
		holder.icon.setImageResource(R.drawable.default_image);
		
		// A listType outside 0 to 3 gets only the number, the visible head and the placeholder
		// image set here.
		if (listType == 2) {
			final Track item = (Track) this.getItem(position);
			holder.head.setVisibility(View.GONE);
			holder.icon.setImageResource(R.drawable.default_image);
			holder.subtitle.setText(item.getArtist());
			holder.rank.setText(item.getTrackId() + " "+activity.getString(R.string.album));
			if (!this.skipImages)
				ImageLoader.getInstance().displayImage(item.getAlbum(), holder.icon, activity.imageOptions, activity.fadeInListener);
			holder.playState.setVisibility(View.GONE);
		} else if (listType == 1||listType == 3) {
			final Album item = (Album) this.getItem(position);
			holder.subtitle.setText(item.getName());
			holder.rank.setText(item.getArtist());
			holder.author.setText(context.getString(R.string.type_album));
			if (!this.skipImages)
				ImageLoader.getInstance().displayImage(item.getCoverUrl(), holder.icon, activity.imageOptions, activity.fadeInListener);
		} else if (listType == 0) {
			final SongInfo item = (SongInfo) this.getItem(position);
			holder.subtitle.setText(item.getSongName());
			holder.rank.setText(item.getArtistName());
			holder.author.setText(context.getString(R.string.type_music));
			if (!this.skipImages)
				ImageLoader.getInstance().displayImage(item.getAlbumPicUrl(), holder.icon, activity.imageOptions, activity.fadeInListener);
			holder.playState.setVisibility(View.GONE);
			// Only song rows get click handlers: the head view passes this row's SongInfo to the
			// activity, while the play-state view calls a static activity method that takes no
			// item.
			holder.head.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					activity. onClickListenerImpl(item);
				}
			});
			
			holder.playState.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TabSearchActivity.onClickListenerImpl1();
				}
			});
		}

		return convertView;
	}
}
