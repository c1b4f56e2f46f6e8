package com.mirotec.client.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Text items for a WheelView. Each item is inflated from itemResource and its text is put into
 * the TextView itemTextResource.
 */
public abstract class WheelTextAdapter {

	private Context context;
	private int itemResource;
	private int itemTextResource;

	protected WheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(itemResource, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(itemTextResource);
		textView.setText(getItemText(index));
		return convertView;
	}
}
