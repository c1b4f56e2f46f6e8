/*
 * Tests the course-name picker, which keeps its courses in the project_name shared preferences.
 * project_name_list holds the added courses and project_name_secelt holds the one last picked.
 * addCourse taps the add row, fills the edit row it reveals and confirms through the title bar. A
 * new name is saved, picked and returned with RESULT_OK, while a duplicate is refused with a toast
 * and the screen stays open. Reopening the screen shows how the stored list is read back.
 */
package com.mirotec.client.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.homework.HomeworkProjectNameSelect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProjectNameSelectTest extends RestTestBase {

    private HomeworkProjectNameSelect open() {
        Intent start = new Intent(context, HomeworkProjectNameSelect.class);
        return Robolectric.buildActivity(HomeworkProjectNameSelect.class, start).setup().get();
    }

    private String pref(String key) {
        // Reads straight from the preferences file, returning null when the key was never written.
        return context.getSharedPreferences("project_name", Context.MODE_PRIVATE).getString(key, null);
    }

    /** Taps the add row, types the name into the edit row that appears and taps OK. */
    private void addCourse(HomeworkProjectNameSelect screen, String name) {
        ListView rows = contentList(screen);
        // The add row is the last row, so its position is the count minus one; the view argument
        // is null.
        rows.performItemClick(null, rows.getCount() - 1, 0);
        layout(rows);
        // After the tap, the list gains an edit row just above the add row, at count minus two,
        // and it has to be laid out again before that row exists as a view.
        EditText edit = (EditText) rows.getChildAt(rows.getCount() - 2).findViewById(R.id.project_name_edit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.setText(name);
        screen.getHeaderView().findViewById(R.id.action_bar_button_right_container).performClick();
    }

    @Test
    public void addedCourseIsPickedAndShowsSelectedNextTime() throws Exception {
        loginAsTeacher();
        HomeworkProjectNameSelect screen = open();
        ListView rows = contentList(screen);
        layout(rows);
        // With no saved courses, only the add row is shown.
        assertEquals(1, rows.getCount());
        assertEquals("Add a course", ((TextView) rows.getChildAt(0).findViewById(R.id.project_name)).getText().toString());

        addCourse(screen, "Science");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        assertEquals("Science", pref("project_name_secelt"));

        ListView again = contentList(open());
        layout(again);
        // When reopened, the list shows the saved course above the add row, with both the selected
        // mark and the delete icon visible.
        assertEquals(2, again.getCount());
        View row = again.getChildAt(0);
        assertEquals("Science", ((TextView) row.findViewById(R.id.project_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.select_icon).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.del_icon).getVisibility());
    }

    @Test
    public void deleteIconRemovesTheCourseAndADuplicateIsRefused() throws Exception {
        loginAsTeacher();
        addCourse(open(), "Science");

        HomeworkProjectNameSelect screen = open();
        addCourse(screen, "Science");
        // The duplicate name is refused, leaving the screen open with the edit row still in the
        // list.
        assertEquals(false, screen.isFinishing());
        assertEquals(screen.getString(R.string.double_subject_name), ShadowToast.getTextOfLatestToast());

        ListView rows = contentList(screen);
        layout(rows);
        rows.getChildAt(0).findViewById(R.id.del_icon).performClick();
        // Deleting the only course stores an empty string for the list key, not null.
        assertEquals("", pref("project_name_list"));
        layout(rows);
        // Two rows remain after the delete, with the add row last.
        assertEquals(2, rows.getCount());
        assertEquals("Add a course", ((TextView) rows.getChildAt(1).findViewById(R.id.project_name)).getText().toString());
    }
}
