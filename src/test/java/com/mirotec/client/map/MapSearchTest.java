/*
 * Searches places by keyword on the map search screen against the test server, then checks the
 * result rows and the place a pick returns. search opens the search bar, types the keyword,
 * submits it and waits until the screen's progress dialog closes, which marks the reply as
 * handled. Row counts leave out header and footer views.
 */
package com.mirotec.client.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirotec.client.ServerTestBase;
import com.mirotec.client.framework.lifecycle.LocationInfo;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.map.MapSearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapSearchTest extends ServerTestBase {

    /** Opens the search with only the app's server_url setting (ServerTestBase) pointing at the server. */
    private MapSearch openSearch() {
        return Robolectric.buildActivity(MapSearch.class, new Intent(context, MapSearch.class)).setup().get();
    }

    private ListView search(MapSearch activity, String keyword) throws Exception {
        activity.findViewById(R.id.search_bar).performClick();
        ((EditText) activity.findViewById(R.id.search_bar_edit)).setText(keyword);
        activity.findViewById(R.id.search_bar_button).performClick();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.search_result_list)).getRefreshableView();
        // progressDialog is a field of MapSearch read directly. Waiting on it rather than on the
        // list keeps the adapter from being read before the results land.
        waitFor(() -> !activity.progressDialog.isShowing());
        return list;
    }

    @Test
    public void searchByKeywordAndPickAPlace() throws Exception {
        MapSearch activity = openSearch();
        ListView list = search(activity, "library");
        // The head entry ("no place") comes first, then the one place that matches.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // Positions count header views too, so 2 lands on the matching place only when exactly one
        // header comes before the head entry.
        list.performItemClick(null, 2, 0);

        assertTrue(activity.isFinishing());
        // Picking a place finishes the screen with RESULT_OK and puts the place in the result as
        // map_info, with the server's title and latitude.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        LocationInfo picked = shadowOf(activity).getResultIntent().getParcelableExtra("map_info");
        assertEquals("City Library", picked.getTitle());
        assertEquals(31.235, picked.getLatitude(), 0.0001);
    }

    @Test
    public void searchWithNoMatchShowsNothingAndKeepsTheScreen() throws Exception {
        MapSearch activity = openSearch();
        ListView list = search(activity, "stadium");
        // With no match, only the head entry is left, and the screen stays open.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(!activity.isFinishing());
    }
}
