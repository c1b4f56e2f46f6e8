/*
 * Shared setup for the contacts tests: a teacher login, then the home screen, with a wait until
 * the class sync has landed locally. It also gives helpers to lay out a list and to read the next
 * started activity.
 */
package com.mirotec.client.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.ServerTestBase;
import com.mirotec.client.database.LocalDataStore;
import com.mirotec.client.ui.home.EdugateHomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Logs in and opens the home screen, whose messages tab asks the server for the account's targets. */
public abstract class ContactsTestBase extends ServerTestBase {

    protected ActivityController<EdugateHomeActivity> home;

    /**
     * Waits for school id 1 and exactly two stored classes of that school. Tests that assume rows
     * for classes 201 and 202 depend on this wait.
     */
    protected void startAppWithContacts() throws Exception {
        loginAsTeacher();
        home = Robolectric.buildActivity(EdugateHomeActivity.class).setup();
        waitFor(() -> EdugateApplication.getSchoolId() == 1
                && new LocalDataStore(context).getClassesBySchool(1).size() == 2);
    }

    /** Lays the list out so that its rows exist as views. */
    protected static void layout(ListView list) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    /**
     * Reads the application-wide started-activity queue. This catches starts made through
     * fragments or the application context that a single activity's shadow would miss.
     */
    protected Intent nextStarted() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
