/*
 * Lists the customer-service topics in single-choice mode and checks the row given by the caller's
 * report_type extra.
 */
package com.mirotec.client.ui.settings;

import android.os.Bundle;
import android.widget.ListView;

import com.mirotec.client.framework.adapter.CustomerServiceAdapter;
import com.mirotec.client.ui.BaseActivity;

/**
 * The customer service topics (array setting_customer_service_sub), with the topic of
 * report_type selected.
 */
public class CustomerServiceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("客服");
		ListView listView = new ListView(this);
		CustomerServiceAdapter adapter = new CustomerServiceAdapter(this);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		int reportType = getIntent().getIntExtra("report_type", 0);
		// A report_type outside the adapter's rows, such as -1 or a value equal to getCount(),
		// leaves no row checked instead of failing. A missing extra checks the first row.
		if (reportType >= 0 && reportType < adapter.getCount()) {
			listView.setItemChecked(reportType, true);
		}
		setContentView(listView);
	}
}
