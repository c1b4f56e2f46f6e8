/*
 * Drives an AMap 3D map, one-shot location and POI search for an activity through the MapManager
 * lifecycle. The activity calls getLayoutId, which turns on the map bit, and then
 * onActivityCreate, which binds the MapView, configures it and registers this object as the map's
 * location source. The map then calls activate, which starts a location request guarded by a
 * ten-second timeout posted on the Handler. A successful fix becomes a LocationInfo passed to the
 * callback, while a timeout ends the request. searchNearby and searchByKeyword start an
 * asynchronous POI query, and its filtered result, headed by currentInfo or a placeholder, goes
 * back through the callback.
 */
package com.mirotec.client.framework.lifecycle.amap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.mirotec.client.framework.lifecycle.LocationInfo;
import com.mirotec.client.framework.lifecycle.ManagerException;
import com.mirotec.client.framework.lifecycle.MapCallback;
import com.mirotec.client.framework.lifecycle.MapManager;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.common.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own location source, location listener, POI listener and timeout Runnable, so all
 * request state lives in this instance's fields.
 */
public class AMapManager3D extends MapManager implements AMapLocationListener, LocationSource,
        PoiSearch.OnPoiSearchListener, Runnable {

    private MapView mapView = null;

    private SupportMapFragment mapFragment = null;

    private AMap aMap = null;

    private LocationManagerProxy locationManager = null;

    private OnLocationChangedListener locationListener = null;

    /**
     * Set from requestLocation until the first error-free fix, the timeout or a pause; while it is
     * set, further requests are refused.
     */
    private boolean isRequestingLocation = false;

    private Handler handler = new Handler();

    /**
     * Set while a POI query is in flight; startSearch refuses a new query until onPoiSearched
     * clears it.
     */
    private boolean isRequestingSearch = false;

    private boolean isLoadingMore = false;

    private PoiSearch poiSearch = null;

    private PoiResult poiResult = null;

    private List<PoiItem> poiItems = null;
    
    /**
     * The last query sent; onPoiSearched treats any result whose query is not equal to this one as
     * having no result.
     */
    private PoiSearch.Query query = null;

    /**
     * Search support (bit 2) is switched on only when no saved state is passed; the map bit is
     * added later by getLayoutId.
     */
    public AMapManager3D(Context context, Bundle savedInstanceState, MapCallback callback) {
        AppLogger.getInstance().debug("AMapManager3D AMapManager3D b=" + savedInstanceState);
        init(context, savedInstanceState, callback);
        if (savedInstanceState == null) {
            // enable POI search
            addFlag(2);
            AppLogger.getInstance().debug("AMapManager3D AMapManager3D add function MAPMANAGER_FUNCTION_SEARCH b==" + savedInstanceState);
        }
    }

    @Override
    public int getLayoutId() {
        // Because the map bit is turned on here, this call must come before onActivityCreate,
        // which wires up the map only when bit 1 is set.
        AppLogger.getInstance().debug("AMapManager3D getLocationLayoutId activity_map_location_amap_3d");
        // enable map view
        addFlag(1);
        return R.layout.activity_map_location_amap_3d;
    }

    @Override
    public void onActivityCreate() throws ManagerException {
        AppLogger.getInstance().debug("AMapManager3D onAcitivityCreate ++");

        // The context must be the hosting activity, because it is cast below to Activity and
        // FragmentActivity to look up the map view and fragment.
        if (context == null) {
            throw new ManagerException("Error: AMapManager3D can't initialize amap, because context is null !!!");
        }
        locationManager = LocationManagerProxy.getInstance(context);
        if (locationManager == null) {
            throw new ManagerException("Error: AMapManager3D can't initialize location manager !!!");
        }

        if (hasFlag(1)) {
            mapView = (MapView) ((Activity) context).findViewById(R.id.map_location_amap_3d_view);
            mapFragment = (SupportMapFragment) ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(
                    R.id.map_location_amap_3d_fragment);
            // The switch is on the constant 1, so the MapView branch is always taken: the fragment
            // is hidden and dropped, and the view receives the saved state through onCreate.
            switch (1) {
                case 1:
                    mapFragment.getView().setVisibility(View.GONE);
                    mapFragment.setUserVisibleHint(false);
                    mapFragment = null;
                    mapView.onCreate(savedState);
                    break;
                case 2:
                    mapView.setVisibility(View.GONE);
                    mapView = null;
                    break;
                default:
                    throw new ManagerException("Error: AMapManager3D can't initialize amap, because map view error !!!");
            }
            // initAMap must run before setupMap, which does nothing while aMap is null.
            initAMap();
            setupMap();

            // Setting this object as location source and enabling my-location makes the map call
            // activate, which starts the first location request.
            aMap.setLocationSource(this);
            aMap.setMyLocationEnabled(true);
        }

        if (hasFlag(2)) {
            // startSearch and onPoiSearched use this list, so searches need bit 2 to be set before
            // creation.
            searchResults = new ArrayList<LocationInfo>();
        }
        AppLogger.getInstance().debug(
                "AMapManager3D onAcitivityCreate -- mSearchResultInfos=" + searchResults + " "
                        + hasFlag(2) + " " + flags);
    }

    private void initAMap() throws ManagerException {
        // Runs once per instance, keeping any existing aMap. The view is preferred over the
        // fragment, and a newly obtained map is cleared of overlays; if no map can be obtained,
        // creation fails with ManagerException.
        if (aMap == null) {
            if (mapView != null) {
                aMap = mapView.getMap();
            } else if (mapFragment != null) {
                aMap = mapFragment.getMap();
            }
            if (aMap == null) {
                throw new ManagerException("Error: AMapManager3D can't initialize amap, because amap is null !!!");
            } else {
                aMap.clear();
            }
        }
        AppLogger.getInstance().debug(
                "AMapManager3D initAMap map view = " + mapView + " map fragment = " + mapFragment + " amap = " + aMap);
    }

    private void setupMap() {
        if (aMap != null) {
            aMap.setTrafficEnabled(false);
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            // Starts at the highest zoom level the map reports; onLocationChanged and moveCamera
            // zoom to that same level.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getMaxZoomLevel()));

            setupLocationStyle();
            
            aMap.getUiSettings().setCompassEnabled(false);
            aMap.getUiSettings().setAllGesturesEnabled(true);
            aMap.getUiSettings().setZoomControlsEnabled(true);
            aMap.getUiSettings().setZoomGesturesEnabled(true);
            aMap.getUiSettings().setTiltGesturesEnabled(true);
            aMap.getUiSettings().setScaleControlsEnabled(false);
            aMap.getUiSettings().setScrollGesturesEnabled(true);
            aMap.getUiSettings().setRotateGesturesEnabled(true);
            aMap.getUiSettings().setMyLocationButtonEnabled(true);
            aMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
            aMap.getUiSettings().setZoomPosition(AMapOptions.ZOOM_POSITION_RIGHT_CENTER);
        }
    }

    private void setupLocationStyle() {
        // The accuracy circle is filled with alpha 100 of 255, about 39% opaque, over dark blue.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Custom location icon
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_location_marker));
        // Define background circle fill color
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
        // Set the border color of the circle
        myLocationStyle.strokeColor(Color.BLUE);
        // Set the border width of the circle
        myLocationStyle.strokeWidth(0.5f);

        // The style is always built but is applied only when a map exists.
        if (aMap != null) {
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.setMyLocationType(1);
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        AppLogger.getInstance().debug("AMapManager3D activate call, listener=" + listener);
        locationListener = listener;
        requestLocation();
    }

    @Override
    public void deactivate() {
        AppLogger.getInstance().debug("AMapManager3D deactivate call");
        locationListener = null;
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destroy();
            locationManager = null;
        }
    }

    @Override
    public boolean requestLocation() {
        AppLogger.getInstance().debug("AMapManager3D doOnceLocation isRequestLocation=" + isRequestingLocation);
        boolean requestStatus = false;
        // Only one request at a time: a call while one is pending returns false and leaves the
        // timer alone.
        if (isRequestingLocation) {
            AppLogger.getInstance().warn("AMapManager3D already request location, wait !!!");
        } else {
            hasError = false;
            isRequestingLocation = true;

            // Recreated here because deactivate destroys and nulls the proxy after a timeout or
            // pause.
            if (locationManager == null) {
                locationManager = LocationManagerProxy.getInstance(context);
            }
            locationManager.requestLocationData(LocationProviderProxy.AMapNetwork, -1, 10, this);
            // run() fires after 10 000 ms unless a successful fix or a pause removes it first;
            // with no fix by then, the callback gets onLocationTimeout.
            handler.postDelayed(this, 10 * 1000);
            
            requestStatus = true;
        }
        return requestStatus;
    }

    @Override
    public void run() {
        handler.removeCallbacks(this);

        hasError = false;
        isRequestingLocation = false;

        if (callback != null) {
            callback.onLocationTimeout();
        }

        deactivate();
    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        AppLogger.getInstance().debug(
                "AMapManager3D onLocationChanged ++ aLocation=" + aLocation + " listener=" + locationListener
                        + " isRequestLocation=" + isRequestingLocation);
        // An error code is logged and hasError is set. The location is still forwarded to the map
        // below, but it is not converted.
        if ((aLocation != null) && (aLocation.getAMapException().getErrorCode() != 0)) {
            hasError = true;
            AppLogger.getInstance().error(
                    "AMapManager3D onLocationChanged error=" + aLocation.getAMapException().getErrorCode() + " "
                            + aLocation.getAMapException().getErrorMessage());
        }

        // Any non-null fix moves the location dot and zooms in. Only the first error-free fix after
        // a request is also converted into a LocationInfo.
        if (hasFlag(1) && (locationListener != null) && (aLocation != null)) {
            locationListener.onLocationChanged(aLocation);
            // Zooming after each fix keeps the view at maximum zoom even if the user has zoomed
            // out in between.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getMaxZoomLevel()));
        }

        if (isRequestingLocation && (aLocation != null) && (aLocation.getAMapException().getErrorCode() == 0)) {
            isRequestingLocation = false;

            LocationInfo locationInfo = new LocationInfo();
            locationInfo.setAddress(aLocation.getAddress());
            locationInfo.setLatitude(aLocation.getLatitude());
            locationInfo.setLongitude(aLocation.getLongitude());

            // The city is cut from the address. The text is split at each 省, the first piece that
            // contains 市 is cut at its first 市, and 市 is appended again. For A省B市C区 the pieces are
            // A and B市C区, which gives B市. An address with no 市 leaves the city unset, and one
            // without 省 is searched whole.
            String provinces[] = locationInfo.getAddress().split("省");
            for (int i = 0; i < provinces.length; i++) {
                if (provinces[i].contains("市")) {
                    locationInfo.setCity(provinces[i].split("市")[0] + "市");
                    break;
                }
            }
            AppLogger.getInstance().debug("AMapManager3D onLocationChanged city=" + locationInfo.getCity());
            if (callback != null) {
                callback.onLocationChange(locationInfo);
            }
            // Removing the timer marks success; otherwise run() would still fire after ten seconds
            // and report a timeout.
            handler.removeCallbacks(this);
        }
        AppLogger.getInstance().debug(
                "AMapManager3D onLocationChanged -- aLocation=" + aLocation + " listener=" + locationListener
                        + " isRequestLocation=" + isRequestingLocation);
    }

    @Override
    public void onActivityResume() {
        AppLogger.getInstance().debug("AMapManager3D onAcitivityResume ++ mAMapView=" + mapView);
        // Lifecycle calls are forwarded only when a MapView was bound, which needs
        // onActivityCreate to have run with the map bit.
        if (mapView != null) {
            mapView.onResume();
        }
        AppLogger.getInstance().debug("AMapManager3D onAcitivityResume --");
    }

    @Override
    public void onActivityPause() {
        AppLogger.getInstance().debug(
                "AMapManager3D onAcitivityPause ++ mAMapView=" + mapView + " isRequestLocation=" + isRequestingLocation);
        if (mapView != null) {
            mapView.onPause();
        }

        // A pending request is dropped on pause without notifying the callback: updates stop and
        // the timer is removed, so no timeout is reported later.
        if (isRequestingLocation) {
            hasError = false;
            isRequestingLocation = false;
            deactivate();
            handler.removeCallbacks(this);
        }
        AppLogger.getInstance().debug("AMapManager3D onAcitivityPause --");
    }

    @Override
    public void onActivityDestroy() {
        AppLogger.getInstance().debug("AMapManager3D onAcitivityDestroy ++ mAMapView=" + mapView);
        if (mapView != null) {
            mapView.onDestroy();
        }
        AppLogger.getInstance().debug("AMapManager3D onAcitivityDestroy --");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        AppLogger.getInstance().debug("AMapManager3D onAcitivitySaveInstanceState ++ mAMapView=" + mapView + " savedInstanceState=" + outState);
        // The MapView writes its own state into outState so it can be handed back to
        // mapView.onCreate when the activity is recreated.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
        AppLogger.getInstance().debug("AMapManager3D onAcitivitySaveInstanceState --");
    }

    @Override
    public void addLocationMarker(LocationInfo locationInfo) {
        AppLogger.getInstance().debug("AMapManager3D addLocationMarker mAMap=" + aMap + " info=" + locationInfo);
        // A marker is drawn only for info with a non-empty snippet, which becomes the info-window
        // text; the window opens at once. aMap must already exist.
        if (locationInfo != null && locationInfo.getSnippet() != null && !locationInfo.getSnippet().isEmpty()) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.visible(true);
            markerOptions.draggable(false);
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
            markerOptions.position(new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude()));
            markerOptions.snippet(locationInfo.getSnippet());

            aMap.addMarker(markerOptions).showInfoWindow();
        }
    }

    @Override
    public void moveCamera(LocationInfo locationInfo) {
        AppLogger.getInstance().debug("AMapManager3D moveCamera mAMap=" + aMap + " info=" + locationInfo);
        if (locationInfo != null) {
            // Centres on the location at maximum zoom with tilt and bearing reset to 0, replacing
            // the camera without animation.
            final CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(locationInfo
                    .getLatitude(), locationInfo.getLongitude()), aMap.getMaxZoomLevel(), 0f, 0f));
            aMap.moveCamera(update);
        }
    }

    @Override
    public void searchNearby(LocationInfo locationInfo)
    {
        // An empty keyword plus a 2000 m bound around the point makes this a search by area and
        // category only, within the info's city.
        startSearch("", locationInfo.getCity(), new LatLonPoint(locationInfo.getLatitude(), locationInfo.getLongitude()));
    }
    
    @Override
    public void searchByKeyword(LocationInfo locationInfo)
    {
        // The keyword search is limited to the city but has no bound, because the point passed is
        // null.
        startSearch(locationInfo.getKeyword(), locationInfo.getCity(), null);
    }

    private boolean startSearch(String keyString, String whichCity, LatLonPoint latLon) {
        AppLogger.getInstance().debug(
                "AMapManager3D startSearch isRequestSearch=" + isRequestingSearch + " keyString=" + keyString
                        + " whichCity=" + whichCity + " latLon=" + latLon);
        boolean searchSatus = false;
        if (isRequestingSearch) {
            AppLogger.getInstance().warn("AMapManager3D already request search, wait !!!");
        } else {
            searchSuccess = false;
            isRequestingSearch = true;

            // Results from a previous search are discarded before the new page 0 is requested.
            searchResults.clear();

            pageNum = 0;
            query = new PoiSearch.Query(keyString,
                    "餐饮|生活服务|体育休闲|医疗保健|风景名胜|商务住宅|科教文化|交通设施|地名地址", whichCity);
            // Up to 50 POIs per page; the discount and group-buy restrictions are turned off.
            query.setPageSize(50);
            query.setPageNum(pageNum);
            query.setLimitDiscount(false);
            query.setLimitGroupbuy(false);

            poiSearch = new PoiSearch(context, query);
            poiSearch.setOnPoiSearchListener(this);
            if (latLon != null) {
                // Only nearby searches pass a point; the bound is a circle of radius 2000 around
                // it.
                poiSearch.setBound(new PoiSearch.SearchBound(latLon, 2000, true));
            }

            // The call is asynchronous: the outcome arrives in onPoiSearched, which clears
            // isRequestingSearch.
            poiSearch.searchPOIAsyn();

            searchSatus = true;
        }
        return searchSatus;
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
    }

    @Override
    public void onPoiSearched(PoiResult result, int cord) {
        if (cord != 0) {
            searchSuccess = false;
            AppLogger.getInstance().error("AMapManager3D onPoiSearched errorCode=" + cord);
        } else {
            // Only a reply to the latest query is used; any other reply is treated as no result.
            if ((result != null) && (result.getQuery() != null)&& (result.getQuery().equals(query))) {
                // Before a further page is appended, the head entries from the previous pass are
                // removed: currentInfo by equality, and also index 0 when currentInfo is null or
                // has a poiId.
                if (isLoadingMore) {
                    boolean isRemoveInfo = false;
                    if (currentInfo != null) {
                        searchResults.remove(currentInfo);
                        if (currentInfo.getPoiId() != null) {
                            isRemoveInfo = true;
                        }
                    }
                    if ((currentInfo == null) || isRemoveInfo) {
                        searchResults.remove(0);
                    }
                }

                poiResult = result;
                poiItems = poiResult.getPois();

                if (poiItems != null && (poiItems.size() > 0)) {
                    for (PoiItem poiItem : poiItems) {
                        AppLogger.getInstance().warn("AMapManager3D onPoiSearched poi=" + poiItem);
                        // POIs missing an id, title or snippet are skipped, as is the one whose id
                        // equals currentInfo's, which is placed at the head later instead.
                        if (isNotEmpty(poiItem.getPoiId()) && isNotEmpty(poiItem.getTitle())
                                && isNotEmpty(poiItem.getSnippet())) {
                            if ((currentInfo == null)
                                    || ((currentInfo != null)&& (!poiItem.getPoiId().equals(currentInfo.getPoiId())))) {
                                LocationInfo searchResultInfo = new LocationInfo(poiItem.getPoiId(), poiItem.getTitle(),
                                        poiItem.getSnippet());
                                searchResultInfo.setCity(poiItem.getCityName());
                                searchResultInfo.setAddress(poiItem.getSnippet());
                                searchResultInfo.setLatitude(poiItem.getLatLonPoint().getLatitude());
                                searchResultInfo.setLongitude(poiItem.getLatLonPoint().getLongitude());
                                searchResults.add(searchResultInfo);
                            }
                        }
                    }
                }

                // A successful pass always puts one head entry first: currentInfo when it has a
                // poiId, otherwise a placeholder with the no-place text and a null id and snippet.
                // For example, three valid POIs, one of which matches currentInfo's id, give
                // [currentInfo, poi1, poi2].
                if ((currentInfo != null) && (currentInfo.getPoiId() != null)) {
                    searchResults.add(0, currentInfo);
                }

                if ((currentInfo == null) || ((currentInfo != null) && (currentInfo.getPoiId() == null))) {
                    searchResults.add(0, new LocationInfo(null,
                            context.getString(R.string.map_search_no_place_text), null));
                }

                if (callback != null) {
                    callback.onSearchFinish(searchResults);
                }
                searchSuccess = true;

                AppLogger.getInstance().info("AMapManager3D onPoiSearched mSearchResultInfos=" + searchResults.size());
            } else {
                searchSuccess = false;
                AppLogger.getInstance().info("AMapManager3D onPoiSearched no search result");
            }
        }
        // Completion is reported only when a search or load was pending, and both flags are
        // cleared so the next startSearch is accepted; searchSuccess tells the caller whether
        // onSearchFinish delivered a list.
        if ((isRequestingSearch || isLoadingMore) && callback != null) {
            isRequestingSearch = false;
            isLoadingMore = false;
            callback.onSearchFinished(searchSuccess);
        }
    }

    private boolean isNotEmpty(String string) {
        // Null and "" both count as empty; a string of spaces does not.
        return string != null && !string.isEmpty();
    }

    /**
     * The plain android.location callbacks are empty; fixes arrive through the AMapLocation
     * overload.
     */
    @Override
    public void onLocationChanged(Location arg0) {
    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
    }

    @Override
    public void onProviderEnabled(String arg0) {
    }

    @Override
    public void onProviderDisabled(String arg0) {
    }

}
