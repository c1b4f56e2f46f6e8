package com.mirotec.client.notices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mirotec.client.ServerTestBase;
import com.mirotec.client.database.EdugateDataReader;
import com.mirotec.client.framework.im.util.VoiceRecorder;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.HomeTitleBar;
import com.mirotec.client.ui.home.EdugateHomeActivity;
import com.mirotec.client.ui.home.NotificationReceiverSelectActivity;
import com.mirotec.client.ui.operation.PictureSelectorActivity;
import com.mirotec.client.ui.operation.PublishMessageActivity;
import com.mirotec.server.SchoolData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PublishNoticeGroupAndMediaTest extends ServerTestBase {

    private static PublishMessageActivity openPublish(android.content.Context context) {
        Intent start = new Intent(context, PublishMessageActivity.class).putExtra("content_type", 3);
        return Robolectric.buildActivity(PublishMessageActivity.class, start).setup().get();
    }

    private static void publish(final PublishMessageActivity publish, String words) throws Exception {
        ((EditText) publish.findViewById(R.id.publish_text)).setText(words);
        publish.findViewById(R.id.publish_message_button).performClick();
        waitFor(() -> publish.isFinishing());
    }

    private static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findByText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void noticeToATeacherOfANoticeGroupReachesHim() throws Exception {
        loginAsTeacher();
        Robolectric.buildActivity(EdugateHomeActivity.class).setup();
        final EdugateDataReader reader = new EdugateDataReader(context);
        waitFor(() -> reader.getNoticeGroups(1).size() == 2);
        PublishMessageActivity publish = openPublish(context);

        publish.findViewById(R.id.addressee_add).performClick();
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        NotificationReceiverSelectActivity picker =
                Robolectric.buildActivity(NotificationReceiverSelectActivity.class, pick).setup().get();
        findByText(picker.getHeaderView(), picker.getString(R.string.contact_colleague)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView teachers = (ListView) ((ViewGroup) picker.findViewById(R.id.fragment_right)).getChildAt(0);
        assertEquals("Lower grades teachers  Zhang Min", teachers.getItemAtPosition(1));
        teachers.performItemClick(teachers.getChildAt(1), 1, 1);
        ((HomeTitleBar) picker.getHeaderView()).getRightButton().performClick();
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        publish(publish, "Reports due Friday");

        assertEquals(1, server.data().inbox().size());
        JSONObject delivered = server.data().inbox().get(0);
        assertEquals(1002, delivered.getIntValue("owner"));
        assertEquals(601, delivered.getIntValue("notify_from_id"));
        assertEquals(3, delivered.getIntValue("notify_from_type"));
    }

    @Test
    public void recordedVoiceAndPictureAreUploadedWithTheNotice() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        loginAsTeacher();
        NoticeFixtures.storeClass(context);
        PublishMessageActivity publish = openPublish(context);
        PublishNoticeTest.pickFirstStudent(publish);

        publish.findViewById(R.id.add_audio).performClick();
        View touch = publish.findViewById(R.id.add_audio_layout_touch);
        long down = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The shadowed MediaRecorder writes no file: the test writes what the microphone would have.
        Field recorder = PublishMessageActivity.class.getDeclaredField("mRecorder");
        recorder.setAccessible(true);
        File clip = new File(((VoiceRecorder) recorder.get(publish)).getFilePath());
        Files.write(clip.toPath(), "#!AMR\nvoice".getBytes("US-ASCII"));
        Thread.sleep(3100);
        touch.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.VISIBLE, publish.findViewById(R.id.publish_audio_layout).getVisibility());

        publish.findViewById(R.id.add_image).performClick();
        publish.findViewById(R.id.add_image_goto_gallery).performClick();
        Intent select = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(PictureSelectorActivity.class.getName(), select.getComponent().getClassName());
        File picture = new File(context.getCacheDir(), "classroom.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        final GridView grid = (GridView) publish.findViewById(R.id.publish_image);
        final int cells = grid.getAdapter().getCount();
        shadowOf(publish).receiveResult(select, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("picture_list", new ArrayList<String>(Arrays.asList(picture.getAbsolutePath()))));
        waitFor(() -> grid.getAdapter().getCount() == cells + 1);
        publish(publish, "Photos of the class trip");

        JSONObject notice = server.data().notices().get(0);
        assertEquals(3, notice.getJSONObject("voiceData").getIntValue("second"));
        assertEquals(1, notice.getJSONArray("pictureData").size());
        SchoolData.StoredFile voice = server.data().files().get(0);
        assertEquals("#!AMR\nvoice", new String(voice.bytes, "US-ASCII"));
        assertEquals(2, server.data().files().size());
    }
}
