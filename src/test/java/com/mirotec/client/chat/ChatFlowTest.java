/*
 * Runs one end-to-end chat. After login, a second IM client connected as PEER_ID sends a message,
 * and the home screen's message tab lists it. Tapping the row starts the chat activity, and the
 * reply typed there must reach that client. The static view helpers below search view trees by
 * text, and the other chat tests reuse them.
 */
package com.mirotec.client.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mirotec.client.ServerTestBase;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.home.EdugateHomeActivity;
import com.mirotec.client.ui.im.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChatFlowTest extends ServerTestBase {

    static final int PEER_ID = 1002;

    /** A message from another teacher shows in the conversation list; opening it and replying reaches him. */
    @Test
    public void messageArrivesAndReplyReachesTheOtherTeacher() throws Exception {
        // Login comes first so the home screen built below starts signed in. The peer lives in
        // try-with-resources, so its socket closes even when an assertion fails.
        loginAsTeacher();
        try (ImPeer peer = new ImPeer(server.imHost(), server.imPort(), PEER_ID)) {
            // The message is sent before the home screen is built, so the list has to pick it up
            // once the activity exists rather than as a live update.
            peer.send(TEACHER_ID, 1, 21, 1, "Meeting at three?", null);

            final EdugateHomeActivity home = Robolectric.buildActivity(EdugateHomeActivity.class).setup().get();
            final ListView list = (ListView) home.findViewById(R.id.listview);
            findByText(home.getWindow().getDecorView(), home.getString(R.string.tab_message)).performClick();
            // The list is polled until it holds exactly one conversation row and that row's
            // freshly built view carries the message text.
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
                    && textsOf(list.getAdapter().getView(0, null, list)).contains("Meeting at three?"));

            // Under Robolectric the click only records the started intent. The test reads it from
            // the shadow and builds the ChatActivity from it by hand.
            list.performItemClick(null, 0, 0);
            Intent open = shadowOf(home).getNextStartedActivity();
            assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
            ListView messages = ((com.handmark.pulltorefresh.library.PullToRefreshListView) chat.findViewById(R.id.list)).getRefreshableView();
            assertTrue(listText(messages).contains("Meeting at three?"));

            ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("Yes, in room 12");
            chat.findViewById(R.id.btn_send).performClick();

            // await returns the first received msg line whose content is exactly the reply. The
            // checks confirm it came from the signed-in teacher, carries the chat type the peer
            // sent with (21), and that the input box was emptied after sending.
            JSONObject got = peer.await("msg", "Yes, in room 12");
            assertEquals(TEACHER_ID, got.getIntValue("from"));
            assertEquals(21, got.getIntValue("ctype"));
            assertEquals("", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
        }
    }

    /**
     * Depth-first, pre-order search that returns the first TextView whose text equals text, or
     * null when none does. contentEquals compares against any CharSequence, so styled text matches
     * as well.
     */
    static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds every row with getView(i, null, list) instead of reading child views, so rows outside
     * the visible area count too; the row texts are joined in adapter order.
     */
    static String listText(ListView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            all.append(textsOf(list.getAdapter().getView(i, null, list)));
        }
        return all.toString();
    }

    /**
     * Collects the text of every TextView under root in depth-first order, each followed by a
     * newline. Buttons and EditTexts are included because they extend TextView.
     */
    static String textsOf(View root) {
        StringBuilder all = new StringBuilder();
        if (root instanceof TextView) {
            all.append(((TextView) root).getText()).append('\n');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all.append(textsOf(((ViewGroup) root).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
