/*
 * Renders one subject's learning analysis: a heading with the average, a spider-web chart of skill
 * scores with labels around it, and three circular rank gauges. showAnalysis is the entry point;
 * it takes the subject at the given position and either shows a placeholder image or the content,
 * depending on the subject's rank flag. Each skill becomes a map holding its score divided by ten
 * and a label, and drawScores passes these to the chart on a 0-10 scale and inflates one label per
 * skill. Rank entries are matched to the class, school and platform gauges by exact name.
 * setChildId and setSubjectCode supply the extras for the readme screen opened by tapping its
 * layout.
 */
package com.mirotec.client.ui.evaluation.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.evaluation.object.AnalysisData;
import com.mirotec.client.ui.evaluation.object.RankingInfo;
import com.mirotec.client.ui.evaluation.object.SubjectInfo;
import com.mirotec.client.ui.evaluation.widget.charts.CircleProgressView;
import com.mirotec.client.ui.evaluation.widget.charts.CircularLayout;
import com.mirotec.client.ui.evaluation.widget.charts.SpiderWebScoreView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class ComprehensiveFragment extends Fragment {

    /**
     * The block made visible only when the selected subject has a rank.
     */
    LinearLayout contentLayout;
    private SpiderWebScoreView spiderWebView;
    private CircularLayout scoreLayout;
    private CircleProgressView classProgress;
    private CircleProgressView schoolProgress;
    private CircleProgressView systemProgress;
    private TextView fractionText;
    private LinearLayout readmeLayout;
    private ArrayList<Map<String, Object>> scoreList;
    private ImageView defaultImage;
    /**
     * The four labels are indexed by the same position as the subject list, so position must be 0
     * to 3 and within that list, or an index exception is thrown.
     */
    private String[] subjectNames;
    private int childId, subjectCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comprehensive_view, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        contentLayout = (LinearLayout) view.findViewById(R.id.comprehensive_view);
        readmeLayout = (LinearLayout) view.findViewById(R.id.layout_readme);
        fractionText = (TextView) view.findViewById(R.id.comprehensive_fraction);
        defaultImage = (ImageView) view.findViewById(R.id.comprehensive_default);
        classProgress = (CircleProgressView) view.findViewById(R.id.class_chart);
        schoolProgress = (CircleProgressView) view.findViewById(R.id.school_chart);
        systemProgress = (CircleProgressView) view.findViewById(R.id.system_chart);
        spiderWebView = (SpiderWebScoreView) view.findViewById(R.id.comprehensis_chart);
        scoreLayout = (CircularLayout) view.findViewById(R.id.comprehensis_chart_circular);
        readmeLayout.setOnClickListener(new ReadmeClickListener());
    }

    @SuppressLint({"NewApi", "UseValueOf"})
    public void showAnalysis(AnalysisData analysis, int position) {
        // Early returns leave whatever the views last showed untouched.
        if (analysis == null || analysis.getData() == null)
            return;
        List<SubjectInfo> subjects = analysis.getData().getList();
        if (subjects == null || subjects.size() == 0)
            return;
        subjectNames = new String[]{"综合学力", "语文学力", "数学学力", "英语学力"};
        SubjectInfo subject = subjects.get(position);
        fractionText.setText(subjectNames[position] + "（" + subject.getAverage() + "）");
        // A hasRank of 0 swaps in the placeholder, but the code still fills the hidden charts
        // below when data is present.
        if (subject.getHasRank() == 0) {
            defaultImage.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            defaultImage.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
        // Raw list whose elements are cast to RankingInfo in the loop; any other element type
        // throws ClassCastException.
        List skills = subject.getSkills();
        List<RankingInfo> rankList = subject.getRankList();
        // Missing skills or ranks return after the visibility switch, so the charts keep data from
        // an earlier call.
        if (skills == null || skills.size() == 0)
            return;
        if (rankList == null || rankList.size() == 0)
            return;
        scoreList = new ArrayList<Map<String, Object>>();
        Map<String, Object> scoreMap;
        int size = skills.size();
        int rankSize = rankList.size();
        for (int i = 0; i < size; i++) {
            RankingInfo skill = (RankingInfo) skills.get(i);
            scoreMap = new ArrayMap<String, Object>();
            // The score is parsed through its string form and divided by ten to fit the chart's
            // maximum of 10.0; for example, 85 becomes 8.5.
            scoreMap.put("score", Float.parseFloat(String.valueOf(skill.getScore())) / 10.f);
            // The label puts the raw score on a second line, e.g. a skill name followed by "(85)".
            scoreMap.put("text", skill.getName() + "\n(" + skill.getScore() + ")");
            scoreList.add(scoreMap);
        }
        // Runs before the gauges are set, so the chart is redrawn even when no rank name matches.
        drawScores(spiderWebView, scoreLayout, scoreList);
        // Names are compared exactly; unmatched entries are skipped, and if a name repeats, the
        // last entry's score wins.
        for (int i = 0; i < rankSize; i++) {
            String rankName = rankList.get(i).getName();
            if ("班内战力".equals(rankName)) {
                classProgress.setProgressNotInUiThread(rankList.get(i).getScore());
            }
            if ("校内战力".equals(rankName)) {
                schoolProgress.setProgressNotInUiThread(rankList.get(i).getScore());
            }
            if ("平台战力".equals(rankName)) {
                systemProgress.setProgressNotInUiThread(rankList.get(i).getScore());
            }
        }
    }

    /**
     * 渲染分数视图
     *
     * @param spiderWebView  分数蜘蛛网
     * @param scoreLayout    分数文本视图布局
     * @param scoreList      分数数据集
     */
    private void drawScores(SpiderWebScoreView spiderWebView,
                            CircularLayout scoreLayout,
                            ArrayList<Map<String, Object>> scoreList) {
        // The 10.0 maximum pairs with the divide-by-ten scaling in showAnalysis.
        spiderWebView.setScores(10.0F, toScoreArray(scoreList));
        // Old labels are removed first, so repeated calls do not stack labels.
        scoreLayout.removeAllViews();
        TextView scoreView;
        int size = scoreList.size();
        for (int i = 0; i < size; i++) {
            // Labels are added in the same order as the score array, so label i belongs to chart
            // value i.
            scoreView = (TextView) LayoutInflater.from(getActivity().getBaseContext()).inflate(R.layout.score, scoreLayout, false);
            scoreView.setText(scoreList.get(i).get("text").toString());
            scoreLayout.addView(scoreView);
        }
    }

    private float[] toScoreArray(ArrayList<Map<String, Object>> scoreList) {
        float[] scores = new float[scoreList.size()];
        int size = scoreList.size();
        for (int i = 0; i < size; i++) {
            // Reads the stored score back through toString and parses it again, preserving list
            // order.
            scores[i] = Float.parseFloat(scoreList.get(i).get("score").toString());
        }
        return scores;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public void setSubjectCode(int subjectCode) {
        this.subjectCode = subjectCode;
    }

    /**
     * Reacts only to the readme layout; childId and subjectCode stay 0 unless their setters ran
     * before the tap.
     */
    private class ReadmeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_readme:
                    Intent intent = new Intent(getActivity(), ReadMeActivity.class);
                    intent.putExtra("ChildId", childId);
                    intent.putExtra("SubjectCode", subjectCode);
                    startActivity(intent);
                    break;
            }
        }
    }
}
