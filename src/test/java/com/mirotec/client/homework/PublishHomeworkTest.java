/*
 * Checks the publish screen when it is opened as a forward of an existing homework. The course and
 * the question count are fixed, and the reply-close and SMS settings are sent with the exercise.
 * openForward signs in, opens the assigned homework's details, follows the menu row and builds
 * PublishMessageActivity from the intent that row starts. sendTo answers the addressee pick,
 * presses publish, waits for the screen to finish, then reads the newest exercise on the server.
 * tap sends real touch events instead of calling performClick, because only the touch path ignores
 * a disabled view.
 */
package com.mirotec.client.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mirotec.client.ServerTestBase;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.HomeTitleBar;
import com.mirotec.client.ui.home.NotifyDeatilsActivity;
import com.mirotec.client.ui.homework.PreferenceSettingActivity;
import com.mirotec.client.ui.operation.PublishMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Publish in homework mode, as the app opens it: the only caller is the homework detail screen's
 * "forward" (show_notify_from 12, notify_pratice), reached from the class calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishHomeworkTest extends ServerTestBase {

    private PublishMessageActivity openForward() throws Exception {
        loginAsTeacher();
        // The details screen opens an already assigned homework, so the forward starts from an
        // exercise the server already stores.
        NotifyDeatilsActivity details = HomeworkDetailsTest.openAssignedHomework(context);
        ((HomeTitleBar) details.getHeaderView()).getRightButton().performClick();
        // The header's right button opens a menu, and row 0 is the entry that starts the forward.
        // Its started intent is replayed to build the publish screen.
        HomeworkDetailsTest.chooseMenuRow(0);
        Intent forward = shadowOf(details).getNextStartedActivity();
        return Robolectric.buildActivity(PublishMessageActivity.class, forward).setup().get();
    }

    /** A finger down and up on the view, which clicks it only while it is enabled. */
    private static void tap(View view) {
        // Both events share one down time, and the up comes 50 ms after the down, so together they
        // form a single tap. Idling the main looper then runs the click that the view posts on
        // ACTION_UP.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private JSONObject sendTo(final PublishMessageActivity publish, int classId) throws Exception {
        publish.findViewById(R.id.addressee_add).performClick();
        // The addressee pick returns class ids as an Integer ArrayList under classes_ids.
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        ArrayList<Integer> classes = new ArrayList<Integer>();
        classes.add(classId);
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().putIntegerArrayListExtra("classes_ids", classes));
        publish.findViewById(R.id.publish_message_button).performClick();
        // The screen finishing is taken as the sign that the send is done. The last exercise in
        // the server list is then the one just sent.
        waitFor(() -> publish.isFinishing());
        return server.data().exercises().get(server.data().exercises().size() - 1);
    }

    @Test
    public void forwardedHomeworkKeepsItsCourseWhichCannotBePickedAgain() throws Exception {
        PublishMessageActivity publish = openForward();
        // The course label shows the forwarded homework's subject with its prefix, and the course
        // hint is hidden.
        assertEquals("科目: Maths", ((TextView) publish.findViewById(R.id.practice_project_name)).getText().toString());
        assertEquals(View.GONE, publish.findViewById(R.id.practice_project_name_hint).getVisibility());

        // Drains every activity already started by setup, so the null check after the tap sees
        // only what the tap itself starts.
        while (shadowOf(publish).getNextStartedActivity() != null) {
        }
        tap(publish.findViewById(R.id.practice_project_name_layout));
        // No course picker opens. The sent exercise keeps Maths even though it goes to a different
        // class, 202.
        assertNull(shadowOf(publish).getNextStartedActivity());
        assertEquals("Maths", sendTo(publish, 202).getString("course_name"));
    }

    @Test
    public void forwardedHomeworkKeepsItsQuestionCount() throws Exception {
        PublishMessageActivity publish = openForward();
        EditText count = (EditText) publish.findViewById(R.id.practice_count);
        String shown = count.getText().toString();
        // The count field is disabled and the plus button ignores the tap, so the shown number is
        // exactly what goes out as enums.
        assertFalse(count.isEnabled());
        tap(publish.findViewById(R.id.practice_count_plus));
        assertEquals(shown, count.getText().toString());
        assertEquals(Integer.parseInt(shown), sendTo(publish, 202).getIntValue("enums"));
    }

    @Test
    public void settingsStopTimeAndSmsAreSentWithTheHomework() throws Exception {
        PublishMessageActivity publish = openForward();
        // Feedback is ticked before the settings screen opens, so that screen is started with
        // exercises_can_reply true.
        tap(publish.findViewById(R.id.practice_feedback_checkbox));
        tap(publish.findViewById(R.id.practice_setting_layout));
        Intent open = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(PreferenceSettingActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("exercises_can_reply", false));

        PreferenceSettingActivity settings = Robolectric.buildActivity(PreferenceSettingActivity.class, open).setup().get();
        ArrayList<View> boxes = new ArrayList<View>();
        // The two checkboxes are found by their label texts, the SMS label first and the
        // feedback-time label second. That order fixes which one is boxes.get(0) and which is
        // boxes.get(1).
        settings.getWindow().getDecorView().findViewsWithText(boxes, "短信代发", View.FIND_VIEWS_WITH_TEXT);
        settings.getWindow().getDecorView().findViewsWithText(boxes, settings.getString(R.string.homework_feedback_time),
                View.FIND_VIEWS_WITH_TEXT);
        Calendar in3Days = Calendar.getInstance();
        in3Days.add(Calendar.DAY_OF_MONTH, 3);
        // The stop time is three days ahead at a fixed 18:00:00. For example, a run on the 10th
        // gives the 13th at 18:00:00, in yyyy-MM-dd form.
        String stopTime = new SimpleDateFormat("yyyy-MM-dd 18:00:00", Locale.CHINA).format(in3Days.getTime());
        ((CheckBox) boxes.get(0)).setChecked(true);
        ((CheckBox) boxes.get(1)).setChecked(true);
        // The time field is the sibling that comes right after the feedback-time checkbox in its
        // LinearLayout.
        LinearLayout form = (LinearLayout) boxes.get(1).getParent();
        ((EditText) form.getChildAt(form.indexOfChild(boxes.get(1)) + 1)).setText(stopTime);
        ((HomeTitleBar) settings.getHeaderView()).getRightButton().performClick();
        // The settings result is carried back to the publish screen by hand, using the code and
        // intent from its shadow, after its title-bar button has set them.
        shadowOf(publish).receiveResult(open, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertEquals(View.VISIBLE, publish.findViewById(R.id.practice_setting_feedback).getVisibility());
        assertEquals(View.VISIBLE, publish.findViewById(R.id.practice_setting_message).getVisibility());

        JSONObject sent = sendTo(publish, 202);
        // The sent exercise must carry reply_close 1, the typed stop time unchanged, sms 1 and
        // etype 1.
        assertEquals(1, sent.getIntValue("reply_close"));
        assertEquals(stopTime, sent.getString("reply_close_ctime"));
        assertEquals(1, sent.getIntValue("sms"));
        assertEquals(1, sent.getIntValue("etype"));
    }
}
