/*
 * Exercises the grow-record detail screen. open logs in and starts the screen with a PictureDetail
 * carrying the given pictures, as a loaded record would be passed. The tests then check the
 * picture grid and the share sheet. The share sheet is a popup window, which shareSheet fetches as
 * the application's latest popup. A completed share is confirmed by reading the server's share
 * count for the teacher.
 */
package com.mirotec.client.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mirotec.client.framework.object.teacher.PictureInfo;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.home.HubTreeHouseDetailsActivity;
import com.mirotec.client.ui.widget.PictureDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HubDetailsPicturesTest extends RestTestBase {

    /**
     * Builds a picture whose small and middle URLs point at the test server's file path for its
     * id, so the grid can load them.
     */
    private PictureInfo picture(int id) {
        PictureInfo picture = new PictureInfo();
        picture.setPicture_id(id);
        picture.setPicture_small_url(server.baseUrl() + "/files/0/small" + id + ".jpg");
        picture.setPicture_middle_url(server.baseUrl() + "/files/0/middle" + id + ".jpg");
        return picture;
    }

    /** Opens a grow record with these pictures, as HubLogActivity opens a record it loaded. */
    private HubTreeHouseDetailsActivity open(PictureInfo... pictures) throws Exception {
        loginAsTeacher();
        PictureDetail detail = new PictureDetail();
        detail.setContent("Sports day");
        detail.setPictures(new ArrayList<PictureInfo>(Arrays.asList(pictures)));
        Intent start = new Intent(context, HubTreeHouseDetailsActivity.class)
                .putExtra("voice_url", "").putExtra("record_data", detail);
        return Robolectric.buildActivity(HubTreeHouseDetailsActivity.class, start).setup().get();
    }

    private static View shareSheet() {
        // Each tap on the share button opens a new popup, so this always reads whichever one was
        // shown last.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void recordPicturesShowWithTheUnsentOneMarked() throws Exception {
        // Picture 71 is a sent one, while the id -1 is expected to mark a picture as not yet sent.
        HubTreeHouseDetailsActivity details = open(picture(71), picture(-1));

        GridView grid = (GridView) details.findViewById(R.id.picture_grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        layout(grid);
        assertEquals(2, grid.getChildCount());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.classzone_unsend_text).getVisibility());
        // Only the second cell, built from id -1, shows the unsent label.
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.classzone_unsend_text).getVisibility());
    }

    @Test
    public void shareSheetCopiesTheLinkAndReportsADoneShare() throws Exception {
        HubTreeHouseDetailsActivity details = open();
        details.findViewById(R.id.hub_details_share).performClick();
        GridView cells = (GridView) shareSheet().findViewById(R.id.share_grid);
        // The sheet has seven cells, and the copy-link cell is at position 5.
        assertEquals(7, cells.getCount());
        layout(cells);
        assertEquals("Copy link", ((TextView) cells.getChildAt(5).findViewById(R.id.name)).getText().toString());

        cells.performItemClick(cells.getChildAt(5), 5, 5);
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        // Copying closes the sheet, so the share button is tapped again to reopen it for the next
        // step.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        details.findViewById(R.id.hub_details_share).performClick();
        cells = (GridView) shareSheet().findViewById(R.id.share_grid);
        cells.performItemClick(null, 0, 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(details).getNextStartedActivity().getAction());
        // The server's share counts are private, so they are read by reflection. They are then
        // polled until the teacher's count reaches 1, because the share is reported in the
        // background.
        final Map<Integer, Integer> shares = ReflectionHelpers.getField(server.data(), "shares");
        waitFor(() -> Integer.valueOf(1).equals(shares.get(TEACHER_ID)));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }
}
