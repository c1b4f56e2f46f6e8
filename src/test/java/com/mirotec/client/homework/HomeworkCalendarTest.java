/*
 * Tests the class homework calendar against the test server. Homework is assigned through the real
 * HomeworkTeacher screen or posted directly as a second account; then the calendar for class 201
 * is opened and checked for its day list, day marks, details launch, delete, day switching and
 * back result. Most tests keep the same order: loginAsTeacher, then syncSchool, then the
 * assignment, then openCalendar. The lost-session test shows what the calendar does when the login
 * is skipped. syncSchool, assignHomework, rowText and postAs are static so HomeworkDetailsTest can
 * repeat the same steps.
 */
package com.mirotec.client.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirotec.client.EdugateApplication;
import com.mirotec.client.ServerTestBase;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.HomeTitleBar;
import com.mirotec.client.ui.home.ContactsActivity;
import com.mirotec.client.ui.home.EdugateHomeActivity;
import com.mirotec.client.ui.home.NotifyDeatilsActivity;
import com.vendor.edugate.calendar.CollapseCalendarView;
import com.mirotec.client.ui.homework.HomeworkAndNotifyActivity;
import com.mirotec.client.ui.homework.HomeworkTeacher;
import com.mirotec.client.ui.widget.CommentEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class HomeworkCalendarTest extends ServerTestBase {

    /** Opens the homework calendar of a class as the application box does after the class pick (280). */
    private HomeworkAndNotifyActivity openCalendar(int classId) {
        Intent intent = new Intent(context, HomeworkAndNotifyActivity.class);
        // class_id chooses which class the calendar lists, and from_name carries the homework
        // title string a caller passes along.
        intent.putExtra("class_id", classId);
        intent.putExtra("from_name", context.getString(R.string.activity_homeworkteacher_title));
        return Robolectric.buildActivity(HomeworkAndNotifyActivity.class, intent).setup().get();
    }

    /** Fetches the teacher's school and classes as the home screen does after the login. */
    static void syncSchool() throws Exception {
        RequestSender.requestTargetInfo(RuntimeEnvironment.getApplication(), TEACHER_ID);
        // Waits until the application reports school id 1, so the school is known before anything
        // is assigned or the calendar is opened.
        waitFor(() -> EdugateApplication.getSchoolId() == 1);
    }

    /** Writes a homework in HomeworkTeacher and sends it to the class the contacts screen returns. */
    static void assignHomework(String subject, String text, int classId) throws Exception {
        // Builds a fresh HomeworkTeacher and adds the subject through the comment box and its send
        // button. It then types the homework text and presses the title bar's right button, which
        // must ask ContactsActivity for the addressees.
        final HomeworkTeacher teacher = Robolectric.buildActivity(HomeworkTeacher.class).setup().get();
        teacher.findViewById(R.id.homework_subject_add_init).performClick();
        ((CommentEditText) teacher.findViewById(R.id.hub_comment_edit)).setText(subject);
        teacher.findViewById(R.id.hub_comment_send).performClick();
        ((EditText) teacher.findViewById(R.id.homework_teacher_edit)).setText(text);
        ((HomeTitleBar) teacher.getHeaderView()).getRightButton().performClick();
        Intent pick = shadowOf(teacher).getNextStartedActivityForResult().intent;
        assertEquals(ContactsActivity.class.getName(), pick.getComponent().getClassName());
        // The contacts result is a JSON array with one class and no students; for classId 201 it
        // reads [{"classid":201,"students":[]}].
        Intent classes = new Intent().putExtra("classes", "[{\"classid\":" + classId + ",\"students\":[]}]");
        shadowOf(teacher).receiveResult(pick, Activity.RESULT_OK, classes);
        // The send finishes asynchronously. The emptied homework text field is taken as the sign
        // that it has finished, so callers can read the server data right after this returns.
        waitFor(() -> ((EditText) teacher.findViewById(R.id.homework_teacher_edit)).getText().length() == 0);
    }

    private static ListAdapter rows(HomeworkAndNotifyActivity activity) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.details_refresh_view)).getRefreshableView();
        // The pull-to-refresh list wraps its adapter to add header views. Unwrapping it gives
        // positions that count only homework rows, so position 0 is the first homework.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The texts a row shows, joined by "|". */
    static String rowText(ListAdapter adapter, int position) {
        StringBuilder sb = new StringBuilder();
        // getView is called with no recycled view and no parent, so every call builds a fresh row
        // from the adapter's current data.
        collect(adapter.getView(position, null, null), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Collects depth first. An invisible or gone view is skipped together with all its
        // children, so hidden labels never reach the joined text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Any TextView subclass counts, buttons and edit fields included. A row showing Maths
            // and then the homework text yields Maths|Page 12, exercises 1-4| followed by any
            // later labels.
            sb.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    @Test
    public void assignedHomeworkShowsOnItsDay() throws Exception {
        loginAsTeacher();
        syncSchool();
        assignHomework("Maths", "Page 12, exercises 1-4", 201);
        // The stored exercise must belong to class 201 under the Maths course. In the calendar it
        // must be the only row, with the subject as the row's first visible text.
        JSONObject stored = server.data().exercises().get(0);
        assertEquals(201, stored.getIntValue("class_id"));
        assertEquals("Maths", stored.getString("course_name"));

        final HomeworkAndNotifyActivity calendar = openCalendar(201);
        waitFor(() -> rows(calendar).getCount() == 1);
        String row = rowText(rows(calendar), 0);
        assertTrue(row, row.startsWith("Maths|"));
        assertTrue(row, row.contains("Page 12, exercises 1-4"));
    }

    /** Posts the form fields to the server replacement as another user would (login, then the command). */
    static JSONObject postAs(String base, String account, String password, int command, String... fields) throws Exception {
        // Logs in with command 1001 and an empty verify value, then sends the requested command
        // with the verify token taken from the login reply. The fields are name and value pairs in
        // order.
        JSONObject login = post(base, 1001, "", "account", account, "password", password);
        return post(base, command, login.getString("verify"), fields);
    }

    private static TextView dayCell(HomeworkAndNotifyActivity activity, LocalDate day) {
        CollapseCalendarView calendar = (CollapseCalendarView) activity.findViewById(R.id.calendar);
        // Takes the calendar's third child as the week rows and reads the first row, whose cells
        // run Monday to Sunday. Joda's getDayOfWeek gives 1 for Monday through 7 for Sunday, so a
        // Wednesday maps to cell index 2. The first row is assumed to be the current week unless
        // the test has moved the calendar.
        ViewGroup weeks = (ViewGroup) calendar.getChildAt(2);
        return (TextView) ((ViewGroup) weeks.getChildAt(0)).getChildAt(day.getDayOfWeek() - 1);
    }

    private static void chooseDialogRow(int position) {
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.dialog_custom_list);
        // Clicks a row of the latest popup list, passing the position as both position and id.
        items.performItemClick(null, position, position);
    }

    @Test
    public void daysWithHomeworkNotYetOpenedAreMarked() throws Exception {
        loginAsTeacher();
        syncSchool();
        // Sends command 1072 with the listed fields as a second account rather than the logged-in
        // teacher; the test treats err_code 0 as success.
        JSONObject reply = postAs(server.baseUrl(), "teacher02", "maths-club-3", 1072,
                "mode", "0", "classes", "201", "subject", "Science", "content", "Bring a leaf", "homework_id", "0");
        assertEquals(0, reply.getIntValue("err_code"));

        final HomeworkAndNotifyActivity calendar = openCalendar(201);
        final LocalDate today = LocalDate.now();
        // Today's cell must become the day number followed by a bullet, for example the 14th reads
        // 14 and then the bullet character.
        waitFor(() -> dayCell(calendar, today).getText().toString().endsWith("\u2022"));
        assertEquals(today.getDayOfMonth() + "\u2022", dayCell(calendar, today).getText().toString());
    }

    @Test
    public void pickingAnotherDayShowsThatDayAndEndsTheLoading() throws Exception {
        loginAsTeacher();
        syncSchool();
        assignHomework("Maths", "Page 12, exercises 1-4", 201);
        final HomeworkAndNotifyActivity calendar = openCalendar(201);
        waitFor(() -> rows(calendar).getCount() == 1);

        // The day picked is yesterday, and the wait below needs both an empty list and the latest
        // dialog no longer showing, so a loading dialog left open fails the test.
        LocalDate other = LocalDate.now().minusDays(1);
        // On a Monday, yesterday lies in the previous week. The test first clicks the first
        // control in the calendar's first child to bring that week into the first row, where
        // dayCell looks it up.
        if (LocalDate.now().getDayOfWeek() == DateTimeConstants.MONDAY) {
            ((ViewGroup) ((ViewGroup) calendar.findViewById(R.id.calendar)).getChildAt(0)).getChildAt(0).performClick();
        }
        dayCell(calendar, other).performClick();
        waitFor(() -> rows(calendar).getCount() == 0 && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tappingHomeworkOpensItsDetails() throws Exception {
        loginAsTeacher();
        syncSchool();
        assignHomework("Maths", "Page 12, exercises 1-4", 201);
        final HomeworkAndNotifyActivity calendar = openCalendar(201);
        waitFor(() -> rows(calendar).getCount() == 1);
        // Clicks the freshly built row view. The details screen is started for a result, and the
        // extras below tie it to the stored exercise's eid, class 201 and today's date in
        // yyyy-MM-dd form.
        rows(calendar).getView(0, null, null).performClick();

        Intent details = shadowOf(calendar).getNextStartedActivityForResult().intent;
        assertEquals(NotifyDeatilsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(server.data().exercises().get(0).getIntValue("eid"), details.getIntExtra("exercises_id", 0));
        assertEquals(10, details.getIntExtra("show_notify_from", 0));
        assertTrue(details.getBooleanExtra("notify_pratice", false));
        assertEquals(201, details.getIntExtra("practice_class_id", 0));
        assertEquals(LocalDate.now().toString("yyyy-MM-dd"), details.getStringExtra("practice_select_date"));
    }

    @Test
    public void deleteConfirmedRemovesHomeworkOnServerAndFromTheDay() throws Exception {
        loginAsTeacher();
        syncSchool();
        assignHomework("Maths", "Page 12, exercises 1-4", 201);
        final HomeworkAndNotifyActivity calendar = openCalendar(201);
        waitFor(() -> rows(calendar).getCount() == 1);
        View row = rows(calendar).getView(0, null, null);
        ViewGroup line = (ViewGroup) row;
        // The row's last child is its delete control. Row 0 of the popup that follows confirms,
        // and the wait needs both the server store and the list to be empty.
        line.getChildAt(line.getChildCount() - 1).performClick();
        chooseDialogRow(0);

        waitFor(() -> server.data().exercises().isEmpty() && rows(calendar).getCount() == 0);
    }

    @Test
    public void lostSessionRestartsTheApp() {
        // There is no login here: the calendar opened without a session finishes at once and
        // restarts the app at EdugateHomeActivity.
        HomeworkAndNotifyActivity calendar = openCalendar(201);
        assertTrue(calendar.isFinishing());
        Intent restart = shadowOf(calendar).getNextStartedActivity();
        // Other activities may be started before the restart, so the loop drains started intents
        // until one carries FLAG_ACTIVITY_CLEAR_TASK.
        while (restart != null && (restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) == 0) {
            restart = shadowOf(calendar).getNextStartedActivity();
        }
        assertEquals(EdugateHomeActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void backLeavesWithOk() throws Exception {
        loginAsTeacher();
        syncSchool();
        HomeworkAndNotifyActivity calendar = openCalendar(201);
        // Back from the calendar must set RESULT_OK for the caller.
        calendar.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
    }
}
