package com.mirotec.client.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirotec.client.ServerTestBase;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.home.EdugateHomeActivity;
import com.mirotec.client.ui.home.HomeContainerActivity;
import com.mirotec.client.ui.home.TreeHouseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TreeHouseFromClassHomeTest extends ServerTestBase {

    @Test
    public void growRecordsEntryWithoutAChildShowsTheEmptyHint() throws Exception {
        loginAsTeacher();
        Activity home = Robolectric.buildActivity(EdugateHomeActivity.class).setup().get();
        home.findViewById(R.id.home_tab_class).performClick();
        Intent container = shadowOf(home).getNextStartedActivity();
        HomeContainerActivity classHome = Robolectric.buildActivity(HomeContainerActivity.class, container).setup().get();

        ViewGroup entries = (ViewGroup) ((ViewGroup) classHome.findViewById(android.R.id.content)).getChildAt(0);
        TextView growRecords = (TextView) entries.getChildAt(3);
        assertTrue(growRecords.getText().toString().startsWith(classHome.getString(R.string.home_tab_tree_house)));
        growRecords.performClick();
        Intent open = shadowOf(classHome).getNextStartedActivity();
        assertEquals(TreeHouseActivity.class.getName(), open.getComponent().getClassName());

        TreeHouseActivity tree = Robolectric.buildActivity(TreeHouseActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, tree.findViewById(R.id.tree_house_empty).getVisibility());
        assertEquals(View.GONE, tree.findViewById(R.id.tree_house_child_description).getVisibility());
    }
}
