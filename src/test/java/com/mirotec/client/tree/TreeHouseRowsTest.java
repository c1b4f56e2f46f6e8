/*
 * Exercises the row controls of the tree house list for a record the teacher published: deleting
 * after a ButtonDialog confirmation, picking a mark from the server's tags in a BottomDialog,
 * clearing that mark, and playing a voice. The dialogs are activities started for a result. Each
 * test takes the pending intent from the shadow activity and feeds a result back with
 * receiveResult. Rows are built from the adapter with getView so their buttons can be clicked
 * without laying out the list, and server state is then polled with waitFor.
 */
package com.mirotec.client.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mirotec.client.ServerTestBase;
import com.mirotec.client.network.voice.VoicePlayer;
import com.mirotec.client.database.dao.family.UnsentTreeTable;
import com.mirotec.client.framework.object.family.UnreadGrowTreeInfo;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.home.TreeHouseActivity;
import com.mirotec.client.ui.widget.BottomDialog;
import com.mirotec.client.ui.widget.ButtonDialog;
import com.mirotec.client.ui.widget.PictureDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/** The controls of the teacher's own record in the tree house tab: delete, mark, clear mark and voice. */
@RunWith(RobolectricTestRunner.class)
public class TreeHouseRowsTest extends ServerTestBase {

