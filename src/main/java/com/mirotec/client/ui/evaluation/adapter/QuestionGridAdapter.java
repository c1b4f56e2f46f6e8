/*
 * Adapts a list of question-set maps to grid cells. Each cell is a 64dp-high TextView that shows
 * the item's chapter_name, with colours chosen from its status. The adapter keeps a reference to
 * the caller's list rather than a copy, so the caller changes that list and then calls
 * notifyDataSetChanged.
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
 * Question set cells showing "chapter_name", coloured by "status": "2" not yet answered,
 * "1"/"3" answered, anything else not open.
 */
public class QuestionGridAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Map<String, Object>> items;

	public QuestionGridAdapter(Context context, ArrayList<Map<String, Object>> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid, but getItem and getView expect a list that is not null.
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
		// A recycled TextView is reused and its text and both colours are set again below, so
		// nothing from its earlier cell remains.
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
				context.getResources().getDisplayMetrics());
		// AbsListView.LayoutParams are used because the cell's parent is the grid view.
		cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		cell.setGravity(Gravity.CENTER);
		Map<String, Object> item = items.get(position);
		Object name = item.get("chapter_name");
		cell.setText(name == null ? "" : name.toString());
		// String.valueOf lets an Integer 2 match "2" as well as the string itself. A missing
		// status becomes "null" and gets the not-open colours.
		String status = String.valueOf(item.get("status"));
		if ("2".equals(status)) {
			// The same colour as the BaseActivity title bar.
			cell.setBackgroundColor(Color.rgb(0x4c, 0xaf, 0x50));
			cell.setTextColor(Color.WHITE);
		} else if ("1".equals(status) || "3".equals(status)) {
			cell.setBackgroundColor(Color.rgb(0xff, 0xa7, 0x26));
			cell.setTextColor(Color.WHITE);
		} else {
			cell.setBackgroundColor(Color.rgb(0xe0, 0xe0, 0xe0));
			cell.setTextColor(Color.GRAY);
		}
		return cell;
	}
}
