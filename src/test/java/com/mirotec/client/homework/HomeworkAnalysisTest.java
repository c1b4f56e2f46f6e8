/*
 * Drives the homework analysis editor through Robolectric the way a teacher would: holding the
 * talk button to record a voice, picking gallery pictures or a camera shot, editing an analysis
 * passed in, and leaving with or without content. Each test opens a fresh editor with open, acts
 * on its views and, in most cases, reads the outcome back through finish. finish presses the title
 * bar's right button and unpacks the AnswerInfo the editor returns. The record and jpeg helpers
 * are static because HomeworkDetailsTest reuses them to build a full analysis that is sent to the
 * server.
 */
package com.mirotec.client.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotec.client.ServerTestBase;
import com.mirotec.client.framework.adapter.ImageGridAdapter;
import com.mirotec.client.framework.object.AnswerInfo;
import com.mirotec.client.framework.object.teacher.VoiceInfo;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.HomeTitleBar;
import com.mirotec.client.ui.home.PictureBrowseActivity;
import com.mirotec.client.ui.homework.HomeworkAddAnalysis;
import com.mirotec.client.ui.operation.PictureSelectorActivity;
import com.mirotec.client.ui.widget.RecordView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class HomeworkAnalysisTest extends ServerTestBase {

    @Before
    public void allowRecording() {
        // Runs before every test, so each one starts with the test media store installed and the
        // microphone permission already granted, which the recording tests depend on.
        TestMediaStore.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** Opens the analysis as the homework publish screen does, with the analysis it holds (or none). */
    private HomeworkAddAnalysis open(AnswerInfo existing) {
        Intent intent = new Intent(context, HomeworkAddAnalysis.class);
        // A null existing puts a null extra under have_analysis, the same key finish reads the
        // result from, and the tests expect the editor to start empty in that case.
        intent.putExtra("have_analysis", existing);
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and clickable when the test receives it.
        return Robolectric.buildActivity(HomeworkAddAnalysis.class, intent).setup().get();
    }

    /**
     * Every test that calls this fails here if pressing the right button did not finish the
     * activity. A null return means the editor handed back no analysis, which the delete test
     * expects.
     */
    private static AnswerInfo finish(HomeworkAddAnalysis analysis) {
        ((HomeTitleBar) analysis.getHeaderView()).getRightButton().performClick();
        assertTrue(analysis.isFinishing());
        return shadowOf(analysis).getResultIntent().getParcelableExtra("have_analysis");
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Builds one synthetic event of the given action at point (10, 10), with down time and
        // event time both set to now, and feeds it straight into the view's touch dispatch.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    /** Holds the talk button for the given time (the recorder ticks meanwhile), then lets go. */
    static void record(HomeworkAddAnalysis analysis, int seconds) throws Exception {
        // Opens the voice panel first, because the talk button belongs to that panel and is looked
        // up only after the click.
        analysis.findViewById(R.id.add_audio).performClick();
        View talk = analysis.findViewById(R.id.add_audio_layout_touch);
        touch(talk, MotionEvent.ACTION_DOWN);
        // The deadline is wall-clock time. For example, record(analysis, 3) loops until 3100 ms
        // have really passed. Each pass moves the main looper 250 ms ahead and then sleeps 50 ms,
        // so work scheduled on the looper and anything measured on the real clock both see at
        // least the requested hold. The extra 100 ms is a margin over the whole seconds.
        long end = System.currentTimeMillis() + seconds * 1000L + 100;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
        touch(talk, MotionEvent.ACTION_UP);
    }

    /**
     * Reads the length label of the recorded voice, taken as the RecordView's second child, so
     * this breaks if that child order changes. A 3 second voice reads as 3 followed by two
     * apostrophes.
     */
    private static String shownLength(HomeworkAddAnalysis analysis) {
        RecordView recordView = (RecordView) analysis.findViewById(R.id.publish_audio);
        return ((TextView) recordView.getChildAt(1)).getText().toString();
    }

    /**
     * Writes a blank 20 by 10 RGB image as a JPEG into the application cache directory and returns
     * the file. Calling it again with the same name overwrites the earlier file.
     */
    static File jpeg(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
        try (FileOutputStream out = new FileOutputStream(file)) {
            ImageIO.write(image, "jpg", out);
        }
        return file;
    }

    /**
     * A 3 second hold must swap the talk panel for the recorded-voice panel and carry both the
     * length and an .amr path into the returned analysis.
     */
    @Test
    public void heldTalkButtonRecordsAVoiceForTheAnalysis() throws Exception {
        HomeworkAddAnalysis analysis = open(null);
        record(analysis, 3);

        assertEquals(View.VISIBLE, analysis.findViewById(R.id.publish_audio_layout).getVisibility());
        assertEquals(View.GONE, analysis.findViewById(R.id.add_audio_layout).getVisibility());
        assertEquals("3''", shownLength(analysis));
        VoiceInfo voice = finish(analysis).getAnswerVoice();
        assertEquals(3, voice.getVoice_second());
        assertTrue(voice.getVoice_path().endsWith(".amr"));
    }

    /**
     * A 1 second hold is too short. The editor keeps the talk panel, shows the too-short toast and
     * puts the talk button's label back to its initial text.
     */
    @Test
    public void recordingsOfTwoSecondsOrLessAreDropped() throws Exception {
        HomeworkAddAnalysis analysis = open(null);
        record(analysis, 1);
        assertEquals(View.VISIBLE, analysis.findViewById(R.id.add_audio_layout).getVisibility());
        assertEquals("录制时间不能低于2秒，请重新录制", ShadowToast.getTextOfLatestToast());
        assertEquals("按住说话", ((TextView) analysis.findViewById(R.id.add_audio_time)).getText().toString());
    }

    /**
     * Clicking the voice toggles playback on and then off. Deleting it goes through a popup whose
     * first list row confirms; after that the voice panel hides and finish returns null because
     * nothing is left to hand back.
     */
    @Test
    public void recordedVoicePlaysAndCanBeDeleted() throws Exception {
        HomeworkAddAnalysis analysis = open(null);
        record(analysis, 3);
        RecordView recordView = (RecordView) analysis.findViewById(R.id.publish_audio);
        recordView.performClick();
        assertTrue(recordView.getPlayStatus());
        recordView.performClick();
        assertFalse(recordView.getPlayStatus());

        recordView.getDelBt().performClick();
        // The delete confirmation is a popup window, not a dialog, so its list is reached through
        // the latest popup's content view.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.dialog_custom_list);
        items.performItemClick(null, 0, 0);
        assertEquals(View.GONE, analysis.findViewById(R.id.publish_audio_layout).getVisibility());
        assertNull(finish(analysis));
    }

    @Test
    public void picturesFromTheGalleryAreEachCompressedIntoTheirOwnFile() throws Exception {
        final HomeworkAddAnalysis analysis = open(null);
        analysis.findViewById(R.id.add_image).performClick();
        analysis.findViewById(R.id.add_image_goto_gallery).performClick();
        Intent gallery = shadowOf(analysis).getNextStartedActivityForResult().intent;
        assertEquals(PictureSelectorActivity.class.getName(), gallery.getComponent().getClassName());

        ArrayList<String> picked = new ArrayList<String>();
        picked.add(jpeg("a.jpg").getPath());
        picked.add(jpeg("b.jpg").getPath());
        // receiveResult stands in for the gallery answering the editor's request, with the two
        // picked paths under picture_list.
        shadowOf(analysis).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picture_list", picked));
        final GridView grid = (GridView) analysis.findViewById(R.id.publish_image);
        // The grid fills only some time after the result arrives, so the test waits for both
        // entries instead of asserting at once.
        waitFor(() -> pictures(grid) == 2);

        // getAnswerPicPaths joins the paths with commas, so splitting gives one entry per picture.
        // The distinct and non-empty checks show that each picture was written to a file of its
        // own rather than both sharing one.
        String[] paths = finish(analysis).getAnswerPicPaths().split(",");
        assertEquals(2, paths.length);
        assertFalse(paths[0].equals(paths[1]));
        assertTrue(new File(paths[0]).length() > 0 && new File(paths[1]).length() > 0);
    }

    @Test
    public void cameraPhotoIsAttachedAndPreviewed() throws Exception {
        HomeworkAddAnalysis analysis = open(null);

        analysis.findViewById(R.id.add_video).performClick();
        Intent camera = shadowOf(analysis).getNextStartedActivityForResult().intent;
        // The editor names where the camera should write through EXTRA_OUTPUT. The test writes a
        // JPEG to that path itself, then returns RESULT_OK with no data, as a camera app that used
        // the given output would.
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        File shot = new File(output.getPath());
        BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            ImageIO.write(image, "jpg", out);
        }
        shadowOf(analysis).receiveResult(camera, Activity.RESULT_OK, null);

        GridView grid = (GridView) analysis.findViewById(R.id.publish_image);
        // Unlike the gallery path, the camera picture is counted right after the result returns,
        // with no wait.
        assertEquals(1, pictures(grid));
        // Tapping the picture must start PictureBrowseActivity with view mode 101 and a one-item
        // picture list.
        grid.performItemClick(null, 0, 0);
        Intent browse = shadowOf(analysis).getNextStartedActivity();
        assertEquals(PictureBrowseActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(101, browse.getIntExtra("picture_view_mode", 0));
        assertEquals(1, browse.getParcelableArrayListExtra("picture_browse_list").size());
    }

    @Test
    public void existingAnalysisIsShownForEditing() throws Exception {
        // The passed-in analysis has words, a 6 second voice and one real picture file. The voice
        // path points to a file that is never written, yet the editor must still show all three
        // parts.
        AnswerInfo existing = new AnswerInfo();
        existing.setAnswerWords("Count on from 8");
        VoiceInfo voice = new VoiceInfo();
        voice.setVoice_path(new File(context.getCacheDir(), "old.amr").getPath());
        voice.setVoice_second(6);
        existing.setAnswerVoice(voice);
        existing.setAnswerPicPaths(jpeg("old.jpg").getPath());
        HomeworkAddAnalysis analysis = open(existing);

        assertEquals("Count on from 8", ((EditText) analysis.findViewById(R.id.publish_text)).getText().toString());
        assertEquals(View.VISIBLE, analysis.findViewById(R.id.publish_audio_layout).getVisibility());
        assertEquals("6''", shownLength(analysis));
        assertEquals(View.VISIBLE, analysis.findViewById(R.id.publish_image_layout).getVisibility());
        assertEquals(1, pictures((GridView) analysis.findViewById(R.id.publish_image)));
    }

    /**
     * Counts the pictures the grid's ImageGridAdapter holds, whichever grid cells happen to be
     * drawn.
     */
    private static int pictures(GridView grid) {
        return ((ImageGridAdapter) grid.getAdapter()).getPictureUris().size();
    }

    @Test
    public void leavingWithContentAsksBeforeDroppingIt() {
        // Pressing back with typed text must not leave at once. A popup asks whether to give up
        // editing the analysis, and its left button confirms leaving.
        HomeworkAddAnalysis analysis = open(null);
        ((EditText) analysis.findViewById(R.id.publish_text)).setText("Half written");
        analysis.onBackPressed();
        assertFalse(analysis.isFinishing());
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("是否放弃修改作业解析", ((TextView) dialog.findViewById(R.id.dialog_custom_content)).getText().toString());
        dialog.findViewById(R.id.dialog_left_button).performClick();
        assertTrue(analysis.isFinishing());

        // A second editor opened with no content finishes on the first back press, with no
        // question asked.
        HomeworkAddAnalysis empty = open(null);
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
    }
}
