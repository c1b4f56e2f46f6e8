/*
 * Builds two fragment containers and a ranking button in code, then requests the child's answered
 * questions on the first resume. onAssignmentLoaded groups the replies into sets for
 * AnswerSheetListFragment and tallies scores into a SubjectInfo. If anything was answered, rank
 * types 1 to 3 are requested one at a time, each onRankData reply starting the next. showAnalysis
 * then hands the result to ComprehensiveFragment, and the fields subject and rankType carry state
 * across these replies.
 */
package com.mirotec.client.ui.evaluation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.ui.common.EdugateUtils;
import com.mirotec.client.ui.evaluation.BaseActivity;
import com.mirotec.client.ui.evaluation.EvaluationRequest;
import com.mirotec.client.ui.evaluation.object.AnalysisData;
import com.mirotec.client.ui.evaluation.object.PraxisInfo;
import com.mirotec.client.ui.evaluation.object.PraxisesInfo;
import com.mirotec.client.ui.evaluation.object.QuestionsData;
import com.mirotec.client.ui.evaluation.object.RankListData;
import com.mirotec.client.ui.evaluation.object.RankingInfo;
import com.mirotec.client.ui.evaluation.object.SubjectInfo;
import com.mirotec.client.ui.evaluation.object.TopThree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Evaluation home of a class ("class_id" extra) for the current child: the question sets
 * (AnswerSheetListFragment) above the subject analysis (ComprehensiveFragment), and the way into
 * the class ranking. Both are filled from the child's answered questions (3002, all sets of the
 * subject): a set is open ("2") until the child has answered in it ("1"); a skill scores the
 * share of right answers. The class, school and platform rings (3005, rank types 1-3) show the
 * share of ranked students the child scores at least as high as.
 */
public class EvaluationActivity extends BaseActivity {

	/**
	 * Ring labels, indexed by rankType - 1; the array's length also ends the ranking chain.
	 */
	private static final String[] RANK_NAMES = {"班内战力", "校内战力", "平台战力"};

	private AnswerSheetListFragment questionFragment;

	private ComprehensiveFragment analysisFragment;

	/**
	 * True at first, so the first resume loads; setNeedRefresh(true) makes the next resume load
	 * again.
	 */
	private boolean needRefresh = true;

	/**
	 * Subject index sent with every request; it also picks which of the four analysis slots holds
	 * the real result.
	 */
	private int subjectCode = 0;

	private int classId;

	/**
	 * Built by onAssignmentLoaded and extended by each onRankData reply before showAnalysis reads
	 * it.
	 */
	private SubjectInfo subject;

