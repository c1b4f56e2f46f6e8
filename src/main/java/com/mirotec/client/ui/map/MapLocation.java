/*
 * Shows one location that the caller passes in the intent extra "map_info" on a map. onCreate
 * reads the intent and sets up the title bar, then keeps the saved-state bundle so that initData
 * can build a DefaultMapManager with it. If the manager cannot be built, the activity shows a
 * toast and finishes, and the view setup is skipped. The lifecycle callbacks are passed on to the
 * manager. Each location update from the manager re-centres the map on the passed location, not on
 * the device position.
 */
package com.mirotec.client.ui.map;

import android.content.Intent;
import android.os.Bundle;

import com.mirotec.client.framework.lifecycle.MapCallback;
import com.mirotec.client.framework.lifecycle.MapManager;
import com.mirotec.client.framework.lifecycle.LocationInfo;
import com.mirotec.client.framework.lifecycle.ManagerException;
import com.mirotec.client.framework.lifecycle.amap.DefaultMapManager;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity2;
import com.mirotec.client.ui.common.AppLogger;

import java.util.List;

/**
 * 用于显示单个位置信息
 * 
 */
public class MapLocation extends BaseActivity2 {

	private MapManager mapManager = null;
	private Bundle savedState = null;
	private LocationInfo mapInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		handleIntent(getIntent());
		initTitleBar();
		super.onCreate(savedInstanceState);
		// savedState must be set before initData runs, because the DefaultMapManager constructor
		// receives it.
		savedState = savedInstanceState;
		initData();
		// A null manager means construction failed and finish() was already called; initViews
		// would dereference it to get the layout id.
		if (null != mapManager) {
			initViews();
		}
	}

	@Override
	public void handleIntent(Intent intent) {
		if (null != intent) {
			mapInfo = intent.getParcelableExtra("map_info");
		}
		AppLogger.getInstance().debug("MapLocation getDataFromIntent intent=" + intent + " map info=" + mapInfo);
	}

	@Override
	public void initTitleBar() {
		setTitleBarMode(4);
		setTitleText(R.string.map_location_activity_title);
	}

	@Override
	public void initData() {
		if (null == mapManager) {
			try {
				// locationListener is a field initializer, so it is already set when onCreate
				// reaches this call.
				mapManager = new DefaultMapManager(this, savedState, locationListener);
			} catch (ManagerException e) {
				AppLogger.getInstance().error("MapLocation initData map manager = null, finish immediately !!!");
				showToast(R.string.map_manager_error_null);
				finish();
			}
		}
	}

	@Override
	public void initViews() {
		// The layout id comes from the manager rather than a fixed resource, so onActivityCreate
		// finds the view hierarchy it supplied.
		setContentView(mapManager.getLayoutId());
		try {
			mapManager.onActivityCreate();
		} catch (ManagerException e) {
			AppLogger.getInstance().error("MapLocation Map Manager initalize failed, view initalize error !!!");
			showToast(R.string.map_manager_error_null);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapManager.onActivityResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapManager.onActivityPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded because initData can finish the activity without creating a manager.
		if (null != mapManager) {
			mapManager.onActivityDestroy();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapManager.onSaveInstanceState(outState);
	}

	private MapCallback locationListener = new MapCallback() {
		@Override
		public void onSearchFinished(boolean isSearchResultEmpty) {
		}

		@Override
		public void onSearchFinish(List<LocationInfo> result) {
		}

		@Override
		public void onLocationChange(LocationInfo curInfo) {
			AppLogger.getInstance().debug("MapLocation onLocationChange curInfo=" + curInfo);

			// curInfo is only logged. Each update marks and centres on the intent's location, so
			// when there is no "map_info" extra, location changes draw nothing.
			if (null != mapInfo) {
				mapManager.addLocationMarker(mapInfo);
				mapManager.moveCamera(mapInfo);
			}
		}

		@Override
		public void onLocationTimeout() {
			AppLogger.getInstance().debug("MapLocation onLocationTimeout");
			// A timeout only shows a toast; no new location request is made here.
			showToast(R.string.map_manager_location_timeout);
		}
	};
}
