/*
 * Wraps a list of ContactEntry in BaseListAdapter by assigning the inherited items field after the
 * super(context) call.
 */
package com.mirotec.client.framework.adapter;

import android.content.Context;

import com.mirotec.client.ui.widget.ContactEntry;

import java.util.ArrayList;

public class WidgetListAdapter extends BaseListAdapter<ContactEntry> {

	public WidgetListAdapter(Context context, ArrayList<ContactEntry> items) {
		super(context);
		this.items = items;
	}
}
