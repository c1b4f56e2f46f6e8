/*
 * Checks the frame of the teacher's home after login: which fragment fills content_view, which
 * action-bar buttons show, the title and tab labels, and how the default_home_tab extra chooses
 * the opening tab.
 */
package com.mirotec.client.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mirotec.client.ServerTestBase;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.home.EdugateHomeActivity;
import com.mirotec.client.ui.home.fragment.ApplicationBoxFragment;
import com.mirotec.client.ui.im.MessageListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen's frame: title bar, bottom tabs and the tab extras. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends ServerTestBase {

    @Test
    public void messagesTabShowsNotificationAndChatTabsWithoutBackButton() throws Exception {
        loginAsTeacher();
        EdugateHomeActivity home = Robolectric.buildActivity(EdugateHomeActivity.class).setup().get();

        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_view) instanceof MessageListFragment);
        // On the messages tab the left container is GONE and the right one is VISIBLE.
        assertEquals(View.GONE, home.findViewById(R.id.action_bar_button_left_container).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.action_bar_button_right_container).getVisibility());
        assertTrue(AppTexts.of(home).contains("Notifications"));
        assertTrue(AppTexts.of(home).contains("Chats"));

        // Clicking the Apps tab swaps the fragment in content_view, sets the title to Apps, and
        // hides the right button as INVISIBLE rather than GONE.
        home.findViewById(R.id.home_tab_application).performClick();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_view) instanceof ApplicationBoxFragment);
        assertEquals("Apps", ((TextView) home.findViewById(R.id.action_bar_title)).getText().toString());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.action_bar_button_right_container).getVisibility());
    }

    @Test
    public void defaultHomeTabExtraPicksFirstTab() throws Exception {
        loginAsTeacher();
        // An extra value of 1 opens the apps tab at creation, without any tab click.
        EdugateHomeActivity home = Robolectric.buildActivity(EdugateHomeActivity.class,
                new Intent().putExtra("default_home_tab", 1)).setup().get();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_view) instanceof ApplicationBoxFragment);
    }
}
