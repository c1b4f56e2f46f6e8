/*
 * Builds its layout in code: a fragment container above a row of previous, next and, in answer
 * mode, submit buttons. onCreate resets AnswerManager's shared answer list to one entry per set
 * before any fragment exists. onStart shows the first page once, and showQuestion swaps in a new
 * fragment per page, committing it synchronously so it can be bound at once. Submitting sends the
 * whole list as JSON and closes the screen when the reply code is 0.
 */
package com.mirotec.client.ui.evaluation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.mirotec.client.EdugateApplication;
import com.mirotec.client.ui.common.EdugateUtils;
import com.mirotec.client.ui.evaluation.AnswerManager;
import com.mirotec.client.ui.evaluation.BaseActivity;
import com.mirotec.client.ui.evaluation.EvaluationRequest;
import com.mirotec.client.ui.evaluation.object.PraxisInfo;
import com.mirotec.client.ui.evaluation.object.PraxisesInfo;
import com.mirotec.client.ui.evaluation.object.QuestionsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the question set of the "QuestionsInfo" extra one question at a time, titled with
 * "TitleName". A question with material uses ReadAnswerFragment, one with options
 * RadioQuestionFragment, any other AnswerTemplateFragment (blanks). The answers collect in
 * AnswerManager, one entry per question; in answer mode ("answerSheet") the submit button sends
 * them for the current child.
 */
public class AnswerSheetActivity extends BaseActivity {

	/**
	 * Empty by default, so a missing extra gives no pages instead of a null list.
	 */
	private List<PraxisesInfo> questions = new ArrayList<PraxisesInfo>();

	/**
	 * Generated at runtime because the layout has no XML ids; every fragment replace targets it.
	 */
	private int containerId;

	/**
	 * Index of the shown page; the buttons step from it, and showQuestion updates it only for
	 * indexes in range.
	 */
	private int current = 0;

	private Button previousButton;

	private Button nextButton;

	/**
	 * Keeps onStart from going back to the first page each time the screen returns to the
	 * foreground.
	 */
	private boolean shown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("TitleName"));
		// getExtras() is used without a null check, so the intent must carry extras.
		QuestionsInfo info = (QuestionsInfo) getIntent().getExtras().get("QuestionsInfo");
		if (info != null && info.getPraxises() != null) {
			questions = info.getPraxises();
		}

		AnswerManager manager = AnswerManager.getInstance();
		// Cleared first because the manager is shared; entries left from an earlier sheet would
		// otherwise shift every index.
		manager.getAnswerList().clear();
		for (PraxisesInfo question : questions) {
			List<Map<String, Object>> subAnswers = new ArrayList<Map<String, Object>>();
			int count = question.getPraxis() == null ? 0 : question.getPraxis().size();
			// At least one slot per set: a set with 3 questions gets 3 empty maps, and one with
			// none or a null list still gets 1.
			for (int i = 0; i < Math.max(count, 1); i++) {
				subAnswers.add(new HashMap<String, Object>());
			}
			Map<String, Object> entry = new HashMap<String, Object>();
			entry.put("answer", subAnswers);
			manager.getAnswerList().add(entry);
		}

		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		FrameLayout container = new FrameLayout(this);
		containerId = View.generateViewId();
		container.setId(containerId);
		// Zero height with weight 1 lets the container fill all the space above the button row.
		content.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttons = new LinearLayout(this);
		previousButton = new Button(this);
		previousButton.setText("上一题");
		previousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showQuestion(current - 1);
			}
		});
		nextButton = new Button(this);
		nextButton.setText("下一题");
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showQuestion(current + 1);
			}
		});
		buttons.addView(previousButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(nextButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		// getMode() must be non-null here; AssignmentActivity sets it to "assignment" before this
		// runs, so review screens get no submit button.
		if (manager.getMode().equals("answerSheet")) {
			Button submitButton = new Button(this);
			submitButton.setText("提交");
			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendAnswers();
				}
			});
			buttons.addView(submitButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		content.addView(buttons);
		setContentView(content);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!shown) {
			shown = true;
			showQuestion(0);
		}
	}

	private void sendAnswers() {
		// The callback is set before the request goes out, so a reply cannot arrive ahead of it.
		EvaluationRequest.setCallback(3006, this);
		// The whole answer list, one map per set holding its slots, is sent as a single JSON
		// string with the user, device and current child ids.
		EvaluationRequest.sendAnswers(String.valueOf(EdugateApplication.getUserId(this)),
				EdugateUtils.getDeviceId2(getApplicationContext()),
				String.valueOf(EdugateApplication.getCurrentChildId()),
				JSON.toJSONString(AnswerManager.getInstance().getAnswerList()));
	}

	@Override
	public void onAnswersSent(int code) {
		// Any code other than 0 keeps the sheet open, so the child can submit again.
		if (code == 0) {
			showToast("提交成功");
			finish();
		} else {
			showToast("提交失败");
		}
	}

	private void showQuestion(int index) {
		// Out-of-range steps are ignored; with no questions, even page 0 is rejected and the
		// container stays empty.
		if (index < 0 || index >= questions.size()) {
			return;
		}
		current = index;
		AnswerManager.getInstance().setCurrentIndex(index);
		previousButton.setEnabled(index > 0);
		nextButton.setEnabled(index < questions.size() - 1);

		PraxisesInfo question = questions.get(index);
		List<PraxisInfo> praxis = question.getPraxis();
		Fragment fragment;
		// Material takes precedence: a set with reading text uses the reading template even when
		// its questions have options.
		if (question.getMaterial() != null && !question.getMaterial().isEmpty()) {
			fragment = new ReadAnswerFragment();
		} else if (praxis != null && !praxis.isEmpty() && praxis.get(0).getOption() != null
				&& !praxis.get(0).getOption().isEmpty()) {
			fragment = new RadioQuestionFragment();
		} else {
			fragment = new AnswerTemplateFragment();
		}
		getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
		// Running the transaction at once attaches the fragment before the binding call below.
		getSupportFragmentManager().executePendingTransactions();

		if (fragment instanceof ReadAnswerFragment) {
			((ReadAnswerFragment) fragment).setPraxises(question, index, this, index);
			// After binding, a local broadcast "ReadFragment" carries the question count as a
			// string, "0" when the list is null.
			Intent order = new Intent("ReadFragment");
			order.putExtra("readorder", String.valueOf(praxis == null ? 0 : praxis.size()));
			LocalBroadcastManager.getInstance(this).sendBroadcast(order);
		} else if (fragment instanceof RadioQuestionFragment) {
			((RadioQuestionFragment) fragment).bindData(question, index, this, index);
		} else {
			((AnswerTemplateFragment) fragment).bindPraxises(question, index, this, index);
		}
	}
}
