/*
 * Runs the evaluation flow end to end against the test server. open logs in, goes through the app
 * box with class 201 as the picker result, and waits until the evaluation screen shows two
 * question sets and a score. From there, tapSet opens an answer sheet or a review screen, and
 * submitAndReturn submits and brings the evaluation screen back to the front. The tests then check
 * the answers the server stored and the score and labels the screen reloads. The home field holds
 * the EvaluationActivity controller from open, and tapSet and submitAndReturn need it, so open
 * must run first in each test.
 */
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
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.evaluation.object.QuestionsInfo;
import com.mirotec.client.ui.evaluation.ui.AnswerSheetActivity;
import com.mirotec.client.ui.evaluation.ui.AssignmentActivity;
import com.mirotec.client.ui.evaluation.ui.EvaluationActivity;
import com.mirotec.client.ui.evaluation.ui.RankActivity;
import com.mirotec.client.ui.evaluation.ui.ReadMeActivity;
import com.mirotec.client.ui.evaluation.widget.DropDownMenu;
import com.mirotec.client.ui.home.EdugateHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EvaluationTest extends ServerTestBase {

    static final int CLASS_ID = 201;

    ActivityController<EvaluationActivity> home;

    /**
     * From the start: the home screen syncs the classes, the app box's Evaluation picks class 201 and
     * the evaluation opens for the child the app made current.
     */
    EvaluationActivity open() throws Exception {
        loginAsTeacher();
        EdugateHomeActivity start = Robolectric.buildActivity(EdugateHomeActivity.class).setup().get();
        // The app box needs the school id from the home screen's sync before it can list its apps.
        waitFor(() -> EdugateApplication.getSchoolId() > 0);
        start.findViewById(R.id.home_tab_application).performClick();
        final GridView apps = (GridView) start.findViewById(R.id.appbox_noscroll_gridview);
        // Waits until every adapter item has a child view, so the name search below can see the
        // Evaluation entry.
        waitFor(() -> apps.getChildCount() > 0 && apps.getChildCount() == apps.getAdapter().getCount());
        // Empties the start queue, so that the next read returns the activity started by the app
        // tap.
        while (shadowOf(start).getNextStartedActivity() != null) {
            // the login the start opened is behind the user now
        }
        // Taps every grid child labelled Evaluation; the loop does not stop at the first match.
        for (int i = 0; i < apps.getChildCount(); i++) {
            if ("Evaluation".equals(((TextView) apps.getChildAt(i).findViewById(R.id.app_name)).getText().toString())) {
                apps.performItemClick(apps.getChildAt(i), i, i);
            }
        }
        // Sends an OK result carrying CLASS_ID back to the home screen for the intent the tap
        // started. The home screen's next start is the evaluation intent that the following line
        // builds.
        shadowOf(start).receiveResult(shadowOf(start).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("class_id", CLASS_ID));
        home = Robolectric.buildActivity(EvaluationActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        final EvaluationActivity activity = home.get();
        // Discards anything the evaluation screen starts during setup, so tests that read its next
        // started activity see only what their own taps start.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        // The tests rely on exactly two sets: position 0 is the one with choice and blank
        // questions, position 1 the reading one.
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
        // Passes a freshly built row view as the clicked view, because the grid has not been laid
        // out.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        final List<Intent> started = new ArrayList<Intent>();
        // The start may come from an asynchronous step after the tap, so the queue is polled until
        // something appears; only the first start is checked.
        waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                started.add(next);
            }
            return !started.isEmpty();
        });
        Intent next = started.get(0);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Pausing and stopping the evaluation screen matches it going to the back. submitAndReturn
        // later restarts and resumes it to model the return.
        home.pause().stop();
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    static Button button(Activity activity, String text) {
        return findButton(activity.getWindow().getDecorView(), text);
    }

    /**
     * Searches depth-first in child order and returns the first Button whose text matches exactly,
     * or null. The review test uses null to show that no submit button exists.
     */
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

    /**
     * Returns the answer of the first stored record whose student and question id both match, or
     * null if the server never received one.
     */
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
        // Restarting and resuming the evaluation screen makes it reload; callers then poll the
        // score text for the new value.
        home.restart().resume();
    }

    @Test
    public void questionSetsOfTheChildOpenAsAnAnswerSheet() throws Exception {
        EvaluationActivity activity = open();
        assertEquals("Numbers to 10", ((TextView) grid(activity).getAdapter().getView(0, null, grid(activity))).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.comprehensive_default).getVisibility());

        // Set 0 is unanswered, so it opens as an AnswerSheetActivity. It carries the title, class
        // id, Again as "0" and a QuestionsInfo with 3 questions.
        AnswerSheetActivity sheet = tapSet(activity, 0, AnswerSheetActivity.class);
        Intent intent = sheet.getIntent();
        assertEquals("Numbers to 10", intent.getStringExtra("TitleName"));
        assertEquals(CLASS_ID, intent.getIntExtra("class_id", -1));
        assertEquals("0", intent.getStringExtra("Again"));
        assertEquals(3, ((QuestionsInfo) intent.getSerializableExtra("QuestionsInfo")).getPraxises().size());
    }

    @Test
    public void anOptionChosenStraightFromTheStartIsAcceptedAndTheAnalysisReflectsIt() throws Exception {
        final EvaluationActivity activity = open();
        final AnswerSheetActivity sheet = tapSet(activity, 0, AnswerSheetActivity.class);
        final RadioButton optionB = (RadioButton) sheet.findViewById(R.id.radio2);
        waitFor(() -> optionB.getVisibility() == View.VISIBLE);
        assertEquals("3 + 4 = ?", ((TextView) sheet.findViewById(R.id.radio_title)).getText().toString());
        assertEquals("B   | 7", optionB.getText().toString());

        // The first question is answerable with no prior navigation. B is stored for student 301
        // and question q1-1, and the reloaded score and the first chart label both show 100.0.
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
        EvaluationActivity activity = open();
        final AnswerSheetActivity sheet = tapSet(activity, 0, AnswerSheetActivity.class);
        // Two taps on the next-question button reach the blanks question. There only two blank
        // fields are shown and the third layout stays hidden.
        button(sheet, "下一题").performClick();
        button(sheet, "下一题").performClick();
        final EditText first = (EditText) sheet.findViewById(R.id.pank_answer1);
        final EditText second = (EditText) sheet.findViewById(R.id.pank_answer2);
        waitFor(() -> second.isShown());
        assertFalse(sheet.findViewById(R.id.pank3_layout).isShown());

        // Focus moves into each field before its text is set, as a user typing would. The stored
        // answer shows both values joined with ^, for example 4 and 5 give "4^5".
        first.requestFocus();
        first.setText("4");
        second.requestFocus();
        second.setText("5");
        submitAndReturn(sheet);
        assertEquals("4^5", storedAnswer(301, "q1-4"));
        waitFor(() -> fraction(activity).equals("综合学力（0.0）"));
    }

    @Test
    public void anUntouchedFirstBlankIsSentEmpty() throws Exception {
        EvaluationActivity activity = open();
        final AnswerSheetActivity sheet = tapSet(activity, 0, AnswerSheetActivity.class);
        button(sheet, "下一题").performClick();
        button(sheet, "下一题").performClick();
        final EditText second = (EditText) sheet.findViewById(R.id.pank_answer2);
        waitFor(() -> second.isShown());

        second.requestFocus();
        second.setText("5");
        submitAndReturn(sheet);
        // The first blank is never focused or filled, so its part is empty and the stored answer
        // begins with the separator: "^5".
        assertEquals("^5", storedAnswer(301, "q1-4"));
    }

    @Test
    public void readingAnswersAreSentPerSubQuestion() throws Exception {
        EvaluationActivity activity = open();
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
        final EvaluationActivity activity = open();
        final AnswerSheetActivity sheet = tapSet(activity, 0, AnswerSheetActivity.class);
        final RadioButton optionC = (RadioButton) sheet.findViewById(R.id.radio3);
        waitFor(() -> optionC.getVisibility() == View.VISIBLE);
        optionC.performClick();
        submitAndReturn(sheet);
        waitFor(() -> activity.findViewById(R.id.comprehensive_view).getVisibility() == View.VISIBLE);
        assertEquals("综合学力（0.0）", fraction(activity));

        // Once the set has an answer, the same tap opens AssignmentActivity instead. The chosen
        // option is checked but disabled, it carries the wrong icon, option B carries the right
        // icon, and no submit button exists.
        AssignmentActivity review = tapSet(activity, 0, AssignmentActivity.class);
        final RadioButton reviewedC = (RadioButton) review.findViewById(R.id.radio3);
        waitFor(() -> reviewedC.isChecked());
        assertFalse(reviewedC.isEnabled());
        assertEquals(R.drawable.icon_wrong, shadowOf(((ImageView) review.findViewById(R.id.radio3_img)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_right, shadowOf(((ImageView) review.findViewById(R.id.radio2_img)).getDrawable()).getCreatedFromResId());
        assertEquals(null, button(review, "提交"));
    }

    @Test
    public void theReadmeOfTheAnalysisOpensForTheChildAndSubject() throws Exception {
        EvaluationActivity activity = open();
        activity.findViewById(R.id.layout_readme).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadMeActivity.class.getName(), next.getComponent().getClassName());
        // The readme is opened for child 301 and subject code 0, the values the evaluation screen
        // currently shows.
        assertEquals(301, next.getIntExtra("ChildId", 0));
        assertEquals(0, next.getIntExtra("SubjectCode", -1));
    }

    @Test
    public void theRankingOpensForTheClassAndItsMenuReloadsItByRankType() throws Exception {
        EvaluationActivity activity = open();
        button(activity, "排行榜").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CLASS_ID, next.getIntExtra("class_id", -1));
        assertEquals(0, next.getIntExtra("subjectCode", -1));
        final RankActivity rank = Robolectric.buildActivity(RankActivity.class, next).setup().get();
        final TextView total = (TextView) rank.findViewById(R.id.rank_total);
        DropDownMenu menu = (DropDownMenu) rank.findViewById(R.id.rankDropDownMenu);
        // Reaches into DropDownMenu's layout: its child 1 holds the popup container, whose child 1
        // and child 2 are lists. The wait needs the first of these to hold 5 entries.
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
        EvaluationActivity activity = open();
        button(activity, "排行榜").performClick();
        final RankActivity rank = Robolectric.buildActivity(RankActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        final TextView total = (TextView) rank.findViewById(R.id.rank_total);
        waitFor(() -> "共2人".equals(total.getText().toString()));
        DisplayMetrics metrics = new DisplayMetrics();
        rank.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screen = metrics.heightPixels;
        // The list height is the screen height minus the header, menu and total heights, plus 25.
        // For example, 800 − 60 − 40 − 20 + 25 gives 705.
        assertEquals(screen - rank.findViewById(R.id.mainbg).getHeight() - rank.findViewById(R.id.menu).getHeight()
                - total.getHeight() + 25, rank.findViewById(R.id.reank_plist_view).getLayoutParams().height);
        // The drop-down menu is sized to the full screen height.
        assertEquals(screen, rank.findViewById(R.id.rankDropDownMenu).getLayoutParams().height);
    }

    @Test
    public void theRankingOpenedWhileTheEvaluationLoadsLeavesBothScreensTheirOwnReplies() throws Exception {
        final EvaluationActivity activity = open();
        final AnswerSheetActivity sheet = tapSet(activity, 0, AnswerSheetActivity.class);
        final RadioButton optionB = (RadioButton) sheet.findViewById(R.id.radio2);
        waitFor(() -> optionB.getVisibility() == View.VISIBLE);
        optionB.performClick();
        // This test skips submitAndReturn's toast check and opens the ranking straight after the
        // resume, while the evaluation reload is still in flight.
        button(sheet, "提交").performClick();
        waitFor(() -> sheet.isFinishing());
        home.restart().resume();

        button(activity, "排行榜").performClick();
        final RankActivity rank = Robolectric.buildActivity(RankActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        final TextView total = (TextView) rank.findViewById(R.id.rank_total);
        // Both conditions must hold together: the ranking shows its own total of 3 and the
        // evaluation screen its own 100.0 score. Neither reply is allowed to land on the other
        // screen.
        waitFor(() -> "共3人".equals(total.getText().toString()) && fraction(activity).equals("综合学力（100.0）"));
        ViewGroup labels = (ViewGroup) activity.findViewById(R.id.comprehensis_chart_circular);
        assertEquals("Addition\n(100.0)", ((TextView) labels.getChildAt(0)).getText().toString());
    }
}
