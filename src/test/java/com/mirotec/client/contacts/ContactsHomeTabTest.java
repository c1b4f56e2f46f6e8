/*
 * Checks the contact tab of the home screen. The tab's adapter lists chat groups in their own
 * section first, then colleagues grouped by initial letter; the side bar maps a touched letter to
 * that letter's first row. Taps open a group chat, an SMS invite for an inactive colleague, or the
 * dialer. A long press toggles the colleague on the server blacklist. Each test reaches the tab
 * through openContactTab, which needs the synced home screen from ContactsTestBase.
 */
package com.mirotec.client.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mirotec.client.framework.adapter.ContactListAdapter;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.home.ContactListFragment;
import com.mirotec.client.ui.im.ChatActivity;
import com.mirotec.client.ui.widget.ContactEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsHomeTabTest extends ContactsTestBase {

    /**
     * Clicking the tab replaces the fragment in content_view, so the fragment must be looked up
     * after the click, not before.
     */
    private ContactListFragment openContactTab() throws Exception {
        startAppWithContacts();
        home.get().findViewById(R.id.home_tab_contact).performClick();
        return (ContactListFragment) home.get().getSupportFragmentManager().findFragmentById(R.id.content_view);
    }

    @Test
    public void contactTabListsChatGroupsThenColleaguesByLetter() throws Exception {
        ContactListFragment fragment = openContactTab();
        ContactListAdapter adapter = fragment.adapter;

        // Three rows: one chat group under the chat group section title, then the colleagues in
        // letter order, C before Z.
        assertEquals(3, adapter.getCount());
        assertEquals("Teachers' room", adapter.getEntry(0).getName());
        assertEquals(home.get().getString(R.string.contacts_chat_group), adapter.getEntry(0).getSection());
        assertEquals("Chen Yu", adapter.getEntry(1).getName());
        assertEquals("C", adapter.getEntry(1).getSection());
        assertEquals("Zhang Min", adapter.getEntry(2).getName());
    }

    @Test
    public void sideBarLetterScrollsToItsFirstRow() throws Exception {
        ContactListFragment fragment = openContactTab();
        ListView list = fragment.listView;

        assertEquals(2, fragment.adapter.getPositionForLetter('Z'));
        // A letter with no row gives -1, so the side bar has nowhere to scroll.
        assertEquals(-1, fragment.adapter.getPositionForLetter('Q'));
        com.mirotec.client.ui.widget.SideBar sideBar =
                (com.mirotec.client.ui.widget.SideBar) fragment.getView().findViewById(R.id.side_bar);
        sideBar.layout(0, 0, 24, 300);
        long now = android.os.SystemClock.uptimeMillis();
        // letters are "Chat groups", "C", "Z": the bottom third is Z
        sideBar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 250, 0));
        // Lays the list out after the touch so that the pending selection is applied; only then
        // does getFirstVisiblePosition report row 2.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100);
        assertEquals(2, list.getFirstVisiblePosition());
    }

    @Test
    public void tapChatGroupOpensGroupChatAndInactiveColleagueGetsInvite() throws Exception {
        ContactListFragment fragment = openContactTab();
        ListView list = fragment.listView;

        // Row 0 is the chat group, so its tap opens ChatActivity with the group id 701 as User_ID.
        list.performItemClick(null, 0, 0);
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(701, chat.getIntExtra("User_ID", 0));

        // Row 2 is a colleague without an active account. Instead of a chat, the tap starts an
        // SMSTO intent to that colleague's number.
        list.performItemClick(null, 2, 2);
        Intent invite = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, invite.getAction());
        assertEquals("smsto:13800000002", invite.getDataString());
    }

    @Test
    public void callIconDialsTheColleague() throws Exception {
        ContactListFragment fragment = openContactTab();
        ListView list = fragment.listView;
        // Rows exist as views only after layout, which the make_call button lookup needs.
        layout(list);

        View row = list.getChildAt(1);
        row.findViewById(R.id.make_call).performClick();
        Intent dial = nextStarted();
        assertTrue(dial.getDataString(), dial.getDataString().endsWith("13800000003"));
    }

    @Test
    public void longPressColleagueTogglesTheBlackList() throws Exception {
        ContactListFragment fragment = openContactTab();
        ListView list = fragment.listView;
        layout(list);

        // Calls the long-click listener directly with the laid-out row 2. The action menu appears
        // as the application's latest popup window.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2);
        android.widget.PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView().findViewById(R.id.dialog_custom_list);
        assertEquals(home.get().getString(R.string.set_to_black_list), items.getAdapter().getItem(0));
        items.performItemClick(null, 0, 0);
        // The blacklist request is asynchronous, so the test polls the server's own record, not
        // the UI. The second long press must then offer the removal entry, which empties the list
        // again.
        waitFor(() -> server.data().blacklist(TEACHER_ID).contains("21:1002"));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2);
        menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        items = (ListView) menu.getContentView().findViewById(R.id.dialog_custom_list);
        assertEquals(home.get().getString(R.string.remove_from_black_list), items.getAdapter().getItem(0));
        items.performItemClick(null, 0, 0);
        waitFor(() -> server.data().blacklist(TEACHER_ID).isEmpty());
    }
}
