package com.mirotec.client.classhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.home.ClassOperationActivity;
import com.mirotec.client.ui.home.HomeContainerActivity;
import com.mirotec.client.ui.home.MeActivity;
import com.mirotec.client.ui.home.MeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassHomeTest extends ClassHomeTestBase {

    @Test
    public void homeScreenOpensClassHomeWhoseFirstEntryIsTheClassPage() throws Exception {
        HomeContainerActivity container = openClassHome();
        ViewGroup entries = (ViewGroup) ((ViewGroup) container.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(5, entries.getChildCount());
        assertEquals("Class", ((TextView) entries.getChildAt(CLASS_ENTRY)).getText().toString());

        ClassOperationActivity classPage = openEntry(CLASS_ENTRY);
        assertEquals("Grade 1 Class 1", ((TextView) classPage.findViewById(R.id.class_name)).getText().toString());
    }

    @Test
    public void meEntryShowsMeFragmentWithTheTeachersName() throws Exception {
        MeActivity me = openEntry(ME_ENTRY);
        MeFragment fragment = (MeFragment) me.getSupportFragmentManager().findFragmentById(R.id.me_container);
        TextView name = (TextView) ((ViewGroup) fragment.getView()).getChildAt(0);
        assertEquals("Li Wei", name.getText().toString());
    }

    @Test
    public void classEntryIsMarkedWhenTheSchoolHasUnreadMessages() throws Exception {
        HomeContainerActivity container = openClassHome();
        ViewGroup entries = (ViewGroup) ((ViewGroup) container.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Class", ((TextView) entries.getChildAt(CLASS_ENTRY)).getText().toString());

        ContentValues values = new ContentValues();
        values.put("unread_num", 2);
        context.getContentResolver().update(Uri.parse("content://edugate.teacher/school"), values, "school_id=?",
                new String[]{"1"});
        container.refreshBadges();

        assertTrue(((TextView) entries.getChildAt(CLASS_ENTRY)).getText().toString().endsWith("\u2022"));
        assertTrue(HomeContainerActivity.HomeState.badgeCounts.containsKey(1));
    }
}
