/*
 * Drives the grow record details screen against the test server, covering comments, likes with
 * removal through a list dialog, voice playback, paging of comments, replies and deleting a
 * comment. A second account publishes the records through OtherTeacher. The screen is then started
 * with a PictureDetail in the record_data extra, the way the log screen opens it. Network replies
 * arrive asynchronously, so the view state is polled with waitFor before the server's stored data
 * is checked.
 */
package com.mirotec.client.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mirotec.client.ServerTestBase;
import com.mirotec.client.network.voice.VoicePlayer;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.home.HubTreeHouseDetailsActivity;
import com.mirotec.client.ui.widget.PictureDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HubDetailsTest extends ServerTestBase {

    /** Opens a grow record as HubLogActivity does with the record it loaded. */
    private HubTreeHouseDetailsActivity open() throws Exception {
        loginAsTeacher();
        // The record is published by the other account, and only its id and text are copied into
        // the PictureDetail the screen receives.
        int recordId = new OtherTeacher(server.baseUrl()).publishRecord(TreeHouseTest.CHILD_ID, "Learnt to swim");
        PictureDetail detail = new PictureDetail();
        detail.setRecordId(recordId);
        detail.setContent("Learnt to swim");
        Intent start = new Intent(context, HubTreeHouseDetailsActivity.class)
                .putExtra("voice_url", "").putExtra("record_data", detail);
        return Robolectric.buildActivity(HubTreeHouseDetailsActivity.class, start).setup().get();
    }

    /**
     * Returns true when the view or any descendant is a TextView whose text ends with the given
     * text. Matching the end lets rows that put the author's name before the text, as in "name:
     * text", still match. Leaves that are not TextViews give false.
     */
    static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().endsWith(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void addedCommentIsStoredAndShows() throws Exception {
        final HubTreeHouseDetailsActivity details = open();
        assertEquals("Learnt to swim", ((TextView) details.findViewById(R.id.post_text)).getText().toString());
        details.findViewById(R.id.hub_details_comment).performClick();
        ((EditText) details.findViewById(R.id.hub_comment_edit)).setText("Well done!");
        details.findViewById(R.id.hub_comment_send).performClick();
        final View comments = details.findViewById(R.id.like_comment_comment);
        // The comment row appears only after the server answers, so the view tree is polled. The
        // expected text carries the signed-in teacher's display name before the colon.
        waitFor(() -> showsText(comments, "Li Wei: Well done!"));
        // Exactly one stored comment confirms that the send click posted only once.
        assertEquals(1, server.data().comments().size());
        assertEquals("Well done!", server.data().comments().get(0).getString("content"));
    }

    @Test
    public void likeTogglesOnAndOff() throws Exception {
        final HubTreeHouseDetailsActivity details = open();
        final TextView like = (TextView) details.findViewById(R.id.hub_details_like);
        assertEquals("Like", like.getText().toString());
        like.performClick();
        waitFor(() -> "Unlike".equals(like.getText().toString()));
        assertEquals(1, server.data().likes().size());

        like.performClick();
        // Clicking an active like opens a list dialog instead of removing the like directly. Row 1
        // is the choice that removes it, as the zero count below confirms.
        chooseInListDialog(1);
        waitFor(() -> "Like".equals(like.getText().toString()));
        assertEquals(0, server.data().likes().size());
    }

    @Test
    public void voiceOfTheRecordPlaysAndStops() throws Exception {
        loginAsTeacher();
        PictureDetail detail = new PictureDetail();
        detail.setRecordId(new OtherTeacher(server.baseUrl()).publishRecord(TreeHouseTest.CHILD_ID, "Sang a song"));
        detail.setContent("Sang a song");
        detail.setVoiceId(7);
        detail.setVoiceSecond(5);
        String url = server.baseUrl() + "/files/7/song.amr";
        // Registers the URL with ShadowMediaPlayer as a 5000 ms clip with no preparation delay,
        // matching the 5 seconds set on the record, so the player can open this source inside
        // Robolectric.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        HubTreeHouseDetailsActivity details = Robolectric.buildActivity(HubTreeHouseDetailsActivity.class,
                new Intent(context, HubTreeHouseDetailsActivity.class).putExtra("voice_url", url).putExtra("record_data", detail))
                .setup().get();

        View voice = details.findViewById(R.id.record_view);
        voice.performClick();
        // VoicePlayer.isPlaying is a static flag, so the check reads global state right after the
        // click without waiting.
        assertTrue(VoicePlayer.isPlaying);
        voice.performClick();
        assertFalse(VoicePlayer.isPlaying);
    }

    /** Picks a row of the list dialog (CustomDialog) that is showing. */
    private static void chooseInListDialog(int index) throws Exception {
        ListView choices = null;
        // The dialog cannot be reached from the activity. Every window root registered with
        // WindowManagerGlobal is therefore read through its hidden mViews field and searched for
        // the list id. When several roots match, the last one wins.
        Object windows = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
        for (View root : ReflectionHelpers.<List<View>>getField(windows, "mViews")) {
            View found = root.findViewById(R.id.dialog_custom_list);
            if (found != null) {
                choices = (ListView) found;
            }
        }
        // Fails the test before the click when no showing dialog holds the list.
        assertTrue(choices != null);
        // performItemClick with a null view fires the list's item listener for that position and
        // id.
        choices.performItemClick(null, index, index);
    }

    @Test
    public void pullUpLoadsTheOlderPageOfComments() throws Exception {
        final HubTreeHouseDetailsActivity details = open();
        // open() left exactly one grow record on the server, so entry 0 is the record the screen
        // shows.
        int recordId = server.growTrees().get(0).getIntValue("id");
        OtherTeacher other = new OtherTeacher(server.baseUrl());
        // 21 comments exceed one page. The refresh loads the 20 newest, newest first, with Note 21
        // at the top, and pulling up appends the remaining one at index 20 as Note 1.
        for (int i = 1; i <= 21; i++) {
            other.comment(0, recordId, "Note " + i);
        }
        PullToRefreshScrollView refresh = (PullToRefreshScrollView) details.findViewById(R.id.refresh_view);
        final ViewGroup comments = (ViewGroup) details.findViewById(R.id.like_comment_comment);
        // The refresh callback is called directly rather than through a gesture, so the comment
        // list reloads from the server.
        details.onPullDownToRefresh(refresh);
        waitFor(() -> comments.getChildCount() == 20);
        assertTrue(showsText(comments.getChildAt(0), "Note 21"));

        details.onPullUpToRefresh(refresh);
        waitFor(() -> comments.getChildCount() == 21);
        assertTrue(showsText(comments.getChildAt(20), "Note 1"));
    }

    @Test
    public void replyGoesToTheCommenterAndOwnCommentIsDeleted() throws Exception {
        final HubTreeHouseDetailsActivity details = open();
        int recordId = server.growTrees().get(0).getIntValue("id");
        new OtherTeacher(server.baseUrl()).comment(0, recordId, "Who taught him?");
        final ViewGroup comments = (ViewGroup) details.findViewById(R.id.like_comment_comment);
        details.onPullDownToRefresh((PullToRefreshScrollView) details.findViewById(R.id.refresh_view));
        waitFor(() -> comments.getChildCount() == 1);

        // Clicking a colleague's comment sets up a reply, so the text sent next is addressed to
        // that commenter.
        comments.getChildAt(0).performClick();
        ((EditText) details.findViewById(R.id.hub_comment_edit)).setText("His father");
        details.findViewById(R.id.hub_comment_send).performClick();
        waitFor(() -> comments.getChildCount() == 2);
        JSONObject reply = server.data().comments().get(1);
        assertEquals("His father", reply.getString("content"));
        // The stored reply's to_uid is checked, which shows the reply went to the commenter and
        // not only to the record.
        assertEquals(1002, reply.getIntValue("to_uid"));
        assertTrue(showsText(comments.getChildAt(1), "His father"));

        // Clicking the teacher's own reply opens the list dialog, whose row 1 deletes it.
        // Afterwards only the colleague's comment stays, both on screen and on the server.
        comments.getChildAt(1).performClick();
        chooseInListDialog(1);
        waitFor(() -> comments.getChildCount() == 1);
        assertEquals(1, server.data().comments().size());
        assertTrue(showsText(comments.getChildAt(0), "Who taught him?"));
    }
}
