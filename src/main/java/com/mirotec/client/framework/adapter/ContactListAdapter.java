/*
 * Contact rows: the shared binding, plus the active state of each entry, applied after the base
 * fields are set.
 */
package com.mirotec.client.framework.adapter;

import android.app.Activity;

import com.mirotec.client.ui.widget.ContactEntry;
import com.mirotec.client.ui.widget.ContactItemView;

import java.util.ArrayList;

public class ContactListAdapter extends BaseListAdapter<ContactEntry> {

	public ContactListAdapter(Activity activity, ArrayList<ContactEntry> items) {
		super(activity);
		// The given list is kept, not copied.
		this.items = items;
	}

	@Override
	protected void bindRow(ContactItemView row, ContactEntry entry, int position) {
		super.bindRow(row, entry, position);
		row.setActive(entry.isActived());
	}
}
