/*
 * Reads the class names and notice group names once in onCreateView, shows one of the two lists,
 * and reports to the hosting activity which types have entries. The activity calls onTypeSelected
 * when the user switches type, which swaps the adapter. The host must be a NotifyReceiverActivity,
 * since the fragment casts to it.
 */
package com.mirotec.client.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.object.NoticeGroupsInfo;
import com.mirotec.client.framework.object.teacher.ClassInfo;
import com.mirotec.client.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Receivers by type for NotifyReceiverActivity: the classes of the current school (type 1,
 * family) or its notice groups (type 2, colleague). It registers as the activity's type listener
 * and enables only the tabs that have receivers.
 */
public class ReceiverTypeFragment extends BaseFragment implements NotifyReceiverActivity.ReceiverTypeListener {

	private ListView listView;
	private ArrayList<String> classNames = new ArrayList<String>();
	private ArrayList<String> groupNames = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int schoolId = EdugateApplication.getSchoolId();
		for (ClassInfo classInfo : getDataManager().getClassesBySchool(schoolId)) {
			classNames.add(classInfo.getClassName());
		}
		List<NoticeGroupsInfo> groups = getDataManager().getNoticeGroups(schoolId);
		for (NoticeGroupsInfo group : groups) {
			groupNames.add(group.getName());
		}
		listView = new ListView(getActivity());
		((NotifyReceiverActivity) getActivity()).setTypeListener(this);
		// Opens on groups only when the school has no classes but has groups; otherwise it starts
		// on classes, even when both lists are empty.
		int type = classNames.isEmpty() && !groupNames.isEmpty() ? 2 : 1;
		onTypeSelected(type);
		return listView;
	}

	@Override
	public void onTypeSelected(int type) {
		// Any type other than 2 shows the classes, and the same availability flags are reported to
		// the activity on every switch.
		ArrayList<String> rows = (type == 2) ? groupNames : classNames;
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
		((NotifyReceiverActivity) getActivity()).updateTabState(type, !classNames.isEmpty(), !groupNames.isEmpty());
	}
}
