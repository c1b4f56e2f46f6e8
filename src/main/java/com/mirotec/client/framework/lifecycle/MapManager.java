/*
 * Defines what a map back-end offers an activity: a layout id, lifecycle hooks the activity
 * forwards, location requests, markers, camera moves and POI searches. It also holds state shared
 * with subclasses: the context, saved state and callback stored by init, a feature bitmask read
 * through hasFlag, and search bookkeeping such as the result list, page number and currentInfo.
 */
package com.mirotec.client.framework.lifecycle;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

public abstract class MapManager {

    protected MapManager parentManager = null;

    protected Context context = null;

    protected Bundle savedState = null;

    protected MapCallback callback = null;

    // Feature bits: 1 = map view, 2 = POI search
    protected int flags = 0;

    protected boolean hasError = false;
    
    protected boolean searchSuccess = false;
    
    protected int pageNum = 0;

    protected LocationInfo currentInfo = null;
    
    protected List<LocationInfo> searchResults = null;

    /**
     * AMapManager3D calls this from its constructor, before it adds any flag, so the context and
     * callback are set before any lifecycle or search call runs.
     */
    protected void init(Context context, Bundle savedState, MapCallback callback) {
        this.context = context;
        this.savedState = savedState;
        this.callback = callback;
    }

    protected void addFlag(int flag) {
        flags = flags | flag;
    }

    protected void clearFlags() {
        // ANDing with 0 always yields 0, so every feature bit is removed.
        flags = flags & 0;
    }

    protected boolean hasFlag(int flag) {
        // True when any bit of the given mask is set, so hasFlag(3) holds if either feature is on.
        return ((flags & flag) != 0);
    }

    public abstract int getLayoutId();

    public abstract void onActivityCreate() throws ManagerException;

    public abstract void onActivityResume();

    public abstract void onActivityPause();

    public abstract void onActivityDestroy();

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract boolean requestLocation();

    public abstract void addLocationMarker(LocationInfo locationInfo);

    public abstract void moveCamera(LocationInfo locationInfo);

    public abstract void searchNearby(LocationInfo locationInfo);
    
    public abstract void searchByKeyword(LocationInfo locationInfo);
    
    public void setCurrentInfo(LocationInfo info) {
        currentInfo = info;
    }
}
