/*
 * Shows homework rows built from local data and opens the detail screen for a tapped item or for a
 * new one. onCreate builds the list view and, for the non-favourite list only, registers for code
 * 1100 and asks the server for the school's practice list. When that refresh arrives, onRefresh
 * rebuilds the rows, as onResume also does on every return to the screen. The homeworks field
 * holds the list the adapter was built from, so tap positions index straight into it. Subclasses
 * change the data source by overriding isFavouriteList.
 */
package com.mirotec.client.ui.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.object.PracticeGetListDataItem;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The homework given in the current school, newest first, from local data, which the list first
 * refreshes from the server (1100). A tap opens it in HomeworkTeacher (extra homework_details); the
 * title button opens HomeworkTeacher for a new one.
 */
public class HomeworkListTeacher extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Replaced on every showHomeworks call; onItemClick relies on it matching the adapter's
	 * current row order.
	 */
	private List<PracticeGetListDataItem> homeworks;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.activity_homeworkteacher_title);
		setRightButtonText(R.string.button_add);
		setRightButtonListener(this);
		listView = new ListView(this);
		listView.setOnItemClickListener(this);
		setContentView(listView);
		// The favourite list sends no server request and shows only what is already stored
		// locally.
		if (!isFavouriteList()) {
			RequestSender.register(1100, this);
			RequestSender.loadPracticeList(this, EdugateApplication.getSchoolId());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showHomeworks();
	}

	@Override
	public void onRefresh(int code) {
		showHomeworks();
	}

	/**
	 * Builds a fresh adapter rather than updating the old one, so each call rereads the data
	 * manager. Each row is the course name and the text on two lines.
	 */
	private void showHomeworks() {
		homeworks = getDataManager().getPracticeList(EdugateApplication.getSchoolId(), isFavouriteList());
		ArrayList<String> rows = new ArrayList<String>();
		for (PracticeGetListDataItem item : homeworks) {
			rows.add(item.getCourse_name() + "\n" + item.getWords());
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	/**
	 * Package-private hook read in onCreate and showHomeworks; HomeworkTeacherLibrary overrides it
	 * to return true.
	 */
	boolean isFavouriteList() {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, HomeworkTeacher.class);
		intent.putExtra("homework_details", homeworks.get(position));
		// With CLEAR_TOP and SINGLE_TOP together, an existing HomeworkTeacher in the task is
		// brought forward and receives the intent instead of a second one being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Starts HomeworkTeacher without the homework_details extra, unlike onItemClick.
		startActivity(new Intent(this, HomeworkTeacher.class));
	}
}
