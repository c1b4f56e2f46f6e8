/*
 * Checks that a notice left through the back key is either kept or dropped, according to the
 * choice made in the popup that appears. The left button keeps a draft and the middle button
 * discards it; clickDialogButton presses either one on the latest popup. A kept draft appears in
 * the notice list and reopens in the publish screen with its text. Once sent, it disappears from
 * the unsent notices.
 */
package com.mirotec.client.notices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.ServerTestBase;
import com.mirotec.client.database.EdugateDataReader;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.home.NotifyActivity;
import com.mirotec.client.ui.operation.PublishMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoticeDraftTest extends ServerTestBase {

    /**
     * The list is the first child that the notice screen puts into notify_container.
     */
    private ListView openNoticeList() {
        NotifyActivity list = Robolectric.buildActivity(NotifyActivity.class, new Intent(context, NotifyActivity.class)).setup().get();
        return (ListView) ((ViewGroup) list.findViewById(R.id.notify_container)).getChildAt(0);
    }

    private static void clickDialogButton(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    @Test
    public void draftSavedOnBackOpensAgainAndIsSentFromThere() throws Exception {
        loginAsTeacher();
        NoticeFixtures.storeClass(context);
        Intent start = new Intent(context, PublishMessageActivity.class).putExtra("content_type", 3);
        PublishMessageActivity publish = Robolectric.buildActivity(PublishMessageActivity.class, start).setup().get();
        PublishNoticeTest.pickFirstStudent(publish);
        ((EditText) publish.findViewById(R.id.publish_text)).setText("Bring your library books");
        publish.onBackPressed();
        clickDialogButton(R.id.dialog_left_button);
        assertTrue(publish.isFinishing());

        ListView rows = openNoticeList();
        assertEquals(1, rows.getCount());
        // The draft row's text begins with the words that were entered.
        assertTrue(rows.getItemAtPosition(0).toString().startsWith("Bring your library books"));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // The row view's context is the notice list activity, so its shadow yields the intent that
        // the click started.
        Intent open = shadowOf((android.app.Activity) rows.getContext()).getNextStartedActivity();
        assertEquals(PublishMessageActivity.class.getName(), open.getComponent().getClassName());
        // Building the publish screen from that intent restores the saved text.
        final PublishMessageActivity draft = Robolectric.buildActivity(PublishMessageActivity.class, open).setup().get();
        assertEquals("Bring your library books", ((EditText) draft.findViewById(R.id.publish_text)).getText().toString());

        draft.findViewById(R.id.publish_message_button).performClick();
        waitFor(() -> draft.isFinishing());
        assertEquals("Bring your library books", server.data().notices().get(0).getString("words"));
        // The notice reaches the inbox of owner 401 without a second receiver pick, so the draft
        // carried the receiver picked before leaving.
        assertEquals(401, server.data().inbox().get(0).getIntValue("owner"));
        // Sending removes the draft from the unsent notices of the saved school.
        assertTrue(new EdugateDataReader(context).getUnsentNotices(EdugateApplication.getSchoolId()).isEmpty());
    }

    @Test
    public void backWithoutSavingLeavesNoDraft() throws Exception {
        loginAsTeacher();
        NoticeFixtures.storeClass(context);
        Intent start = new Intent(context, PublishMessageActivity.class).putExtra("content_type", 3);
        PublishMessageActivity publish = Robolectric.buildActivity(PublishMessageActivity.class, start).setup().get();
        ((EditText) publish.findViewById(R.id.publish_text)).setText("Bring your library books");
        publish.onBackPressed();
        // No receiver is picked in this test. The middle button leaves without saving, and the
        // screen still finishes.
        clickDialogButton(R.id.dialog_middle_button);

        assertTrue(publish.isFinishing());
        assertTrue(new EdugateDataReader(context).getUnsentNotices(1).isEmpty());
    }
}
