/*
 * Tests two chat behaviours against the peer: resending a message that failed while offline, and
 * mentioning a group member after typing "@". The network is switched by setting the shadow
 * connectivity manager's active network and broadcasting a Wi-Fi state change. The failed-send
 * mark is found by its "!" text in freshly built rows.
 */
package com.mirotec.client.chat;

import static com.mirotec.client.chat.ChatFlowTest.findByText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.mirotec.client.framework.im.chat.ChatLauncher;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.home.ContactsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ChatRetryMentionTest extends ChatTestBase {

    /** The "!" of the one outgoing message, which a tap sends again. */
    private View failedMark() {
        ListView list = messages();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View found = findByText(list.getAdapter().getView(i, null, list), "!");
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void setNetwork(boolean connected) {
        // The detailed state and the plain state both follow connected, with type Wi-Fi and
        // subtype 0, so code reading either one sees the same answer.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, connected,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // The active network is changed before the broadcast, so receivers that query the
        // connectivity manager see the new state. Idling the main looper then delivers the
        // broadcast.
        shadowOf((ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(info);
        context.sendBroadcast(new Intent(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(android.net.wifi.WifiManager.EXTRA_NETWORK_INFO, info));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void failedMessageIsSentAgainOnRetry() throws Exception {
        signIn();
        openChat();
        setNetwork(false);
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("Are you coming?");
        chat.findViewById(R.id.btn_send).performClick();
        // While offline the send must fail visibly, and nothing may reach the server's IM message
        // log.
        waitFor(() -> failedMark().getVisibility() == View.VISIBLE);
        assertTrue(server.imMessages().isEmpty());

        setNetwork(true);
        // The network is restored before the mark is tapped, so the retry goes over a live
        // connection; afterwards the mark must become GONE.
        failedMark().performClick();

        assertEquals(TEACHER_ID, peer.await("msg", "Are you coming?").getIntValue("from"));
        waitFor(() -> failedMark().getVisibility() == View.GONE);
    }

    @Test
    public void atSignInAGroupPicksAMemberAndMentionsHim() throws Exception {
        signIn();
        peer.syncGroup(701, 24);
        ChatLauncher.startGroupChat(701, home, 24);
        // syncGroup ran first so the peer belongs to group 701. The group chat start is only
        // recorded, and open builds the activity from that intent.
        open(shadowOf(home).getNextStartedActivity());

        EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
        // Typing a lone "@" must start the member picker for a result with action_type 96 and
        // group_type 2. The cursor is then placed after the "@" before the result comes back.
        input.setText("@");
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ContactsActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(96, pick.getIntExtra("action_type", 0));
        assertEquals(2, pick.getIntExtra("group_type", 0));
        input.setSelection(1);
        ContactsActivity picker = Robolectric.buildActivity(ContactsActivity.class, pick).setup().get();
        View zhang = findByText(picker.getWindow().getDecorView(), "Zhang Min");
        // The picker's rows are the parent of the matched text view. Three members are expected in
        // the shown order, and the picked one is clicked at its own position.
        ListView members = (ListView) zhang.getParent();
        assertEquals(3, members.getAdapter().getCount());
        assertEquals("Li Wei", members.getAdapter().getItem(0));
        assertEquals("Chen Yu", members.getAdapter().getItem(2));
        members.performItemClick(zhang, members.getPositionForView(zhang), 0);
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are handed to the chat by hand, since Robolectric
        // does not pass results between activities.
        shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        input.append("see the plan");
        chat.findViewById(R.id.btn_send).performClick();

        // The sent content must be "@", the picked name and a fixed suffix, then a space and the
        // typed text. ext carries a JSON array with the member's id, 1002 (the same as PEER_ID),
        // and type "t".
        JSONObject got = peer.await("msg", "@Zhang Min老师 see the plan");
        assertEquals("[{\"id\":1002,\"type\":\"t\"}]", got.getString("ext"));
    }
}
