/*
 * Turns notification items into list rows. The first bind builds the row in code (a logo, a text
 * column, and a right-hand column with the time and an unread badge) and keeps its views in a
 * ViewHolder tag. Every bind then refills all views from the item at that position, composing the
 * title and the message line from optional parts.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotec.client.ui.widget.NotificationItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * One row per notification group: logo, name with type, last words, time and the unread count.
 * The list passed in is kept, so the caller's changes show after notifyDataSetChanged.
 */
public class NotificationAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<NotificationItem> items;

	public NotificationAdapter(Context context, ArrayList<NotificationItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list.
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
		// Only a null convertView builds a new row; a recycled row already carries its holder in
		// its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			int padding = dp(10);
			row.setPadding(padding, padding, padding, padding);
			row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			holder.logoView = new ImageView(context);
			holder.logoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			row.addView(holder.logoView, new LinearLayout.LayoutParams(dp(44), dp(44)));
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding(padding, 0, padding, 0);
			holder.nameView = new TextView(context);
			holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.wordsView = new TextView(context);
			// A single line keeps long message text from making the row taller.
			holder.wordsView.setSingleLine(true);
			texts.addView(holder.nameView);
			texts.addView(holder.wordsView);
			// The text column takes the width left between the logo and the time column.
			row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			LinearLayout side = new LinearLayout(context);
			side.setOrientation(LinearLayout.VERTICAL);
			side.setGravity(Gravity.RIGHT);
			holder.timeView = new TextView(context);
			holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			holder.unreadView = new TextView(context);
			holder.unreadView.setTextColor(Color.WHITE);
			holder.unreadView.setBackgroundColor(Color.RED);
			holder.unreadView.setGravity(Gravity.CENTER);
			side.addView(holder.timeView);
			side.addView(holder.unreadView);
			row.addView(side);
			convertView = row;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NotificationItem item = items.get(position);
		ImageLoader.getInstance().displayImage(item.getLogo(), holder.logoView);
		String typeName = item.getTypeName();
		// A null or empty type name leaves the bare name; otherwise the type is appended in
		// brackets, so name Math with type Class gives "Math (Class)".
		holder.nameView.setText(typeName == null || typeName.isEmpty() ? item.getName()
				: item.getName() + " (" + typeName + ")");
		String label = item.getLabel();
		// The label, when present, goes in front with one space: label [Voice] and words hello
		// give "[Voice] hello".
		holder.wordsView.setText(label == null || label.isEmpty() ? item.getWords()
				: label + " " + item.getWords());
		holder.timeView.setText(item.getTimeStr());
		// The badge must be hidden explicitly for zero or negative counts, because a recycled row
		// may still show the badge from an earlier item.
		if (item.getUnread() > 0) {
			holder.unreadView.setText(String.valueOf(item.getUnread()));
			holder.unreadView.setVisibility(View.VISIBLE);
		} else {
			holder.unreadView.setVisibility(View.GONE);
		}
		return convertView;
	}

	private int dp(int value) {
		// Scales dp by screen density and truncates, so dp(44) at density 1.5 is 66 pixels.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	private static class ViewHolder {
		ImageView logoView;
		TextView nameView;
		TextView wordsView;
		TextView timeView;
		TextView unreadView;
	}
}
