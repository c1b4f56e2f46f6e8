/*
 * Drives the home screen's Apps tab against the test server. Each test logs in as the teacher,
 * waits for the grid of 12 apps, and then reads red dots or taps apps by label and checks the
 * intent each tap starts. Several apps first open a class picker. For those, the tests feed the
 * picker's reply back into the home with receiveResult and read the next screen the home starts,
 * including the picker reopening when that screen is cancelled. The helpers search the grid's
 * laid-out child views, so the grid must be filled and laid out before any of them run.
 */
package com.mirotec.client.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.ServerTestBase;
import com.mirotec.client.framework.object.teacher.PictureSeqsInfo;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.homework.TestMediaStore;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.account.AccountActivity;
import com.mirotec.client.ui.attendance.AttendanceListActivity;
import com.mirotec.client.ui.attendance.MyAttendacnceTeacher;
import com.mirotec.client.ui.handbook.HandbookTeacher;
import com.mirotec.client.ui.home.ChatZoneActivity;
import com.mirotec.client.ui.home.ContactsActivity;
import com.mirotec.client.ui.home.EdugateHomeActivity;
import com.mirotec.client.ui.home.HubActivity;
import com.mirotec.client.ui.home.HubGalleryActivity;
import com.mirotec.client.ui.home.NotifyActivity;
import com.mirotec.client.ui.home.WebBrowerActivity;
import com.mirotec.client.ui.evaluation.ui.EvaluationActivity;
import com.mirotec.client.ui.homework.HomeworkAndNotifyActivity;
import com.mirotec.client.ui.homework.HomeworkListTeacher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The home screen's application box: the app grid, its red dots and what each app opens. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationBoxTest extends ServerTestBase {

    /**
     * Number of apps the grid is filled with; gridOf waits for both the adapter and the laid-out
     * children to reach it.
     */
    private static final int APPS = 12;

    /**
     * Set by openAppBox or directly by a test. tap reads started activities from it, so it must be
     * the activity that owns the grid.
     */
    private EdugateHomeActivity home;

    /** Logs in, lets the messages tab load the classes, then opens the Apps tab. */
    private GridView openAppBox() throws Exception {
        loginAsTeacher();
        home = Robolectric.buildActivity(EdugateHomeActivity.class).setup().get();
        // Polls until the application holds a school id above zero, which shows the classes are
        // loaded before the tab changes. attendanceWithoutCachedClassesShowsNoClass skips this
        // wait and gets the no-class toast instead.
        waitFor(() -> EdugateApplication.getSchoolId() > 0);
        home.findViewById(R.id.home_tab_application).performClick();
        return gridOf(home);
    }

    private static GridView gridOf(Activity activity) throws Exception {
        final GridView grid = (GridView) activity.findViewById(R.id.appbox_noscroll_gridview);
        // The child count matters as well as the adapter count. appsWithDot and tap only look at
        // laid-out children, so with fewer children an app could be reported as missing.
        waitFor(() -> grid.getAdapter().getCount() == APPS && grid.getChildCount() == APPS);
        // Drains the shadow's queue of started activities, so the next read in tap returns only
        // the screen that tap started.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // screens started before the box opened (the login) are not the box's
        }
        return grid;
    }

    private static List<String> appsWithDot(GridView grid) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // A cell counts as dotted only when its app_alert view is VISIBLE; INVISIBLE and GONE
            // both count as no dot.
            if (cell.findViewById(R.id.app_alert).getVisibility() == View.VISIBLE) {
                names.add(((TextView) cell.findViewById(R.id.app_name)).getText().toString());
            }
        }
        return names;
    }

    private Intent tap(GridView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (name.equals(((TextView) cell.findViewById(R.id.app_name)).getText().toString())) {
                // Position and id are both passed as the child index. With all 12 cells laid out,
                // the child index and the adapter position coincide.
                grid.performItemClick(cell, i, i);
                // Runs posted main-thread work, so a screen started from a posted task is already
                // recorded before it is read.
                shadowOf(Looper.getMainLooper()).idle();
                // Null when the tap started nothing, as in the no-class attendance case.
                return shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError("no app " + name);
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void gridAndBannerFillFromTheCachedServerReply() throws Exception {
        GridView grid = openAppBox();

        // The texts cover every visible view of the home, so the check that a text is absent
        // applies to the whole screen.
        List<String> texts = AppTexts.of(home);
        assertTrue(texts.contains("Handbook"));
        assertTrue(texts.contains("School library"));
        assertFalse(texts.contains("Sports day on Friday"));
        // The ViewPager is found as the first child of the roll view, not by id; its adapter must
        // hold exactly one page.
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.appbox_roll_paperview)).getChildAt(0);
        assertEquals(1, banner.getAdapter().getCount());
        // No cell shows a dot before any class has new posts; compare
        // classZoneShowsRedDotWhenEveryClassHasNewPosts.
        assertTrue(appsWithDot(grid).isEmpty());

        // With the server stopped, a fresh home opened straight on the Apps tab (default_home_tab
        // 1) still fills all 12 cells. The grid's content therefore comes from what the first run
        // stored.
        server.stop();
        EdugateHomeActivity again = Robolectric.buildActivity(EdugateHomeActivity.class,
                new Intent().putExtra("default_home_tab", 1)).setup().get();
        GridView cached = (GridView) again.findViewById(R.id.appbox_noscroll_gridview);
        assertEquals(APPS, cached.getAdapter().getCount());
    }

    @Test
    public void classZoneShowsRedDotWhenEveryClassHasNewPosts() throws Exception {
        // Logs in as a second teacher; the verify field of the reply is the token for the posts
        // that follow.
        String token = post(server.baseUrl(), 1001, "", "account", "teacher02", "password", "maths-club-3").getString("verify");
        // One post goes to class 201 and one to class 202, so both classes have something new.
        post(server.baseUrl(), 1050, token, "class_id", "201", "words", "Sports day photos");
        post(server.baseUrl(), 1050, token, "class_id", "202", "words", "Maths quiz on Monday");

        GridView grid = openAppBox();

        List<String> dots = appsWithDot(grid);
        // Exactly one dot: the new posts mark Class zone and no other app.
        assertEquals(1, dots.size());
        assertEquals("Class zone", dots.get(0));
    }

    @Test
    public void appsOpenTheirScreens() throws Exception {
        GridView grid = openAppBox();

        // Each tap consumes exactly one started intent, so each assertion sees only the screen its
        // own tap opened.
        assertEquals(NotifyActivity.class.getName(), screen(tap(grid, "Notices")));
        assertEquals(ChatZoneActivity.class.getName(), screen(tap(grid, "Chat zone")));
        assertEquals(HomeworkListTeacher.class.getName(), screen(tap(grid, "Homework review")));
        assertEquals(AccountActivity.class.getName(), screen(tap(grid, "Account")));
        assertEquals(MyAttendacnceTeacher.class.getName(), screen(tap(grid, "My attendance")));
        assertEquals(HandbookTeacher.class.getName(), screen(tap(grid, "Handbook")));
        // Attendance and School library are also checked for extras. Attendance gets a from_name
        // string, and the web app gets the site address as web_site and its own label as title.
        Intent attendance = tap(grid, "Attendance");
        assertEquals(AttendanceListActivity.class.getName(), screen(attendance));
        assertEquals("学生考勤", attendance.getStringExtra("from_name"));
        Intent web = tap(grid, "School library");
        assertEquals(WebBrowerActivity.class.getName(), screen(web));
        assertEquals("http://library.riverside.school/", web.getStringExtra("web_site"));
        assertEquals("School library", web.getStringExtra("title"));
    }

    @Test
    public void classZonePicksAClassThenOpensItsHubAndReturnsToThePicker() throws Exception {
        GridView grid = openAppBox();

        Intent pick = tap(grid, "Class zone");
        assertEquals(ContactsActivity.class.getName(), screen(pick));
        // FunctionDialogTest checks the same action_type 32 and contacts_type 1 on the function
        // dialog's attendance picker.
        assertEquals(32, pick.getIntExtra("action_type", 0));
        assertEquals(1, pick.getIntExtra("contacts_type", 0));
        // A real picker is built from the intent, so the result code and data come from its own
        // list click rather than being made up.
        ContactsActivity picker = Robolectric.buildActivity(ContactsActivity.class, pick).setup().get();
        ((ListView) picker.findViewById(R.id.contact_list)).performItemClick(null, 1, 1);
        // Position 1 in the picker's list is the class that arrives at the hub as 202; its result
        // is handed back to the home as if the picker had finished.
        shadowOf(home).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        Intent hub = shadowOf(home).getNextStartedActivity();
        assertEquals(HubActivity.class.getName(), screen(hub));
        assertEquals(0, hub.getIntExtra("user_hub_type", -1));
        assertEquals(202, hub.getIntExtra("class_id", 0));
        // getBooleanExtra defaults to true here, so the test fails unless false is sent
        // explicitly.
        assertFalse(hub.getBooleanExtra("new_items", true));

        // Cancelling the hub sends the home back to the picker, not to the grid.
        shadowOf(home).receiveResult(hub, Activity.RESULT_CANCELED, null);
        assertEquals(ContactsActivity.class.getName(), screen(shadowOf(home).getNextStartedActivity()));
    }

    @Test
    public void classAlbumPicksAClassThenOpensItsGalleryAndReturnsToThePicker() throws Exception {
        GridView grid = openAppBox();
        // A JPEG in the cache directory is published with a reply through the app's own request
        // sender, giving the server one grow-tree entry for the gallery.
        File photo = new File(context.getCacheDir(), "class-trip.jpg");
        TestMediaStore.writeJpeg(photo);
        PictureSeqsInfo picture = new PictureSeqsInfo();
        picture.setPictureName(photo.getName());
        picture.setPicture(photo);
        RequestSender.publishReply(context, 301, "Class trip", null, 0, 0,
                new ArrayList<PictureSeqsInfo>(Collections.singletonList(picture)), "", 0, 0, 1);
        waitFor(() -> server.growTrees().size() == 1);

        Intent pick = tap(grid, "Class album");
        assertEquals(ContactsActivity.class.getName(), screen(pick));
        // The picker is not run here; a result naming class 201 is fed in directly.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("class_id", 201));

        Intent gallery = shadowOf(home).getNextStartedActivity();
        assertEquals(HubGalleryActivity.class.getName(), screen(gallery));
        assertEquals(201, gallery.getIntExtra("target_id", 0));
        assertEquals(2, gallery.getIntExtra("album_type", 0));
        HubGalleryActivity album = Robolectric.buildActivity(HubGalleryActivity.class, gallery).setup().get();
        // The days list is found by position, as the second child of the content view's first
        // child, so a layout change there breaks this lookup.
        final ListView days = (ListView) ((ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(1);
        // One row for the single published photo.
        waitFor(() -> days.getAdapter().getCount() == 1);

        // As with the hub, cancelling the gallery reopens the picker.
        shadowOf(home).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        assertEquals(ContactsActivity.class.getName(), screen(shadowOf(home).getNextStartedActivity()));
    }

    @Test
    public void homeworkAndEvaluationOpenForThePickedClass() throws Exception {
        GridView grid = openAppBox();

        Intent pick = tap(grid, "Homework");
        assertEquals(ContactsActivity.class.getName(), screen(pick));
        // Homework and Evaluation each pass on the class_id the picker returns, shown here with
        // 201 and 202.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("class_id", 201));
        Intent homework = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeworkAndNotifyActivity.class.getName(), screen(homework));
        assertEquals(201, homework.getIntExtra("class_id", 0));

        // The earlier intents are already consumed, so this read sees only the Evaluation picker.
        pick = tap(grid, "Evaluation");
        assertEquals(ContactsActivity.class.getName(), screen(pick));
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("class_id", 202));
        Intent evaluation = shadowOf(home).getNextStartedActivity();
        assertEquals(EvaluationActivity.class.getName(), screen(evaluation));
        assertEquals(202, evaluation.getIntExtra("class_id", 0));
    }

    @Test
    public void attendanceWithoutCachedClassesShowsNoClass() throws Exception {
        // No wait for the school id here, so the Attendance tap happens before any classes are
        // known.
        loginAsTeacher();
        home = Robolectric.buildActivity(EdugateHomeActivity.class,
                new Intent().putExtra("default_home_tab", 1)).setup().get();
        GridView grid = gridOf(home);

        // tap returns null because nothing was started; the toast shows the no_class string
        // instead.
        assertNull(tap(grid, "Attendance"));
        assertEquals(home.getString(R.string.no_class), ShadowToast.getTextOfLatestToast());
    }
}
