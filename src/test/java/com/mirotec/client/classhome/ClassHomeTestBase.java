/*
 * Drives the app the way a teacher does, so each class-home test starts from a logged-in home
 * screen rather than from a hand-built intent. openClassHome logs in, waits for the class list to
 * reach the local database, taps the class tab and builds the container it launches; openEntry
 * continues from there into one entry's screen. openStarted and returnResult work as a pair: the
 * first runs a child screen that was started for a result, and the second feeds that screen's
 * outcome back to its caller. The entry constants are child positions inside the container's entry
 * group, and openEntry reads them.
 */
package com.mirotec.client.classhome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.mirotec.client.ServerTestBase;
import com.mirotec.client.database.EdugateDataReader;
import com.mirotec.client.framework.object.teacher.ClassInfo;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.home.EdugateHomeActivity;
import com.mirotec.client.ui.home.HomeContainerActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;

/** Logs in and opens the class home from the home screen, as a user does. */
abstract class ClassHomeTestBase extends ServerTestBase {

    /**
     * Position of the class page among the container's entries; openEntry clicks the child at this
     * index.
     */
    static final int CLASS_ENTRY = 0;
    static final int NOTICE_ENTRY = 1;
    static final int ME_ENTRY = 4;

    protected HomeContainerActivity openClassHome() throws Exception {
        loginAsTeacher();
        // setup() runs the home screen through create, start and resume, so its tab views exist
        // before the click.
        ActivityController<EdugateHomeActivity> start = Robolectric.buildActivity(EdugateHomeActivity.class).setup();
        Activity home = start.get();
        // The class tab is tapped only once classes are stored locally, so the test polls the
        // local class map until the background load has filled it.
        waitFor(() -> {
            HashMap<Integer, ArrayList<ClassInfo>> classes = new HashMap<Integer, ArrayList<ClassInfo>>();
            new EdugateDataReader(context).loadClassMap(classes);
            return !classes.isEmpty();
        });
        home.findViewById(R.id.home_tab_class).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeContainerActivity.class.getName(), open.getComponent().getClassName());
        // Moves the home screen to the background, as leaving it would, before the next screen is
        // built.
        start.pause().stop();
        return Robolectric.buildActivity(HomeContainerActivity.class, open).setup().get();
    }

    /** Taps the index-th entry of the class home and opens the screen it starts. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T openEntry(int index) throws Exception {
        HomeContainerActivity container = openClassHome();
        // The container's entries are the children of the first view under its content root, so
        // index counts in that layout order.
        ViewGroup entries = (ViewGroup) ((ViewGroup) container.findViewById(android.R.id.content)).getChildAt(0);
        entries.getChildAt(index).performClick();
        Intent open = shadowOf(container).getNextStartedActivity();
        // Also pops this launch from the for-result record, so that a later
        // getNextStartedActivityForResult in the test sees only launches made after this one.
        shadowOf(container).getNextStartedActivityForResult();
        // The class comes from the launched intent; because the cast is unchecked, a wrong T fails
        // only where the caller assigns the result.
        Class<T> type = (Class<T>) Class.forName(open.getComponent().getClassName());
        return Robolectric.buildActivity(type, open).setup().get();
    }

    /** Builds the screen the activity started for a result. */
    protected static <T extends Activity> T openStarted(ShadowActivity.IntentForResult started, Class<T> type) {
        // Fails at once if the caller launched a different screen than the test expects.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Hands the child's result back to the activity that started it. */
    protected static void returnResult(Activity caller, ShadowActivity.IntentForResult started, Activity child) {
        // The child must have called setResult before this; its code and intent are replayed into
        // the caller's onActivityResult through receiveResult.
        ShadowActivity shadow = shadowOf(child);
        shadowOf(caller).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Teacher02 sends a school message to all teachers: one notification source for teacher01. */
    protected void teacher02MessagesAllTeachers(String content) throws Exception {
        // The first request logs in as the second teacher account, and the verify field of its
        // reply is the token the second request sends, so the two calls must stay in this order.
        String token = post(server.baseUrl(), 1001, "", "account", "teacher02", "password", "maths-club-3").getString("verify");
        post(server.baseUrl(), 1028, token, "suid", "1", "grades", "", "content", content);
    }
}
