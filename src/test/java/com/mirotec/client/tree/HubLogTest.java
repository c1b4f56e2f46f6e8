/*
 * Tests HubLogActivity, the list of comments and likes on the signed-in teacher's posts. The log
 * is reached from the class space or opened directly for a child's grow records or for a class.
 * Before the app logs in, posts are made through the teacher's own account and commented on by a
 * colleague through OtherTeacher. Rows are read through the adapter wrapped inside the
 * pull-to-refresh list, and clicks follow the started intents into the class zone or grow record
 * details. The tests then check comments, likes, the copied share link, paging, clearing on back
 * and the map with the post's place.
 */
package com.mirotec.client.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirotec.client.ServerTestBase;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.home.HubActivity;
import com.mirotec.client.ui.home.HubClassZoneDetailsActivity;
import com.mirotec.client.ui.home.HubLogActivity;
import com.mirotec.client.ui.home.HubTreeHouseDetailsActivity;
import com.mirotec.client.ui.map.MapLocation;
import com.mirotec.client.ui.widget.ClassZoneDetailData;
import com.mirotec.client.ui.widget.PictureDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The log of comments and likes on the teacher's posts: class zone and grow records. */
@RunWith(RobolectricTestRunner.class)
public class HubLogTest extends ServerTestBase {

    /**
     * The class shared by every class zone post and class space intent in these tests, so the log
     * lists posts of this class.
     */
    private static final int CLASS_ID = 201;

    /**
     * Id of the post made by classZoneLog, kept for later checks on comments, likes and the share
     * link.
     */
    private int postId;

    private static ListView rows(HubLogActivity log) {
        // The refresh view wraps a ListView. Rows are clicked on this inner list, where position 0
        // is the pull header.
        return ((PullToRefreshListView) log.findViewById(R.id.hub_log_refresh_view)).getRefreshableView();
    }

    /** The log rows as the adapter shows them, without the list's pull header and footer. */
    private static ListAdapter shown(HubLogActivity log) {
        ListAdapter adapter = rows(log).getAdapter();
        // Returns null until the screen has set an adapter, which lets the waits below poll safely
        // before data loads.
        return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    }

