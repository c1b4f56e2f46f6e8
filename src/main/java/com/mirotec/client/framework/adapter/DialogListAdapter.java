/*
 * Feeds text rows to a dialog list and can narrow them with a substring filter. items holds the
 * full list and shownItems holds what is drawn. setItems and setItemsWithColors reset both, while
 * filter replaces only shownItems. Rows are TextViews built in code, styled once when created and
 * reused afterwards.
 */
package com.mirotec.client.framework.adapter;

import android.content.Context;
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
 * Text rows of the CustomDialog lists. Type 12 (choice list) aligns its rows to the left, the
 * other types centre them. A colour map gives single rows their own text colour.
 */
public class DialogListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> items;
	private ArrayList<String> shownItems;
	private Map<Integer, Integer> colors;
	private int dialogType;

	public DialogListAdapter(Context context, ArrayList<String> items, int dialogType) {
		this.context = context;
		this.dialogType = dialogType;
		setItems(items);
	}

	public void setItems(ArrayList<String> items) {
		this.items = items;
		this.shownItems = items;
		// A plain setItems drops any colours left from setItemsWithColors.
		this.colors = null;
		notifyDataSetChanged();
	}

	public void setItemsWithColors(ArrayList<String> items, Map<Integer, Integer> colors) {
		this.items = items;
		this.shownItems = items;
		this.colors = colors;
		notifyDataSetChanged();
	}

	/**
	 * Shows only the rows containing filterName; an empty or null filter shows every row.
	 */
	public void filter(String filterName) {
		if (filterName == null || filterName.isEmpty() || items == null) {
			shownItems = items;
		} else {
			shownItems = new ArrayList<String>();
			for (String item : items) {
				// The match is case-sensitive: the filter ab keeps cab but not Abc. Null entries
				// are skipped.
				if (item != null && item.contains(filterName)) {
					shownItems.add(item);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shownItems == null ? 0 : shownItems.size();
	}

	@Override
	public Object getItem(int position) {
		return shownItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		// Styling is applied only to new views; reused views keep theirs, so only the text and
		// colour are set on every call.
		if (convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else {
			textView = new TextView(context);
			// Example: 14 dp at a display density of 2.0 becomes 28 px; the cast drops any
			// fraction.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
					context.getResources().getDisplayMetrics());
			textView.setPadding(padding, padding, padding, padding);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			textView.setGravity(dialogType == 12 ? Gravity.LEFT | Gravity.CENTER_VERTICAL : Gravity.CENTER);
			textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		textView.setText(shownItems.get(position));
		// Colours are looked up by the shown position, so after filtering, a key refers to the
		// row's place in the filtered list. Rows without a key get the default colour, which also
		// resets recycled views.
		Integer color = colors != null ? colors.get(position) : null;
		textView.setTextColor(color != null ? color : 0xff333333);
		return textView;
	}
}