    /** The record is the last row, after the leading row and one row per unsent record. */
    private TreeHouseActivity openWithOwnRecord(String... unsentWords) throws Exception {
        // Published through the teacher's own account before loginAsTeacher, because signing in on
        // another device signs out the earlier one.
        new OtherTeacher(server.baseUrl(), ACCOUNT, PASSWORD).publishRecord(TreeHouseTest.CHILD_ID, "Lost a tooth");
        loginAsTeacher();
        TreeHouseTest.storeChild(context);
        for (String words : unsentWords) {
            // Each unsent record is written to the local unsent table for the signed-in user and
            // the child, with an empty picture path and time. Each one becomes a list row before
            // the server record.
            UnreadGrowTreeInfo unsent = new UnreadGrowTreeInfo();
            unsent.setUser_id(com.mirotec.client.EdugateApplication.getUserId(context));
            unsent.setChild_id(TreeHouseTest.CHILD_ID);
            unsent.setWords(words);
            unsent.setPicture_path("");
            unsent.setTime("");
            new UnsentTreeTable(context).insertUnsent(unsent);
        }
        final TreeHouseActivity tree = Robolectric.buildActivity(TreeHouseActivity.class).setup().get();
        // With no unsent words the count is 2 and the record is row 1. With one unsent word the
        // count is 3 and the record is row 2.
        waitFor(() -> list(tree).getAdapter().getCount() == 2 + unsentWords.length);
        return tree;
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.tree_house_list);
    }

    private static void tapInRow(ListView list, int position, int viewId) {
        // getView builds a fresh row for the position, so the click reaches that row's own
        // listener even though the list was never laid out.
        list.getAdapter().getView(position, null, list).findViewById(viewId).performClick();
    }

    @Test
    public void deletingTheRecordRemovesItHereAndOnTheServer() throws Exception {
        final TreeHouseActivity tree = openWithOwnRecord();
        // Row 1 is the record, because openWithOwnRecord was given no unsent words.
        tapInRow(list(tree), 1, R.id.tree_house_list_item_delete_record);
        ShadowActivity shadow = shadowOf(tree);
        ShadowActivity.IntentForResult confirm = shadow.getNextStartedActivityForResult();
        assertEquals(ButtonDialog.class.getName(), confirm.intent.getComponent().getClassName());
        assertEquals(107, confirm.requestCode);
        // Delete asks for confirmation with request code 107. Feeding back result code 1 leads to
        // deletion, as the checks below show.
        shadow.receiveResult(confirm.intent, 1, new Intent());

        // Afterwards only the leading row stays, the server holds no records and the empty view
        // shows.
        waitFor(() -> list(tree).getAdapter().getCount() == 1);
        assertTrue(server.growTrees().isEmpty());
        assertEquals(View.VISIBLE, tree.findViewById(R.id.tree_house_empty).getVisibility());
    }

    @Test
    public void markIsSetFromTheServersTagsInThePickerAndCleared() throws Exception {
        final TreeHouseActivity tree = openWithOwnRecord("Not sent yet");

        // Row 2 is used because one unsent row sits before the record.
        tapInRow(list(tree), 2, R.id.tree_house_list_item_add_mark_type);
        ShadowActivity shadow = shadowOf(tree);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(BottomDialog.class.getName(), picker.intent.getComponent().getClassName());
        // The picker receives the server's tag groups as items, plus each group's subtags keyed by
        // group index. Group 0 holds the two subtags checked here.
        assertEquals(java.util.Arrays.asList("Sports", "Reading"), picker.intent.getStringArrayListExtra("items"));
        assertEquals(java.util.Arrays.asList("Swimming", "Running"), ((java.util.HashMap<Integer, java.util.ArrayList<String>>)
                picker.intent.getSerializableExtra("second_items")).get(0));
        // Choosing group 0 and subtag 1 sets the mark to "Running". The row changes at once, and
        // the server's tag follows once the request returns.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("value", 0).putExtra("value_second", 1));
        assertEquals("Running", ((PictureDetail) list(tree).getAdapter().getItem(2)).getMarkType());
        waitFor(() -> "Running".equals(server.growTrees().get(0).getString("tag")));

        // Tapping the same control on a marked row asks to clear the mark with request code 106
        // instead of opening the picker.
        tapInRow(list(tree), 2, R.id.tree_house_list_item_add_mark_type);
        ShadowActivity.IntentForResult confirm = shadow.getNextStartedActivityForResult();
        assertEquals(106, confirm.requestCode);
        shadow.receiveResult(confirm.intent, 1, new Intent());
        waitFor(() -> server.growTrees().get(0).getString("tag").isEmpty());
        // The row's mark is null once the server's tag is empty.
        assertEquals(null, ((PictureDetail) list(tree).getAdapter().getItem(2)).getMarkType());
    }

    @Test
    public void voiceOfARecordPlaysAndStopsFromItsRow() throws Exception {
        loginAsTeacher();
        TreeHouseTest.storeChild(context);
        final TreeHouseActivity tree = Robolectric.buildActivity(TreeHouseActivity.class).setup().get();
        // With no records, only the leading row is shown.
        waitFor(() -> list(tree).getAdapter().getCount() == 1);
        File voice = new File(context.getCacheDir(), "song.amr");
        FileOutputStream out = new FileOutputStream(voice);
        // Writes a short voice file to the cache so it can be uploaded with the new record.
        out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        out.close();
        tree.findViewById(R.id.activity_growtree_imageview_addgrowtree_id).performClick();
        ShadowActivity shadow = shadowOf(tree);
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        // The add button opens a chooser for a result. Feeding back result code 3 leads to the
        // composer being started next.
        shadow.receiveResult(chooser.intent, 3, new Intent());
        ShadowActivity.IntentForResult composer = shadow.getNextStartedActivityForResult();
        // The composer's OK result carries the text, the voice path and a length of 5 seconds.
        shadow.receiveResult(composer.intent, Activity.RESULT_OK, new Intent().putExtra("content", "Sang a song")
                .putExtra("voice", voice.getPath()).putExtra("voice_time", 5));
        waitFor(() -> list(tree).getAdapter().getCount() == 2);
        // The voice URL is taken from what the server stored. It is then registered with
        // ShadowMediaPlayer as a 5000 ms clip so that the row's play button can open it.
        String url = server.growTrees().get(0).getJSONObject("voice").getString("url");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));

        // Row 1 is the new record. A second tap stops playback, which is read from the static
        // VoicePlayer.isPlaying flag.
        tapInRow(list(tree), 1, R.id.treehouse_record_play);
        assertTrue(VoicePlayer.isPlaying);
        tapInRow(list(tree), 1, R.id.treehouse_record_play);
        assertFalse(VoicePlayer.isPlaying);
    }
}
