/*
 * Covers the details screen of a notice the teacher has just published: deleting and forwarding
 * from the title bar's more menu, the read-count tab, and the preview opened from the publish
 * screen. Every test starts from openPublish, which logs in, stores the class fixture and fills a
 * publish screen with one picked student and fixed text. openPublishedNotice then sends that
 * notice and reopens it from the notice list. Robolectric does not hand activity results back by
 * itself, so the preview test relays them with receiveResult.
 */
package com.mirotec.client.notices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotec.client.ServerTestBase;
import com.mirotec.client.database.EdugateDataReader;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.HomeTitleBar;
import com.mirotec.client.ui.home.NotifyDeatilsActivity;
import com.mirotec.client.ui.operation.PublishMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoticeDetailsTest extends ServerTestBase {

    private PublishMessageActivity openPublish() throws Exception {
        loginAsTeacher();
        NoticeFixtures.storeClass(context);
        Intent start = new Intent(context, PublishMessageActivity.class).putExtra("content_type", 3);
        PublishMessageActivity publish = Robolectric.buildActivity(PublishMessageActivity.class, start).setup().get();
        PublishNoticeTest.pickFirstStudent(publish);
        ((EditText) publish.findViewById(R.id.publish_text)).setText("Sports day moves to Monday");
        return publish;
    }

    /** Publishes a notice, then opens it from the notice list. */
    private NotifyDeatilsActivity openPublishedNotice() throws Exception {
        final PublishMessageActivity publish = openPublish();
        publish.findViewById(R.id.publish_message_button).performClick();
        // The test waits for the publish screen to finish before opening the list, so the server
        // already holds the notice when it is opened.
        waitFor(() -> publish.isFinishing());
        return PublishNoticeGroupAndMediaTest.openFirstNotice(context);
    }

    /**
     * Always acts on the most recently shown popup, so consecutive calls follow a menu into the
     * popup its choice opened.
     */
    private static void chooseMenuRow(int position) {
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.dialog_custom_list);
        items.performItemClick(null, position, position);
    }

    @Test
    public void deleteFromMoreMenuRemovesNoticeOnServerAndFromList() throws Exception {
        final NotifyDeatilsActivity details = openPublishedNotice();
        ((HomeTitleBar) details.getHeaderView()).getRightButton().performClick();
        // Row 1 of the more menu leads to a second popup, and row 0 of that popup carries the
        // delete through.
        chooseMenuRow(1);
        chooseMenuRow(0);
        waitFor(() -> details.isFinishing());

        // The delete must reach three places: the server's notice, its inbox copy, and the local
        // sent list for school 1.
        assertTrue(server.data().notices().isEmpty());
        assertTrue(server.data().inbox().isEmpty());
        assertTrue(new EdugateDataReader(context).getSentNotices(1).isEmpty());
    }

    @Test
    public void readCountTabListsTheReceiversByClass() throws Exception {
        NotifyDeatilsActivity details = openPublishedNotice();
        // The tab is found by its label text in the header, so this check depends on the string
        // resource rather than on a view id.
        PublishNoticeGroupAndMediaTest.findByText(details.getHeaderView(),
                details.getString(R.string.tab_notification_read_count)).performClick();
        // Idling the main looper lets the tab's fragment switch complete before fragment_right is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Group 0 is the class the fixture stored, and child 0 is its linked student; both are
        // shown by name.
        ExpandableListView receivers = (ExpandableListView) ((ViewGroup) details.findViewById(R.id.fragment_right)).getChildAt(0);
        assertEquals("Grade 1 Class 1", ((java.util.Map<?, ?>) receivers.getExpandableListAdapter().getGroup(0)).get("name"));
        assertEquals("Wang Xiaoming", ((java.util.Map<?, ?>) receivers.getExpandableListAdapter().getChild(0, 0)).get("name"));
    }

    @Test
    public void forwardFromMoreMenuOpensPublishFilledWithTheNotice() throws Exception {
        NotifyDeatilsActivity details = openPublishedNotice();
        ((HomeTitleBar) details.getHeaderView()).getRightButton().performClick();
        // Row 0 of the more menu forwards the notice. The intent it starts carries source 4 and is
        // enough on its own to rebuild the publish screen with the notice's text.
        chooseMenuRow(0);

        Intent forward = shadowOf(details).getNextStartedActivity();
        assertEquals(4, forward.getIntExtra("show_notify_from", -1));
        PublishMessageActivity publish = Robolectric.buildActivity(PublishMessageActivity.class, forward).setup().get();
        assertEquals("Sports day moves to Monday", ((EditText) publish.findViewById(R.id.publish_text)).getText().toString());
    }

    @Test
    public void previewShowsTheNoticeAndSendsIt() throws Exception {
        PublishMessageActivity publish = openPublish();
        ((HomeTitleBar) publish.getHeaderView()).getRightButton().performClick();
        // The title bar's right button on the publish screen opens the preview for a result, and
        // marks it with source 3.
        Intent previewIntent = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(3, previewIntent.getIntExtra("show_notify_from", -1));
        final NotifyDeatilsActivity preview = Robolectric.buildActivity(NotifyDeatilsActivity.class, previewIntent).setup().get();
        assertEquals("Sports day moves to Monday", ((TextView) preview.findViewById(R.id.post_text)).getText().toString());

        ((HomeTitleBar) preview.getHeaderView()).getRightButton().performClick();
        // Sending from the preview finishes it, and the single notice on the server shows that the
        // preview itself did the send.
        waitFor(() -> preview.isFinishing());
        assertEquals(1, server.data().notices().size());
        // Handing the preview's result back to the publish screen is what makes that screen finish
        // too.
        shadowOf(publish).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertTrue(publish.isFinishing());
    }
}
