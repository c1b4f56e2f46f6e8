/*
 * Takes the class id from the intent or falls back to the first class of the current school, then
 * titles the screen with the class name. Below the title it stacks a month label, a month calendar
 * grid and the class's student names, all built in onCreate from local data.
 */
package com.mirotec.client.ui.attendance;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.object.teacher.ClassInfo;
import com.mirotec.client.framework.object.teacher.StudentInfo;
import com.mirotec.client.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Attendance of one class (extra class_id; without it, the teacher's first class): the current
 * month and the class's students.
 */
public class AttendacnceTeacher extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int classId = getIntent().getIntExtra("class_id", -1);
		// -1 means the extra is absent. If the school has no classes the id stays -1 and the
		// lookups below run with it.
		if (classId == -1) {
			ArrayList<ClassInfo> classes = getDataManager().getClassesBySchool(EdugateApplication.getSchoolId());
			if (!classes.isEmpty()) {
				classId = classes.get(0).getClassId();
			}
		}
		ClassInfo classInfo = getDataManager().getClassInfo(classId);
		// Falls back to a fixed title when no class info is found.
		setTitleText(classInfo == null ? "学生考勤" : classInfo.getClassName());

		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		Calendar calendar = Calendar.getInstance();
		TextView monthView = new TextView(this);
		monthView.setPadding(24, 16, 24, 16);
		// Calendar.MONTH counts from 0, so 1 is added: MONTH 2 gives "-03" after the year.
		monthView.setText(calendar.get(Calendar.YEAR) + "-" + CalendarFormatter.format(calendar.get(Calendar.MONTH) + 1));
		content.addView(monthView);
		CalendarGridView gridView = new CalendarGridView(this);
		// highlightToday true and weekMode false give the whole current month with today in red.
		gridView.setAdapter(new CalendarGridAdapter(this, calendar, true, false));
		content.addView(gridView);

		ArrayList<String> names = new ArrayList<String>();
		for (StudentInfo student : getDataManager().getStudentsByClass(classId, null)) {
			names.add(student.getStudentName());
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		content.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(content);
	}
}
