/*
 * Adapts a list of ranking maps to rows built in code. Each row has a rank column, a 36dp head
 * image loaded through ImageLoader, a name that fills the remaining width and a score. Rows are
 * created once and recycled through a ViewHolder kept in the view tag, and every field is set
 * again on each bind. setMode switches the score column for all rows at once and redraws them.
 */
package com.mirotec.client.ui.evaluation.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

/**
 * Ranking rows: rank, head image, name and score. Mode 0 shows the score, any other mode hides
 * it.
 */
public class RankAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Map<String, Object>> items;
	/**
	 * 0 shows the score column. Change it through setMode so the list refreshes.
	 */
	private int mode = 0;

	public RankAdapter(Context context, ArrayList<Map<String, Object>> items) {
		this.context = context;
		this.items = items;
	}

	public void setMode(int mode) {
		this.mode = mode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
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
		ViewHolder holder;
		// Rows are built only when no recycled view is passed in. The holder keeps their child
		// views, so rebinding needs no lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			int padding = dp(10);
			row.setPadding(padding, padding, padding, padding);
			// AbsListView.LayoutParams are used because the row's parent is the list view; the
			// height wraps the tallest child.
			row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			holder.rankView = new TextView(context);
			holder.rankView.setGravity(Gravity.CENTER);
			row.addView(holder.rankView, new LinearLayout.LayoutParams(dp(36), ViewGroup.LayoutParams.WRAP_CONTENT));
			holder.headView = new ImageView(context);
			holder.headView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			row.addView(holder.headView, new LinearLayout.LayoutParams(dp(36), dp(36)));
			holder.nameView = new TextView(context);
			holder.nameView.setPadding(padding, 0, padding, 0);
			// A width of 0 with weight 1 gives the name all the space left after the fixed rank
			// and head columns and the score.
			row.addView(holder.nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			holder.scoreView = new TextView(context);
			row.addView(holder.scoreView);
			convertView = row;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> item = items.get(position);
		holder.rankView.setText(text(item.get("rank")));
		// A missing head is passed to ImageLoader as an empty string rather than null.
		ImageLoader.getInstance().displayImage(text(item.get("head")), holder.headView);
		holder.nameView.setText(text(item.get("name")));
		holder.scoreView.setText(text(item.get("score")));
		// GONE rather than INVISIBLE, so in any mode other than 0 the name column widens into the
		// score's space.
		holder.scoreView.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private String text(Object value) {
		return value == null ? "" : value.toString();
	}

	/**
	 * Converts dp to pixels for this context; for example, dp(36) is 72 px at density 2.0, and the
	 * int cast drops any fraction.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	private static class ViewHolder {
		TextView rankView;
		ImageView headView;
		TextView nameView;
		TextView scoreView;
	}
}
