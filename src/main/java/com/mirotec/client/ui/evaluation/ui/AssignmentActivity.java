/*
 * Sets AnswerManager's mode to "assignment" before the parent's onCreate, which reads the mode to
 * decide whether to add the submit button.
 */
package com.mirotec.client.ui.evaluation.ui;

import android.os.Bundle;

import com.mirotec.client.ui.evaluation.AnswerManager;

/**
 * An answered question set, shown on the answer sheet's screen in review mode: the templates mark
 * the child's answers right or wrong and take no new ones.
 */
public class AssignmentActivity extends AnswerSheetActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AnswerManager.getInstance().setMode("assignment");
		super.onCreate(savedInstanceState);
	}
}
