/*
 * Reads the child id and subject code from the intent, titles the screen with the subject's label,
 * and shows a padded, scrollable explanation built in code.
 */
package com.mirotec.client.ui.evaluation.ui;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirotec.client.ui.evaluation.BaseActivity;

/**
 * Explains the analysis of the child ("ChildId") in the subject ("SubjectCode", 0..3).
 */
public class ReadMeActivity extends BaseActivity {

	private static final String[] SUBJECT_NAMES = {"综合学力", "语文学力", "数学学力", "英语学力"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int childId = getIntent().getIntExtra("ChildId", 0);
		int subjectCode = getIntent().getIntExtra("SubjectCode", 0);
		// Codes outside the table give an empty title instead of an index error; a missing extra
		// defaults to 0, the first label.
		String subject = subjectCode >= 0 && subjectCode < SUBJECT_NAMES.length ? SUBJECT_NAMES[subjectCode] : "";
		setTitle(subject);

		TextView text = new TextView(this);
		// 16 dp converted to pixels for the screen's density.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				getResources().getDisplayMetrics());
		text.setPadding(padding, padding, padding, padding);
		text.setText("学生编号：" + childId + "\n科目：" + subject
				+ "\n\n雷达图显示各项能力得分，每项满分10分。"
				+ "\n班内战力、校内战力、平台战力分别表示在本班、本校和全平台中的排名。");
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
