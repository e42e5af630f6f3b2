/*
 * Shows a list of plain strings for TabSearchActivity, one per think_list_item row, and reuses
 * rows through a TabSearchViewHolder kept as the view's tag.
 */
package com.android.musiconline.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mmd.jpbest.R;

import java.util.ArrayList;
import java.util.List;

final class TabSearchAdapter extends BaseAdapter {

	final TabSearchActivity activity;
	private LayoutInflater inflater;
	private List items = new ArrayList();

	public TabSearchAdapter(TabSearchActivity activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Null clears the list; the new rows appear once notifyDataSetChanged is invoked.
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
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TabSearchViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent drops the row layout's root layout parameters, so the
			// list applies its defaults.
			convertView = inflater.inflate(R.layout.think_list_item, null);
			holder = new TabSearchViewHolder();
			holder.text = (TextView) convertView
					.findViewById(R.id.think_text);
			convertView.setTag(holder);
		} else {
			holder = (TabSearchViewHolder) convertView.getTag();
		}

		// Items must be Strings; any other type throws ClassCastException here.
		String item = (String) getItem(position);
		holder.text.setText(item);
		return convertView;
	}

}
