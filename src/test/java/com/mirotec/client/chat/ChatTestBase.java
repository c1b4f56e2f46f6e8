/*
 * Shared fixture for the chat tests. signIn logs in, builds the home activity and connects an
 * ImPeer as PEER_ID; openChat or open then builds the chat activity from the intent the app
 * started. The home, controller, chat and peer fields carry that state between steps, and the peer
 * is closed after each test.
 */
package com.mirotec.client.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirotec.client.ServerTestBase;
import com.mirotec.client.framework.im.chat.ChatLauncher;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.home.EdugateHomeActivity;
import com.mirotec.client.ui.im.ChatActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The teacher signed in on the home screen, chatting with a colleague who is on the IM server replacement. */
abstract class ChatTestBase extends ServerTestBase {

    static final int PEER_ID = 1002;

    EdugateHomeActivity home;
    ActivityController<ChatActivity> controller;
    ChatActivity chat;
    ImPeer peer;

    void signIn() throws Exception {
        loginAsTeacher();
        home = Robolectric.buildActivity(EdugateHomeActivity.class).setup().get();
        peer = new ImPeer(server.imHost(), server.imPort(), PEER_ID);
    }

    /**
     * The null check covers tests that never called signIn or failed before the peer was created.
     */
    @After
    public void closePeer() throws Exception {
        if (peer != null) {
            peer.close();
        }
    }

    /** Opens the chat as a contact's "send message" does. */
    void openChat() throws Exception {
        // Needs signIn first, because the launcher starts the chat from home.
        ChatLauncher.startChatWithTeacher(PEER_ID, "Zhang Min", "", home);
        open(shadowOf(home).getNextStartedActivity());
    }

    void open(Intent intent) throws Exception {
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        // The controller is kept so a test can pause, stop and destroy the activity. Waiting until
        // the server reports the teacher online keeps later sends from racing the app's IM login.
        controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        chat = controller.get();
        waitFor(() -> server.imOnline(TEACHER_ID));
    }

    ListView messages() {
        return ((PullToRefreshListView) chat.findViewById(R.id.list)).getRefreshableView();
    }
}
