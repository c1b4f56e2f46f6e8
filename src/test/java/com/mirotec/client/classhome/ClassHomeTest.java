/*
 * Tests the class home screen reached from the home activity: its five entries, the class and me
 * pages they open, and the bullet marks that a new notice and a class-zone post add.
 * openClassHome, openEntry and the entry indexes come from ClassHomeTestBase. The entry views are
 * the children of the first view under the content root.
 */
package com.mirotec.client.classhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.home.ClassOperationActivity;
import com.mirotec.client.ui.home.EdugateHomeActivity;
import com.mirotec.client.ui.home.HomeContainerActivity;
import com.mirotec.client.ui.home.MeActivity;
import com.mirotec.client.ui.home.MeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassHomeTest extends ClassHomeTestBase {

    @Test
    public void homeScreenOpensClassHomeWhoseFirstEntryIsTheClassPage() throws Exception {
        HomeContainerActivity container = openClassHome();
        // Entries are read by position, so CLASS_ENTRY, NOTICE_ENTRY and ME_ENTRY must match the
        // layout order.
        ViewGroup entries = (ViewGroup) ((ViewGroup) container.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(5, entries.getChildCount());
        assertEquals("Class", ((TextView) entries.getChildAt(CLASS_ENTRY)).getText().toString());

        ClassOperationActivity classPage = openEntry(CLASS_ENTRY);
        assertEquals("Grade 1 Class 1", ((TextView) classPage.findViewById(R.id.class_name)).getText().toString());
    }

    @Test
    public void meEntryShowsMeFragmentWithTheTeachersName() throws Exception {
        MeActivity me = openEntry(ME_ENTRY);
        MeFragment fragment = (MeFragment) me.getSupportFragmentManager().findFragmentById(R.id.me_container);
        // The teacher's name is read as the first child of the fragment's root view.
        TextView name = (TextView) ((ViewGroup) fragment.getView()).getChildAt(0);
        assertEquals("Li Wei", name.getText().toString());
    }

    @Test
    public void aNewNoticeAndAClassZonePostMarkTheirEntries() throws Exception {
        HomeContainerActivity container = openClassHome();
        ViewGroup entries = (ViewGroup) ((ViewGroup) container.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Class", ((TextView) entries.getChildAt(CLASS_ENTRY)).getText().toString());
        // A freshly opened class home must carry no bullet on the notice entry.
        assertFalse(((TextView) entries.getChildAt(NOTICE_ENTRY)).getText().toString().endsWith("\u2022"));

        teacher02MessagesAllTeachers("Staff meeting at four");
        // A second account logs in through request 1001, and the returned verify token authorises
        // request 1050, which posts to class 201.
        String token = post(server.baseUrl(), 1001, "", "account", "teacher02", "password", "maths-club-3").getString("verify");
        post(server.baseUrl(), 1050, token, "class_id", "201", "words", "Sports day photos");

        // Back on the home screen the sync brings the counts; the class home opened again shows them.
        EdugateHomeActivity home = Robolectric.buildActivity(EdugateHomeActivity.class).setup().get();
        TextView messages = (TextView) home.findViewById(R.id.home_tab_message);
        waitFor(() -> "Messages (1)".equals(messages.getText().toString()));
        home.findViewById(R.id.home_tab_class).performClick();
        ViewGroup marked = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(HomeContainerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get().findViewById(android.R.id.content)).getChildAt(0);

        // The class entry gains a space and a bullet after its label, and the notice entry ends
        // with the bullet. The static badgeCounts map must also hold an entry under key 1.
        assertEquals("Class \u2022", ((TextView) marked.getChildAt(CLASS_ENTRY)).getText().toString());
        assertTrue(((TextView) marked.getChildAt(NOTICE_ENTRY)).getText().toString().endsWith("\u2022"));
        assertTrue(HomeContainerActivity.HomeState.badgeCounts.containsKey(1));
    }
}
