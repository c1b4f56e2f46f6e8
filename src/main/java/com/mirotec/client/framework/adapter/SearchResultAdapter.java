package com.mirotec.client.framework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotec.client.framework.lifecycle.LocationInfo;

import java.util.List;

/**
 * Place search results: title and address, with a tick on the chosen place. With no choice the
 * first row (the "no place" entry) carries the tick.
 */
public class SearchResultAdapter extends BaseAdapter {

	private Context context;
	private List<LocationInfo> results;
	private LocationInfo chosen;

	public SearchResultAdapter(Context context, List<LocationInfo> results, LocationInfo chosen) {
		this.context = context;
		this.results = results;
		this.chosen = chosen;
	}

	public void setData(List<LocationInfo> results, LocationInfo chosen) {
		this.results = results;
		this.chosen = chosen;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return results == null ? 0 : results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private boolean isChosen(int position) {
		LocationInfo info = results.get(position);
		if (chosen == null || chosen.getPoiId() == null) {
			return position == 0;
		}
		return chosen.getPoiId().equals(info.getPoiId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			int padding = dp(12);
			row.setPadding(padding, padding, padding, padding);
			row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			holder.titleView = new TextView(context);
			holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.snippetView = new TextView(context);
			holder.snippetView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			texts.addView(holder.titleView);
			texts.addView(holder.snippetView);
			row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			holder.tickView = new TextView(context);
			holder.tickView.setText("\u2713");
			holder.tickView.setTextColor(Color.rgb(0x4c, 0xaf, 0x50));
			holder.tickView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			row.addView(holder.tickView);
			convertView = row;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LocationInfo info = results.get(position);
		holder.titleView.setText(info.getTitle());
		String snippet = info.getSnippet();
		holder.snippetView.setText(snippet);
		holder.snippetView.setVisibility(snippet == null || snippet.isEmpty() ? View.GONE : View.VISIBLE);
		holder.tickView.setVisibility(isChosen(position) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	private static class ViewHolder {
		TextView titleView;
		TextView snippetView;
		TextView tickView;
	}
}
