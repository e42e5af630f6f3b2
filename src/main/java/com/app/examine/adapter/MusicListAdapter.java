/*
 * Binds MusicModel songs to list rows showing each song's name and artist plus an add button.
 * setData replaces the backing list, and getView reuses row views through a MusicListViewHolder
 * kept in each view's tag. Tapping the add button stores that row's song in the MyApplication
 * singleton, then starts PlayListActivity with the "isChoose" extra set to true, so that screen
 * can read the song back.
 */
package com.app.examine.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.examine.PlayListActivity;
import com.app.examine.model.MusicModel;
import com.app.examine.singleinfo.MyApplication;
import com.mmd.jpbest.R;

import java.util.ArrayList;

public class MusicListAdapter extends BaseAdapter {

	/**
	 * This is a raw list of MusicModel entries, and getItem casts each element, so an element of
	 * any other type throws ClassCastException.
	 */
	private ArrayList dataList;
	private LayoutInflater inflater;
	Context context;

	public MusicListAdapter(Context context) {
		this.context = context;
		dataList = new ArrayList();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Clears the list and then copies the given elements in, so a null argument leaves the adapter
	 * empty and later changes to the caller's list are not seen.
	 */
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
	public MusicModel getItem(int position) {
		return (MusicModel) dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MusicListViewHolder holder;
		// Only a new row is inflated and has its child views looked up, while a reused row takes
		// the holder stored in its tag.
		if (convertView == null) {
			holder = new MusicListViewHolder();
			convertView = inflater.inflate(R.layout.a_item_baselist, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.addImage = (ImageView) convertView.findViewById(R.id.ope);
			convertView.setTag(holder);
		} else {
			holder = (MusicListViewHolder) convertView.getTag();
		}
		final MusicModel item = getItem(position);
		holder.title.setText(item.getMusic_name());
		// A null artist becomes an empty string, so a reused row never keeps the previous song's
		// artist.
		if (item.getMusic_artist() == null) {
			holder.desc.setText("");
		} else {
			holder.desc.setText(item.getMusic_artist());
		}

		// Remember the chosen song and open the playlist picker
		holder.addImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyApplication.getInstance().setAddMusicModel(item);
				Intent intent = new Intent(context, PlayListActivity.class);
				intent.putExtra("isChoose", true);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

}
