/*
 * Tests the messages tab against the test server. HomeServer adds a notification source or a chat
 * before the home opens, and openHome waits for exactly one row. Tests then check the row, the
 * unread count in the tab label, and what the row's click, long-press menu and badge drag change
 * on the server. Menu answers are given by feeding the menu screen's result code back into the
 * home. Server state is read back through its API or its recorded data.
 */
package com.mirotec.client.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mirotec.client.EdugateApplication;
import com.mirotec.client.ServerTestBase;
import com.mirotec.client.framework.im.immanager.ImMessage;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.home.EdugateHomeActivity;
import com.mirotec.client.ui.home.NotificationDetailsActivity;
import com.mirotec.client.ui.widget.ButtonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

/** The messages tab of the home screen: notification sources and conversations. */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest extends ServerTestBase {

    /**
     * Both are set by openHome; helpers read rows from list and started screens from home.
     */
    private EdugateHomeActivity home;
    private ListView list;

    private void openHome(Intent intent) throws Exception {
        loginAsTeacher();
        home = Robolectric.buildActivity(EdugateHomeActivity.class, intent).setup().get();
        list = (ListView) home.findViewById(R.id.listview);
        // Waits until the adapter exists and holds exactly one row, so a test that sets up zero or
        // two sources never meets this wait.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
    }

    private String tabText() {
        return ((TextView) home.findViewById(R.id.home_tab_message)).getText().toString();
    }

    /**
     * Depth-first search for the first text view whose text equals the given string. Returns null
     * if none matches, and ignores visibility, unlike AppTexts.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Long-presses row 0 and answers its menu with option index choice. */
    private ArrayList<String> chooseFromMenu(int choice) {
        // The row is built through the adapter, not taken from the laid-out list, so no layout is
        // needed.
        View row = list.getAdapter().getView(0, null, list);
        // Calls the long-click listener directly instead of sending touch events.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        ShadowActivity.IntentForResult menu = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ButtonDialog.class.getName(), menu.intent.getComponent().getClassName());
        // The result code is the chosen option's index: with items Delete and Mute, a choice of 1
        // picks Mute.
        shadowOf(home).receiveResult(menu.intent, choice, null);
        // Returns the menu's labels, so a test can check that Mute turns into Unmute.
        return menu.intent.getStringArrayListExtra("items");
    }

    private JSONObject serverSource() throws Exception {
        JSONObject reply = post(server.baseUrl(), 1006, EdugateApplication.getAccessToken(context));
        // Returns the first source in the reply's data array, or null once the array is empty.
        return reply.getJSONArray("data").isEmpty() ? null : reply.getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void notificationSourceShowsWithUnreadCount() throws Exception {
        HomeServer.messageAllTeachers(server, "Staff meeting at four");
        HomeServer.messageAllTeachers(server, "Bring the reports");
        openHome(new Intent());

        View row = list.getAdapter().getView(0, null, list);
        assertTrue(findText(row, "Riverside Primary School") != null);
        // Two messages give an unread count of 2 on the row and "(2)" in the tab label.
        assertTrue(findText(row, "2") != null);
        assertEquals("Messages (2)", tabText());
    }

    @Test
    public void openingNotificationShowsItsDetails() throws Exception {
        HomeServer.messageAllTeachers(server, "Staff meeting at four");
        openHome(new Intent());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(NotificationDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("from_id", 0));
        assertEquals(1, details.getIntExtra("from_type", 0));
        assertEquals(1, details.getIntExtra("target_id", 0));
        assertEquals("Riverside Primary School", details.getStringExtra("from_name"));
        // new_items matches the single unread message.
        assertEquals(1, details.getIntExtra("new_items", 0));
    }

    @Test
    public void notificationMenuMutesAndDeletesOnServer() throws Exception {
        HomeServer.messageAllTeachers(server, "Staff meeting at four");
        openHome(new Intent());

        assertEquals(Arrays.asList("Delete", "Mute"), chooseFromMenu(1));
        // Muting shows on the server as notification_sound "close".
        waitFor(() -> "close".equals(serverSource().getString("notification_sound")));

        // After muting, the menu offers Unmute; choice 0 deletes the source.
        assertEquals(Arrays.asList("Delete", "Unmute"), chooseFromMenu(0));
        waitFor(() -> serverSource() == null);
        // The cleared source's row and its count go at once, without another resume.
        waitFor(() -> list.getAdapter().getCount() == 0 && "Messages".equals(tabText()));
    }

    @Test
    public void draggingUnreadBadgeAwayMarksSourceRead() throws Exception {
        HomeServer.messageAllTeachers(server, "Staff meeting at four");
        openHome(new Intent());

        TextView badge = findText(list.getAdapter().getView(0, null, list), "1");
        long now = SystemClock.uptimeMillis();
        // Down at the badge's origin and up 400 px right and down at the same moment: a drag of
        // the badge away, not a tap.
        badge.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        badge.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 400, 400, 0));

        // The server's unread count drops to 0, then the tab label loses its count.
        waitFor(() -> serverSource().getIntValue("unread") == 0);
        waitFor(() -> "Messages".equals(tabText()));
    }

    @Test
    public void conversationMenuMutesAndDeletesOnServer() throws Exception {
        HomeServer.chat(server, 1002, TEACHER_ID, "Lunch together?");
        // default_action_bar_tab 1 opens the conversation list instead of notification sources.
        // Its one row is the chat from user 1002, of type 1.
        openHome(new Intent().putExtra("default_action_bar_tab", 1));
        assertEquals(1, ((ImMessage) list.getAdapter().getItem(0)).getType());
        assertEquals("Messages (1)", tabText());

        assertEquals(Arrays.asList("Delete", "Mute"), chooseFromMenu(1));
        // Muting a conversation stores "close" among the server's sound settings.
        waitFor(() -> server.data().sounds().containsValue("close"));

        chooseFromMenu(0);
        waitFor(() -> server.data().deletedConversations().size() == 1);
        // Once the server records the deletion, the row is already gone from the list.
        assertEquals(0, list.getAdapter().getCount());
    }
}
