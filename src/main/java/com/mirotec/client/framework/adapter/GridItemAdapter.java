/*
 * Turns a list of names into grid cells, one FrameLayout per name with a TextView and, in delete
 * mode, a small mark in the top right corner. Callers set the listeners first, then push data with
 * setViewData; setGroupName and setCheckable each change one value and redraw every cell. Each
 * cell is rebuilt from scratch on every getView call, so the current listeners, highlight and mark
 * state always show. The page index only shifts item ids.
 */
package com.mirotec.client.framework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of name cells. The "+" cell reports the primary listener; a name cell reports the
 * tertiary listener with itself (a TextView) and the long click listener on a long press. While
 * checkable each name cell shows a delete mark that reports the secondary listener with the name
 * as tag. The cell named like the group name is highlighted.
 */
public class GridItemAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied, so the caller's later edits show after the next redraw.
	 */
	private List<String> names = new ArrayList<String>();
	private String groupName = null;
	/**
	 * Only used to offset ids; changing it does not redraw.
	 */
	private int pageIndex = 0;
	private boolean checkable = false;
	private View.OnClickListener primaryClickListener = null;
	private View.OnClickListener secondaryClickListener = null;
	private View.OnClickListener tertiaryClickListener = null;
	private View.OnLongClickListener longClickListener = null;

	public GridItemAdapter(Context context) {
		this.context = context;
	}

	public void setPrimaryClickListener(View.OnClickListener l) {
		primaryClickListener = l;
	}

	public void setSecondaryClickListener(View.OnClickListener l) {
		secondaryClickListener = l;
	}

	public void setTertiaryClickListener(View.OnClickListener l) {
		tertiaryClickListener = l;
	}

	public void setLongClickListener(View.OnLongClickListener l) {
		longClickListener = l;
	}

	public void setViewData(List<String> names, String groupName) {
		this.names = names;
		this.groupName = groupName;
		notifyDataSetChanged();
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
		notifyDataSetChanged();
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows nothing.
		return names == null ? 0 : names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids run on from page to page: page 2, position 3 gives 2 * 8 + 3 = 19.
		return pageIndex * 8 + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is built instead of reusing convertView, so nothing from an earlier binding
		// carries over.
		String name = names.get(position);
		FrameLayout cell = new FrameLayout(context);
		cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));
		TextView nameView = new TextView(context);
		nameView.setText(name);
		nameView.setGravity(Gravity.CENTER);
		nameView.setSingleLine(true);
		// equals on the cell name means a null groupName highlights no cell.
		boolean current = name.equals(groupName);
		nameView.setBackgroundColor(current ? Color.rgb(0x4c, 0xaf, 0x50) : Color.rgb(0xee, 0xee, 0xee));
		nameView.setTextColor(current ? Color.WHITE : Color.DKGRAY);
		// The "+" cell gets only the primary click; it has no long press and never a delete mark.
		if ("+".equals(name)) {
			nameView.setOnClickListener(primaryClickListener);
		} else {
			nameView.setOnClickListener(tertiaryClickListener);
			nameView.setOnLongClickListener(longClickListener);
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.setMargins(dp(4), dp(4), dp(4), dp(4));
		cell.addView(nameView, params);
		if (checkable && !"+".equals(name)) {
			TextView delete = new TextView(context);
			delete.setText("\u00d7");
			delete.setGravity(Gravity.CENTER);
			delete.setTextColor(Color.WHITE);
			delete.setBackgroundColor(Color.RED);
			// The tag carries the name, so the secondary listener reads which entry to delete from
			// the view it receives.
			delete.setTag(name);
			delete.setOnClickListener(secondaryClickListener);
			cell.addView(delete, new FrameLayout.LayoutParams(dp(16), dp(16), Gravity.TOP | Gravity.RIGHT));
		}
		return cell;
	}

	/**
	 * Converts dp to whole pixels by screen density, dropping any fraction: at density 1.5, dp(40)
	 * is 60 and dp(4) is 6.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}
}
