/*
 * Class rows: adds the current-class mark, a count and a new-content alert to the shared contact
 * row binding.
 */
package com.mirotec.client.framework.adapter;

import android.app.Activity;

import com.mirotec.client.ui.widget.ContactEntry;
import com.mirotec.client.ui.widget.ContactItemView;

import java.util.ArrayList;

public class ClassListAdapter extends BaseListAdapter<ContactEntry> {

	public ClassListAdapter(Activity activity, ArrayList<ContactEntry> items) {
		super(activity);
		// The list is kept as given, not copied, so later changes to it show on the next refresh.
		this.items = items;
	}

	@Override
	protected void bindRow(ContactItemView row, ContactEntry entry, int position) {
		row.setIsCurrentClass(entry.isCurrent());
		row.setIndicatorText(entry.getCount());
		super.bindRow(row, entry, position);
		row.setAlert(entry.hasNew());
	}
}
