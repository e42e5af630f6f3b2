/*
 * Binds MusicListModel playlists to list rows showing each list's name and song count, with an
 * optional delete icon. Rows are built and reused through a PlayListViewHolder, just like the song
 * list. The canEdit flag and the list name decide whether the icon shows. A tap passes that row's
 * playlist to the DeleteCallbackListener set through setListener, and does nothing if no listener
 * is set.
 */
package com.app.examine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.examine.model.MusicListModel;
import com.mmd.jpbest.R;

import java.util.ArrayList;

public class PlayListAdapter extends BaseAdapter {

	private ArrayList dataList;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Set only by the constructor, and false hides the delete icon on every row.
	 */
	private boolean canEdit = true;

	public PlayListAdapter(Context context, boolean canEdit) {
		this.context = context;
		dataList = new ArrayList();
		inflater = LayoutInflater.from(context);
		this.canEdit = canEdit;
	}

	public void setData(ArrayList arr) {
		dataList.clear();
		if (arr != null)
			dataList.addAll(arr);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public MusicListModel getItem(int position) {
		return (MusicListModel) dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlayListViewHolder holder;
		if (convertView == null) {
			holder = new PlayListViewHolder();
			convertView = inflater.inflate(R.layout.a_item_baselist, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.addImage = (ImageView) convertView.findViewById(R.id.ope);
			convertView.setTag(holder);
		} else {
			holder = (PlayListViewHolder) convertView.getTag();
		}
		final MusicListModel item = getItem(position);
		// A list named "deaflut" shows the localized default playlist title instead of its stored
		// name.
		if (item.getList_name().equals("deaflut")) {
			holder.title.setText(R.string.defalut_playlist);
		} else {
			holder.title.setText(item.getList_name());
		}
		// Appends the localized music string to the count, so a count of 3 displays as "3"
		// followed by that string.
		holder.desc.setText(item.getList_num() + context.getResources().getString(R.string.music));
		// The default playlist cannot be deleted
		if (canEdit && !item.getList_name().equals("deaflut")) {
			holder.addImage.setVisibility(View.VISIBLE);
			holder.addImage.setImageResource(R.drawable.sc);
			holder.addImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.onDelete(item);
				}
			});
		} else {
			// Reused rows may have shown the icon before, so this branch must hide it again, and
			// GONE frees its space.
			holder.addImage.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Stays null until setListener is called, which is why the click handler checks it first.
	 */
	DeleteCallbackListener listener;

	public void setListener(DeleteCallbackListener listener) {
		this.listener = listener;
	}

	/**
	 * The owner implements this to remove a playlist, because the adapter itself never changes its
	 * own list.
	 */
	public interface DeleteCallbackListener {
		void onDelete(MusicListModel model);
	}

}