	/**
	 * Rank type of the pending ranking request, from 1 to 3; set to 1 before the first request and
	 * advanced after each reply.
	 */
	private int rankType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		FrameLayout questionContainer = new FrameLayout(this);
		questionContainer.setId(View.generateViewId());
		FrameLayout analysisContainer = new FrameLayout(this);
		analysisContainer.setId(View.generateViewId());
		// -1 when the extra is missing.
		classId = getIntent().getIntExtra("class_id", -1);
		content.addView(questionContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		Button rankButton = new Button(this);
		rankButton.setText("排行榜");
		rankButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EvaluationActivity.this, RankActivity.class);
				intent.putExtra("class_id", classId);
				intent.putExtra("subjectCode", subjectCode);
				startActivity(intent);
			}
		});
		content.addView(rankButton);
		content.addView(analysisContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(content);

		questionFragment = new AnswerSheetListFragment();
		analysisFragment = new ComprehensiveFragment();
		FragmentManager manager = getSupportFragmentManager();
		manager.beginTransaction().add(questionContainer.getId(), questionFragment)
				.add(analysisContainer.getId(), analysisFragment).commit();
		// Run at once so both fragments exist before their setters below are called.
		manager.executePendingTransactions();

		questionFragment.setSubjectCode(subjectCode);
		analysisFragment.setChildId(EdugateApplication.getCurrentChildId());
		analysisFragment.setSubjectCode(subjectCode);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needRefresh) {
			// Cleared before the request, so later resumes do not request again.
			needRefresh = false;
			EvaluationRequest.setCallback(3002, this);
			EvaluationRequest.requestAnsweredQuestions(String.valueOf(EdugateApplication.getUserId(this)),
					EdugateUtils.getDeviceId2(getApplicationContext()),
					String.valueOf(EdugateApplication.getCurrentChildId()), "", "", "0", String.valueOf(subjectCode));
		}
	}

	@Override
	public void onAssignmentLoaded(int code, QuestionsData data) {
		if (code != 0) {
			showToast("数据请求失败");
			return;
		}
		// LinkedHashMap keeps sets and skills in the order the reply lists them, and that becomes
		// the display order.
		Map<String, Map<String, Object>> sets = new LinkedHashMap<String, Map<String, Object>>();
		Map<String, String> skillNames = new LinkedHashMap<String, String>();
		Map<String, int[]> skillCounts = new HashMap<String, int[]>();
		// Each count array holds [answered, right]; total pools all skills.
		int[] total = new int[2];
		for (PraxisesInfo question : data.getData().getPraxises()) {
			// Entries with the same pair of ids form one set; two skills of set q1/s1 both map to
			// key "q1/s1".
			String key = question.getQ_id() + "/" + question.getSq_id();
			Map<String, Object> set = sets.get(key);
			if (set == null) {
				set = new HashMap<String, Object>();
				set.put("q_id", question.getQ_id());
				set.put("sq_id", question.getSq_id());
				set.put("chapter_name", question.getChapter_name());
				// Starts open and becomes "1" at the first non-empty user answer in any entry of
				// the set.
				set.put("status", "2");
				sets.put(key, set);
			}
			// The first entry of a skill code fixes its name; later names for the same code are
			// ignored.
			if (!skillCounts.containsKey(question.getSkill_code())) {
				skillNames.put(question.getSkill_code(), question.getSkill_name());
				skillCounts.put(question.getSkill_code(), new int[2]);
			}
			int[] counts = skillCounts.get(question.getSkill_code());
			// getPraxis() is iterated without a null check, so every entry must carry a list.
			for (PraxisInfo praxis : question.getPraxis()) {
				if (praxis.getUseranswer() == null || praxis.getUseranswer().isEmpty()) {
					continue;
				}
				set.put("status", "1");
				// Exact string match: useranswer "A" against answer "a" counts as wrong.
				int right = praxis.getUseranswer().equals(praxis.getAnswer()) ? 1 : 0;
				counts[0]++;
				counts[1] += right;
				total[0]++;
				total[1] += right;
			}
		}
		// The second argument tells the fragment that there are no sets at all.
		questionFragment.showQuestions(new ArrayList<Map<String, Object>>(sets.values()), sets.isEmpty());

		subject = new SubjectInfo();
		subject.setAverage(score(total));
		subject.setHasRank(total[0] > 0 ? 1 : 0);
		List<RankingInfo> skills = new ArrayList<RankingInfo>();
		for (Map.Entry<String, String> skill : skillNames.entrySet()) {
			// Skills with no answered question get no score at all rather than 0.
			if (skillCounts.get(skill.getKey())[0] > 0) {
				skills.add(ranking(skill.getValue(), score(skillCounts.get(skill.getKey()))));
			}
		}
		subject.setSkills(skills);
		subject.setRankList(new ArrayList<RankingInfo>());
		if (subject.getHasRank() == 1) {
			rankType = 1;
			requestRanks();
		} else {
			showAnalysis();
		}
	}

	private void requestRanks() {
		EvaluationRequest.setCallback(3005, this);
		EvaluationRequest.requestRankList(EdugateApplication.getAccessToken(this),
				String.valueOf(EdugateApplication.getUserId(this)), String.valueOf(subjectCode), "0",
				String.valueOf(rankType), String.valueOf(EdugateApplication.getTeacherId()), String.valueOf(classId),
				String.valueOf(EdugateApplication.getDataManager(this).getClassInfo(classId).getClassSchoolId()));
	}

	@Override
	public void onRankData(int code, RankListData data) {
		if (code != 0) {
			// A failed reply ends the chain but still shows the analysis with the rings gathered
			// so far.
			showToast("数据请求失败");
			showAnalysis();
			return;
		}
		List<TopThree> ranked = data.getData().getRankList();
		int below = 0;
		for (TopThree entry : ranked) {
			// Counts ties as well; 3 of 4 ranked entries at or below the average gives 75.0.
			if (entry.getScore() <= subject.getAverage()) {
				below++;
			}
		}
		// With no ranked entries the ring gets 0 instead of a division by zero.
		subject.getRankList().add(ranking(RANK_NAMES[rankType - 1],
				ranked.isEmpty() ? 0 : Math.round(1000f * below / ranked.size()) / 10f));
		rankType++;
		if (rankType <= RANK_NAMES.length) {
			requestRanks();
		} else {
			showAnalysis();
		}
	}

	private void showAnalysis() {
		List<SubjectInfo> subjects = new ArrayList<SubjectInfo>();
		// Four slots, one per subject index; only the slot at subjectCode holds the real analysis,
		// and the others are empty defaults.
		for (int i = 0; i < 4; i++) {
			subjects.add(i == subjectCode ? subject : new SubjectInfo());
		}
		AnalysisData.Data list = new AnalysisData.Data();
		list.setList(subjects);
		AnalysisData analysis = new AnalysisData();
		analysis.setData(list);
		analysisFragment.showAnalysis(analysis, subjectCode);
	}

	private static float score(int[] counts) {
		// Right share as a percentage with one decimal: 2 right of 3 gives round(666.67) = 667,
		// then 66.7; zero answered gives 0.
		return counts[0] == 0 ? 0 : Math.round(1000f * counts[1] / counts[0]) / 10f;
	}

	private static RankingInfo ranking(String name, float score) {
		RankingInfo info = new RankingInfo();
		info.setName(name);
		info.setScore(score);
		return info;
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}
}
