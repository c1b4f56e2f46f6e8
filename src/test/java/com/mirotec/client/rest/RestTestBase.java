/*
 * Gives the screen tests three helpers: a start that waits for the stored account data, a lookup
 * of a screen's content list, and a layout that turns list rows into views.
 */
package com.mirotec.client.rest;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mirotec.client.ServerTestBase;
import com.mirotec.client.database.EdugateDataReader;
import com.mirotec.client.ui.BaseActivity;
import com.mirotec.client.ui.home.EdugateHomeActivity;

import org.robolectric.Robolectric;

/** Logs in and lets the home screen store the account's classes, students and parents. */
public abstract class RestTestBase extends ServerTestBase {

    protected void startApp() throws Exception {
        loginAsTeacher();
        Robolectric.buildActivity(EdugateHomeActivity.class).setup();
        // The home screen stores its data asynchronously, so this polls until student 301, the
        // student FindContactTest opens, has parents.
        waitFor(() -> !new EdugateDataReader(context).getParentsByStudent(301, 0).isEmpty());
    }

    /** The list a screen puts under its title bar. */
    protected static ListView contentList(BaseActivity activity) {
        // This relies on the title bar and the list being the first and second children of the
        // same parent.
        return (ListView) ((ViewGroup) activity.getHeaderView().getParent()).getChildAt(1);
    }

    /** Lays the list out so that its rows exist as views. */
    protected static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // The exact 480 by 4000 size makes the list tall enough for every row in these tests to
        // fit, so each row is created as a child view.
        list.layout(0, 0, 480, 4000);
    }
}
