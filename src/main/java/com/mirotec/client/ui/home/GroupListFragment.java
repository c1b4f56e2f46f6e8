/*
 * Builds a multi-choice list with one row per pair of notice group and member, and records each
 * row's group id and teacher id in two parallel lists. The rows are then checked from the intent
 * extra. getSelectedIds turns the checked positions back into ids through those lists. It has data
 * only after onCreateView has run.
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
import com.mirotec.client.framework.object.NoticeGroupsInfo;
import com.mirotec.client.framework.object.NoticeGroupsMembersInfo;
import com.mirotec.client.ui.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The teachers of every notice group of the current school as checkable rows, pre-checked from
 * the activity's default_select_teachers. getSelectedIds gives group id to checked teacher ids.
 */
public class GroupListFragment extends BaseFragment {

	/**
	 * Parallel to rowTeacherIds and to the adapter rows: index i of each describes list position
	 * i. A teacher who belongs to two groups gets two rows.
	 */
	private ArrayList<Integer> rowGroupIds = new ArrayList<Integer>();
	private ArrayList<Integer> rowTeacherIds = new ArrayList<Integer>();
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int schoolId = EdugateApplication.getSchoolId();
		ArrayList<String> rows = new ArrayList<String>();
		for (NoticeGroupsInfo group : getDataManager().getNoticeGroups(schoolId)) {
			for (NoticeGroupsMembersInfo member : getDataManager().getNoticeGroupMembers(schoolId, group.getGroupId(), null)) {
				rowGroupIds.add(group.getGroupId());
				rowTeacherIds.add(member.getMemberId());
				rows.add(group.getName() + "  " + member.getName());
			}
		}
		listView = new ListView(getActivity());
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_multiple_choice, rows));
		// Pre-checking compares teacher ids only, so a teacher listed in several groups is checked
		// in each of them. Without the extra, nothing is pre-checked.
		ArrayList<Integer> defaults = getActivity().getIntent().getIntegerArrayListExtra("default_select_teachers");
		if (defaults != null) {
			for (int i = 0; i < rowTeacherIds.size(); i++) {
				listView.setItemChecked(i, defaults.contains(rowTeacherIds.get(i)));
			}
		}
		return listView;
	}

	public Map<Integer, List<Integer>> getSelectedIds() {
		Map<Integer, List<Integer>> selected = new HashMap<Integer, List<Integer>>();
		// Before onCreateView the list does not exist, so the result is an empty map rather than
		// an error.
		if (listView == null) {
			return selected;
		}
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < rowTeacherIds.size(); i++) {
			// Positions that were never touched are absent from the sparse array, and get returns
			// false for them. Example: rows 0 and 2 checked, both in group 5, give {5: [teacher of
			// row 0, teacher of row 2]}.
			if (checked.get(i)) {
				List<Integer> teachers = selected.get(rowGroupIds.get(i));
				if (teachers == null) {
					teachers = new ArrayList<Integer>();
					selected.put(rowGroupIds.get(i), teachers);
				}
				teachers.add(rowTeacherIds.get(i));
			}
		}
		return selected;
	}
}
