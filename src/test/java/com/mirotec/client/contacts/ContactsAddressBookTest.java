/*
 * Checks the class address book screen, which lists classes first, then the students of a tapped
 * class, then the parents of a tapped student, with back steps returning one level at a time.
 * Every test first calls openAddressBook, so the fields book and list are filled before any helper
 * reads them. A tap on a parent or colleague row starts the dialer. Deleting a class through the
 * content provider makes the open list reload. The expected names, counts and phone numbers come
 * from the server fixtures that ContactsTestBase loads.
 */
package com.mirotec.client.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.home.ContactListFragment2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsAddressBookTest extends ContactsTestBase {

    private ContactListFragment2 book;
    private ListView list;

    /**
     * Builds ContactListFragment2 as a standalone activity only after startAppWithContacts has
     * synced the two classes, so the list is filled as soon as setup returns.
     */
    private void openAddressBook() throws Exception {
        startAppWithContacts();
        // HomeContainerActivity hosts it through LocalActivityManager, which Robolectric cannot run.
        book = Robolectric.buildActivity(ContactListFragment2.class).setup().get();
        list = (ListView) book.findViewById(R.id.contact_list);
    }

    /**
     * Reads the row name from the adapter item rather than from a row view, so it works without
     * measuring or laying out the list.
     */
    private String row(int position) {
        return ((com.mirotec.client.ui.widget.ContactItem2) list.getAdapter().getItem(position)).getName();
    }

    private String title() {
        return ((TextView) book.findViewById(R.id.action_bar_title)).getText().toString();
    }

    /**
     * Takes the subtitle to be the second child of the title's parent layout; the helper breaks if
     * the action bar layout changes that order.
     */
    private String subtitle() {
        View title = book.findViewById(R.id.action_bar_title);
        return ((TextView) ((android.view.ViewGroup) title.getParent()).getChildAt(1)).getText().toString();
    }

    @Test
    public void classesThenStudentsThenParentsAndBack() throws Exception {
        openAddressBook();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Grade 1 Class 1", row(0));

        // Level one to level two: tapping class 0 replaces the two class rows with its three
        // students, and the header shows the class name and the head count.
        list.performItemClick(null, 0, 0);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Grade 1 Class 1", title());
        assertEquals("3\u4eba", subtitle());

        // Tapping the third student moves to that student's two parents and hides the side bar;
        // each back press then returns one level, 2 rows to 3 rows to 2 rows.
        list.performItemClick(null, 2, 2);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Sun Hao", title());
        assertEquals(View.GONE, book.findViewById(R.id.side_bar).getVisibility());

        book.onBackPressed();
        assertEquals(3, list.getAdapter().getCount());
        book.onBackPressed();
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void parentAndColleagueRowsOpenTheDialer() throws Exception {
        openAddressBook();
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 0, 0);
        Intent dial = shadowOf(book).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000401", dial.getDataString());

        // One back press leaves the parent level, and the colleague button then switches the same
        // list to the two colleagues.
        book.onBackPressed();
        book.findViewById(R.id.contact_colleague).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Zhang Min", row(0));
        list.performItemClick(null, 0, 0);
        assertEquals("tel:13800000002", shadowOf(book).getNextStartedActivity().getDataString());
    }

    @Test
    public void studentRowsShowTheirGender() throws Exception {
        openAddressBook();
        list.performItemClick(null, 1, 1);
        // Performs the layout pass so that row views exist; the adapter alone cannot show whether
        // the gender view is visible.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);

        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.contact_gender).getVisibility());
    }

    @Test
    public void localClassChangeReloadsTheList() throws Exception {
        openAddressBook();
        // Deletes class 202 directly through the content provider. The poll then waits for the
        // list to reload on its own, from 2 rows down to 1.
        context.getContentResolver().delete(Uri.parse("content://edugate.teacher/class"), "class_id=?",
                new String[]{"202"});
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(row(0).startsWith("Grade 1"));
    }
}
