/*
 * Exercises the publish screen's richer notice paths, each checked against what the test server
 * stores. These are sending to a teacher picked from a notice group, and attaching voice, gallery
 * pictures, strip and camera photos, and a video. Activities started for a result get their
 * answers through receiveResult, and popups are reached through the latest popup window. Shadowed
 * media classes are fed the data a device would supply. Most tests log in, store the class fixture
 * and pick the first student, then publish and wait for the screen to finish. findByText and
 * openFirstNotice are also used by the other notice tests.
 */
package com.mirotec.client.notices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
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
import com.mirotec.client.framework.video.VideoPlayerActivity;
import com.mirotec.client.homework.TestMediaStore;
import com.mirotec.client.network.voice.VoicePlayer;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.HomeTitleBar;
import com.mirotec.client.ui.home.EdugateHomeActivity;
import com.mirotec.client.ui.home.NotificationReceiverSelectActivity;
import com.mirotec.client.ui.home.NotifyActivity;
import com.mirotec.client.ui.home.NotifyDeatilsActivity;
import com.mirotec.client.ui.home.PictureBrowseActivity;
import com.mirotec.client.ui.operation.PictureSelectorActivity;
import com.mirotec.client.ui.operation.PublishMessageActivity;
import com.mirotec.server.SchoolData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PublishNoticeGroupAndMediaTest extends ServerTestBase {

    /**
     * Opens the publish screen with the same content_type 3 as the other notice tests, and does
     * not log in or store fixtures itself.
     */
    private static PublishMessageActivity openPublish(android.content.Context context) {
        Intent start = new Intent(context, PublishMessageActivity.class).putExtra("content_type", 3);
        return Robolectric.buildActivity(PublishMessageActivity.class, start).setup().get();
    }

    /**
     * Sets the words last, then sends and waits for the screen to finish, after which the server
     * holds the notice.
     */
    private static void publish(final PublishMessageActivity publish, String words) throws Exception {
        ((EditText) publish.findViewById(R.id.publish_text)).setText(words);
        publish.findViewById(R.id.publish_message_button).performClick();
        waitFor(() -> publish.isFinishing());
    }

    /**
     * Depth-first, returning the first TextView whose text equals the given string, or null.
     * contentEquals compares characters only, so styled text still matches.
     */
    static View findByText(View root, String text) {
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
        // Opening the home screen runs the sync that stores the notice groups. Publishing waits
        // until two groups for school 1 are present, because the picker lists them.
        Robolectric.buildActivity(EdugateHomeActivity.class).setup();
        final EdugateDataReader reader = new EdugateDataReader(context);
        waitFor(() -> reader.getNoticeGroups(1).size() == 2);
        PublishMessageActivity publish = openPublish(context);

        publish.findViewById(R.id.addressee_add).performClick();
        // The addressee picker is started for a result, and its reply is relayed back by hand
        // after confirming.
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        NotificationReceiverSelectActivity picker =
                Robolectric.buildActivity(NotificationReceiverSelectActivity.class, pick).setup().get();
        findByText(picker.getHeaderView(), picker.getString(R.string.contact_colleague)).performClick();
        // Idling lets the colleague tab's fragment appear in fragment_right before its list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView teachers = (ListView) ((ViewGroup) picker.findViewById(R.id.fragment_right)).getChildAt(0);
        // Row 1 is a teacher row, labelled with the group's name and the teacher's name separated
        // by two spaces.
        assertEquals("Lower grades teachers  Zhang Min", teachers.getItemAtPosition(1));
        teachers.performItemClick(teachers.getChildAt(1), 1, 1);
        ((HomeTitleBar) picker.getHeaderView()).getRightButton().performClick();
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        publish(publish, "Reports due Friday");

        // Only the picked teacher, owner 1002, gets an inbox entry, and it records group 601 as
        // its source with source type 3.
        assertEquals(1, server.data().inbox().size());
        JSONObject delivered = server.data().inbox().get(0);
        assertEquals(1002, delivered.getIntValue("owner"));
        assertEquals(601, delivered.getIntValue("notify_from_id"));
        assertEquals(3, delivered.getIntValue("notify_from_type"));
    }

    /**
     * Opens the recorder and holds the talk button down from time down; returns the take's file.
     * The shadowed MediaRecorder writes no file: the take gets what the microphone would have.
     */
    private static File startVoiceTake(PublishMessageActivity publish, long down) throws Exception {
        publish.findViewById(R.id.add_audio).performClick();
        publish.findViewById(R.id.add_audio_layout_touch)
                .dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The recorder is private, so reflection reads it by the field name mRecorder; renaming
        // that field breaks both voice tests.
        Field recorder = PublishMessageActivity.class.getDeclaredField("mRecorder");
        recorder.setAccessible(true);
        File clip = new File(((VoiceRecorder) recorder.get(publish)).getFilePath());
        // The voice tests later expect these exact bytes to be stored on the server, or expect the
        // file to be deleted.
        Files.write(clip.toPath(), "#!AMR\nvoice".getBytes("US-ASCII"));
        return clip;
    }

    @Test
    public void recordedVoiceAndPictureAreUploadedWithTheNotice() throws Exception {
        // Recording needs the microphone permission granted beforehand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        loginAsTeacher();
        NoticeFixtures.storeClass(context);
        PublishMessageActivity publish = openPublish(context);
        PublishNoticeTest.pickFirstStudent(publish);

        View touch = publish.findViewById(R.id.add_audio_layout_touch);
        // The up event shares this down time, so both belong to one gesture.
        long down = SystemClock.uptimeMillis();
        startVoiceTake(publish, down);
        // The hold lasts a little over three seconds of real time, and the notice later reports a
        // voice of 3 seconds.
        Thread.sleep(3100);
        touch.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        // Releasing the touch keeps the take and shows the recorded voice's layout.
        assertEquals(View.VISIBLE, publish.findViewById(R.id.publish_audio_layout).getVisibility());

        publish.findViewById(R.id.add_image).performClick();
        publish.findViewById(R.id.add_image_goto_gallery).performClick();
        Intent select = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(PictureSelectorActivity.class.getName(), select.getComponent().getClassName());
        File picture = new File(context.getCacheDir(), "classroom.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        final GridView grid = (GridView) publish.findViewById(R.id.publish_image);
        // The cell count is taken before the pick, so the wait below detects exactly one added
        // picture whatever else the grid already shows.
        final int cells = grid.getAdapter().getCount();
        shadowOf(publish).receiveResult(select, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("picture_list", new ArrayList<String>(Arrays.asList(picture.getAbsolutePath()))));
        waitFor(() -> grid.getAdapter().getCount() == cells + 1);
        // Tapping the first cell opens the picture browser and does not remove or replace the
        // picture.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(PictureBrowseActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
        publish(publish, "Photos of the class trip");

        JSONObject notice = server.data().notices().get(0);
        assertEquals(3, notice.getJSONObject("voiceData").getIntValue("second"));
        assertEquals(1, notice.getJSONArray("pictureData").size());
        // The voice is the first stored file, and the picture makes two in all.
        SchoolData.StoredFile voice = server.data().files().get(0);
        assertEquals("#!AMR\nvoice", new String(voice.bytes, "US-ASCII"));
        assertEquals(2, server.data().files().size());

        // The shadow media player can only prepare a source that has media info registered. Here
        // that is the stored voice URL, 3000 ms long and ready with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        View voiceView = openFirstNotice(context).findViewById(R.id.voice_view);
        // The first click starts playback and the second stops it, as the shared flag shows.
        voiceView.performClick();
        assertTrue(VoicePlayer.isPlaying);
        voiceView.performClick();
        assertFalse(VoicePlayer.isPlaying);
    }

    @Test
    public void cancelledVoiceTakeIsNotSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        loginAsTeacher();
        NoticeFixtures.storeClass(context);
        PublishMessageActivity publish = openPublish(context);
        PublishNoticeTest.pickFirstStudent(publish);

        View touch = publish.findViewById(R.id.add_audio_layout_touch);
        long down = SystemClock.uptimeMillis();
        File clip = startVoiceTake(publish, down);
        // ACTION_CANCEL ends the take without keeping it, and clicking add_audio again closes the
        // audio panel.
        touch.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 5, 5, 0));
        publish.findViewById(R.id.add_audio).performClick();
        assertEquals(View.GONE, publish.findViewById(R.id.publish_audio_layout).getVisibility());
        publish(publish, "No voice after all");

        // No voiceData, no uploaded files, and the take's file removed from disk.
        assertNull(server.data().notices().get(0).getJSONObject("voiceData"));
        assertTrue(server.data().files().isEmpty());
        assertFalse(clip.exists());
    }

    @Test
    public void twoGalleryPicturesArriveAsTwoDifferentPictures() throws Exception {
        loginAsTeacher();
        NoticeFixtures.storeClass(context);
        PublishMessageActivity publish = openPublish(context);
        PublishNoticeTest.pickFirstStudent(publish);
        File board = new File(context.getCacheDir(), "board.jpg");
        TestMediaStore.writeJpeg(board);
        File garden = new File(context.getCacheDir(), "garden.jpg");
        // The picture is 24 by 8 with one pixel set, so its encoded bytes differ from the board's.
        BufferedImage image = new BufferedImage(24, 8, BufferedImage.TYPE_INT_RGB);
        image.setRGB(20, 5, 0x00ff00);
        ImageIO.write(image, "jpg", garden);
        final GridView grid = (GridView) publish.findViewById(R.id.publish_image);
        final int cells = grid.getAdapter().getCount();

        publish.findViewById(R.id.add_image).performClick();
        publish.findViewById(R.id.add_image_goto_gallery).performClick();
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("picture_list",
                        new ArrayList<String>(Arrays.asList(board.getAbsolutePath(), garden.getAbsolutePath()))));
        waitFor(() -> grid.getAdapter().getCount() == cells + 2);
        publish(publish, "The board and the garden");

        assertEquals(2, server.data().notices().get(0).getJSONArray("pictureData").size());
        assertEquals(2, server.data().files().size());
        // Different stored bytes show that each picture was uploaded from its own file, not one
        // file twice.
        assertFalse(Arrays.equals(server.data().files().get(0).bytes, server.data().files().get(1).bytes));
    }

    @Test
    public void picturesFromTheStripAndTheCameraAreSentWithTheNotice() throws Exception {
        // The photo is written under the external files DCIM folder and installed in the test
        // media store, so the screen's picture strip lists it.
        File held = new File(context.getExternalFilesDir(null), "DCIM/trip.jpg");
        TestMediaStore.writeJpeg(held);
        TestMediaStore.install(held.getAbsolutePath());
        loginAsTeacher();
        NoticeFixtures.storeClass(context);
        PublishMessageActivity publish = openPublish(context);
        PublishNoticeTest.pickFirstStudent(publish);
        final GridView grid = (GridView) publish.findViewById(R.id.publish_image);
        final int cells = grid.getAdapter().getCount();

        publish.findViewById(R.id.add_image).performClick();
        RecyclerView strip = (RecyclerView) publish.findViewById(R.id.add_image_select);
        // The strip's first cell is created and bound through its adapter directly. Child 2 of
        // that cell is then clicked to select the photo.
        RecyclerView.ViewHolder cell = strip.getAdapter().createViewHolder(strip, 0);
        strip.getAdapter().bindViewHolder(cell, 0);
        ((ViewGroup) cell.itemView).getChildAt(2).performClick();
        // Confirming the strip selection adds the photo as one grid cell.
        publish.findViewById(R.id.add_image_confirm).performClick();
        waitFor(() -> grid.getAdapter().getCount() == cells + 1);

        takeCameraPhoto(publish);
        waitFor(() -> grid.getAdapter().getCount() == cells + 2);
        publish(publish, "Two photos of the trip");

        assertEquals(2, server.data().notices().get(0).getJSONArray("pictureData").size());
    }

    @Test
    public void cameraPhotoTakenWhileAGalleryPictureCompressesIsTheOneItsDeleteRemoves() throws Exception {
        File garden = new File(context.getExternalFilesDir(null), "DCIM/garden.jpg");
        garden.getParentFile().mkdirs();
        // A blank picture 24 pixels wide; its width later identifies which picture was uploaded.
        ImageIO.write(new BufferedImage(24, 8, BufferedImage.TYPE_INT_RGB), "jpg", garden);
        TestMediaStore.install(garden.getAbsolutePath());
        loginAsTeacher();
        NoticeFixtures.storeClass(context);
        PublishMessageActivity publish = openPublish(context);
        PublishNoticeTest.pickFirstStudent(publish);
        final GridView grid = (GridView) publish.findViewById(R.id.publish_image);
        final int cells = grid.getAdapter().getCount();

        publish.findViewById(R.id.add_image).performClick();
        publish.findViewById(R.id.add_image_goto_gallery).performClick();
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("picture_list", new ArrayList<String>(Arrays.asList(garden.getAbsolutePath()))));
        // The camera photo is taken straight after the gallery result, without waiting for the
        // gallery picture to reach the grid, so the two may land in either order.
        Uri photo = takeCameraPhoto(publish);
        waitFor(() -> grid.getAdapter().getCount() == cells + 2);
        // The cell is chosen by comparing item 0 with the photo's URI: 0 if they match, otherwise
        // 1.
        int cell = grid.getAdapter().getItem(0).equals(photo.toString()) ? 0 : 1;
        assertEquals(photo.toString(), grid.getAdapter().getItem(cell));
        grid.getChildAt(cell).findViewById(R.id.delete_btn).performClick();
        publish(publish, "Only the garden");

        assertEquals(1, server.data().files().size());
        // A width of 24 shows that the one uploaded file is the garden picture, not the deleted
        // camera photo.
        assertEquals(24, ImageIO.read(new java.io.ByteArrayInputStream(server.data().files().get(0).bytes)).getWidth());
    }

    /** Takes a photo through the publish screen's camera entry and returns where it was written. */
    private static Uri takeCameraPhoto(PublishMessageActivity publish) throws Exception {
        // add_video opens a popup, and row 0 of that popup leads to the camera.
        publish.findViewById(R.id.add_video).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dialog_custom_list)).performItemClick(null, 0, 0);
        Intent camera = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture intent names where the photo must go. No camera runs here, so the test
        // writes a JPEG at that path and returns RESULT_OK with no data; the screen has to read
        // the photo from the URI.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        TestMediaStore.writeJpeg(new File(photo.getPath()));
        shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
        return photo;
    }

    /** Opens the newest notice from the notice list. */
    static NotifyDeatilsActivity openFirstNotice(android.content.Context context) {
        NotifyActivity list = Robolectric.buildActivity(NotifyActivity.class, new Intent(context, NotifyActivity.class)).setup().get();
        ListView rows = (ListView) ((ViewGroup) list.findViewById(R.id.notify_container)).getChildAt(0);
        // Clicks the first row, then builds the details screen from the intent the list started.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        return Robolectric.buildActivity(NotifyDeatilsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    @Test
    public void videoIsUploadedWithTheNoticeAndPlaysFromItsDetail() throws Exception {
        loginAsTeacher();
        NoticeFixtures.storeClass(context);
        final PublishMessageActivity publish = openPublish(context);
        PublishNoticeTest.pickFirstStudent(publish);
        File clip = new File(context.getCacheDir(), "sports-day.mp4");
        Files.write(clip.toPath(), "six seconds of video".getBytes("US-ASCII"));
        // The shadow metadata retriever only knows what is registered for a path: here a 64 by 48
        // frame at time 100 and a duration of 6000 ms.
        DataSource source = DataSource.toDataSource(clip.getAbsolutePath());
        ShadowMediaMetadataRetriever.addFrame(source, 100, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");

        publish.findViewById(R.id.add_image).performClick();
        publish.findViewById(R.id.add_image_goto_gallery).performClick();
        // A video comes back as video_path, next to an empty picture list.
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("picture_list", new ArrayList<String>()).putExtra("video_path", clip.getAbsolutePath()));
        // Picking a video raises a popup, and its right button accepts the clip.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dialog_right_button).performClick();
        publish.findViewById(R.id.publish_video).performClick();
        Intent preview = shadowOf(publish).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), preview.getComponent().getClassName());
        // The preview of a local video gives the player no download option.
        assertFalse(preview.getBooleanExtra("video_show_download", true));
        publish(publish, "Sports day film");

        JSONObject video = server.data().notices().get(0).getJSONObject("videoData");
        // A duration of 6000 ms is stored as 6 seconds, and the file with the video's id holds the
        // clip's bytes.
        assertEquals(6, video.getIntValue("second"));
        assertEquals("six seconds of video", new String(server.data().file(video.getIntValue("id")).bytes, "US-ASCII"));

        // Off Wi-Fi a server video waits for the user to go on.
        final NotifyDeatilsActivity details = openFirstNotice(context);
        // getNextStartedActivity removes each entry it returns, so this loop drains them and the
        // next read sees only what the details screen starts.
        while (shadowOf(details).getNextStartedActivity() != null) {
            // the screens the publishing started (the picker, the preview) are behind the user now
        }
        details.findViewById(R.id.video_container).performClick();
        // The click shows the no-Wi-Fi alert and starts nothing.
        assertEquals(View.VISIBLE, details.findViewById(R.id.no_wifi_alert).getVisibility());
        details.findViewById(R.id.continue_play).performClick();
        // Continuing fetches the video before starting the player, so the wait peeks at the
        // started intent without consuming it.
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent play = shadowOf(details).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // This time the player offers a download, and its video_path is a local file holding the
        // uploaded bytes.
        assertTrue(play.getBooleanExtra("video_show_download", false));
        assertEquals("six seconds of video", new String(Files.readAllBytes(new File(play.getStringExtra("video_path")).toPath()), "US-ASCII"));
    }
}
