/*
 * Checks that the homework-and-notify screen lists a class's homework threads loaded from the test
 * server. Each test first signs in, syncs the school and posts homework through
 * HomeworkCalendarTest's helpers. It then opens the screen with openClassThreads and polls the
 * list adapter with waitFor until the asynchronous load has produced the expected number of rows,
 * so row assertions never run against an empty list. Row text is compared through
 * HomeworkCalendarTest.rowText, and the expected strings join each row's texts with a bar.
 */
package com.mirotec.client.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirotec.client.ServerTestBase;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.home.NotifyDeatilsActivity;
import com.mirotec.client.ui.homework.HomeworkAndNotifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeworkNotifyThreadTest extends ServerTestBase {

    /** Opens the screen in notification mode: a notification source (class 201) with its name, no homework title. */
    private HomeworkAndNotifyActivity openClassThreads() {
        Intent intent = new Intent(context, HomeworkAndNotifyActivity.class);
        intent.putExtra("from_id", 201);
        intent.putExtra("from_type", 2);
        intent.putExtra("target_id", 1);
        intent.putExtra("from_name", "Class 201");
        // setup() takes the activity through create, start and resume, so any load it begins on
        // creation is already running when the caller starts polling.
        return Robolectric.buildActivity(HomeworkAndNotifyActivity.class, intent).setup().get();
    }

    /**
     * Returns the list's own adapter. The pull-to-refresh list wraps that adapter in a
     * HeaderViewListAdapter, so counts and getView here leave out header and footer rows.
     */
    private static ListAdapter rows(HomeworkAndNotifyActivity activity) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.details_refresh_view)).getRefreshableView();
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void classHomeworkThreadsAreListedFromTheServer() throws Exception {
        loginAsTeacher();
        HomeworkCalendarTest.syncSchool();
        HomeworkCalendarTest.assignHomework("Maths", "Page 12, exercises 1-4", 201);
        // A second teacher account posts Science homework to the same class 201, so that class
        // ends up with two threads. err_code 0 is checked before the screen opens, so a failed
        // post cannot pass for a listing fault.
        JSONObject reply = HomeworkCalendarTest.postAs(server.baseUrl(), "teacher02", "maths-club-3", 1072,
                "mode", "0", "classes", "201", "subject", "Science", "content", "Bring a leaf", "homework_id", "0");
        assertEquals(0, reply.getIntValue("err_code"));

        final HomeworkAndNotifyActivity threads = openClassThreads();
        waitFor(() -> rows(threads).getCount() == 2);
        // The two rows are joined because the test does not fix their order. The Science row must
        // carry the NEW marker between subject and content; the Maths row must go straight from
        // subject to content.
        String maths = HomeworkCalendarTest.rowText(rows(threads), 0) + HomeworkCalendarTest.rowText(rows(threads), 1);
        assertTrue(maths, maths.contains("Maths|Page 12, exercises 1-4|"));
        assertTrue(maths, maths.contains("Science| NEW|Bring a leaf|"));
    }

    @Test
    public void openingANewThreadShowsItsHomeworkAndClearsTheMark() throws Exception {
        loginAsTeacher();
        HomeworkCalendarTest.syncSchool();
        HomeworkCalendarTest.postAs(server.baseUrl(), "teacher02", "maths-club-3", 1072,
                "mode", "0", "classes", "201", "subject", "Science", "content", "Bring a leaf", "homework_id", "0");
        final HomeworkAndNotifyActivity threads = openClassThreads();
        waitFor(() -> rows(threads).getCount() == 1);

        // Clicking the view that getView returns fires the row's click listener. That listener
        // starts the details screen for a result, and the shadow records the intent instead of
        // launching it.
        rows(threads).getView(0, null, null).performClick();
        Intent details = shadowOf(threads).getNextStartedActivityForResult().intent;
        assertEquals(NotifyDeatilsActivity.class.getName(), details.getComponent().getClassName());
        // The details intent must carry the server's eid of the only exercise as exercises_id.
        // With 0 as the default, a missing extra fails the check unless the eid itself is 0.
        assertEquals(server.data().exercises().get(0).getIntValue("eid"), details.getIntExtra("exercises_id", 0));
        // The row is read again after the click: its text now runs directly from Science to the
        // content, which shows the NEW mark has been cleared.
        String row = HomeworkCalendarTest.rowText(rows(threads), 0);
        assertTrue(row, row.startsWith("Science|Bring a leaf|"));
    }
}
