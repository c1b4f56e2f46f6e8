package com.mirotec.client.framework.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;

import com.mirotec.client.framework.object.GradeData;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

/**
 * Two receiver groups: group 0 is all teachers (checked through toggleGroup), group 1 lists the
 * grades, each checked by tapping it. getSelection returns what is checked, grades by position.
 */
public class ReceiverListAdapter extends BaseExpandableListAdapter {

	public static class ReceiverSelection {
		public boolean[] groupChecked;
		public Set<Integer> selectedGrades;
	}

	private Context context;
	private int allTeachers;
	private ArrayList<GradeData> grades;
	private boolean[] groupChecked = new boolean[2];
	private Set<Integer> selectedGrades = new TreeSet<Integer>();

	public ReceiverListAdapter(Context context, int allTeachers, ArrayList<GradeData> grades) {
		this.context = context;
		this.allTeachers = allTeachers;
		this.grades = grades;
	}

	public void toggleGroup(int groupPosition) {
		groupChecked[groupPosition] = !groupChecked[groupPosition];
		notifyDataSetChanged();
	}

	public ReceiverSelection getSelection() {
		ReceiverSelection selection = new ReceiverSelection();
		selection.groupChecked = groupChecked.clone();
		selection.selectedGrades = new TreeSet<Integer>(selectedGrades);
		return selection;
	}

	@Override
	public int getGroupCount() {
		return 2;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupPosition == 1 ? grades.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return grades.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		CheckedTextView view = createRow(convertView, 16);
		if (groupPosition == 0) {
			view.setText("全体老师（" + allTeachers + "）");
			view.setCheckMarkDrawable(groupChecked[0] ? android.R.drawable.checkbox_on_background
					: android.R.drawable.checkbox_off_background);
		} else {
			view.setText("年级");
			view.setCheckMarkDrawable(null);
		}
		return view;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		CheckedTextView view = createRow(convertView, 32);
		view.setText(grades.get(childPosition).getName());
		boolean checked = selectedGrades.contains(childPosition);
		view.setCheckMarkDrawable(checked ? android.R.drawable.checkbox_on_background
				: android.R.drawable.checkbox_off_background);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!selectedGrades.remove(childPosition)) {
					selectedGrades.add(childPosition);
				}
				notifyDataSetChanged();
			}
		});
		return view;
	}

	private CheckedTextView createRow(View convertView, int leftPaddingDp) {
		CheckedTextView view = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
				: new CheckedTextView(context);
		int padding = dp(12);
		view.setPadding(dp(leftPaddingDp), padding, padding, padding);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return view;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
