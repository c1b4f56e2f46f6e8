/*
 * Checks the receiver chooser's type tabs, using a stored class and a stored notice group. The
 * left fragment's first child is one list that both tabs fill. The colleague tab shows the notice
 * groups, and the family tab shows the classes again. Because the same ListView reference is read
 * after each click, the tabs change its contents rather than swap in a new list.
 */
package com.mirotec.client.notices;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mirotec.client.ServerTestBase;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.home.NotifyReceiverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotifyReceiverTest extends ServerTestBase {

    @Test
    public void typeTabsSwitchBetweenClassesAndNoticeGroups() throws Exception {
        loginAsTeacher();
        NoticeFixtures.storeClass(context);
        NoticeFixtures.storeNoticeGroup(context);
        NotifyReceiverActivity activity = Robolectric.buildActivity(NotifyReceiverActivity.class,
                new Intent(context, NotifyReceiverActivity.class)).setup().get();
        ListView rows = (ListView) ((ViewGroup) activity.findViewById(R.id.notify_receiver_fragment_left)).getChildAt(0);
        // Classes are what the list shows when the screen opens.
        assertEquals("Grade 1 Class 1", rows.getItemAtPosition(0));

        activity.findViewById(R.id.conversation_colleague).performClick();
        assertEquals("Lower grades teachers", rows.getItemAtPosition(0));
        activity.findViewById(R.id.conversation_family).performClick();
        assertEquals("Grade 1 Class 1", rows.getItemAtPosition(0));
    }
}
