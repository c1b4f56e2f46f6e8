/*
 * Tests notices that another teacher posted straight to the server before the app opens, viewed
 * through the home screen's message list. openSourceFromMessageList logs in and waits for the
 * list's single source row. It then opens that row and keeps the details activity in a field, so
 * the delete test can later read what it started and hand it a result. Opening a source marks its
 * inbox entries read on the server. Deleting a received notice removes it from the teacher's
 * inbox, and removes it from the list once the result comes back.
 */
package com.mirotec.client.notices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mirotec.client.ServerTestBase;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.HomeTitleBar;
import com.mirotec.client.ui.home.EdugateHomeActivity;
import com.mirotec.client.ui.home.NotificationDetailsActivity;
import com.mirotec.client.ui.home.NotifyDeatilsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Notices another teacher sent, opened from the message list. */
@RunWith(RobolectricTestRunner.class)
public class NotificationDetailsTest extends ServerTestBase {

    /**
     * Set by openSourceFromMessageList and null until it runs.
     */
    private NotificationDetailsActivity details;

    /** Logs in, opens the source's row of the message list and returns the details' list of notices. */
    private ListView openSourceFromMessageList() throws Exception {
        loginAsTeacher();
        EdugateHomeActivity home = Robolectric.buildActivity(EdugateHomeActivity.class).setup().get();
        final ListView sources = (ListView) home.findViewById(R.id.listview);
        // The source row arrives asynchronously, so the click waits until the adapter exists and
        // holds exactly one row.
        waitFor(() -> sources.getAdapter() != null && sources.getAdapter().getCount() == 1);
        // The row view is taken from the adapter, not from getChildAt, which only returns views
        // the list has already laid out.
        sources.performItemClick(sources.getAdapter().getView(0, null, sources), 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(NotificationDetailsActivity.class.getName(), open.getComponent().getClassName());
        details = Robolectric.buildActivity(NotificationDetailsActivity.class, open).setup().get();
        // The details screen's notice list is located by a search down from the window's decor
        // view.
        return findList(details.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth-first, checking each view before its children. It returns the first
     * ListView found in that order, or null when the tree holds none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void messageToAllTeachersShowsInItsSourceAndBecomesRead() throws Exception {
        // Command 1028 sends the content to the teachers of school 1, with an empty grades field.
        NoticeFixtures.postAsTeacher02(server, 1028, "suid", "1", "grades", "", "content", "Staff meeting at four");

        final ListView notices = openSourceFromMessageList();

        waitFor(() -> notices.getCount() == 1);
        assertTrue(notices.getItemAtPosition(0).toString().endsWith("Staff meeting at four"));
        // Opening the source's list is enough to mark the server's inbox entry as read.
        assertTrue(server.data().inbox().get(0).getBooleanValue("read"));
    }

    @Test
    public void noticeToAGroupShowsUnderTheGroup() throws Exception {
        // Command 1060 takes the whole notice as one JSON string, whose groups field is itself
        // JSON array text naming group 601.
        NoticeFixtures.postAsTeacher02(server, 1060, "notice", "{\"words\":\"Reports due Friday\",\"groups\":\"[{\\\"id\\\":601}]\"}");

        final ListView notices = openSourceFromMessageList();

        waitFor(() -> notices.getCount() == 1);
        // The row is labelled with the group's name, even though this test stores no notice group
        // itself.
        assertTrue(notices.getItemAtPosition(0).toString().startsWith("Lower grades teachers"));
        assertTrue(notices.getItemAtPosition(0).toString().endsWith("Reports due Friday"));
    }

    @Test
    public void receivedNoticeOpensFromItsRowAndIsDeleted() throws Exception {
        NoticeFixtures.postAsTeacher02(server, 1028, "suid", "1", "grades", "", "content", "Staff meeting at four");
        final ListView notices = openSourceFromMessageList();
        waitFor(() -> notices.getCount() == 1);

        notices.performItemClick(notices.getAdapter().getView(0, null, notices), 0, 0);
        // Tapping the row starts the notice screen for a result, which is read from the details
        // activity kept in the field.
        Intent open = shadowOf(details).getNextStartedActivityForResult().intent;
        final NotifyDeatilsActivity notice = Robolectric.buildActivity(NotifyDeatilsActivity.class, open).setup().get();
        assertEquals("Staff meeting at four", ((TextView) notice.findViewById(R.id.post_text)).getText().toString());

        ((HomeTitleBar) notice.getHeaderView()).getRightButton().performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dialog_custom_list)).performItemClick(null, 0, 0);
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dialog_custom_list)).performItemClick(null, 0, 0);
        // Row 0 of the more menu, then row 0 of the popup it opens, delete the notice; the screen
        // finishes once the delete is done.
        waitFor(() -> notice.isFinishing());

        // No inbox entry owned by 1001 may remain on the server.
        for (JSONObject entry : server.data().inbox()) {
            assertTrue(entry.getIntValue("owner") != 1001);
        }
        // The list drops the row only after the notice screen's result has been handed back.
        shadowOf(details).receiveResult(open, shadowOf(notice).getResultCode(), shadowOf(notice).getResultIntent());
        assertEquals(0, notices.getCount());
    }
}
