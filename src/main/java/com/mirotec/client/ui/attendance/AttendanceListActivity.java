/*
 * Either forwards straight to AttendacnceTeacher and closes itself, or lists the current school's
 * classes and forwards the tapped one. openClass builds the intent on both paths.
 */
package com.mirotec.client.ui.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.object.teacher.ClassInfo;
import com.mirotec.client.ui.BaseActivity;

import java.util.ArrayList;

/**
 * The teacher's classes under the title from_name. A class_id extra opens that class's attendance
 * at once; tapping a class opens its attendance.
 */
public class AttendanceListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ArrayList<ClassInfo> classes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("from_name");
		// Without from_name the title is not changed here.
		if (title != null) {
			setTitleText(title);
		}
		int classId = getIntent().getIntExtra("class_id", -1);
		if (classId != -1) {
			openClass(classId);
			// Finishing here takes this screen out of the back stack, so back from the class
			// screen skips it; the return skips building the list.
			finish();
			return;
		}

		classes = getDataManager().getClassesBySchool(EdugateApplication.getSchoolId());
		ArrayList<String> names = new ArrayList<String>();
		for (ClassInfo info : classes) {
			names.add(info.getClassName());
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(this);
		setContentView(listView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions match classes because names was built from it in the same order.
		openClass(classes.get(position).getClassId());
	}

	private void openClass(int classId) {
		Intent intent = new Intent(this, AttendacnceTeacher.class);
		intent.putExtra("class_id", classId);
		startActivity(intent);
	}
}
