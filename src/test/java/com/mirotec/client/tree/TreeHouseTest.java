/*
 * Drives TreeHouseActivity under Robolectric against the test server from ServerTestBase. Each
 * test logs in as a teacher, stores child 301 locally, builds the activity with setup() and polls
 * with waitFor until the record list's adapter reaches a count. In these tests the adapter holds
 * one item ahead of the records, so no records give a count of 1 and two records give 3, with the
 * newest at position 1. Records reach the server in one of two ways: through OtherTeacher, posting
 * as another user, or through the screen's own add flow. The tests answer that flow's started
 * activities by hand with ShadowActivity.receiveResult, and server.growTrees() shows what was
 * uploaded.
 */
package com.mirotec.client.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.ServerTestBase;
import com.mirotec.client.database.dao.family.ChildDao;
import com.mirotec.client.framework.object.family.ChildInfo;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.HomeTitleBar;
import com.mirotec.client.framework.object.teacher.PictureInfo;
import com.mirotec.client.homework.TestMediaStore;
import com.mirotec.client.ui.home.HubGalleryActivity;
import com.mirotec.client.ui.home.PictureBrowseActivity;
import com.mirotec.client.ui.home.TreeHouseActivity;
import com.mirotec.client.ui.operation.SendMessageActivity;
import com.mirotec.client.ui.operation.SharePhotosActivity;
import com.mirotec.client.ui.widget.AddNewContentDialog;
import com.mirotec.client.ui.widget.PictureDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TreeHouseTest extends ServerTestBase {

    /**
     * One id ties the tests together: the stored child, the child OtherTeacher posts for, and the
     * child_id extra that the composer and gallery intents must carry.
     */
    static final int CHILD_ID = 301;

    /** The child whose grow records the tab shows, as the local data holds it. */
    static void storeChild(android.content.Context context) {
        ChildInfo child = new ChildInfo();
        child.setChild_id(CHILD_ID);
        child.setChild_name("Wang Xiaoming");
        new ChildDao(context).insertAll(Collections.singletonList(child));
    }

    /**
     * The login and the stored child must exist before setup() runs create, start and resume,
     * because the screen reads the child's name and starts loading as it opens.
     */
    private TreeHouseActivity open() throws Exception {
        loginAsTeacher();
        storeChild(context);
        return Robolectric.buildActivity(TreeHouseActivity.class).setup().get();
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.tree_house_list);
    }

    /**
     * Casts the adapter item to PictureDetail; callers read from position 1 because position 0 is
     * not a record.
     */
    private static String contentAt(Activity activity, int position) {
        return ((PictureDetail) list(activity).getAdapter().getItem(position)).getContent();
    }

    @Test
    public void emptyCacheLoadsTheChildsRecordsFromTheServerNewestFirst() throws Exception {
        // Published before the screen opens, so the first load, with nothing cached, has to fetch
        // both records from the server.
        OtherTeacher other = new OtherTeacher(server.baseUrl());
        other.publishRecord(CHILD_ID, "Learnt to swim");
        other.publishRecord(CHILD_ID, "Read a whole book");
        final TreeHouseActivity tree = open();
        assertEquals("Wang Xiaoming", ((TextView) tree.findViewById(R.id.tree_house_child_name)).getText().toString());
        waitFor(() -> list(tree).getAdapter().getCount() == 3);
        // Newest first: the second record published sits at position 1 and the first at position
        // 2.
        assertEquals("Read a whole book", contentAt(tree, 1));
        assertEquals("Learnt to swim", contentAt(tree, 2));
        assertEquals(View.GONE, tree.findViewById(R.id.tree_house_empty).getVisibility());
    }

    @Test
    public void oneCachedRecordShowsWithoutTheEmptyHintAndPullDownBringsNewOnes() throws Exception {
        OtherTeacher other = new OtherTeacher(server.baseUrl());
        other.publishRecord(CHILD_ID, "Learnt to swim");
        final TreeHouseActivity first = open();
        waitFor(() -> list(first).getAdapter().getCount() == 2);

        // A fresh instance checked with no waitFor, so its count of 2 must come from the local
        // cache during setup().
        final TreeHouseActivity tree = Robolectric.buildActivity(TreeHouseActivity.class).setup().get();
        assertEquals(2, list(tree).getAdapter().getCount());
        assertEquals(View.GONE, tree.findViewById(R.id.tree_house_empty).getVisibility());

        other.publishRecord(CHILD_ID, "Planted a bean");
        long now = SystemClock.uptimeMillis();
        // A DOWN at y 10 and then a MOVE to y 120, 50 ms later, drag 110 pixels downward on the
        // list, which is the pull-down gesture.
        list(tree).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list(tree).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 120, 0));
        waitFor(() -> list(tree).getAdapter().getCount() == 3);
        assertEquals("Planted a bean", contentAt(tree, 1));
        assertEquals("Learnt to swim", contentAt(tree, 2));
    }

    @Test
    public void photosKeptInTheAlbumShowInTheGalleryByDay() throws Exception {
        final TreeHouseActivity tree = open();
        waitFor(() -> list(tree).getAdapter().getCount() == 1);
        File photo = new File(context.getCacheDir(), "garden.jpg");
        TestMediaStore.writeJpeg(photo);
        // The add button starts the content chooser for a result. Answering with code 2 takes the
        // photo path, while code 1 in the text test takes the message path.
        tree.findViewById(R.id.activity_growtree_imageview_addgrowtree_id).performClick();
        ShadowActivity shadow = shadowOf(tree);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, 2, new Intent());
        ShadowActivity.IntentForResult share = shadow.getNextStartedActivityForResult();
        assertEquals(SharePhotosActivity.class.getName(), share.intent.getComponent().getClassName());
        SharePhotosActivity composer = Robolectric.buildActivity(SharePhotosActivity.class, share.intent).setup().get();
        // The composer's fields are found by position, not by id: the content view's first child,
        // then its second child. Field 0 is the text box, 1 the sync checkbox and 3 the picture
        // button, so reordering the layout breaks these lookups.
        ViewGroup form = (ViewGroup) ((ViewGroup) composer.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup fields = (ViewGroup) form.getChildAt(1);
        fields.getChildAt(3).performClick();
        // Answers the picker that the picture button started, returning the one photo path under
        // picture_list.
        shadowOf(composer).receiveResult(shadowOf(composer).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("picture_list", new ArrayList<String>(Collections.singletonList(photo.getPath()))));
        ((EditText) fields.getChildAt(0)).setText("In the garden");
        CheckBox sync = (CheckBox) fields.getChildAt(1);
        assertTrue(sync.isShown());
        sync.performClick();
        ((HomeTitleBar) composer.getHeaderView()).getRightButton().performClick();
        assertTrue(composer.isFinishing());
        // Robolectric does not pass a result between activities built separately, so the
        // composer's code and intent are handed back to the tree's pending request by hand.
        shadow.receiveResult(share.intent, shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());
        waitFor(() -> list(tree).getAdapter().getCount() == 2);

        ViewGroup screen = (ViewGroup) list(tree).getParent();
        // Clicks every sibling of the list that contains a tree_house_galary_logo view, so more
        // than one activity may be queued; the loop below allows for that.
        for (int i = 0; i < screen.getChildCount(); i++) {
            View button = screen.getChildAt(i) == list(tree) ? null : screen.getChildAt(i).findViewById(R.id.tree_house_galary_logo);
            if (button != null) {
                button.performClick();
            }
        }
        Intent gallery = shadow.getNextStartedActivity();
        // Drains started activities in order until it reaches the gallery's; if none matches,
        // gallery ends up null and the next line fails.
        while (gallery != null && !HubGalleryActivity.class.getName().equals(gallery.getComponent().getClassName())) {
            gallery = shadow.getNextStartedActivity();
        }
        assertEquals(CHILD_ID, gallery.getIntExtra("child_id", 0));
        HubGalleryActivity album = Robolectric.buildActivity(HubGalleryActivity.class, gallery).setup().get();
        ViewGroup page = (ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
        final ListView days = (ListView) page.getChildAt(1);
        waitFor(() -> days.getAdapter().getCount() == 1);
        View day = days.getAdapter().getView(0, null, days);
        // The format is yyyy-MM-dd, so substring(0, 4) is the year shown in tvYear and
        // substring(5) is the MM-dd shown in tvDate. The photo is expected to be grouped under the
        // day the test runs.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today.substring(0, 4), ((TextView) day.findViewById(R.id.tvYear)).getText().toString());
        assertEquals(today.substring(5), ((TextView) day.findViewById(R.id.tvDate)).getText().toString());
        GridView thumbnails = (GridView) day.findViewById(R.id.nsGridView);
        assertEquals(1, thumbnails.getAdapter().getCount());

        thumbnails.performItemClick(null, 0, 0);
        Intent browse = shadowOf(album).getNextStartedActivity();
        assertEquals(PictureBrowseActivity.class.getName(), browse.getComponent().getClassName());
        ArrayList<PictureInfo> pictures = browse.getParcelableArrayListExtra("picture_info_list");
        // The big-picture URL the server stored for the first record's first picture must be the
        // URL the browser receives.
        String url = server.growTrees().get(0).getJSONArray("pictures").getJSONObject(0).getString("big");
        assertEquals(url, pictures.get(0).getPicture_big_url());
    }

    @Test
    public void addedTextRecordIsSentAndShows() throws Exception {
        final TreeHouseActivity tree = open();
        waitFor(() -> list(tree).getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, tree.findViewById(R.id.tree_house_empty).getVisibility());

        tree.findViewById(R.id.activity_growtree_imageview_addgrowtree_id).performClick();
        ShadowActivity shadow = shadowOf(tree);
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(AddNewContentDialog.class.getName(), chooser.intent.getComponent().getClassName());
        shadow.receiveResult(chooser.intent, 1, new Intent());
        ShadowActivity.IntentForResult composer = shadow.getNextStartedActivityForResult();
        assertEquals(SendMessageActivity.class.getName(), composer.intent.getComponent().getClassName());
        assertEquals(CHILD_ID, composer.intent.getIntExtra("child_id", 0));
        shadow.receiveResult(composer.intent, Activity.RESULT_OK, new Intent().putExtra("content", "First day at school"));

        waitFor(() -> list(tree).getAdapter().getCount() == 2);
        assertEquals("First day at school", contentAt(tree, 1));
        assertEquals("First day at school", server.growTrees().get(0).getString("words"));
        assertEquals(TEACHER_ID, server.growTrees().get(0).getIntValue("user_id"));
        assertTrue(tree.findViewById(R.id.activity_growtree_imageview_addgrowtree_id).getVisibility() == View.VISIBLE);
    }

    @Test
    public void currentChildMissingFromTheChildrenOpensOnTheFirstChild() throws Exception {
        loginAsTeacher();
        storeChild(context);
        // 999 matches no stored child. open() is not used because this id must be set between
        // storing the child and building the screen.
        EdugateApplication.setCurrentChildId(context, 999);
        TreeHouseActivity tree = Robolectric.buildActivity(TreeHouseActivity.class).setup().get();
        assertEquals("Wang Xiaoming", ((TextView) tree.findViewById(R.id.tree_house_child_name)).getText().toString());
        // The screen falls back to the first stored child and writes that child's id back as the
        // current child.
        assertEquals(CHILD_ID, EdugateApplication.getCurrentChildId());
    }
}
