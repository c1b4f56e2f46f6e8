/*
 * Gives list adapters a stored context and an inflater built once from it, and uses the row
 * position as the item id.
 */
package com.mirotec.client.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

public abstract class BaseContextAdapter extends BaseAdapter {

	protected Context context;

	protected LayoutInflater inflater;

	public BaseContextAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
