package com.mirotec.client.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mirotec.client.EdugateApplication;
import com.mirotec.client.ServerTestBase;
import com.mirotec.client.database.dao.ClassTable;
import com.mirotec.client.framework.object.teacher.ClassInfo;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.evaluation.object.QuestionsInfo;
import com.mirotec.client.ui.evaluation.ui.AnswerSheetActivity;
import com.mirotec.client.ui.evaluation.ui.AssignmentActivity;
import com.mirotec.client.ui.evaluation.ui.EvaluationActivity;
import com.mirotec.client.ui.evaluation.ui.RankActivity;
import com.mirotec.client.ui.evaluation.ui.ReadMeActivity;
import com.mirotec.client.ui.evaluation.widget.DropDownMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EvaluationTest extends ServerTestBase {

    static final int CLASS_ID = 201;

    ActivityController<EvaluationActivity> home;

    /** Class 201 of school 1 as the class sync stores it locally (the app box's class picker lists it). */
    static void storeClass(android.content.Context context) {
        ClassInfo info = new ClassInfo();
        info.setClassId(CLASS_ID);
        info.setClassName("Grade 1 Class 1");
        info.setClassSchoolId(1);
        info.setClassUserId(TEACHER_ID);
        info.setClassLogo("");
        new ClassTable(context).insertClasses(Collections.singletonList(info));
    }

    /** The teacher picks class 201 in the app box; its evaluation opens for the current child. */
    EvaluationActivity open(int childId) throws Exception {
        loginAsTeacher();
        storeClass(context);
        EdugateApplication.setCurrentChildId(context, childId);
        Intent intent = new Intent();
        intent.putExtra("class_id", CLASS_ID);
        intent.setClass(context, EvaluationActivity.class);
        home = Robolectric.buildActivity(EvaluationActivity.class, intent).setup();
        final EvaluationActivity activity = home.get();
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        waitFor(() -> grid(activity).getAdapter().getCount() == 2 && !fraction(activity).isEmpty());
        return activity;
    }

    static GridView grid(Activity activity) {
        return (GridView) activity.findViewById(R.id.china_gview);
    }

    static String fraction(Activity activity) {
        return ((TextView) activity.findViewById(R.id.comprehensive_fraction)).getText().toString();
    }

    /** Taps a question set and opens the screen the tap starts, as the system would. */
    <T extends Activity> T tapSet(EvaluationActivity activity, int position, Class<T> expected) throws Exception {
        GridView grid = grid(activity);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        final List<Intent> started = new ArrayList<Intent>();
        waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                started.add(next);
            }
            return !started.isEmpty();
        });
        Intent next = started.get(0);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        home.pause().stop();
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    static Button button(Activity activity, String text) {
        return findButton(activity.getWindow().getDecorView(), text);
    }

    static Button findButton(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    String storedAnswer(int studentId, String questionId) {
        for (JSONObject answer : server.data().evaluationAnswers()) {
            if (answer.getIntValue("student_id") == studentId && questionId.equals(answer.getString("s_id"))) {
                return answer.getString("answer");
            }
        }
        return null;
    }

    void submitAndReturn(final AnswerSheetActivity sheet) throws Exception {
        button(sheet, "提交").performClick();
        waitFor(() -> sheet.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        home.restart().resume();
    }

    @Test
    public void questionSetsOfTheChildOpenAsAnAnswerSheet() throws Exception {
        EvaluationActivity activity = open(301);
        assertEquals("Numbers to 10", ((TextView) grid(activity).getAdapter().getView(0, null, grid(activity))).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.comprehensive_default).getVisibility());

        AnswerSheetActivity sheet = tapSet(activity, 0, AnswerSheetActivity.class);
        Intent intent = sheet.getIntent();
        assertEquals("Numbers to 10", intent.getStringExtra("TitleName"));
        assertEquals(CLASS_ID, intent.getIntExtra("class_id", -1));
        assertEquals("0", intent.getStringExtra("Again"));
        assertEquals(3, ((QuestionsInfo) intent.getSerializableExtra("QuestionsInfo")).getPraxises().size());
    }

    @Test
    public void aChosenOptionIsSentAndTheAnalysisReflectsIt() throws Exception {
        final EvaluationActivity activity = open(301);
        final AnswerSheetActivity sheet = tapSet(activity, 0, AnswerSheetActivity.class);
        final RadioButton optionB = (RadioButton) sheet.findViewById(R.id.radio2);
        waitFor(() -> optionB.getVisibility() == View.VISIBLE);
        assertEquals("3 + 4 = ?", ((TextView) sheet.findViewById(R.id.radio_title)).getText().toString());
        assertEquals("B   | 7", optionB.getText().toString());

        optionB.performClick();
        submitAndReturn(sheet);
        assertEquals("B", storedAnswer(301, "q1-1"));

        waitFor(() -> fraction(activity).equals("综合学力（100.0）"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.comprehensive_view).getVisibility());
        ViewGroup labels = (ViewGroup) activity.findViewById(R.id.comprehensis_chart_circular);
        assertEquals("Addition\n(100.0)", ((TextView) labels.getChildAt(0)).getText().toString());
    }

    @Test
    public void typedBlanksAreSentJoined() throws Exception {
        EvaluationActivity activity = open(301);
        final AnswerSheetActivity sheet = tapSet(activity, 0, AnswerSheetActivity.class);
        button(sheet, "下一题").performClick();
        button(sheet, "下一题").performClick();
        final EditText first = (EditText) sheet.findViewById(R.id.pank_answer1);
        final EditText second = (EditText) sheet.findViewById(R.id.pank_answer2);
        waitFor(() -> second.isShown());
        assertFalse(sheet.findViewById(R.id.pank3_layout).isShown());

        first.requestFocus();
        first.setText("4");
        second.requestFocus();
        second.setText("5");
        submitAndReturn(sheet);
        assertEquals("4^5", storedAnswer(301, "q1-4"));
        waitFor(() -> fraction(activity).equals("综合学力（0.0）"));
    }

    @Test
    public void readingAnswersAreSentPerSubQuestion() throws Exception {
        EvaluationActivity activity = open(301);
        final AnswerSheetActivity sheet = tapSet(activity, 1, AnswerSheetActivity.class);
        final HorizontalScrollView numbers = (HorizontalScrollView) sheet.findViewById(R.id.read_scrollView);
        waitFor(() -> numbers.getChildCount() == 1 && sheet.findViewById(R.id.read1).getVisibility() == View.VISIBLE);
        assertEquals("A little white cat sat in the sun and watched the birds.",
                ((TextView) sheet.findViewById(R.id.read_title)).getText().toString());

        sheet.findViewById(R.id.read1).performClick();
        ((ViewGroup) numbers.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("What colour was the cat?", ((TextView) sheet.findViewById(R.id.read_answer1_title)).getText().toString());
        sheet.findViewById(R.id.read2).performClick();
        submitAndReturn(sheet);
        assertEquals("A", storedAnswer(301, "q2-1"));
        assertEquals("B", storedAnswer(301, "q2-2"));
    }

    @Test
    public void anAnsweredSetOpensForReviewWithTheChildsChoicesMarked() throws Exception {
        EvaluationActivity activity = open(303);
        assertEquals("综合学力（50.0）", fraction(activity));
        AssignmentActivity review = tapSet(activity, 0, AssignmentActivity.class);
        final RadioButton optionC = (RadioButton) review.findViewById(R.id.radio3);
        waitFor(() -> optionC.isChecked());
        assertFalse(optionC.isEnabled());
        assertEquals(R.drawable.icon_wrong, shadowOf(((ImageView) review.findViewById(R.id.radio3_img)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_right, shadowOf(((ImageView) review.findViewById(R.id.radio2_img)).getDrawable()).getCreatedFromResId());
        assertEquals(null, button(review, "提交"));
    }

    @Test
    public void theReadmeOfTheAnalysisOpensForTheChildAndSubject() throws Exception {
        EvaluationActivity activity = open(301);
        activity.findViewById(R.id.layout_readme).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadMeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(301, next.getIntExtra("ChildId", 0));
        assertEquals(0, next.getIntExtra("SubjectCode", -1));
    }

    @Test
    public void theRankingOpensForTheClassAndItsMenuReloadsItByRankType() throws Exception {
        EvaluationActivity activity = open(301);
        button(activity, "排行榜").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CLASS_ID, next.getIntExtra("class_id", -1));
        assertEquals(0, next.getIntExtra("subjectCode", -1));
        final RankActivity rank = Robolectric.buildActivity(RankActivity.class, next).setup().get();
        final TextView total = (TextView) rank.findViewById(R.id.rank_total);
        DropDownMenu menu = (DropDownMenu) rank.findViewById(R.id.rankDropDownMenu);
        final ViewGroup popups = (ViewGroup) ((ViewGroup) menu.getChildAt(1)).getChildAt(1);
        waitFor(() -> "共2人".equals(total.getText().toString()) && ((ListView) popups.getChildAt(1)).getCount() == 5);
        assertEquals("Liu Fang", ((TextView) rank.findViewById(R.id.sort_text21)).getText().toString());
        assertEquals("Sun Hao", ((TextView) rank.findViewById(R.id.sort_text11)).getText().toString());
        assertEquals("暂无", ((TextView) rank.findViewById(R.id.sort_text31)).getText().toString());
        assertEquals(2130838003, R.drawable.img_tx);

        ((ViewGroup) menu.getChildAt(0)).getChildAt(2).performClick();
        ListView rankTypes = (ListView) popups.getChildAt(2);
        rankTypes.performItemClick(rankTypes.getAdapter().getView(2, null, rankTypes), 2, 2);
        waitFor(() -> "共3人".equals(total.getText().toString()));
        assertEquals(3, ((ListView) rank.findViewById(R.id.reank_plist_view)).getAdapter().getCount());
    }

    @Test
    public void theRankListTakesTheRoomBelowTheHeaderAndTheMenuTheScreenHeight() throws Exception {
        EvaluationActivity activity = open(301);
        button(activity, "排行榜").performClick();
        final RankActivity rank = Robolectric.buildActivity(RankActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        final TextView total = (TextView) rank.findViewById(R.id.rank_total);
        waitFor(() -> "共2人".equals(total.getText().toString()));
        DisplayMetrics metrics = new DisplayMetrics();
        rank.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screen = metrics.heightPixels;
        assertEquals(screen - rank.findViewById(R.id.mainbg).getHeight() - rank.findViewById(R.id.menu).getHeight()
                - total.getHeight() + 25, rank.findViewById(R.id.reank_plist_view).getLayoutParams().height);
        assertEquals(screen, rank.findViewById(R.id.rankDropDownMenu).getLayoutParams().height);
    }

    @Test
    public void answersForAChildOutsideTheTeachersClassesAreRefused() throws Exception {
        EvaluationActivity activity = open(999);
        final AnswerSheetActivity sheet = tapSet(activity, 0, AnswerSheetActivity.class);
        final RadioButton optionB = (RadioButton) sheet.findViewById(R.id.radio2);
        waitFor(() -> optionB.getVisibility() == View.VISIBLE);
        optionB.performClick();
        button(sheet, "提交").performClick();
        waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sheet.isFinishing());
        assertEquals(null, storedAnswer(999, "q1-1"));
    }
}
