/*
 * Follows the path from the home screen through the class tab into the tree house screen. A
 * colleague publishes a record for the child, the teacher logs in, and the test waits until the
 * home screen's sync has stored child ids locally. It then clicks through the class entry, builds
 * each started activity from its intent, and checks the first student's name and record on the
 * tree house screen.
 */
package com.mirotec.client.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotec.client.ServerTestBase;
import com.mirotec.client.database.EdugateDataReader;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.home.EdugateHomeActivity;
import com.mirotec.client.ui.home.HomeContainerActivity;
import com.mirotec.client.ui.home.TreeHouseActivity;
import com.mirotec.client.ui.widget.PictureDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TreeHouseFromClassHomeTest extends ServerTestBase {

    /** The class contacts the home screen syncs bring the students whose grow records the tab follows. */
    @Test
    public void growRecordsEntryShowsTheFirstStudentsRecords() throws Exception {
        new OtherTeacher(server.baseUrl()).publishRecord(TreeHouseTest.CHILD_ID, "Learnt to swim");
        loginAsTeacher();
        Activity home = Robolectric.buildActivity(EdugateHomeActivity.class).setup().get();
        // The class tab is opened only after the sync has stored at least one child id in the
        // local database, which an empty map passed to the reader is used to query.
        waitFor(() -> new EdugateDataReader(context).getChildIds(new java.util.HashMap<Integer, com.mirotec.client.framework.object.family.ChildInfo>()).size() > 0);
        home.findViewById(R.id.home_tab_class).performClick();
        Intent container = shadowOf(home).getNextStartedActivity();
        HomeContainerActivity classHome = Robolectric.buildActivity(HomeContainerActivity.class, container).setup().get();

        // The class home's entries are children of the first view in the content area. Child 3 is
        // expected to be the grow records entry, checked by its leading label.
        ViewGroup entries = (ViewGroup) ((ViewGroup) classHome.findViewById(android.R.id.content)).getChildAt(0);
        TextView growRecords = (TextView) entries.getChildAt(3);
        assertTrue(growRecords.getText().toString().startsWith(classHome.getString(R.string.home_tab_tree_house)));
        growRecords.performClick();
        Intent open = shadowOf(classHome).getNextStartedActivity();
        assertEquals(TreeHouseActivity.class.getName(), open.getComponent().getClassName());

        final TreeHouseActivity tree = Robolectric.buildActivity(TreeHouseActivity.class, open).setup().get();
        assertEquals("Wang Xiaoming", ((TextView) tree.findViewById(R.id.tree_house_child_name)).getText().toString());
        final ListView list = (ListView) tree.findViewById(R.id.tree_house_list);
        // Two adapter rows are expected: a leading row, and the published record at index 1. The
        // empty view stays hidden.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Learnt to swim", ((PictureDetail) list.getAdapter().getItem(1)).getContent());
        assertEquals(View.GONE, tree.findViewById(R.id.tree_house_empty).getVisibility());
    }
}
