/*
 * Tests paging older chat messages and sending a camera photo. Each test signs in through
 * ChatTestBase and opens a chat with the peer. The paging tests seed 45 stored notes, check that
 * only the newest 40 show, then pull the list down and verify that the rest arrive exactly once.
 * The camera test answers the capture intent with a JPEG it writes itself and checks that the peer
 * receives those bytes.
 */
package com.mirotec.client.chat;

import static com.mirotec.client.chat.ChatFlowTest.findByText;
import static com.mirotec.client.chat.ChatFlowTest.listText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirotec.client.database.im.DBHelper;
import com.mirotec.client.database.im.Messages;
import com.mirotec.client.framework.im.immanager.ConversationManager;
import com.mirotec.client.homework.TestMediaStore;
import com.mirotec.client.teacher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Date;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ChatPagingCameraTest extends ChatTestBase {

    /**
     * signIn has to run before every test body because openChat needs the home activity and the
     * peer it creates.
     */
    @Before
    public void signInFirst() throws Exception {
        signIn();
    }

    /** The user scrolls to the top and drags the list down past the header. */
    private void pullDown() {
        // Selecting row 0 and idling the main looper puts the list at its top, which the pull
        // gesture needs. The drag then runs from y=10 to y=400, a 390 px pull, before the release.
        messages().setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        PullToRefreshListView list = (PullToRefreshListView) chat.findViewById(R.id.list);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 80, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_MOVE, 50, 84, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 400, 0));
    }

    /**
     * Counts hits, restarting one character past each one. The trailing semicolon on every note
     * keeps parts distinct: "Note 1;" occurs once in Note 1 to Note 45, whereas "Note 1" would
     * also hit Note 10 to Note 19 and give 11.
     */
    private static int count(String text, String part) {
        int n = 0;
        for (int at = text.indexOf(part); at >= 0; at = text.indexOf(part, at + 1)) {
            n++;
        }
        return n;
    }

    /** Stores Note 1..45 from the colleague, one page (40) and five more, and opens the chat anew. */
    private void openChatWith45Notes() throws Exception {
        openChat();
        // The first open only supplies the conversation id. The activity is then destroyed so that
        // the chat opened again afterwards starts from the database holding the inserted rows.
        long conversationId = chat.getIntent().getLongExtra("CONVERSATION_ID", 0);
        controller.pause().stop().destroy();
        for (int i = 1; i <= 45; i++) {
            Messages m = new Messages();
            m.setChat_type(1);
            m.setConversation_ID(conversationId);
            m.setOpposite_id(PEER_ID);
            m.setFrom_contact_id(PEER_ID);
            m.setDirect(0);
            m.setMessage_type(1);
            m.setContent("Note " + i + ";");
            m.setStatus(1);
            m.setReaded(true);
            // Timestamps step one minute per note, so a higher number is always newer and Note 45
            // is the latest.
            m.setDate(new Date(1700000000000L + i * 60000L));
            DBHelper.getInstance().insertMessage(m);
        }
        ConversationManager.init(TEACHER_ID, home);
        openChat();
    }

    @Test
    public void pullingDownLoadsOlderMessagesOnceEachAfterALiveArrival() throws Exception {
        openChatWith45Notes();
        // With 45 stored rows and a first page of 40, the newest 40 show: Note 6 to Note 45, so
        // Note 5 must be absent.
        String shown = listText(messages());
        assertTrue(shown.contains("Note 45;"));
        assertTrue(shown.contains("Note 6;"));
        assertFalse(shown.contains("Note 5;"));

        // A live message adds one row that is not among the stored ones. The pull that follows
        // must still fetch exactly Note 1 to Note 5, with no note repeated or lost and the live
        // one shown once.
        peer.send(TEACHER_ID, 1, 21, 1, "Live note;", null);
        waitFor(() -> listText(messages()).contains("Live note;"));

        pullDown();
        waitFor(() -> listText(messages()).contains("Note 1;"));
        // An extra idle after Note 1 appears lets remaining main-thread work finish, so a late
        // duplicate would still be counted.
        shadowOf(Looper.getMainLooper()).idle();
        shown = listText(messages());
        assertEquals(1, count(shown, "Live note;"));
        for (int i = 1; i <= 45; i++) {
            assertEquals("Note " + i, 1, count(shown, "Note " + i + ";"));
        }
    }

    @Test
    public void pullingDownAfterDeletingALoadedMessageSkipsNoOlderOne() throws Exception {
        openChatWith45Notes();
        View note30 = null;
        // Rows are built one at a time until one holds Note 30. That view is long-clicked, and the
        // dialog's positive button confirms the deletion.
        for (int i = 0; note30 == null && i < messages().getAdapter().getCount(); i++) {
            note30 = findByText(messages().getAdapter().getView(i, null, messages()), "Note 30;");
        }
        note30.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(listText(messages()).contains("Note 30;"));

        // After the delete the loaded page holds 39 stored notes. The pull must still bring Note 1
        // to Note 5, so every note except 30 appears exactly once.
        pullDown();
        waitFor(() -> listText(messages()).contains("Note 1;"));
        String shown = listText(messages());
        for (int i = 1; i <= 45; i++) {
            assertEquals("Note " + i, i == 30 ? 0 : 1, count(shown, "Note " + i + ";"));
        }
    }

    @Test
    public void cameraPhotoReachesTheOtherTeacher() throws Exception {
        // Registers TestMediaStore under the media store authority, so media store requests from
        // the app go to that provider.
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        openChat();
        chat.findViewById(R.id.btn_more).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        chat.findViewById(R.id.view_camera).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The capture intent is answered by hand. A 64x48 image with a filled rectangle is written
        // as JPEG to the EXTRA_OUTPUT path, and RESULT_OK is delivered with no data intent, so the
        // app must read the photo from that file.
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        BufferedImage photo = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        photo.getGraphics().fillRect(8, 8, 32, 24);
        assertTrue(ImageIO.write(photo, "jpg", new File(output.getPath())));
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);

        // The peer's message must have type 3 and base64 data whose first two bytes are FF D8, the
        // JPEG start-of-image marker, so actual image bytes were sent.
        JSONObject got = peer.await("msg");
        assertEquals(3, got.getIntValue("type"));
        byte[] data = Base64.decode(got.getString("data"), Base64.NO_WRAP);
        assertEquals((byte) 0xFF, data[0]);
        assertEquals((byte) 0xD8, data[1]);
    }
}
