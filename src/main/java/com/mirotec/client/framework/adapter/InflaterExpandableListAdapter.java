/*
 * Base for expandable list adapters: it builds a LayoutInflater from the context for subclasses
 * and supplies position-based ids.
 */
package com.mirotec.client.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

public abstract class InflaterExpandableListAdapter extends BaseExpandableListAdapter {

	protected LayoutInflater inflater;

	public InflaterExpandableListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions only, so children of different groups share ids, and hasStableIds
		// reports false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
