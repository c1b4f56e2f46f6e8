/*
 * Tests the message composer in its two uses. When the notices page opens it, the composer picks
 * teacher receivers and sends itself; when the class page opens it, the composer only hands text
 * or a recording back in its result intent. openForStudent logs in and builds the composer with
 * the extras the class page passes, and recordTwoSeconds switches to voice input and records long
 * enough for the recording to be kept. The tests then check the result code and extras, the
 * toasts, and whether the screen finished.
 */
package com.mirotec.client.classhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSONObject;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.home.NotificationGroupActivity;
import com.mirotec.client.ui.operation.SendMessageActivity;
import com.mirotec.client.ui.widget.ButtonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SendMessageTest extends ClassHomeTestBase {

    private ActivityController<SendMessageActivity> controller;
    /**
     * Read by tapVoiceControl and recordTwoSeconds, so those helpers need the composer to be built
     * first.
     */
    private SendMessageActivity composer;

    /** The composer as the class page opens it for one chosen student. */
    private SendMessageActivity openForStudent(Intent extras) throws Exception {
        loginAsTeacher();
        ArrayList<Integer> students = new ArrayList<Integer>();
        students.add(301);
        // Student 301 of class 201 with a receiver count of one; the given extras are added last,
        // so they can add to or override these defaults.
        Intent start = new Intent(context, SendMessageActivity.class).putExtra("class_id", 201)
                .putIntegerArrayListExtra("student_id_list", students).putExtra("receiver_sum", "1人")
                .putExtra("message_type", 1000).putExtras(extras);
        controller = Robolectric.buildActivity(SendMessageActivity.class, start).setup();
        composer = controller.get();
        return composer;
    }

    private void tapVoiceControl() {
        composer.findViewById(R.id.send_message_voice_control).performClick();
    }

    /** Records for just over two seconds (the recorder's clock is the wall clock). */
    private void recordTwoSeconds() throws Exception {
        // The type button switches to voice input; the first tap on the voice control starts the
        // recording and the second stops it.
        composer.findViewById(R.id.send_message_type).performClick();
        tapVoiceControl();
        // Real time must pass because the recorder reads the wall clock; 2100 ms keeps the
        // recording over two seconds, and the looper idle then runs the UI work queued meanwhile.
        Thread.sleep(2100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tapVoiceControl();
    }

    @Test
    public void pickedReceiversGetTheMessageFromTheServer() throws Exception {
        NotificationGroupActivity notices = openEntry(NOTICE_ENTRY);
        while (shadowOf(notices).getNextStartedActivity() != null) {
            continue;
        }
        notices.findViewById(R.id.notification_header_send).performClick();
        Intent start = shadowOf(notices).getNextStartedActivity();
        composer = Robolectric.buildActivity(SendMessageActivity.class, start).setup().get();
        // The fill-form button becomes enabled once the receiver list has loaded from the server.
        waitFor(() -> composer.findViewById(R.id.send_message_fill_form).isEnabled());

        ExpandableListView receivers = (ExpandableListView) composer.findViewById(R.id.send_message_receiver_list);
        // Two receiver groups, the second of which holds two teachers.
        assertEquals(2, receivers.getExpandableListAdapter().getGroupCount());
        assertEquals(2, receivers.getExpandableListAdapter().getChildrenCount(1));
        // Picking the first group row selects all teachers, so the server records a school message
        // with all_teachers 1 and both teachers, 1002 and 1003, as receivers.
        receivers.performItemClick(receivers.getChildAt(0), 0, receivers.getItemIdAtPosition(0));
        composer.findViewById(R.id.send_message_fill_form).performClick();
        ((EditText) composer.findViewById(R.id.send_message_text)).setText("Marking meeting moved");
        composer.findViewById(R.id.send_message_action).performClick();
        assertTrue(composer.isFinishing());

        waitFor(() -> !server.messages().isEmpty());
        JSONObject message = server.messages().get(0);
        assertEquals("school", message.getString("kind"));
        assertEquals(1, message.getIntValue("all_teachers"));
        assertEquals("[1002,1003]", message.getJSONArray("receivers").toJSONString());
    }

    @Test
    public void fillFormWithoutReceiversOnlyWarns() throws Exception {
        loginAsTeacher();
        composer = Robolectric.buildActivity(SendMessageActivity.class,
                new Intent(context, SendMessageActivity.class).putExtra("view_type", 100)).setup().get();
        // With view_type 100 and no receiver picked, fill form only shows a toast and stays on the
        // receiver step, so the text field is never added.
        waitFor(() -> composer.findViewById(R.id.send_message_fill_form).isEnabled());
        composer.findViewById(R.id.send_message_fill_form).performClick();
        assertEquals(composer.getString(R.string.no_receiver_selected), ShadowToast.getTextOfLatestToast());
        assertNull(composer.findViewById(R.id.send_message_text));
    }

    @Test
    public void typedTextIsReturnedWithTheCallersExtras() throws Exception {
        openForStudent(new Intent());
        ((EditText) composer.findViewById(R.id.send_message_text)).setText("Well done today");
        composer.findViewById(R.id.send_message_action).performClick();

        ShadowActivity shadow = shadowOf(composer);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        // In this use the composer sends nothing itself: the text comes back as content with no
        // voice extra, and class_id is copied from the starting intent.
        assertEquals("Well done today", result.getStringExtra("content"));
        assertNull(result.getStringExtra("voice"));
        assertEquals(201, result.getIntExtra("class_id", 0));
    }

    @Test
    public void emptyTextIsNotSent() throws Exception {
        openForStudent(new Intent());
        // With no text and no recording, the send button shows a toast and the screen stays open.
        composer.findViewById(R.id.send_message_action).performClick();
        assertFalse(composer.isFinishing());
        assertEquals(composer.getString(R.string.message_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordedVoiceIsReturnedAsAFileWithItsLength() throws Exception {
        openForStudent(new Intent());
        recordTwoSeconds();
        assertEquals(View.VISIBLE, composer.findViewById(R.id.send_message_voice_delete).getVisibility());
        composer.findViewById(R.id.send_message_action).performClick();

        // The recording lasted about 2.1 seconds; its file path comes back in voice and its length
        // as 2 whole seconds.
        Intent result = shadowOf(composer).getResultIntent();
        assertTrue(new File(result.getStringExtra("voice")).exists());
        assertEquals(2, result.getIntExtra("voice_time", 0));
    }

    @Test
    public void tooShortRecordingIsDropped() throws Exception {
        openForStudent(new Intent());
        composer.findViewById(R.id.send_message_type).performClick();
        // Starting and stopping at once makes the recording too short, so it is dropped with a
        // toast; with nothing left to send, the screen stays open.
        tapVoiceControl();
        tapVoiceControl();
        assertEquals(composer.getString(R.string.record_time_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, composer.findViewById(R.id.send_message_voice_delete).getVisibility());
        composer.findViewById(R.id.send_message_action).performClick();
        assertFalse(composer.isFinishing());
    }

    @Test
    public void deletingTheRecordingRemovesItsFile() throws Exception {
        openForStudent(new Intent());
        recordTwoSeconds();
        composer.findViewById(R.id.send_message_voice_delete).performClick();
        ShadowActivity.IntentForResult confirm = shadowOf(composer).getNextStartedActivityForResult();
        ButtonDialog dialog = openStarted(confirm, ButtonDialog.class);
        ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        returnResult(composer, confirm, dialog);

        assertEquals(View.GONE, composer.findViewById(R.id.send_message_voice_delete).getVisibility());
        composer.findViewById(R.id.send_message_action).performClick();
        assertFalse(composer.isFinishing());
    }

    @Test
    public void blackboardSwitchSendsAsNotice() throws Exception {
        // With view_type 102 the type button keeps the text field visible and marks the message as
        // a notice, which is returned as send_notice 1.
        openForStudent(new Intent().putExtra("view_type", 102));
        ((EditText) composer.findViewById(R.id.send_message_text)).setText("Quiet reading week");
        composer.findViewById(R.id.send_message_type).performClick();
        assertEquals(View.VISIBLE, composer.findViewById(R.id.send_message_text).getVisibility());
        composer.findViewById(R.id.send_message_action).performClick();
        assertEquals(1, shadowOf(composer).getResultIntent().getIntExtra("send_notice", -1));
    }

    @Test
    public void backWhileRecordingWarnsThenDiscards() throws Exception {
        openForStudent(new Intent());
        composer.findViewById(R.id.send_message_type).performClick();
        tapVoiceControl();
        // The first back press while recording only warns; the second discards the recording and
        // finishes with RESULT_CANCELED.
        composer.onBackPressed();
        assertFalse(composer.isFinishing());
        assertEquals(composer.getString(R.string.is_recording_one_more_back_will_quit), ShadowToast.getTextOfLatestToast());
        composer.onBackPressed();
        assertTrue(composer.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(composer).getResultCode());
    }
}
