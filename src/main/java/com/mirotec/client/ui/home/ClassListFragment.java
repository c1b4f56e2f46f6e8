/*
 * Builds one checkable row per student across all classes of the current school, labelled with
 * class and student name. onCreateView fills two lists that share row positions with the ListView;
 * getSelectedIds walks those positions and groups the checked students by class. Initial checks
 * come from the host activity's default_select_students extra.
 */
package com.mirotec.client.ui.home;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.object.teacher.ClassInfo;
import com.mirotec.client.framework.object.teacher.StudentInfo;
import com.mirotec.client.ui.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The students of every class of the current school as checkable rows, pre-checked from the
 * activity's default_select_students. getSelectedIds gives class id to checked student ids.
 */
public class ClassListFragment extends BaseFragment {

	/**
	 * rowClassIds, rowStudentIds and the adapter's rows are appended together, so index i
	 * describes the same row in all three.
	 */
	private ArrayList<Integer> rowClassIds = new ArrayList<Integer>();
	private ArrayList<Integer> rowStudentIds = new ArrayList<Integer>();
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ArrayList<String> rows = new ArrayList<String>();
		for (ClassInfo classInfo : getDataManager().getClassesBySchool(EdugateApplication.getSchoolId())) {
			for (StudentInfo student : getDataManager().getStudentsByClass(classInfo.getClassId(), null)) {
				rowClassIds.add(classInfo.getClassId());
				rowStudentIds.add(student.getStudentId());
				rows.add(classInfo.getClassName() + "  " + student.getStudentName());
			}
		}
		listView = new ListView(getActivity());
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_multiple_choice, rows));
		// Without the extra no row is checked. A student id in the list checks every row for that
		// student, including one listed under two classes.
		ArrayList<Integer> defaults = getActivity().getIntent().getIntegerArrayListExtra("default_select_students");
		if (defaults != null) {
			for (int i = 0; i < rowStudentIds.size(); i++) {
				listView.setItemChecked(i, defaults.contains(rowStudentIds.get(i)));
			}
		}
		return listView;
	}

	public Map<Integer, List<Integer>> getSelectedIds() {
		Map<Integer, List<Integer>> selected = new HashMap<Integer, List<Integer>>();
		// Called before onCreateView, there are no checked rows, so the map is empty.
		if (listView == null) {
			return selected;
		}
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		// Rows (class 3, student 10), (3, 11) and (5, 20) all checked give {3: [10, 11], 5: [20]}.
		// The map is a HashMap, so class order is not kept; students keep row order.
		for (int i = 0; i < rowStudentIds.size(); i++) {
			if (checked.get(i)) {
				List<Integer> students = selected.get(rowClassIds.get(i));
				if (students == null) {
					students = new ArrayList<Integer>();
					selected.put(rowClassIds.get(i), students);
				}
				students.add(rowStudentIds.get(i));
			}
		}
		return selected;
	}
}
