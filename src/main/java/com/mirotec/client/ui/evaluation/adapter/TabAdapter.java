/*
 * Turns a list of string-keyed maps into centered text rows, reading only each map's "skill_name"
 * value. The row whose position equals selectedPosition is drawn in the highlight colors. Callers
 * move the highlight through setSelectedPosition, which redraws every row.
 */
package com.mirotec.client.ui.evaluation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * Drop-down menu rows showing "skill_name"; the selected row is highlighted.
 */
public class TabAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Map<String, Object>> items;
	/**
	 * Starts at 0, so the first row is highlighted before any choice is made; a value outside
	 * 0..count-1 highlights no row.
	 */
	private int selectedPosition = 0;

	public TabAdapter(Context context, ArrayList<Map<String, Object>> items) {
		this.context = context;
		this.items = items;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list view never asks getItem or getView for a
		// position.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when it is a TextView; padding, gravity, text and colors are all
		// reset below, so a reused row keeps nothing from its earlier position.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				context.getResources().getDisplayMetrics());
		view.setPadding(padding, padding, padding, padding);
		view.setGravity(Gravity.CENTER);
		view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Object name = items.get(position).get("skill_name");
		// A missing or null "skill_name" shows an empty row rather than the text "null".
		view.setText(name == null ? "" : name.toString());
		boolean selected = position == selectedPosition;
		view.setTextColor(selected ? Color.rgb(0x4c, 0xaf, 0x50) : Color.DKGRAY);
		view.setBackgroundColor(selected ? Color.rgb(0xf2, 0xf2, 0xf2) : Color.WHITE);
		return view;
	}
}
