package com.mirotec.client.framework.lifecycle.amap;

import android.content.Context;
import android.os.Bundle;

import com.mirotec.client.framework.lifecycle.MapCallback;

/**
 * The map manager the screens use: the AMap 3D one.
 */
public class DefaultMapManager extends AMapManager3D {

	public DefaultMapManager(Context context, Bundle savedInstanceState, MapCallback callback) {
		super(context, savedInstanceState, callback);
	}

	public DefaultMapManager(Context context, MapCallback callback) {
		super(context, null, callback);
	}
}
