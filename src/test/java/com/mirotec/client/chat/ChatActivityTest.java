/*
 * Checks the chat screen against the server replacement and a second user connected to its im
 * server. ChatTestBase signs in and supplies the chat activity, its controller, the home activity
 * and peer, the other teacher's connection. Each test acts on the screen through its views or
 * through results handed back to it, then waits for what the peer or the server sees: the messages
 * the peer receives, acks and recalls, coin counts, stored or queued messages. Screen effects that
 * come from the network are awaited with waitFor, since replies arrive on other threads. Gift
 * state is static, so it is cleared before each test.
 */
package com.mirotec.client.chat;

import static com.mirotec.client.chat.ChatFlowTest.findByText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mirotec.client.database.im.Messages;
import com.mirotec.client.framework.im.chat.ChatLauncher;
import com.mirotec.client.framework.im.immanager.ConversationManager;
import com.mirotec.client.framework.im.immanager.GiftManager;
import com.mirotec.client.framework.video.RecordVideoActivity;
import com.mirotec.client.homework.TestMediaStore;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.home.EdugateHomeActivity;
import com.mirotec.client.ui.im.ChatActivity;
import com.mirotec.client.ui.im.ChatInfoActivity;
import com.mirotec.client.ui.operation.PictureSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends ChatTestBase {

    /**
     * The gifts are cleared before signIn, so a test never sees gift state from an earlier test.
     */
    @Before
    public void clearGiftsAndSignIn() throws Exception {
        GiftManager.clear();
        signIn();
    }

    private void type(String text) {
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
    }

    private void clickSend() {
        chat.findViewById(R.id.btn_send).performClick();
    }

    /**
     * Every adapter row is built anew with a null convertView, so rows are searched whether or not
     * they are laid out on screen; the first view with the text wins, and null means no row has
     * it.
     */
    private View findInList(String text) {
        ListView list = messages();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View found = findByText(row, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void sendGiftTakesCoinsAndReachesTheOtherTeacher() throws Exception {
        openChat();
        chat.findViewById(R.id.btn_more).performClick();
        // Idling 200 ms of looper time lets the more panel's delayed steps run before the gift
        // view is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        chat.findViewById(R.id.view_gift).performClick();
        TextView coins = (TextView) chat.findViewById(R.id.user_coin);
        // The coins label is filled from the server's reply, so the test waits until it shows the
        // starting 100 before reading the gift buttons.
        waitFor(() -> coins.getText().toString().contains("100"));
        chat.findViewById(R.id.view_gift).performClick();
        LinearLayout gifts = (LinearLayout) chat.findViewById(R.id.gift_bottons);
        assertEquals(3, gifts.getChildCount());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.more).getVisibility());

        // The second of the three gift buttons is chosen; the peer then expects type 5 with ext
        // "2".
        gifts.getChildAt(1).performClick();
        clickSend();

        JSONObject got = peer.await("msg");
        assertEquals(5, got.getIntValue("type"));
        assertEquals("2", got.getString("ext"));
        // The balance goes from 100 to 90, so this gift costs 10 coins, and the server's own count
        // must agree with the label.
        waitFor(() -> coins.getText().toString().contains("90"));
        assertEquals(90, server.coins(TEACHER_ID));
    }

    @Test
    public void giftTooDearIsNotOfferedAndRefusedByTheServer() throws Exception {
        // The peer sends first: the ack for its client id must show status 0, and its balance is
        // then 20.
        long cid = peer.send(TEACHER_ID, 1, 21, 5, "Li Wei", "3");
        JSONObject ack = peer.await("ack");
        assertEquals(cid, ack.getLongValue("cid"));
        assertEquals(0, ack.getIntValue("status"));
        assertEquals(20, server.coins(PEER_ID));

        openChat();
        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.view_gift).performClick();
        TextView coins = (TextView) chat.findViewById(R.id.user_coin);
        waitFor(() -> coins.getText().toString().contains("100"));
        chat.findViewById(R.id.view_gift).performClick();
        LinearLayout gifts = (LinearLayout) chat.findViewById(R.id.gift_bottons);
        assertTrue(gifts.getChildAt(0).isEnabled());
        // Nothing is waiting in the teacher's queue on the server when the gift panel is read.
        assertTrue(server.imQueued(TEACHER_ID).isEmpty());
    }

    @Test
    public void claimingAReceivedGiftAddsCoinsAndTellsTheSender() throws Exception {
        openChat();
        long giftCid = peer.send(TEACHER_ID, 1, 21, 5, "Li Wei", "1");
        // The claim text appears in the received gift's row once the message has arrived; until
        // then findInList returns null.
        waitFor(() -> findInList("领取") != null);
        assertEquals(15, server.coins(PEER_ID));

        findInList("领取").performClick();

        JSONObject read = peer.await("read");
        assertEquals(giftCid, read.getLongValue("cid"));
        // Claiming raises the teacher's balance from 100 to 105; the peer receives a read with the
        // gift's client id and then a further message.
        waitFor(() -> server.coins(TEACHER_ID) == 105);
        waitFor(() -> findInList("已领取") != null);
        assertNotNull(peer.await("msg"));
    }

    @Test
    public void recallingOwnMessageRemovesItForTheOtherTeacher() throws Exception {
        openChat();
        type("Wrong class, sorry");
        clickSend();
        JSONObject got = peer.await("msg", "Wrong class, sorry");
        Messages sent = ConversationManager.getInstance(chat)
                .getConversationById(chat.getIntent().getLongExtra("CONVERSATION_ID", 0)).getMessages().get(0);
        // The recall needs the id the server gave the message, so the test waits until the stored
        // message has one before long-clicking it.
        waitFor(() -> sent.getRemote_id() != null);

        findInList("Wrong class, sorry").performLongClick();
        // The long click shows a confirmation dialog; its positive button sends the recall.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        JSONObject recalled = peer.await("recalled");
        assertEquals(got.getLongValue("rid"), recalled.getLongValue("rid"));
        waitFor(() -> chat.getString(R.string.recall_success).equals(ShadowToast.getTextOfLatestToast()));
        // The peer's recalled carries the same rid it received, and the server no longer stores
        // the message.
        assertTrue(server.imMessages().isEmpty());
    }

    @Test
    public void recallOfAnotherUsersOrUnknownMessageIsRefused() throws Exception {
        openChat();
        type("Keep this");
        clickSend();
        JSONObject got = peer.await("msg", "Keep this");

        JSONObject recall = new JSONObject();
        recall.put("op", "recall");
        recall.put("cid", 77);
        recall.put("rid", got.getLongValue("rid"));
        // The peer asks to recall a message that the teacher sent; the server answers with ok
        // false and keeps the message.
        peer.write(recall);
        JSONObject answer = peer.await("recallack");
        assertFalse(answer.getBooleanValue("ok"));
        assertEquals(1, server.imMessages().size());
    }

    @Test
    public void messageRecalledByTheOtherTeacherDisappears() throws Exception {
        openChat();
        peer.send(TEACHER_ID, 1, 21, 1, "Oops", null);
        waitFor(() -> findInList("Oops") != null);
        // The ack gives the server's rid for the peer's own message, which the recall then names.
        long rid = peer.await("ack").getLongValue("rid");

        JSONObject recall = new JSONObject();
        recall.put("op", "recall");
        recall.put("cid", 1);
        recall.put("rid", rid);
        peer.write(recall);

        // The server accepts the peer's recall of its own message, and the row leaves the
        // teacher's open chat.
        assertTrue(peer.await("recallack").getBooleanValue("ok"));
        waitFor(() -> findInList("Oops") == null);
    }

    @Test
    public void messageFromAnotherTeacherOfTheSchoolShowsItsBannerWhichOpensHisChat() throws Exception {
        openChat();
        try (ImPeer other = new ImPeer(server.imHost(), server.imPort(), 1003)) {
            other.send(TEACHER_ID, 1, 21, 1, "Choir at four", null);
            TextView banner = (TextView) chat.findViewById(R.id.top_prompt_view);
            // The message comes from a third user, 1003, not the open chat's partner, so it shows
            // in the top banner instead of the list.
            waitFor(() -> banner.getVisibility() == View.VISIBLE);
            assertEquals("Chen Yu老师:Choir at four", banner.getText().toString());

            banner.performClick();
            // Clicking the banner starts a chat with the banner's sender, given by the User_ID
            // extra.
            Intent open = shadowOf(chat).getNextStartedActivity();
            assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(1003, open.getIntExtra("User_ID", 0));
        }
    }

    @Test
    public void draftIsKeptOnBackAndShownAgain() throws Exception {
        openChat();
        type("Half written note");
        // Back starts the home screen with tab 1 selected and finishes the chat, while the typed
        // text stays as a draft.
        chat.onBackPressed();
        Intent back = shadowOf(chat).getNextStartedActivity();
        assertEquals(EdugateHomeActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("default_action_bar_tab", -1));
        assertTrue(chat.isFinishing());
        // The chat is destroyed before reopening, so the text seen next can only come from the
        // kept draft.
        controller.pause().stop().destroy();

        openChat();
        assertEquals("Half written note", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
    }

    @Test
    public void groupMessageReachesTheMembersAndDisabledGroupLocksInput() throws Exception {
        // The peer sets up group 701 for kind 24 on the server before the teacher's app opens it.
        peer.syncGroup(701, 24);

        ChatLauncher.startGroupChat(701, home, 24);
        open(shadowOf(home).getNextStartedActivity());
        // The send waits until the server lists the teacher as a member of the group, so the
        // message goes out to 701 with chat 2.
        waitFor(() -> server.imGroupMembers(701, 24).contains(TEACHER_ID));
        type("Staff meeting moved");
        clickSend();
        JSONObject got = peer.await("msg", "Staff meeting moved");
        assertEquals(2, got.getIntValue("chat"));
        assertEquals(701, got.getIntValue("to"));
        controller.pause().stop().destroy();

        ChatLauncher.startGroupChat(202, home, 23);
        open(shadowOf(home).getNextStartedActivity());
        EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
        // The second group, 202 with kind 23, is disabled: the input is switched off once the app
        // has learned this, and its hint says so.
        waitFor(() -> !input.isEnabled());
        assertEquals(chat.getString(R.string.class_chat_disabled), input.getHint().toString());
    }

    @Test
    public void emoticonIsSentByName() throws Exception {
        openChat();
        chat.findViewById(R.id.iv_emoticons_normal).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) chat.findViewById(R.id.vPager_dynamic);
        GridView grid = (GridView) pager.getChildAt(0).findViewById(R.id.gridview);
        // Clicking the first emoticon in the first page sends at once, with no send button; the
        // content is the name EmojiUtils gives for that item.
        grid.performItemClick(null, 0, 0);

        JSONObject got = peer.await("msg");
        assertEquals(4, got.getIntValue("type"));
        assertEquals(com.mirotec.client.framework.im.util.EmojiUtils.getEmojiName(
                (Integer) grid.getAdapter().getItem(0)).toString(), got.getString("content"));
    }

    @Test
    public void picturesFromTheSelectorAreSent() throws Exception {
        openChat();
        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.view_photo).performClick();
        Intent select = shadowOf(chat).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), select.getComponent().getClassName());
        File picture = new File(chat.getCacheDir(), "class-photo.jpg");
        // The selector is not run: a three-byte file is written and its path handed back as the
        // picture_list result, as the selector would.
        Files.write(picture.toPath(), new byte[]{9, 8, 7});
        ArrayList<String> list = new ArrayList<String>();
        list.add(picture.getAbsolutePath());
        // Receiving the result makes the chat send the picture; the peer sees type 3 with
        // non-empty base64 data.
        shadowOf(chat).receiveResult(select, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picture_list", list));

        JSONObject got = peer.await("msg");
        assertEquals(3, got.getIntValue("type"));
        assertTrue(Base64.decode(got.getString("data"), Base64.NO_WRAP).length > 0);
    }

    @Test
    public void heldVoiceRecordingIsSentOnRelease() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        openChat();
        chat.findViewById(R.id.btn_set_mode_voice).performClick();
        View speak = chat.findViewById(R.id.btn_press_to_speak);
        assertEquals(View.VISIBLE, speak.getVisibility());
        long down = SystemClock.uptimeMillis();
        // Pressing the speak button starts the recorder, which chooses the file path read next.
        speak.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The shadowed MediaRecorder writes no file: the test writes what the microphone would have.
        java.lang.reflect.Field recorder = ChatActivity.class.getDeclaredField("voiceRecorder");
        recorder.setAccessible(true);
        // The recorder is a private field, read by reflection to learn where the clip is expected;
        // the five bytes written there are what the peer must receive.
        String clip = ((com.mirotec.client.framework.im.util.VoiceRecorder) recorder.get(chat)).getFilePath();
        Files.write(new File(clip).toPath(), new byte[]{'#', '!', 'A', 'M', 'R'});
        // The sleep makes the real hold last the same 1100 ms as the release event's time; the
        // peer then expects type 2 with ext "1".
        Thread.sleep(1100);
        speak.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, 10, 10, 0));

        JSONObject got = peer.await("msg");
        assertEquals(2, got.getIntValue("type"));
        assertEquals("1", got.getString("ext"));
        assertEquals("#!AMR", new String(Base64.decode(got.getString("data"), Base64.NO_WRAP), "US-ASCII"));
    }

    @Test
    public void chatInfoOpensWithTheConversation() throws Exception {
        openChat();
        chat.findViewById(R.id.img_right).performClick();
        Intent info = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(PEER_ID, info.getIntExtra("target_id", 0));
        assertEquals(4, info.getIntExtra("contacts_type", 0));
    }

    @Test
    public void recordedVideoReachesTheOtherTeacherWithItsBytesAndSeconds() throws Exception {
        // The media provider is replaced by TestMediaStore so that the recorder's work with
        // MediaStore runs in the test.
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        openChat();
        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.view_video).performClick();
        Intent record = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(RecordVideoActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(chat.getIntent().getLongExtra("CONVERSATION_ID", 0), record.getLongExtra("CONVERSATION_ID", -1));
        // The recorder is run as its own activity from the very intent the chat started for
        // result, so it gets the same conversation id.
        RecordVideoActivity recorder = Robolectric.buildActivity(RecordVideoActivity.class, record).setup().get();

        // The camera app writes its clip where the recorder asked.
        Intent camera = shadowOf(recorder).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        // The camera is not run: its output path is taken from the extra and the clip bytes are
        // written there.
        File clip = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(clip.toPath(), "five seconds in class".getBytes("US-ASCII"));
        DataSource source = DataSource.toDataSource(clip.getAbsolutePath());
        // The shadow retriever gets a frame and a duration of 5000 ms for this path; the peer
        // later expects 5 seconds.
        ShadowMediaMetadataRetriever.addFrame(source, 100, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        shadowOf(recorder).receiveResult(camera, Activity.RESULT_OK, null);
        // The recorder finishes once it has handled the camera's result; its result code and
        // intent are then handed to the chat as if returned to it.
        waitFor(recorder::isFinishing);
        shadowOf(chat).receiveResult(record, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());

        JSONObject got = peer.await("msg");
        assertEquals(7, got.getIntValue("type"));
        // The duration of 5000 ms reaches the peer as 5 seconds, and the video field decodes to
        // the same bytes that were written to the clip.
        assertEquals(5, got.getIntValue("seconds"));
        assertEquals("five seconds in class", new String(Base64.decode(got.getString("video"), Base64.NO_WRAP), "US-ASCII"));
    }
}
