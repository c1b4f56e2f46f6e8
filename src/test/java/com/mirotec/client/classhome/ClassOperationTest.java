/*
 * Robolectric tests that drive the teacher's class screen through its views and then check what
 * the stub server recorded. Each test opens the page through the inherited entry helper and stores
 * it in the page field. The helpers below read that field. Some tests switch classes by feeding a
 * result back to the class picker. Batch sending starts when the student grid is pulled down,
 * students or classes are then selected, and the flow continues into a started composer activity
 * whose result is returned to the page. Outcomes are checked by waiting on the inherited server's
 * recorded messages or stored grow books.
 */
package com.mirotec.client.classhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirotec.client.EdugateApplication;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.HomeTitleBar;
import com.mirotec.client.ui.home.ClassOperationActivity;
import com.mirotec.client.ui.handbook.HandbookTeacher;
import com.mirotec.client.ui.home.FindContactActivity;
import com.mirotec.client.ui.home.GrowHandBookActivity;
import com.mirotec.client.ui.operation.SendMessageActivity;
import com.mirotec.client.ui.operation.ShareGrowBookActivity;
import com.mirotec.client.ui.operation.SharePhotosActivity;
import com.mirotec.client.ui.widget.BottomDialog;
import com.mirotec.client.ui.widget.CenterDialog;
import com.mirotec.server.SchoolData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs under Robolectric and uses the server, context and activity helpers inherited from the base
 * class. Each test opens its own page.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassOperationTest extends ClassHomeTestBase {

    /**
     * The page under test, set by openClassPage or directly by the last test. Every helper that
     * reads it only works after one of those has run.
     */
    private ClassOperationActivity page;

    /**
     * Opens the class entry of the home screen through the inherited openEntry and keeps the
     * result in page so the other helpers can reach it.
     */
    private ClassOperationActivity openClassPage() throws Exception {
        page = openEntry(CLASS_ENTRY);
        return page;
    }

    /**
     * Casts the found view to TextView, so the id must name a text view that exists on the page,
     * or the call throws.
     */
    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Goes through every view that Robolectric's window manager holds for the page and keeps only
     * those containing a TextView whose text is exactly the help string. An empty list means no
     * help overlay is showing.
     */
    private List<View> helpWindows() {
        List<View> found = new ArrayList<View>();
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(page.getWindowManager())).getViews()) {
            if (find(window, TextView.class, page.getString(R.string.class_operation_help)) != null) {
                found.add(window);
            }
        }
        return found;
    }

    /**
     * The student grid. Its adapter count is the number of students in the shown class.
     */
    private GridView grid() {
        return (GridView) page.findViewById(R.id.class_operation_students_list);
    }

    /** Picks an entry of the class picker: 0 is all classes, then the classes in order. */
    private void switchClass(int value) {
        page.findViewById(R.id.switch_class).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("value", value));
    }

    /** Pulls the student grid down far enough to open the batch header. */
    private void pullHeaderDown() {
        // The touch events go to the sliding container, not the grid, because the container is the
        // view that opens the header.
        View slide = page.findViewById(R.id.class_operation_students);
        // One shared down-time t keeps the four events in a single gesture, with event times 10 ms
        // apart.
        long t = SystemClock.uptimeMillis();
        // Starts at y 20 and drags straight down to y 600 at x 40. That is 580 pixels in total,
        // passing through y 200 on the way.
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 20, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 200, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 40, 600, 0));
        // The UP at the final point ends the gesture, so the header settles open.
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 40, 600, 0));
    }

    private void tapStudent(int position) {
        // Uses the grid's child at that position as the clicked view, so the grid must already
        // have laid out that many children. The id passed equals the position.
        grid().performItemClick(grid().getChildAt(position), position, position);
    }

    /** The first view of the type under root whose text is the given one ("" for any). */
    private static <V extends TextView> V find(View root, Class<V> type, String text) {
        // An empty text matches any view of the type, so find(root, EditText.class, "") returns
        // the first EditText.
        if (type.isInstance(root) && (text.isEmpty() || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        // Only ViewGroups are searched further. A non-matching leaf ends that branch.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Keeps the server's recorded messages whose "kind" field equals kind, in recorded order.
     * Calling equals on kind means a message with no kind is simply skipped.
     */
    private List<JSONObject> messages(String kind) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject message : server.messages()) {
            if (kind.equals(message.getString("kind"))) {
                found.add(message);
            }
        }
        return found;
    }

    /**
     * With no switch, the page opens on class "Grade 1 Class 1", which has three students. Opening
     * also leaves the application's school id at 1.
     */
    @Test
    public void opensOnTheHeadTeacherClassWithItsStudents() throws Exception {
        openClassPage();
        assertEquals("Grade 1 Class 1", text(R.id.class_name));
        assertEquals("Class teacher", text(R.id.class_type));
        assertEquals("Li Wei", text(R.id.teacher_name));
        assertEquals(3, grid().getAdapter().getCount());
        assertEquals(1, EdugateApplication.getSchoolId());
    }

    /**
     * The picker gets three items, which are the all-classes entry plus two classes. It marks
     * index 1, the class currently shown, as selected.
     */
    @Test
    public void switchClassShowsTheChosenClassOrAllClasses() throws Exception {
        openClassPage();
        page.findViewById(R.id.switch_class).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(BottomDialog.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(3, picker.intent.getStringArrayListExtra("items").size());
        assertEquals(1, picker.intent.getIntExtra("selected", -1));

        // Value 2 selects the second class, which has two students.
        shadowOf(page).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("value", 2));
        assertEquals("Grade 2 Class 1", text(R.id.class_name));
        assertEquals(2, grid().getAdapter().getCount());

        // Value 0 replaces the grid with the class list, which holds the two classes.
        switchClass(0);
        ListView classList = (ListView) page.findViewById(R.id.class_operation_class_list);
        assertEquals(View.VISIBLE, classList.getVisibility());
        assertEquals(2, classList.getAdapter().getCount());
        assertEquals(View.GONE, grid().getVisibility());
    }

    /**
     * Two taps count "2人". select_all then selects all three, and a second select_all clears the
     * selection back to zero.
     */
    @Test
    public void pullingTheHeaderDownSelectsStudentsAndCountsThem() throws Exception {
        openClassPage();
        pullHeaderDown();
        assertEquals(View.VISIBLE, page.findViewById(R.id.message_container).getVisibility());
        tapStudent(0);
        tapStudent(2);
        assertEquals("2人", text(R.id.total_student));

        page.findViewById(R.id.select_all_student).performClick();
        assertEquals("3人", text(R.id.total_student));
        page.findViewById(R.id.select_all_student).performClick();
        assertEquals("0人", text(R.id.total_student));
    }

    /**
     * Position 1 in the grid is student 302 (see the contacts test). Sending to selected students
     * uses request code 100 and carries class 201 and the receiver count.
     */
    @Test
    public void messageToSelectedStudentsIsSentToTheirParents() throws Exception {
        openClassPage();
        pullHeaderDown();
        tapStudent(1);
        page.findViewById(R.id.message_container).performClick();
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        assertEquals(201, started.intent.getIntExtra("class_id", 0));
        assertEquals("1人", started.intent.getStringExtra("receiver_sum"));

        // Builds the composer from the intent the page started, so the composer sees the same
        // class id and count.
        SendMessageActivity composer = openStarted(started, SendMessageActivity.class);
        ((EditText) composer.findViewById(R.id.send_message_text)).setText("Bring a raincoat tomorrow");
        composer.findViewById(R.id.send_message_action).performClick();
        // The composer finishes itself once send is clicked. Its result is then handed back to the
        // page, which performs the send.
        assertTrue(composer.isFinishing());
        returnResult(page, started, composer);

        // Polls until the server has a student_message, then checks that its text arrived and that
        // the JSON mentions student 302.
        waitFor(() -> !messages("student_message").isEmpty());
        JSONObject message = messages("student_message").get(0);
        assertEquals("Bring a raincoat tomorrow", message.getString("words"));
        assertTrue(message.toJSONString(), message.toJSONString().contains("302"));
    }

    /**
     * In all-classes mode select_all counts classes, giving "2个班". The send then goes out under
     * request code 101 and is recorded as a class_message.
     */
    @Test
    public void messageToChosenClassesGoesToWholeClasses() throws Exception {
        openClassPage();
        switchClass(0);
        pullHeaderDown();
        page.findViewById(R.id.select_all_student).performClick();
        assertEquals("2个班", text(R.id.total_student));
        page.findViewById(R.id.message_container).performClick();
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);

        SendMessageActivity composer = openStarted(started, SendMessageActivity.class);
        ((EditText) composer.findViewById(R.id.send_message_text)).setText("School trip on Friday");
        composer.findViewById(R.id.send_message_action).performClick();
        returnResult(page, started, composer);

        waitFor(() -> !messages("class_message").isEmpty());
        assertEquals("School trip on Friday", messages("class_message").get(0).getString("words"));
    }

    @Test
    public void sendingWithNoOneSelectedOnlyWarns() throws Exception {
        openClassPage();
        pullHeaderDown();
        // Drains every for-result start already queued, so the null check below reflects only the
        // click on message_container.
        while (shadowOf(page).getNextStartedActivityForResult() != null) {
            continue;
        }
        page.findViewById(R.id.message_container).performClick();
        // With nothing selected the click starts no activity and only shows the no_select_student
        // toast.
        assertNull(shadowOf(page).getNextStartedActivityForResult());
        assertEquals(page.getString(R.string.no_select_student), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Tapping a student outside batch mode opens a CenterDialog with request code 105, showing
     * that student's name and with option 2 hidden. Option 1 leads to the photo share screen under
     * request code 102 with from_type 0.
     */
    @Test
    public void studentDialogSendsPhotosToThatStudent() throws Exception {
        openClassPage();
        tapStudent(0);
        ShadowActivity.IntentForResult dialog = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(105, dialog.requestCode);
        CenterDialog center = openStarted(dialog, CenterDialog.class);
        assertEquals("Wang Xiaoming", ((TextView) center.findViewById(R.id.center_dialog_name)).getText().toString());
        assertEquals(View.GONE, center.findViewById(R.id.center_dialog_option_2).getVisibility());
        center.findViewById(R.id.center_dialog_option_1).performClick();
        returnResult(page, dialog, center);

        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(102, started.requestCode);
        assertEquals(0, started.intent.getIntExtra("from_type", -1));
        // Writes a real four-byte file into the cache dir so the share screen gets a path that
        // exists on disk.
        File picture = new File(context.getCacheDir(), "playground.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        ArrayList<String> pictures = new ArrayList<String>();
        pictures.add(picture.getAbsolutePath());
        SharePhotosActivity share = openStarted(started, SharePhotosActivity.class);
        View root = share.findViewById(android.R.id.content);
        // The add-picture button is found by its text. The selector it starts is answered with a
        // one-item picture_list.
        find(root, Button.class, share.getString(R.string.pls_add_pic)).performClick();
        ShadowActivity.IntentForResult selector = shadowOf(share).getNextStartedActivityForResult();
        shadowOf(share).receiveResult(selector.intent, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("picture_list", pictures));
        // The first EditText on the share screen receives the caption. The title bar's right
        // button sends, and the screen then finishes.
        find(root, EditText.class, "").setText("Sports day");
        ((HomeTitleBar) share.getHeaderView()).getRightButton().performClick();
        assertTrue(share.isFinishing());
        returnResult(page, started, share);

        // The recorded student_photos message carries the caption and exactly one picture.
        waitFor(() -> !messages("student_photos").isEmpty());
        JSONObject photos = messages("student_photos").get(0);
        assertEquals("Sports day", photos.getString("words"));
        assertEquals(1, photos.getJSONArray("pictures").size());
    }

    /**
     * Option 3 of the dialog starts FindContactActivity with a plain start, not for result,
     * passing student 302 and the name "Liu Fang".
     */
    @Test
    public void studentDialogOpensTheParentsContacts() throws Exception {
        openClassPage();
        tapStudent(1);
        ShadowActivity.IntentForResult dialog = shadowOf(page).getNextStartedActivityForResult();
        CenterDialog center = openStarted(dialog, CenterDialog.class);
        center.findViewById(R.id.center_dialog_option_3).performClick();
        returnResult(page, dialog, center);

        Intent contacts = shadowOf(page).getNextStartedActivity();
        assertEquals(FindContactActivity.class.getName(), contacts.getComponent().getClassName());
        assertEquals(302, contacts.getIntExtra("student_id", 0));
        assertEquals("Liu Fang", contacts.getStringExtra("student_name"));
    }

    /**
     * With the unchanged school data, class 201 shows no grow-book entry.
     */
    @Test
    public void growBookIsOfferedOnlyForKindergartenClasses() throws Exception {
        openClassPage();
        assertEquals(View.GONE, page.findViewById(R.id.book_grown_up).getVisibility());
    }

    /** The list a screen shows below its title bar. */
    private static ListView listIn(android.app.Activity screen) {
        return (ListView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
    }

    /** Runs the server replacement on the school's data with class 201 a kindergarten class. */
    private void makeClass201AKindergarten() throws Exception {
        JSONObject school = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/school.json")),
                StandardCharsets.UTF_8));
        school.getJSONArray("classes").getJSONObject(0).put("isKinderGarten", 1);
        File data = File.createTempFile("kindergarten", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), school.toJSONString().getBytes(StandardCharsets.UTF_8));
        // The server is stopped before the property is set, so the restart is the start that reads
        // the changed file.
        stopServer();
        System.setProperty(SchoolData.DATA_FILE_PROPERTY, data.getPath());
        // The property is cleared in finally even if the start fails, so later server starts fall
        // back to the default data. The temp file is removed when the JVM exits.
        try {
            startServer();
        } finally {
            System.clearProperty(SchoolData.DATA_FILE_PROPERTY);
        }
    }

    /**
     * Two selected students in kindergarten class 201 give two stored grow books with identical
     * fields. Nap, water and stool come back as ints, while the temperature stays the string
     * "36.5".
     */
    @Test
    public void growBookSentForTwoStudentsIsStoredAndListedInTheHandbook() throws Exception {
        makeClass201AKindergarten();
        openClassPage();
        pullHeaderDown();
        tapStudent(0);
        tapStudent(2);
        page.findViewById(R.id.book_grown_up_container).performClick();
        // The grow-book screen is started with a plain start, so it is built from
        // getNextStartedActivity instead of a for-result record.
        ShareGrowBookActivity share = org.robolectric.Robolectric.buildActivity(ShareGrowBookActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        ((EditText) share.findViewById(R.id.share_growbook_mood)).setText("Happy");
        ((EditText) share.findViewById(R.id.share_growbook_nap)).setText("90");
        ((EditText) share.findViewById(R.id.share_growbook_water)).setText("3");
        ((EditText) share.findViewById(R.id.share_growbook_stool)).setText("1");
        ((EditText) share.findViewById(R.id.share_growbook_temperature)).setText("36.5");
        ((EditText) share.findViewById(R.id.share_growbook_comment)).setText("Slept well");
        share.findViewById(R.id.share_growbook_send).performClick();
        waitFor(share::isFinishing);

        List<JSONObject> books = server.data().growBooks();
        assertEquals(2, books.size());
        for (JSONObject book : books) {
            assertEquals(201, book.getIntValue("growBookClassId"));
            assertEquals("Happy", book.getString("growBookMood"));
            assertEquals(90, book.getIntValue("growBookNap"));
            assertEquals(3, book.getIntValue("growBookWater"));
            assertEquals(1, book.getIntValue("growBookStool"));
            assertEquals("36.5", book.getString("growBookTemperature"));
            assertEquals("Slept well", book.getString("growBookComment"));
        }

        // The handbook's first class row opens the class's grow handbook. It lists the two books,
        // each as a row of student name, a newline, and the comment.
        HandbookTeacher classes = org.robolectric.Robolectric.buildActivity(HandbookTeacher.class).setup().get();
        listIn(classes).performItemClick(null, 0, 0);
        GrowHandBookActivity handbook = org.robolectric.Robolectric.buildActivity(GrowHandBookActivity.class,
                shadowOf(classes).getNextStartedActivity()).setup().get();
        ListView listed = listIn(handbook);
        assertEquals(2, listed.getAdapter().getCount());
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < 2; i++) {
            rows.add((String) listed.getAdapter().getItem(i));
        }
        assertTrue(rows.toString(), rows.contains("Wang Xiaoming\nSlept well"));
    }

    /**
     * The share screen is opened directly with class ids 201 and 202. One grow book per student
     * gives 3 + 2 = 5 records, and sorting makes the check independent of storage order.
     */
    @Test
    public void growBookSharedWithChosenClassesReachesAllTheirStudents() throws Exception {
        openClassPage();
        ArrayList<Integer> classIds = new ArrayList<Integer>();
        classIds.add(201);
        classIds.add(202);
        Intent open = new Intent(page, ShareGrowBookActivity.class).putIntegerArrayListExtra("class_ids", classIds)
                .putExtra("receiver_sum", "2个班");
        ShareGrowBookActivity share = org.robolectric.Robolectric.buildActivity(ShareGrowBookActivity.class, open)
                .setup().get();
        ((EditText) share.findViewById(R.id.share_growbook_mood)).setText("Calm");
        share.findViewById(R.id.share_growbook_send).performClick();
        waitFor(share::isFinishing);

        List<Integer> classes = new ArrayList<Integer>();
        for (JSONObject book : server.data().growBooks()) {
            classes.add(book.getIntValue("growBookClassId"));
        }
        java.util.Collections.sort(classes);
        assertEquals("[201, 201, 201, 202, 202]", classes.toString());
    }

    /**
     * Opening the page alone causes the server to record a class use for both 201 and 202.
     */
    @Test
    public void openingTheClassPageReportsTheClassUse() throws Exception {
        openClassPage();
        waitFor(() -> server.data().classUses().containsKey(201) && server.data().classUses().containsKey(202));
    }

    /**
     * The help overlay shows once on the first open, and a single ACTION_DOWN on it removes it.
     */
    @Test
    public void helpOverlayShowsOnTheFirstVisitOnly() throws Exception {
        openClassPage();
        assertEquals(1, helpWindows().size());
        View help = helpWindows().get(0);
        long t = SystemClock.uptimeMillis();
        help.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(helpWindows().isEmpty());

        // A second page built from the same intent adds no help window, so the first visit has
        // been remembered.
        org.robolectric.Robolectric.buildActivity(ClassOperationActivity.class, page.getIntent()).setup();
        assertTrue(helpWindows().isEmpty());
    }

    /**
     * Deleting class 202 through the content provider and idling the main looper lets the page
     * reload. With one class left, the switch button is hidden.
     */
    @Test
    public void classChangesInLocalDataReloadTheClasses() throws Exception {
        openClassPage();
        assertEquals(View.VISIBLE, page.findViewById(R.id.switch_class).getVisibility());
        context.getContentResolver().delete(android.net.Uri.parse("content://edugate.teacher/class"), "class_id=?",
                new String[]{"202"});
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.findViewById(R.id.switch_class).getVisibility());
    }

    /**
     * When the class on screen (202) is deleted, the page falls back to class 201 and its three
     * students.
     */
    @Test
    public void deletingTheShownClassFallsBackToTheHeadTeacherClass() throws Exception {
        openClassPage();
        switchClass(2);
        context.getContentResolver().delete(android.net.Uri.parse("content://edugate.teacher/class"), "class_id=?",
                new String[]{"202"});
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Grade 1 Class 1", text(R.id.class_name));
        assertEquals(3, grid().getAdapter().getCount());
    }

    /**
     * All classes are deleted, using a null selection, before the class entry is clicked. The page
     * then opens without the student grid, while the school id stays 1.
     */
    @Test
    public void savedSchoolWithNoClassesLeftOpensWithoutTheClassViews() throws Exception {
        com.mirotec.client.ui.home.HomeContainerActivity home = openClassHome();
        context.getContentResolver().delete(android.net.Uri.parse("content://edugate.teacher/class"), null, null);
        ((ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(CLASS_ENTRY).performClick();
        page = org.robolectric.Robolectric.buildActivity(ClassOperationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertNull(page.findViewById(R.id.class_operation_students_list));
        assertEquals(1, EdugateApplication.getSchoolId());
    }
}
