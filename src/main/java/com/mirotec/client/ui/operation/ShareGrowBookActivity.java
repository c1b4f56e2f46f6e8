package com.mirotec.client.ui.operation;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirotec.client.framework.object.teacher.ClassInfo;
import com.mirotec.client.framework.object.teacher.StudentInfo;
import com.mirotec.client.ui.BaseActivity;

import java.util.ArrayList;

/**
 * The recipients a grow book is shared with: the students student_id_list of class class_id, or
 * the classes class_ids; receiver_sum in the title.
 */
public class ShareGrowBookActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setTitleText("成长册 (" + intent.getStringExtra("receiver_sum") + ")");

		ArrayList<String> rows = new ArrayList<String>();
		ArrayList<Integer> studentIds = intent.getIntegerArrayListExtra("student_id_list");
		ArrayList<Integer> classIds = intent.getIntegerArrayListExtra("class_ids");
		if (studentIds != null) {
			for (Integer studentId : studentIds) {
				StudentInfo student = getDataManager().getStudent(studentId);
				if (student != null) {
					rows.add(student.getStudentName());
				}
			}
		} else if (classIds != null) {
			for (Integer classId : classIds) {
				ClassInfo classInfo = getDataManager().getClassInfo(classId);
				if (classInfo != null) {
					rows.add(classInfo.getClassName());
				}
			}
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		setContentView(listView);
	}
}
