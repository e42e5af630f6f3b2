/*
 * Feeds a list of choosable date rows, each showing one text field filled from an Artist item's
 * name in the choose_date_item layout. Rows are reused through a HisDateViewHolder kept as the
 * view's tag.
 */
package com.android.musiconline.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.musiconline.model.Artist;
import com.mmd.jpbest.R;

import java.util.ArrayList;
import java.util.List;

final class HisDateAdapter extends BaseAdapter {

	final HisDateChooseActivity activity;
	private LayoutInflater inflater;
	private List items = new ArrayList();

	public HisDateAdapter(HisDateChooseActivity activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Empties the list first, so null yields no rows; notifyDataSetChanged must run afterwards for
	 * the list to redraw.
	 */
	public final void setItems(List list) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Ids are positions, so they change whenever setItems reorders or replaces the rows.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		HisDateViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.choose_date_item, null);
			holder = new HisDateViewHolder();
			holder.dateText = (TextView) convertView
					.findViewById(R.id.date_text);
			convertView.setTag(holder);
		} else {
			holder = (HisDateViewHolder) convertView.getTag();
		}

		// Every item must be an Artist, or this cast throws ClassCastException.
		Artist item = (Artist) getItem(position);
		holder.dateText.setText(item.getName());
		return convertView;
	}

}
