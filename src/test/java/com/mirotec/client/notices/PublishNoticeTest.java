/*
 * Drives the teacher's publish screen end to end against the test server. openPublish logs in and
 * stores a class so the receiver picker has students. pickFirstStudent walks the picker and hands
 * its result back. Each test then types the text and taps send. The first test follows the notice
 * from the server's stored data through the notice list into the detail screen; the second checks
 * that sending with no receiver is stopped before anything reaches the server.
 */
package com.mirotec.client.notices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mirotec.client.ServerTestBase;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.HomeTitleBar;
import com.mirotec.client.ui.home.NotificationReceiverSelectActivity;
import com.mirotec.client.ui.home.NotifyActivity;
import com.mirotec.client.ui.home.NotifyDeatilsActivity;
import com.mirotec.client.ui.operation.PublishMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PublishNoticeTest extends ServerTestBase {

    /** Opens the publish screen as the home screen's function dialog does. */
    private PublishMessageActivity openPublish() throws Exception {
        loginAsTeacher();
        // The class must be stored before the screen starts, because pickFirstStudent reads the
        // first student from the picker's class list.
        NoticeFixtures.storeClass(context);
        Intent start = new Intent(context, PublishMessageActivity.class).putExtra("content_type", 3);
        return Robolectric.buildActivity(PublishMessageActivity.class, start).setup().get();
    }

    /** Picks the first student of the class list in the receiver picker and confirms. */
    static void pickFirstStudent(PublishMessageActivity publish) {
        publish.findViewById(R.id.addressee_add).performClick();
        // The add button starts the picker for a result; that same intent is reused below, both to
        // build the picker and to match its result back to the request.
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        NotificationReceiverSelectActivity picker =
                Robolectric.buildActivity(NotificationReceiverSelectActivity.class, pick).setup().get();
        // The student list is the first child of the picker's left pane, and it must hold at least
        // one row for the click below to pick anyone.
        ListView students = (ListView) ((ViewGroup) picker.findViewById(R.id.fragment_left)).getChildAt(0);
        students.performItemClick(students.getChildAt(0), 0, 0);
        ((HomeTitleBar) picker.getHeaderView()).getRightButton().performClick();
        // Robolectric does not pass the picker's result back by itself, so the picker's result
        // intent is delivered to the publish screen as an OK result for the original request.
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void publishedNoticeIsStoredForItsReceiversAndShowsInListAndDetail() throws Exception {
        final PublishMessageActivity publish = openPublish();
        pickFirstStudent(publish);
        ((EditText) publish.findViewById(R.id.publish_text)).setText("Sports day moves to Monday");
        publish.findViewById(R.id.publish_message_button).performClick();
        // Sending is asynchronous and the screen finishes only after it, so waiting on isFinishing
        // keeps the server checks below from running too early.
        waitFor(() -> publish.isFinishing());

        List<JSONObject> notices = server.data().notices();
        assertEquals(1, notices.size());
        assertEquals("Sports day moves to Monday", notices.get(0).getString("words"));
        assertEquals(1, server.data().inbox().size());
        // There is one inbox entry for the single picked student, and 401 is the owner the fixture
        // data is expected to give that student.
        assertEquals(401, server.data().inbox().get(0).getIntValue("owner"));

        NotifyActivity list = Robolectric.buildActivity(NotifyActivity.class, new Intent(context, NotifyActivity.class)).setup().get();
        // The notices are the list that notify_container holds as its first child, and each row's
        // text starts with the notice words.
        ListView rows = (ListView) ((ViewGroup) list.findViewById(R.id.notify_container)).getChildAt(0);
        assertEquals(1, rows.getCount());
        assertTrue(rows.getItemAtPosition(0).toString().startsWith("Sports day moves to Monday"));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // Tapping a row starts the detail screen, and that intent is then used to build the screen
        // and check its text.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(NotifyDeatilsActivity.class.getName(), open.getComponent().getClassName());
        NotifyDeatilsActivity details = Robolectric.buildActivity(NotifyDeatilsActivity.class, open).setup().get();
        assertEquals("Sports day moves to Monday", ((TextView) details.findViewById(R.id.post_text)).getText().toString());
    }

    @Test
    public void noticeWithoutReceiversIsRefused() throws Exception {
        PublishMessageActivity publish = openPublish();
        ((EditText) publish.findViewById(R.id.publish_text)).setText("Sports day moves to Monday");
        publish.findViewById(R.id.publish_message_button).performClick();

        // The toast is checked right after the click with no waiting, so the refusal happens on
        // the click itself; the screen stays open and the server stores nothing.
        assertEquals(publish.getString(R.string.receiver_must_have), ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
        assertTrue(server.data().notices().isEmpty());
    }
}
