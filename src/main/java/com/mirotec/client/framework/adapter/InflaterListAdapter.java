/*
 * Base for list adapters that inflate their rows; it creates the LayoutInflater once from the
 * given context.
 */
package com.mirotec.client.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

public abstract class InflaterListAdapter extends BaseAdapter {

	protected LayoutInflater inflater;

	public InflaterListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}
}
