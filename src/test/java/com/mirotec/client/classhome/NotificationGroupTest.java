/*
 * Checks the notices page reached from the class home. The page fetches notification groups from
 * the server into the local database, then either lists them or shows an empty view, and it acts
 * on a group through a tap or a long-press menu. openWithOneGroup first has another teacher send a
 * school message, so exactly one group exists. chooseMenuRow then drives the menu dialog and hands
 * its answer back, and the effects are checked both on the server and in localGroups.
 */
package com.mirotec.client.classhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.mirotec.client.EdugateApplication;
import com.mirotec.client.database.EdugateDataReader;
import com.mirotec.client.framework.object.teacher.NotificationInfo;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.home.NotificationDetailsActivity;
import com.mirotec.client.ui.home.NotificationGroupActivity;
import com.mirotec.client.ui.operation.SendMessageActivity;
import com.mirotec.client.ui.widget.ButtonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationGroupTest extends ClassHomeTestBase {

    private NotificationGroupActivity page;

    private ListView list() {
        return (ListView) page.findViewById(R.id.notification_list);
    }

    /** Teacher02 has messaged all teachers; the notices page is opened from the class home. */
    private NotificationGroupActivity openWithOneGroup() throws Exception {
        teacher02MessagesAllTeachers("Staff meeting at four");
        page = openEntry(NOTICE_ENTRY);
        // The fetch runs in the background, so the test waits until the list shows the one group.
        waitFor(() -> list().getAdapter().getCount() == 1);
        return page;
    }

    /** Picks a row of the long-press menu and hands the choice back to the page. */
    private void chooseMenuRow(int row) {
        // Long-presses the first row by calling the list's listener; the page answers with a menu
        // started with request code 100.
        list().getOnItemLongClickListener().onItemLongClick(list(), list().getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult menu = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(100, menu.requestCode);
        ButtonDialog dialog = openStarted(menu, ButtonDialog.class);
        // The menu's buttons are the children of the first view under its content root; the tests
        // below use row 0 to delete and row 1 to mute.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(row).performClick();
        returnResult(page, menu, dialog);
    }

    private List<NotificationInfo> localGroups() {
        // Reads the stored groups of the current school, so the checks see what the page saved
        // locally.
        return new EdugateDataReader(context).getNotifications(EdugateApplication.getSchoolId(), false);
    }

    @Test
    public void groupsOfTheSchoolAreFetchedAndListed() throws Exception {
        openWithOneGroup();
        assertEquals(View.VISIBLE, list().getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.notification_empty_view).getVisibility());
        assertEquals(1, localGroups().size());
        assertEquals("Staff meeting at four", localGroups().get(0).getNotification_words());
    }

    @Test
    public void withoutGroupsTheEmptyViewShows() throws Exception {
        page = openEntry(NOTICE_ENTRY);
        waitFor(() -> page.findViewById(R.id.notification_empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list().getVisibility());
    }

    @Test
    public void sendButtonOpensTheComposerForReceiversToPick() throws Exception {
        openWithOneGroup();
        // Drains earlier launches, so the next one is the composer started by the send button,
        // which is opened with view_type 100 for picking receivers.
        while (shadowOf(page).getNextStartedActivity() != null) {
            continue;
        }
        page.findViewById(R.id.notification_header_send).performClick();
        Intent composer = shadowOf(page).getNextStartedActivity();
        assertEquals(SendMessageActivity.class.getName(), composer.getComponent().getClassName());
        assertEquals(100, composer.getIntExtra("view_type", 0));
    }

    @Test
    public void tappingAGroupOpensItsNotices() throws Exception {
        openWithOneGroup();
        list().performItemClick(list().getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult details = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(NotificationDetailsActivity.class.getName(), details.intent.getComponent().getClassName());
        // Request code 101; the intent carries the group's sender id, from_type 1 and a new_items
        // count of 1 for the single unread message.
        assertEquals(101, details.requestCode);
        assertEquals(localGroups().get(0).getNotification_from_id(), details.intent.getIntExtra("from_id", -1));
        assertEquals(1, details.intent.getIntExtra("from_type", 0));
        assertEquals(1, details.intent.getIntExtra("new_items", 0));
    }

    @Test
    public void muteFromTheMenuIsStoredOnTheServerAndLocally() throws Exception {
        openWithOneGroup();
        chooseMenuRow(1);
        // The server stores the mute setting under a key built from the teacher id, 1 and the
        // sender id; both the server value and the local group's sound must become close.
        final String key = "notification:" + TEACHER_ID + ":1:" + localGroups().get(0).getNotification_from_id();
        waitFor(() -> "close".equals(server.data().sounds().get(key)) && "close".equals(localGroups().get(0)
                .getNotification_sound()));
    }

    @Test
    public void deleteFromTheMenuRemovesTheGroupOnTheServerAndFromTheList() throws Exception {
        openWithOneGroup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        chooseMenuRow(0);
        waitFor(() -> list().getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.notification_empty_view).getVisibility());
        // After the delete no inbox entry may still belong to this teacher, and the local store
        // must be empty too.
        for (JSONObject entry : server.inbox()) {
            assertTrue(entry.getIntValue("owner") != TEACHER_ID);
        }
        assertTrue(localGroups().isEmpty());
    }
}
