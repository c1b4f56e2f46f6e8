/*
 * Drives ContactsActivity as a class picker, with the intent extras that the picker helper builds.
 * Each test changes only action_type, and sometimes one extra, and then checks what a tap or a
 * button leads to. Depending on the action type, the picker either finishes with a result intent,
 * starts another screen with the chosen class, or finishes cancelled when no class matches. Every
 * test first calls startAppWithContacts, so the two fixture classes, 201 and 202, are stored
 * locally before the picker opens.
 */
package com.mirotec.client.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.handbook.HandbookChooseAndSend;
import com.mirotec.client.ui.home.ContactsActivity;
import com.mirotec.client.ui.im.MessageListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContactsClassChooseTest extends ContactsTestBase {

    /**
     * Every picker intent shares these extras. Only action_type varies from test to test, and the
     * tests below show what each value does.
     */
    private static Intent picker(int actionType) {
        Intent intent = new Intent();
        intent.putExtra("contacts_type", 1);
        intent.putExtra("charge_class", false);
        intent.putExtra("action_type", actionType);
        intent.putExtra("who_called", 1);
        intent.putExtra("kindergarten_class", false);
        return intent;
    }

    /**
     * Sets the component on the caller's intent, so extras added before the call are kept.
     */
    private ContactsActivity open(Intent intent) {
        intent.setClass(context, ContactsActivity.class);
        return Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.contact_list);
    }

    @Test
    public void attendancePickReturnsTheTappedClass() throws Exception {
        startAppWithContacts();
        MessageListFragment messages = (MessageListFragment) home.get().getSupportFragmentManager()
                .findFragmentById(R.id.content_view);
        // This path does not build its own intent: the messages tab starts the picker, and the
        // test reads that intent through nextStarted.
        messages.openContacts();
        Intent intent = nextStarted();
        ContactsActivity picker = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();

        assertEquals(picker.getString(R.string.chooose_class), ((TextView) picker.findViewById(R.id.action_bar_title)).getText().toString());
        // Row 1 is class 202. A single tap is enough to finish with RESULT_OK, with class_id set
        // and new_items set to false.
        list(picker).performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(202, shadowOf(picker).getResultIntent().getIntExtra("class_id", -1));
        assertFalse(shadowOf(picker).getResultIntent().getBooleanExtra("new_items", true));
    }

    @Test
    public void handbookPickOpensTheHandbookForTheClass() throws Exception {
        startAppWithContacts();
        ContactsActivity picker = open(picker(64));

        list(picker).performItemClick(null, 0, 0);
        Intent handbook = shadowOf(picker).getNextStartedActivity();
        assertEquals(HandbookChooseAndSend.class.getName(), handbook.getComponent().getClassName());
        assertEquals(201, handbook.getIntExtra("class_id", 0));
        assertEquals("Grade 1 Class 1", handbook.getStringExtra("class_name"));
    }

    @Test
    public void multiSelectReturnsCheckedClassesAsJsonAndIds() throws Exception {
        startAppWithContacts();
        Intent intent = picker(128);
        // Preselects class 202, so the selected count starts at 1 before any tap.
        intent.putExtra("classes_ids", new ArrayList<Integer>(Arrays.asList(202)));
        ContactsActivity picker = open(intent);
        TextView count = (TextView) picker.findViewById(R.id.selected_count);
        assertEquals(picker.getString(R.string.already_selected, 1), count.getText().toString());

        // Choose-all checks both classes, so the count goes from 1 to 2.
        picker.findViewById(R.id.choose_all).performClick();
        assertEquals(picker.getString(R.string.already_selected, 2), count.getText().toString());
        picker.findViewById(R.id.action_bar_button_right_container).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // The confirm button returns the same selection twice: as a JSON array of classid objects
        // and as an integer list, both in list order, 201 then 202.
        assertEquals("[{\"classid\":201},{\"classid\":202}]", result.getStringExtra("classes"));
        assertEquals(Arrays.asList(201, 202), result.getIntegerArrayListExtra("classes_ids"));
    }

    @Test
    public void multiSelectWithNothingCheckedStaysOpen() throws Exception {
        startAppWithContacts();
        ContactsActivity picker = open(picker(128));

        // With nothing checked, confirming only shows a toast, and the activity is not finishing.
        picker.findViewById(R.id.action_bar_button_right_container).performClick();
        assertFalse(picker.isFinishing());
        assertEquals(picker.getString(R.string.plz_select_receivers), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receiverPickReturnsClassOrNoticeGroup() throws Exception {
        startAppWithContacts();
        ContactsActivity picker = open(picker(80));
        assertEquals(4, list(picker).getAdapter().getCount());

        // Action type 80 lists 4 rows, which holds more than the two classes. Tapping row 2
        // returns a notice group, contacts_type 4 and id 601, instead of a class.
        list(picker).performItemClick(null, 2, 2);
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(4, result.getIntExtra("contacts_type", 0));
        assertEquals(601, result.getIntExtra("target_id", 0));
        assertEquals("Lower grades teachers", result.getStringExtra("target_name"));
    }

    @Test
    public void classTapOpensItsParentList() throws Exception {
        startAppWithContacts();
        ContactsActivity picker = open(picker(16));

        list(picker).performItemClick(null, 0, 0);
        Intent parents = shadowOf(picker).getNextStartedActivity();
        assertEquals(2, parents.getIntExtra("contacts_type", 0));
        assertEquals(201, parents.getIntExtra("target_id", 0));
        // Builds the ContactsActivity that the tap started, using that intent (contacts_type 2,
        // target 201). The parent rows are read from the ListView that is the second child of the
        // header view's parent.
        ContactsActivity parentList = Robolectric.buildActivity(ContactsActivity.class, parents).setup().get();
        ListView rows = (ListView) ((android.view.ViewGroup) parentList.getHeaderView().getParent()).getChildAt(1);
        assertEquals("Grade 1 Class 1", ((TextView) parentList.findViewById(R.id.action_bar_title)).getText().toString());
        assertEquals(4, rows.getAdapter().getCount());
    }

    @Test
    public void noMatchingClassCancelsThePicker() throws Exception {
        startAppWithContacts();
        Intent intent = picker(32);
        // With kindergarten_class set, no fixture class matches. The picker then finishes during
        // setup with RESULT_CANCELED and the no_class toast, before any tap.
        intent.putExtra("kindergarten_class", true);
        ContactsActivity picker = open(intent);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertEquals(picker.getString(R.string.no_class), ShadowToast.getTextOfLatestToast());
    }
}
