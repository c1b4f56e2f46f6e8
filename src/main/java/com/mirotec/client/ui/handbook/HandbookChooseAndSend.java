/*
 * Lets a teacher pick students of one class and returns them as a JSON receiver list. onCreate
 * loads the class's students into studentIds and a multiple-choice ListView with matching
 * positions, checking every row. onClick reads the checked positions back through that shared
 * index and finishes with the result.
 */
package com.mirotec.client.ui.handbook;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.mirotec.client.framework.object.teacher.StudentInfo;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity;
import com.mirotec.client.ui.object.Classes;

import java.util.ArrayList;
import java.util.List;

/**
 * The students of class class_id (titled class_name) as checkable rows, all checked at first.
 * Send returns RESULT_OK with "classes": JSON [{"classid":id,"students":[checked ids]}].
 */
public class HandbookChooseAndSend extends BaseActivity implements View.OnClickListener {

	private int classId;
	/**
	 * Index-aligned with the list rows: row i shows the name of studentIds.get(i).
	 */
	private ArrayList<Integer> studentIds = new ArrayList<Integer>();
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing class_id gives -1, which is passed on as is to the student lookup and to the
		// result.
		classId = getIntent().getIntExtra("class_id", -1);
		setTitleText(getIntent().getStringExtra("class_name"));
		setRightButtonText(R.string.button_send);
		setRightButtonListener(this);

		ArrayList<String> names = new ArrayList<String>();
		for (StudentInfo student : getDataManager().getStudentsByClass(classId, null)) {
			studentIds.add(student.getStudentId());
			names.add(student.getStudentName());
		}
		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		for (int i = 0; i < studentIds.size(); i++) {
			// All rows start checked, so sending at once selects the whole class.
			listView.setItemChecked(i, true);
		}
		setContentView(listView);
	}

	@Override
	public void onClick(View v) {
		List<Integer> selected = new ArrayList<Integer>();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		// Positions the user never touched stay checked from onCreate, because
		// getCheckedItemPositions reflects setItemChecked.
		for (int i = 0; i < studentIds.size(); i++) {
			if (checked.get(i)) {
				selected.add(studentIds.get(i));
			}
		}
		// With no student checked the activity shows a toast and stays open, with no result set.
		if (selected.isEmpty()) {
			showToast(R.string.no_select_student);
			return;
		}
		Classes receiver = new Classes();
		receiver.setClassid(classId);
		receiver.setStudents(selected);
		List<Classes> receivers = new ArrayList<Classes>();
		receivers.add(receiver);
		Intent data = new Intent();
		// The result always holds exactly one class. For class 7 with students 3 and 9 checked,
		// the extra is a one-element list whose entry has classid 7 and students [3, 9].
		data.putExtra("classes", JSON.toJSONString(receivers));
		setResult(RESULT_OK, data);
		finish();
	}
}
