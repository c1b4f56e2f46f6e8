/*
 * Shows one list row per string in the customer-service string-array resource. Each row puts its
 * string into the single text view of the service list item layout, and row views are reused when
 * the list passes them back.
 */
package com.mirotec.client.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirotec.client.teacher.R;

public class CustomerServiceAdapter extends BaseContextAdapter {

	/**
	 * This runs after super(app) returns, because field initializers run after the superclass
	 * constructor, so the inherited context is available here.
	 */
	private String[] items = context.getResources().getStringArray(R.array.setting_customer_service_sub);
	
	public CustomerServiceAdapter(Context app) {
		super(app);
	}
	
	@Override
	public int getCount() {
		// A null array counts as an empty list.
		if (items == null) return 0;
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public String getItemAt(int position) {
		return items[position];
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.service_list_item, parent, false);
		}
		
		// The text view is looked up again on every call because this adapter keeps no view
		// holder.
		TextView settingsText = (TextView)convertView.findViewById(R.id.setting_text);
		settingsText.setText(items[position]);
		
		return convertView;
	}
}
