/*
 * Computes every cell's date once in the constructor into days, so getCount and getItem only read
 * that list. getView formats one date and picks its colour, using month, which holds the given
 * date's month, for the grey test.
 */
package com.mirotec.client.ui.attendance;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The days of the week (week mode) or of the month (month mode) that hold the given date, in rows
 * of seven starting on Sunday. Days outside the month are grey; with highlightToday, today is
 * drawn in red.
 */
public class CalendarGridAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Date> days = new ArrayList<Date>();
	private int month;
	private boolean highlightToday;

	public CalendarGridAdapter(Context context, Calendar calendar, boolean highlightToday, boolean weekMode) {
		this.context = context;
		this.highlightToday = highlightToday;
		this.month = calendar.get(Calendar.MONTH);

		Calendar start = Calendar.getInstance();
		// Works on a copy, so the caller's calendar is not moved.
		start.setTime(calendar.getTime());
		int count;
		if (weekMode) {
			count = 7;
		} else {
			start.set(Calendar.DAY_OF_MONTH, 1);
			// Offset of the month's first day from Sunday: 0 when the month starts on Sunday, 6
			// when it starts on Saturday.
			int lead = start.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			int cells = lead + start.getActualMaximum(Calendar.DAY_OF_MONTH);
			// Rounds up to whole weeks. For example, a 31-day month that starts on Saturday gives
			// 6 + 31 = 37 cells, and (37 + 6) / 7 * 7 = 42.
			count = ((cells + 6) / 7) * 7;
		}
		// Steps back to the Sunday on or before the start date, so Saturday (7) moves back 6 days.
		// Weeks always start on Sunday, whatever the locale.
		start.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - start.get(Calendar.DAY_OF_WEEK));
		for (int i = 0; i < count; i++) {
			days.add(start.getTime());
			start.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public Object getItem(int position) {
		return days.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled cell when the grid passes one in, and sets up a new cell only when it
		// does not.
		TextView dayView = (TextView) convertView;
		if (dayView == null) {
			dayView = new TextView(context);
			dayView.setGravity(Gravity.CENTER);
			dayView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			dayView.setPadding(0, 16, 0, 16);
		}
		Calendar day = Calendar.getInstance();
		day.setTime(days.get(position));
		dayView.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));

		Calendar today = Calendar.getInstance();
		// The today colour wins over the grey test, and the month test compares only the month,
		// not the year.
		if (highlightToday && day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
			dayView.setTextColor(Color.RED);
		} else if (day.get(Calendar.MONTH) != month) {
			dayView.setTextColor(Color.GRAY);
		} else {
			dayView.setTextColor(Color.BLACK);
		}
		return dayView;
	}
}
