/*
 * Keeps a latitude and longitude beside the shown text and opens the map screen on every tap,
 * acting as its own click listener.
 */
package com.mirotec.client.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mirotec.client.framework.lifecycle.LocationInfo;
import com.mirotec.client.ui.map.MapLocation;

/** Shows an address; a tap opens the map at its coordinates, with the address as the marker's text. */
public class MapTextView extends TextView implements View.OnClickListener {

    private double latitude;
    private double longitude;

    public MapTextView(Context context) {
        this(context, null);
    }

    public MapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public void onClick(View v) {
        // The location is built at tap time from the current text, so later setText calls change
        // what is sent. Coordinates that were never set stay 0.0.
        LocationInfo info = new LocationInfo(null, null, getText().toString());
        info.setAddress(getText().toString());
        info.setLatitude(latitude);
        info.setLongitude(longitude);
        Intent intent = new Intent(getContext(), MapLocation.class);
        // The location travels in the intent under the key "map_info".
        intent.putExtra("map_info", info);
        getContext().startActivity(intent);
    }
}
