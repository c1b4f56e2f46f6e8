/*
 * Tests the homework details screen reached from the class calendar. It covers showing the
 * question, writing an analysis from the title bar menu, and sending text, pictures and voice to
 * the server. It also covers handing an analysis back to the caller when no homework is attached,
 * and forwarding the homework to another class. Server-backed tests reuse HomeworkCalendarTest's
 * sync and assignment steps and HomeworkAnalysisTest's picture and recording helpers. Each next
 * screen is built from the intent the previous screen started, so extras flow exactly as the app
 * passes them.
 */
package com.mirotec.client.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirotec.client.ServerTestBase;
import com.mirotec.client.framework.adapter.ImageGridAdapter;
import com.mirotec.client.framework.im.util.VoiceRecorder;
import com.mirotec.client.framework.object.AnswerInfo;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.HomeTitleBar;
import com.mirotec.client.ui.home.NotifyDeatilsActivity;
import com.mirotec.client.ui.homework.HomeworkAddAnalysis;
import com.mirotec.client.ui.homework.HomeworkAndNotifyActivity;
import com.mirotec.client.ui.operation.PublishMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeworkDetailsTest extends ServerTestBase {

    private NotifyDeatilsActivity openAssignedHomework() throws Exception {
        // Logs in before taking the shared static path, which does not log in itself; callers from
        // other classes must log in first.
        loginAsTeacher();
        return openAssignedHomework(context);
    }

    /** Assigns a homework, then opens it from the class calendar as a logged-in teacher taps it. */
    static NotifyDeatilsActivity openAssignedHomework(Context context) throws Exception {
        // Syncs the school, assigns the Maths homework to class 201, then opens that class's
        // calendar with the same extras HomeworkCalendarTest.openCalendar uses.
        HomeworkCalendarTest.syncSchool();
        HomeworkCalendarTest.assignHomework("Maths", "Page 12, exercises 1-4", 201);
        Intent intent = new Intent(context, HomeworkAndNotifyActivity.class);
        intent.putExtra("class_id", 201);
        intent.putExtra("from_name", context.getString(R.string.activity_homeworkteacher_title));
        final HomeworkAndNotifyActivity calendar = Robolectric.buildActivity(HomeworkAndNotifyActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) calendar.findViewById(R.id.details_refresh_view)).getRefreshableView();
        final HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        // Waits until the assigned homework is the single unwrapped row, then clicks it. The
        // intent the calendar started for a result becomes the intent of a new details activity,
        // so the details screen gets the extras the calendar passed.
        waitFor(() -> rows.getWrappedAdapter().getCount() == 1);
        rows.getWrappedAdapter().getView(0, null, null).performClick();
        Intent open = shadowOf(calendar).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(NotifyDeatilsActivity.class, open).setup().get();
    }

    static void chooseMenuRow(int position) {
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.dialog_custom_list);
        // In the details menu, row 0 forwards the homework and row 1 opens the analysis editor, as
        // the tests below check.
        items.performItemClick(null, position, position);
    }

    @Test
    public void detailsShowTheHomeworkQuestion() throws Exception {
        NotifyDeatilsActivity details = openAssignedHomework();
        // The question shown is the text that assignHomework typed into HomeworkTeacher.
        assertEquals("Page 12, exercises 1-4", ((TextView) details.findViewById(R.id.post_text)).getText().toString());
    }

    @Test
    public void analysisWrittenFromTheMenuIsSentAndShown() throws Exception {
        final NotifyDeatilsActivity details = openAssignedHomework();
        ((HomeTitleBar) details.getHeaderView()).getRightButton().performClick();
        chooseMenuRow(1);
        Intent edit = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(HomeworkAddAnalysis.class.getName(), edit.getComponent().getClassName());
        int eid = server.data().exercises().get(0).getIntValue("eid");
        // The editor is opened for the stored exercise, identified by its eid under practice_id.
        assertEquals(eid, edit.getIntExtra("practice_id", -1));

        final HomeworkAddAnalysis analysis = Robolectric.buildActivity(HomeworkAddAnalysis.class, edit).setup().get();
        ((EditText) analysis.findViewById(R.id.publish_text)).setText("Count on from the bigger number");
        ((HomeTitleBar) analysis.getHeaderView()).getRightButton().performClick();
        // With a practice_id the editor sends the analysis before finishing, so the test waits for
        // the finish and then reads the words from the server's stored answer.
        waitFor(() -> analysis.isFinishing());

        assertEquals("Count on from the bigger number",
                server.data().exercises().get(0).getJSONObject("answer").getString("words"));
        assertEquals(Activity.RESULT_OK, shadowOf(analysis).getResultCode());
        // Hands the editor's own result intent back to the details screen, which must then show
        // the new analysis text.
        shadowOf(details).receiveResult(edit, Activity.RESULT_OK, shadowOf(analysis).getResultIntent());
        final TextView answer = (TextView) details.findViewById(R.id.pratice_title_2);
        waitFor(() -> "Count on from the bigger number".equals(answer.getText().toString()));
    }

    @Test
    public void analysisPicturesAndVoiceReachTheServer() throws Exception {
        TestMediaStore.install();
        // Repeats HomeworkAnalysisTest's per-test setup, because this class has no such @Before
        // and the recording below needs it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        NotifyDeatilsActivity details = openAssignedHomework();
        ((HomeTitleBar) details.getHeaderView()).getRightButton().performClick();
        chooseMenuRow(1);
        Intent edit = shadowOf(details).getNextStartedActivityForResult().intent;
        final HomeworkAddAnalysis analysis = Robolectric.buildActivity(HomeworkAddAnalysis.class, edit).setup().get();
        ((EditText) analysis.findViewById(R.id.publish_text)).setText("Count on from the bigger number");
        analysis.findViewById(R.id.add_image).performClick();
        analysis.findViewById(R.id.add_image_goto_gallery).performClick();
        Intent gallery = shadowOf(analysis).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(HomeworkAnalysisTest.jpeg("a.jpg").getPath());
        picked.add(HomeworkAnalysisTest.jpeg("b.jpg").getPath());
        shadowOf(analysis).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picture_list", picked));
        final GridView grid = (GridView) analysis.findViewById(R.id.publish_image);
        waitFor(() -> ((ImageGridAdapter) grid.getAdapter()).getPictureUris().size() == 2);
        // Adds two gallery pictures and a 3 second recording with HomeworkAnalysisTest's helpers.
        HomeworkAnalysisTest.record(analysis, 3);
        // The shadowed MediaRecorder writes no file: the test writes what the microphone would have.
        Field recorder = HomeworkAddAnalysis.class.getDeclaredField("recorder");
        recorder.setAccessible(true);
        // Reads the private recorder field by reflection, so renaming that field in
        // HomeworkAddAnalysis breaks this test. The bytes written are an AMR header, so the
        // recorder's path holds a file when the analysis is sent.
        Files.write(new File(((VoiceRecorder) recorder.get(analysis)).getFilePath()).toPath(), "#!AMR\n".getBytes("US-ASCII"));
        ((HomeTitleBar) analysis.getHeaderView()).getRightButton().performClick();
        waitFor(() -> analysis.isFinishing());

        JSONObject answer = server.data().exercises().get(0).getJSONObject("answer");
        assertEquals("Count on from the bigger number", answer.getString("words"));
        assertEquals(2, answer.getJSONArray("pics").size());
        assertEquals(3, answer.getJSONObject("voice").getIntValue("second"));
        // The stored answer must hold both pictures, the 3 second length and a voice URL under the
        // server's /files/ path.
        assertTrue(answer.getJSONObject("voice").getString("url").startsWith(server.baseUrl() + "/files/"));
    }

    @Test
    public void analysisWithoutHomeworkGoesBackToTheCaller() {
        Intent intent = new Intent(context, HomeworkAddAnalysis.class);
        // Opened with no practice_id, the editor returns the analysis under have_analysis to its
        // caller and sends nothing, so the server's exercise list stays empty.
        HomeworkAddAnalysis analysis = Robolectric.buildActivity(HomeworkAddAnalysis.class, intent).setup().get();
        ((EditText) analysis.findViewById(R.id.publish_text)).setText("Use a number line");
        ((HomeTitleBar) analysis.getHeaderView()).getRightButton().performClick();

        assertTrue(analysis.isFinishing());
        AnswerInfo answer = shadowOf(analysis).getResultIntent().getParcelableExtra("have_analysis");
        assertEquals("Use a number line", answer.getAnswerWords());
        assertTrue(server.data().exercises().isEmpty());
    }

    @Test
    public void forwardedHomeworkIsPublishedToThePickedClasses() throws Exception {
        NotifyDeatilsActivity details = openAssignedHomework();
        ((HomeTitleBar) details.getHeaderView()).getRightButton().performClick();
        chooseMenuRow(0);
        // Menu row 0 starts PublishMessageActivity directly, not for a result, with
        // show_notify_from set to 12.
        Intent forward = shadowOf(details).getNextStartedActivity();
        assertEquals(PublishMessageActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals(12, forward.getIntExtra("show_notify_from", -1));

        final PublishMessageActivity publish = Robolectric.buildActivity(PublishMessageActivity.class, forward).setup().get();
        publish.findViewById(R.id.addressee_add).performClick();
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        // The addressee picker is started for a result with action_type 128. Its answer carries
        // the picked class ids under classes_ids, here only 202.
        assertEquals(128, pick.getIntExtra("action_type", 0));
        ArrayList<Integer> classes = new ArrayList<Integer>();
        classes.add(202);
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().putIntegerArrayListExtra("classes_ids", classes));
        publish.findViewById(R.id.publish_message_button).performClick();
        waitFor(() -> publish.isFinishing());

        // Publishing adds a second exercise for class 202 that keeps the original course name and
        // question words.
        assertEquals(2, server.data().exercises().size());
        JSONObject forwarded = server.data().exercises().get(1);
        assertEquals(202, forwarded.getIntValue("class_id"));
        assertEquals("Maths", forwarded.getString("course_name"));
        assertEquals("Page 12, exercises 1-4", forwarded.getJSONObject("question").getString("words"));
    }
}
