/*
 * Tests the teacher's homework editor against the test server: attaching a camera photo or a
 * recorded voice, reopening a favourite from the library or an assigned homework from the review
 * list, and the guard against leaving with unsent text. Each screen is built with Robolectric. The
 * intents it starts are read from its shadow, and results are fed back by hand for the camera,
 * recorder and contacts screens. openWithSubject runs first so that a subject exists. sendToClass
 * ends every send by answering the contacts pick and waiting for the editor text to clear; after
 * that, server.data() holds what was sent.
 */
package com.mirotec.client.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mirotec.client.ServerTestBase;
import com.mirotec.client.database.dao.PracticeHistoryDao;
import com.mirotec.client.framework.object.PracticeInfo;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.HomeTitleBar;
import com.mirotec.client.ui.home.ContactsActivity;
import com.mirotec.client.ui.homework.HomeworkListTeacher;
import com.mirotec.client.ui.homework.HomeworkTeacher;
import com.mirotec.client.ui.homework.HomeworkTeacherLibrary;
import com.mirotec.client.ui.operation.PublishContentActivity;
import com.mirotec.client.ui.widget.CommentEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HomeworkTeacherTest extends ServerTestBase {

    /** The homework screen with the subject "Maths" added through the subject bar. */
    private static HomeworkTeacher openWithSubject() {
        HomeworkTeacher teacher = Robolectric.buildActivity(HomeworkTeacher.class).setup().get();
        // The subject is added with the same steps a user takes: open the input, type the name,
        // then press send.
        teacher.findViewById(R.id.homework_subject_add_init).performClick();
        ((CommentEditText) teacher.findViewById(R.id.hub_comment_edit)).setText("Maths");
        teacher.findViewById(R.id.hub_comment_send).performClick();
        return teacher;
    }

    /** Taps send, picks class 201 in the contacts screen and waits for the reply to clear the text. */
    private static void sendToClass(final HomeworkTeacher teacher) throws Exception {
        ((HomeTitleBar) teacher.getHeaderView()).getRightButton().performClick();
        // The title bar's send button does not post straight away. It first starts a pick for
        // result, and this line checks that the pick is ContactsActivity.
        Intent pick = shadowOf(teacher).getNextStartedActivityForResult().intent;
        assertEquals(ContactsActivity.class.getName(), pick.getComponent().getClassName());
        // The contacts result holds the chosen classes as a JSON array string: class 201 with an
        // empty students list.
        shadowOf(teacher).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("classes", "[{\"classid\":201,\"students\":[]}]"));
        // The send finishes asynchronously, and the editor clears its text when it is done.
        // Without this wait, server.data() could be read before the exercise arrives.
        waitFor(() -> ((EditText) teacher.findViewById(R.id.homework_teacher_edit)).getText().length() == 0);
    }

    @Test
    public void cameraPhotoIsShownAndSentWithTheHomework() throws Exception {
        // Installs the media-store provider with no gallery pictures before the screen is built,
        // so any media-store call made after the capture is answered by TestMediaStore.
        TestMediaStore.install();
        loginAsTeacher();
        HomeworkCalendarTest.syncSchool();
        HomeworkTeacher teacher = openWithSubject();
        ((EditText) teacher.findViewById(R.id.homework_teacher_edit)).setText("Draw the leaf");
        teacher.findViewById(R.id.homework_teacher_add_image).performClick();

        // The capture intent names a file Uri as EXTRA_OUTPUT. The test acts as the camera by
        // writing a real JPEG at that path, which the editor then shows and sends.
        Intent camera = shadowOf(teacher).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        TestMediaStore.writeJpeg(new File(output.getPath()));
        // RESULT_OK with a null data intent, which is how a camera that wrote to EXTRA_OUTPUT
        // returns.
        shadowOf(teacher).receiveResult(camera, Activity.RESULT_OK, null);

        assertEquals(View.VISIBLE, teacher.findViewById(R.id.camera_mode).getVisibility());
        // The camera pager has one page per attached photo, so a count of 1 means exactly one
        // photo is attached.
        assertEquals(1, ((ViewPager) teacher.findViewById(R.id.camera_viewpaper)).getAdapter().getCount());
        sendToClass(teacher);
        // The words and the pics array both come from the first exercise stored on the server, so
        // text and photo must go out in the same homework.
        JSONObject question = server.data().exercises().get(0).getJSONObject("question");
        assertEquals("Draw the leaf", question.getString("words"));
        assertEquals(1, question.getJSONArray("pics").size());
    }

    /**
     * Signs in, opens the homework editor with "Read aloud page 3" and takes a 7-second voice from
     * the recorder screen that its audio button opens.
     */
    private HomeworkTeacher openWithRecordedVoice() throws Exception {
        loginAsTeacher();
        HomeworkCalendarTest.syncSchool();
        HomeworkTeacher teacher = openWithSubject();
        ((EditText) teacher.findViewById(R.id.homework_teacher_edit)).setText("Read aloud page 3");
        teacher.findViewById(R.id.homework_teacher_add_audio).performClick();
        // The audio button opens PublishContentActivity for a result. content_type 3 and from_type
        // 6 are checked exactly as the editor passes them.
        Intent record = shadowOf(teacher).getNextStartedActivityForResult().intent;
        assertEquals(PublishContentActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(3, record.getIntExtra("content_type", 0));
        assertEquals(6, record.getIntExtra("from_type", 0));
        // The recording is a cache file that holds only an AMR header line, which gives the editor
        // a real path to point at. The 7 seconds come from the extra, not from the file.
        File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.amr");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write("#!AMR\n".getBytes("US-ASCII"));
        }
        // publish_voice carries the file path and publish_voice_time the seconds. The editor shows
        // these seconds and sends them as the voice's second.
        shadowOf(teacher).receiveResult(record, Activity.RESULT_OK,
                new Intent().putExtra("publish_voice", voice.getPath()).putExtra("publish_voice_time", 7));
        return teacher;
    }

    @Test
    public void recordedVoiceIsShownAndSent() throws Exception {
        HomeworkTeacher teacher = openWithRecordedVoice();

        assertEquals(View.VISIBLE, teacher.findViewById(R.id.audio_mode).getVisibility());
        // The duration label adds a double-quote mark after the seconds, so 7 is shown as 7".
        assertEquals("7\"", ((TextView) teacher.findViewById(R.id.audio_text_times)).getText().toString());
        sendToClass(teacher);
        JSONObject sent = server.data().exercises().get(0).getJSONObject("question").getJSONObject("voice");
        assertEquals(7, sent.getIntValue("second"));
    }

    /** Keeps the server's homework as a favourite in the local homework history. */
    private void keepAsFavourite(int eid, String subject, String words) {
        // The record is set to the server's eid, the signed-in TEACHER_ID and a fav flag of 1, so
        // the library row refers to an exercise the server already knows.
        PracticeInfo info = new PracticeInfo();
        info.setSchoolId(1);
        info.setPracticeId(eid);
        info.setUid(TEACHER_ID);
        info.setFav(1);
        info.setPtype(0);
        info.setCourseName(subject);
        info.setWords(words);
        new PracticeHistoryDao(context).insertAll(Collections.singletonList(info));
    }

    @Test
    public void libraryOpensAFavouriteAndTheChangedTextGoesOutAsANewHomework() throws Exception {
        loginAsTeacher();
        HomeworkCalendarTest.syncSchool();
        HomeworkCalendarTest.assignHomework("Maths", "Page 12, exercises 1-4", 201);
        // The server's eid is kept so the later send can be shown to create a new exercise instead
        // of overwriting this one.
        int eid = server.data().exercises().get(0).getIntValue("eid");
        keepAsFavourite(eid, "Maths", "Page 12, exercises 1-4");

        HomeworkTeacher teacher = Robolectric.buildActivity(HomeworkTeacher.class).setup().get();
        teacher.findViewById(R.id.homework_teacher_library_button).performClick();
        // The library is started without a result, so getNextStartedActivity finds it rather than
        // the ForResult form. Its intent is then used to build the library screen.
        Intent open = shadowOf(teacher).getNextStartedActivity();
        assertEquals(HomeworkTeacherLibrary.class.getName(), open.getComponent().getClassName());
        HomeworkTeacherLibrary library = Robolectric.buildActivity(HomeworkTeacherLibrary.class, open).setup().get();
        ListView list = findList(library.getWindow().getDecorView());
        assertEquals(1, list.getAdapter().getCount());
        // Library items are plain strings: the subject, a newline, then the homework text.
        assertEquals("Maths\nPage 12, exercises 1-4", list.getAdapter().getItem(0));

        // Clicking position 0 starts the editor for that favourite. The started intent is replayed
        // to build a real HomeworkTeacher that is filled with the favourite's text.
        list.performItemClick(null, 0, 0);
        Intent edit = shadowOf(library).getNextStartedActivity();
        HomeworkTeacher editor = Robolectric.buildActivity(HomeworkTeacher.class, edit).setup().get();
        EditText text = (EditText) editor.findViewById(R.id.homework_teacher_edit);
        assertEquals("Page 12, exercises 1-4", text.getText().toString());
        text.setText("Page 12, exercises 1-6");
        sendToClass(editor);

        // After the text is changed, the server holds two exercises. The first keeps its old
        // words. The second has its own eid, the favourite's Maths subject and the new text.
        assertEquals(2, server.data().exercises().size());
        assertEquals("Page 12, exercises 1-4", server.data().exercises().get(0).getJSONObject("question").getString("words"));
        JSONObject changed = server.data().exercises().get(1);
        assertTrue(changed.getIntValue("eid") != eid);
        assertEquals("Maths", changed.getString("course_name"));
        assertEquals("Page 12, exercises 1-6", changed.getJSONObject("question").getString("words"));
    }

    @Test
    public void reviewListsTheAssignedHomeworkWhichOpensForEditing() throws Exception {
        loginAsTeacher();
        HomeworkCalendarTest.syncSchool();
        HomeworkCalendarTest.assignHomework("Maths", "Page 12, exercises 1-4", 201);
        int eid = server.data().exercises().get(0).getIntValue("eid");

        HomeworkListTeacher review = Robolectric.buildActivity(HomeworkListTeacher.class).setup().get();
        final ListView list = findList(review.getWindow().getDecorView());
        // The review list loads from the server asynchronously, so it is polled until the one
        // assigned homework appears.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Maths\nPage 12, exercises 1-4", list.getAdapter().getItem(0));

        list.performItemClick(null, 0, 0);
        Intent edit = shadowOf(review).getNextStartedActivity();
        HomeworkTeacher editor = Robolectric.buildActivity(HomeworkTeacher.class, edit).setup().get();
        assertEquals("Page 12, exercises 1-4", ((EditText) editor.findViewById(R.id.homework_teacher_edit)).getText().toString());
        // Sending unchanged text from the review path adds no exercise: the count stays 1 and the
        // eid is still the original. This contrasts with the library case above.
        sendToClass(editor);
        assertEquals(1, server.data().exercises().size());
        assertEquals(eid, server.data().exercises().get(0).getIntValue("eid"));
    }

    @Test
    public void deletingTheVoiceOfAReopenedHomeworkLeavesTheAudioMode() throws Exception {
        HomeworkTeacher teacher = openWithRecordedVoice();
        // The voice homework is sent first so the review list has an entry to reopen.
        sendToClass(teacher);

        HomeworkListTeacher review = Robolectric.buildActivity(HomeworkListTeacher.class).setup().get();
        final ListView list = findList(review.getWindow().getDecorView());
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        HomeworkTeacher editor = Robolectric.buildActivity(HomeworkTeacher.class,
                shadowOf(review).getNextStartedActivity()).setup().get();
        // The reopened editor restores audio mode from the sent voice. Deleting the voice hides
        // that mode entirely: GONE, not INVISIBLE.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.audio_mode).getVisibility());
        editor.findViewById(R.id.homework_teacher_audio_delete).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.audio_mode).getVisibility());
    }

    /**
     * Searches the view tree depth first, children in index order, and returns the first ListView
     * found, or null when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void leavingWithUnsentTextAsksFirst() throws Exception {
        loginAsTeacher();
        ActivityController<HomeworkTeacher> controller = Robolectric.buildActivity(HomeworkTeacher.class).setup();
        HomeworkTeacher teacher = controller.get();
        ((EditText) teacher.findViewById(R.id.homework_teacher_edit)).setText("Unfinished");
        // Pressing back with text in the editor does not finish the screen; it shows a confirm
        // popup instead.
        teacher.onBackPressed();
        assertTrue(!teacher.isFinishing());

        // The confirm is the application's latest popup window, so its content view is read from
        // the application shadow, and its message must be the have_no_send_message string.
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(teacher.getString(R.string.have_no_send_message),
                ((TextView) dialog.findViewById(R.id.dialog_custom_content)).getText().toString());
        // The left button confirms leaving, and after it the editor is finishing.
        dialog.findViewById(R.id.dialog_left_button).performClick();
        assertTrue(teacher.isFinishing());
    }
}
