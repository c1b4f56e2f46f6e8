/*
 * Shows the receivers of one sent notice as an expandable list: first one group per class with its
 * students, then one group per notice group with its teachers. Receiver ids come from the notice's
 * classes and groups JSON and are turned into names through the data manager and ContactRegistry.
 * groupRows and childRows are built in step, and SimpleExpandableListAdapter pairs them by index.
 */
package com.mirotec.client.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.alibaba.fastjson.JSON;
import com.mirotec.client.framework.im.immanager.ContactRegistry;
import com.mirotec.client.framework.object.NoticeGroupsInfo;
import com.mirotec.client.framework.object.SentNoticeInfo;
import com.mirotec.client.framework.object.teacher.ClassInfo;
import com.mirotec.client.framework.object.teacher.StudentInfo;
import com.mirotec.client.ui.BaseFragment;
import com.mirotec.client.ui.object.Classes;
import com.mirotec.client.ui.object.Groups;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The receivers of the notice shown by NotifyDeatilsActivity: one expandable group per class
 * (its students) and per notice group (its teachers). The receivers come from the stored notice
 * notify_id, else from the notify_item_info extra.
 */
public class ExpandableReceiverFragment extends BaseFragment {

	private static final String NAME = "name";

	/**
	 * Held only for callers through its getter and setter; nothing in this class reads it.
	 */
	private int practiceStatus;

	public int getPracticeStatus() {
		return practiceStatus;
	}

	public void setPracticeStatus(int practiceStatus) {
		this.practiceStatus = practiceStatus;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intent intent = getActivity().getIntent();
		// A missing notify_id means the lookup runs with -1.
		SentNoticeInfo notice = getDataManager().getSentNoticeDetail(intent.getIntExtra("notify_id", -1));
		// The parcelable extra is used only when the stored notice is missing and show_notify_from
		// is not 1. With show_notify_from 1 and nothing stored, the list is empty.
		if (notice == null && intent.getIntExtra("show_notify_from", 0) != 1) {
			notice = intent.getParcelableExtra("notify_item_info");
		}

		List<Map<String, String>> groupRows = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> childRows = new ArrayList<List<Map<String, String>>>();
		if (notice != null && !TextUtils.isEmpty(notice.getClasses())) {
			// Each Classes entry carries a class id and its student ids, the same shape
			// HandbookChooseAndSend produces.
			for (Classes classes : JSON.parseArray(notice.getClasses(), Classes.class)) {
				ClassInfo classInfo = getDataManager().getClassInfo(classes.getClassid());
				List<Map<String, String>> students = new ArrayList<Map<String, String>>();
				if (classes.getStudents() != null) {
					for (Integer studentId : classes.getStudents()) {
						StudentInfo student = getDataManager().getStudent(studentId);
						// A student with no stored record is shown by its id, so the list length
						// always matches the notice.
						students.add(row(student == null ? String.valueOf(studentId) : student.getStudentName()));
					}
				}
				// A group row is added together with its child list every time, even when the
				// class has no students, so group i and child list i stay paired.
				groupRows.add(row(classInfo == null ? String.valueOf(classes.getClassid()) : classInfo.getClassName()));
				childRows.add(students);
			}
		}
		if (notice != null && !TextUtils.isEmpty(notice.getGroups())) {
			for (Groups groups : JSON.parseArray(notice.getGroups(), Groups.class)) {
				NoticeGroupsInfo group = getDataManager().getNoticeGroup(groups.getId());
				List<Map<String, String>> teachers = new ArrayList<Map<String, String>>();
				if (groups.getTeachers() != null) {
					for (Integer teacherId : groups.getTeachers()) {
						// The second argument is passed as given; the returned name is shown as
						// is.
						teachers.add(row(ContactRegistry.getName(teacherId, true)));
					}
				}
				// An unknown notice group falls back to its id, the same way as classes.
				groupRows.add(row(group == null ? String.valueOf(groups.getId()) : group.getName()));
				childRows.add(teachers);
			}
		}

		ExpandableListView listView = new ExpandableListView(getActivity());
		// Every row is a one-key map, and NAME is bound to text1 in both the group and the child
		// layouts.
		listView.setAdapter(new SimpleExpandableListAdapter(getActivity(),
				groupRows, android.R.layout.simple_expandable_list_item_1, new String[] { NAME }, new int[] { android.R.id.text1 },
				childRows, android.R.layout.simple_list_item_1, new String[] { NAME }, new int[] { android.R.id.text1 }));
		return listView;
	}

	private Map<String, String> row(String name) {
		Map<String, String> row = new HashMap<String, String>();
		row.put(NAME, name);
		return row;
	}
}