    private static Intent nextStarted(HubLogActivity log) throws Exception {
        final Intent[] started = new Intent[1];
        // The activity may start only after a network reply, so the check is polled. A one-element
        // array carries the intent out of the lambda.
        waitFor(() -> (started[0] = shadowOf(log).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The teacher's class zone post that a colleague commented on, in the log the class space opens. */
    private HubLogActivity classZoneLog() throws Exception {
        // The post is made through the teacher's own account before loginAsTeacher, because
        // signing in on another device signs out the earlier one. Logging the app in afterwards
        // keeps its session valid.
        postId = new OtherTeacher(server.baseUrl(), ACCOUNT, PASSWORD).postClassZone(CLASS_ID, "Sports day");
        new OtherTeacher(server.baseUrl()).comment(1, postId, "Great pictures");
        loginAsTeacher();
        Intent hubIntent = new Intent(context, HubActivity.class).putExtra("user_hub_type", 0)
                .putExtra("class_id", CLASS_ID).putExtra("new_items", true);
        HubActivity hub = Robolectric.buildActivity(HubActivity.class, hubIntent).setup().get();
        // The right action-bar button of the class space is expected to start the log screen for
        // this class.
        hub.findViewById(R.id.action_bar_button_right_container).performClick();
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(HubLogActivity.class.getName(), open.getComponent().getClassName());

        final HubLogActivity log = Robolectric.buildActivity(HubLogActivity.class, open).setup().get();
        // A single row is expected, holding the colleague's one comment.
        waitFor(() -> shown(log) != null && shown(log).getCount() == 1);
        assertTrue(HubDetailsTest.showsText(shown(log).getView(0, null, rows(log)), "Great pictures"));
        return log;
    }

    private static HubClassZoneDetailsActivity openPost(HubLogActivity log) throws Exception {
        // Position 1 of the ListView is the first log row, because position 0 is the pull header.
        rows(log).performItemClick(null, 1, 1);
        return Robolectric.buildActivity(HubClassZoneDetailsActivity.class, nextStarted(log)).setup().get();
    }

    @Test
    public void classZoneLogFromTheClassSpaceOpensTheCommentedPostAndIsClearedOnBack() throws Exception {
        final HubLogActivity log = classZoneLog();
        rows(log).performItemClick(null, 1, 1);
        Intent details = nextStarted(log);
        assertEquals(HubClassZoneDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The post arrives as a parcelable record_data extra carrying its text and its one
        // comment.
        ClassZoneDetailData post = details.getParcelableExtra("record_data");
        assertEquals("Sports day", post.getContent());
        assertEquals(1, post.getCommentList().size());

        // Leaving the log must clear it on the server, so once the screen finishes the stored hub
        // log is empty.
        log.onBackPressed();
        waitFor(() -> log.isFinishing());
        assertTrue(server.data().hubLog().isEmpty());
    }

    @Test
    public void aCommentAndALikeOnAClassZonePostAreStored() throws Exception {
        final HubClassZoneDetailsActivity details = openPost(classZoneLog());
        details.findViewById(R.id.hub_details_comment).performClick();
        ((EditText) details.findViewById(R.id.hub_comment_edit)).setText("Thank you");
        details.findViewById(R.id.hub_comment_send).performClick();
        final View comments = details.findViewById(R.id.like_comment_comment);
        waitFor(() -> HubDetailsTest.showsText(comments, "Li Wei: Thank you"));
        final TextView like = (TextView) details.findViewById(R.id.hub_details_like);
        like.performClick();
        waitFor(() -> "Unlike".equals(like.getText().toString()));

        // Index 1 is used because index 0 is the colleague's comment from classZoneLog. Both the
        // new comment and the like must reference the post id.
        JSONObject comment = server.data().comments().get(1);
        assertEquals("Thank you", comment.getString("content"));
        assertEquals(postId, comment.getIntValue("record_id"));
        assertEquals(postId, server.data().likes().get(0).getIntValue("record_id"));
    }

    @Test
    public void theCopiedLinkOfAClassZonePostNamesThePost() throws Exception {
        HubClassZoneDetailsActivity details = openPost(classZoneLog());
        details.findViewById(R.id.hub_details_share).performClick();
        // The share button shows a popup window rather than an activity, so the grid is fetched
        // from the application's latest popup.
        GridView cells = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_grid);
        // Cell 5 of the share grid is expected to copy a link. The copied text must end with the
        // teacher id and the post id as query parameters, as in
        // "?uid=<TEACHER_ID>&feed_id=<postId>".
        cells.performItemClick(null, 5, 5);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getText().toString().endsWith("?uid=" + TEACHER_ID + "&feed_id=" + postId));
    }

    @Test
    public void growRecordLogPagesOnPullUpAndOpensTheRecord() throws Exception {
        // The record belongs to the teacher's own account and is published from another device
        // before the app signs in.
        OtherTeacher me = new OtherTeacher(server.baseUrl(), ACCOUNT, PASSWORD);
        int recordId = me.publishRecord(TreeHouseTest.CHILD_ID, "First steps");
        OtherTeacher other = new OtherTeacher(server.baseUrl());
        for (int i = 1; i <= 21; i++) {
            other.comment(0, recordId, "Comment " + i);
        }
        loginAsTeacher();
        // The log is opened directly for the child's grow records with target_type 1 and the child
        // id. The map test below uses 0 with the class id.
        Intent open = new Intent(context, HubLogActivity.class).putExtra("target_id", TreeHouseTest.CHILD_ID)
                .putExtra("target_type", 1);
        final HubLogActivity log = Robolectric.buildActivity(HubLogActivity.class, open).setup().get();
        // 21 comments give a first page of 20, newest first, so row 0 shows Comment 21. Pulling up
        // then adds the oldest at wrapped index 20.
        waitFor(() -> shown(log) != null && shown(log).getCount() == 20);
        assertTrue(HubDetailsTest.showsText(shown(log).getView(0, null, rows(log)), "Comment 21"));

        log.onPullUpToRefresh((PullToRefreshListView) log.findViewById(R.id.hub_log_refresh_view));
        waitFor(() -> shown(log).getCount() == 21);
        assertTrue(HubDetailsTest.showsText(shown(log).getView(20, null, rows(log)), "Comment 1"));

        // List position 21 is wrapped row 20 plus the header, which is the oldest comment.
        // Clicking it opens the grow record details with the record's text.
        rows(log).performItemClick(null, 21, 21);
        Intent details = nextStarted(log);
        assertEquals(HubTreeHouseDetailsActivity.class.getName(), details.getComponent().getClassName());
        PictureDetail record = details.getParcelableExtra("record_data");
        assertEquals("First steps", record.getContent());
    }

    @Test
    public void placeOfACommentedPostOpensTheMapWithItsMarker() throws Exception {
        // Posts with the same command postClassZone uses, adding position, latitude and longitude
        // fields so the post carries a place.
        int postId = new OtherTeacher(server.baseUrl(), ACCOUNT, PASSWORD).send(1050, "class_id", String.valueOf(CLASS_ID),
                "words", "Library visit", "position", "City Library, 3 Book Street", "latitude", "31.235",
                "longitude", "121.48").getJSONObject("data").getIntValue("id");
        new OtherTeacher(server.baseUrl()).comment(1, postId, "Lovely");
        loginAsTeacher();
        Intent open = new Intent(context, HubLogActivity.class).putExtra("target_id", CLASS_ID).putExtra("target_type", 0);
        final HubLogActivity log = Robolectric.buildActivity(HubLogActivity.class, open).setup().get();
        waitFor(() -> shown(log) != null && shown(log).getCount() == 1);
        rows(log).performItemClick(null, 1, 1);
        HubClassZoneDetailsActivity post = Robolectric.buildActivity(HubClassZoneDetailsActivity.class, nextStarted(log)).setup().get();

        // The post's map action is expected to start MapLocation with the post's place.
        post.findViewById(R.id.map_action_map).performClick();
        Intent map = shadowOf(post).getNextStartedActivity();
        assertEquals(MapLocation.class.getName(), map.getComponent().getClassName());
        MapLocation location = Robolectric.buildActivity(MapLocation.class, map).setup().get();
        AMap amap = ((MapView) location.findViewById(R.id.map_location_amap_3d_view)).getMap();
        // The screen marks the post's place once the device's own position comes in.
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The simulated device position (31.2, 121.5) differs from the post's place. The marker
        // and camera checks below therefore show that they follow the post, not the device.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.2);
        here.setLongitude(121.5);
        shadowOf(locations).simulateLocation(here);
        // Runs the location callbacks queued on the main looper before the markers are read.
        shadowOf(Looper.getMainLooper()).idle();

        List<Marker> markers = amap.getMapScreenMarkers();
        // Exactly one marker is expected. It carries the place name as its snippet, has its info
        // window open and sits at the post's coordinates within 0.0001.
        assertEquals(1, markers.size());
        assertEquals("City Library, 3 Book Street", markers.get(0).getSnippet());
        assertTrue(markers.get(0).isInfoWindowShown());
        assertEquals(31.235, markers.get(0).getPosition().latitude, 0.0001);
        assertEquals(121.48, markers.get(0).getPosition().longitude, 0.0001);
        assertEquals(31.235, amap.getCameraPosition().target.latitude, 0.0001);
    }
}
