/*
 * Checks the contact finder for one student. startApp lets the home screen store students and
 * parents, and the screen is then opened for student 301. Its single row must carry the student's
 * name as a catalog header and the parent's name, relation and number as its title. Tapping the
 * row must open the dialer with that number.
 */
package com.mirotec.client.rest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.home.FindContactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindContactTest extends RestTestBase {

    @Test
    public void studentsParentsShowUnderTheStudentAndATapDials() throws Exception {
        // startApp is needed here, not just a login, because the parent rows come from the data
        // the home screen stores.
        startApp();
        Intent start = new Intent(context, FindContactActivity.class)
                .putExtra("student_id", 301).putExtra("student_name", "Wang Xiaoming");
        FindContactActivity screen = Robolectric.buildActivity(FindContactActivity.class, start).setup().get();
        ListView rows = contentList(screen);
        layout(rows);

        assertEquals(1, rows.getCount());
        View row = rows.getChildAt(0);
        TextView catalog = (TextView) row.findViewById(R.id.find_contact_item_catalog);
        // The first row shows the catalog header with the student's name, so the parent is grouped
        // under that student.
        assertEquals(View.VISIBLE, catalog.getVisibility());
        assertEquals("Wang Xiaoming", catalog.getText().toString());
        assertEquals("Wang Jun (Father)  13900000401",
                ((TextView) row.findViewById(R.id.find_contact_item_title)).getText().toString());

        rows.performItemClick(row, 0, 0);
        // The tap starts ACTION_DIAL with a tel: URI, which opens the dialer without placing the
        // call.
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000401", dial.getDataString());
    }
}
