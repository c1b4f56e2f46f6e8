package com.mirotec.client.ui.evaluation.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.ui.evaluation.BaseActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * Evaluation home of a class ("class_id" extra): the question sets (AnswerSheetListFragment) above
 * the subject analysis (ComprehensiveFragment).
 */
public class EvaluationActivity extends BaseActivity {

	private AnswerSheetListFragment questionFragment;

	private ComprehensiveFragment analysisFragment;

	private boolean needRefresh = true;

	private int subjectCode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		FrameLayout questionContainer = new FrameLayout(this);
		questionContainer.setId(View.generateViewId());
		FrameLayout analysisContainer = new FrameLayout(this);
		analysisContainer.setId(View.generateViewId());
		content.addView(questionContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		content.addView(analysisContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(content);

		questionFragment = new AnswerSheetListFragment();
		analysisFragment = new ComprehensiveFragment();
		FragmentManager manager = getSupportFragmentManager();
		manager.beginTransaction().add(questionContainer.getId(), questionFragment)
				.add(analysisContainer.getId(), analysisFragment).commit();
		manager.executePendingTransactions();

		questionFragment.setSubjectCode(subjectCode);
		analysisFragment.setChildId(EdugateApplication.getCurrentChildId());
		analysisFragment.setSubjectCode(subjectCode);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needRefresh) {
			needRefresh = false;
			questionFragment.showQuestions(new ArrayList<Map<String, Object>>(), true);
		}
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}
}
