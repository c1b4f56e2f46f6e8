/*
 * Builds a year-month key and asks the data manager for the current school's records of that
 * month. Each record is shown as a date line over its start and end times with their regions.
 */
package com.mirotec.client.ui.attendance;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.object.teacher.TeacherLeaveInfo;
import com.mirotec.client.ui.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The teacher's own sign-in records of the current month from local data, newest first.
 */
public class MyAttendacnceTeacher extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("我的考勤");

		Calendar calendar = Calendar.getInstance();
		// The key is the year followed by the two-digit month with no separator; March gives the
		// year then "03".
		String ym = calendar.get(Calendar.YEAR) + CalendarFormatter.format(calendar.get(Calendar.MONTH) + 1);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		ArrayList<String> rows = new ArrayList<String>();
		for (TeacherLeaveInfo info : getDataManager().getTeacherLeaves(EdugateApplication.getSchoolId(), ym)) {
			// getDkDate is in seconds, and multiplying by 1000L gives milliseconds in long
			// arithmetic, so the product cannot overflow an int.
			rows.add(dateFormat.format(new Date(info.getDkDate() * 1000L)) + "\n"
					+ info.getStartTimeHi() + " " + info.getStartTimeRegion() + "  -  "
					+ info.getEndTimeHi() + " " + info.getEndTimeRegion());
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		setContentView(listView);
	}
}
