/*
 * Sets up seven equal, stretched columns with 1-pixel gaps, so each run of seven adapter days
 * forms one week row.
 */
package com.mirotec.client.ui.attendance;

import android.content.Context;
import android.view.Gravity;
import android.widget.GridView;

/**
 * A seven-column grid of days, filled by a CalendarGridAdapter.
 */
public class CalendarGridView extends GridView {

	public CalendarGridView(Context context) {
		super(context);
		setNumColumns(7);
		setGravity(Gravity.CENTER);
		setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		setVerticalSpacing(1);
		setHorizontalSpacing(1);
	}
}
