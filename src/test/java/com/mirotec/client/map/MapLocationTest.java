/*
 * Builds the map screen with a LocationInfo passed as map_info, without any test server. It checks
 * that the screen stays open and has its map view.
 */
package com.mirotec.client.map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.mirotec.client.framework.lifecycle.LocationInfo;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.map.MapLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapLocationTest {

    @Test
    public void showsThePassedPlace() {
        LocationInfo place = new LocationInfo("p1", "Sunrise Primary School", "12 Garden Road");
        place.setLatitude(31.23);
        place.setLongitude(121.47);
        // The place, with its title, address and coordinates set, travels as a parcelable extra
        // under map_info.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapLocation.class).putExtra("map_info", place);
        MapLocation activity = Robolectric.buildActivity(MapLocation.class, intent).setup().get();

        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.map_location_amap_3d_view));
    }
}
