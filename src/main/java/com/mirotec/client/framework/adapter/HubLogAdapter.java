/*
 * Builds list rows for log entries: the first bind of a row creates a horizontal layout with a
 * 40dp image and a column of three texts, and stores those views in a ViewHolder tag. Later binds
 * reuse that row and only refill its views. Images load through the shared ImageLoader into the
 * recycled view.
 */
package com.mirotec.client.framework.adapter;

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

import com.mirotec.client.ui.object.HubLogItemData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One row per log entry: the user's head image, name, comment text and time.
 */
public class HubLogAdapter extends BaseAdapter {

	private Context context;
	private List<HubLogItemData> data;

	public HubLogAdapter(Context context, List<HubLogItemData> data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * Only swaps the list; the caller must call notifyDataSetChanged to see the change.
	 */
	public void setData(List<HubLogItemData> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means the list has no row to recycle, so one is built and its holder
		// attached as the tag; otherwise the tag holds the holder made back then.
		if (convertView == null) {
			holder = new ViewHolder();
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			int padding = dp(10);
			row.setPadding(padding, padding, padding, padding);
			row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			holder.headView = new ImageView(context);
			holder.headView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			row.addView(holder.headView, new LinearLayout.LayoutParams(dp(40), dp(40)));
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding(padding, 0, 0, 0);
			holder.nameView = new TextView(context);
			holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			holder.contentView = new TextView(context);
			holder.timeView = new TextView(context);
			holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			texts.addView(holder.nameView);
			texts.addView(holder.contentView);
			texts.addView(holder.timeView);
			// Width 0 with weight 1 lets the text column take all the width that the image and
			// padding leave.
			row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			convertView = row;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HubLogItemData item = data.get(position);
		// Every view is set on every bind, so a recycled row never shows a previous entry's data.
		ImageLoader.getInstance().displayImage(item.getHead(), holder.headView);
		holder.nameView.setText(item.getName());
		holder.contentView.setText(item.getContent());
		holder.timeView.setText(item.getTime());
		return convertView;
	}

	/**
	 * Density-scaled pixels, truncated: at density 2, dp(10) gives 20.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	private static class ViewHolder {
		ImageView headView;
		TextView nameView;
		TextView contentView;
		TextView timeView;
	}
}
